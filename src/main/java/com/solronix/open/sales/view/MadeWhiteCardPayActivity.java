/*
 * Shows the payment screen for one card order received as a parcelable extra, and lets the user
 * pay by account balance, Alipay or WeChat. initCreate binds views and attaches a
 * MadeCardPayPresenter. The presenter then supplies the balance through setBalance, payment
 * results through paySuccess, and device state through bleStateChanged. When no money is due, or
 * after payment succeeds, the pay button's label is changed to go_made_card, and onViewClicked
 * uses that label to go straight to card making. The title bar offers a give-up dialog on the left
 * and device status on the right, and opens DeviceManagerActivity when the status is tapped.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MadeCardPayContract;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.presenter.MadeCardPayPresenter;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.DialogUtil.OnViewInflateListener;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class MadeWhiteCardPayActivity extends AbsBaseActivity<MadeCardPayContract.Presenter>
        implements MadeCardPayContract.View {

    /**
     * Extra key under which createIntent stores the order and from which initViews reads it back.
     */
    public static final String INTENT_DATA = "extra_intent_data";

    @BindView(R.id.textView_made_card_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_made_card_time)
    public TextView mTextViewTime;
    @BindView(R.id.textView_made_white_card_pay_request_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_made_white_card_pay_request_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_made_white_card_pay_request_number_level)
    public TextView mTextViewNumberLevel;
    @BindView(R.id.textView_made_white_card_pay_pay_money)
    public TextView mTextViewcPayMoney;
    @BindView(R.id.textView_made_white_card_pay_pay_success)
    public TextView mTextViewPaySuccess;

    @BindView(R.id.radioButton_made_white_card_pay_solronix)
    public RadioButton mRadioButtonSolronix;
    @BindView(R.id.radioButton_made_white_card_pay_ali)
    public RadioButton mRadioButtonAli;
    @BindView(R.id.radioButton_made_white_card_pay_wechat)
    public RadioButton mRadioButtonWechat;
    @BindView(R.id.button_made_white_card_pay_pay)
    public Button mButtonPay;
    @BindView(R.id.linearLayout_made_white_card_pay_way)
    public LinearLayout mLinearLayoutPayWay;
    @BindView(R.id.textView_made_white_card_pay_account_balance)
    public TextView mTextViewAccountBalance;
    @BindView(R.id.textView_made_white_card_pay_not_sufficient_funds)
    public TextView mTextViewNotSufficientFunds;

    public TitleUtil mTitleUtil;

    public Dialog mDialogGiveUp;
    public Dialog mPayDialog;

    /**
     * initViews reads the extra with getParcelableExtra, so the entity must travel as a
     * Parcelable.
     */
    public static Intent createIntent(Context context, WebMadeCardEntity entity) {
        Intent intent = new Intent(context, MadeWhiteCardPayActivity.class);
        intent.putExtra(INTENT_DATA, entity);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_white_card_pay;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is created, so attachView and later callbacks can
        // touch them.
        ButterKnife.bind(this);
        mPresenter = new MadeCardPayPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left title item carries the give-up label, and its listener opens the same dialog as
        // the back key.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(View.VISIBLE, R.string.give_up, R.drawable.selector_bg_title_left_back
                        , new GiveUpClickListener(this));

        // setBleStatus reads mPresenter, so it depends on initCreate having run before initTitle.
        setBleStatus();
    }

    @Override
    public void initViews() {
        // There is no null check, so if the extra is absent the calls below throw
        // NullPointerException.
        WebMadeCardEntity mWebMadeCardEntity = getIntent().getParcelableExtra(MadeWhiteCardPayActivity.INTENT_DATA);

        mTextViewOrderId.setText("订单号:" + mWebMadeCardEntity.getSysOrderId());
        mTextViewTime.setText("生成时间:" + DateUtil.formatTime(mWebMadeCardEntity.getCreateTime()));
        // Only the phone title is shown, followed by four asterisks in place of the rest.
        mTextViewPhone.setText(mWebMadeCardEntity.getPhoneTitle() + "****");
        mTextViewLocal.setText(mWebMadeCardEntity.getCityName());
        // The actual money arrives in fen and is shown as grouped yuan through the yuan format
        // string.
        mTextViewcPayMoney.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(mWebMadeCardEntity.getActualMoney())));
        // The presenter keeps the order so its later pay or card-making calls know which order is
        // meant.
        mPresenter.setCardInfo(mWebMadeCardEntity);

        // Only the exact string "0" counts as free. In that case the payment choices are hidden,
        // and the button label is switched to go_made_card, which onViewClicked checks.
        if ("0".equals(mWebMadeCardEntity.getActualMoney())) {
            mLinearLayoutPayWay.setVisibility(View.GONE);
            mButtonPay.setText(R.string.go_made_card);
        }
        String title = "";
        // Only orderType "0" picks the public title; any other value, including null, picks the
        // special one.
        if ("0".equals(mWebMadeCardEntity.getOrderType())) {
            title = getString(R.string.made_card_white_public);
        } else {
            title = getString(R.string.made_card_white_special);
        }
        mTitleUtil.setCenterTitle(View.VISIBLE, title);
    }

    //判断蓝牙连接状态及更改UI
    private void setBleStatus() {
        // Each call installs a new listener on the right title item, replacing the one from the
        // last check.
        if (mPresenter.isDeviceConnected()) {
            mTitleUtil.setRightTextWithIcon(View.VISIBLE, mPresenter.getDeviceAddress(), R.drawable.icon_xh_equipment_02
                    , new ConnectedDeviceClickListener(this)).setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(View.VISIBLE, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01
                    , new DisconnectedDeviceClickListener(this)).setRightTextColor(android.R.color.white);
        }
    }


    /**
     * 返回键弹出放弃确认对话框
     */
    @Override
    public void onBackPressed() {
        // The back key never finishes directly; the activity closes only through the confirm
        // button of the give-up dialog.
        showGiveUpDialog();
    }

    /**
     * 用户确定放弃订单
     */
    final void showGiveUpDialog() {
        // The dialog is built once and then reused. Its right button dismisses it and finishes the
        // activity.
        if (null == mDialogGiveUp) {
            mDialogGiveUp = DialogUtil.createDialog(
                    this, R.layout.layout_dialog_give_up_open_card
                    , new OnViewInflateListener() {
                        @Override
                        public void inflate(View view) {
                            Button button = (Button) view.findViewById(R.id.button_dialog_common_right_button);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialogGiveUp.dismiss();
                                    finish();
                                }
                            });
                        }
                    });
        }
        // Without this guard, a second tap while the dialog is open would call show again.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    @OnClick({R.id.relativeLayout_made_white_card_pay_solronix
             ,R.id.relativeLayout_made_white_card_pay_ali
             ,R.id.relativeLayout_made_white_card_pay_wechat
             ,R.id.button_made_white_card_pay_pay})
    public void onViewClicked(View view) {
        // Each row click checks its own radio button and clears the other two, so at most one
        // payment method stays checked.
        switch (view.getId()) {
            case R.id.relativeLayout_made_white_card_pay_solronix:
                mRadioButtonSolronix.setChecked(true);
                mRadioButtonAli.setChecked(false);
                mRadioButtonWechat.setChecked(false);
                break;
            case R.id.relativeLayout_made_white_card_pay_ali:
                mRadioButtonSolronix.setChecked(false);
                mRadioButtonAli.setChecked(true);
                mRadioButtonWechat.setChecked(false);
                break;
            case R.id.relativeLayout_made_white_card_pay_wechat:
                mRadioButtonSolronix.setChecked(false);
                mRadioButtonAli.setChecked(false);
                mRadioButtonWechat.setChecked(true);
                break;
            case R.id.button_made_white_card_pay_pay:
                // The label decides first, so after a free order or a successful payment the radio
                // buttons are ignored. Otherwise the first checked method wins, and if none is
                // checked nothing happens.
                if (getString(R.string.go_made_card).equals(mButtonPay.getText())) {
                    mPresenter.goMadeCard();
                } else if (mRadioButtonSolronix.isChecked()) {
                    showPayDialog();
                } else if (mRadioButtonAli.isChecked()) {
                    mPresenter.payByAliPay();
                } else if (mRadioButtonWechat.isChecked()) {
                    mPresenter.payByWeChat();
                }
                break;

        }
    }

    /**
     * 是否确定支付
     */
    private void showPayDialog() {
        // Built once. Because it cannot be cancelled by back or an outside touch, only its two
        // buttons close it.
        if (null == mPayDialog) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(view);

            TextView mTextViewMessage = (TextView) view.findViewById(R.id.textView_dialog_common_message);
            Button mButtonLeft = (Button) view.findViewById(R.id.button_dialog_common_left_button);
            Button mButtonRight = (Button) view.findViewById(R.id.button_dialog_common_right_button);

            mTextViewMessage.setText(R.string.sure_pay);
            mButtonRight.setText(R.string.sure);
            mButtonLeft.setText(R.string.cancel);

            mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before payByBalance starts, so it is not left open during
                    // payment.
                    mPayDialog.dismiss();
                    mPresenter.payByBalance();
                }
            });
            // Cancel goes through the click throttle, but confirm does not.
            mButtonLeft.setOnClickListener(new DismissPayDialogClickListener(this));
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }
        mPayDialog.show();
    }

    /**
     * 返回时刷新蓝牙连接状态
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // The device may have been connected or disconnected in DeviceManagerActivity, so the
        // title is rebuilt on return.
        setBleStatus();
    }

    /**
     * 支付成功
     */
    @Override
    public void paySuccess() {
        // After the label changes, the next tap on the pay button calls goMadeCard instead of
        // paying again.
        mLinearLayoutPayWay.setVisibility(View.GONE);
        mTextViewPaySuccess.setVisibility(View.VISIBLE);
        mButtonPay.setText(R.string.go_made_card);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume after creation, so the balance is fetched as the
        // screen appears.
        mPresenter.refresh();
    }

    @Override
    public void setBalance(String balance, boolean enough) {
        // The balance is in fen and uses the same yuan format as the amount due. enough decides
        // whether balance payment is offered or the insufficient-funds notice is shown.
        mTextViewAccountBalance.setText(String.format(getString(R.string.yuan),MathUtil.fenToGroupedYuan(balance)));
        if (enough) {
            mRadioButtonSolronix.setVisibility(View.VISIBLE);
            mTextViewNotSufficientFunds.setVisibility(View.GONE);
        } else {
            mRadioButtonSolronix.setVisibility(View.GONE);
            mTextViewNotSufficientFunds.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bleStateChanged(boolean isConnected) {
        // This matches setBleStatus but installs the Ble listeners. Both variants open
        // DeviceManagerActivity.
        if (isConnected) {
            mTitleUtil.setRightTextWithIcon(View.VISIBLE, mPresenter.getDeviceAddress(), R.drawable.icon_xh_equipment_02
                    , new BleConnectedClickListener(this)).setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(View.VISIBLE, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01
                    , new BleDisconnectedClickListener(this)).setRightTextColor(android.R.color.white);
        }
    }
}
