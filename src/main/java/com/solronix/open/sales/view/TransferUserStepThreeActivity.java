/*
 * Final step of a user transfer. The screen reads an identity card through the presenter and shows
 * the returned name, number and address together with an audit status. It also lets the operator
 * capture three photos, each uploaded and then watermarked, plus an optional signature. Progress
 * values on the photo and signature views act as shared state: setImageViewProgress writes them
 * after uploads, onClick uses them to choose preview or capture, and checkCanSubmit reads them to
 * enable submit. Dialogs are built lazily and reused, and every button inside them goes through a
 * click-filtering listener.
 */
package com.solronix.open.sales.view;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.TransferUserContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.presenter.TransferUserPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.solronix.open.sales.widget.SignatureView;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.Date;

/**
 * The presenter calls back into this view through the contract methods below
 * (setImageViewProgress, readIdentitySuccess, onAuditResult and the dialog methods), and each
 * callback ends by re-evaluating whether submit is allowed.
 */
public class TransferUserStepThreeActivity extends AbsBaseActivity<TransferUserContract.Presenter> implements TransferUserContract.View {

    public static final String INTENT_PHONE_NUM = "phone_num";
    public static final String INTENT_PWD = "pwd";
    public static final String INTENT_OLD_POSITIVE_PHOTO = "old_positive_photo";
    public static final String INTENT_OLD_BACK_PHOTO = "old_back_photo";
    public static final String INTENT_OLD_HAND_PHOTO = "old_hand_photo";
    public static final String INTENT_IS_NEED_MEGLIVE = "is_need_meglive";
    public static final String INTENT_IS_SHOW_SIGN = "is_show_sign";
    public static final String INTENT_LIMIT = "limit";

    /**
     * Request codes pair up by photo type: 257 to 259 start the camera and 260 to 262 open the
     * preview. onActivityResult uses them to decide whether to compress and upload or to retake.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;

    @BindView(R.id.textView_transfer_user_step_two_identity_name)
    public TextView mTexViewIdentityName;
    @BindView(R.id.textView_transfer_user_step_two_identity_address)
    public TextView mTexViewIdentityAddress;
    @BindView(R.id.textView_transfer_user_step_two_identity_number)
    public TextView mTexViewIdentityId;
    /**
     * The three photo views hold the upload state in their progress value: 1.0 means the photo was
     * uploaded, and reset() clears it.
     */
    @BindView(R.id.imageView_transfer_user_step_two_positive)
    public ProportionImageView mImageViewPositive;
    @BindView(R.id.imageView_transfer_user_step_two_back)
    public ProportionImageView mImageViewBack;
    @BindView(R.id.imageView_transfer_user_step_two_hand)
    public ProportionImageView mImageViewHand;
    @BindView(R.id.textView_transfer_user_step_two_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_transfer_user_step_two_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_transfer_user_step_two_hand_watermark)
    public TextView mTextViewHandWatermark;
    @BindView(R.id.checkBox_transfer_user_step_two)
    public CheckBox mCheckBox;
    /**
     * The signature view counts as signed when its progress is exactly 4, the value
     * setImageViewProgress assigns for type "4".
     */
    @BindView(R.id.imageView_transfer_user_step_two_signature)
    public ProportionImageView mImageViewSignature;
    @BindView(R.id.button_transfer_user_step_two_done)
    public Button mButtonDone;
    @BindView(R.id.textView_transfer_user_step_two_audit_state)
    public TextView mTextViewAuditState;
    @BindView(R.id.imageView_transfer_user_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;
    @BindView(R.id.textView_transfer_user_step_two_audit_reason)
    public TextView mTextViewAuditReason;
    @BindView(R.id.relativeLayout_transfer_user_step_two_audit)
    public RelativeLayout mRelativeLayoutAudit;
    @BindView(R.id.progressBar_transfer_user_step_two)
    public ProgressBar mProgressBarAudit;
    @BindView(R.id.textView_transfer_user_step_two_sign_notice)
    public TextView mTextViewSignNotice;

    /**
     * Built on first need and kept for the activity's lifetime, so listeners always act on the
     * same dialog object.
     */
    public Dialog mDialogTransferUserSuccess;
    public Dialog mDialogReadCardFail;
    public Dialog mDialogDeviceDisconnect;
    public Dialog mDialogSignature;
    public TitleUtil mTitleUtil;
    public SignatureView mSignatureView;

    /**
     * All values travel as string extras. The activity later reads them back by the same keys:
     * isNeedMeglive "1" or "3" changes the button label, and isShowSign "1" makes the signature
     * mandatory.
     */
    public static Intent createIntent(Context context, String phoneNum, String pwd, String oldPositivePhoto, String oldBackPhoto, String oldHandPhoto, String isNeedMeglive, String limit, String isShowSign) {
        Intent intent = new Intent(context, TransferUserStepThreeActivity.class);
        intent.putExtra(INTENT_PHONE_NUM, phoneNum);
        intent.putExtra(INTENT_PWD, pwd);
        intent.putExtra(INTENT_OLD_POSITIVE_PHOTO, oldPositivePhoto);
        intent.putExtra(INTENT_OLD_BACK_PHOTO, oldBackPhoto);
        intent.putExtra(INTENT_OLD_HAND_PHOTO, oldHandPhoto);
        intent.putExtra(INTENT_IS_NEED_MEGLIVE, isNeedMeglive);
        intent.putExtra(INTENT_LIMIT, limit);
        intent.putExtra(INTENT_IS_SHOW_SIGN, isShowSign);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_transfer_user_step_three;
    }

    @Override
    public void initTitle() {
        // The left title button uses the click-filtered listener that finishes the activity.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new TransferUserStepThreeActivity$1(this))
                .setCenterText(0, R.string.transfer_user);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached and started, because its callbacks
        // write to these bound fields.
        ButterKnife.bind(this);
        mPresenter = new TransferUserPresenter();
        mPresenter.attachView(this, savedInstanceState);
        String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUM);
        String isNeedMeglive = getIntent().getStringExtra(INTENT_IS_NEED_MEGLIVE);
        String limit = getIntent().getStringExtra(INTENT_LIMIT);
        // Identity verification is requested first, then a card read is started.
        mPresenter.verifyIdentity(phoneNum, isNeedMeglive, limit);
        mPresenter.readCard();
        // The mode value only changes the label here, "next step" for "1" or "3" and "submit"
        // otherwise; the submit case in onClick passes no mode value to the presenter.
        if("1".equals(isNeedMeglive) || "3".equals(isNeedMeglive)) {
            mButtonDone.setText(R.string.next_step);
        } else {
            mButtonDone.setText(R.string.submit);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the title always reflects the current
        // connection: white text with one icon when disconnected, green text with the device
        // address when connected.
        if(!DeviceManager.getInstance().isConnected()) {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new TransferUserStepThreeActivity$2(this));
            mTitleUtil.setRightTextColor(android.R.color.white);
        } else {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            // Falls back to an empty label when the manager reports a connection but has no device
            // entity.
            String deviceLabel = "";
            if (deviceEntity != null) {
                deviceLabel = deviceEntity.getAddress();
            }
            mTitleUtil.setRightTextWithIcon(0, deviceLabel, R.drawable.icon_xh_equipment_02, new TransferUserStepThreeActivity$3(this));
            mTitleUtil.setRightTextColor(R.color.green);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.startReadCard();
    }

    @SuppressLint("RestrictedApi")
    @OnClick({
            R.id.textView_transfer_user_step_two_agree,
            R.id.imageView_transfer_user_step_two_positive,
            R.id.imageView_transfer_user_step_two_back,
            R.id.imageView_transfer_user_step_two_hand,
            R.id.button_transfer_user_step_two_done,
            R.id.textView_transfer_user_step_two_machine,
            R.id.imageView_transfer_user_step_two_signature
    })
    public void onClick(View view) {
        Intent intent;
        switch(view.getId()) {
            // Tapping the signature thumbnail reopens the signature dialog, whether or not a
            // signature exists yet.
            case R.id.imageView_transfer_user_step_two_signature:
                showSignatureDialog();
                break;
            case R.id.textView_transfer_user_step_two_machine:
                // The screen is reset before a new card read, so identity text, photos, audit
                // state and the checkbox from the previous card cannot satisfy checkCanSubmit.
                clearUi();
                mPresenter.readCard();
                break;
            case R.id.textView_transfer_user_step_two_agree:
                startActivity(CommonWebActivity.createIntent(this, mPresenter.getTag(), getString(R.string.service_contract), "https://agreement.example/agreement/contract.html", true));
                break;
            case R.id.imageView_transfer_user_step_two_positive:
                // A progress of exactly 1.0 means this photo was already uploaded. The tap then
                // opens a preview with a shared-element transition, and the preview's result can
                // lead to a retake.
                if(mImageViewPositive.getProgress() == 1.0f) {
                    //看大图
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 1, false), REQUEST_CODE_SHOW_POSITIVE_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewPositive, getString(R.string.transition_show_photo)).toBundle());
                } else {
                    // Capture is refused until a card has been read, judged by the name field
                    // being non-empty, and the user gets a toast instead. The same rule applies to
                    // all three photo tiles.
                    if(TextUtils.isEmpty(mTexViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first3);
                        return;
                    }
                    //拍摄正面
                    intent = CameraActivity.createIntent(this, 1);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                }
                break;
            case R.id.imageView_transfer_user_step_two_back:
                if(mImageViewBack.getProgress() == 1.0f) {
                    //看大图
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 2, false), REQUEST_CODE_SHOW_BACK_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewBack, getString(R.string.transition_show_photo)).toBundle());
                } else {
                    if(TextUtils.isEmpty(mTexViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first3);
                        return;
                    }
                    //拍摄反面
                    intent = CameraActivity.createIntent(this, 2);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                }
                break;
            case R.id.imageView_transfer_user_step_two_hand:
                if(mImageViewHand.getProgress() == 1.0f) {
                    //看大图
                    startActivityForResult(ShowPhotoActivity.createIntent(this, 3, false), REQUEST_CODE_SHOW_HAND_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mImageViewHand, getString(R.string.transition_show_photo)).toBundle());
                } else {
                    if(TextUtils.isEmpty(mTexViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first3);
                        return;
                    }
                    //手持
                    intent = CameraActivity.createIntent(this, 3);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                }
                break;
            case R.id.button_transfer_user_step_two_done:
                //提交
                String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUM);
                String pwd = getIntent().getStringExtra(INTENT_PWD);
                String oldPositivePhoto = getIntent().getStringExtra(INTENT_OLD_POSITIVE_PHOTO);
                String oldBackPhoto = getIntent().getStringExtra(INTENT_OLD_BACK_PHOTO);
                String oldHandPhoto = getIntent().getStringExtra(INTENT_OLD_HAND_PHOTO);
                mPresenter.submitTransfer(phoneNum, pwd, oldPositivePhoto, oldBackPhoto, oldHandPhoto);
                break;
        }
    }

    @OnCheckedChanged(R.id.checkBox_transfer_user_step_two)
    public void onCheckedChanged(boolean isChecked) {
        // Checking the box opens the signature dialog only when the launch flag asks for a
        // signature. Unchecking just re-evaluates the submit button.
        if(isChecked) {
            if("1".equals(getIntent().getStringExtra(INTENT_IS_SHOW_SIGN))) {
                showSignatureDialog();
            }
        }
        checkCanSubmit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the tile keeps whatever image and
        // progress it had.
        if(resultCode == RESULT_OK) {
            // Declared final so the anonymous callbacks below can capture it for the upload.
            final String phoneNum = getIntent().getStringExtra(INTENT_PHONE_NUM);
            BitmapCallback bitmapCallback;
            File   file;
            switch(requestCode) {
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    // On successful compression, the bitmap is shown and uploaded as type "2"; a
                    // failure restores the back placeholder. The watermark and progress change
                    // only later, when the presenter reports the upload through
                    // setImageViewProgress.
                    bitmapCallback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if(isSuccess) {
                                mImageViewBack.setImageBitmap(bitmap);
                                mPresenter.uploadPhoto(phoneNum, "2", bitmap);
                            } else {
                                mImageViewBack.setImageResource(R.drawable.pic_card_s);
                            }
                        }
                    };
                    // Compression reads the captured file from PhotoHolder's fixed location for
                    // the back photo, where the camera screen is expected to have written it.
                    file = PhotoHolder.getBackDir();
                    mPresenter.compressPhotoFile(file, bitmapCallback);
                    break;
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    bitmapCallback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if(isSuccess) {
                                mImageViewPositive.setImageBitmap(bitmap);
                                mPresenter.uploadPhoto(phoneNum, "1", bitmap);
                            } else {
                                mImageViewPositive.setImageResource(R.drawable.pic_card_f);
                            }
                        }
                    };
                    file = PhotoHolder.getFrontDir();
                    mPresenter.compressPhotoFile(file, bitmapCallback);
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    bitmapCallback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if(isSuccess) {
                                mImageViewHand.setImageBitmap(bitmap);
                                mPresenter.uploadPhoto(phoneNum, "3", bitmap);
                            } else {
                                mImageViewHand.setImageResource(R.drawable.pic_card_new_t);
                            }
                        }
                    };
                    file = PhotoHolder.getHoldDir();
                    mPresenter.compressPhotoFile(file, bitmapCallback);
                    break;
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    // An OK result with no data leaves the photo as is; an OK result carrying data
                    // is treated as a request to retake.
                    if(data == null) {
                        return;
                    }
                    //重拍
                    Intent intent = CameraActivity.createIntent(this, 1);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    if(data == null) {
                        return;
                    }
                    //重拍
                    intent = CameraActivity.createIntent(this, 2);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    if(data == null) {
                        return;
                    }
                    //重拍
                    intent = CameraActivity.createIntent(this, 3);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                    break;
            }
        }
    }

    @Override
    public void setImageViewProgress(String type) {
        // Each photo type gets progress 1.0 and a fresh watermark; type "4" marks the signature
        // with 4.0. Any other type only re-runs checkCanSubmit.
        if("1".equals(type)) {
            mImageViewPositive.setProgress(1.0f);
            mTextViewPositiveWatermark.setText(createWatermark());
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        } else if("2".equals(type)) {
            mImageViewBack.setProgress(1.0f);
            mTextViewBackWatermark.setText(createWatermark());
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
        } else if("3".equals(type)) {
            mImageViewHand.setProgress(1.0f);
            mTextViewHandWatermark.setText(createWatermark());
            mTextViewHandWatermark.setVisibility(View.VISIBLE);
        } else if("4".equals(type)) {
            mImageViewSignature.setProgress(4.0f);
        }
        checkCanSubmit();
    }

    /**
     * 返回水印内容
     */
    private String createWatermark() {
        // The timestamp is taken at call time, so each photo's watermark shows when its own upload
        // was confirmed, not when the screen opened.
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date()) + "\n\n" + "工号:" + mPresenter.getIdCardNo() + "\n\n" + "二次使用无效";
    }

    @Override
    public String getPhoneNum() {
        // The phone number is read from the launch intent on each call, not from a cached field.
        return getIntent().getStringExtra(INTENT_PHONE_NUM);
    }

    @Override
    public void readIdentitySuccess(String name, String idCardNum, String idCardAddress) {
        mTexViewIdentityAddress.setText(idCardAddress);
        mTexViewIdentityId.setText(idCardNum);
        mTexViewIdentityName.setText(name);
        // A successful card read switches the audit display to "auditing" with a spinner; the
        // spinner stays until onAuditResult hides it.
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
        checkCanSubmit();
    }

    private void checkCanSubmit() {
        // Progress is compared exactly against the literals set in setImageViewProgress. The
        // presenter's getAuditFlag must also equal "1", and the agreement must be checked.
        boolean canSubmit = !TextUtils.isEmpty(mTexViewIdentityName.getText())
                && mImageViewHand.getProgress() == 1.0f
                && mImageViewBack.getProgress() == 1.0f
                && mImageViewPositive.getProgress() == 1.0f
                && "1".equals(mPresenter.getAuditFlag())
                && mCheckBox.isChecked();
        // Example: with the flag "1", three uploaded photos, audit flag "1" and the box checked, a
        // signature at progress 0 still gives false. Only setImageViewProgress("4") enables
        // submit.
        if("1".equals(getIntent().getStringExtra(INTENT_IS_SHOW_SIGN))) {
            canSubmit &= (mImageViewSignature.getProgress() == 4);
        }
        // This method only ever enables or disables the button. clearUi is the other place that
        // disables it directly.
        mButtonDone.setEnabled(canSubmit);
    }

    @Override
    public void onAuditResult(AheadAuditRespEntity respEntity) {
        // The status text follows respEntity. checkCanSubmit reads the flag from the presenter, so
        // submit is enabled only if the presenter's own stored flag is also "1".
        if("1".equals(respEntity.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            checkCanSubmit();
        } else {
            // On rejection the reason is shown and submit is not re-evaluated, so the button keeps
            // its previous state.
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(respEntity.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        // The audit spinner is hidden after either outcome.
        mProgressBarAudit.setVisibility(View.GONE);
    }

    @Override
    public void showSuccessDialog() {
        // Created once and reused; its button dismisses it, opens the home screen and finishes
        // this activity.
        if(mDialogTransferUserSuccess == null) {
            mDialogTransferUserSuccess = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert, getString(R.string.transfer_user_success), new TransferUserStepThreeActivity$15(this));
        }
        mDialogTransferUserSuccess.show();
    }

    @Override
    public void showReadCardFailDialog() {
        // Reused across failed reads; its button only dismisses it.
        if(mDialogReadCardFail == null) {
            mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert, getString(R.string.read_card_fail_dialog), new TransferUserStepThreeActivity$11(this));
        }
        mDialogReadCardFail.show();
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        // The first call creates the dialog with one pair of listeners. Later calls rebind it with
        // a fresh pair that performs the same dismiss and reconnect actions.
        if(mDialogDeviceDisconnect == null) {
            mDialogDeviceDisconnect = DialogUtil.createDeviceNotConnectedDialog(this, new TransferUserStepThreeActivity$7(this), new TransferUserStepThreeActivity$8(this));
        } else {
            DialogUtil.bindDeviceNotConnectedDialog(mDialogDeviceDisconnect, new TransferUserStepThreeActivity$9(this), new TransferUserStepThreeActivity$10(this));
        }
        // Repeated disconnect reports do not stack show() calls on an already visible dialog.
        if(!mDialogDeviceDisconnect.isShowing()) {
            mDialogDeviceDisconnect.show();
        }
    }

    /**
     * 显示签名对话框
     */
    private void showSignatureDialog() {
        if(mDialogSignature == null) {
            // Built once with three listeners; the first clears the drawn strokes and the second
            // cancels, unchecking the agreement if no signature is shown.
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new TransferUserStepThreeActivity$4(this), new TransferUserStepThreeActivity$5(this), new TransferUserStepThreeActivity$6(this));
        }
        if(!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    /**
     * 重置UI状态
     */
    private void clearUi() {
        mTexViewIdentityName.setText("");
        mTexViewIdentityAddress.setText("");
        mTexViewIdentityId.setText("");
        // reset() clears the progress values, so the photo tiles go back to capture mode and
        // checkCanSubmit fails until new uploads are confirmed.
        mImageViewPositive.reset();
        mImageViewBack.reset();
        mImageViewHand.reset();
        mImageViewPositive.setImageResource(R.drawable.id_photo01);
        mImageViewBack.setImageResource(R.drawable.id_photo02);
        mImageViewHand.setImageResource(R.drawable.id_photo05);
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHandWatermark.setVisibility(View.GONE);
        // Unchecking fires onCheckedChanged, which runs checkCanSubmit. The button is also
        // disabled explicitly below.
        mCheckBox.setChecked(false);
        mImageViewSignature.reset();
        mImageViewSignature.setVisibility(View.GONE);
        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);
        mButtonDone.setEnabled(false);
        if(mSignatureView != null) {
            mSignatureView.clear();
        }
    }
}
