/*
 * Shows the payment page for a card order passed in as a WebMadeCardEntity extra, and offers a
 * confirm dialog, payByAliPay or goMadeCard. The base activity's hooks set things up in a
 * dependent order: initCreate binds views and attaches a MadeCardPayPresenter, initTitle needs
 * that presenter for the Bluetooth status, and initViews needs both mPresenter and mTitleUtil. The
 * presenter answers through setBalance, paySuccess and bleStateChanged, while the numbered
 * listener classes route title and dialog clicks back into this activity.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 写卡支付
 */

public class MadeCardPayActivity extends AbsBaseActivity<MadeCardPayContract.Presenter>
        implements MadeCardPayContract.View {
    /**
     * Extra key under which createIntent stores the order; initViews reads it back with the same
     * key.
     */
    public static final String INTENT_DATA = "extra_intent_data";
    //region ButterKnife
    @BindView(R.id.button_made_card_pay_pay)
    public Button mButtonPay;
    @BindView(R.id.textView_made_card_pay_request_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_made_card_pay_request_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_made_card_time)
    public TextView mTextViewTime;
    @BindView(R.id.textView_made_card_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.linearLayout_made_card_pay_way)
    public LinearLayout mLinearLayoutPayWay;
    @BindView(R.id.textView_made_card_pay_pay_money)
    public TextView mTextViewPayMoney;
    @BindView(R.id.textView_made_card_pay_number_occupy_money)
    public TextView mTextViewNumberOccupyMoney;
    @BindView(R.id.textView_made_card_pay_store_money)
    public TextView mTextViewStoreMoney;
    @BindView(R.id.textView_made_card_pay_total_money)
    public TextView mTextViewTotalMoney;
    @BindView(R.id.textView_made_card_pay_deduction)
    public TextView mTextViewDeduction;
    @BindView(R.id.textView_made_card_pay_request_number_level)
    public TextView mTextViewNumberLevel;
    @BindView(R.id.textView_made_card_pay_balance)
    public TextView mTextViewBalance;
    @BindView(R.id.textView_made_card_pay_pay_success)
    public TextView mTextViewPaySuccess;
    @BindView(R.id.textView_made_card_pay_account_balance)
    public TextView mTextViewAccountBalance;
    //endregion
    public Dialog mDialogGiveUp;
    /**
     * 标题工具类
     */
    public TitleUtil mTitleUtil;
    /**
     * Confirm-payment dialog, null until the first showPayDialog and reused afterwards;
     * MadeCardPayActivity$8 dismisses it.
     */
    public Dialog mPayDialog;
    /**
     * 页面启动
     *
     * @param mContext         context
     * @param webMadeCardEntity 写卡结果
     * @return Intent
     */
    public static Intent createIntent(Context mContext, WebMadeCardEntity webMadeCardEntity) {
        // Start this screen with this intent, because initViews dereferences the extra without a
        // null check and fails if the extra is absent.
        Intent intent = new Intent(mContext, MadeCardPayActivity.class);
        intent.putExtra(INTENT_DATA, webMadeCardEntity);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_card_pay;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new MadeCardPayPresenter();
        // The presenter must exist before initTitle, whose setBleStatus queries it for the
        // connection state.
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // Clicks on the give-up button go through MadeCardPayActivity$1, which filters repeats
        // before showing the give-up dialog.
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.give_up, R.drawable.selector_bg_title_left_back, new MadeCardPayActivity$1(this));
        setBleStatus();

    }

    @Override
    public void initViews() {
        //region 初始化数据
        WebMadeCardEntity webMadeCardEntity = getIntent().getParcelableExtra(INTENT_DATA);
        mTextViewOrderId.setText("订单号:" + webMadeCardEntity.getSysOrderId());
        mTextViewTime.setText("生成时间:" + DateUtil.formatDateTime(webMadeCardEntity.getCreateTime()));
        mTextViewPhone.setText(webMadeCardEntity.getPhoneNumber());
        mTextViewLocal.setText(webMadeCardEntity.getCityName());
        // Amounts arrive as fen strings and are shown as grouped yuan inside string resources; the
        // actual and total amounts use the plain yuan format, and the others use their labelled
        // formats.
        mTextViewPayMoney.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(webMadeCardEntity.getActualMoney())));
        mTextViewNumberOccupyMoney.setText(String.format(getString(R.string.occupy_money), MathUtil.fenToGroupedYuan(webMadeCardEntity.getCardMoney())));
        mTextViewStoreMoney.setText(String.format(getString(R.string.restore_money), MathUtil.fenToGroupedYuan(webMadeCardEntity.getPrestoreMoney())));
        mTextViewTotalMoney.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(webMadeCardEntity.getTotalMoney())));
        mTextViewDeduction.setText(String.format(getString(R.string.deduct_money), MathUtil.fenToGroupedYuan(webMadeCardEntity.getDeductMoney())));
        //endregion
        mPresenter.setCardInfo(webMadeCardEntity);

        // Only the exact string "0" counts as nothing to pay: the payment options are then hidden
        // and the pay button, which calls goMadeCard, shows at once, as after paySuccess. A null
        // amount keeps the options.
        if("0".equals(webMadeCardEntity.getActualMoney())) {
            mLinearLayoutPayWay.setVisibility(View.GONE);
            mButtonPay.setVisibility(View.VISIBLE);
        }

        // An order type of "0" selects the public title; any other value, null included, selects
        // the special one.
        String title = "0".equals(webMadeCardEntity.getOrderType()) ? getString(R.string.made_card_public) :
                getString(R.string.made_card_public_special);
        mTitleUtil.setCenterTitle(0, title);
    }

    @OnClick({R.id.relativeLayout_made_card_pay_solronix, R.id.textView_made_card_pay_ali, R.id.button_made_card_pay_pay})
    public void onViewClicked(View view) {
        // The three ids are bound by the @OnClick annotation through ButterKnife.bind in
        // initCreate.
        switch (view.getId()) {
            // 弹出确认支付对话框
            case R.id.relativeLayout_made_card_pay_solronix:
                showPayDialog();
                break;
            //支付宝支付被点击时动作
            case R.id.textView_made_card_pay_ali:
                mPresenter.payByAliPay();
                break;
            case R.id.button_made_card_pay_pay:
                mPresenter.goMadeCard();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; it only offers the
        // give-up dialog.
        showGiveUpDialog();
    }

    final void showGiveUpDialog() {
        // Built once with MadeCardPayActivity$6 handling its button, then reused.
        if (mDialogGiveUp == null) {
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card, new MadeCardPayActivity$6(this));
        }
        // Skipping show() while the dialog is visible keeps repeated Back presses or title clicks
        // from stacking calls.
        if (!mDialogGiveUp.isShowing()) {
            mDialogGiveUp.show();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the title status on return to this screen, for instance after the device
        // manager opened from that status is closed, since the connection may have changed
        // meanwhile.
        setBleStatus();
    }

    private void setBleStatus() {
        // When connected, shows the device address in green with a listener that opens the device
        // manager; otherwise shows a not-connected label in white. A new listener object is passed
        // on every call.
        if (mPresenter.isDeviceConnected()) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getDeviceAddress(), R.drawable.icon_xh_equipment_02, new MadeCardPayActivity$2(this))
                    .setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new MadeCardPayActivity$3(this))
                    .setRightTextColor(android.R.color.white);
        }
    }

    @Override
    public void bleStateChanged(boolean isConnected) {
        // Same display as setBleStatus, but driven by the flag the presenter reports instead of a
        // fresh query.
        if (isConnected) {
            mTitleUtil.setRightTextWithIcon(0, mPresenter.getDeviceAddress(), R.drawable.icon_xh_equipment_02, new MadeCardPayActivity$4(this))
                    .setRightTextColor(R.color.green);
        } else {
            mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new MadeCardPayActivity$5(this))
                    .setRightTextColor(android.R.color.white);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showPayDialog() {
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(view);
            TextView textViewTitle = view.findViewById(R.id.textView_dialog_common_message);
            Button buttonLeft = view.findViewById(R.id.button_dialog_common_left_button);
            Button buttonRight = view.findViewById(R.id.button_dialog_common_right_button);
            textViewTitle.setText(R.string.sure_pay);
            buttonRight.setText(R.string.sure);
            buttonLeft.setText(R.string.cancel);
            buttonRight.setOnClickListener(new MadeCardPayActivity$7(this));
            buttonLeft.setOnClickListener(new MadeCardPayActivity$8(this));
            // Neither Back nor an outside touch closes the dialog, so only its buttons can; the
            // cancel button does it through MadeCardPayActivity$8.
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }
        mPayDialog.show();
    }

    @Override
    public void setBalance(String balanceAmount, boolean isEnough) {
        // The balance is treated as fen and converted to grouped yuan like the order amounts.
        mTextViewAccountBalance.setText(String.format(getString(R.string.balance), MathUtil.fenToGroupedYuan(balanceAmount)));

    }

    @Override
    public void paySuccess() {
        // After payment, the options give way to the success note and to the pay button that leads
        // to card making.
        mLinearLayoutPayWay.setVisibility(View.GONE);
        mTextViewPaySuccess.setVisibility(View.VISIBLE);
        mButtonPay.setVisibility(View.VISIBLE);
    }
}
