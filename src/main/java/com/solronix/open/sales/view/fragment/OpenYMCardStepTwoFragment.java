/*
 * Runs one step of a multi-step flow. The step shows identity fields read through the presenter
 * and lets the user capture three ID photos and a drawn signature. Each image is uploaded through
 * the presenter, and the next-step button is enabled once all required items are in place. The
 * presenter reads, compresses, uploads and audits, then reports back by posting Message objects to
 * SafeLifeCycleHandler. The handler sends each message code to one of the fragment's private on*
 * methods. Camera and preview screens are started for result, and onActivityResult passes captured
 * images back into compression and upload, while checkCanBeUploaded holds the one rule for
 * enabling the button.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.ViewClickFilter;
import com.solronix.open.sales.view.CameraActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.ShowPhotoActivity;
import com.solronix.open.sales.widget.ProportionImageView;
import com.solronix.open.sales.widget.SignatureView;
import com.zxy.tiny.callback.BitmapCallback;

import java.lang.ref.WeakReference;
import java.util.Date;

public class OpenYMCardStepTwoFragment extends AbsBaseFragment<OpenYMCardContract.Presenter> {
    /**
     * Request codes come in pairs: 257 to 259 start the camera for the positive, back and hand
     * photos, and 260 to 262 open the preview of the matching photo. When a preview returns data,
     * onActivityResult turns it into the matching camera code.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;

    @BindView(R.id.imageView_open_ym_card_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;
    @BindView(R.id.button_open_ym_card_step_two_next_step)
    public Button mButtonNextStep;
    @BindView(R.id.textView_open_ym_card_step_two_identity_name)
    public TextView mTextViewIdentityName;
    @BindView(R.id.textView_open_ym_card_step_two_identity_address)
    public TextView mTextViewIdentityAddress;
    @BindView(R.id.textView_open_ym_card_step_two_identity_number)
    public TextView mTextViewIdentityNumber;
    @BindView(R.id.textView_open_ym_card_step_two_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_open_ym_card_step_two_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_open_ym_card_step_two_holding_watermark)
    public TextView mTextViewHoldingWatermark;

    @BindView(R.id.squareImageView_open_ym_card_step_two_positive_photo)
    public ProportionImageView mSquareImageViewPositivePhoto;
    @BindView(R.id.squareImageView_open_ym_card_step_two_back_photo)
    public ProportionImageView mSquareImageViewBackPhoto;
    @BindView(R.id.squareImageView_open_ym_card_step_two_holding_photo)
    public ProportionImageView mSquareImageViewHoldingPhoto;
    @BindView(R.id.imageView_open_ym_card_step_two_signature)
    public ProportionImageView mPiv;
    @BindView(R.id.textView_open_ym_card_step_two_read_again)
    public TextView mTextViewReadAgain;
    @BindView(R.id.progressBar_open_ym_card_step_two)
    public ProgressBar mProgressBarAudit;
    @BindView(R.id.textView_open_ym_card_step_two_audit_state)
    public TextView mTextViewAuditState;
    @BindView(R.id.textView_open_ym_card_step_two_audit_reason)
    public TextView mTextViewAuditReason;
    @BindView(R.id.textView_open_ym_card_step_two_signature_notice)
    public TextView mTextViewSignNotice;
    @BindView(R.id.checkbox_open_ym_card_step_two_agreement)
    public CheckBox mCheckBox;
    /**
     * Set in bindViews and released in onDestroyView.
     */
    public Unbinder mUnBinder;
    /**
     * Created on first use and then reused, so its click listener can always dismiss this same
     * instance.
     */
    public Dialog mDialogReadCardFail;
    public Dialog mDialogSignature;
    /**
     * Assigned only when the signature dialog's confirm button is pressed, so clearUi checks it
     * for null before clearing it.
     */
    public SignatureView mSignatureView;

    /**
     * A field initializer runs in the constructor, so the handler already exists when setPresenter
     * passes it to the presenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_ym_card_step_two;
    }

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initViews() {
        // A signature flag of "0" hides the signature preview. It becomes visible again only when
        // a signature is confirmed in the dialog.
        if("0".equals(mPresenter.getSignatureFlag())) {
            mPiv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must be prepared before readIdentity runs. The read-again click passes
        // true instead of false.
        preparePresenter();

        mPresenter.readIdentity(false);
    }

    @Override
    public void setPresenter(OpenYMCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The presenter posts its results to this handler. Without this call, none of the on*
        // methods would ever run.
        mPresenter.setHandler(mHandler);
    }

    /**
     * Handles message 512. It fills the three identity fields and puts the audit line into its
     * in-progress look, which onAuditResult later replaces.
     */
    private void onFillIdentity() {
        mTextViewIdentityName.setText(mPresenter.getCustomerName());
        mTextViewIdentityAddress.setText(mPresenter.getCustomerAddress());
        mTextViewIdentityNumber.setText(mPresenter.getIdentityNumber());
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
    }

    private void onFillPositivePhoto() {
        // Acts only when the presenter reports the photo as uploaded. Progress 1 is the value
        // onViewClicked treats as "open preview instead of camera".
        if(!mPresenter.isPhotoUploaded())
            return;
        showToast(R.string.positive_photo_has_been_deleted);
        mSquareImageViewPositivePhoto.setProgress(1);
        checkCanBeUploaded();
    }

    private void onFillBackPhoto() {
        // Same pattern as the positive photo, but gated on isSignatureUploaded.
        if(!mPresenter.isSignatureUploaded())
            return;
        showToast(R.string.back_photo_has_been_deleted);
        mSquareImageViewBackPhoto.setProgress(1);
        checkCanBeUploaded();
    }

    private void onFillHoldingPhoto() {
        // Same pattern for the holding photo, gated on hasHoldingPhoto.
        if(!mPresenter.hasHoldingPhoto())
            return;
        showToast(R.string.holding_photo_has_been_deleted);
        mSquareImageViewHoldingPhoto.setProgress(1);
        checkCanBeUploaded();
    }

    private void onAuditResult(AheadAuditRespEntity data) {
        // A flag of "1" is a pass. Only the pass branch re-checks the button; a failure shows the
        // description text as the reason.
        if ("1".equals(data.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            checkCanBeUploaded();
        } else {
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(data.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden on both outcomes.
        mProgressBarAudit.setVisibility(View.GONE);
    }

    private void showReadCardFailDialog() {
        if(mDialogReadCardFail == null) {
            mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert, getString(R.string.read_card_fail_dialog), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogReadCardFail.dismiss();
                }
            });
        }
        mDialogReadCardFail.show();
    }

    private void showSignatureDialog() {
        // Built once and reused. The three listeners are passed in the order clear, cancel,
        // confirm.
        if(mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new View.OnClickListener() {
                // Clears the signature pad
                @Override
                public void onClick(View v) {
                    if(mDialogSignature != null) {
                        ((SignatureView) ButterKnife.findById(mDialogSignature, R.id.signatureView_dialog_signature)).clear();
                    }
                }
            }, new View.OnClickListener() {
                // Cancels signing; unchecks the agreement when no signature was taken
                @Override
                public void onClick(View v) {
                    mDialogSignature.dismiss();
                    // If the signature preview is hidden, the agreement box is unchecked. That
                    // fires onChecked(false), which dismisses again and re-evaluates the button.
                    if(mPiv.getVisibility() != View.VISIBLE)
                        mCheckBox.setChecked(false);
                }
            }, new View.OnClickListener() {
                // Confirms the signature and uploads it
                @Override
                public void onClick(View v) {
                    if(mDialogSignature != null) {
                        mSignatureView = ButterKnife.findById(mDialogSignature, R.id.signatureView_dialog_signature);
                        // getTouched rejects an empty pad. A confirmed signature is shown in mPiv
                        // and uploaded as type 3, and its result comes back as message 518 or 519.
                        if(mSignatureView.getTouched()) {
                            mPiv.setVisibility(View.VISIBLE);
                            mPiv.setImageBitmap(mSignatureView.getBitmap());
                            mPresenter.uploadPhoto(3, mSignatureView.getBitmap());
                            mSignatureView.setVisibility(View.VISIBLE);
                            mDialogSignature.dismiss();
                        } else {
                            showToast(R.string.you_have_not_written_your_signature_yet);
                        }
                    }
                }
            });
        }

        // The check avoids calling show twice when both the checkbox and the preview tap open the
        // dialog.
        if(!mDialogSignature.isShowing())
            mDialogSignature.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled result is ignored, so the tiles keep whatever state they had.
        if(resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // Compresses the file the camera saved. On success the tile shows the bitmap at
                // progress 0 while the upload, type 0, is in flight. On failure it falls back to a
                // placeholder drawable.
                mPresenter.compressBitmap(PhotoHolder.getFrontDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if(isSuccess) {
                            mSquareImageViewPositivePhoto.setImageBitmap(bitmap);
                            mSquareImageViewPositivePhoto.setProgress(0);
                            mPresenter.uploadPhoto(0, bitmap);
                        } else {
                            mSquareImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_BACK_PHOTO:
                // The camera and preview use kinds 1 to 3, while uploads use 0 to 2. The back
                // photo is camera kind 2 but upload type 1.
                mPresenter.compressBitmap(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if(isSuccess) {
                            mSquareImageViewBackPhoto.setImageBitmap(bitmap);
                            mSquareImageViewBackPhoto.setProgress(0);
                            mPresenter.uploadPhoto(1, bitmap);
                        } else {
                            mSquareImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                        }
                    }
                });
                break;
            case REQUEST_CODE_TAKE_HAND_PHOTO:
                mPresenter.compressBitmap(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if(isSuccess) {
                            mSquareImageViewHoldingPhoto.setImageBitmap(bitmap);
                            mSquareImageViewHoldingPhoto.setProgress(0);
                            mPresenter.uploadPhoto(2, bitmap);
                        } else {
                            mSquareImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                        }
                    }
                });
                break;
            case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                // A preview that returns data means a retake. The camera is started with the take
                // code, so its result runs through the compression cases above.
                if(resultData == null)
                    return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 1), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                break;
            case REQUEST_CODE_SHOW_BACK_PHOTO:
                if(resultData == null)
                    return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 2), REQUEST_CODE_TAKE_BACK_PHOTO);
                break;
            case REQUEST_CODE_SHOW_HAND_PHOTO:
                if(resultData == null)
                    return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.squareImageView_open_ym_card_step_two_positive_photo, R.id.squareImageView_open_ym_card_step_two_back_photo,
            R.id.squareImageView_open_ym_card_step_two_holding_photo, R.id.textView_open_ym_card_step_two_read_again,
            R.id.imageView_open_ym_card_step_two_signature, R.id.textView_open_ym_card_step_two_signature_content,
            R.id.button_open_ym_card_step_two_next_step})
    public void onViewClicked(View view) {
        // ViewClickFilter drops rapid repeat taps before any screen is started.
        if(ViewClickFilter.isFastClick())
            return;
        Intent showPhotoIntent;
        int showPhotoRequestCode;
        ProportionImageView sharedView;
        Intent takePhotoIntent;
        int takePhotoRequestCode;
        switch (view.getId()) {
            case R.id.squareImageView_open_ym_card_step_two_positive_photo:
                // Progress exactly 1.0F means the upload finished, so the tile opens the preview.
                // Any other value, such as 0, -1 or a reset tile, goes to the camera.
                if(mSquareImageViewPositivePhoto.getProgress() == 1.0F) {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 1, false);
                    showPhotoRequestCode = REQUEST_CODE_SHOW_POSITIVE_PHOTO;
                    sharedView = mSquareImageViewPositivePhoto;
                } else {
                    // The photo is refused until the identity name has been filled by
                    // onFillIdentity. clearUi empties it again.
                    if(TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    takePhotoIntent = CameraActivity.createIntent(getContext(), 1);
                    takePhotoRequestCode = REQUEST_CODE_TAKE_POSITIVE_PHOTO;
                    startActivityForResult(takePhotoIntent, takePhotoRequestCode);
                    return;
                }
                break;
            case R.id.squareImageView_open_ym_card_step_two_back_photo:
                if(mSquareImageViewBackPhoto.getProgress() == 1.0F) {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 2, false);
                    showPhotoRequestCode = REQUEST_CODE_SHOW_BACK_PHOTO;
                    sharedView = mSquareImageViewBackPhoto;
                } else {
                    if(TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    takePhotoIntent = CameraActivity.createIntent(getContext(), 2);
                    takePhotoRequestCode = REQUEST_CODE_TAKE_BACK_PHOTO;
                    startActivityForResult(takePhotoIntent, takePhotoRequestCode);
                    return;
                }
                break;
            case R.id.squareImageView_open_ym_card_step_two_holding_photo:
                if(mSquareImageViewHoldingPhoto.getProgress() == 1.0F) {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 3, false);
                    showPhotoRequestCode = REQUEST_CODE_SHOW_HAND_PHOTO;
                    sharedView = mSquareImageViewHoldingPhoto;
                } else {
                    if(TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    takePhotoIntent = CameraActivity.createIntent(getContext(), 3);
                    takePhotoRequestCode = REQUEST_CODE_TAKE_HAND_PHOTO;
                    startActivityForResult(takePhotoIntent, takePhotoRequestCode);
                    return;
                }
                break;
            case R.id.textView_open_ym_card_step_two_read_again:
                // clearUi runs first so old photos, watermarks and audit text do not stay beside
                // the new identity read.
                clearUi();
                mPresenter.readIdentity(true);
                return;
            case R.id.imageView_open_ym_card_step_two_signature:
                showSignatureDialog();
                return;
            case R.id.textView_open_ym_card_step_two_signature_content:
                // Opens the contract page in the in-app web screen with the service contract
                // title.
                startActivity(CommonWebActivity.createIntent(getActivity(), getTag(), getString(R.string.service_contract), "https://sales.example/agreement/service-contract.html", true));
                return;
            case R.id.button_open_ym_card_step_two_next_step:
                // A face compare type of "1" moves to step 2 and restarts liveness. Any other
                // value, including null, moves to step 4.
                if("1".equals(mPresenter.getFaceCompareType())) {
                    mPresenter.setCurrentStep(2);
                    mPresenter.restartLiveness();
                } else {
                    mPresenter.setCurrentStep(4);
                }
                return;
            default:
                return;
        }
        // Only the three preview branches reach this line, and each assigns the intent, request
        // code and shared view. The tile is used as the shared element for the named transition.
        startActivityForResult(showPhotoIntent, showPhotoRequestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedView, getString(R.string.transition_show_photo)).toBundle());
    }

    @OnCheckedChanged(R.id.checkbox_open_ym_card_step_two_agreement)
    public void onChecked(boolean checked) {
        // "1": a signature is required
        if("1".equals(mPresenter.getSignatureFlag())) {
            if(checked) {
                showSignatureDialog();
            } else {
                mDialogSignature.dismiss();
            }
        }
        // Runs whatever the flag is, because the checkbox state is part of the readiness rule.
        checkCanBeUploaded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the presenter to restart liveness whenever this fragment is destroyed.
        mPresenter.restartLiveness();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog so it does not stay on screen after the views are gone. Unbinding
        // then releases the bound view references.
        if (null != mDialogSignature) {
            mDialogSignature.dismiss();
        }
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All step state saved across recreation is kept by the presenter, not by the fragment.
        mPresenter.saveInstanceState(outState);
    }

    /**
     * Returns the screen to its state before a card read. Unchecking the box also fires
     * onChecked(false), and the next-step button is then disabled directly.
     */
    private void clearUi() {
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHoldingWatermark.setVisibility(View.GONE);
        mSquareImageViewPositivePhoto.reset();
        mSquareImageViewBackPhoto.reset();
        mSquareImageViewHoldingPhoto.reset();
        mSquareImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
        mSquareImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
        mSquareImageViewHoldingPhoto.setImageResource(R.drawable.id_photo05);
        mCheckBox.setChecked(false);
        mPiv.setVisibility(View.GONE);
        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);
        mTextViewIdentityAddress.setText("");
        mTextViewIdentityName.setText("");
        mTextViewIdentityNumber.setText("");
        mButtonNextStep.setEnabled(false);
        if(mSignatureView != null)
            mSignatureView.clear();
    }

    // type: 0 positive, 1 back, 2 holding photo, 3 signature
    private void onPhotoUploaded(int type) {
        // Types 0 to 2 mark the tile done and stamp a watermark from createWatermark. Type 3 marks
        // the signature instead.
        switch (type) {
            case 0:
                mSquareImageViewPositivePhoto.setProgress(1);
                mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
                mTextViewPositiveWatermark.setText(createWatermark());
                break;
            case 1:
                mSquareImageViewBackPhoto.setProgress(1);
                mTextViewBackWatermark.setVisibility(View.VISIBLE);
                mTextViewBackWatermark.setText(createWatermark());
                break;
            case 2:
                mSquareImageViewHoldingPhoto.setProgress(1);
                mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
                mTextViewHoldingWatermark.setText(createWatermark());
                break;
            case 3:
                // 4 is the exact value checkCanBeUploaded looks for on the signature preview.
                mPiv.setProgress(4);
                break;
        }
        checkCanBeUploaded();
    }

    private void onPhotoNotUploaded(int type) {
        switch (type) {
            case 0:
                // Progress -1 is not 1, so the next tap on the tile opens the camera again instead
                // of the preview.
                mSquareImageViewPositivePhoto.setProgress(-1);
                mTextViewPositiveWatermark.setVisibility(View.GONE);
                break;
            case 1:
                mSquareImageViewBackPhoto.setProgress(-1);
                mTextViewBackWatermark.setVisibility(View.GONE);
                break;
            case 2:
                mSquareImageViewHoldingPhoto.setProgress(-1);
                mTextViewHoldingWatermark.setVisibility(View.GONE);
                break;
            case 3:
                mPiv.setProgress(-1);
                break;
        }
        checkCanBeUploaded();
    }

    private void checkCanBeUploaded() {
        // Example: ready is true, the box is checked, the flag is "1" and mPiv progress is -1, so
        // the result is false. After message 518 with 3 sets progress 4, it becomes true. With a
        // flag of "0", the third clause is always true.
        boolean canBeUploaded = mPresenter.isReadyToSubmit()
                && mCheckBox.isChecked()
                && (!"1".equals(mPresenter.getSignatureFlag()) || mPiv.getProgress() == 4);
        mButtonNextStep.setEnabled(canBeUploaded);
    }

    private String createWatermark() {
        StringBuilder cache = new StringBuilder();
        // The order time is read as epoch milliseconds. A non-numeric or null string makes
        // Long.valueOf throw NumberFormatException, so the current time is used instead.
        String backgroundTimeString = mPresenter.getOrderTime();
        long backgroundTimeMillis;
        try {
            backgroundTimeMillis = Long.valueOf(backgroundTimeString);
        } catch (NumberFormatException nfe) {
            backgroundTimeMillis = System.currentTimeMillis();
        }
        // Builds three labelled lines separated by blank lines: the formatted time, the work
        // number, and a fixed closing phrase.
        cache.append("业务办理时间")
                .append(":")
                .append(Constant.Format.dateTimeFormat.format(new Date(backgroundTimeMillis)))
                .append("\n\n")
                .append("工号")
                .append(":")
                .append(mPresenter.getWorkNumber())
                .append("\n\n")
                .append("二次使用无效");
        return cache.toString();
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive.
     * Messages are dropped once the fragment is collected or its view is gone.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenYMCardStepTwoFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenYMCardStepTwoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            // After this call, get returns null and every later message is dropped.
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenYMCardStepTwoFragment fragment = fragmentRef.get();
            // getView is null after onDestroyView, when the bound views have been unbound and must
            // not be touched.
            if(fragment == null || fragment.getView() == null)
                return;

            // Each code maps to exactly one fragment method, and any code not listed is ignored.
            // Code 569 carries an AheadAuditRespEntity.
            switch (msg.what) {
                case 512:
                    fragment.onFillIdentity();
                    break;
                case 513:
                    fragment.onFillPositivePhoto();
                    break;
                case 514:
                    fragment.onFillBackPhoto();
                    break;
                case 515:
                    fragment.onFillHoldingPhoto();
                    break;
                case 569:
                    fragment.onAuditResult((AheadAuditRespEntity) msg.obj);
                    break;
                case 517:
                    fragment.showReadCardFailDialog();
                    break;
                case 518:
                    // msg.obj must be an Integer upload type (0 to 3). It is unboxed here, so any
                    // other object type throws ClassCastException.
                    fragment.onPhotoUploaded((int) msg.obj);
                    break;
                case 519:
                    fragment.onPhotoNotUploaded((int) msg.obj);
                    break;
            }
        }
    }
}
