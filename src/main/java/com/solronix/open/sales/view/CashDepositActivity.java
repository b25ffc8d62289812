/*
 * Screen showing the device cash deposit. It binds its views, creates and attaches a
 * CashDepositPresenter, and asks it to load the deposit. The presenter then calls setInfo with the
 * response, which fills the views. The status block switches on the deposit state string, and only
 * state "3" reveals the refund details.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CashDepositContract;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.presenter.CashDepositPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class CashDepositActivity extends AbsBaseActivity<CashDepositContract.Presenter> implements
        CashDepositContract.View {
    @BindView(R.id.textView_cash_deposit_notice)
    public TextView mTextViewNotice;
    @BindView(R.id.textView_cash_deposit_account)
    public TextView mTextViewAccount;
    @BindView(R.id.textView_cash_deposit_money)
    public TextView mTextViewMoney;
    @BindView(R.id.textView_cash_deposit_online)
    public TextView mTextViewOnline;
    @BindView(R.id.textView_cash_deposit_satisfy_time)
    public TextView mTextViewSatisfyTime;
    @BindView(R.id.textView_cash_deposit_current_status)
    public TextView mTextViewStatus;
    @BindView(R.id.textView_cash_deposit_back_time)
    public TextView mTextViewRefundTime;
    @BindView(R.id.textView_cash_deposit_pay_order)
    public TextView mTextViewPayOrder;
    @BindView(R.id.layout_cash_deposit_refund)
    public RelativeLayout mLayoutRefund;

    @Override
    public int initContentResId() {
        return R.layout.activity_cash_deposit;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views must be bound before loadDeposit, because setInfo writes straight into these
        // fields.
        ButterKnife.bind(this);
        mPresenter = new CashDepositPresenter();
        // The presenter is attached before loadDeposit so it has a view to report the result to.
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.loadDeposit();
    }

    @Override
    public void initTitle() {
        // The back button uses CashDepositActivity$1, which finishes this screen only when the
        // shared repeat-click filter lets the click through.
        new TitleUtil(this)
                .setLeftText(0,
                        R.string.back,
                        R.drawable.selector_bg_title_left_back,
                        new CashDepositActivity$1(this))
                .setCenterText(0, R.string.device_cash_deposit);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void setInfo(CashDepositRespEntity resp) {
        mTextViewAccount.setText(PhoneNumberUtil.formatPhoneNumber(resp.getUserId()));
        mTextViewMoney.setText(MathUtil.fenToGroupedYuan(resp.getDepositFee()) + "元");
        mTextViewNotice.setText(String.format(getString(R.string.back_cash_deposit_standard), resp.getThresholdValue()));
        // The literal is compared on the left, so a null state matches no branch and falls through
        // to the final else.
        if ("1".equals(resp.getDepositState())) {
            // Example: state "1" with needValue 30 shows "未达量30" in red and "--" as the satisfy
            // time.
            mTextViewStatus.setText("未达量" + resp.getNeedValue());
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTextViewSatisfyTime.setText("--");
        } else if ("2".equals(resp.getDepositState())) {
            mTextViewStatus.setText("已达量未退款");
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTextViewSatisfyTime.setText(resp.getMeetCondTime());
        } else if ("3".equals(resp.getDepositState())) {
            mTextViewStatus.setText("已达量已退款");
            mTextViewStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
            mTextViewSatisfyTime.setText(resp.getMeetCondTime());
            // This branch returns early so the refund layout it just made visible is not hidden by
            // the line after the chain.
            mLayoutRefund.setVisibility(View.VISIBLE);
            mTextViewRefundTime.setText(resp.getBackMoneyTime());
            mTextViewPayOrder.setText(resp.getBackTransactionId());
            return;
        } else {
            // Unknown states leave the refund layout untouched
            return;
        }

        // Reached only from states "1" and "2", which hide any refund layout that an earlier state
        // "3" response may have shown.
        mLayoutRefund.setVisibility(View.GONE);
    }
}
