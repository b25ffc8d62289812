/*
 * Drives a sign-up form where the applicant fills text fields, takes three photos through
 * CameraActivity, signs, and accepts two agreements before submitting. The presenter is created in
 * initCreate and does the compressing, uploading and submitting. It reports back through
 * onUploadPhotoSuccess, onUploadPhotoFail, onFillIdentity and onSignUpSuccess, and most of these
 * re-run validate to decide whether submit is enabled. Camera results arrive in onActivityResult,
 * keyed by the three request codes. Dialogs are built lazily on first use and kept in fields, so
 * later calls reuse the same instance.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.SignUpCompanyUploadDataContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.presenter.SignUpCompanyUploadDataPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.Date;

/**
 * 注册输入信息页面
 */

public class SignUpCompanyUploadDataActivity extends AbsBaseActivity<SignUpCompanyUploadDataContract.Presenter> implements SignUpCompanyUploadDataContract.View {
    /**
     * Key for the SignUpUploadDataReqEntity carried in the launch intent. start() writes it, and
     * initCreate and the submit click both read it back.
     */
    public static final String INTENT_DATA = "extra_intent_data";
    /**
     * Each request code maps to one photo slot and one uploadPhoto type in onActivityResult: 200
     * goes to type 0, 201 to type 1, and 202 to type 2.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO_POSITIVE = 200;
    public static final int REQUEST_CODE_TAKE_PHOTO_BACK = 201;
    public static final int REQUEST_CODE_TAKE_PHOTO_HOLDING = 202;
    @BindView(R.id.editText_sign_up_company_upload_data_id_name)
    public EditText mEditTextIdName;
    @BindView(R.id.editText_sign_up_company_upload_data_id_number)
    public EditText mEditTextIdNumber;
    @BindView(R.id.editText_sign_up_company_upload_data_id_address)
    public EditText mEditTextIdAddress;
    @BindView(R.id.button_sign_up_company_upload_data_submit)
    public Button mButtonSubmit;
    @BindView(R.id.editText_sign_up_company_upload_data_id_period)
    public EditText mEditTextIdPeriod;
    @BindView(R.id.imageView_sign_up_company_upload_data_position_photo)
    public ProportionImageView mProportionImageViewPositivePhoto;
    @BindView(R.id.imageView_sign_up_company_upload_data_back_photo)
    public ProportionImageView mProportionImageViewBackPhoto;
    @BindView(R.id.imageView_sign_up_company_upload_data_hand_photo)
    public ProportionImageView mProportionImageViewHoldingPhoto;
    @BindView(R.id.textView_sign_up_company_upload_data_position_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_sign_up_company_upload_data_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_sign_up_company_upload_data_hand_watermark)
    public TextView mTextViewHandWatermark;
    @BindView(R.id.checkBox_sign_up_company_upload_data_agree_agreement)
    public CheckBox mCheckBoxAgreeAgreement;
    @BindView(R.id.proportionImageView_sign_up_company_upload_data_signature)
    public ProportionImageView mProportionImageViewSignature;
    /**
     * Created in initTitle. onStart uses it without a null check, so it must be set before the
     * first onStart.
     */
    public TitleUtil mTitleUtil;
    /**
     * One shared device-not-connected dialog. Later shows rebind fresh listeners instead of
     * building another dialog.
     */
    public Dialog mDialogTwoButton;
    /**
     * Created on the first showSignatureDialog with the $12, $13 and $14 listeners, then reused
     * for every later show.
     */
    public Dialog mDialogSignature;

    @Override
    public int initContentResId() {
        return R.layout.activity_sign_up_company_upload_data;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached, so presenter callbacks find the bound
        // fields already set.
        ButterKnife.bind(this);
        mPresenter = new SignUpCompanyUploadDataPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // Starts with false; the read-again link later passes true.
        mPresenter.setDeviceState(false);
        SignUpUploadDataReqEntity data = getIntent().getParcelableExtra(INTENT_DATA);
        mPresenter.setCompanyName(data.getDeviceCode());
    }

    @Override
    public void initTitle() {
        // The back item uses SignUpCompanyUploadDataActivity$1, which filters repeated taps before
        // calling onBackPressed.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new SignUpCompanyUploadDataActivity$1(this))
                .setCenterText(0, R.string.upload_data);
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera result returns early with a toast, so no compression or upload starts
        // and the slot keeps its previous image.
        if (resultCode == RESULT_CANCELED) {
            showToast(R.string.take_photo_canceled);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO_POSITIVE:
                // Every case follows the same steps: compress the file the camera wrote (path from
                // PhotoHolder), show the bitmap with progress reset to 0, then upload it with the
                // slot's type. If compression fails, the slot's placeholder image is restored
                // instead. Progress later moves to 1 or -1 when onUploadPhotoSuccess or
                // onUploadPhotoFail reports back for that type.
                mPresenter.compressPhotoFile(PhotoHolder.getFrontDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mProportionImageViewPositivePhoto.setImageBitmap(bitmap);
                            mProportionImageViewPositivePhoto.setProgress(0f);
                            mPresenter.uploadPhoto(0, bitmap);
                        } else {
                            mProportionImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_PHOTO_BACK:
                mPresenter.compressPhotoFile(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mProportionImageViewBackPhoto.setImageBitmap(bitmap);
                            mProportionImageViewBackPhoto.setProgress(0f);
                            mPresenter.uploadPhoto(1, bitmap);
                        } else {
                            mProportionImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_PHOTO_HOLDING:
                mPresenter.compressPhotoFile(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mProportionImageViewHoldingPhoto.setImageBitmap(bitmap);
                            mProportionImageViewHoldingPhoto.setProgress(0f);
                            mPresenter.uploadPhoto(2, bitmap);
                        } else {
                            mProportionImageViewHoldingPhoto.setImageResource(R.drawable.id_photo03);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds three lines separated by blank lines. The first is a labelled current date and time
     * formatted with Constant.Format.dateTimeFormat, the second a labelled value from the
     * presenter's getLicensePhotoPath, and the third a fixed closing notice. It is rebuilt on each
     * successful upload, so each photo's watermark shows the time its own success callback ran.
     */
    private String createWatermark() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("业务办理时间:");
        stringBuilder.append(Constant.Format.dateTimeFormat.format(new Date(System.currentTimeMillis())));
        stringBuilder.append("\n\n");
        stringBuilder.append("工号:");
        stringBuilder.append(mPresenter.getLicensePhotoPath());
        stringBuilder.append("\n\n");
        stringBuilder.append("二次使用无效");
        return stringBuilder.toString();
    }

    private void validate() {
        // length() counts characters, so a field holding only spaces counts as filled.
        boolean allNotNull = (mEditTextIdName.length() != 0) && (mEditTextIdNumber.length() != 0) && (mEditTextIdAddress.length() != 0);
        // Submit is enabled only when all three text fields are non-empty, the presenter reports
        // the holding photo uploaded, and the agreement box is checked. For example, if all fields
        // are filled and the photo is uploaded but the box is unchecked, the button stays
        // disabled.
        if (allNotNull && mPresenter.isHoldPhotoUploaded() && mCheckBoxAgreeAgreement.isChecked()) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.proportionImageView_sign_up_company_upload_data_signature,
            R.id.imageView_sign_up_company_upload_data_position_photo, R.id.imageView_sign_up_company_upload_data_back_photo,
            R.id.imageView_sign_up_company_upload_data_hand_photo, R.id.button_sign_up_company_upload_data_submit, R.id.textView_sign_up_company_upload_data_signature_content,
            R.id.textView_sign_up_company_upload_data_read_again, R.id.textView_sign_up_company_upload_data_signature_yt_privacy})
    public void onViewClicked(View view) {
        // Used only by the three camera cases; each sets it and starts CameraActivity for a
        // result.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.proportionImageView_sign_up_company_upload_data_signature:
                showSignatureDialog();
                break;
            case R.id.imageView_sign_up_company_upload_data_position_photo:
                // CameraActivity gets 1, 2 and 4 for the three slots, and the request code sent
                // with each decides which slot onActivityResult updates.
                intent = CameraActivity.createIntent(this, 1);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_POSITIVE);
                break;
            case R.id.imageView_sign_up_company_upload_data_back_photo:
                intent = CameraActivity.createIntent(this, 2);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_BACK);
                break;
            case R.id.imageView_sign_up_company_upload_data_hand_photo:
                intent = CameraActivity.createIntent(this, 4);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_HOLDING);
                break;
            case R.id.button_sign_up_company_upload_data_submit:
                // Submission passes the same intent entity that initCreate read to the presenter.
                SignUpUploadDataReqEntity data = getIntent().getParcelableExtra(INTENT_DATA);
                mPresenter.submitSignUpData(data);
                break;
            case R.id.textView_sign_up_company_upload_data_signature_content:
                // Both agreement links open CommonWebActivity with the presenter's tag, a title
                // string and a fixed page address.
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.cooperation_agreement), "https://agreements.example:3443/merchant/merchantJoinAgreement.html", true));
                break;
            case R.id.textView_sign_up_company_upload_data_signature_yt_privacy:
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.yt_privacy2), "https://privacy.example/appEntry/privacyAgreement.html", true));
                break;
            case R.id.textView_sign_up_company_upload_data_read_again:
                mPresenter.setDeviceState(true);
                break;
        }
    }

    /**
     * Launching through this method guarantees INTENT_DATA is present for initCreate and the
     * submit click.
     */
    public static void start(Context context, SignUpUploadDataReqEntity data) {
        Intent starter = new Intent(context, SignUpCompanyUploadDataActivity.class);
        starter.putExtra(INTENT_DATA, data);
        context.startActivity(starter);
    }

    @Override
    public void onUploadPhotoSuccess(int photoType) {
        // photoType follows the values given to uploadPhoto: 0, 1 and 2 for the three photo slots.
        // Any other value is treated as the signature, which gets progress 4 and no watermark.
        if (photoType == 0) {
            mProportionImageViewPositivePhoto.setProgress(1f);
            mTextViewPositiveWatermark.setText(createWatermark());
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        } else if (photoType == 1) {
            mProportionImageViewBackPhoto.setProgress(1f);
            mTextViewBackWatermark.setText(createWatermark());
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
        } else if (photoType == 2) {
            mProportionImageViewHoldingPhoto.setProgress(1f);
            mTextViewHandWatermark.setText(createWatermark());
            mTextViewHandWatermark.setVisibility(View.VISIBLE);
        } else {
            mProportionImageViewSignature.setProgress(4f);
        }
        // Re-validating after every result keeps the submit button in step with the presenter's
        // latest holding-photo state.
        validate();
    }

    @Override
    public void onUploadPhotoFail(int photoType) {
        // A failure marks only the progress as -1 and leaves any watermark that an earlier success
        // already showed.
        if (photoType == 0) {
            mProportionImageViewPositivePhoto.setProgress(-1f);
        } else if (photoType == 1) {
            mProportionImageViewBackPhoto.setProgress(-1f);
        } else if (photoType == 2) {
            mProportionImageViewHoldingPhoto.setProgress(-1f);
        } else {
            mProportionImageViewSignature.setProgress(-1f);
        }
        validate();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the activity returns to the foreground, so the title indicator refreshes
        // after coming back from DeviceManagerActivity. If connected, it shows the address in
        // green with $7; otherwise it shows the not-connected text in white with $8. Both open the
        // device manager.
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        if (entity != null && entity.isConnected()) {
            mTitleUtil.setRightTextWithIcon(0, entity.getAddress(), R.drawable.icon_xh_equipment_02, new SignUpCompanyUploadDataActivity$7(this));
            mTitleUtil.setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new SignUpCompanyUploadDataActivity$8(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        }
    }


    @Override
    public void showDeviceIsDisConnectedDialog() {
        // The first call creates the dialog with $3 and $4. Later calls rebind new $5 and $6
        // instances onto the same dialog, and the isShowing check avoids calling show on a dialog
        // that is already visible.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createDeviceNotConnectedDialog(this, new SignUpCompanyUploadDataActivity$3(this),
                    new SignUpCompanyUploadDataActivity$4(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogTwoButton, new SignUpCompanyUploadDataActivity$5(this),
                    new SignUpCompanyUploadDataActivity$6(this));
        }
        if (!mDialogTwoButton.isShowing()) {
            mDialogTwoButton.show();
        }
    }

    @Override
    public void dismissDeviceIsDisConnectedDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mDialogTwoButton != null && mDialogTwoButton.isShowing()) {
            mDialogTwoButton.dismiss();
        }
    }

    @Override
    public void onDeviceStateChanged(boolean isConnected) {

    }

    @Override
    public void onFillIdentity() {
        mEditTextIdName.setText(mPresenter.getFrontPhotoPath());
        mEditTextIdAddress.setText(mPresenter.getBackPhotoPath());
        mEditTextIdNumber.setText(mPresenter.getHoldPhotoPath());
        mEditTextIdPeriod.setText(mPresenter.getCompanyName());
        // Setting the texts here does not run validate by itself, so it is called explicitly to
        // update submit.
        validate();
    }


    @Override
    public void onSignUpSuccess() {
        // Built once with $2 as its confirm listener. Repeated success calls only show it again if
        // it is hidden.
        if (mDialogAccountUnderView == null) {
            mDialogAccountUnderView = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_info_been_submit_account_under_review, null, new SignUpCompanyUploadDataActivity$2(this));
        }
        if (!mDialogAccountUnderView.isShowing()) {
            mDialogAccountUnderView.show();
        }
    }

    @OnCheckedChanged(R.id.checkBox_sign_up_company_upload_data_agree_agreement)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box opens the signature dialog. Unchecking it only re-validates, which
        // disables submit.
        if (isChecked) {
            showSignatureDialog();
        }
        validate();
    }

    private void showSignatureDialog() {
        // The signature dialog is only offered once the agreement is accepted
        if (!mCheckBoxAgreeAgreement.isChecked()) {
            // setChecked fires onCheckedChanged with true, which calls back into this method with
            // the box now checked, so the dialog still opens. The return stops this outer call
            // from showing it a second time.
            mCheckBoxAgreeAgreement.setChecked(true);
            return;
        }
        if (mDialogSignature == null) {
            // Built only on first use; after that the same instance, with its signature view
            // inside, is shown again.
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new SignUpCompanyUploadDataActivity$12(this),
                    new SignUpCompanyUploadDataActivity$13(this), new SignUpCompanyUploadDataActivity$14(this));
        }
        // The isShowing check keeps a second tap from calling show on a dialog that is already
        // visible.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    final void dismissSignatureDialog() {
        Dialog dialog = mDialogSignature;
        // Does nothing when the signature dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            mDialogSignature.dismiss();
        }
    }

}
