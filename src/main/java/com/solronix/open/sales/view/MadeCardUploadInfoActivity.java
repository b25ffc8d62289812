/*
 * Collects a customer's ID details and three ID photos (front, back, holding) for a card-opening
 * order, and hands them to MadeCardUploadInfoPresenter. Each photo is either taken with
 * CameraActivity or picked from the gallery. The presenter compresses and uploads it, then reports
 * back through setImageViewProgress and setIdInfo, which fill the text fields and stamp a
 * watermark. Every change to the fields, the agreement checkbox or a finished upload re-runs
 * setButtonState, which enables the next-step button only when every input is complete. The
 * next-step button submits the four fields for audit, and onAuditResult shows the reason that
 * comes back.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.MadeCardUploadInfoContract;
import com.solronix.open.sales.entity.http.resp.MakeCardUploadImgRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.presenter.MadeCardUploadInfoPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.Date;

/**
 * 开卡上传身份证资料页面
 */

public class MadeCardUploadInfoActivity extends AbsBaseActivity<MadeCardUploadInfoContract.Presenter> implements MadeCardUploadInfoContract.View {
    /**
     * Intent extra key under which start() stores the WebMadeCardEntity; initCreate, initTitle and
     * initViews each read it back with this same key.
     */
    public static final String INTENT_DATA="extra_intent_data";
    /**
     * Shown when the entity's toPay is "1"; otherwise layouWithoutPay is shown instead (see
     * initViews).
     */
    @BindView(R.id.linearLayout_made_card_upload_info)
    public LinearLayout layoutWithPay;
    @BindView(R.id.linearLayout_made_card_upload_info_special)
    public LinearLayout layouWithoutPay;

    /**
     * Hidden on reset and before each submit, and made visible by onAuditResult together with the
     * reason text.
     */
    @BindView(R.id.relativeLayout_made_card_upload_info_audit)    public RelativeLayout layoutInfoAudit;

    @BindView(R.id.textView_made_card_upload_info_audit_reason)     public TextView textViewAuditReason;
    @BindView(R.id.editText_made_card_upload_info_identity_name)    public EditText editTextIdentityName;
    @BindView(R.id.editText_made_card_upload_info_identity_number)  public EditText editTextIdentityNumber;
    @BindView(R.id.editText_made_card_upload_info_identity_address) public EditText editTextIdentityAddress;
    @BindView(R.id.editText_made_card_upload_info_identity_period) public EditText editTextIdentityPeriod;

    /**
     * Must be checked for setButtonState to enable the next-step button; each change re-evaluates
     * it through onCheckedChanged.
     */
    @BindView(R.id.checkbox_made_card_upload_info_agreement) public CheckBox checkboxAgreement;

    @BindView(R.id.squareImageView_made_card_upload_info_positive_photo) public ProportionImageView imageViewPositivePhoto;
    @BindView(R.id.squareImageView_made_card_upload_info_back_photo)     public ProportionImageView imageViewBackPhoto;
    @BindView(R.id.squareImageView_made_card_upload_info_holding_photo)  public ProportionImageView imageViewHoldingPhoto;

    /**
     * Filled by setIdInfo with createWatermark() once the matching photo's upload reports its
     * info, and cleared by the reset action.
     */
    @BindView(R.id.textView_made_card_upload_info_holding_watermark)  public TextView textViewHoldingWatermark;
    @BindView(R.id.textView_made_card_upload_info_positive_watermark) public TextView textViewPositiveWatermark;
    @BindView(R.id.textView_made_card_upload_info_back_watermark)     public TextView textViewBackWatermark;

    @BindView(R.id.button_made_card_upload_info_next_step) public Button buttonNextStep;

    /**
     * Camera request codes; they also serve as the position argument of showPickOrCameraImgDialog,
     * which maps each one to its gallery code below.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;

    /**
     * Gallery request codes; for these, onActivityResult reads the picked image from
     * data.getData(), while the camera codes read from PhotoHolder directories.
     */
    public static final int REQUEST_CODE_PICK_PHOTO_POSITIVE = 263;
    public static final int REQUEST_CODE_PICK_PHOTO_BACK = 264;
    public static final int REQUEST_CODE_PICK_PHOTO_HOLDING = 265;

    public TitleUtil mTitle;
    /**
     * Created on the first showGiveUpDialog call and reused afterwards.
     */
    public Dialog mDialogGiveUp;

    /**
     * 跳转到上传资料页面
     */
    public static void start(Context context, WebMadeCardEntity webMadeCardEntity) {
        Intent intent = new Intent(context, MadeCardUploadInfoActivity.class);
        // The entity travels as a Parcelable extra. initViews calls getToPay() on it directly, so
        // callers need to pass a non-null entity; initTitle tolerates null.
        intent.putExtra(INTENT_DATA, webMadeCardEntity);
        context.startActivity(intent);

    }
    /**
     * Bound to all four identity fields, so any edit re-evaluates the next-step button, including
     * setText from setIdInfo or from the reset action.
     */
    @OnTextChanged({R.id.editText_made_card_upload_info_identity_name,
            R.id.editText_made_card_upload_info_identity_number,
            R.id.editText_made_card_upload_info_identity_address,
            R.id.editText_made_card_upload_info_identity_period })
    public void afterTextChanged(){
        setButtonState();
    }


    /**
     * Fires on each change of check state; the reset action's setChecked(false) only triggers it
     * if the box was checked.
     */
    @OnCheckedChanged(R.id.checkbox_made_card_upload_info_agreement)
    public void onCheckedChanged(boolean checked){
        setButtonState();

    }

    @OnClick({R.id.squareImageView_made_card_upload_info_positive_photo,
            R.id.squareImageView_made_card_upload_info_back_photo,
            R.id.squareImageView_made_card_upload_info_holding_photo,
            R.id.button_made_card_upload_info_next_step })
    public void onClick(View view) {
        // Each photo tile opens the choose-source dialog keyed by its camera request code, and
        // that dialog decides between the camera and gallery codes.
        switch (view.getId()) {
            case R.id.squareImageView_made_card_upload_info_positive_photo:
                showPickOrCameraImgDialog(REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                break;
            case R.id.squareImageView_made_card_upload_info_back_photo:
                showPickOrCameraImgDialog(REQUEST_CODE_TAKE_BACK_PHOTO);
                break;
            case R.id.squareImageView_made_card_upload_info_holding_photo:
                showPickOrCameraImgDialog(REQUEST_CODE_TAKE_HAND_PHOTO);
                break;
            case R.id.button_made_card_upload_info_next_step:
                // Hides the previous audit reason before resubmitting, and onAuditResult shows it
                // again when a new reason arrives. Arguments go in the order name, number, period,
                // address, which differs from the field order used elsewhere.
                layoutInfoAudit.setVisibility(View.GONE);
                mPresenter.submitAudit(editTextIdentityName.getText().toString(),
                        editTextIdentityNumber.getText().toString(),
                        editTextIdentityPeriod.getText().toString(),
                        editTextIdentityAddress.getText().toString());
                break;
            default:
                break;
        }

    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_card_upload_info;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the bound fields and the
        // @OnClick/@OnTextChanged/@OnCheckedChanged handlers are wired before anything uses them.
        ButterKnife.bind(this);
        mPresenter = new MadeCardUploadInfoPresenter();
        mPresenter.attachView(this, savedInstanceState);
        WebMadeCardEntity ne = (WebMadeCardEntity) getIntent().getParcelableExtra(INTENT_DATA);
        // The presenter receives the card entity taken from the intent; a missing extra is passed
        // on as null.
        mPresenter.setCardInfo(ne);
    }

    @Override
    public void initTitle() {
        mTitle = new TitleUtil(this);
        // The left title action asks for confirmation before leaving; the right action resets the
        // whole form.
        mTitle.setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiveUpDialog();
            }
        }).setRightTextWithRes(0, R.string.reset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the form: fields cleared, checkbox unchecked, watermarks removed,
                // placeholder images restored and each image view's reset() called. Because the
                // name field is now empty, the final setButtonState call always disables the
                // button.
                layoutInfoAudit.setVisibility(View.GONE);
                editTextIdentityName.setText("");
                editTextIdentityNumber.setText("");
                editTextIdentityAddress.setText("");
                editTextIdentityPeriod.setText("");
                checkboxAgreement.setChecked(false);

                textViewPositiveWatermark.setText("");
                textViewBackWatermark.setText("");
                textViewHoldingWatermark.setText("");

                imageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
                imageViewBackPhoto.setImageResource(R.drawable.id_photo02);
                imageViewHoldingPhoto.setImageResource(R.drawable.id_photo03);
                imageViewHoldingPhoto.reset();
                imageViewPositivePhoto.reset();
                imageViewBackPhoto.reset();

                setButtonState();
            }
        });
        WebMadeCardEntity entity = (WebMadeCardEntity) getIntent().getParcelableExtra(INTENT_DATA);
        if (entity!=null){
            // makeType "1" selects the public-card title, and any other value, including null, the
            // white-card title; with no entity the centre title is left unset.
            if ("1".equals(entity.getMakeType())) {
                mTitle.setCenterTextRes(R.string.made_public_card);
            } else {
                mTitle.setCenterTextRes(R.string.made_white_card);
            }
        }

    }

    @Override
    public void initViews() {
        WebMadeCardEntity entity = (WebMadeCardEntity) getIntent().getParcelableExtra(INTENT_DATA);
        // toPay "1" shows the payment layout and hides the other one; any other value, including
        // null, does the reverse.
        if ("1".equals(entity.getToPay())){
                        layoutWithPay.setVisibility(View.VISIBLE);
                        layouWithoutPay.setVisibility(View.GONE);
                    }else{
                        layoutWithPay.setVisibility(View.GONE);
                        layouWithoutPay.setVisibility(View.VISIBLE);
                    }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture leaves the tile exactly as it was.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // Camera results come from the file location PhotoHolder gives for the front side,
                // not from the intent. On success the bitmap is shown, progress is set to 0 and
                // the image is uploaded as type "1"; that type string routes setIdInfo and
                // setImageViewProgress back to this tile.
                mPresenter.compressImage(PhotoHolder.getFrontDir() ,new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewPositivePhoto.setImageBitmap(bitmap);
                            imageViewPositivePhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "1");
                        } else {
                            // A failed compression shows the front placeholder and starts no
                            // upload.
                            imageViewPositivePhoto.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_BACK_PHOTO:
                // Same flow for the back side, reading PhotoHolder's back location and uploading
                // as type "2".
                mPresenter.compressImage(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewBackPhoto.setImageBitmap(bitmap);
                            imageViewBackPhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "2");
                        } else {
                            imageViewBackPhoto.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_HAND_PHOTO:
                // Same flow for the holding photo, uploading as type "3".
                mPresenter.compressImage(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewHoldingPhoto.setImageBitmap(bitmap);
                            imageViewHoldingPhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "3");
                        } else {
                            imageViewHoldingPhoto.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_POSITIVE:
                // Gallery results carry the chosen image's URI in data; without data there is
                // nothing to compress.
                if (data == null)
                    return;
                // Same compress, show and upload flow as the camera case, but starting from the
                // picked URI.
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewPositivePhoto.setImageBitmap(bitmap);
                            imageViewPositivePhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "1");
                        } else {
                            imageViewPositivePhoto.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_BACK:
                if (data == null)
                    return;
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewBackPhoto.setImageBitmap(bitmap);
                            imageViewBackPhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "2");
                        } else {
                            imageViewBackPhoto.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_HOLDING:
                if (data == null)
                    return;
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewHoldingPhoto.setImageBitmap(bitmap);
                            imageViewHoldingPhoto.setProgress(0);
                            mPresenter.uploadIdImage(bitmap, "3");
                        } else {
                            imageViewHoldingPhoto.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onAuditResult(String auditReason) {
        // Reveals the audit panel; the next-step and reset actions hide it again.
        layoutInfoAudit.setVisibility(View.VISIBLE);
        textViewAuditReason.setText(auditReason);
    }

    @Override
    public void setIdInfo(String type, MakeCardUploadImgRespEntity entity) {
        // Type "1" (front) fills name, number and address from the response, and type "2" (back)
        // fills the validity period. Any other type only stamps the holding watermark. Each
        // setText fires afterTextChanged, so the button state follows.
        if ("1".equals(type)) {
            editTextIdentityName.setText(entity.getIdName());
            editTextIdentityNumber.setText(entity.getIdNum());
            editTextIdentityAddress.setText(entity.getIdAddress());
            textViewPositiveWatermark.setText(createWatermark());
        } else if ("2".equals(type)) {
            editTextIdentityPeriod.setText(entity.getIdPeriod());
            textViewBackWatermark.setText(createWatermark());
        } else {
            textViewHoldingWatermark.setText(createWatermark());
        }
    }

    @Override
    public void setImageViewProgress(String type, int progress) {
        ProportionImageView imageView;
        // Any type other than "1" or "2" updates the holding tile.
        if ("1".equals(type)) {
            imageView = imageViewPositivePhoto;
            imageView.setProgress(progress);
        } else if ("2".equals(type)) {
            imageView = imageViewBackPhoto;
            imageView.setProgress(progress);
        } else {
            imageView = imageViewHoldingPhoto;
            imageView.setProgress(progress);
        }
        // Only a progress of exactly 1, which setButtonState requires of all three tiles, triggers
        // a re-check; other values leave the button as it is.
        if (1 == progress) {
            setButtonState();
        }
    }

    /**
     * 生成水印文字
     * @return 水印信息
     */
    private String createWatermark() {
        // Joins the current time, formatted with Constant.Format.dateTimeFormat, with
        // mPresenter.getOrderNo(), separated by blank lines. Each call uses a fresh Date, so each
        // tile's watermark records when its own upload info arrived.
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date()) + "\n\n工号:" + mPresenter.getOrderNo() + "\n\n二次使用无效";
    }

    /**
     * 设置按钮状态
     */
    final void setButtonState() {
        // The length checks are strict: name, period and address need at least 2 characters and
        // the ID number at least 11, so an 18-character number passes and a 10-character one
        // fails. All three photos must also report progress 1, and the agreement must be checked.
        if (editTextIdentityName.length() > 1 &&
                editTextIdentityNumber.length() > 10 &&
                editTextIdentityPeriod.length() > 1 &&
                editTextIdentityAddress.length() > 1 &&
                checkboxAgreement.isChecked() &&
                imageViewPositivePhoto.getProgress() == 1 &&
                imageViewBackPhoto.getProgress() == 1 &&
                imageViewHoldingPhoto.getProgress() == 1) {
            buttonNextStep.setEnabled(true);
        } else {
            buttonNextStep.setEnabled(false);
        }
    }

    /**
     * 放弃---二次确认
     */
    final void showGiveUpDialog() {
        // Built once and reused: OK finishes the activity, and cancel does nothing in this
        // callback.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createCustomDialog(this,
                    R.layout.layout_dialog_give_up_open_card,
                    new DialogUtil.OnAutoDialogCallListener() {

                        @Override
                        public void onOKClick(View dialogView) {
                            finish();
                        }

                        @Override
                        public void onCancelClick(View dialogView) {
                        }
                    });
        }
        // Showing only when not already visible avoids stacking the same dialog twice.
        if (!mDialogGiveUp.isShowing()) mDialogGiveUp.show();
    }

    /**
     * position is a camera request code, and a new dialog is built on each call. The gallery
     * option maps it to the matching pick code, while the camera option starts CameraActivity with
     * type 1, 2 or 3 under the same camera code. An unknown position starts nothing but still
     * dismisses the dialog.
     */
    private void showPickOrCameraImgDialog(final int position) {
        final CustomCenterDialog dialog = new CustomCenterDialog(this, R.style.DisableDialogBorder);
        LayoutInflater inflater = LayoutInflater.from(mAppContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.layout_dialog_pick_photo, null);
        rootView.findViewById(R.id.tv_info_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_PICK on the external image store lets the user choose an existing photo;
                // its URI comes back in onActivityResult.
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (position == REQUEST_CODE_TAKE_POSITIVE_PHOTO) {
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_POSITIVE);
                } else if (position == REQUEST_CODE_TAKE_BACK_PHOTO) {
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_BACK);
                } else if (position == REQUEST_CODE_TAKE_HAND_PHOTO) {
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_HOLDING);
                }
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_info_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机类型：1 正面，2 反面，3 手持
                if (position == REQUEST_CODE_TAKE_POSITIVE_PHOTO) {
                    startActivityForResult(CameraActivity.createIntent(MadeCardUploadInfoActivity.this, 1), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else if (position == REQUEST_CODE_TAKE_BACK_PHOTO) {
                    startActivityForResult(CameraActivity.createIntent(MadeCardUploadInfoActivity.this, 2), REQUEST_CODE_TAKE_BACK_PHOTO);
                } else if (position == REQUEST_CODE_TAKE_HAND_PHOTO) {
                    startActivityForResult(CameraActivity.createIntent(MadeCardUploadInfoActivity.this, 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
        dialog.show();
    }
}
