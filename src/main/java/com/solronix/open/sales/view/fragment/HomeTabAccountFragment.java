/*
 * Account ("mine") tab that shows balances, commission amounts, deposit state, card counts and
 * profile data, all read from the presenter. initData creates a SafeLifeCycleHandler and registers
 * it with the presenter. Messages posted to that handler then drive updateData, updateUserInfo and
 * uploadMerchantAdditionalStatus. On resume, and when the fragment is shown again after being
 * hidden, it asks the presenter to refresh the balance, check for updates and call logout. Amount
 * fields arrive as integer strings that are divided by 100 and formatted, and a value that cannot
 * be parsed shows as zero. A scroll listener fades in the title bar, and click handlers open other
 * screens or dialogs that are built on first use.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.view.AccountConsumptionDetailsActivity;
import com.solronix.open.sales.view.AccountRechargeActivity;
import com.solronix.open.sales.view.CashDepositActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity;
import com.solronix.open.sales.view.NewWithdrawActivity;
import com.solronix.open.sales.view.SettingActivity;

import java.lang.ref.WeakReference;

/**
 * 主页->我的页面
 */
public class HomeTabAccountFragment extends AbsBaseFragment<HomeContract.Presenter> {
    /**
     * Created in initData with only a weak reference to this fragment, and cleared in
     * onDestroyView so that later messages are ignored.
     */
    public SafeLifeCycleHandler mHandler;
    @BindView(R.id.textView_account_ok_current)
    public TextView mTextViewOKCurrent;
    @BindView(R.id.textView_account_ok_total)
    public TextView mTextViewOKTotal;
    @BindView(R.id.textView_account_active_card)
    public TextView mTextViewOtherCard;
    /**
     * 开卡/充值账户余额
     */
    @BindView(R.id.textView_account_item_open_card_balance)
    public TextView mTextViewBalance;
    /**
     * 保证金
     */
    @BindView(R.id.textView_account_item_deposit_balance)
    public TextView mTextViewDeposit;
    /**
     * 头像
     */
    @BindView(R.id.imageView_account_portrait)
    public ImageView mImageViewHead;
    /**
     * 设置按钮
     */
    @BindView(R.id.textView_account_set)
    public TextView mTextViewSet;
    /**
     * 用户名称
     */
    @BindView(R.id.textView_account_name)
    public TextView mTextViewName;
    /**
     * 用户电话
     */
    @BindView(R.id.textView_account_phone)
    public TextView mTextViewPhone;
    /**
     * 余额
     */
    @BindView(R.id.textView_account_item_brokerage_can_withdraw_remaining_amount)
    public TextView mTextViewCanWithdrawRemainingAmount;
    /**
     * 立即提现
     */
    @BindView(R.id.button_account_item_brokerage_withdraw_right_now)
    public Button mButtonWithdrawRightNow;
    /**
     * 已过账
     */
    @BindView(R.id.textView_account_item_brokerage_already_posted)
    public TextView mTextViewAmountAlreadyPosted;
    /**
     * 待过账
     */
    @BindView(R.id.textView_account_item_brokerage_not_yet_posted)
    public TextView mTextViewAmountNotYetPosted;
    @BindView(R.id.textView_account_item_deposit_state)
    public TextView mTextViewCashDeposit;
    @BindView(R.id.textView_account_item_deposit_sub_title)
    public TextView mTextViewSubTitle;
    @BindView(R.id.layout_mine_head)
    public ConstraintLayout mLayoutHead;
    @BindView(R.id.textView_account_title)
    public TextView mTextViewTitle;
    @BindView(R.id.frameLayout_mine_title_container)
    public FrameLayout mFrameLayoutTitleContainer;
    @BindView(R.id.scrollView_mine_container)
    public NestedScrollView mScrollView;
    @BindView(R.id.view_mine_title_background)
    public View mViewTitleBackground;
    /**
     * 决定滑动多少距离，标题完全显示
     */
    public int mTitleHeight;
    public Unbinder mUnBinder;

    /**
     * Both dialogs are created the first time they are shown and reused afterwards;
     * HomeTabAccountFragment$2 and $3 dismiss them from inside the dialog.
     */
    public Dialog mActiveCardDialog;
    public Dialog mWithdrawDialog;
    @BindView(R.id.textView_account_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_account_merchant_state)
    public TextView mTextViewMerchantState;

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_account;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler must exist before registerHandler is called. preparePresenter registers
        // mHandler too, and it would pass null if it ran before this line.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.registerHandler(mHandler);
        // The title height in pixels is also the scroll distance over which the title fades from
        // transparent to opaque.
        mTitleHeight = getResources()
                .getDimensionPixelOffset(R.dimen.title_height);
        // Container height is the status bar height plus the title height; for example, 24 px + 48
        // px gives 72 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getStatusBarHeight(mFrameLayoutTitleContainer.getContext()) + mTitleHeight);
        mFrameLayoutTitleContainer.setLayoutParams(layoutParams);
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Alpha grows linearly with the scroll offset and is capped at 1. With a title height
            // of 150 px, scrollY 75 gives 0.5, and scrollY 300 gives 2.0, which is clamped to 1.0.
            // Multiplying by 1.0f forces float division; integer division would jump straight from
            // 0 to 1.
            float alpha = (scrollY * 1.0f) / (mTitleHeight);
            alpha = alpha > 1.0f ? 1.0f : alpha;
            mViewTitleBackground.setAlpha(alpha);
            mTextViewTitle.setAlpha(alpha);
        });
    }

    @Override
    public void initViews() {
        // Fills the views from whatever account info the presenter already holds; later handler
        // messages refresh them.
        updateData();
    }

    @Override
    public boolean needState() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the weak reference makes messages still in the queue return early instead of
        // touching views that unbind is about to release.
        if (null != mHandler)
            mHandler.clearFragment();
        mPresenter = null;
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions do not call onResume, so the presenter refresh is repeated here
        // whenever the fragment becomes visible again.
        if (!hidden) {
            mPresenter.refreshBalance();
            mPresenter.checkUpdate();
            mPresenter.logout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is reloaded each time the user returns to this
        // screen.
        mPresenter.refreshBalance();
        mPresenter.logout();
        mPresenter.checkUpdate();
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // Registers the handler with the presenter that the base class has just prepared.
        mPresenter.registerHandler(mHandler);
    }

    private void updateData() {
        // Nothing is updated until the presenter holds account info; a later message 258 calls
        // this method again.
        AccountInfoRespEntity accountInfo = mPresenter.getAccountInfo();
        if (null != accountInfo) {
            mTextViewOKCurrent.setText(accountInfo.getCard().getValid());
            mTextViewOKTotal.setText(accountInfo.getCard().getLevelCount());
            mTextViewOtherCard.setText(accountInfo.getCard().getInvalid());
            String incomeTot = accountInfo.getIncomeTot();
            // Each amount falls back to 0 when its string is null or not an integer, because
            // parseInt throws NumberFormatException in both cases.
            int incomeTotal = 0;
            try {
                incomeTotal = Integer.parseInt(incomeTot);
            } catch (NumberFormatException ignore) {
            }
            mTextViewSubTitle
                    .setText(String.format(getString(R.string.device_deposit_desc), accountInfo.getThresholdValue()));
            // For example, incomeTot "12345" becomes 123.45 before being formatted with the shared
            // money format.
            double fen = incomeTotal / 100F;
            String totalIncome = Constant.Format.moneyFormat.format(fen);
            mTextViewAmountAlreadyPosted.setText(totalIncome);
            String incomeAllowTake = accountInfo.getIncomeAllowTake();
            int incomeAllowTakeInt = 0;
            try {
                incomeAllowTakeInt = Integer.parseInt(incomeAllowTake);
            } catch (NumberFormatException ignore) {
            }
            String income = Constant.Format.moneyFormat.format(incomeAllowTakeInt / 100F);
            // A negative limit means no limit applies. -10 stays in place when there is no user or
            // the user's limit is not an integer, and the negative value then skips the limit
            // check below.
            int withdrawLimit = -10;
            UserEntity user = mPresenter.getUser();
            if (user != null) {
                try {
                    withdrawLimit = Integer.parseInt(user.getWithdrawLimit());
                } catch (NumberFormatException ignore) {
                }
            }
            mTextViewCanWithdrawRemainingAmount.setText(income);
            // The button is enabled only when the amount is at least 100 and, if a limit applies,
            // its whole part after dividing by 100 reaches that limit. For example, 25099 with a
            // limit of 300 gives 250 < 300, so the button is disabled; with a limit of 200 it is
            // enabled. Integer division drops the remainder, so 29999 counts as 299.
            mButtonWithdrawRightNow.setEnabled(
                    (incomeAllowTakeInt >= 100)
                            &&
                            (withdrawLimit < 0 || (incomeAllowTakeInt / 100 >= withdrawLimit)));

            String incomeFreezen = accountInfo.getIncomeFreezen();
            int incomeFreezenInt = 0;
            try {
                incomeFreezenInt = Integer.parseInt(incomeFreezen);
            } catch (NumberFormatException ignore) {
            }
            String incomeVolume = Constant.Format.moneyFormat.format(incomeFreezenInt / 100F);
            mTextViewAmountNotYetPosted.setText(incomeVolume);

            // States 1 and 2 show red text and state 3 shows green. Any other non-empty state
            // leaves the previous text and colour unchanged.
            if (!TextUtils.isEmpty(accountInfo.getDeviceDepositState())) {
                switch (accountInfo.getDeviceDepositState()) {
                    case "1":
                        mTextViewCashDeposit.setText(R.string.not_satisfied_the_condition_and_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        break;
                    case "2":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_but_no_refund_yet);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                        break;
                    case "3":
                        mTextViewCashDeposit.setText(R.string.satisfied_the_condition_already_refunded);
                        mTextViewCashDeposit.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                        break;
                }
            }
            if (user != null) {
                // A user sign of "1" selects the alternate head icon; any other value, including
                // null, selects the default icon.
                mImageViewHead.setImageResource("1".equals(user.getSign()) ? R.drawable.mine_icon_head_s : R.drawable.mine_icon_head);
            }
            String depositFeeStr = accountInfo.getDepositFee();
            int depositFee = 0;
            try {
                depositFee = Integer.parseInt(depositFeeStr);
            } catch (NumberFormatException ignore) {
            }
            String keepMoney = Constant.Format.moneyFormat.format(depositFee / 100F);

            mTextViewDeposit.setText(keepMoney);

            String balanceStr = accountInfo.getAccountBalance();
            int balance = 0;
            try {
                balance = Integer.parseInt(balanceStr);
            } catch (NumberFormatException ignore) {

            }
            // Like the other amounts, the balance is divided by 100 as a float, so "1050" displays
            // as 10.50 in the shared money format.
            String openCard = Constant.Format.moneyFormat.format(balance / 100F);
            mTextViewBalance.setText(openCard);
        }
    }

    private void updateUserInfo() {
        // Returns early when the presenter has no user, leaving the name, phone and level labels
        // as they were.
        UserEntity userEntity = mPresenter.getUser();
        if (null == userEntity)
            return;
        mTextViewName.setText(userEntity.getName());
        mTextViewPhone.setText(MathUtil.formatPhoneNumber(userEntity.getPhone()));
        // Status 1 hides both the level label and the merchant-state label. Statuses 2 to 5 show
        // the level label with a role name. Any other status leaves both labels unchanged.
        switch (userEntity.getStatus()) {
            case "1":
                mTextViewLevel.setVisibility(View.GONE);
                mTextViewMerchantState.setVisibility(View.GONE);
                break;
            case "2":
                //业务员
                mTextViewLevel.setText(R.string.business_account);
                mTextViewLevel.setVisibility(View.VISIBLE);
                break;
            case "3":
                //推广员
                mTextViewLevel.setText(R.string.popularize);
                mTextViewLevel.setVisibility(View.VISIBLE);
                break;
            case "4":
                //合作员
                mTextViewLevel.setText(R.string.cooperation);
                mTextViewLevel.setVisibility(View.VISIBLE);
                break;
            case "5":
                //战略合作客户
                mTextViewLevel.setText(R.string.strategic_cooperation);
                mTextViewLevel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.button_account_item_brokerage_withdraw_right_now,
            R.id.textView_account_item_brokerage_detailed_promotion_income,
            R.id.textView_account_item_brokerage_detailed_business_income,
            R.id.textView_account_item_open_card_history,
            R.id.button_account_item_deposit_detail,
            R.id.button_account_item_open_card_recharge,
            R.id.textView_account_set,
            R.id.textView_account_active_statistics,
            R.id.textView_account_merchant_state})
    public void onViewClicked(View view) {
        Intent intent;
        UserEntity user;
        // Dispatches on the nine ids listed in @OnClick. Eight of the branches start another
        // screen, and the active-statistics branch shows a dialog instead.
        switch (view.getId()) {
            //充值
            case R.id.button_account_item_open_card_recharge:
                intent = new Intent(getActivity(), AccountRechargeActivity.class);
                startActivity(intent);
                break;
            //得消费记录
            case R.id.textView_account_item_open_card_history:
                intent = new Intent(getActivity(), AccountConsumptionDetailsActivity.class);
                startActivity(intent);
                break;
            // 商机提成收益详情
            case R.id.textView_account_item_brokerage_detailed_business_income:
                // Both commission-detail entries open the same web screen with the presenter's tag
                // and differ only in title and page address.
                startActivity(CommonWebActivity.createIntent(
                        mAppContext,
                        mPresenter.getTag(),
                        getString(R.string.business_commission_income_detail),
                        "https://app.example:3443/kmweb/2020010700/pages/app/account/commissionYwIncomeList.app.html",
                        false));
                break;
            // 商机推广收益详情
            case R.id.textView_account_item_brokerage_detailed_promotion_income:
                startActivity(CommonWebActivity.createIntent(
                        mAppContext,
                        mPresenter.getTag(),
                        getString(R.string.promotion_commission_income_detail),
                        "https://app.example:3443/kmweb/2020010700/pages/app/account/commissionTgIncomeList.app.html",
                        false));
                break;

            //查看保证金明细
            case R.id.button_account_item_deposit_detail:
                intent = new Intent(getActivity(), CashDepositActivity.class);
                startActivity(intent);
                break;

            //设置
            case R.id.textView_account_set:
                // Passes the user's fields to the settings screen, sending "0" when the privacy
                // time is null or empty.
                user = mPresenter.getUser();
                SettingActivity.start(getActivity(), user.getShqp(), user.getPhone(), user.getStatus(), user.getInviteCode(), user.getSign(),
                        TextUtils.isEmpty(user.getPrivacyTime()) ? "0" : user.getPrivacyTime());
                break;

            //提现
            case R.id.button_account_item_brokerage_withdraw_right_now:
                // This intent uses mAppContext, while the recharge, history and deposit intents
                // use getActivity().
                intent = new Intent(mAppContext, NewWithdrawActivity.class);
                startActivity(intent);
                break;

            //点击卡状态统计按钮
            case R.id.textView_account_active_statistics:
                showActiveCardDialog();
                break;
            case R.id.textView_account_merchant_state://商户状态提示
                startActivity(new Intent(view.getContext(), MerchantAdditionalMaterialsActivity.class));
                break;

        }
    }

    private void showActiveCardDialog() {
        // The dialog is built once and kept in the field. Its listener holds this fragment so that
        // it can dismiss the same dialog later.
        if (null == mActiveCardDialog) {
            mActiveCardDialog = DialogUtil.createDoneDialog(
                    getActivity(),
                    R.layout.layout_dialog_active_card,
                    getString(R.string.valid_card_define),
                    new HomeTabAccountFragment$2(this));
        }
        mActiveCardDialog.show();
    }

    private void showWithdrawDialog() {
        // Reuses the same dialog layout as the active-card dialog and differs only in the notice
        // text and the listener that dismisses it.
        if (null == mWithdrawDialog) {
            mWithdrawDialog = DialogUtil.createDoneDialog(
                    getActivity(),
                    R.layout.layout_dialog_active_card,
                    getString(R.string.withdraw_notice),
                    new HomeTabAccountFragment$3(this));
        }
        mWithdrawDialog.show();
    }

    private void uploadMerchantAdditionalStatus(String status) {
        // Status 1 or 3 asks for additional material, and 4 shows that it is under review. Any
        // other value, including null, clears the text and hides the label.
        if (TextUtils.equals("1", status) || TextUtils.equals("3", status)) {
            mTextViewMerchantState.setText(R.string.need_additional);
            mTextViewMerchantState.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("4", status)) {
            mTextViewMerchantState.setText(R.string.additional_under_review);
            mTextViewMerchantState.setVisibility(View.VISIBLE);
        } else {
            mTextViewMerchantState.setText(null);
            mTextViewMerchantState.setVisibility(View.GONE);
        }
    }

    /**
     * 处理后台返回的消息
     */
    public static class SafeLifeCycleHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep a destroyed fragment in memory.
         */
        public WeakReference<HomeTabAccountFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabAccountFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null after clearFragment or after the fragment has been garbage
            // collected, and the message is then dropped.
            HomeTabAccountFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;
            // Code 258 refreshes the account data, 263 the user info, and 280 the merchant status,
            // with msg.obj read as a String. Other codes are ignored.
            switch (msg.what) {
                //账户数据
                case 258:
                    fragment.updateData();
                    break;
                //用户信息
                case 263:
                    fragment.updateUserInfo();
                    break;
                //商户补充资料状态
                case 280:
                    fragment.uploadMerchantAdditionalStatus((String) msg.obj);
                    break;
            }
        }
    }
}
