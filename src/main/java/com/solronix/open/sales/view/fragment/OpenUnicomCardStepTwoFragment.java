/*
 * Runs the second step of a card-opening form. It starts an identity-card read through the
 * presenter, takes and uploads three ID photos and a handwritten signature, and collects a contact
 * phone, email and address. The presenter posts results back as SafeLifeCycleHandler messages,
 * which call the private onFill*, onPhoto* and onAuditResult methods; those update views and then
 * re-run checkCanBeUploaded, which enables the next-step button. The progress value on each
 * ProportionImageView is the shared completion state: 0 before an upload, 1 for an uploaded photo,
 * 4 for an uploaded signature and -1 on failure.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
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

/**
 * The bound views and dialogs are public because ReadCardFailClickListener and the three
 * Signature*ClickListener classes in this package read and change them directly through their
 * fragment field.
 */
public class OpenUnicomCardStepTwoFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {

    /**
     * The TAKE codes come back from CameraActivity and lead to compression and upload. The SHOW
     * codes come back from ShowPhotoActivity and, when a result with data arrives, relaunch the
     * camera for the same photo. The camera and preview use photo types 1, 2 and 4, while
     * uploadPhoto uses 0, 1 and 2, plus 3 for the signature.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;

    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;

    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;

    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;

    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;

    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;

    @BindView(R.id.relativeLayout_open_unicom_card_step_two_audit)
    public RelativeLayout mRelativeLayoutAudit;

    @BindView(R.id.squareImageView_open_unicom_card_step_two_fragment_positive_photo)
    public ProportionImageView mSquareImageViewPositivePhoto;

    @BindView(R.id.squareImageView_open_unicom_card_step_two_fragment_back_photo)
    public ProportionImageView mSquareImageViewBackPhoto;

    @BindView(R.id.squareImageView_open_unicom_card_step_two_fragment_holding_photo)
    public ProportionImageView mSquareImageViewHoldingPhoto;

    @BindView(R.id.button_open_unicom_card_step_two_fragment_next_step)
    public Button mButtonNextStep;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_positive_watermark)
    public TextView mTextViewPositiveWatermark;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_back_watermark)
    public TextView mTextViewBackWatermark;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_holding_watermark)
    public TextView mTextViewHoldingWatermark;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_read_again)
    public TextView mTextViewReadAgain;

    @BindView(R.id.editText_open_unicom_card_step_two_fragment_contact_phone)
    public EditText mEditTextContactPhone;

    @BindView(R.id.editText_open_unicom_card_step_two_fragment_email)
    public EditText mEditTextEmail;

    @BindView(R.id.editText_open_unicom_card_step_two_fragment_contact_address)
    public EditText mEditTextContactAddress;

    @BindView(R.id.textView_open_unicom_card_step_two_audit_state)
    public TextView mTextViewAuditState;

    @BindView(R.id.progressBar_open_unicom_card_step_two)
    public ProgressBar mProgressBarAudit;

    @BindView(R.id.imageView_open_unicom_card_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;

    @BindView(R.id.textView_open_unicom_card_step_two_audit_reason)
    public TextView mTextViewAuditReason;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_identity_name)
    public TextView mTextViewIdentityName;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_identity_address)
    public TextView mTextViewIdentityAddress;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_identity_number)
    public TextView mTextViewIdentityNumber;

    @BindView(R.id.imageView_open_unicom_card_step_two_fragment_identity_address_verify)
    public ImageView mImageViewAddressVerify;

    @BindView(R.id.imageView_open_unicom_card_step_two_fragment_contact_phone_verify)
    public ImageView mImageViewContactPhoneVerify;

    @BindView(R.id.imageView_open_unicom_card_step_two_fragment_contact_email_verify)
    public ImageView mImageViewContactEmailVerify;

    @BindView(R.id.checkbox_open_unicom_card_step_two_agreement)
    public CheckBox mCheckBox;

    @BindView(R.id.textView_open_unicom_card_step_two_signature_notice)
    public TextView mTextViewSignNotice;

    /**
     * Preview of the confirmed signature. checkCanBeUploaded requires its progress to be exactly
     * 4.0f, which only onPhotoUploaded(3) sets.
     */
    @BindView(R.id.imageView_open_unicom_card_step_two_signature)
    public ProportionImageView mPiv;

    @BindView(R.id.view_open_unicom_card_step_two_fragment_pass_num)
    public View mViewPassNum;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_pass_num)
    public TextView mTextViewPassNum;

    @BindView(R.id.linearLayout_open_unicom_card_step_two_fragment_pass_num)
    public LinearLayout mLayoutPassNum;

    @BindView(R.id.view_open_unicom_card_step_two_fragment_pass_card_no)
    public View mViewPassCardNo;

    @BindView(R.id.textView_open_unicom_card_step_two_fragment_pass_card_no)
    public TextView mTextViewPassCardNo;

    @BindView(R.id.linearLayout_open_unicom_card_step_two_fragment_pass_card_no)
    public LinearLayout mLayoutPassCardNo;
    @BindView(R.id.textView_open_unicom_card_step_two_user_notice)
    public TextView mTextViewUserNotice;
    /**
     * Released in onDestroyView, after the handler has been detached.
     */
    public Unbinder mUnBinder;

    /**
     * Created lazily by showSignatureDialog and then reused. The Clear, Cancel and Confirm
     * listeners look up the SignatureView inside it.
     */
    public Dialog mDialogSignature;

    public Dialog mDialogReadCardFail;

    /**
     * Assigned by SignatureConfirmClickListener when a signature is confirmed. It stays null until
     * then, which is why clearUi checks it.
     */
    public SignatureView mSignatureView;

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_two;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
        // onDestroyView clears the handler's weak reference, so a recreated view must point the
        // handler back at this fragment here, or every later message would be dropped.
        mHandler.fragmentRef = new WeakReference<>(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        // An identity read starts automatically only when the presenter's order state equals
        // "1001". This call passes false, while the read-again button passes true.
        if (TextUtils.equals(mPresenter.getOrderState(), "1001")) {
            mPresenter.startIdentityRead(false);
        }
    }

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Handing over mHandler lets the presenter post its read, upload and audit results to this
        // fragment. mHandler is a field initializer, so it already exists when this runs.
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void initViews() {
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the event, so the Enter key does nothing in the address
                // field. IME actions that arrive without a KeyEvent (event == null) are not
                // consumed.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        };
        mEditTextContactAddress.setOnEditorActionListener(onEditorActionListener);
        /**
         * 去除用户须知
         */
        if ("0".equals(mPresenter.getUserNoticeFlag())) {
            mTextViewUserNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview returns early, so the previous image and its progress stay
        // as they were.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                // Compresses the file the camera wrote. On success it shows the bitmap, sets
                // progress to 0 and uploads it as type 0; the upload outcome arrives later as
                // message 518 or 519. On failure the placeholder image is restored and no upload
                // starts.
                mPresenter.compressImageFile(PhotoHolder.getFrontDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean result, Bitmap bitmap) {
                        if (result) {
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
                mPresenter.compressImageFile(PhotoHolder.getBackDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean result, Bitmap bitmap) {
                        if (result) {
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
                mPresenter.compressImageFile(PhotoHolder.getHoldDir(), new BitmapCallback() {
                    @Override
                    public void callback(boolean result, Bitmap bitmap) {
                        if (result) {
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
                // When the preview returns OK with data, the front photo is retaken by reopening
                // the camera with type 1. The result then comes back as
                // REQUEST_CODE_TAKE_POSITIVE_PHOTO.
                if (data == null) return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 1),
                        REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                break;
            case REQUEST_CODE_SHOW_BACK_PHOTO:
                if (data == null) return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 2),
                        REQUEST_CODE_TAKE_BACK_PHOTO);
                break;
            case REQUEST_CODE_SHOW_HAND_PHOTO:
                if (data == null) return;
                startActivityForResult(CameraActivity.createIntent(getContext(), 4),
                        REQUEST_CODE_TAKE_HAND_PHOTO);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.squareImageView_open_unicom_card_step_two_fragment_positive_photo,
        R.id.squareImageView_open_unicom_card_step_two_fragment_back_photo,
        R.id.squareImageView_open_unicom_card_step_two_fragment_holding_photo,
        R.id.textView_open_unicom_card_step_two_fragment_read_again,
        R.id.button_open_unicom_card_step_two_fragment_next_step,
        R.id.imageView_open_unicom_card_step_two_signature,
        R.id.textView_open_unicom_card_step_two_signature_content,
        R.id.textView_open_unicom_card_step_two_privacy_policy,
        R.id.textView_open_unicom_card_step_two_user_notice})
    public void onViewClicked(View view) {

        // Taps that come too soon after the previous one are ignored for every view handled here.
        if (ViewClickFilter.isFastClick()) return;

        Intent intent;
        switch (view.getId()) {
            case R.id.squareImageView_open_unicom_card_step_two_fragment_positive_photo:
                // Progress of exactly 1.0f means the photo is uploaded or was restored by
                // onFillPositivePhoto, so a tap opens the full-size preview with a shared-element
                // transition. Any other value (0, -1 or unset) goes to the camera instead.
                if (mSquareImageViewPositivePhoto.getProgress() == 1.0f) {
                    ActivityOptionsCompat optionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewPositivePhoto,
                            getString(R.string.transition_show_photo));
                    // 显示大图
                    intent =
                        ShowPhotoActivity.createIntent(getContext(), 1, false);
                    startActivityForResult(intent, REQUEST_CODE_SHOW_POSITIVE_PHOTO, optionsCompat.toBundle());
                } else {
                    // An empty name means no identity card has been read yet, or clearUi has just
                    // wiped it. Photos are refused until the read succeeds.
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    // 进行拍照
                    intent = CameraActivity.createIntent(getContext(), 1);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                }
                break;
            case R.id.squareImageView_open_unicom_card_step_two_fragment_back_photo:
                if (mSquareImageViewBackPhoto.getProgress() == 1.0f) {
                    ActivityOptionsCompat optionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewBackPhoto,
                            getString(R.string.transition_show_photo));
                    // 显示大图
                    intent = ShowPhotoActivity.createIntent(getContext(), 2, false);
                    startActivityForResult(intent, REQUEST_CODE_SHOW_BACK_PHOTO, optionsCompat.toBundle());
                } else {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    // 进行拍照
                    intent = CameraActivity.createIntent(getContext(), 2);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                }
                break;
            case R.id.squareImageView_open_unicom_card_step_two_fragment_holding_photo:
                if (mSquareImageViewHoldingPhoto.getProgress() == 1.0f) {
                    ActivityOptionsCompat optionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewHoldingPhoto,
                            getString(R.string.transition_show_photo));
                    // 显示大图
                    intent = ShowPhotoActivity.createIntent(getContext(), 4, false);
                    startActivityForResult(intent, REQUEST_CODE_SHOW_HAND_PHOTO, optionsCompat.toBundle());
                } else {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        return;
                    }
                    // 进行拍照
                    intent = CameraActivity.createIntent(getContext(), 4);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                }
                break;
            // Everything is cleared before the new read so that photos, signature, contact fields
            // and audit state from the previous card cannot carry over to the new identity.
            case R.id.textView_open_unicom_card_step_two_fragment_read_again:
                // 清除UI内容
                clearUi();
                // 重新读取身份证信息
                mPresenter.startIdentityRead(true);
                break;
            case R.id.button_open_unicom_card_step_two_fragment_next_step:
                // A contact phone equal to the presenter's phone number is rejected, and nothing
                // is saved.
                if (TextUtils.equals(mPresenter.getPhoneNumber(), mEditTextContactPhone.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.contact_number_must_not_be_this_number, Toast.LENGTH_SHORT)
                        .show();
                    return;
                }

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Contact fields are saved before setStep(2) and skipStep move the flow on, so the
                // next step sees the entered values.
                mPresenter.saveOrderInfo(mEditTextContactPhone.getText().toString(),
                    mEditTextEmail.getText().toString(),
                    mEditTextContactAddress.getText().toString());
                mPresenter.setStep(2);
                mPresenter.skipStep();
                break;
            case R.id.imageView_open_unicom_card_step_two_signature:
                showSignatureDialog();
                break;
            case R.id.textView_open_unicom_card_step_two_signature_content:
                // The agreement, privacy policy and user notice links each open a fixed page in
                // CommonWebActivity, passing this fragment's tag and a title string.
                startActivity(CommonWebActivity.createIntent(getActivity(), getTag(), getString(R.string.unicom_agreement_title), "https://docs.example/agreement/network-agreement.html", true));
                break;
            case R.id.textView_open_unicom_card_step_two_privacy_policy:
                startActivity(CommonWebActivity.createIntent(getActivity(), getTag(), getString(R.string.privacy_policy_title), "https://docs.example/privacy-policy.html", true));
                break;
            case R.id.textView_open_unicom_card_step_two_user_notice:
                startActivity(CommonWebActivity.createIntent(getActivity(), getTag(), getString(R.string.user_notice_title), "https://notice.example/pages/user-notice.html", true));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    @OnTextChanged({R.id.editText_open_unicom_card_step_two_fragment_contact_address,
        R.id.editText_open_unicom_card_step_two_fragment_contact_phone, R.id.editText_open_unicom_card_step_two_fragment_email})
    public void afterTextChanged(Editable editable) {
        // One handler is bound to all three fields, so any edit rechecks all of them. The markers
        // use the same limits as checkCanBeUploaded: an address under 6 characters, a phone under
        // 7 or an empty email shows a marker. For example, a 6-digit phone shows the marker and
        // keeps the button disabled; a 7-digit one clears it.
        if (mEditTextContactAddress.length() < 6) mImageViewAddressVerify.setVisibility(View.VISIBLE);
        else mImageViewAddressVerify.setVisibility(View.INVISIBLE);
        if (mEditTextContactPhone.length() < 7) mImageViewContactPhoneVerify.setVisibility(View.VISIBLE);
        else mImageViewContactPhoneVerify.setVisibility(View.INVISIBLE);
        if (mEditTextEmail.length() == 0) mImageViewContactEmailVerify.setVisibility(View.VISIBLE);
        else mImageViewContactEmailVerify.setVisibility(View.INVISIBLE);
        checkCanBeUploaded();
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.checkbox_open_unicom_card_step_two_agreement)
    public void onChecked(boolean checked) {
        // Checking the agreement opens the signature dialog, and unchecking dismisses it.
        // SignatureCancelClickListener unchecks the box again if no signature preview is visible.
        if (checked) {
            showSignatureDialog();
        } else {
            mDialogSignature.dismiss();
        }
        checkCanBeUploaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the bundle; this fragment stores nothing itself.
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.skipStep();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The weak reference is cleared first so that messages arriving after the view is gone are
        // dropped rather than touching unbound views. The signature dialog is closed and the views
        // are unbound last.
        mHandler.clearFragment();
        if (mDialogSignature != null) {
            mDialogSignature.dismiss();
        }
        mUnBinder.unbind();
    }

    private void checkCanBeUploaded() {
        // The button is enabled only when all of these hold: the presenter reports everything
        // submitted, the phone has at least 7 characters, the email is non-empty, the address has
        // at least 6 characters, the signature progress is 4.0f and the agreement is checked. Any
        // missing condition disables it.
        if (mPresenter.isAllSubmitted() && mEditTextContactPhone.getText().length() > 6 &&
            mEditTextEmail.getText().length() > 0 && mEditTextContactAddress.getText().length() >= 6 &&
            mPiv.getProgress() == 4.0f &&
                mCheckBox.isChecked()) {
            mButtonNextStep.setEnabled(true);
        } else {
            mButtonNextStep.setEnabled(false);
        }
    }

    /**
     * The setText("") and setChecked(false) calls fire afterTextChanged and, when the box was
     * checked, onChecked, so those listeners run during the reset. The button is disabled at the
     * end regardless of what they decided.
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
        mSquareImageViewHoldingPhoto.setImageResource(R.drawable.id_photo03);
        mCheckBox.setChecked(false);
        mPiv.setVisibility(View.GONE);

        mEditTextContactPhone.setText("");
        mEditTextEmail.setText("");
        mEditTextContactAddress.setText("");

        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);

        mTextViewIdentityAddress.setText("");
        mTextViewIdentityName.setText("");
        mTextViewIdentityNumber.setText("");

        mTextViewPassNum.setText("");
        mTextViewPassCardNo.setText("");

        mButtonNextStep.setEnabled(false);
        if (mSignatureView != null) {
            mSignatureView.clear();
        }
    }

    private void showReadCardFailDialog() {
       // The failure dialog is built once and reused for later read failures.
       if (mDialogReadCardFail == null) {
           mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(),
                   R.layout.layout_dialog_alert, getString(R.string.read_card_fail_dialog),
                   new ReadCardFailClickListener(this));
       }
       mDialogReadCardFail.show();
    }

    private void showSignatureDialog() {
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new SignatureClearClickListener(this),
                    new SignatureCancelClickListener(this),
                    new SignatureConfirmClickListener(this));
        }
        // The checkbox and the signature image can both request the dialog, so it is shown only if
        // it is not already on screen.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    private void onFillIdentity() {
        mTextViewIdentityName.setText(mPresenter.getName());
        mTextViewIdentityAddress.setText(mPresenter.getAddress());
        mTextViewIdentityNumber.setText(mPresenter.getIdNumber());
        // The pass number and pass card rows, with their divider views, are shown only when the
        // presenter has a non-empty pass number. Otherwise all four are hidden, so rows from an
        // earlier read do not stay visible.
        if (!TextUtils.isEmpty(mPresenter.getPassNumber())) {
            mViewPassNum.setVisibility(View.VISIBLE);
            mViewPassCardNo.setVisibility(View.VISIBLE);
            mLayoutPassCardNo.setVisibility(View.VISIBLE);
            mLayoutPassNum.setVisibility(View.VISIBLE);

            mTextViewPassNum.setText(mPresenter.getPassNumber());
            mTextViewPassCardNo.setText(mPresenter.getPassCardNumber());
        } else {
            mViewPassNum.setVisibility(View.GONE);
            mViewPassCardNo.setVisibility(View.GONE);
            mLayoutPassCardNo.setVisibility(View.GONE);
            mLayoutPassNum.setVisibility(View.GONE);
        }
        // Filling the identity fields marks the audit as in progress. onAuditResult, reached by
        // message 577, later replaces the text and hides the progress bar.
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
    }

    /**
     * Image types 0, 1 and 2 are the front, back and holding photos; each gets progress 1 and a
     * fresh watermark. Type 3 is the signature, which gets progress 4 instead and no watermark,
     * matching the 4.0f checked by checkCanBeUploaded.
     */
    private void onPhotoUploaded(int imageType) {
        if (imageType == 0) {
            mSquareImageViewPositivePhoto.setProgress(1);
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
            mTextViewPositiveWatermark.setText(createWatermark());
        } else if (imageType == 1) {
            mSquareImageViewBackPhoto.setProgress(1);
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
            mTextViewBackWatermark.setText(createWatermark());
        } else if (imageType == 2) {
            mSquareImageViewHoldingPhoto.setProgress(1);
            mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
            mTextViewHoldingWatermark.setText(createWatermark());
        } else if (imageType == 3) {
            mPiv.setProgress(4);
        }
        checkCanBeUploaded();
    }

    /**
     * Progress -1 on failure is neither 1 nor 4. A tap therefore goes back to the camera, or for
     * the signature the dialog, and the next-step button stays disabled.
     */
    private void onPhotoNotUploaded(int imageType) {
        if (imageType == 0) {
            mSquareImageViewPositivePhoto.setProgress(-1);
            mTextViewPositiveWatermark.setVisibility(View.GONE);
        } else if (imageType == 1) {
            mSquareImageViewBackPhoto.setProgress(-1);
            mTextViewBackWatermark.setVisibility(View.GONE);
        } else if (imageType == 2) {
            mSquareImageViewHoldingPhoto.setProgress(-1);
            mTextViewHoldingWatermark.setVisibility(View.GONE);
        } else if (imageType == 3) {
            mPiv.setProgress(-1);
        }
        checkCanBeUploaded();
    }

    /**
     * The presenter's business time is read as epoch milliseconds. A non-numeric, empty or null
     * value throws NumberFormatException, and the current time is used instead. The text has three
     * parts separated by blank lines: the formatted business time, the job number and a note that
     * a second use is invalid.
     */
    private String createWatermark() {
        StringBuilder stringBuilder = new StringBuilder();
        String timeStrMill = mPresenter.getBusinessTime();
        long time;
        try {
            time = Long.valueOf(timeStrMill);
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        stringBuilder.append("业务办理时间:").append(Constant.Format.dateTimeFormat.format(new Date(time))).append
                ("\n\n").append("工号:").append(mPresenter.getJobNumber()).append("\n\n").append("二次使用无效");
        return stringBuilder.toString();
    }

    private void onFillBackPhoto() {
        // Used when the presenter already holds this photo. It only sets progress to 1, so taps
        // open the preview and the photo counts as complete; it does not set an image or a
        // watermark.
        if (!mPresenter.hasBackPhoto()) return;
        mSquareImageViewBackPhoto.setProgress(1);
        checkCanBeUploaded();
    }
    
    private void onFillHoldingPhoto() {
        if (!mPresenter.hasHoldingPhoto()) return;
        mSquareImageViewHoldingPhoto.setProgress(1);
        checkCanBeUploaded();
    }
    
    private void onFillPositivePhoto() {
        if (!mPresenter.hasPositivePhoto()) return;
        mSquareImageViewPositivePhoto.setProgress(1);
        checkCanBeUploaded();
    }
    
    private void onAuditResult(AheadAuditRespEntity aheadAuditRespEntity) {
        // Only the flag "1" counts as success, and only that branch re-runs checkCanBeUploaded.
        // Any other value, including null, shows the not-passed state in red with the response
        // description. The progress bar is hidden in both cases.
        if ("1".equals(aheadAuditRespEntity.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            checkCanBeUploaded();
        } else {
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(aheadAuditRespEntity.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        mProgressBarAudit.setVisibility(View.GONE);
    }

    /**
     * Holds the fragment only through a WeakReference. A message handled after clearFragment, or
     * after the fragment has been collected, is silently dropped.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<OpenUnicomCardStepTwoFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepTwoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepTwoFragment fragment = fragmentRef.get();
            if (fragment == null) return;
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
                case 518:
                    // For 518 and 519, msg.obj must be the Integer image type (0 to 3) that was
                    // passed to uploadPhoto; the cast unboxes it. For 577 it must be an
                    // AheadAuditRespEntity.
                    fragment.onPhotoUploaded((int) msg.obj);
                    break;
                case 519:
                    fragment.onPhotoNotUploaded((int) msg.obj);
                    break;
                case 577:
                    fragment.onAuditResult((AheadAuditRespEntity) msg.obj);
                    break;
                case 517:
                    // 身份证读卡失败
                    fragment.showReadCardFailDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the fragment is being constructed, so setPresenter and bindViews can both rely
     * on it.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

}
