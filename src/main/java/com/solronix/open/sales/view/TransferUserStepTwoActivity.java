/*
 * Second step of a transfer: the user supplies three identity photos (front, back and a handheld
 * one), each is uploaded, and then the transfer is submitted. Tapping an empty photo slot opens a
 * dialog whose listeners start the gallery or camera under request codes that onActivityResult
 * maps back to a slot; the image is compressed through the presenter, shown, and uploaded with
 * type "5", "6" or "7". When setImageViewProgress is called with one of those types it marks the
 * slot, adds a watermark and enables the next button once all three are done. onStart keeps the
 * title bar's device status current, and showDeviceIsDisConnectedDialog shows a reusable
 * disconnect dialog.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.TransferUserStepTwoContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.presenter.TransferUserStepTwoPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * <p>
 * 转网第二步界面实现类
 * </p>
 */

public class TransferUserStepTwoActivity extends AbsBaseActivity<TransferUserStepTwoContract.Presenter> implements TransferUserStepTwoContract.View {

    /**
     * Extras written by start and read back unchanged: the phone number for every upload, and all
     * five for submitTransferInfo.
     */
    public static final String INTENT_PHONE_NUMBER = "phone_number";
    public static final String INTENT_PASSWORD = "password";
    public static final String INTENT_IS_LIVE_CHECK = "is_live_check";
    public static final String INTENT_SIMILARITY = "similarity";
    public static final String INTENT_IS_SHOW_SIGN = "is_show_sign";

    /**
     * The three TAKE codes also name the photo slot: showPickOrCameraImgDialog receives them as
     * its image type, and the dialog listeners translate them into camera or picker requests.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;
    /**
     * Used when an already uploaded slot is tapped and the preview screen is opened; its result
     * decides whether to retake with the camera or pick again.
     */
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;
    /**
     * Gallery requests; their results are read from the returned intent's URI rather than from
     * PhotoHolder's paths.
     */
    public static final int REQUEST_CODE_PICK_PHOTO_POSITIVE = 263;
    public static final int REQUEST_CODE_PICK_PHOTO_BACK = 264;
    public static final int REQUEST_CODE_PICK_PHOTO_HOLDING = 265;
    /**
     * 标题工具栏
     */
    public TitleUtil mTitleUtil;
    /**
     * 正面照,背面照,手持照
     */
    @BindView(R.id.imageView_transfer_user_step_one_positive)
    public ProportionImageView mImageViewPositive;
    @BindView(R.id.imageView_transfer_user_step_one_back)
    public ProportionImageView mImageViewBack;
    @BindView(R.id.imageView_transfer_user_step_one_hand)
    public ProportionImageView mImageViewHand;
    /**
     * 正面,反面,手持照水印
     */
    @BindView(R.id.textView_transfer_user_step_one_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_transfer_user_step_one_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_transfer_user_step_one_hand_watermark)
    public TextView mTextViewHandWatermark;
    /**
     * 下一步
     */
    @BindView(R.id.button_transfer_user_step_one_next)
    public Button mButtonNext;
    /**
     * 设备未连接对话框
     */
    public Dialog mDialogDeviceDisconnect;

    /**
     * Every extra is a string, including the live-check, similarity and show-sign flags, and all
     * are read with getStringExtra, so callers must pass them as text; a missing one reads back as
     * null.
     */
    public static void start(Context context, String phone, String password, String isLiveCheck, String similarity, String isShowSign) {
        Intent starter = new Intent(context, TransferUserStepTwoActivity.class);
        starter.putExtra(INTENT_PHONE_NUMBER, phone);
        starter.putExtra(INTENT_PASSWORD, password);
        starter.putExtra(INTENT_IS_LIVE_CHECK, isLiveCheck);
        starter.putExtra(INTENT_SIMILARITY, similarity);
        starter.putExtra(INTENT_IS_SHOW_SIGN, isShowSign);
        context.startActivity(starter);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_transfer_user_step_two;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding runs first so the @BindView fields are filled before the presenter, attached
        // next, can reach them through this view.
        ButterKnife.bind(this);
        mPresenter = new TransferUserStepTwoPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left button's listener finishes this activity after the repeat-tap check; mTitleUtil
        // is kept because onStart later sets the right item on it.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new TransferUserStepTwoActivity$1(this))
                .setCenterText(0, R.string.transfer_user);
    }

    @Override
    public void initViews() {

    }

    /**
     * Returns null for every call; the phone number this screen uses is read from the launching
     * intent instead.
     */
    @Override
    public String getPhoneNum() {
        return null;
    }

    /**
     * Builds three lines separated by blank lines: the business-handling time formatted from the
     * current moment, the job number from the presenter's getPhoneNum5, and a note that the photo
     * is invalid if reused; each call stamps a fresh time.
     */
    private String createWatermark() {
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date()) + "\n\n" +
                "工号:" + mPresenter.getPhoneNum5() + "\n\n" +
                "二次使用无效";
    }

    /**
     * 保存图片到磁盘
     *
     * @param bitmap    位图
     * @param imageType 图片类型
     */
    private void saveFile(final Bitmap bitmap, final int imageType) {
        // Writes on a new thread so JPEG compression and disk output stay off the UI thread; the
        // caller gets no signal when or whether the write finished.
        new Thread() {
            @Override
            public void run() {
                File file;
                // Type 1 maps to the front path and 2 to the back path; every other value,
                // including the 4 passed for a picked handheld photo, goes to the handheld path.
                if (imageType == 1) {
                    file = PhotoHolder.getFrontDir();
                } else if (imageType == 2) {
                    file = PhotoHolder.getBackDir();
                } else {
                    file = PhotoHolder.getHoldDir();
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 asks for the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException inte) {
                }
            }
        }.start();
    }

    /*** 选择照片或摄像机 ***/
    private void showPickOrCameraImgDialog(final int imageType) {
        // imageType is one of the TAKE codes; both option listeners get it together with this
        // dialog so either choice can close the dialog itself.
        final Dialog dialog = new CustomCenterDialog(this, R.style.DisableDialogBorder);
        LayoutInflater mInflater = LayoutInflater.from(mAppContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = mInflater.inflate(R.layout.layout_dialog_pick_photo, null);
        //照片选择
        dialogView.findViewById(R.id.tv_info_image).setOnClickListener(new TransferUserStepTwoActivity$4(this, imageType, dialog));
        //拍照
        dialogView.findViewById(R.id.tv_info_camera).setOnClickListener(new TransferUserStepTwoActivity$5(this, imageType, dialog));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera, picker or preview returns early, leaving the slot's image
        // and progress as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // The camera result's data is not read; the photo is taken from PhotoHolder's
                // front path, compressed by the presenter, shown, and uploaded as type "5", while
                // a failure puts back the empty-card image.
                mPresenter.compressFile(PhotoHolder.getFrontDir(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewPositive.setImageBitmap(bitmap);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "5", bitmap);
                        } else {
                            mImageViewPositive.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_BACK_PHOTO:
                // Same flow for the back slot, uploading as type "6".
                mPresenter.compressFile(PhotoHolder.getBackDir(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewBack.setImageBitmap(bitmap);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "6", bitmap);
                        } else {
                            mImageViewBack.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_HAND_PHOTO:
                // Same flow for the handheld slot, uploading as type "7".
                mPresenter.compressFile(PhotoHolder.getHoldDir(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewHand.setImageBitmap(bitmap);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "7", bitmap);
                        } else {
                            mImageViewHand.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_POSITIVE:
                // A picker result without an intent has no URI to read, so it is ignored.
                if (data == null) {
                    return;
                }
                mPresenter.compressUri(data.getData(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewPositive.setImageBitmap(bitmap);
                            // The picked image is also saved to the front path, so that path holds
                            // the same image a camera shot would have left there.
                            saveFile(bitmap, 1);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "5", bitmap);
                        } else {
                            mImageViewPositive.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_BACK:
                if (data == null) {
                    return;
                }
                mPresenter.compressUri(data.getData(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewBack.setImageBitmap(bitmap);
                            saveFile(bitmap, 2);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "6", bitmap);
                        } else {
                            mImageViewBack.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_HOLDING:
                if (data == null) {
                    return;
                }
                mPresenter.compressUri(data.getData(), new BitmapCallback() {

                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewHand.setImageBitmap(bitmap);
                            // 4 falls through to the handheld path in saveFile, the same target as
                            // the camera flow for this slot.
                            saveFile(bitmap, 4);
                            String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                            //上传照片
                            mPresenter.uploadPhoto(phoneNum, "7", bitmap);
                        } else {
                            mImageViewHand.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
            // Preview results: the "take" extra, true when absent, chooses between reopening the
            // camera and reopening the picker, each under the slot's own TAKE or PICK code, so the
            // next result comes back through the branches above.
            case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
            case REQUEST_CODE_SHOW_BACK_PHOTO:
            case REQUEST_CODE_SHOW_HAND_PHOTO:
                if (data == null) {
                    return;
                }
                if (data.getBooleanExtra("take", true)) {
                    Intent intent;
                    if (requestCode == REQUEST_CODE_SHOW_POSITIVE_PHOTO) {
                        intent = CameraActivity.createIntent(this, 1);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    } else if (requestCode == REQUEST_CODE_SHOW_BACK_PHOTO) {
                        intent = CameraActivity.createIntent(this, 2);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                    } else {
                        // Anything that is not the front or back preview code here can only be the
                        // handheld one, since only these three cases reach this branch.
                        intent = CameraActivity.createIntent(this, 3);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                    }
                } else {
                    // Example: a back-slot preview returning take=false starts the picker with
                    // 264, and that result is then compressed, saved as type 2 and uploaded as
                    // "6".
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (requestCode == REQUEST_CODE_SHOW_POSITIVE_PHOTO) {
                        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_POSITIVE);
                    } else if (requestCode == REQUEST_CODE_SHOW_BACK_PHOTO) {
                        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_BACK);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_HOLDING);
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @OnClick({R.id.imageView_transfer_user_step_one_positive, R.id.imageView_transfer_user_step_one_back, R.id.imageView_transfer_user_step_one_hand, R.id.button_transfer_user_step_one_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_transfer_user_step_one_positive:
                // Progress 1 marks a slot whose upload was confirmed through setImageViewProgress;
                // below that, the tap offers a new photo, and at 1 it opens the preview instead.
                if (mImageViewPositive.getProgress() != 1) {
                    showPickOrCameraImgDialog(REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else {
                    // The preview shares the tapped image view through a scene transition, and its
                    // result is handled by the SHOW branch of onActivityResult.
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 1, true), REQUEST_CODE_SHOW_POSITIVE_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewPositive, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.imageView_transfer_user_step_one_back:
                if (mImageViewBack.getProgress() != 1) {
                    showPickOrCameraImgDialog(REQUEST_CODE_TAKE_BACK_PHOTO);
                } else {
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 2, true), REQUEST_CODE_SHOW_BACK_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewBack, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.imageView_transfer_user_step_one_hand:
                if (mImageViewHand.getProgress() != 1) {
                    showPickOrCameraImgDialog(REQUEST_CODE_TAKE_HAND_PHOTO);
                } else {
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 3, true), REQUEST_CODE_SHOW_HAND_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewHand, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.button_transfer_user_step_one_next:
                // Every value is read back from the launching intent at tap time and handed to the
                // presenter unchanged.
                String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUMBER);
                String password = getIntent().getStringExtra(INTENT_PASSWORD);
                String isLiveCheck = getIntent().getStringExtra(INTENT_IS_LIVE_CHECK);
                String similarity = getIntent().getStringExtra(INTENT_SIMILARITY);
                String isShowSign = getIntent().getStringExtra(INTENT_IS_SHOW_SIGN);
                //提交转网信息
                mPresenter.submitTransferInfo(phoneNum, password, isLiveCheck, similarity, isShowSign);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSuccessDialog() {
        //不显示成功对话框
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's submit is called after the base class's own destroy handling, on every
        // destroy, whether or not the next button was used.
        mPresenter.submit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the device manager refreshes the right title
        // item; both states install a listener that opens the device manager.
        if (!DeviceManager.getInstance().isConnected()) {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new TransferUserStepTwoActivity$2(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        } else {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            // A connected manager with no device entity shows an empty label rather than failing.
            String deviceMac = "";
            if (deviceEntity != null) {
                deviceMac = deviceEntity.getAddress();
            }
            mTitleUtil.setRightTextWithIcon(0, deviceMac, R.drawable.icon_xh_equipment_02, new TransferUserStepTwoActivity$3(this));
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }

    @Override
    public void setImageViewProgress(String imageType) {
        // The type strings match those passed to uploadPhoto; any other string changes no slot but
        // still runs the completion check below.
        if ("5".equals(imageType)) {
            mImageViewPositive.setProgress(1);
            mTextViewPositiveWatermark.setText(createWatermark());
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        } else if ("6".equals(imageType)) {
            mImageViewBack.setProgress(1);
            mTextViewBackWatermark.setText(createWatermark());
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
        } else if ("7".equals(imageType)) {
            mImageViewHand.setProgress(1);
            mTextViewHandWatermark.setText(createWatermark());
            mTextViewHandWatermark.setVisibility(View.VISIBLE);
        }
        //三张图片上传完毕
        if (mImageViewHand.getProgress() == 1 && mImageViewBack.getProgress() == 1 && mImageViewPositive.getProgress() == 1) {
            // The button is only ever enabled here, never disabled, so it stays enabled once all
            // three slots have reached progress 1.
            mButtonNext.setEnabled(true);
        }
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        // The first call creates the dialog with one listener pair; later calls keep that dialog
        // and rebind a new pair through DialogUtil, both of which reach the dialog through this
        // field.
        if (mDialogDeviceDisconnect == null) {
            mDialogDeviceDisconnect = DialogUtil.createDeviceNotConnectedDialog(this,
                    new TransferUserStepTwoActivity$13(this),
                    new TransferUserStepTwoActivity$14(this));

        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogDeviceDisconnect,
                    new TransferUserStepTwoActivity$15(this),
                    new TransferUserStepTwoActivity$16(this));
        }
        // Skips show when the dialog is already up, so repeated requests while it is visible only
        // rebind its listeners.
        if (!mDialogDeviceDisconnect.isShowing()) {
            mDialogDeviceDisconnect.show();
        }
    }
}
