/*
 * Drives the second step of card activation: it shows the identity data the presenter supplies,
 * collects three ID photos and, when a device is connected, a handwritten signature, then enables
 * the next-step button once the presenter's state allows it. Photos come back from CameraActivity,
 * are compressed and uploaded through the presenter, and each upload's outcome returns as a
 * Message to SafeLifeCycleHandler. The handler dispatches each message code to a UI method, and
 * most of those methods end in checkCanBeUploaded. setPresenter must run before the presenter
 * posts anything, since that is where the handler is bound. The handler's fragment reference is
 * cleared in onDestroyView and set again in bindViews.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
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
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.view.CameraActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.ShowPhotoActivity;
import com.solronix.open.sales.widget.ProportionImageView;
import com.solronix.open.sales.widget.SignatureView;
import com.zxy.tiny.callback.BitmapCallback;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 功能：开卡第二步
 */

public class CardActivationStepTwoFragment extends AbsBaseFragment<CardActivationContract.Presenter> {

    /**
     * Codes 257 to 259 start CameraActivity with modes 1, 2 and 3 for front, back and holding
     * photos. Codes 260 to 262 open ShowPhotoActivity, and an OK result that carries data there
     * starts the camera again for the same photo.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * destroyed fragment alive; handleMessage simply returns once the reference is empty.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<CardActivationStepTwoFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepTwoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Called from onDestroyView, so messages arriving while no view exists are dropped until
         * bindViews installs a fresh reference.
         */
        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            CardActivationStepTwoFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // Codes 518 and 519 carry the upload index (0 front, 1 back, 2 holding, 3 signature)
            // as a boxed Integer in obj, and 577 carries the audit entity; any other code is
            // ignored.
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
                case 519:
                    // The cast unboxes msg.obj, so the sender must put an Integer there; a null
                    // obj would throw here.
                    fragment.onPhotoNotUploaded((int) msg.obj);
                    break;
                case 518:
                    fragment.onPhotoUploaded((int) msg.obj);
                    break;
                case 517:
                    fragment.showReadCardFailDialog();
                    break;
                case 577:
                    fragment.onAuditResult((AheadAuditRespEntity) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created during field initialisation, so it already exists when setPresenter passes it to the
     * presenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in bindViews.
     */
    public Unbinder mUnBinder;

    /**
     * Both dialogs are built lazily on first use and then reused; the signature dialog is
     * dismissed in onDestroyView.
     */
    public Dialog mDialogReadCardFail;
    public Dialog mDialogSignature;

    /**
     * Assigned only when a touched signature is confirmed in the dialog; clearUi clears it if it
     * has been set.
     */
    public SignatureView mSignatureView;

    @BindView(R.id.textView_card_activation_step_two_positive_watermark)
    public TextView mTextViewPositiveWatermark;

    @BindView(R.id.squareImageView_card_activation_step_two_positive_photo)
    public ProportionImageView mSquareImageViewPositivePhoto;

    @BindView(R.id.textView_card_activation_step_two_back_watermark)
    public TextView mTextViewBackWatermark;

    @BindView(R.id.squareImageView_card_activation_step_two_back_photo)
    public ProportionImageView mSquareImageViewBackPhoto;

    @BindView(R.id.textView_card_activation_step_two_holding_watermark)
    public TextView mTextViewHoldingWatermark;

    @BindView(R.id.squareImageView_card_activation_step_two_holding_photo)
    public ProportionImageView mSquareImageViewHoldingPhoto;

    @BindView(R.id.checkbox_card_activation_step_two_agreement)
    public CheckBox mCheckBox;

    /**
     * Shows the confirmed signature. Its progress becomes 4 when the signature upload succeeds and
     * -1 when it fails, and checkCanBeUploaded reads it whenever a device is connected.
     */
    @BindView(R.id.imageView_card_activation_step_two_signature)
    public ProportionImageView mPiv;

    @BindView(R.id.textView_card_activation_step_two_signature_notice)
    public TextView mTextViewSignNotice;

    @BindView(R.id.textView_card_activation_step_two_audit_state)
    public TextView mTextViewAuditState;

    @BindView(R.id.imageView_card_activation_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;

    @BindView(R.id.progressBar_card_activation_step_two)
    public ProgressBar mProgressBarAudit;

    @BindView(R.id.textView_card_activation_step_two_audit_reason)
    public TextView mTextViewAuditReason;

    @BindView(R.id.textView_card_activation_step_two_read_again)
    public TextView mTextViewReadAgain;

    @BindView(R.id.textView_card_activation_step_two_identity_name)
    public TextView mTextViewIdentityName;

    @BindView(R.id.textView_card_activation_step_two_identity_address)
    public TextView mTextViewIdentityAddress;

    @BindView(R.id.textView_card_activation_step_two_identity_number)
    public TextView mTextViewIdentityNumber;

    @BindView(R.id.relativeLayout_card_activation_step_two_audit)
    public RelativeLayout mRelativeLayoutAudit;
    @BindView(R.id.button_card_activation_step_two_next_step)
    public Button mButtonNextStep;

    /**
     * The signature flow applies only when the presenter reports a connected device: checking the
     * box opens the signature dialog and unchecking it closes the dialog. The button state is
     * recomputed in every case, because the checkbox is one of its conditions.
     */
    @OnCheckedChanged(R.id.checkbox_card_activation_step_two_agreement)
    public void onChecked(boolean checked) {
        if (mPresenter.isDeviceConnected()) {
            if (checked) {
                showSignatureDialog();
            } else if (null != mDialogSignature) {
                mDialogSignature.dismiss();
            }
        }
        checkCanBeUploaded();
    }

    @OnClick({R.id.textView_card_activation_step_two_signature_content,
              R.id.imageView_card_activation_step_two_signature,
              R.id.squareImageView_card_activation_step_two_positive_photo,
              R.id.squareImageView_card_activation_step_two_back_photo,
              R.id.button_card_activation_step_two_next_step,
              R.id.squareImageView_card_activation_step_two_holding_photo,
              R.id.textView_card_activation_step_two_read_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_card_activation_step_two_signature_content:
                // Opens the service contract page in CommonWebActivity, passing this fragment's
                // tag and the contract title.
                startActivity(CommonWebActivity.createIntent(getActivity(),
                                                             this.getTag(),
                                                             getString(R.string.service_contract),
                                                             "https://portal.example/agreement/service.html",
                                                             true));
                break;
            case R.id.imageView_card_activation_step_two_signature:
                showSignatureDialog();
                break;
            case R.id.squareImageView_card_activation_step_two_positive_photo:
                // Progress 1 means the photo is done, set either by onPhotoUploaded or by
                // onFillPositivePhoto. A tap then previews it with a shared-element transition;
                // otherwise it starts the camera.
                if (mSquareImageViewPositivePhoto.getProgress() == 1) {
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 1,
                                                                          false),
                                           REQUEST_CODE_SHOW_POSITIVE_PHOTO,
                                           ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                   getActivity(),
                                                   mSquareImageViewPositivePhoto,
                                                   getString(R.string.transition_show_photo))
                                                   .toBundle());
                } else {
                    // An empty name means no card has been read yet (for example right after
                    // clearUi), so photos are refused until onFillIdentity fills the identity
                    // fields.
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                    } else {
                        // The camera mode here is 1, while the matching upload index is 0; the
                        // back and holding photos keep the same offset (2 to 1, 3 to 2).
                        startActivityForResult(
                                CameraActivity.createIntent(getContext(), 1),
                                REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    }
                }
                break;
            case R.id.squareImageView_card_activation_step_two_back_photo:
                if (mSquareImageViewBackPhoto.getProgress() == 1) {
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 2,
                                                                          false),
                                           REQUEST_CODE_SHOW_BACK_PHOTO,
                                           ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                   getActivity(),
                                                   mSquareImageViewBackPhoto,
                                                   getString(R.string.transition_show_photo))
                                                   .toBundle());
                } else {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                    } else {
                        startActivityForResult(
                                CameraActivity.createIntent(getContext(), 2),
                                REQUEST_CODE_TAKE_BACK_PHOTO);
                    }
                }
                break;
            case R.id.squareImageView_card_activation_step_two_holding_photo:
                if (mSquareImageViewHoldingPhoto.getProgress() == 1) {
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 3,
                                                                          false),
                                           REQUEST_CODE_SHOW_HAND_PHOTO,
                                           ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                   getActivity(),
                                                   mSquareImageViewHoldingPhoto,
                                                   getString(R.string.transition_show_photo))
                                                   .toBundle());
                } else {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                    } else {
                        startActivityForResult(
                                CameraActivity.createIntent(getContext(), 3),
                                REQUEST_CODE_TAKE_HAND_PHOTO);
                    }
                }
                break;
            case R.id.button_card_activation_step_two_next_step:
                // When the presenter's address text is exactly "1", the flow moves to step 2 and
                // the presenter is paused; any other value moves to step 4.
                if("1".equals(mPresenter.getAddressText())){
                    mPresenter.setCurrentStep(2);
                    mPresenter.onPause();
                }else{
                    mPresenter.setCurrentStep(4);
                }
                break;
            case R.id.textView_card_activation_step_two_read_again:
                // The UI is reset before loading is switched on again, so stale identity data and
                // photos cannot mix with the next read.
                clearUi();
                mPresenter.setLoading(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the screen to its state before a card read: placeholder images, hidden watermarks
     * and audit widgets, empty identity fields, a hidden signature preview and a disabled
     * next-step button.
     */
    private void clearUi() {
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHoldingWatermark.setVisibility(View.GONE);
        // reset runs before the placeholder images are set, so the photo views no longer report
        // progress 1 and a tap starts the camera again.
        mSquareImageViewPositivePhoto.reset();
        mSquareImageViewBackPhoto.reset();
        mSquareImageViewHoldingPhoto.reset();
        mSquareImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
        mSquareImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
        mSquareImageViewHoldingPhoto.setImageResource(R.drawable.id_photo05);
        // If the box was checked, this fires onChecked(false), which closes an open signature
        // dialog when a device is connected.
        mCheckBox.setChecked(false);
        mPiv.setVisibility(View.GONE);
        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);
        mTextViewIdentityAddress.setText("");
        mTextViewIdentityName.setText("");
        mTextViewIdentityNumber.setText("");
        // Disabled explicitly because checkCanBeUploaded only runs through onChecked when the
        // checkbox state actually changes.
        mButtonNextStep.setEnabled(false);
        if (null != mSignatureView) {
            mSignatureView.clear();
        }
    }

    /**
     * Handles code 513. It acts only when isPayRequired is true, then marks the front photo done
     * (progress 1) without a new upload and shows the toast. The back and holding variants below
     * follow the same pattern with their own presenter flags.
     */
    private void onFillPositivePhoto() {
        if (!mPresenter.isPayRequired()) {
            return;
        }
        showToast(R.string.positive_photo_has_been_deleted);
        mSquareImageViewPositivePhoto.setProgress(1);
        checkCanBeUploaded();
    }

    /**
     * Handles code 514, gated by isCheckedFlag; it marks the back photo done and recomputes the
     * button.
     */
    private void onFillBackPhoto() {
        if (!mPresenter.isCheckedFlag()) {
            return;
        }
        showToast(R.string.back_photo_has_been_deleted);
        mSquareImageViewBackPhoto.setProgress(1);
        checkCanBeUploaded();
    }

    /**
     * Handles code 515, gated by isReadyFlag; it marks the holding photo done and recomputes the
     * button.
     */
    private void onFillHoldingPhoto() {
        if (!mPresenter.isReadyFlag()) {
            return;
        }
        showToast(R.string.holding_photo_has_been_deleted);
        mSquareImageViewHoldingPhoto.setProgress(1);
        checkCanBeUploaded();
    }

    /**
     * Handles code 512. It copies three presenter values into the name, address and number fields
     * and shows the blue auditing state with the spinner, which stays visible until onAuditResult
     * hides it.
     */
    private void onFillIdentity() {
        mTextViewIdentityName.setText(mPresenter.getBankName());
        mTextViewIdentityAddress.setText(mPresenter.getPhoneNumberText());
        mTextViewIdentityNumber.setText(mPresenter.getSignatureText());
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
    }

    /**
     * Handles code 519. Progress -1 on index 0 to 2 makes the photo no longer count as done, so a
     * later tap opens the camera again instead of the preview. Index 3 marks the signature preview
     * as failed, and case 3 then reaches default, which only breaks.
     */
    private void onPhotoNotUploaded(int cropMode) {
        switch (cropMode) {
            case 0:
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
            default:
                break;
        }
        checkCanBeUploaded();
    }

    /**
     * Handles code 518. Indexes 0 to 2 mark the photo done and stamp a fresh watermark; index 3
     * sets the signature to 4. For example, a paid order with the box checked and a device
     * connected gets its button enabled only when the message with 3 arrives here.
     */
    private void onPhotoUploaded(int cropMode) {
        switch (cropMode) {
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
                mPiv.setProgress(4);
            default:
                break;
        }
        checkCanBeUploaded();
    }

    /**
     * Handles code 577. A flag of "1" shows the green success state and the tick and recomputes
     * the button. Any other flag, including null, shows the red failure state with the entity's
     * description, and the button is not recomputed on that path. The spinner is hidden either
     * way.
     */
    private void onAuditResult(AheadAuditRespEntity entity) {
        if ("1".equals(entity.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            checkCanBeUploaded();
        } else {
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(entity.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        mProgressBarAudit.setVisibility(View.GONE);
    }

    /**
     * Enabled only when the presenter reports the order paid and the agreement box is checked.
     * When a device is connected, the signature must also have finished uploading (progress 4).
     * Example: paid, checked and connected, but the signature progress is not 4, leaves the button
     * disabled; the same state with no device enables it.
     */
    private void checkCanBeUploaded() {
        mButtonNextStep.setEnabled(mPresenter.isPaid() && mCheckBox.isChecked() && (!mPresenter
                .isDeviceConnected() || mPiv.getProgress() == 4));
    }

    /**
     * The dialog is built once and shown again on every read failure reported by code 517.
     */
    private void showReadCardFailDialog() {
        if (null == mDialogReadCardFail) {
            mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(),
                                                              R.layout.layout_dialog_alert,
                                                              getString(R.string.read_card_fail_dialog),
                                                              new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      // ignore repeated clicks within the click interval
                                                                      if (SystemClock.elapsedRealtime()
                                                                              - FilterOnClickEvent.getLastClickTime()
                                                                              >= FilterOnClickEvent.getClickInterval()) {
                                                                          // The click time is recorded before dismissing, so a
                                                                          // second tap within the interval takes the filtered
                                                                          // branch and only logs.
                                                                          FilterOnClickEvent.setLastClickTime(
                                                                                  SystemClock.elapsedRealtime());
                                                                          try {
                                                                              // Any Throwable from dismissing is printed and
                                                                              // swallowed, so the click never crashes the screen.
                                                                              mDialogReadCardFail
                                                                                      .dismiss();
                                                                          } catch (Throwable e) {
                                                                              e.printStackTrace();
                                                                          }
                                                                      } else {
                                                                          Log.w("FilterOnClickEvent",
                                                                                "Duplicate clicks have been filtered");
                                                                      }
                                                                  }
                                                              });
        }
        mDialogReadCardFail.show();
    }

    /**
     * The three listeners are handed to DialogUtil in this order: the first clears the pad, the
     * second closes the dialog, and the third confirms the signature. Each one goes through the
     * same FilterOnClickEvent time check as the read-failure dialog.
     */
    private void showSignatureDialog() {
        if (null == mDialogSignature) {
            mDialogSignature = DialogUtil
                    .createSignatureDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                                    >= FilterOnClickEvent.getClickInterval()) {
                                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                                try {
                                    if (null != mDialogSignature) {
                                        // The pad is looked up from the dialog on each click, so
                                        // clearing works even before mSignatureView has ever been
                                        // assigned.
                                        SignatureView signatureView =
                                                ButterKnife.findById(mDialogSignature,
                                                                     R.id.signatureView_dialog_signature);
                                        signatureView.clear();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                                    >= FilterOnClickEvent.getClickInterval()) {
                                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                                try {
                                    mDialogSignature.dismiss();
                                    // When no signature has been confirmed, the preview is still
                                    // hidden, so closing also unchecks the agreement. That runs
                                    // onChecked and keeps the next-step button disabled.
                                    if (mPiv.getVisibility() != View.VISIBLE) {
                                        mCheckBox.setChecked(false);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                                    >= FilterOnClickEvent.getClickInterval()) {
                                FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                                try {
                                    if (null != mDialogSignature) {
                                        // Kept in the field so clearUi can later wipe the pad that
                                        // produced the current signature.
                                        mSignatureView =
                                                ButterKnife.findById(mDialogSignature,
                                                                     R.id.signatureView_dialog_signature);
                                        // An untouched pad is rejected with a toast and the dialog
                                        // stays open. A touched one shows its bitmap in the
                                        // preview and uploads it with index 3; the upload's result
                                        // returns as code 518 or 519.
                                        if (mSignatureView.getTouched()) {
                                            mPiv.setVisibility(View.VISIBLE);
                                            mPiv.setImageBitmap(mSignatureView.getBitmap());
                                            mPresenter.uploadPhotoFor(3,
                                                                      mSignatureView.getBitmap());
                                            mTextViewSignNotice.setVisibility(View.VISIBLE);
                                            mDialogSignature.dismiss();
                                        } else {
                                            showToast(R.string.you_have_not_written_your_signature_yet);
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
                            }
                        }
                    });
        }
        // The isShowing check stops repeated taps or checkbox changes from showing an already
        // visible dialog a second time.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    /**
     * Builds the watermark stamped on each uploaded photo. The time comes from the order id text
     * read as epoch milliseconds; when that text is not a number, for example "abc" or null,
     * Long.valueOf throws NumberFormatException and the current time is used instead.
     */
    private String createWatermark() {
        StringBuilder _sbf = new StringBuilder();
        String orderId = mPresenter.getOrderIdText();
        long datetime;
        try {
            datetime = Long.valueOf(orderId);
        } catch (NumberFormatException e) {
            datetime = System.currentTimeMillis();
        }
        // Three lines separated by blank lines: a labelled time formatted with
        // Constant.Format.dateTimeFormat, a labelled value from getBirthdayText, and a fixed final
        // line.
        return _sbf.append("业务办理时间:")
                   .append(Constant.Format.dateTimeFormat.format(new Date(datetime)))
                   .append("\n\n")
                   .append("工号:")
                   .append(mPresenter.getBirthdayText())
                   .append("\n\n")
                   .append("二次使用无效")
                   .toString();
    }

    @Override
    public void initViews() {

    }

    @Override
    public int initContentResId() {
        // Supplies the layout whose views bindViews binds.
        return R.layout.fragment_card_activation_step_two;
    }

    @Override
    public void bindViews(View contentView) {
        // Views are bound here, so any handler message that touches a view must arrive after this
        // call.
        mUnBinder = ButterKnife.bind(this, contentView);
        // onDestroyView cleared the old reference, so a recreated view needs a new one here or
        // every handler message would be dropped.
        mHandler.fragmentRef = new WeakReference<>(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter is prepared first because the token check below reads from it.
        preparePresenter();
        // Only the exact token "1001" turns loading off at start-up; any other value, including
        // null, leaves loading unchanged.
        if (TextUtils.equals(mPresenter.getTokenValue(), "1001")) {
            mPresenter.setLoading(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same bundle after the fragment's state has
        // been saved.
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment also pauses the presenter, the same call the next-step button
        // makes on the step 2 path.
        mPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is cleared before the views are unbound, so a message handled later returns
        // early instead of touching unbound views.
        mHandler.clearFragment();
        // The dialog is dismissed so it does not stay on screen after its fragment view is gone.
        if (null != mDialogSignature) {
            mDialogSignature.dismiss();
        }
        mUnBinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the photo view keeps whatever it showed
        // before.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    // The presenter compresses the file captured under PhotoHolder's front
                    // directory. On success the bitmap is shown, progress 0 marks the photo as
                    // pending, and it is uploaded with index 0. On failure only the placeholder
                    // image is restored.
                    mPresenter.compressFile(PhotoHolder.getFrontDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewPositivePhoto.setImageBitmap(bitmap);
                                // Progress 0 is neither 1 nor done, so a tap while the upload runs
                                // opens the camera, and the upload's result later moves the photo
                                // to 1 or -1.
                                mSquareImageViewPositivePhoto.setProgress(0);
                                mPresenter.uploadPhotoFor(0, bitmap);
                            } else {
                                mSquareImageViewPositivePhoto.setImageResource(R.drawable
                                                                                       .idphoto01);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    // Same flow as the front photo, using the back directory and upload index 1.
                    mPresenter.compressFile(PhotoHolder.getBackDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewBackPhoto.setImageBitmap(bitmap);
                                mSquareImageViewBackPhoto.setProgress(0);
                                mPresenter.uploadPhotoFor(1, bitmap);
                            } else {
                                mSquareImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    // Same flow, using the holding directory and upload index 2.
                    mPresenter.compressFile(PhotoHolder.getHoldDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewHoldingPhoto.setImageBitmap(bitmap);
                                mSquareImageViewHoldingPhoto.setProgress(0);
                                mPresenter.uploadPhotoFor(2, bitmap);
                            } else {
                                mSquareImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    // A preview closed with OK but without an intent does nothing; a non-null
                    // intent starts the camera again to retake the front photo.
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(
                            getContext(), 1),
                                           REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    // Same retake rule for the back photo.
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(
                            getContext(), 2),
                                           REQUEST_CODE_TAKE_BACK_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    // Same retake rule for the holding photo.
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(
                            getContext(), 3),
                                           REQUEST_CODE_TAKE_HAND_PHOTO);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setPresenter(CardActivationContract.Presenter presenter) {
        // The base class stores the presenter first, and only then is the handler handed over, so
        // the presenter can post result codes to this fragment from then on.
        super.setPresenter(presenter);
        mPresenter.bindHandler(mHandler);
    }
}
