/*
 * Drives the third step of replacing a card: it shows identity data supplied by the presenter,
 * allows photo capture only after a successful identity check, collects front, back and holding
 * photos plus an agreement tick and, when the INTENT_IS_NEED_SIGN extra is "1", a signature, and
 * enables the next-step button only when all are in place. Work is handed to
 * ReplaceCardStepThreeContract.Presenter, and results come back through the contract view
 * callbacks, each of which updates views. The progress value of each ProportionImageView doubles
 * as its upload state, and checkCanUpload reads those values. Title and dialog clicks are handled
 * by the numbered listener classes, which reach into the public fields here.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.ReplaceCardStepThreeContract;
import com.solronix.open.sales.entity.http.resp.VerifyIDCardRespEntity;
import com.solronix.open.sales.presenter.ReplaceCardStepThreePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.Date;

public class ReplaceCardStepThreeActivity
        extends AbsBaseActivity<ReplaceCardStepThreeContract.Presenter>
        implements ReplaceCardStepThreeContract.View {

    /**
     * Take codes start the camera; show codes open the photo preview, whose OK result with data
     * relaunches the camera under the matching take code, so all six must stay distinct.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;
    /**
     * Extra keys written by createIntent and read back from getIntent in initCreate,
     * checkCanUpload, onChecked and onViewClicked; the flag extras are compared against the string
     * "1".
     */
    public static final String INTENT_PHONE = "extra_intent_phone";
    public static final String INTENT_IS_NEED_SIGN = "extra_intent_is_need_sign";
    public static final String INTENT_IS_NEED_ACCEPT = "extra_intent_is_need_accept";
    public static final String INTENT_IS_NEED_MEG_LIVE = "extra_intent_is_need_meg_live";
    public static final String INTENT_PASS_VALUE = "extra_intent_pass_value";

    /**
     * Progress on these photo views is the upload state: 0 while uploading, 1 after success, -1
     * after failure; a tap treats 1 as "preview" and anything else as "take a new photo".
     */
    @BindView(R.id.squareImageView_replace_card_step_three_positive_photo)
    public ProportionImageView mImageViewPositivePhoto;
    @BindView(R.id.squareImageView_replace_card_step_three_back_photo)
    public ProportionImageView mImageViewBackPhoto;
    @BindView(R.id.squareImageView_replace_card_step_three_holding_photo)
    public ProportionImageView mImageViewHoldingPhoto;
    /**
     * Shown, with a freshly stamped watermark, only after the matching photo upload succeeds.
     */
    @BindView(R.id.textView_replace_card_step_three_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_replace_card_step_three_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_replace_card_step_three_holding_watermark)
    public TextView mTextViewHoldingWatermark;
    @BindView(R.id.checkbox_replace_card_step_three_agreement)
    public CheckBox mCheckboxAgreement;
    /**
     * Its progress becomes 4 when the signature upload succeeds and -1 when it fails; its
     * visibility decides whether closing the signature dialog unticks the agreement.
     */
    @BindView(R.id.imageView_replace_card_step_three_signature)
    public ProportionImageView mImageViewSignature;
    @BindView(R.id.radioButton_replace_card_step_three_reason)
    public RadioButton mRadioButtonOwnReason;
    @BindView(R.id.editText_replace_card_step_three_reason)
    public EditText mEditTextReason;
    @BindView(R.id.textView_replace_card_step_three_identity_name)
    public TextView mTextViewIdName;
    @BindView(R.id.textView_replace_card_step_three_identity_number)
    public TextView mTextViewIdNumber;
    @BindView(R.id.textView_replace_card_step_three_identity_address)
    public TextView mTextViewIdAddress;
    @BindView(R.id.button_replace_card_step_three_next_step)
    public Button mButtonNextStep;
    @BindView(R.id.textView_replace_card_step_three_audit_state)
    public TextView mTextViewVerifyState;
    @BindView(R.id.textView_replace_card_step_three_audit_reason)
    public TextView mTextViewVerifyFail;
    /**
     * Visible only after a verification result with flag "1"; the photo tiles refuse to open the
     * camera while it is hidden.
     */
    @BindView(R.id.imageView_replace_card_step_three_audit_success)
    public ImageView mImageViewVerifySuccess;
    @BindView(R.id.textView_replace_card_step_three_read_again)
    public TextView mTextViewReadAgain;
    @BindView(R.id.textView_replace_card_step_three_signature_content)
    public TextView mTextViewSignatureContent;

    public TitleUtil mTitleUtil;

    /**
     * Each dialog is created lazily on first need and then reused; the fields are public because
     * the listener classes dismiss them directly.
     */
    public Dialog mDialogSignature;
    public Dialog mDeviceDisconnectedDialog;
    public Dialog mDialogReadCardFail;

    /**
     * All five values are passed as strings; the three need flags are later tested with
     * "1".equals, so any other value, including null, means "not needed".
     */
    public static Intent createIntent(Context context, String phone, String isNeedSign, String isNeedAccept, String isNeedMegLive, String passValue) {
        Intent intent = new Intent(context, ReplaceCardStepThreeActivity.class);
        intent.putExtra(INTENT_PHONE, phone);
        intent.putExtra(INTENT_IS_NEED_SIGN, isNeedSign);
        intent.putExtra(INTENT_IS_NEED_ACCEPT, isNeedAccept);
        intent.putExtra(INTENT_IS_NEED_MEG_LIVE, isNeedMegLive);
        intent.putExtra(INTENT_PASS_VALUE, passValue);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_three;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached so callbacks from the presenter find
        // them set; the INTENT_PHONE extra is then passed to saveIdCardNo.
        ButterKnife.bind(this);
        mPresenter = new ReplaceCardStepThreePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.saveIdCardNo(getIntent().getStringExtra(INTENT_PHONE));
    }

    @Override
    public void initTitle() {
        // The back item uses the filtered listener that finishes this activity; the right item is
        // filled later by checkBleState.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, -1, new ReplaceCardStepThreeActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    private void checkCanUpload() {
        // Example: name shown, box ticked, all three photos at progress 1 and isNeedSign "1" with
        // signature progress 1 gives !(true && true), which is false, so the button stays disabled
        // until the signature reaches 4; with isNeedSign "0" the signature is ignored.
        String isNeedSign = getIntent().getStringExtra(INTENT_IS_NEED_SIGN);
        // A signature progress of 4 means the signature has been uploaded
        boolean isInputValueCorrect = !TextUtils.isEmpty(mTextViewIdName.getText()) &&
                mCheckboxAgreement.isChecked() &&
                mImageViewPositivePhoto.getProgress() == 1f &&
                mImageViewBackPhoto.getProgress() == 1f &&
                mImageViewHoldingPhoto.getProgress() == 1f &&
                !("1".equals(isNeedSign) && mImageViewSignature.getProgress() != 4f);
        mButtonNextStep.setEnabled(isInputValueCorrect);
    }

    private String createWatermark() {
        long currentMills = System.currentTimeMillis();
        String dateTime = Constant.Format.dateTimeFormat.format(new Date(currentMills));
        // Joins the time formatted with Constant.Format.dateTimeFormat and the presenter's photo
        // file path with blank lines; a new text is built each time an upload succeeds, so each
        // watermark shows its own upload time.
        return "业务办理时间:" + dateTime + "\n\n" + "工号:" + mPresenter.getPhotoFilePath() + "\n\n二次使用无效";
    }

    @Override
    public void photoUploadResult(int uploadType, boolean success) {
        // uploadType 0, 1 and 2 match the indexes passed to uploadPhoto for front, back and
        // holding photos in onActivityResult; 3 is the signature, and any other value changes
        // nothing but still reaches checkCanUpload.
        switch (uploadType) {
            case 0:
                if (!success) {
                    mImageViewPositivePhoto.setProgress(-1);
                    mTextViewPositiveWatermark.setVisibility(View.GONE);
                } else {
                    mImageViewPositivePhoto.setProgress(1f);
                    mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
                    mTextViewPositiveWatermark.setText(createWatermark());
                }
                break;
            case 1:
                if (!success) {
                    mImageViewBackPhoto.setProgress(-1);
                    mTextViewBackWatermark.setVisibility(View.GONE);
                } else {
                    mImageViewBackPhoto.setProgress(1f);
                    mTextViewBackWatermark.setVisibility(View.VISIBLE);
                    mTextViewBackWatermark.setText(createWatermark());
                }
                break;
            case 2:
                if (!success) {
                    mImageViewHoldingPhoto.setProgress(-1);
                    mTextViewHoldingWatermark.setVisibility(View.GONE);
                } else {
                    mImageViewHoldingPhoto.setProgress(1f);
                    mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
                    mTextViewHoldingWatermark.setText(createWatermark());
                }
                break;
            case 3:
                if (success) {
                    mImageViewSignature.setProgress(4f);
                } else {
                    mImageViewSignature.setProgress(-1f);
                }
                break;
            default:
                break;
        }
        // Runs after every result, success or failure, so a failed upload also disables the
        // next-step button again.
        checkCanUpload();
    }

    @Override
    public void setIdCardInfo(String idAddress, String idNumber, String idName) {
        // The name filled here is one of the conditions in checkCanUpload, which this method does
        // not call itself; the button is re-evaluated on the next upload result or agreement
        // change.
        mTextViewIdName.setText(idName);
        mTextViewIdNumber.setText(idNumber);
        mTextViewIdAddress.setText(idAddress);
    }

    @Override
    public void showDeviceDisconnectedDialog() {
        // The first showing creates the dialog with the first listener pair; later showings rebind
        // a fresh second pair onto the same dialog instance.
        if (mDeviceDisconnectedDialog == null) {
            mDeviceDisconnectedDialog = DialogUtil.createDeviceNotConnectedDialog(this,
                    new ReplaceCardStepThreeActivity$4(this),
                    new ReplaceCardStepThreeActivity$5(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDeviceDisconnectedDialog,
                    new ReplaceCardStepThreeActivity$6(this),
                    new ReplaceCardStepThreeActivity$7(this));
        }
        // Guards against calling show on a dialog that is already visible when the presenter
        // reports a disconnect more than once.
        if (!mDeviceDisconnectedDialog.isShowing()) {
            mDeviceDisconnectedDialog.show();
        }
    }

    @Override
    public void showReadCardFailDialog() {
        // Built once with the alert layout and the read-card-failed text; show runs on every call.
        if (mDialogReadCardFail == null) {
            mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(),
                    R.layout.layout_dialog_alert,
                    getString(R.string.read_card_fail_dialog),
                    new ReplaceCardStepThreeActivity$8(this));
        }
        mDialogReadCardFail.show();
    }

    @Override
    public void checkBleState() {
        // Connected: right title item shows the presenter's phone number in green with the
        // connected icon; otherwise it shows the not-connected text in white. Both open the device
        // manager through different listener instances.
        if (mPresenter.isDeviceConnected()) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getPhoneNum(), R.drawable.icon_xh_equipment_02,
                    new ReplaceCardStepThreeActivity$2(this)).setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01,
                    new ReplaceCardStepThreeActivity$3(this)).setRightTextColor(android.R.color.white);
        }
    }

    @SuppressLint("RestrictedApi")
    @OnClick({R.id.textView_replace_card_step_three_read_again, R.id.squareImageView_replace_card_step_three_positive_photo, R.id.squareImageView_replace_card_step_three_back_photo, R.id.squareImageView_replace_card_step_three_holding_photo, R.id.textView_replace_card_step_three_signature_content, R.id.imageView_replace_card_step_three_signature, R.id.button_replace_card_step_three_next_step})
    public void onViewClicked(View view) {
        // Only the photo branches replace these defaults before starting another activity.
        Intent intent = null;
        int requestCode = -1;
        switch (view.getId()) {
            case R.id.textView_replace_card_step_three_read_again:
                // The phone extra is read before clearUI, then passed to saveIdCardNo again, so
                // the presenter starts over with the same value on an emptied screen.
                String idCard = getIntent().getStringExtra(INTENT_PHONE);
                clearUI();
                mPresenter.saveIdCardNo(idCard);
                break;
            case R.id.squareImageView_replace_card_step_three_positive_photo:
                // Progress 0 (still uploading) and -1 (failed) both count as "not uploaded" here,
                // so tapping them goes to the camera, not the preview.
                if (1f != mImageViewPositivePhoto.getProgress()) {
                    // Until a verification with flag "1" makes the success icon visible, the tap
                    // only shows a toast and returns.
                    if (mImageViewVerifySuccess.getVisibility() != View.VISIBLE) {
                        showToast(R.string.please_read_id_card_first4);
                        return;
                    }
                    intent = CameraActivity.createIntent(this, 1);
                    requestCode = REQUEST_CODE_TAKE_POSITIVE_PHOTO;
                    startActivityForResult(intent, requestCode);
                } else {
                    // The preview opens with a shared-element transition from this tile; its
                    // result is handled under REQUEST_CODE_SHOW_POSITIVE_PHOTO in
                    // onActivityResult.
                    intent = ShowPhotoActivity.createIntent(this, 1, false);
                    requestCode = REQUEST_CODE_SHOW_POSITIVE_PHOTO;
                    startActivityForResult(intent,
                            requestCode,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    mImageViewPositivePhoto,
                                    getString(R.string.transition_show_photo))
                                    .toBundle());
                }
                break;
            case R.id.squareImageView_replace_card_step_three_back_photo:
                if (1f != mImageViewBackPhoto.getProgress()) {
                    if (mImageViewVerifySuccess.getVisibility() != View.VISIBLE) {
                        showToast(R.string.please_read_id_card_first4);
                        return;
                    }
                    intent = CameraActivity.createIntent(this, 2);
                    requestCode = REQUEST_CODE_TAKE_BACK_PHOTO;
                    startActivityForResult(intent, requestCode);
                } else {
                    intent = ShowPhotoActivity.createIntent(this, 2, false);
                    requestCode = REQUEST_CODE_SHOW_BACK_PHOTO;
                    startActivityForResult(intent,
                            requestCode,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    mImageViewBackPhoto,
                                    getString(R.string.transition_show_photo))
                                    .toBundle());
                }
                break;
            case R.id.squareImageView_replace_card_step_three_holding_photo:
                if (1f != mImageViewHoldingPhoto.getProgress()) {
                    if (mImageViewVerifySuccess.getVisibility() != View.VISIBLE) {
                        showToast(R.string.please_read_id_card_first4);
                        return;
                    }
                    intent = CameraActivity.createIntent(this, 3);
                    requestCode = REQUEST_CODE_TAKE_HAND_PHOTO;
                    startActivityForResult(intent, requestCode);
                } else {
                    intent = ShowPhotoActivity.createIntent(this, 3, false);
                    requestCode = REQUEST_CODE_SHOW_HAND_PHOTO;
                    startActivityForResult(intent,
                            requestCode,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    mImageViewHoldingPhoto,
                                    getString(R.string.transition_show_photo))
                                    .toBundle());
                }
                break;
            case R.id.textView_replace_card_step_three_signature_content:
                // Spaces are removed from the phone extra and the current ID number text is
                // appended before the page is opened in CommonWebActivity.
                String url = "https://contract.example/appEntry/buhuanka.html?" +
                        "phone=" + getIntent().getStringExtra(INTENT_PHONE).replaceAll(" ", "") +
                        "&idCardNum=" + mTextViewIdNumber.getText().toString();
                startActivity(CommonWebActivity.createIntent(this,
                        mPresenter.getTag(),
                        getString(R.string.replace_card_contract),
                        url,
                        true));
                break;
            case R.id.imageView_replace_card_step_three_signature:
                showSignatureDialog();
                break;
            case R.id.button_replace_card_step_three_next_step:
                String isNeedMegLive = getIntent().getStringExtra(INTENT_IS_NEED_MEG_LIVE);
                String isNeedAccept = getIntent().getStringExtra(INTENT_IS_NEED_ACCEPT);
                String key = getIntent().getStringExtra(INTENT_PASS_VALUE);
                // "1" when the own-reason radio button is checked, otherwise "0"; the free-text
                // reason is sent as typed, possibly empty.
                String type = mRadioButtonOwnReason.isChecked() ? "1" : "0";
                String reason = mEditTextReason.getText().toString();
                mPresenter.verifyIdCard(key, isNeedAccept, isNeedMegLive, type, reason);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving each tile in its previous state.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        Intent mIntent;
        switch (requestCode) {
            case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                // A preview that returns OK with data is taken as a request to retake, so the
                // camera is relaunched under the take code for the same side.
                if (null == data) {
                    return;
                }
                mIntent = CameraActivity.createIntent(this, 1);
                startActivityForResult(mIntent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                break;
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // On successful compression the tile shows the bitmap, progress 0 marks it as
                // uploading and upload type 0 is started; photoUploadResult later moves progress
                // to 1 or -1. On failure only the placeholder image is restored.
                mPresenter.compressPhotoFile(PhotoHolder.getFrontDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewPositivePhoto.setImageBitmap(bitmap);
                            mImageViewPositivePhoto.setProgress(0f);
                            mPresenter.uploadPhoto(0, bitmap);
                        } else {
                            mImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                        }
                    }
                });
                break;
            case REQUEST_CODE_SHOW_BACK_PHOTO:
                if (null == data) {
                    return;
                }
                mIntent = CameraActivity.createIntent(this, 2);
                startActivityForResult(mIntent, REQUEST_CODE_TAKE_BACK_PHOTO);
                break;
            case REQUEST_CODE_TAKE_BACK_PHOTO:
                mPresenter.compressPhotoFile(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewBackPhoto.setImageBitmap(bitmap);
                            mImageViewBackPhoto.setProgress(0f);
                            mPresenter.uploadPhoto(1, bitmap);
                        } else {
                            mImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                        }
                    }
                });
                break;
            case REQUEST_CODE_SHOW_HAND_PHOTO:
                if (null == data) {
                    return;
                }
                mIntent = CameraActivity.createIntent(this, 3);
                startActivityForResult(mIntent, REQUEST_CODE_TAKE_HAND_PHOTO);
                break;
            case REQUEST_CODE_TAKE_HAND_PHOTO:
                mPresenter.compressPhotoFile(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            mImageViewHoldingPhoto.setImageBitmap(bitmap);
                            mImageViewHoldingPhoto.setProgress(0f);
                            mPresenter.uploadPhoto(2, bitmap);
                        } else {
                            mImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from the device manager
        // refreshes the title's device state.
        checkBleState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.startReadCard();
    }

    @OnCheckedChanged(R.id.checkbox_replace_card_step_three_agreement)
    public void onChecked(boolean isChecked) {
        String isNeedSign = getIntent().getStringExtra(INTENT_IS_NEED_SIGN);
        // Only when signing is required does the box drive the dialog; either way the button state
        // is recomputed. clearUI and the signature dialog's close listener also reach this handler
        // when they untick a ticked box.
        if ("1".equals(isNeedSign)) {
            if (isChecked) {
                showSignatureDialog();
            } else {
                mDialogSignature.dismiss();
            }
        }
        checkCanUpload();
    }

    private void showSignatureDialog() {
        // Created once with three listeners, the first clearing the pad and the second closing the
        // dialog; the isShowing test stops a second show when both the checkbox and the signature
        // image request it.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(),
                    new ReplaceCardStepThreeActivity$9(this),
                    new ReplaceCardStepThreeActivity$10(this),
                    new ReplaceCardStepThreeActivity$11(this));
        }
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    private void clearUI() {
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHoldingWatermark.setVisibility(View.GONE);
        // Photo tiles go back to their placeholder images, and with the success icon hidden below,
        // no photo can be taken until a new verification succeeds.
        mImageViewPositivePhoto.reset();
        mImageViewBackPhoto.reset();
        mImageViewHoldingPhoto.reset();
        mImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
        mImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
        mImageViewHoldingPhoto.setImageResource(R.drawable.id_photo05);
        // If the box was ticked, this fires onChecked, which with signing required dismisses the
        // signature dialog.
        mCheckboxAgreement.setChecked(false);
        mImageViewSignature.setVisibility(View.GONE);
        mImageViewSignature.reset();
        mEditTextReason.setText("");
        mTextViewIdName.setText("");
        mTextViewIdNumber.setText("");
        mTextViewIdAddress.setText("");
        mTextViewVerifyFail.setVisibility(View.GONE);
        mTextViewVerifyState.setText("");
        mImageViewVerifySuccess.setVisibility(View.GONE);
        // Disabled directly because the cleared fields would fail checkCanUpload anyway.
        mButtonNextStep.setEnabled(false);
    }

    @Override
    public void setVerifyIDCardResult(VerifyIDCardRespEntity respEntity) {
        // Only a flag of exactly "1" counts as success; any other value, including null, shows the
        // failure state with the message from the response.
        if ("1".equals(respEntity.getFlag())) {
            mTextViewVerifyState.setText(R.string.verify_id_card_success);
            mTextViewVerifyState.setTextColor(ContextCompat.getColor(this, R.color.green));
            // Showing this icon is what unlocks photo capture in onViewClicked.
            mImageViewVerifySuccess.setVisibility(View.VISIBLE);
            mTextViewVerifyFail.setVisibility(View.GONE);
        } else {
            mTextViewVerifyState.setText(R.string.verify_id_card_fail);
            mTextViewVerifyState.setTextColor(ContextCompat.getColor(this, R.color.red));
            mImageViewVerifySuccess.setVisibility(View.GONE);
            mTextViewVerifyFail.setVisibility(View.VISIBLE);
            mTextViewVerifyFail.setText(respEntity.getMsg());
        }
    }
}
