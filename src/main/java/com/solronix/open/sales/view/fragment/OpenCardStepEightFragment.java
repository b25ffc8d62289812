/*
 * Drives one card-opening step in the UI. It asks the presenter to read the ICCID, shows the IMSI
 * and SMSP results, and lets the user ask the presenter to write the card. setPresenter gives the
 * presenter mHandler, and the presenter reports progress as integer message codes.
 * SafeLifeCycleHandler maps each code to a private method that only updates views. The write
 * button is enabled only by an IMSI reply that carries a non-empty SMSP. Each ICCID read outcome
 * and each IMSI failure disables it again.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * Description : 开卡-读取ICCID、获取IMSI并写卡
 */

public class OpenCardStepEightFragment extends AbsBaseFragment<OpenCardContract.Presenter> {

    // 蓝牙状态
    @BindView(R.id.textView_open_card_step_seven_device_state)
    public TextView mTextViewDeviceState;
    // 网络状态
    @BindView(R.id.textView_open_card_step_seven_network_state)
    public TextView mTextViewNetworkState;
    // 手机号
    @BindView(R.id.textView_open_card_step_seven_phone)
    public TextView mTextViewPhone;
    // 靓度
    @BindView(R.id.textView_open_card_step_seven_number_level)
    public TextView mTextViewLevel;
    // 本地
    @BindView(R.id.textView_open_card_step_seven_local)
    public TextView mTextViewLocal;
    // 读取ICCID状态
    @BindView(R.id.textView_open_card_step_seven_read_iccid_status)
    public TextView mTextViewReadStatus;
    /**
     * The re-read link shares onClick with the write button and is made visible after every ICCID
     * read outcome.
     */
    @BindView(R.id.textView_open_card_step_seven_read_iccid)
    public TextView mTextViewReadAgain;
    // IMSI布局
    @BindView(R.id.linearLayout_open_card_step_seven_get_imsi_container)
    public LinearLayout mLinearLayoutGetIMSIConainer;
    // 成功获取IMSI后显示部分隐藏的IMSI
    @BindView(R.id.textView_open_card_step_seven_get_imsi_status)
    public TextView mTextViewGetIMSIStatus;
    /**
     * Shown only when the IMSI reply carries a non-empty SMSP, and hidden on an empty SMSP or an
     * IMSI failure.
     */
    @BindView(R.id.linearLayout_open_card_step_seven_get_smsp_container)
    public LinearLayout mLinearLayoutSmsp;
    // 成功获取IMSI情况下，smsp号码
    @BindView(R.id.textView_open_card_step_seven_get_smsp_status)
    public TextView mTextViewSmsp;
    // 提示状态信息
    @BindView(R.id.textView_open_card_step_seven_imsi_operation_status)
    public TextView mTextViewOperationStatus;
    // 按钮
    @BindView(R.id.button_open_card_step_seven)
    public Button mButton;
    // 提示设备未连接Dialog
    public Dialog mDialogDeviceDisconnected;
    /**
     * UI 更新信息
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public void bindViews(View view) {
        // Fills the @BindView fields from the inflated layout; every view access below relies on
        // this binding.
        ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_eight;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 重新读取本次ICCID
        mPresenter.checkImsiReady();
        // The waiting text stays until a read-outcome message from the presenter replaces it with
        // the value or an error.
        mTextViewReadStatus.setText(R.string.reading_iccid_please_wait);
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));
    }

    @Override
    public void initViews() {
        // The same connected/disconnected styling as bluetoothStateChanged, applied once when the
        // views are set up.
        if (mPresenter.isDeviceConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }


        // Only the exact string "No network" counts as offline. Any other value is appended to the
        // connected label, and the presenter is asked for the type a second time to do so.
        if (TextUtils.equals("No network", mPresenter.getNetworkType())) {
            // 当前无网络
            mTextViewNetworkState.setText(R.string.no_network);
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            mTextViewNetworkState.setText(getString(R.string.connected) + mPresenter.getNetworkType());
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
        mTextViewPhone.setText(mPresenter.getPhoneNumberValue());
        mTextViewLevel.setText(mPresenter.getNumberLevelText());
        mTextViewLocal.setText(mPresenter.getPhoneGeo());
    }


    @OnClick({R.id.button_open_card_step_seven, R.id.textView_open_card_step_seven_read_iccid})
    public void onClick(View v) {
        // Repeated taps are dropped before the view id is checked, so the filter applies to both
        // targets.
        if (ViewClickFilter.isFastClick()) {
            // 过滤重复点击
            return;
        }
        switch (v.getId()) {
            case R.id.textView_open_card_step_seven_read_iccid:
                // 重新读取ICCID
                if (mPresenter.isDeviceConnected()) {
                    // 已连接，重新读取ICCID
                    mPresenter.checkImsiReady();
                } else {
                    // 未连接
                    if (mDialogDeviceDisconnected == null) {
                        // The dialog is created once and reused. Its listener holds this fragment
                        // so it can open the device manager and dismiss this same dialog.
                        mDialogDeviceDisconnected = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert,
                                getString(R.string.connect_device), new OpenCardStepEightFragment$1(this));
                    }
                    mDialogDeviceDisconnected.show();
                }
                break;
            // Writing is requested only from this button, and the button is enabled only after an
            // IMSI success with an SMSP.
            case R.id.button_open_card_step_seven:
                // 写入卡片
                mPresenter.applyOpenCard();
                break;
            default:
                break;
        }
    }

    // region---------------------------------------更新设备状态--相关--回调---------------

    private void bluetoothStateChanged() {
        if (mPresenter.isDeviceConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    private void onReadICCIDSuccess() {
        // Every ICCID outcome disables writing, so only a later IMSI success with an SMSP can
        // enable it again.
        mButton.setEnabled(false);
        // 读卡成功
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        // The status line shows whatever the presenter returns from getImsiValue.
        mTextViewReadStatus.setText(mPresenter.getImsiValue());
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));
    }

    private void onReadICCIDFail() {
        mButton.setEnabled(false);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        // Failure and non-empty-card outcomes reuse the same status line but in red, and keep the
        // re-read link visible.
        mTextViewReadStatus.setText("读取ICCID失败，请尝试重新读取");
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    private void onReadICCIDNotEmptyCard() {
        mButton.setEnabled(false);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        mTextViewReadStatus.setText("当前卡板为非空卡，请更换卡板重新读取");
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    private void getIMSISuccess(GetImsiRespEntity entity) {
        mLinearLayoutGetIMSIConainer.setVisibility(View.VISIBLE);
        String imsi = entity.getImsi();
        String smsp = entity.getSmsp();
        // Keeps the first 5 and last characters and replaces indexes 5 to 10 with six asterisks,
        // so "123456789012345" becomes "12345******2345". imsi must be non-null and at least 11
        // characters long, or substring throws.
        String s = imsi.substring(0, 5) + "******" + imsi.substring(11);
        mTextViewGetIMSIStatus.setText(s);
        // With an empty or null SMSP the IMSI still shows, but the button is left as it was and an
        // error appears instead.
        if (TextUtils.isEmpty(smsp)) {
            mLinearLayoutSmsp.setVisibility(View.GONE);
            mTextViewOperationStatus.setText("获取短信中心号失败");
            mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
            mTextViewOperationStatus.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSmsp.setVisibility(View.VISIBLE);
            mTextViewOperationStatus.setVisibility(View.GONE);
            mTextViewSmsp.setText(smsp);
            mButton.setEnabled(true);
        }
    }

    private void onGetIMSIFail(String desc) {
        mButton.setEnabled(false);
        // Both result rows are hidden, so no earlier IMSI or SMSP stays on screen next to the
        // error text from msg.obj.
        mLinearLayoutGetIMSIConainer.setVisibility(View.GONE);
        mLinearLayoutSmsp.setVisibility(View.GONE);
        mTextViewOperationStatus.setText(desc);
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    private void onWriteCardSuccess() {
        // Write outcomes change only the status line; the button and the result rows keep their
        // state.
        mTextViewOperationStatus.setText("写卡已成功");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    private void onWriteCardFailed() {
        mTextViewOperationStatus.setText("写卡失败");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    private void onWriteCardNotLastICCID() {
        // Shown when the presenter reports that the card differs from the one read when the IMSI
        // was fetched.
        mTextViewOperationStatus.setText("当前卡板的ICCID和获取IMSI时的ICCID不一致，请重新插入对应卡片");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    private void onWriteCardButReadFail() {
        // Unlike onReadICCIDFail, this write-time read failure leaves the button and the re-read
        // link untouched.
        mTextViewOperationStatus.setText("读取失败，请检查设备连接和卡片是否放置在设备内");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    private void onWriteCardButNotEmptyCard() {
        mTextViewOperationStatus.setText("当前卡板为非空卡，请更换卡板");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    // endregion------------------------------------更新设备状态--相关--回调---------------

    @Override
    public void setPresenter(OpenCardContract.Presenter presenter) {
        // The base class stores the presenter first; the handler is then passed on so that every
        // result comes back through mHandler.
        super.setPresenter(presenter);
        presenter.setHandler(mHandler);
    }

    /**
     * 以弱引用持有Fragment，按消息更新界面
     */
    public static class SafeLifeCycleHandler extends Handler {
        /**
         * A weak reference, so a message still waiting in the queue does not keep a destroyed
         * fragment alive.
         */
        public WeakReference<OpenCardStepEightFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenCardStepEightFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearReference() {
            // After clearing, every later message is dropped by the null check in handleMessage.
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read once per message, so the fragment cannot vanish partway
            // through a handler call.
            OpenCardStepEightFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Codes 578 and 547 expect msg.obj to be a GetImsiRespEntity and a String, and any
            // other object throws ClassCastException. Unknown codes are ignored.
            switch (msg.what) {
                case 533:
                    // 蓝牙连接状态变化
                    fragment.bluetoothStateChanged();
                    break;
                case 553:
                    fragment.onReadICCIDSuccess();
                    break;
                case 551:
                    fragment.onReadICCIDFail();
                    break;
                case 552:
                    fragment.onReadICCIDNotEmptyCard();
                    break;
                case 578:
                    fragment.getIMSISuccess((GetImsiRespEntity) msg.obj);
                    break;
                case 547:
                    fragment.onGetIMSIFail((String) msg.obj);
                    break;
                case 563:
                    fragment.onWriteCardSuccess();
                    break;
                case 564:
                    fragment.onWriteCardFailed();
                    break;
                case 560:
                    fragment.onWriteCardNotLastICCID();
                    break;
                case 561:
                    fragment.onWriteCardButReadFail();
                    break;
                case 562:
                    fragment.onWriteCardButNotEmptyCard();
                    break;
                default:
                    break;
            }
        }
    }
}
