/*
 * Shows an account screen with a title bar sized to clear the status bar, commission totals, the
 * withdrawable amount, the device deposit state and fee, and a card account balance, plus links
 * and buttons that open related activities. The presenter is asked to refresh the balance in
 * initData, on every resume and whenever the fragment is shown again. SafeLifeCycleHandler, which
 * is registered with the presenter, calls updateData when it gets message 258. updateData reads
 * the presenter's cached account info and user and redraws every figure. The handler holds the
 * fragment only weakly and is cleared and emptied in onDestroyView, so late messages do nothing.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.AccountConsumptionDetailsActivity;
import com.solronix.open.sales.view.AccountRechargeActivity;
import com.solronix.open.sales.view.CashDepositActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.NewWithdrawActivity;

import java.lang.ref.WeakReference;

public class HomeTabXiNiuAccountFragment extends AbsBaseFragment<HomeContract.Presenter> {
    /**
     * Set by bindViews and released at the end of onDestroyView; no bound view field may be
     * touched after that.
     */
    public Unbinder                  mUnBinder;
    /**
     * Null until initData creates it; preparePresenter registers whatever this field holds at that
     * moment.
     */
    public SafeLifeCycleHandler mHandler;
    @BindView(R.id.frameLayout_common_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.textView_common_title_center)
    public TextView    mTextViewTitleCenter;

    @BindView(R.id.button_account_item_brokerage_withdraw_right_now)
    public Button   mButtonWithdrawRightNow;
    @BindView(R.id.textView_account_item_deposit_state)
    public TextView mTextViewCashDeposit;

    @BindView(R.id.textView_account_item_brokerage_already_posted)
    public TextView mTextViewAmountAlreadyPosted;
    @BindView(R.id.textView_account_item_brokerage_not_yet_posted)
    public TextView mTextViewAmountNotYetPosted; //未入账
    @BindView(R.id.textView_account_item_brokerage_can_withdraw_remaining_amount)
    public TextView mTextViewCanWithdrawRemainingAmount; //可提现
    //设备押金
    @BindView(R.id.textView_account_item_deposit_sub_title)
    public TextView mTextViewSubTitle;

    @BindView(R.id.textView_account_item_deposit_balance)
    public TextView mTextViewDeposit;

    // 开卡账户 - 余额
    @BindView(R.id.textView_account_item_open_card_balance)
    public TextView mTextViewBalance;



    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_xiniu_account;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTextViewTitleCenter.setText(R.string.account);
        //适配刘海屏
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mFrameLayoutTitleContainer.getResources().getDimensionPixelOffset(R.dimen.title_height));
        // The height is the status bar height plus the title_height dimension, so the title text
        // sits below the status bar area; the width matches the parent.
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);
        // The handler is created and registered before refreshBalance is called, so a message
        // produced by the refresh has a receiver.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.registerHandler(mHandler);
        mPresenter.refreshBalance();
    }

    @Override
    public void initViews() {
        // Draws whatever account info the presenter already holds; if it has none, the views keep
        // their layout defaults until message 258 arrives.
        updateData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the weak reference and removing every queued message keeps a pending 258 from
        // calling updateData after the views are unbound below.
        if (mHandler != null) {
            mHandler.clearFragmentRef();
            mHandler.removeCallbacksAndMessages(null);
        }
        mPresenter = null;
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing triggers a refresh; hiding does nothing.
        if (!hidden) {
            mPresenter.refreshBalance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, in addition to the refresh already requested in initData.
        mPresenter.refreshBalance();
    }

    @OnClick({R.id.button_account_item_brokerage_withdraw_right_now,
            R.id.textView_account_item_brokerage_detailed_promotion_income,
            R.id.textView_account_item_brokerage_detailed_business_income,
            R.id.textView_account_item_open_card_history,
            R.id.button_account_item_open_card_recharge,
            R.id.button_account_item_deposit_detail
            })
    public void onViewClicked(View v) {
        // Each listed view id maps to one Intent. The default branch returns, so startActivity is
        // never reached with a null intent. The two commission detail links open CommonWebActivity
        // with a fixed page address, a localized title and the presenter's tag. The other ids open
        // native activities, some built from the application context and some from getActivity().
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button_account_item_brokerage_withdraw_right_now:
                intent = new Intent(mAppContext, NewWithdrawActivity.class);
                break;
            case R.id.button_account_item_deposit_detail :
                intent  = new Intent(getActivity(), CashDepositActivity.class);
                break;
            case R.id.textView_account_item_brokerage_detailed_promotion_income:
                intent = CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.promotion_commission_income_detail), "https://portal.example:3443/kmweb/2020010700/pages/qwt/account/commissionTgIncomeList.qwt.html", false);
                break;
            case R.id.textView_account_item_brokerage_detailed_business_income:
                intent = CommonWebActivity.createIntent(mAppContext, mPresenter.getTag(), getString(R.string.business_commission_income_detail), "https://portal.example:3443/kmweb/2020010700/pages/qwt/account/commissionYwIncomeList.qwt.html", false);
                break;
            case R.id.textView_account_item_open_card_history:
                intent=new Intent(getActivity(), AccountConsumptionDetailsActivity.class);
                break;
            case R.id.button_account_item_open_card_recharge:
                intent=new Intent(getActivity(), AccountRechargeActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);

    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Registers the handler again after the base class has prepared the presenter.
        mPresenter.registerHandler(mHandler);
    }

    /**
     * Every amount field is a string in hundredths parsed with Integer.parseInt. Null, empty or
     * non-numeric text throws NumberFormatException and becomes 0. The value is then divided by
     * 100f and passed to moneyFormat, so "12345" is formatted from 123.45 and "abc" from 0.0. If
     * the account info is null, no view changes.
     */
    private void updateData() {
        AccountInfoRespEntity accountInfoRespEntity = mPresenter.getAccountInfo();
        if (accountInfoRespEntity != null) {
            String incomeTotString = accountInfoRespEntity.getIncomeTot();

            int amountAlreadyPosted;
            try {
                amountAlreadyPosted = Integer.parseInt(incomeTotString);
            } catch (NumberFormatException e) {
                amountAlreadyPosted = 0;
            }

            // thresholdValue is inserted into the device_deposit_desc format string as is, without
            // parsing.
            mTextViewSubTitle.setText(String.format(getString(R.string.device_deposit_desc), accountInfoRespEntity.getThresholdValue()));
            mTextViewAmountAlreadyPosted.setText(Constant.Format.moneyFormat.format(amountAlreadyPosted / 100f));

            String incomeAllowTakeString = accountInfoRespEntity.getIncomeAllowTake();
            int amountAllowTake;
            try {
                amountAllowTake = Integer.parseInt(incomeAllowTakeString);
            } catch (NumberFormatException e) {
                amountAllowTake = 0;
            }
            String amountAllowTakeString = Constant.Format.moneyFormat.format(amountAllowTake / 100f);

            UserEntity userEntity = mPresenter.getUser();
            int availableBalanceForWithdrawal = -10;   // -10 is invalid
            // A missing user or an unparsable withdraw limit leaves the limit negative, and a
            // negative limit is skipped by the button rule below.
            if(userEntity != null) {
                try {
                    availableBalanceForWithdrawal = Integer.parseInt(userEntity.getWithdrawLimit());
                } catch (NumberFormatException e) {
                    availableBalanceForWithdrawal = -10;
                }
            }
            // The formatted amount is always shown. The button is enabled only when the allowed
            // amount is at least 100 hundredths and either the limit is negative or the whole-unit
            // amount, truncated by integer division, reaches the limit. For example, 250 with
            // limit 3 gives 2 < 3, so it is disabled; 350 with limit 3 gives 3, so it is enabled;
            // 99 is disabled under any limit.
            mTextViewCanWithdrawRemainingAmount.setText(amountAllowTakeString);
            //可提现需要不小于100；
            if(amountAllowTake >= 100 && (availableBalanceForWithdrawal < 0 || amountAllowTake/100 >= availableBalanceForWithdrawal)) {
                mButtonWithdrawRightNow.setEnabled(true);
            } else {
                mButtonWithdrawRightNow.setEnabled(false);
            }

            // The frozen income figure fills the not-yet-posted view.
            String incomeFreezenString = accountInfoRespEntity.getIncomeFreezen();
            int amountNotYetPosted;
            try {
                amountNotYetPosted = Integer.parseInt(incomeFreezenString);
            } catch (NumberFormatException e) {
                amountNotYetPosted = 0;
            }

            mTextViewAmountNotYetPosted.setText(Constant.Format.moneyFormat.format(amountNotYetPosted / 100f));

            // A null or empty state leaves the label untouched. Any code other than 1, 2 or 3 also
            // keeps the previous text and color; states 1 and 2 are shown in red and state 3 in
            // green.
            if (!TextUtils.isEmpty(accountInfoRespEntity.getDeviceDepositState())) {
                //1 代表 未满足条件，未退款 ； 2 满足条件 未退款  3 满足条件 已退款
                switch (accountInfoRespEntity.getDeviceDepositState()) {
                    case "1":
                        mTextViewCashDeposit.setText(R.string.not_satisfied_the_condition_and_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                        break;
                    case "2":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_but_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                        break;
                    case "3":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_already_refunded);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(),R.color.green));
                        break;

                }
            }
            // The deposit fee and the account balance follow the same parse-or-zero rule and are
            // formatted from hundredths.
            String accountDeposit = accountInfoRespEntity.getDepositFee();
           int deposit;
            try{
                deposit = Integer.parseInt(accountDeposit);
            }catch (NumberFormatException e){
                deposit = 0;
            }
            mTextViewDeposit.setText(Constant.Format.moneyFormat.format(deposit / 100f));

            String accountBalance = accountInfoRespEntity.getAccountBalance();
            int balance;
            try{
                balance = Integer.parseInt(accountBalance);
            }catch (NumberFormatException e){
                balance = 0;
            }
            mTextViewBalance.setText(Constant.Format.moneyFormat.format(balance / 100f));
        }
    }

    /**
     * The handler holds the fragment through a WeakReference, so queued messages do not keep it
     * alive. Once the reference is cleared or collected, every message is ignored. It is built
     * with the no-argument Handler constructor, so it uses the looper of the thread that runs
     * initData.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<HomeTabXiNiuAccountFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabXiNiuAccountFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabXiNiuAccountFragment homeFragment = fragmentRef.get();
            if (homeFragment == null) {
                return;
            }

            // Only code 258 leads to a redraw; every other code is dropped.
            switch (msg.what) {
                // account info has been updated
                case 258:
                    homeFragment.updateData();
                    break;
                default:
                    break;
            }
        }
    }
}
