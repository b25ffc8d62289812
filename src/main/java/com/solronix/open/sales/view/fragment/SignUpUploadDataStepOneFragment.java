/*
 * Runs the first sign-up step: a device ID is scanned and checked, the device is connected over
 * Bluetooth, and then the user picks the personal or company path. The presenter does the work and
 * reports back by posting messages to a SafeLifeCycleHandler, which it receives through
 * bindHandler in onResume or setHandler. The handler maps each message code to one of the on…
 * methods. Those methods share one notice row (text, color, progress bar, status link), so
 * whichever arrives last decides what the row shows. The next-step buttons change only through
 * validate or explicit disabling.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.entity.http.resp.CheckDeviceIdRespEntity;
import com.solronix.open.sales.utils.ViewClickFilter;
import com.solronix.open.sales.view.CaptureActivity;

import java.lang.ref.WeakReference;

/**
 * The presenter type is fixed to SignUpUploadDataContract.Presenter and is reached through the
 * inherited mPresenter.
 */
public class SignUpUploadDataStepOneFragment extends AbsBaseFragment<SignUpUploadDataContract.Presenter> {

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_device_id)
    public TextView mTextViewDeviceId;

    @BindView(R.id.view_sign_up_upload_data_step_one_fragment_device_id_notice_divider)
    public View mViewDeviceIdNoticeDivider;

    @BindView(R.id.view_sign_up_upload_data_step_one_fragment_channel_name_divider)
    public View mViewChannelNameDivider;

    @BindView(R.id.linearLayout_sign_up_upload_data_step_one_fragment_device_id_notice_container)
    public LinearLayout mLinearLayoutDeviceIdNoticeContainer;

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_device_id_notice)
    public TextView mTextViewDeviceIdNotice;

    @BindView(R.id.progressBar_sign_up_upload_data_step_one_fragment_device_id_progress)
    public ProgressBar mProgressBarDeviceIdProgress;

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_device_id_status)
    public TextView mTextViewDeviceIdStatus;

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_device_id_tips)
    public TextView mTextViewDeviceIdTips;

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_channel_name)
    public TextView mTextViewChannelName;

    @BindView(R.id.button_sign_up_upload_data_step_one_fragment_go_personal)
    public Button mButtonGoPersonal;

    @BindView(R.id.button_sign_up_upload_data_step_one_fragment_go_company)
    public Button mButtonGoCompany;

    @BindView(R.id.textView_sign_up_upload_data_step_one_fragment_device_notice)
    public TextView mTextViewDeviceNotice;

    /**
     * Built on the first tap of the device notice and reused for every later tap.
     */
    public PopupWindow mPopupWindow;
    /**
     * Passed to the presenter so its results come back on this handler's thread as messages.
     */
    public SafeLifeCycleHandler mHandler;
    /**
     * Released in onDestroyView together with the handler.
     */
    public Unbinder mUnBinder;

    @Override
    public int initContentResId() {
        return R.layout.fragment_sign_up_upload_data_step_one;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler holds only a weak reference to this fragment, so queued messages do not keep
        // it alive. resumeData then asks the presenter for the current step index.
        mHandler = new SafeLifeCycleHandler(this);
        resumeData();
    }

    @Override
    public void initViews() {
        mPresenter.fetchInviteCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the one the scan button uses when it launches CaptureActivity. In
        // both cases, a cancelled result or one without extras returns silently, and the scanned
        // text is read from the "result" extra.
        switch (requestCode) {
            case 1001:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                String scanString = extras.getString("result");
                if (!TextUtils.isEmpty(scanString)) {
                    // A non-empty scan goes to the presenter's city-code query; an empty one only
                    // prompts the user to scan again.
                    mPresenter.queryCityCode(scanString);
                } else {
                    showToast(R.string.please_scan_device_code);
                }
                break;
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                scanString = extras.getString("result");
                // An invite-code scan is accepted only at exactly six characters. For example,
                // "AB12CD" is passed on, while "AB12C" or "AB12CDE" shows the wrong-QR-code toast.
                if (!TextUtils.isEmpty(scanString) && scanString.length() == 6) {
                    onScannedInviteCode(scanString);
                } else {
                    showToast(R.string.please_scan_right_qr_code);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first. The weak reference is then cleared, so a message still
        // delivered finds no fragment and returns. Finally every pending message and callback is
        // removed.
        mUnBinder.unbind();
        mHandler.releaseFragment();
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnTextChanged(R.id.textView_sign_up_upload_data_step_one_fragment_device_id)
    public void afterTextChanged(Editable editable) {
        // Any change to the device ID, including setText from code, re-runs validation so the
        // buttons follow the field.
        validate(false);
    }

    @OnClick({R.id.textView_sign_up_upload_data_step_one_fragment_device_id_status,
            R.id.textView_sign_up_upload_data_step_one_fragment_device_notice,
            R.id.imageView_sign_up_upload_data_step_one_fragment_scan_device_id,
            R.id.button_sign_up_upload_data_step_one_fragment_go_personal,
            R.id.button_sign_up_upload_data_step_one_fragment_go_company})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ViewClickFilter.isFastClick()) {
            return;
        }
        int customerType;
        switch (view.getId()) {
            case R.id.textView_sign_up_upload_data_step_one_fragment_device_id_status:
                // The status link carries its retry action as an Integer tag, set by
                // onNotFoundDevice, onConnectDeviceFail or onCanNotConnectDevice. A tap on a link
                // without such a tag does nothing.
                if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
                    return;
                }
                int tag = (int) view.getTag();
                // A "rescan" tag calls connectDevice, and a "reconnect" tag calls resetForm.
                if (tag == R.string.rescan) {
                    mPresenter.connectDevice();
                } else if (tag == R.string.reconnect) {
                    mPresenter.resetForm();
                }
                break;
            case R.id.textView_sign_up_upload_data_step_one_fragment_device_notice:
                showPopupWindow();
                break;
            case R.id.button_sign_up_upload_data_step_one_fragment_go_personal:
                customerType = 0;
                // Both path buttons send the same call, differing only in customerType: 0 here and
                // 1 for the company button. Three empty strings and the displayed device ID go
                // with it.
                mPresenter.saveStepData(customerType, "", "", "", mTextViewDeviceId.getText().toString());
                break;
            case R.id.button_sign_up_upload_data_step_one_fragment_go_company:
                customerType = 1;
                mPresenter.saveStepData(customerType, "", "", "", mTextViewDeviceId.getText().toString());
                break;
            case R.id.imageView_sign_up_upload_data_step_one_fragment_scan_device_id:
                // The scanner is started from the host activity with request code 1001 and a byte
                // argument of 2. The previous device tips line is hidden while a new scan is
                // pending.
                getActivity().startActivityForResult(CaptureActivity.createIntent(mAppContext, (byte) 2), 1001);
                mTextViewDeviceIdTips.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 扫描到邀请码
     */
    public void onScannedInviteCode(String inviteCode) {

    }

    /**
     * 获取到邀请码
     */
    public void onQueriedInviteCode(String inviteCode) {

    }

    /**
     * 校验个人邀请信息回调
     */
    public void onPersonalInviteInfoResult(boolean available) {

    }

    /**
     * 重新加载数据
     */
    public void resumeData() {
        mPresenter.getCurrentStepIndex();
    }

    /**
     * 绑定Handler
     */
    public void setHandler() {
        // Skips binding when no presenter is attached yet, the same guard used in onResume.
        if (mPresenter != null) {
            mPresenter.bindHandler(this.mHandler);
        }
    }


    /**
     * Fills in the device ID, which fires the text watcher and validate. It then shows the
     * ownership row, disables the buttons, switches to the scanning state and asks the presenter
     * to connect.
     */
    public void onCheckedDeviceIdSuccess(String deviceId) {
        // 设置设备号
        mTextViewDeviceId.setText(deviceId);

        // 设备号连接框的提示
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mViewChannelNameDivider.setVisibility(View.VISIBLE);
        mViewDeviceIdNoticeDivider.setVisibility(View.VISIBLE);
        mTextViewChannelName.setVisibility(View.VISIBLE);
        // If the check result is null, the ownership row is made visible but keeps its previous
        // text, and the tips line is left as it was.
        CheckDeviceIdRespEntity checkDeviceIdRespEntity = mPresenter.getCheckDeviceIdResult();
        if (checkDeviceIdRespEntity != null) {
            // Builds the ownership text in three ways. With no channel name it shows the label
            // plus the "none" string. A name "X" with no attribute gives label+"X". Name "X" with
            // attribute "Y" gives label+"X (Y)".
            if (TextUtils.isEmpty(checkDeviceIdRespEntity.getChannelName())) {
                mTextViewChannelName.setText(getString(R.string.device_ownership) + getString(R.string.none));
            } else {
                if (TextUtils.isEmpty(checkDeviceIdRespEntity.getAttributeStr())) {
                    mTextViewChannelName.setText(getString(R.string.device_ownership) + checkDeviceIdRespEntity.getChannelName());
                } else {
                    mTextViewChannelName.setText(getString(R.string.device_ownership) + checkDeviceIdRespEntity.getChannelName() + " (" + checkDeviceIdRespEntity.getAttributeStr() + ")");
                }
            }
            // The description string becomes the tips line when present; otherwise that line is
            // hidden.
            if (TextUtils.isEmpty(checkDeviceIdRespEntity.getDescStr())) {
                mTextViewDeviceIdTips.setVisibility(View.GONE);
            } else {
                mTextViewDeviceIdTips.setText(checkDeviceIdRespEntity.getDescStr());
                mTextViewDeviceIdTips.setVisibility(View.VISIBLE);
            }
        }

        // 禁用下一步按钮
        mButtonGoPersonal.setEnabled(false);
        mButtonGoCompany.setEnabled(false);

        onScanBle();
        // 扫描蓝牙
        mPresenter.connectDevice();
    }

    /**
     * Shows the server message, or a fallback string when it is empty, in red. Both the spinner
     * and the retry link are hidden, so no retry action is offered.
     */
    public void onCheckedDeviceIdFail(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mTextViewDeviceIdNotice.setText(msg);
        } else {
            mTextViewDeviceIdNotice.setText(R.string.query_device_id_fail);
        }
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mProgressBarDeviceIdProgress.setVisibility(View.GONE);
        mTextViewDeviceIdStatus.setVisibility(View.GONE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
        mButtonGoPersonal.setEnabled(false);
        mButtonGoCompany.setEnabled(false);
    }

    /**
     * Neutral-colored scanning state with the spinner and without a retry link.
     */
    public void onScanBle() {
        mTextViewDeviceIdNotice.setText(R.string.scanning_ble);
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorBlackSecond));
        mProgressBarDeviceIdProgress.setVisibility(View.VISIBLE);
        mTextViewDeviceIdStatus.setVisibility(View.GONE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Red "not found" state. The link is labelled and tagged "rescan", which routes a tap to
     * connectDevice.
     */
    public void onNotFoundDevice() {
        mTextViewDeviceIdNotice.setText(R.string.not_found_device);
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mProgressBarDeviceIdProgress.setVisibility(View.GONE);
        mTextViewDeviceIdStatus.setText(R.string.rescan);
        mTextViewDeviceIdStatus.setTag(R.string.rescan);
        mTextViewDeviceIdStatus.setVisibility(View.VISIBLE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the connecting state first, then calls resetForm on the presenter.
     */
    private void onFoundDevice() {
        onConnectingDevice();
        mPresenter.resetForm();
    }

    public void onConnectingDevice() {
        mTextViewDeviceIdNotice.setText(R.string.connecting_device);
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorBlackSecond));
        mProgressBarDeviceIdProgress.setVisibility(View.VISIBLE);
        mTextViewDeviceIdStatus.setVisibility(View.GONE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Red failure state whose link is tagged "reconnect", so a tap calls resetForm.
     */
    public void onConnectDeviceFail() {
        mTextViewDeviceIdNotice.setText(R.string.connect_device_fail);
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mProgressBarDeviceIdProgress.setVisibility(View.GONE);
        mTextViewDeviceIdStatus.setText(R.string.reconnect);
        mTextViewDeviceIdStatus.setTag(R.string.reconnect);
        mTextViewDeviceIdStatus.setVisibility(View.VISIBLE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same as onConnectDeviceFail except that the notice text is a fixed literal rather than a
     * string resource.
     */
    private void onCanNotConnectDevice() {
        mTextViewDeviceIdNotice.setText("设备连接失败，请尝试重启设备或者手机蓝牙");
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mProgressBarDeviceIdProgress.setVisibility(View.GONE);
        mTextViewDeviceIdStatus.setText(R.string.reconnect);
        mTextViewDeviceIdStatus.setTag(R.string.reconnect);
        mTextViewDeviceIdStatus.setVisibility(View.VISIBLE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Green connected state. The spinner and link are hidden, then validate decides whether the
     * buttons become enabled.
     */
    public void onConnectDeviceSuccess() {
        mTextViewDeviceIdNotice.setText(R.string.device_connected);
        mTextViewDeviceIdNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.deepGreen));
        mProgressBarDeviceIdProgress.setVisibility(View.GONE);
        mTextViewDeviceIdStatus.setVisibility(View.GONE);
        mLinearLayoutDeviceIdNoticeContainer.setVisibility(View.VISIBLE);

        validate(false);
    }

    private void validate(boolean checkInviteCodeIfNeeded) {
        // Every call in this class passes false, so the result equals
        // validateDoNotCheckInviteCode.
        boolean enabled = validateDoNotCheckInviteCode() && !checkInviteCodeIfNeeded;
        mButtonGoPersonal.setEnabled(enabled);
        mButtonGoCompany.setEnabled(enabled);
    }

    private boolean validateDoNotCheckInviteCode() {
        boolean enabled;
        // Fails when the device ID is empty or the presenter reports photos incomplete. As a side
        // effect it puts a fail icon at the field's end, or clears the icon when the check passes.
        if (mTextViewDeviceId.length() == 0 || !mPresenter.isPhotoComplete()) {
            enabled = false;
            mTextViewDeviceId.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(getContext(),
                            R.drawable.icon_verify_fail), null);
        } else {
            enabled = true;
            mTextViewDeviceId.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    null, null);
        }
        return enabled;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Rebinds on every resume so the presenter posts to this fragment's current handler.
            mPresenter.bindHandler(mHandler);
        }
    }

    /**
     * 弹出设备说明
     */
    private void showPopupWindow() {
        // Built lazily with wrap-content size, the notice layout and a transparent background. It
        // is focusable so it can receive touch events.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(mInflater.inflate(R.layout.layout_popup_sign_up_device_notice, null));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup dismisses it and is consumed. Any other event
                    // returns false and gets default handling.
                    if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

        }
        // Anchored below the device notice text each time it is shown.
        mPopupWindow.showAsDropDown(mTextViewDeviceNotice);
    }


    /**
     * Static, so it keeps no implicit reference to the fragment. The only link is fragmentRef,
     * which releaseFragment clears.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<SignUpUploadDataStepOneFragment> fragmentRef;

        public SafeLifeCycleHandler(SignUpUploadDataStepOneFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void releaseFragment() {
            this.fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once releaseFragment has run or the fragment was collected; the message is then
            // dropped.
            SignUpUploadDataStepOneFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Each message code calls one fragment method, and unmatched codes are ignored.
            // msg.obj is cast to String for 518, 516 and 517 and to boolean for 531. An object of
            // another type throws ClassCastException, and null with 531 throws
            // NullPointerException on unboxing.
            switch (msg.what) {
                case 518:
                    fragment.onQueriedInviteCode((String) msg.obj);
                    break;
                case 531:
                    fragment.onPersonalInviteInfoResult((boolean) msg.obj);
                    break;
                // Leads to onCheckedDeviceIdSuccess, which itself asks the presenter to connect.
                // Later connection messages then rewrite the same notice row.
                case 516:
                    fragment.onCheckedDeviceIdSuccess((String) msg.obj);
                    break;
                case 528:
                    fragment.onConnectDeviceSuccess();
                    break;
                case 529:
                    fragment.onConnectDeviceFail();
                    break;
                case 520:
                    fragment.onNotFoundDevice();
                    break;
                case 521:
                    fragment.onFoundDevice();
                    break;
                case 536:
                    fragment.onCanNotConnectDevice();
                    break;
                case 519:
                    fragment.onScanBle();
                    break;
                case 517:
                    fragment.onCheckedDeviceIdFail((String) msg.obj);
                    break;
                case 530:
                    fragment.onConnectingDevice();
                    break;
            }
        }
    }

}
