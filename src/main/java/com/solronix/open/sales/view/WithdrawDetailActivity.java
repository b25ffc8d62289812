/*
 * Shows the detail of one withdrawal order. creatIntent packs the order id into the intent.
 * initCreate binds the views, attaches a WithdrawDetailPresenter and asks it to load that id, and
 * the presenter reports back through getDetailSuccess, which maps the response codes onto status,
 * account and amount texts. The title bar's back button uses WithdrawDetailActivity$1 to finish
 * the screen with repeat-click filtering.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.WithdrawDetailContract;
import com.solronix.open.sales.entity.http.resp.WithdrawDetailRespEntity;
import com.solronix.open.sales.presenter.WithdrawDetailPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class WithdrawDetailActivity extends AbsBaseActivity<WithdrawDetailContract.Presenter> implements WithdrawDetailContract.View{
    @BindView(R.id.relativeLayout_withdraw_detail_error)
    public RelativeLayout mRelativeLayoutError;
    @BindView(R.id.textView_withdraw_detail_deal_status)
    public TextView mTextViewDealStatus;
    @BindView(R.id.textView_withdraw_detail_deal_way)
    public TextView mTextViewDealWay;
    @BindView(R.id.textView_withdraw_detail_fail_reason)
    public TextView mTextViewFailReason;
    @BindView(R.id.textView_withdraw_detail_expenditure_account)
    public TextView mTextViewExpenditureAccount;
    @BindView(R.id.textView_withdraw_detail_withdraw_to)
    public TextView mTextViewWithdrawTo;
    @BindView(R.id.textView_withdraw_detail_money)
    public TextView mTextViewMoney;
    @BindView(R.id.textView_withdraw_detail_submit_time)
    public TextView mTextViewSubmitTime;
    @BindView(R.id.textView_withdraw_detail_apply_time)
    public TextView mTextViewApplyTime;

    public WithdrawDetailContract.Presenter mPresenter;

    public static final String INTENT_ORDER_ID = "intent_order_id";
    /**
     * Callers start the screen with this intent; without the extra, getStringExtra in initCreate
     * returns null and that null is passed on to the presenter.
     */
    public static Intent creatIntent(Context context,String orderId) {
        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra(INTENT_ORDER_ID, orderId);
        return intent;
    }
    @Override
    public int initContentResId() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come before the load request, since getDetailSuccess writes to these bound
        // views.
        ButterKnife.bind(this);
        mPresenter = new WithdrawDetailPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.loadWithdrawDetail(getIntent().getStringExtra(INTENT_ORDER_ID));
    }

    @Override
    public void initTitle() {
        // The left button finishes this screen through WithdrawDetailActivity$1, which drops taps
        // arriving within the shared click interval.
        new TitleUtil(this)
                .setLeftText(0,R.string.back, R.drawable.selector_bg_title_left_back, new WithdrawDetailActivity$1(this))
                .setCenterText(0,R.string.deal_detail);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void getDetailSuccess(WithdrawDetailRespEntity respEntity) {
        mTextViewApplyTime.setText(respEntity.getAuditTime());
        mTextViewDealWay.setText(respEntity.getShortName());
        // Each comparison puts the literal first, so a null code falls through instead of
        // throwing. Status 1 (in progress) and 3 (failed) are red and 2 (success) is blue; only 3
        // shows the error block. Any other status leaves the text, colour and error block as the
        // layout set them.
        if("1".equals(respEntity.getOrderStatus())){
            mTextViewDealStatus.setText("进行中");
            mTextViewDealStatus.setTextColor(ContextCompat.getColor(this,R.color.red));
            mRelativeLayoutError.setVisibility(View.GONE);
        }else if("2".equals(respEntity.getOrderStatus())){
            mTextViewDealStatus.setText("成功");
            mTextViewDealStatus.setTextColor(ContextCompat.getColor(this,R.color.blue));
            mRelativeLayoutError.setVisibility(View.GONE);
        }else if("3".equals(respEntity.getOrderStatus())){
            mTextViewDealStatus.setText("失败");
            mTextViewDealStatus.setTextColor(ContextCompat.getColor(this,R.color.red));
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }
        // Type 3 means the payout came out of the account balance, so the destination depends on
        // toAccountType: 2 gives one wallet label, and any other value, null included, gives the
        // other.
        if("3".equals(respEntity.getType())){//账户余额
            mTextViewExpenditureAccount.setText("账户余额");
            if("2".equals(respEntity.getToAccountType())){
                mTextViewWithdrawTo.setText("微信");
            }else{
                mTextViewWithdrawTo.setText("支付宝");
            }
        }else{
            // For other types the source is named from the code (1, 2, 12, 4, with anything else
            // shown as other), and the destination is always the account balance.
            if("1".equals(respEntity.getType())){
                mTextViewExpenditureAccount.setText("综合激励");
            }else if("2".equals(respEntity.getType())){
                mTextViewExpenditureAccount.setText("话分佣金");
            }else if("12".equals(respEntity.getType())){
                mTextViewExpenditureAccount.setText("自推广激励");
            }else if("4".equals(respEntity.getType())){
                mTextViewExpenditureAccount.setText("开卡佣金");
            }else{
                mTextViewExpenditureAccount.setText("其它");
            }
            mTextViewWithdrawTo.setText("账户余额");
        }
        // Filled for every status, not only failures.
        mTextViewFailReason.setText(respEntity.getErrMsg());
        mTextViewMoney.setText(MathUtil.fenToGroupedYuan(respEntity.getFee()));
        mTextViewSubmitTime.setText(respEntity.getCreatTime());
    }
}
