/*
 * Collects an identity record for a card: front, back and holding photos plus name, number,
 * address and validity period, then sends them for audit through the presenter. Tapping a photo
 * opens a reusable dialog to pick from the gallery or shoot with CameraActivity. onActivityResult
 * compresses the image via the presenter, shows it with progress 0 and uploads it as step "1", "2"
 * or "3". The contract callbacks setIdInfo, setImageViewProgress, onCreateWatermark and
 * onAuditResult bring results back to the view. setButtonState keeps the next-step button enabled
 * only while every field and upload is complete.
 */
package com.solronix.open.sales.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MadeCardRecordUploadInfoContract;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.presenter.MadeCardRecordUploadInfoPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

public class MadeCardRecordUploadInfoActivity extends AbsBaseActivity<MadeCardRecordUploadInfoContract.Presenter> implements MadeCardRecordUploadInfoContract.View {
    /**
     * The three take codes (257 to 259) serve two purposes: camera requests use them, and they are
     * also stored as the tag on both dialog buttons. The gallery listener maps each one to its
     * pick code (263 to 265), so gallery results and camera results arrive under different codes.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;

    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;

    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;

    public static final int REQUEST_CODE_PICK_PHOTO_POSITIVE = 263;

    public static final int REQUEST_CODE_PICK_PHOTO_BACK = 264;

    public static final int REQUEST_CODE_PICK_PHOTO_HOLDING = 265;

    //region Bind View
    @BindView(R.id.squareImageView_made_card_upload_info_positive_photo)
    public ProportionImageView imageViewPositivePhoto;

    @BindView(R.id.squareImageView_made_card_upload_info_back_photo)
    public ProportionImageView imageViewBackPhoto;

    @BindView(R.id.squareImageView_made_card_upload_info_holding_photo)
    public ProportionImageView imageViewHoldingPhoto;

    @BindView(R.id.editText_made_card_upload_info_identity_name)
    public EditText editTextIdentityName;

    @BindView(R.id.editText_made_card_upload_info_identity_number)
    public EditText editTextIdentityNumber;

    @BindView(R.id.editText_made_card_upload_info_identity_address)
    public EditText editTextIdentityAddress;

    @BindView(R.id.editText_made_card_upload_info_identity_period)
    public EditText editTextIdentityPeriod;

    @BindView(R.id.checkbox_made_card_upload_info_agreement)
    public CheckBox checkboxAgreement;

    @BindView(R.id.button_made_card_upload_info_next_step)
    public Button buttonNextStep;

    @BindView(R.id.textView_made_card_upload_info_positive_watermark)
    public TextView textViewPositiveWatermark;

    @BindView(R.id.textView_made_card_upload_info_back_watermark)
    public TextView textViewBackWatermark;

    @BindView(R.id.textView_made_card_upload_info_holding_watermark)
    public TextView textViewHoldingWatermark;

    @BindView(R.id.relativeLayout_made_card_upload_info_audit)
    public RelativeLayout layoutInfoAudit;

    @BindView(R.id.textView_made_card_upload_info_audit_reason)
    public TextView textViewAuditReason;

    @BindView(R.id.textView_made_card_phone)
    public TextView textViewPhone;

    @BindView(R.id.textView_made_card_num)
    public TextView textViewCardNum;

    @BindView(R.id.textView_made_card_try_count)
    public TextView mTextViewTryCount;

    @BindView(R.id.textView_made_card_last_failed_reason)
    public TextView mTextViewLastFailedReason;
    //endregion

    public Dialog mDialogPickOrTake;

    /**
     * Created lazily on the first failed audit and reused afterwards; showFailedDialog rewrites
     * its reason text before each show.
     */
    public Dialog mDialogFailed;

    /**
     * Returns the form to its initial state, including each photo's progress via reset().
     * setButtonState runs last; because the name is now empty (length 0 is not greater than 1),
     * the button ends up disabled whatever the photos hold.
     */
    final void clearUI() {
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

    private void setButtonState() {
        // Thresholds are strict: name, period and address need at least 2 characters and the
        // number needs at least 11. A 10-character number keeps the button off. Each photo must
        // also report progress exactly 1; progress 0, set while an image is still uploading, does
        // not count.
        boolean isEnabled = editTextIdentityName.length() > 1
                && editTextIdentityNumber.length() > 10
                && editTextIdentityPeriod.length() > 1
                && editTextIdentityAddress.length() > 1
                && checkboxAgreement.isChecked()
                && imageViewPositivePhoto.getProgress() == 1
                && imageViewBackPhoto.getProgress() == 1
                && imageViewHoldingPhoto.getProgress() == 1;

        buttonNextStep.setEnabled(isEnabled);

    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_card_record_upload_info;
    }

    @Override
    public void initTitle() {
        // The left title action finishes the activity. The right "reset" action only clears the
        // form through clearUI and leaves presenter state as it is.
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightTextWithRes(0, R.string.reset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUI();
            }
        }).setCenterTextRes(R.string.make_card_record);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is created. initViews calls
        // mPresenter.getVerifyInfo(), so the presenter must exist and have parsed the launch
        // intent before then.
        ButterKnife.bind(this);
        mPresenter = new MadeCardRecordUploadInfoPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.parseIntent(getIntent());
    }

    @Override
    public void initViews() {
        // The entity is dereferenced without a null check, so parseIntent must have supplied one.
        MakeCardRecordVerifyRespEntity entity = mPresenter.getVerifyInfo();
        // Numbers shorter than 11 digits get a mask suffix
        textViewPhone.setText(entity.getPhone().length() < 11 ? entity.getPhone() + "****" : entity.getPhone());
        textViewCardNum.setText(entity.getIccid());
        // Shown as back-record count over power count, for example "2/5".
        mTextViewTryCount.setText(entity.getBackRecordCount() + "/" + entity.getPowerCount());
        //如果已经上传过头像信息，显示上次上传失败信息和内容
        if ("1".equals(entity.getIsUploadId())) {
            mTextViewLastFailedReason.setVisibility(View.VISIBLE);
            mTextViewLastFailedReason.setText(getString(R.string.last_failed_reason_title) + entity.getReason());
            editTextIdentityName.setText(entity.getIdcardName());
            // Name and number are filled from the earlier upload and locked, while address and
            // period stay editable.
            editTextIdentityName.setEnabled(false);
            editTextIdentityNumber.setText(entity.getIdcardNum());
            editTextIdentityNumber.setEnabled(false);
            editTextIdentityAddress.setText(entity.getIdcardAddress());
            editTextIdentityPeriod.setText(entity.getIdcardPeriod());
            //流程0是正面， 流程1是反面， 流程2是手持身份证
            imageViewPositivePhoto.setProgress(1);
            Glide.with(this).load(entity.getImageName()).into(imageViewPositivePhoto);
            imageViewBackPhoto.setProgress(1);
            Glide.with(this).load(entity.getBackImageName()).into(imageViewBackPhoto);
            imageViewHoldingPhoto.setProgress(1);
            Glide.with(this).load(entity.getHandImageName()).into(imageViewHoldingPhoto);
        }
    }

    @Override
    public void setIdInfo(String step, MakeCardRecordUploadImgRespEntity entity) {
        // Converts the upload step string into the watermark index: "1" (front) fills name, number
        // and address and maps to 0. "2" (back) fills the period and maps to 1. Any other step
        // (holding) fills no fields and maps to 2.
        int stepIndex = 0;
        if ("1".equals(step)) {
            editTextIdentityName.setText(entity.getIdCardName());
            editTextIdentityNumber.setText(entity.getIdCardNo());
            editTextIdentityAddress.setText(entity.getAddress());
            stepIndex = 0;
        } else if ("2".equals(step)) {
            editTextIdentityPeriod.setText(entity.getIdCardPeriod());
            stepIndex = 1;
        } else {
            stepIndex = 2;
        }

        // For example, step "2" gives index 1, and onCreateWatermark is expected to receive that
        // same index.
        mPresenter.startWatermark(stepIndex);

    }

    @Override
    public void onCreateWatermark(int step, String watermark) {
        // Uses 0-based integer steps, unlike the "1"/"2"/"3" strings of the upload methods; any
        // value other than 0 or 1 selects the holding watermark.
        TextView textView = step == 0 ? textViewPositiveWatermark :
                (step == 1 ? textViewBackWatermark : textViewHoldingWatermark);

        textView.setText(watermark);
    }

    @Override
    public void setImageViewProgress(String step, int progress) {
        // Selects the view by upload step string: "1" is front, "2" is back, and anything else,
        // including "3", is holding.
        ProportionImageView imageView = "1".equals(step) ? imageViewPositivePhoto :
                ("2".equals(step) ? imageViewBackPhoto : imageViewHoldingPhoto);

        imageView.setProgress(progress);

        // Only a finished upload (progress 1) re-evaluates the button. The local switch to
        // progress 0 already calls setButtonState in the compression callbacks.
        if (1 == progress) setButtonState();
    }

    @Override
    public void onAuditResult(String success, String reason) {
        // success must be non-null because equals is called on it. Only "1" counts as a pass; any
        // other value opens the failure dialog with the reason.
        if (success.equals("1")) {
            // The result screen receives phone, ICCID and both counts from the presenter's verify
            // info. Calling finish afterwards removes this form from the back stack.
            startActivity(MadeCardRecordResultActivity.createIntent(getActivity(),
                    mPresenter.getVerifyInfo().getPhone(), mPresenter.getVerifyInfo().getIccid(),
                    mPresenter.getVerifyInfo().getBackRecordCount(), mPresenter.getVerifyInfo().getPowerCount()));
            finish();
        } else {
            showFailedDialog(reason);
        }
    }

    private void showFailedDialog(String reason) {
        // The first listener dismisses the dialog and also finishes the activity. The second only
        // dismisses, leaving the user on the form to correct it.
        if (mDialogFailed == null) {
            mDialogFailed = DialogUtil.createTwoButtonDialog(MadeCardRecordUploadInfoActivity.this,
                    R.layout.layout_dialog_made_card_audit_failed, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogFailed.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogFailed.dismiss();
                        }
                    });
        }

        // The reason view is looked up on every call, so the reused dialog always shows the latest
        // reason.
        TextView tvReason = mDialogFailed.findViewById(R.id.textView_dialog_failed_reason);
        tvReason.setText(reason);
        mDialogFailed.show();
    }

    @OnClick(value = {R.id.squareImageView_made_card_upload_info_positive_photo, R.id.squareImageView_made_card_upload_info_back_photo,
            R.id.squareImageView_made_card_upload_info_holding_photo, R.id.button_made_card_upload_info_next_step})
    public void onClick(View view) {
        // Each photo opens the chooser with its own take code. The next-step button, reachable
        // only when setButtonState enabled it, submits the current text of all four fields.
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
                mPresenter.submitAudit(editTextIdentityName.getText().toString(), editTextIdentityNumber.getText().toString(),
                        editTextIdentityAddress.getText().toString(), editTextIdentityPeriod.getText().toString());
                break;
        }
    }

    /**
     * show the dialog for picking a photo or taking one
     */
    private void showPickOrCameraImgDialog(int requestCode) {
        // The dialog and its listeners are built once. The listeners read the request code from
        // the clicked view's tag rather than capturing requestCode, because one dialog serves all
        // three photos.
        if (mDialogPickOrTake == null) {
            mDialogPickOrTake = new CustomCenterDialog(this, R.style.DisableDialogBorder);
            LayoutInflater inflater = LayoutInflater.from(mAppContext);
            mDialogPickOrTake.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View pickImageView = inflater.inflate(R.layout.layout_dialog_pick_photo, null);
            pickImageView.findViewById(R.id.tv_info_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the Integer tag set just before show. A missing tag would fail here,
                    // so the tag lines below must run before each show.
                    int requestCode = (int) v.getTag();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    // ACTION_PICK over external image media; the chosen image comes back as a
                    // content URI in the result data.
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // For example, a tag of 258 (back) starts the gallery with 264, so
                    // onActivityResult handles it as a back pick.
                    switch (requestCode) {
                        case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_POSITIVE);
                            break;
                        case REQUEST_CODE_TAKE_BACK_PHOTO:
                            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_BACK);
                            break;
                        case REQUEST_CODE_TAKE_HAND_PHOTO:
                            startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO_HOLDING);
                            break;
                    }
                    mDialogPickOrTake.dismiss();
                }
            });

            pickImageView.findViewById(R.id.tv_info_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int requestCode = (int) v.getTag();
                    switch (requestCode) {
                        case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                            // CameraActivity receives 1, 2 or 3, matching the upload step strings.
                            // The take code itself is the request code, so the result branch reads
                            // the saved file from the matching PhotoHolder directory.
                            startActivityForResult(CameraActivity.createIntent(MadeCardRecordUploadInfoActivity.this, 1), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                            break;
                        case REQUEST_CODE_TAKE_BACK_PHOTO:
                            startActivityForResult(CameraActivity.createIntent(MadeCardRecordUploadInfoActivity.this, 2), REQUEST_CODE_TAKE_BACK_PHOTO);
                            break;
                        case REQUEST_CODE_TAKE_HAND_PHOTO:
                            startActivityForResult(CameraActivity.createIntent(MadeCardRecordUploadInfoActivity.this, 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                            break;
                    }
                    mDialogPickOrTake.dismiss();
                }
            });
            mDialogPickOrTake.setContentView(pickImageView);
        }
        // Tags are refreshed on every show, so reopening the dialog for a different photo routes
        // to the right request codes.
        mDialogPickOrTake.findViewById(R.id.tv_info_image).setTag(requestCode);
        mDialogPickOrTake.findViewById(R.id.tv_info_camera).setTag(requestCode);
        mDialogPickOrTake.show();
    }

    /**
     * 启动页面
     *
     * @param context 上下文对象
     */
    public static void start(Context context, MakeCardRecordVerifyRespEntity intent) {
        // The verify entity travels under the "intent_extra_data" key. putExtra requires the
        // entity type to be Parcelable or Serializable.
        Intent starter = new Intent(context, MadeCardRecordUploadInfoActivity.class);
        starter.putExtra("intent_extra_data", intent);
        context.startActivity(starter);
    }

    @OnTextChanged(value = {R.id.editText_made_card_upload_info_identity_name, R.id.editText_made_card_upload_info_identity_number,
            R.id.editText_made_card_upload_info_identity_period, R.id.editText_made_card_upload_info_identity_address})
    public void afterTextChanged() {
        // Runs on every text change in any of the four fields, so the button follows typing live.
        setButtonState();
    }

    @OnCheckedChanged(R.id.checkbox_made_card_upload_info_agreement)
    public void onCheckedChanged(boolean checked) {
        setButtonState();
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, leaving the photo, its progress and the button
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO_POSITIVE:
                // Gallery results need the returned URI; with no data the branch is skipped.
                // Camera branches need no data because they read from PhotoHolder.
                if (data == null) return;
                // Compression reports back through the callback. On success, the bitmap is shown,
                // progress 0 keeps the button off until setImageViewProgress reports 1, and the
                // image uploads as step "1". On failure, a placeholder image replaces the view.
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewPositivePhoto.setImageBitmap(bitmap);
                            imageViewPositivePhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "1");
                        } else {
                            imageViewPositivePhoto.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_BACK:
                if (data == null) return;
                // Same sequence as the front pick, but uploads as step "2" and falls back to the
                // pic_card_s placeholder.
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewBackPhoto.setImageBitmap(bitmap);
                            imageViewBackPhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "2");
                        } else {
                            imageViewBackPhoto.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_PICK_PHOTO_HOLDING:
                if (data == null) return;
                // Same sequence for the holding photo: it uploads as step "3" and falls back to
                // pic_card_new_t.
                mPresenter.compressImage(data.getData(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewHoldingPhoto.setImageBitmap(bitmap);
                            imageViewHoldingPhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "3");
                        } else {
                            imageViewHoldingPhoto.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // Compresses the file CameraActivity saved under the front directory rather than a
                // result URI, then follows the same success and failure handling as the gallery
                // branch.
                mPresenter.compressImage(PhotoHolder.getFrontDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewPositivePhoto.setImageBitmap(bitmap);
                            imageViewPositivePhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "1");
                        } else {
                            imageViewPositivePhoto.setImageResource(R.drawable.pic_card_f);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_BACK_PHOTO:
                // Reads the back photo from PhotoHolder's back directory and uploads it as step
                // "2".
                mPresenter.compressImage(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewBackPhoto.setImageBitmap(bitmap);
                            imageViewBackPhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "2");
                        } else {
                            imageViewBackPhoto.setImageResource(R.drawable.pic_card_s);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_HAND_PHOTO:
                // Reads the holding photo from PhotoHolder's hold directory and uploads it as step
                // "3".
                mPresenter.compressImage(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            imageViewHoldingPhoto.setImageBitmap(bitmap);
                            imageViewHoldingPhoto.setProgress(0);
                            setButtonState();
                            mPresenter.uploadIdImage(bitmap, "3");
                        } else {
                            imageViewHoldingPhoto.setImageResource(R.drawable.pic_card_new_t);
                        }
                    }
                });
                break;
        }

    }
}
