/*
 * Shows the read and write step of the card-replacement flow. It starts the card read as soon as
 * the activity is created and turns presenter callbacks into status text, colours, visibility and
 * the save button's enabled state. Order ID, creation time and phone number come in as intent
 * extras from createIntent and are read back wherever they are needed. The title bar and the
 * device label follow the connection state, refreshed on every onStart. Leaving the screen by the
 * title bar or back key always goes through a confirmation dialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ReplaceCardStepSixContract;
import com.solronix.open.sales.presenter.ReplaceCardStepSixPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 换卡步骤6:读卡、写卡
 */

public class ReplaceCardStepSixActivity extends AbsBaseActivity<ReplaceCardStepSixContract.Presenter> implements ReplaceCardStepSixContract.View{

    /**
     * Created in initTitle; checkBleState dereferences it, so it needs initTitle to have run
     * first.
     */
    public TitleUtil mTitleUtil;
    //工单编号
    public static final String INTENT_ORDER_ID = "extra_intent_order_id";
    //创建工单时间
    public static final String INTENT_CREATE_TIME = "extra_intent_create_time";
    //手机号
    public static final String INTENT_PHONE = "extra_intent_phone";

    @BindView(R.id.textView_replace_card_step_six_device_state) public TextView mTextViewDeviceState;
    @BindView(R.id.textView_replace_card_step_six_network_state) public TextView mTextViewNetworkState;
    @BindView(R.id.textView_replace_card_step_six_phone) public TextView mTextViewPhone;
    @BindView(R.id.textView_replace_card_step_six_order_id) public TextView mTextViewOrderId;
    @BindView(R.id.textView_replace_card_step_six_create_time) public TextView mTextViewCreateTime;
    @BindView(R.id.imageView_replace_card_step_six_state) public ImageView mImageViewState;
    @BindView(R.id.textView_replace_card_step_six_imsi_operation_status) public TextView mTextViewOperationStatus;
    @BindView(R.id.textView_replace_card_step_six_get_imsi_status) public TextView mTextViewGetImsiStatus;
    @BindView(R.id.textView_replace_card_step_six_get_smsp_status) public TextView mTextViewSmsp;
    @BindView(R.id.textView_replace_card_step_six_read_iccid_status) public TextView mTextViewReadIccidStatus;
    @BindView(R.id.button_replace_card_step_six) public Button mButton;
    @BindView(R.id.linearLayout_replace_card_step_six_get_imsi_container) public LinearLayout mLinearLayoutGetImsiContainer;
    @BindView(R.id.linearLayout_replace_card_step_six_get_smsp_container) public LinearLayout mLinearLayoutSmsp;

    /**
     * Created lazily by showGiveUpDialog and then reused for the life of the activity.
     */
    public Dialog mDialogGiveUp;

    /**
     * A missing argument is stored as a null extra, so the matching getStringExtra later returns
     * null.
     */
    public static Intent createIntent(Context context, String phone, String orderId, String createTime){
        Intent intent = new Intent(context, ReplaceCardStepSixActivity.class);
        intent.putExtra(INTENT_PHONE, phone);
        intent.putExtra(INTENT_ORDER_ID, orderId);
        intent.putExtra(INTENT_CREATE_TIME, createTime);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_six;
    }

    @Override
    public void initTitle() {
        // The left text uses the filtered give-up listener, so fast repeated taps open the dialog
        // only once per interval.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.give_up, -1, new ReplaceCardStepSixActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views must be bound before the presenter attaches and its callbacks start touching the
        // fields.
        ButterKnife.bind(this);
        mPresenter = new ReplaceCardStepSixPresenter();
        mPresenter.attachView(this, savedInstanceState);
        //进入页面即读卡
        mPresenter.fetchImsi(getIntent().getStringExtra(INTENT_ORDER_ID));
    }

    /**
     * Fills the labels once. The device label is rewritten again by checkBleState on each onStart.
     */
    @Override
    public void initViews() {
        //更新蓝牙状态展示
        if(mPresenter.isDeviceConnected()){
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }else{
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }

        //更新网络状态展示
        if(TextUtils.equals("No network", mPresenter.getNetworkType())){
            // The red no-network text shows only when getNetworkType returns exactly "No network".
            // Any other value is appended after the connected label.
            mTextViewNetworkState.setText(R.string.no_network);
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }else{
            // getNetworkType is called a second time here, so the label shows whatever it returns
            // at this moment.
            mTextViewNetworkState.setText(getString(R.string.connected) + mPresenter.getNetworkType());
            mTextViewNetworkState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
        mTextViewPhone.setText(getIntent().getStringExtra(INTENT_PHONE));
        mTextViewOrderId.setText(getIntent().getStringExtra(INTENT_ORDER_ID));
        mTextViewCreateTime.setText(getIntent().getStringExtra(INTENT_CREATE_TIME));
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes directly; only the dialog's right button does.
        showGiveUpDialog();
    }

    /**
     * 「放弃办理」，点击后出现再次确认提示
     */
    final void showGiveUpDialog() {
        // Built on first use with a listener that dismisses the dialog and then closes the
        // activity.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card, new DialogUtil.OnRightButtonClickListener() {
                @Override
                public void onClick(@NonNull View view, @NonNull Dialog dialog) {
                    // Dismissed before finish so the dialog is not left attached to a finishing
                    // activity.
                    dialog.dismiss();
                    finish();
                }
            });
        }
        // The isShowing check stops repeated back presses or taps from calling show again on a
        // dialog already on screen.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    @Override
    public void checkBleState() {
        // A new listener is installed on each call, so the right-hand entry always matches the
        // latest connection state.
        if(mPresenter.isDeviceConnected()){
            //设备已连接
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getPhoneNum(), R.drawable.icon_xh_equipment_02, new ReplaceCardStepSixActivity$2(this)).setRightTextColor(R.color.green);
            mTextViewDeviceState.setText(R.string.device_connect);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));

        }else{
            //设备没连接
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new ReplaceCardStepSixActivity$3(this)).setRightTextColor(android.R.color.white);
            mTextViewDeviceState.setText(R.string.device_disconnected);
            mTextViewDeviceState.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from DeviceManagerActivity, so the title and
        // label reflect any connection change made there.
        checkBleState();
    }

    @OnClick({R.id.button_replace_card_step_six, R.id.textView_replace_card_step_six_read_iccid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_replace_card_step_six:
                //写卡保存数据
                mPresenter.saveCardInfo(getIntent().getStringExtra(INTENT_ORDER_ID), getIntent().getStringExtra(INTENT_CREATE_TIME));
                break;
            case R.id.textView_replace_card_step_six_read_iccid:
                // Tapping the ICCID text starts the same read that initCreate begins, so the IMSI
                // callbacks run again.
                mPresenter.fetchImsi(getIntent().getStringExtra(INTENT_ORDER_ID));
                break;
            default:
        }
    }

    @Override
    public void getImsiSuccess(String content) {
        //显示IMSI, 中间位以*遮蔽
        mLinearLayoutGetImsiContainer.setVisibility(View.VISIBLE);
        // Needs at least 11 characters, otherwise substring throws. For example, "123456789012345"
        // becomes "12345******2345": characters 5 to 10 are replaced by six asterisks.
        String str_imsi = content.substring(0, 5) + "******" + content.substring(11);
        mTextViewGetImsiStatus.setText(str_imsi);
        mTextViewOperationStatus.setVisibility(View.VISIBLE);

        // This is the only place the button is enabled, and only when getImsi4 is non-empty. A
        // successful read with an empty value disables it.
        if(TextUtils.isEmpty(mPresenter.getImsi4())){
            //smsp无值
            mButton.setEnabled(false);
            mLinearLayoutSmsp.setVisibility(View.GONE);
            mTextViewOperationStatus.setText("获取短信中心号失败");
            mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        }else{
            mTextViewOperationStatus.setText("当前卡板为星桥白卡,可进行开卡操作");
            mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
            //smsp有值，显示smsp, 隐藏操作结果
            mLinearLayoutSmsp.setVisibility(View.VISIBLE);
            // The success text set above is hidden straight away, so only the SMSP row shows in
            // this case.
            mTextViewOperationStatus.setVisibility(View.GONE);
            mTextViewSmsp.setText(mPresenter.getImsi4());
            //读IMSI成功并且smsp有值，开启按钮
            mButton.setEnabled(true);
        }
    }

    @Override
    public void getImsiFail(String errMsg) {
        //按钮禁用
        mButton.setEnabled(false);
        //隐藏IMSI, SMSP, 显示操作结果
        mLinearLayoutGetImsiContainer.setVisibility(View.GONE);
        mLinearLayoutSmsp.setVisibility(View.GONE);
        mTextViewOperationStatus.setText(errMsg);
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void readIccidSuccess(String content) {
        //读ICCID成功，按钮禁用, 隐藏操作结果, 显示读取结果
        mButton.setEnabled(false);
        mTextViewOperationStatus.setVisibility(View.GONE);
        mTextViewReadIccidStatus.setText(content);
        mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackSecond));

    }

    @Override
    public void readIccidFail(String errMsg) {
        //读ICCID失败，按钮禁用, 隐藏操作结果, 显示错误信息
        mButton.setEnabled(false);
        mTextViewOperationStatus.setVisibility(View.GONE);
        mTextViewReadIccidStatus.setText(errMsg);
        mTextViewReadIccidStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    @Override
    public void writeCardSuccess() {
        //写卡成功
        mTextViewOperationStatus.setText("写卡已成功");
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void writeCardFail(String errMsg) {
        //写卡失败
        mTextViewOperationStatus.setText(errMsg);
        mTextViewOperationStatus.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
        mTextViewOperationStatus.setVisibility(View.VISIBLE);
    }
}
