/*
 * Card-opening step that shows device, network and number details, reads the card's ICCID through
 * the presenter, and reports the IMSI, SMS-center and card-write results. setPresenter hands the
 * presenter a handler, and handleMessage maps each posted message code to a private method that
 * updates the status views and the submit button. The button is disabled on every ICCID read
 * result and on IMSI failure. It is enabled only when an IMSI arrives with a non-empty SMS-center
 * number. Clicks on the submit button and on the re-read text go through onClick, and re-reading
 * without a connected device shows a dialog that leads to the device screen.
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
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * 联通开卡：读取ICCID、获取IMSI并提交开卡请求
 */
public class OpenUnicomCardStepEightFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {

    @BindView(R.id.textView_unicom_submit_open_card_request_device_state)
    public TextView mTextViewDeviceState;
    @BindView(R.id.textView_unicom_submit_open_card_request_network_state)
    public TextView mTextViewNetworkState;
    @BindView(R.id.textView_unicom_submit_open_card_request_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_unicom_submit_open_card_request_number_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_unicom_submit_open_card_request_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_unicom_submit_open_card_request_read_iccid)
    public TextView mTextViewReadAgain;
    @BindView(R.id.textView_unicom_submit_open_card_request_read_iccid_status)
    public TextView mTextViewReadStatus;
    @BindView(R.id.textView_unicom_submit_open_card_request_imsi_operation_status)
    public TextView mTextViewOperationStatus;
    @BindView(R.id.linearLayout_unicom_submit_open_card_request_get_imsi_container)
    public LinearLayout mLinearLayoutGetIMSIConainer;
    @BindView(R.id.linearLayout_unicom_submit_open_card_request_get_smsp_container)
    public LinearLayout mLinearLayoutSmsp;
    @BindView(R.id.textView_unicom_submit_open_card_request_get_imsi_status)
    public TextView mTextViewGetIMSIStatus;
    @BindView(R.id.textView_unicom_submit_open_card_request_get_smsp_status)
    public TextView mTextViewSmsp;
    @BindView(R.id.button_unicom_submit_open_card_request)
    public Button mButton;
    /**
     * 设备未连接提示
     */
    public Dialog mDialogDeviceDisconnected;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment, and handed to the presenter in setPresenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    /**
     * Holds the fragment only weakly, so a message handled after the fragment is collected is
     * dropped instead of touching its views.
     */
    public static class SafeLifeCycleHandler extends Handler{
        public WeakReference<OpenUnicomCardStepEightFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepEightFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * After this get() returns null, so every later message is ignored.
         */
        public void clear(){
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepEightFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // A code not listed here is ignored, and only 547 reads msg.obj, taking it as the
            // error text.
            switch (msg.what) {
                case 533://设备连接状态变化
                    fragment.bluetoothStateChanged();
                    break;
                case 553://读取ICCID成功
                    fragment.onReadICCIDSuccess();
                    break;
                case 551://读取ICCID失败
                    fragment.onReadICCIDFail();
                    break;
                case 552://读取ICCID是非空卡
                    fragment.onReadICCIDNotEmptyCard();
                    break;
                case 547://获取IMSI失败
                    fragment.onGetIMSIFail((String) msg.obj);
                    break;
                case 578://获取IMSI成功
                    fragment.getIMSISuccess();
                    break;
                case 560://当前ICCID不是获取IMSI时的ICCID
                    fragment.onWriteCardNotLastICCID();
                    break;
                case 561://写入前读取失败
                    fragment.onWriteCardButReadFail();
                    break;
                case 562://操作失败：当前卡为非空卡
                    fragment.onWriteCardButNotEmptyCard();
                    break;
                case 563://写卡成功
                    fragment.onWriteCardSuccess();
                    break;
                case 564://写卡失败
                    fragment.onWriteCardFailed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The status methods below are private and reached only through this handler's messages,
        // so the presenter needs it to report read, IMSI and write results.
        presenter.setHandler(mHandler);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The read result is shown later by the message methods, and meanwhile the device line
        // shows a reading text in a neutral colour.
        mPresenter.readIccid();
        mTextViewDeviceState.setText(R.string.reading_iccid_please_wait);
        mTextViewDeviceState.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_eight;
    }

    @Override
    public void bindViews(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void initViews() {
        if (mPresenter.isDeviceConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        // Only the exact text "No network" counts as offline; any other value, even a differently
        // cased one, is appended after the connected label.
        if (TextUtils.equals("No network", mPresenter.getSystemInfo())) {
            mTextViewNetworkState.setText(R.string.no_network);
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            mTextViewNetworkState.setText(getString(R.string.connected) + mPresenter.getSystemInfo());
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
        // Phone, level and location are set once from the presenter, and nothing in this class
        // refreshes them later.
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
        mTextViewLevel.setText(mPresenter.getNumberLevel());
        mTextViewLocal.setText(mPresenter.getNumberLocation());
    }

    @OnClick({R.id.button_unicom_submit_open_card_request, R.id.textView_unicom_submit_open_card_request_read_iccid})
    public void onClick(View view) {
        // Fast repeated clicks are dropped before either action runs, so one quick double tap
        // cannot submit twice.
        if (ViewClickFilter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.button_unicom_submit_open_card_request://提交开卡请求
                mPresenter.submitOpenCardApplication();
                break;
            case R.id.textView_unicom_submit_open_card_request_read_iccid://重新读取ICCID
                if (mPresenter.isDeviceConnected()) {
                    mPresenter.readIccid();
                } else {//提示设备未连接，确认后跳转到设备连接界面
                    // The dialog is built on first need and then reused, and its listener keeps
                    // this fragment so it can start the device screen and dismiss the dialog.
                    if (mDialogDeviceDisconnected == null) {
                        mDialogDeviceDisconnected = DialogUtil.createDoneDialog(getActivity(), R.layout.layout_dialog_alert, getString(R.string.connect_device), new OpenUnicomCardStepEightFragment$1(this));
                    }
                    mDialogDeviceDisconnected.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设备已连接/未连接
     */
    private void bluetoothStateChanged() {
        // Repeats the device lines of initViews so the label follows connection changes reported
        // through the handler.
        if (mPresenter.isDeviceConnected()) {
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        } else {
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));

        }
    }

    /**
     * 读取ICCID成功
     */
    private void onReadICCIDSuccess() {
        // Every ICCID read outcome disables submit, so after a new read the button comes back only
        // through a later IMSI success with an SMS-center number.
        mButton.setEnabled(false);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        // Shows the ICCID the presenter now holds in the normal text colour, replacing any earlier
        // red error.
        mTextViewReadStatus.setText(mPresenter.getIccid());
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));
    }

    /**
     * 读取ICCID成功,不是空卡
     */
    private void onReadICCIDNotEmptyCard() {
        mButton.setEnabled(false);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        mTextViewReadStatus.setText("当前卡板为非空卡，请更换卡板重新读取");
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    /**
     * 读取ICCID失败,请尝试重新读取
     */
    private void onReadICCIDFail() {
        mButton.setEnabled(false);
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        mTextViewOperationStatus.setVisibility(View.GONE);
        mTextViewReadStatus.setText("读取ICCID失败，请尝试重新读取");
        mTextViewReadStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    /**
     * 获取IMSI失败
     */
    private void onGetIMSIFail(String errorMessage) {
        // Hides both the IMSI and SMS-center rows so no earlier success stays visible next to the
        // error.
        mButton.setEnabled(false);
        mLinearLayoutGetIMSIConainer.setVisibility(View.GONE);
        mLinearLayoutSmsp.setVisibility(View.GONE);
        mTextViewOperationStatus.setText(errorMessage);
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 获取IMSI成功
     */
    private void getIMSISuccess() {
        // The IMSI row is shown before the status text is decided, whether or not an SMS-center
        // number came back.
        mLinearLayoutGetIMSIConainer.setVisibility(View.VISIBLE);
        String imsi = mPresenter.getImsi();
        // Keeps the first five characters and everything from index 11 on, e.g. 460011234567890
        // becomes 46001******7890; an IMSI shorter than 11 characters makes substring throw.
        String preImsi = imsi.substring(0, 5);
        String laterImsi = imsi.substring(11);
        StringBuilder imsiBuilder = new StringBuilder(preImsi);
        imsiBuilder.append("******").append(laterImsi);
        mTextViewGetIMSIStatus.setText(imsiBuilder);
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
        // With an empty SMS-center number the error stays visible and the button keeps its earlier
        // state; only the other branch enables it.
        if (TextUtils.isEmpty(mPresenter.getSmsp())) {//获取短信中心号码失败
            mLinearLayoutSmsp.setVisibility(View.GONE);
            mTextViewOperationStatus.setText("获取短信中心号失败");
            mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        } else {
            mTextViewOperationStatus.setText("当前卡板为联通白卡,可进行开卡操作");
            mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
            mLinearLayoutSmsp.setVisibility(View.VISIBLE);
            // On success the SMS-center row is shown and the status line ends hidden.
            mTextViewOperationStatus.setVisibility(View.GONE);
            mTextViewSmsp.setText(mPresenter.getSmsp());
            mButton.setEnabled(true);
        }
    }

    /**
     * 获取IMSI时的ICCID和写卡之前读取到的ICCID不一致
     */
    private void onWriteCardNotLastICCID() {
        // Write-stage messages change only the status line and leave the submit button and the
        // ICCID and IMSI rows as they were.
        mTextViewOperationStatus.setText("当前卡板的ICCID和获取IMSI时的ICCID不一致，请重新插入对应卡片");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 写卡之前读取卡片失败,请检查设备连接和卡片是否放置在设备内
     */
    private void onWriteCardButReadFail() {
        mTextViewOperationStatus.setText("读取失败，请检查设备连接和卡片是否放置在设备内");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 读取到的卡片不是空卡
     */
    private void onWriteCardButNotEmptyCard() {
        mTextViewOperationStatus.setText("当前卡板为非空卡，请更换卡板");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 写卡失败
     */
    private void onWriteCardFailed() {
        mTextViewOperationStatus.setText("写卡失败");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 写卡成功
     */
    private void onWriteCardSuccess() {
        // Success is reported in green only, and the submit button keeps its state.
        mTextViewOperationStatus.setText("写卡已成功");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }
}
