/*
 * Runs the second step of a supplementary-materials flow. It shows identity fields and an audit
 * state pushed by the presenter, collects three photos and an optional handwritten signature, and
 * enables the next-step button once its conditions hold. The presenter posts messages to
 * SafeLifeCycleHandler, which holds the fragment weakly and routes each message code to a private
 * UI update method. A photo goes from the camera to onActivityResult, then
 * presenter.compressImage, then uploadImage, and the upload outcome returns as a message that sets
 * the view's progress and watermark. checkCanBeUploaded is re-run after each such change so the
 * button follows the presenter's connection, the agreement checkbox and, when face checking is on,
 * the signature upload.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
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
 * 办理业务_补充资料认证_第二步：身份证图片采集
 */
public class AdditionalMaterialsStepTwoFragment extends AbsBaseFragment<AdditionalMaterialsContract.Presenter> {
    /**
     * TAKE codes start CameraActivity for one side and SHOW codes start ShowPhotoActivity. An OK
     * result from a SHOW request that carries data is turned into a new TAKE request for the same
     * side.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 0x101;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 0x102;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 0x103;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 0x104;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 0x105;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 0x106;
    @BindView(R.id.textView_additional_materials_step_two_identity_name)
    public TextView mTextViewIdentityName;
    @BindView(R.id.textView_additional_materials_step_two_identity_address)
    public TextView mTextViewIdentityAddress;
    @BindView(R.id.textView_additional_materials_step_two_identity_number)
    public TextView mTextViewIdentityNumber;
    @BindView(R.id.textView_additional_materials_step_two_identity_period)
    public TextView mTextViewPeriod;
    @BindView(R.id.textView_additional_materials_step_two_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_additional_materials_step_two_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_additional_materials_step_two_holding_watermark)
    public TextView mTextViewHoldingWatermark;
    @BindView(R.id.checkbox_additional_materials_step_two_agreement)
    public CheckBox mCheckBox;
    @BindView(R.id.imageView_additional_materials_step_two_signature)
    public ProportionImageView mPiv;
    @BindView(R.id.textView_additional_materials_step_two_audit_state)
    public TextView mTextViewAuditState;
    @BindView(R.id.imageView_additional_materials_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;
    @BindView(R.id.progressBar_additional_materials_step_two)
    public ProgressBar mProgressBarAudit;
    @BindView(R.id.textView_additional_materials_step_two_audit_reason)
    public TextView mTextViewAuditReason;
    @BindView(R.id.squareImageView_additional_materials_step_two_positive_photo)
    public ProportionImageView mSquareImageViewPositivePhoto;
    @BindView(R.id.squareImageView_additional_materials_step_two_back_photo)
    public ProportionImageView mSquareImageViewBackPhoto;
    @BindView(R.id.squareImageView_additional_materials_step_two_holding_photo)
    public ProportionImageView mSquareImageViewHoldingPhoto;
    @BindView(R.id.button_additional_materials_step_two_next_step)
    public Button mButtonNextStep;
    @BindView(R.id.textView_additional_materials_step_two_signature_notice)
    public TextView mTextViewSignNotice;
    /**
     * Created once in setPresenter and handed to the presenter, which posts UI updates through it.
     * onDestroyView detaches it from the fragment and drops its queued messages.
     */
    public SafeLifeCycleHandler mHandler;
    public Unbinder mUnBinder;
    /**
     * Built on the first showSignatureDialog call and reused after that. It is dismissed and
     * nulled in onDestroyView.
     */
    public Dialog mDialogSignature;
    /**
     * Assigned only when the user confirms a signature that was actually drawn, so clearUi can
     * wipe the pad later.
     */
    public SignatureView mSignatureView;

    /**
     * The no-argument super constructor binds the handler to the looper of the thread that creates
     * it, which is the thread calling setPresenter.
     */
    public static class SafeLifeCycleHandler extends Handler{
        /**
         * Weak, so a queued message cannot keep a destroyed fragment alive. bindViews installs a
         * fresh reference after releaseFragment has cleared it.
         */
        public WeakReference<AdditionalMaterialsStepTwoFragment> fragmentRef;
        public SafeLifeCycleHandler(AdditionalMaterialsStepTwoFragment fragment){
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Only drops the fragment reference. onDestroyView removes pending messages separately.
         */
        public void releaseFragment(){
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            final AdditionalMaterialsStepTwoFragment fragment = fragmentRef.get();
            // Once the reference is released or collected, incoming messages are ignored.
            if (fragment == null) return;
            // Codes not listed here are ignored. msg.obj must match the cast used in each case, or
            // handling throws ClassCastException.
            switch (msg.what) {
                case 770:
                    fragment.onFillIdentity();
                    break;
                case 776:
                    fragment.onAuditResult((AheadAuditRespEntity) msg.obj);
                    break;
                case 772:
                    // obj is the photo index passed to uploadImage: 0, 1 or 2 for the photos and 3
                    // for the signature.
                    fragment.onPhotoUploaded((Integer) msg.obj);
                    break;
                case 773:
                    fragment.onPhotoNotUploaded((Integer) msg.obj);
                    break;
            }
        }
    }

    @Override
    public void preparePresenter() {
        // The base class prepares the presenter first. The handler made in setPresenter is then
        // rebound to it.
        super.preparePresenter();
        mPresenter.bindHandler(mHandler);
    }

    @Override
    public void setPresenter(AdditionalMaterialsContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Reusing an existing handler keeps the presenter posting to the same queue when
        // setPresenter runs again.
        if (mHandler == null) {
            mHandler = new SafeLifeCycleHandler(this);
        }
        presenter.bindHandler(mHandler);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_additional_materials_step_two;
    }

    @Override
    public void bindViews(View mRootView) {
        mUnBinder = ButterKnife.bind(this, mRootView);
        // Restores the link that releaseFragment cleared when the previous view was destroyed, so
        // messages reach this view again.
        if (mHandler != null) mHandler.fragmentRef = new WeakReference<>(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The device starts not ready. Only the read-again click sets it to true.
        mPresenter.setDeviceReady(false);
    }

    @Override
    public void initViews() {
        // With face checking off, the signature preview stays hidden and checkCanBeUploaded skips
        // the signature requirement.
        if (!mPresenter.isFaceChecked()) mPiv.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.checkbox_additional_materials_step_two_agreement)
    public void onChecked(boolean isChecked) {
        // With face checking on, checking the box opens the signature pad and unchecking it closes
        // the pad. The dialog's second listener may uncheck the box again.
        if (mPresenter.isFaceChecked()) {
            if (isChecked) {
                showSignatureDialog();
            } else {
                mDialogSignature.dismiss();
            }
        }
        checkCanBeUploaded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
        mHandler.releaseFragment();
        // A null token removes every pending callback and message, so none reach the released
        // view.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialogSignature != null) {
            mDialogSignature.dismiss();
            mDialogSignature = null;
        }
        mSignatureView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        // Cancelled results are ignored, and the photo views keep whatever state they had.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    // The captured file is compressed first. On success the bitmap is shown, its
                    // progress is set to 0 while the upload runs, and index 0 is uploaded. The
                    // result message then uses that index to pick this view.
                    mPresenter.compressImage(PhotoHolder.getFrontDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewPositivePhoto.setImageBitmap(bitmap);
                                mSquareImageViewPositivePhoto.setProgress(0);
                                mPresenter.uploadImage(0, bitmap);
                            } else {
                                // 图片异常，恢复默认
                                mSquareImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    // Same path as the front photo, using the back photo file and upload index 1.
                    mPresenter.compressImage(PhotoHolder.getBackDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewBackPhoto.setImageBitmap(bitmap);
                                mSquareImageViewBackPhoto.setProgress(0);
                                mPresenter.uploadImage(1, bitmap);
                            } else {
                                // 图片异常，恢复默认
                                mSquareImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    // Same path again, using the holding photo file and upload index 2.
                    mPresenter.compressImage(PhotoHolder.getHoldDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewHoldingPhoto.setImageBitmap(bitmap);
                                mSquareImageViewHoldingPhoto.setProgress(0);
                                mPresenter.uploadImage(2, bitmap);
                            } else {
                                // 图片异常，恢复默认
                                mSquareImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    // A null result means nothing is retaken. Otherwise the camera reopens for the
                    // same side, and its result takes the TAKE branch above.
                    if (data == null) return;
                    // Camera types 1, 2 and 3 map to upload indexes 0, 1 and 2 in this fragment.
                    intent = CameraActivity.createIntent(getContext(), 1);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    if (data == null) return;
                    intent = CameraActivity.createIntent(getContext(), 2);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                    break;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    if (data == null) return;
                    intent = CameraActivity.createIntent(getContext(), 3);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                    break;
            }
        }
    }

    @OnClick({R.id.squareImageView_additional_materials_step_two_positive_photo, R.id.squareImageView_additional_materials_step_two_back_photo,
            R.id.squareImageView_additional_materials_step_two_holding_photo, R.id.textView_additional_materials_step_two_read_again,
            R.id.button_additional_materials_step_two_next_step, R.id.imageView_additional_materials_step_two_signature,
            R.id.textView_additional_materials_step_two_signature_content})
    public void onViewClicked(View view) {
        // A click arriving too soon after the previous one is dropped.
        if(ViewClickFilter.isFastClick()) return;
        Intent intent;
        ActivityOptionsCompat options;
        switch (view.getId()) {
            case R.id.squareImageView_additional_materials_step_two_positive_photo:
                // Progress is exactly 1 only after onPhotoUploaded. For example, 0 (upload
                // running) or -1 (failed) opens the camera again, while 1 opens the photo viewer.
                if (mSquareImageViewPositivePhoto.getProgress() != 1.f) {
                    // No photo can be taken until onFillIdentity has filled the name field.
                    // clearUi empties it again.
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first2);
                        return;
                    }
                    intent = CameraActivity.createIntent(getContext(), 1);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else {
                    intent = ShowPhotoActivity.createIntent(getContext(), 1, false);
                    // Animates the thumbnail into the viewer as a shared element, matched by the
                    // transition name string.
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewPositivePhoto, getString(R.string.transition_show_photo));
                    startActivityForResult(intent, REQUEST_CODE_SHOW_POSITIVE_PHOTO, options.toBundle());
                }
                break;
            case R.id.squareImageView_additional_materials_step_two_back_photo:
                if (mSquareImageViewBackPhoto.getProgress() != 1.f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first2);
                        return;
                    }
                    intent = CameraActivity.createIntent(getContext(), 2);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_BACK_PHOTO);
                } else {
                    intent = ShowPhotoActivity.createIntent(getContext(), 2, false);
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewBackPhoto, getString(R.string.transition_show_photo));
                    startActivityForResult(intent, REQUEST_CODE_SHOW_BACK_PHOTO, options.toBundle());
                }
                break;
            case R.id.squareImageView_additional_materials_step_two_holding_photo:
                if (mSquareImageViewHoldingPhoto.getProgress() != 1.f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first2);
                        return;
                    }
                    intent = CameraActivity.createIntent(getContext(), 3);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_HAND_PHOTO);
                } else {
                    intent = ShowPhotoActivity.createIntent(getContext(), 3, false);
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewHoldingPhoto, getString(R.string.transition_show_photo));
                    startActivityForResult(intent, REQUEST_CODE_SHOW_HAND_PHOTO, options.toBundle());
                }
                break;
            case R.id.textView_additional_materials_step_two_read_again:
                // The form is reset before the device is marked ready, so fresh identity data
                // fills an empty form.
                clearUi();
                mPresenter.setDeviceReady(true);
                break;
            case R.id.button_additional_materials_step_two_next_step:
                // A passed audit moves to step index 2. Otherwise the presenter retries.
                if (mPresenter.isAuditPassed()) {
                    mPresenter.goToStep(2);
                } else {
                    mPresenter.retry();
                }
                break;
            case R.id.imageView_additional_materials_step_two_signature:
                showSignatureDialog();
                break;
            case R.id.textView_additional_materials_step_two_signature_content:
                // Opens the agreement page in a web activity under the presenter's tag.
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.unicom_agreement_title), "https://docs.example/agreement/unicom-rwxy.html", true));
                break;
            default:
                break;
        }
    }

    /**
     * Returns every field, watermark, photo, the signature preview and the audit area to their
     * initial state, disables the button and restarts face checking. Unchecking a checked box
     * fires onChecked, which closes the signature dialog when face checking is on.
     */
    private void clearUi() {
        mTextViewIdentityName.setText("");
        mTextViewIdentityAddress.setText("");
        mTextViewIdentityNumber.setText("");
        mTextViewPeriod.setText("");
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHoldingWatermark.setVisibility(View.GONE);
        // reset runs before the placeholder images are set, so a later photo click sees progress
        // other than 1 and opens the camera.
        mSquareImageViewPositivePhoto.reset();
        mSquareImageViewBackPhoto.reset();
        mSquareImageViewHoldingPhoto.reset();
        mSquareImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
        mSquareImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
        mSquareImageViewHoldingPhoto.setImageResource(R.drawable.id_photo05);
        mPiv.reset();
        mCheckBox.setChecked(false);
        mPiv.setVisibility(View.GONE);
        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);
        mButtonNextStep.setEnabled(false);
        // Called after the views are reset, so presenter results arrive into a blank form.
        mPresenter.startFaceCheck();
        // The pad exists only after a confirmed signature. Clearing it stops an old drawing from
        // showing when the reused dialog opens again.
        if (mSignatureView != null) {
            mSignatureView.clear();
        }
    }

    /**
     * Fills the four fields from the presenter getters as the code calls them, then shows the
     * auditing state in blue with the spinner. The result arrives later through message 776.
     */
    private void onFillIdentity() {
        mTextViewIdentityName.setText(mPresenter.getOrderId());
        mTextViewIdentityAddress.setText(mPresenter.getDeviceId());
        mTextViewIdentityNumber.setText(mPresenter.getPhone());
        mTextViewPeriod.setText(mPresenter.getIdNumber());
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
        checkCanBeUploaded();
    }

    /**
     * 审核结果
     */
    private void onAuditResult(AheadAuditRespEntity aheadAuditRespEntity) {
        // "1".equals also covers a null flag. Any other value, including null, takes the
        // not-passed branch and shows the reply's description.
        if ("1".equals(aheadAuditRespEntity.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            // Only the pass branch re-checks the button. The shown conditions do not read the
            // audit result.
            checkCanBeUploaded();
        } else {
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(aheadAuditRespEntity.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        // The spinner is hidden whatever the outcome.
        mProgressBarAudit.setVisibility(View.GONE);
    }

    /**
     * 图片上传成功
     */
    private void onPhotoUploaded(int photoType) {
        // Indexes 0 to 2 mark a photo as uploaded (progress 1) and stamp it with a watermark.
        // Index 3 sets the signature preview to 4, the value checkCanBeUploaded requires. Other
        // indexes only re-check the button.
        switch (photoType) {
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
                break;
            default:
                break;
        }
        checkCanBeUploaded();
    }

    /**
     * 图片上传失败
     */
    private void onPhotoNotUploaded(int photoType) {
        // -1 marks a failed upload. Because it differs from 1, the next click on that photo opens
        // the camera instead of the viewer.
        switch (photoType) {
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
                break;
            default:
                break;
        }
        checkCanBeUploaded();
    }

    private void checkCanBeUploaded() {
        // Example: connected, box checked and face checking off enables the button. With face
        // checking on, the signature preview must also be at 4, so a signature still uploading (or
        // at -1 after failure) keeps it disabled.
        mButtonNextStep.setEnabled(mPresenter.isConnected2()
                && mCheckBox.isChecked()
                && (!mPresenter.isFaceChecked() || mPiv.getProgress() == 4));
    }

    private String createWatermark() {
        // Built when the upload succeeds. It joins the current time, formatted by the shared
        // formatter, with the presenter token, separating the labelled parts with blank lines.
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date())
                + "\n\n工号:" + mPresenter.getToken() + "\n\n二次使用无效";
    }

    /**
     * 展示签名板
     */
    private void showSignatureDialog() {
        // The three listeners are passed in order: the first clears the pad, the second closes the
        // dialog, the third confirms the signature. The dialog is built only once, so later calls
        // reuse these listeners.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 过滤重复点击
                    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                        // All three buttons write the same shared last-click time, so a press on
                        // any one blocks quick presses on the others.
                        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                        try {
                            if (mDialogSignature != null) {
                                ((SignatureView) ButterKnife.findById(mDialogSignature, R.id.signatureView_dialog_signature)).clear();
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
                    // 过滤重复点击
                    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                        try {
                            mDialogSignature.dismiss();
                            // With no signature preview shown, closing the dialog also unchecks
                            // the agreement. That fires onChecked, whose dismiss targets an
                            // already closed dialog.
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
                    // 过滤重复点击
                    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                        try {
                            if (mDialogSignature != null) {
                                // Kept in a field so clearUi can wipe the pad later.
                                mSignatureView = (SignatureView) ButterKnife.findById(mDialogSignature, R.id.signatureView_dialog_signature);
                                // An untouched pad gets a toast and the dialog stays open.
                                if (mSignatureView.getTouched()) {
                                    mPiv.setVisibility(View.VISIBLE);
                                    mPiv.setImageBitmap(mSignatureView.getBitmap());
                                    mTextViewSignNotice.setVisibility(View.VISIBLE);
                                    // Upload index 3. The reply sets the preview to 4 on success
                                    // or -1 on failure, and then the button is re-checked.
                                    mPresenter.uploadImage(3, mSignatureView.getBitmap());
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
        // Avoids calling show on a dialog that is already open, for example when both the checkbox
        // and the preview image trigger this method.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }
}
