/*
 * Drives the identity step of opening a card: it reads identity data through the presenter, lets
 * the user capture three identity photos and an optional handwritten signature, uploads them,
 * shows the audit outcome and enables the next-step button only when everything is ready. Work is
 * started through presenter calls, and results come back as messages to SafeLifeCycleHandler,
 * which setPresenter hands to the presenter and which calls the private fill, audit and
 * upload-result methods. Photo views keep their state in their progress value (1 done, 0 pending,
 * -1 failed), and checkCanBeUploaded is rerun after each change that can affect readiness.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solronix.open.sales.contract.OpenCardContract;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 开卡引导（身份信息）
 */

public class OpenCardStepTwoFragment extends AbsBaseFragment<OpenCardContract.Presenter> {
    /**
     * Codes 0x101 to 0x103 start CameraActivity for the front, back and holding photos and lead to
     * compression and upload; 0x104 to 0x106 open ShowPhotoActivity for a photo already done, and
     * an OK result with data from it restarts the matching camera.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 0x101;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 0x102;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 0x103;
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 0x104;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 0x105;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 0x106;
    @BindView(R.id.view_open_card_step_two_fragment_pass_num)
    public View            mViewPassNum;
    @BindView(R.id.view_open_card_step_two_fragment_pass_card_no)
    public View            mViewPassCardNo;
    /**
     * Created with the fragment and passed to the presenter in setPresenter; it holds this
     * fragment only weakly, so queued messages do not keep it alive.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);
    @BindView(R.id.squareImageView_open_card_step_two_fragment_positive_photo)
    public ProportionImageView mSquareImageViewPositivePhoto;
    @BindView(R.id.squareImageView_open_card_step_two_fragment_back_photo)
    public ProportionImageView mSquareImageViewBackPhoto;
    @BindView(R.id.squareImageView_open_card_step_two_fragment_holding_photo)
    public ProportionImageView mSquareImageViewHoldingPhoto;
    @BindView(R.id.textView_open_card_step_two_fragment_read_again)
    public TextView mTextViewReadAgain;
    @BindView(R.id.textView_open_card_step_two_fragment_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_open_card_step_two_fragment_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_open_card_step_two_fragment_holding_watermark)
    public TextView mTextViewHoldingWatermark;
    @BindView(R.id.textView_open_card_step_two_fragment_identity_name)
    public TextView mTextViewIdentityName;
    @BindView(R.id.textView_open_card_step_two_fragment_identity_number)
    public TextView mTextViewIdentityNumber;
    @BindView(R.id.textView_open_card_step_two_fragment_identity_address)
    public TextView mTextViewIdentityAddress;
    @BindView(R.id.linearLayout_open_card_step_two_fragment_pass_num)
    public LinearLayout mLayoutPassNum;
    @BindView(R.id.textView_open_card_step_two_fragment_pass_num)
    public TextView mTextViewPassNum;
    @BindView(R.id.linearLayout_open_card_step_two_fragment_pass_card_no)
    public LinearLayout mLayoutPassCardNo;
    @BindView(R.id.textView_open_card_step_two_fragment_pass_card_no)
    public TextView mTextViewPassCardNo;
    @BindView(R.id.checkbox_open_card_step_two_agreement)
    public CheckBox    mCheckBox;
    @BindView(R.id.textView_open_card_step_two_signature_notice)
    public TextView    mTextViewSignNotice;
    @BindView(R.id.imageView_open_card_step_two_signature)
    public ProportionImageView mPiv;
    @BindView(R.id.textView_open_card_step_two_audit_state)
    public TextView mTextViewAuditState;
    @BindView(R.id.progressBar_open_card_step_two)
    public ProgressBar mProgressBarAudit;
    @BindView(R.id.imageView_open_card_step_two_audit_success)
    public ImageView mImageViewAuditSuccess;
    @BindView(R.id.relativeLayout_open_card_step_two_audit)
    public RelativeLayout mRelativeLayoutAudit;
    @BindView(R.id.button_open_card_step_two_fragment_next_step)
    public Button      mButtonNextStep;
    @BindView(R.id.textView_open_card_step_two_audit_reason)
    public TextView mTextViewAuditReason;
    /**
     * Created on first use by showSignatureDialog and then reused; dismissed in onDestroyView.
     */
    @Nullable
    public Dialog mDialogSignature;
    /**
     * Created on first use by showReadCardFailDialog; its button listener dismisses it.
     */
    @Nullable
    public Dialog mDialogReadCardFail;
    /**
     * Assigned only by the apply-signature listener; clearUi clears it when set.
     */
    @Nullable
    public SignatureView mSignatureView;
    public Unbinder mUnBinder;

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_two;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must be prepared before its state is queried below.
        preparePresenter();
        // Identity reading starts automatically only when the service state is "1001"; the
        // read-again link starts it with true instead of false.
        if (TextUtils.equals(mPresenter.getServiceState(), "1001")) {
            mPresenter.startIdentityRead(false);
        }
    }

    @Override
    public void initViews() {
        // The signature image is hidden when the presenter's show-sign value is "0";
        // checkCanBeUploaded only requires a signature when that value is "1".
        if ("0".equals(mPresenter.getIsShowSign())) {
            mPiv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activity results are ignored, leaving the photo views as they were.
        if (resultCode == Activity.RESULT_OK) {
            File photoDir;
            BitmapCallback callback;
            switch (requestCode) {
                // Camera results pick a source directory and a callback, then fall out of the
                // switch to compressFile; e.g. REQUEST_CODE_TAKE_BACK_PHOTO compresses from
                // PhotoHolder.getBackDir and on success shows the bitmap, sets progress 0
                // (pending) and uploads it as type 1.
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    photoDir = PhotoHolder.getFrontDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewPositivePhoto.setImageBitmap(bitmap);
                                mSquareImageViewPositivePhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(0, bitmap);
                            } else {
                                // A failed compression puts the placeholder back and starts no
                                // upload.
                                mSquareImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                            }
                        }
                    };
                    break;
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    photoDir = PhotoHolder.getBackDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewBackPhoto.setImageBitmap(bitmap);
                                mSquareImageViewBackPhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(1, bitmap);
                            } else {
                                mSquareImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                            }
                        }
                    };
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    photoDir = PhotoHolder.getHoldDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mSquareImageViewHoldingPhoto.setImageBitmap(bitmap);
                                mSquareImageViewHoldingPhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(2, bitmap);
                            } else {
                                mSquareImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                            }
                        }
                    };
                    break;
                // Preview results never reach compressFile: they return here, and an OK result
                // with data means the user chose to retake, so the camera is launched again with
                // the matching camera type (1 front, 2 back, 3 holding).
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 1), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    return;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 2), REQUEST_CODE_TAKE_BACK_PHOTO);
                    return;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    if (null == data) {
                        return;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                    return;
                // Every case that does not assign photoDir and callback returns, which is what
                // lets compressFile below use them.
                default:
                    return;
            }
            mPresenter.compressFile(photoDir, callback);
        }
    }

    @OnCheckedChanged(R.id.checkbox_open_card_step_two_agreement)
    public void onChecked(boolean isChecked) {
        if ("1".equals(mPresenter.getIsShowSign())) {
            if (isChecked) {
                showSignatureDialog();
            } else {
                mDialogSignature.dismiss();
            }
        }
        checkCanBeUploaded();
    }

    @OnClick({R.id.button_open_card_step_two_fragment_next_step,
            R.id.squareImageView_open_card_step_two_fragment_positive_photo,
            R.id.squareImageView_open_card_step_two_fragment_back_photo,
            R.id.squareImageView_open_card_step_two_fragment_holding_photo,
            R.id.textView_open_card_step_two_fragment_read_again,
            R.id.imageView_open_card_step_two_signature,
            R.id.textView_open_card_step_two_signature_content})
    public void onViewClicked(View view) {
        // Rapid repeat taps are dropped by ViewClickFilter, a separate filter from the one the
        // dialog listeners use.
        if (ViewClickFilter.isFastClick()) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.button_open_card_step_two_fragment_next_step:
                // Living check "1" or "3" sends the flow to step 2 and also calls onBackPressed on
                // the presenter; any other value goes to step 4.
                if ("1".equals(mPresenter.getLivingCheck()) || "3".equals(mPresenter.getLivingCheck())) {
                    mPresenter.goToStep(2);
                    mPresenter.onBackPressed();
                } else {
                    mPresenter.goToStep(4);
                }
                break;
            case R.id.squareImageView_open_card_step_two_fragment_positive_photo:
                // Progress 1.0 means the photo is done, so a tap previews it; otherwise a tap
                // takes a new photo, but only once the identity name field, which onFillIdentity
                // fills after a read, is non-empty.
                if (mSquareImageViewPositivePhoto.getProgress() != 1.0f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        break;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 1), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else {
                    // The preview opens with a shared-element transition from this thumbnail, and
                    // its result comes back as REQUEST_CODE_SHOW_POSITIVE_PHOTO.
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 1, false), REQUEST_CODE_SHOW_POSITIVE_PHOTO,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewPositivePhoto,
                                    getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.squareImageView_open_card_step_two_fragment_back_photo:
                if (mSquareImageViewBackPhoto.getProgress() != 1.0f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        break;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 2), REQUEST_CODE_TAKE_BACK_PHOTO);
                } else {
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 2, false), REQUEST_CODE_SHOW_BACK_PHOTO,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewBackPhoto,
                                    getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.squareImageView_open_card_step_two_fragment_holding_photo:
                if (mSquareImageViewHoldingPhoto.getProgress() != 1.0f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first);
                        break;
                    }
                    startActivityForResult(CameraActivity.createIntent(getContext(), 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                } else {
                    startActivityForResult(ShowPhotoActivity.createIntent(getContext(), 3, false), REQUEST_CODE_SHOW_HAND_PHOTO,
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSquareImageViewHoldingPhoto,
                                    getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.textView_open_card_step_two_fragment_read_again:
                // The UI is reset before the new read so stale identity data, photos and audit
                // state cannot mix with the new read's results.
                clearUi();
                mPresenter.startIdentityRead(true);
                break;
            case R.id.imageView_open_card_step_two_signature:
                showSignatureDialog();
                break;
            case R.id.textView_open_card_step_two_signature_content:
                // Opens the service contract text in CommonWebActivity, titled with the
                // service_contract string.
                intent = CommonWebActivity.createIntent(getActivity(), getTag(),
                        getString(R.string.service_contract), "https://sales.example/agreement/service.html", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the signature dialog window from outliving the fragment's view.
        if (null != mDialogSignature) {
            mDialogSignature.dismiss();
        }
        // After unbind the bound views are no longer usable; SafeLifeCycleHandler drops messages
        // once getView() is null, so late results do not reach them.
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter persist its own state alongside the fragment's.
        mPresenter.saveInstanceState(outState);
    }

    /**
     * 清空界面函数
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
        // If the box was checked this fires onChecked, which with signing on dismisses the
        // signature dialog and rechecks the button.
        mCheckBox.setChecked(false);
        mPiv.setVisibility(View.GONE);
        mTextViewAuditState.setText("");
        mImageViewAuditSuccess.setVisibility(View.GONE);
        mProgressBarAudit.setVisibility(View.GONE);
        mTextViewAuditReason.setVisibility(View.GONE);
        mTextViewIdentityAddress.setText("");
        mTextViewIdentityName.setText("");
        mTextViewIdentityNumber.setText("");
        mTextViewPassNum.setText("");
        mTextViewPassCardNo.setText("");
        // Disabled explicitly so the button is off even when onChecked did not fire because the
        // box was already unchecked.
        mButtonNextStep.setEnabled(false);
        if (mSignatureView != null) {
            mSignatureView.clear();
        }
    }


    /**
     * 显示读卡失败弹框
     */
    private void showReadCardFailDialog() {
        // Built once with OpenCardStepTwoFragment$1, whose click dismisses this dialog, and shown
        // again on later read failures.
        if (null == mDialogReadCardFail) {
            mDialogReadCardFail = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert,
                    getString(R.string.read_card_fail_dialog), new OpenCardStepTwoFragment$1(this));
        }
        mDialogReadCardFail.show();
    }

    /**
     * 显示手写签名窗口
     */
    private void showSignatureDialog() {
        if (null == mDialogSignature) {
            // The three listeners handle clear ($2), cancel with a possible uncheck ($3) and
            // apply-and-upload ($4), all behind the same click throttle.
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new OpenCardStepTwoFragment$2(this),
                    new OpenCardStepTwoFragment$3(this), new OpenCardStepTwoFragment$4(this));
        }
        // Checked so that tapping the signature image or the checkbox while the dialog is open
        // does not show it twice.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    @Override
    public void setPresenter(OpenCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The handler is handed over here, so presenter results can reach this fragment only after
        // setPresenter has run.
        mPresenter.setHandler(mHandler);
    }


    /**
     * 安全生命周期Handler
     */
    public static class SafeLifeCycleHandler extends Handler {

        /**
         * clearFragmentRef empties this reference, after which every message is dropped.
         */
        @NonNull
        public WeakReference<OpenCardStepTwoFragment> fragmentRef;

        /**
         * Uses Handler's no-argument constructor, which binds to the Looper of the thread creating
         * the fragment; handleMessage runs on that thread.
         */
        public SafeLifeCycleHandler(@NonNull OpenCardStepTwoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 清空持有的Fragment引用
         */
        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            //避免内存泄漏
            OpenCardStepTwoFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected, its reference is cleared or its
            // view is gone are dropped.
            if (null == fragment || fragment.getView() == null) {
                return;
            }
            // Codes map to UI updates: 512 identity fields, 513 to 515 the three stored photos,
            // 577 the audit result, 517 the read-fail dialog, 518 and 519 upload success or
            // failure. For 577 obj must be an AheadAuditRespEntity and for 518 and 519 a non-null
            // Integer photo type, or the cast throws.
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
                case 577:
                    fragment.onAuditResult((AheadAuditRespEntity) msg.obj);
                    break;
                case 517:
                    fragment.showReadCardFailDialog();
                    break;
                case 518:
                    fragment.onPhotoUploaded((int) msg.obj);
                    break;
                case 519:
                    fragment.onPhotoNotUploaded((int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 身份证审核结果
     */
    private void onAuditResult(@NonNull AheadAuditRespEntity result) {
        // Flag "1" is success: green state, success icon and a recheck of the button; any other
        // flag shows the red state with the description as the reason and leaves the button as it
        // was.
        if ("1".equals(result.getFlag())) {
            mTextViewAuditState.setText(R.string.audit_succeed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            mImageViewAuditSuccess.setVisibility(View.VISIBLE);
            this.checkCanBeUploaded();
        } else {
            mTextViewAuditState.setText(R.string.audit_not_passed);
            mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mTextViewAuditReason.setText(result.getDesc());
            mTextViewAuditReason.setVisibility(View.VISIBLE);
        }
        // The spinner shown by onFillIdentity is hidden whatever the outcome.
        mProgressBarAudit.setVisibility(View.GONE);
    }

    /**
     * 填充身份证信息
     */
    private void onFillIdentity() {
        mTextViewIdentityName.setText(mPresenter.getIdentityName());
        mTextViewIdentityAddress.setText(mPresenter.getIdentityAddress());
        mTextViewIdentityNumber.setText(mPresenter.getIdentityNumber());
        // The pass rows and their two divider views are shown only when the presenter has a
        // non-empty pass number.
        if (!TextUtils.isEmpty(mPresenter.getPassNumber())) {
            mViewPassNum.setVisibility(View.VISIBLE);
            mViewPassCardNo.setVisibility(View.VISIBLE);
            mLayoutPassCardNo.setVisibility(View.VISIBLE);
            mLayoutPassNum.setVisibility(View.VISIBLE);
            mTextViewPassNum.setText(mPresenter.getPassNumber());
            mTextViewPassCardNo.setText(mPresenter.getPassCardNo());
        } else {
            mViewPassNum.setVisibility(View.GONE);
            mViewPassCardNo.setVisibility(View.GONE);
            mLayoutPassCardNo.setVisibility(View.GONE);
            mLayoutPassNum.setVisibility(View.GONE);
        }
        // Filling identity data puts the screen into the auditing state; onAuditResult ends it.
        mTextViewAuditState.setText(R.string.auditing);
        mTextViewAuditState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        mProgressBarAudit.setVisibility(View.VISIBLE);
    }

    /**
     * 填充身份证正面照数据
     */
    private void onFillPositivePhoto() {
        // Acts only when the presenter already holds a front image; it then marks the view done
        // (1.0), so it counts as ready and a tap previews it.
        if (!mPresenter.hasPositiveImage()) {
            return;
        }
        showToast(R.string.positive_photo_has_been_deleted);
        mSquareImageViewPositivePhoto.setProgress(1.0f);
        checkCanBeUploaded();
    }

    /**
     * 填充身份证反面照数据
     */
    private void onFillBackPhoto() {
        if (!mPresenter.hasBackImage()) {
            return;
        }
        showToast(R.string.back_photo_has_been_deleted);
        mSquareImageViewBackPhoto.setProgress(1.0f);
        checkCanBeUploaded();
    }

    /**
     * 填充身份证手持照数据
     */
    private void onFillHoldingPhoto() {
        if (!mPresenter.hasHoldImage()) {
            return;
        }
        showToast(R.string.holding_photo_has_been_deleted);
        mSquareImageViewHoldingPhoto.setProgress(1.0f);
        checkCanBeUploaded();
    }

    /**
     * 检查是否可以进行下一步
     */
    @SuppressWarnings("PointlessBooleanExpression")
    private void checkCanBeUploaded() {
        // Enabled only when the presenter is ready, the agreement is checked, and either the
        // show-sign value is not "1" or the signature view has progress 4. E.g. with "1" and
        // progress 0 right after apply, the button stays off until onPhotoUploaded(3) sets 4; with
        // "0" the signature term always holds.
        mButtonNextStep.setEnabled(
                mPresenter.isReadyToSubmit()
                        && mCheckBox.isChecked()
                        && !("1".equals(mPresenter.getIsShowSign()) && mPiv.getProgress() != 4f));
    }

    /**
     * 图片上传成功
     *
     * @param photoType 0,1,2 对应身份证正面照，身份证反面照，手持身份证照，3 对应签名
     */
    private void onPhotoUploaded(int photoType) {
        // Photos are marked 1.0 (done) and get a watermark; the signature uses 4 instead, the
        // value checkCanBeUploaded looks for. Any other type changes nothing but the button
        // recheck.
        if (photoType == 0) {
            mSquareImageViewPositivePhoto.setProgress(1.0f);
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
            mTextViewPositiveWatermark.setText(createWatermark());
        } else if (photoType == 1) {
            mSquareImageViewBackPhoto.setProgress(1.0f);
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
            mTextViewBackWatermark.setText(createWatermark());
        } else if (photoType == 2) {
            mSquareImageViewHoldingPhoto.setProgress(1.0f);
            mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
            mTextViewHoldingWatermark.setText(createWatermark());
        } else if (photoType == 3) {
            mPiv.setProgress(4f);
        }
        checkCanBeUploaded();
    }

    /**
     * 图片上传失败
     *
     * @param photoType 0,1,2 对应身份证正面照，身份证反面照，手持身份证照，3 对应签名
     */
    private void onPhotoNotUploaded(int photoType) {
        // -1 marks failure: for photos it is not 1.0, so the next tap retakes instead of
        // previewing; for the signature it is not 4, so the button stays disabled when signing is
        // on.
        if (photoType == 0) {
            mSquareImageViewPositivePhoto.setProgress(-1.f);
            mTextViewPositiveWatermark.setVisibility(View.GONE);
        } else if (photoType == 1) {
            mSquareImageViewBackPhoto.setProgress(-1.f);
            mTextViewBackWatermark.setVisibility(View.GONE);
        } else if (photoType == 2) {
            mSquareImageViewHoldingPhoto.setProgress(-1.f);
            mTextViewHoldingWatermark.setVisibility(View.GONE);
        } else if (photoType == 3) {
            mPiv.setProgress(-1.f);
        }
        checkCanBeUploaded();
    }

    /**
     * 创建水印
     *
     * @return 水印字符串
     */
    private String createWatermark() {
        StringBuilder builder = new StringBuilder();
        // The order date is read as epoch milliseconds; a null or non-numeric value makes
        // Long.valueOf throw NumberFormatException, and the current time is used instead.
        String timeText = mPresenter.getOrderDate();
        long timeLong;
        try {
            timeLong = Long.valueOf(timeText);
        } catch (NumberFormatException e) {
            timeLong = System.currentTimeMillis();
        }
        // Three lines separated by blank lines: the formatted handling time, the stored device id,
        // and a fixed notice text.
        builder.append("业务办理时间:")
                .append(Constant.Format.dateTimeFormat.format(new Date(timeLong)))
                .append("\n\n")
                .append("工号:")
                .append(mPresenter.getStoredDeviceId())
                .append("\n\n")
                .append("二次使用无效");
        return builder.toString();
    }

}
