/*
 * Screen where the user withdraws balance to their default pay channel. The presenter created in
 * initCreate reloads user and balance data on every resume and reports back through the contract's
 * view methods, which fill the text views. Button states are then derived in validate, which
 * re-reads the remaining balance by parsing mTextViewRemainingAmount, so that view's text is the
 * shared state between callbacks. Editing the amount strips leading zeros, re-validates and
 * schedules a 500 ms debounced fee calculation whose result arrives in onQueriedReceivedFee.
 * Amounts are typed in whole units and sent as cent strings by appending "00". Balances arrive in
 * cents and are divided by 100 for display.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.NewWithdrawContract;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.presenter.NewWithdrawPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewWithdrawActivity extends AbsBaseActivity<NewWithdrawContract.Presenter> implements NewWithdrawContract.View {

    /**
     * Matches one or two digits, an optional single character of any kind (the dot is unescaped),
     * one to five digits and a percent sign, so at least two digits must precede the %: "0.6%" and
     * "12%" match, "5%" does not.
     */
    public static final String PERCENT_REGEX = "(\\d{1,2}(.?\\d{1,5})%)";
    public static Pattern PERCENT_MORE = Pattern.compile(PERCENT_REGEX, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    @BindView(R.id.textView_new_withdraw_collect_money_channel)
    public TextView mTextViewChannel;
    @BindView(R.id.textView_new_withdraw_user_name)
    public TextView mTextViewUserName;
    @BindView(R.id.textView_new_withdraw_collect_money_account)
    public TextView mTextViewAccount;
    @BindView(R.id.editText_new_withdraw_withdraw_amount)
    public EditText mEditTextAmount;
    @BindView(R.id.textView_new_withdraw_amount_received)
    public TextView mTextViewReceived;
    @BindView(R.id.textView_new_withdraw_hint)
    public TextView mTextViewHint;
    @BindView(R.id.textView_new_withdraw_can_withdraw_remaining_amount)
    public TextView mTextViewRemainingAmount;
    @BindView(R.id.textView_new_withdraw_withdraw_all)
    public TextView mTextViewWithdrawAll;
    @BindView(R.id.textView_new_withdraw_do)
    public TextView mTextViewNewWithdrawDo;
    @BindView(R.id.textView_new_withdraw_channel_management)
    public TextView mTextViewManagement;

    public Dialog mDialogWithdrawSuccess;
    /**
     * Created on the first in-range amount edit and then reused; each edit removes any pending
     * post of it, so only the latest scheduled calculation runs.
     */
    public DelayedCalculateRunnable mCalculateRunnable;

    @Override
    public int initContentResId() {
        return R.layout.activity_new_withdraw;
    }

    @Override
    public void initCreate(Bundle bundle) {
        ButterKnife.bind(this);
        mPresenter = new NewWithdrawPresenter();
        mPresenter.attachView(this, bundle);
        // The amount field stays disabled until onQueriedFee reports a balance of at least 100
        // cents.
        mEditTextAmount.setEnabled(false);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
            .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new NewWithdrawActivity$2(this))
            .setCenterText(0, R.string.withdraw)
            .setRightTextWithRes(0, R.string.withdraw_records, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NewWithdrawActivity.this, WithdrawHistoryActivity.class));
                }
            });
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the runnable's reference to the presenter when the screen goes away; being a
        // static nested class, it never referenced the activity itself.
        if (mCalculateRunnable != null) {
            mCalculateRunnable.setPresenter(null);
        }
        mCalculateRunnable = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the channel and balance after returning from
        // PaymentManagementActivity or any other screen.
        mPresenter.loadUser();
        mPresenter.loadAccountInfo();
    }

    @Override
    public void initViews() {
        String str1 = getString(R.string.withdraw_hint_one);
        String str2 = getString(R.string.withdraw_hint_two);
        int color = ContextCompat.getColor(this, R.color.red);
        String text1 = str1 + str2;
        text1 += "。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text1);
        // Only str2 is colored: with lengths 5 and 8 the span covers indexes 5 to 13, leaving str1
        // and the trailing full stop in the default color.
        ssb.setSpan(new ForegroundColorSpan(color), str1.length(), str1.length() + str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextViewHint.setText(ssb);
    }

    @Override
    public void onWithdrawSucceed() {
        // The dialog is built once and reused, and the isShowing check stops repeated success
        // callbacks from stacking it.
        if (mDialogWithdrawSuccess == null) {
            mDialogWithdrawSuccess = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_alert, getString(R.string.withdraw_success_notice),
                new NewWithdrawActivity$3(this));
        }
        if (!mDialogWithdrawSuccess.isShowing()) {
            mDialogWithdrawSuccess.show();
        }
    }

    @Override
    public void onQueriedFee(String availableFee) {
        if (!TextUtils.isEmpty(availableFee)) {
            int fee;
            try {
                // availableFee is a count of cents; text that does not parse is treated as 0.
                fee = Integer.parseInt(availableFee);
            } catch (NumberFormatException e) {
                fee = 0;
            }
            // For example, "12345" becomes 123.45f for moneyFormat, and 12345 >= 100 enables the
            // amount field, while "99" leaves it disabled.
            String moneyStr = Constant.Format.moneyFormat.format(fee / 100.0f);
            mEditTextAmount.setEnabled(fee >= 100);
            mTextViewRemainingAmount.setText(moneyStr);
        } else {
            mTextViewRemainingAmount.setText("0.00");
            mEditTextAmount.setEnabled(false);
        }
    }

    @Override
    public void onQueriedReceivedFee(String fee, String tip) {
        int money;
        try {
            // fee uses the same cents convention; unparsable text shows as a zero amount.
            money = Integer.parseInt(fee);
        } catch (NumberFormatException e) {
            money = 0;
        }
        mTextViewReceived.setText(Constant.Format.moneyFormat.format(money / 100.0F));
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackSecond));
        String str1 = getString(R.string.withdraw_hint_one);
        String str2 = getString(R.string.withdraw_hint_two);
        int color1 = ContextCompat.getColor(this, R.color.red);
        int color2 = ContextCompat.getColor(this, R.color.red);
        String text1 = str1 + str2;
        text1 += "。";
        text1 += "\n2." + tip;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text1);
        ssb.setSpan(new ForegroundColorSpan(color1), str1.length(), str1.length() + str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Highlighting applies only when the tip has a % after its first character; the matcher
        // scans the whole text including both hint strings, so it colors the first percentage
        // found anywhere.
        if (tip.indexOf("%") > 0) {
            Matcher matcher = PERCENT_MORE.matcher(text1);
            if (matcher.find()) {
                ssb.setSpan(new ForegroundColorSpan(color2), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        mTextViewHint.setText(ssb);
        // Re-checks the submit button now that the received amount and hint have been refreshed.
        afterTextChanged();
    }

    @Override
    public void onQueriedReceivedFeeFail() {
        mTextViewReceived.setText("计算失败，请重新输入提现金额");
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    @Override
    public void onQueriedUser(UserEntity userInfo) {
        String defaultPayType = userInfo.getDefaultPayType();
        // A null or "-1" default pay type means no channel is set and falls through to the reset
        // below.
        if (defaultPayType != null && !TextUtils.equals("-1", defaultPayType)) {
            List<PayInfoEntity> payTypeList = userInfo.getPayTypeList();
            if (payTypeList != null && payTypeList.size() > 0) {
                // Only "3" and "2" set a channel label; any other type leaves the label as it was.
                if (defaultPayType.equals("3")) {
                    mTextViewChannel.setText(R.string.ali);
                } else if (defaultPayType.equals("2")) {
                    mTextViewChannel.setText(R.string.we_chat);
                }
                // If several entries share the default type, the last one's account and name are
                // the ones left displayed.
                for (PayInfoEntity payInfoEntity : payTypeList) {
                    if (TextUtils.equals(payInfoEntity.getPayType(), defaultPayType)) {
                        mTextViewAccount.setText(payInfoEntity.getPayId());
                        mTextViewUserName.setText(payInfoEntity.getPayName());
                    }
                }
                mTextViewManagement.setText("去管理");
                return;
            }
        }
        // The reset path also clears the amount, which fires the text-change listeners bound to
        // that field.
        mTextViewManagement.setText("去设置");
        mTextViewChannel.setText("");
        mTextViewUserName.setText("");
        mTextViewAccount.setText("");
        mEditTextAmount.getText().clear();
    }

    @Override
    public void onWithdrawLimit(String msg) {
        mTextViewReceived.setText(msg);
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    @Override
    public void onCalculation() {
        mTextViewReceived.setText("正在计算到账金额，请稍候…");
        mTextViewReceived.setTextColor(ContextCompat.getColor(this, R.color.textColorBlackThird));
    }

    /**
     * The listener is bound by raw numeric view ids and runs on every text change of those views,
     * with no argument passed.
     */
    @OnTextChanged({2131298115, 2131298111, 2131298109})
    public void afterTextChanged() {
        String amountInput = mEditTextAmount.getText().toString();
        long remainingAmount = 0L;
        // The balance is read back from its displayed text, keeping only the integer part before
        // the '.', for example "123.45" gives 123; text without a '.' after index 0, or text that
        // fails to parse, leaves 0.
        if (mTextViewRemainingAmount.length() > 0) {
            try {
                String text = mTextViewRemainingAmount.getText().toString();
                int p = text.indexOf('.');
                if (p > 0) {
                    text = text.substring(0, p);
                    remainingAmount = Long.parseLong(text);
                }
            } catch (Exception ignore) {
            }
        }
        long inputAmount;
        try {
            // Empty or non-numeric input counts as 0.
            inputAmount = Long.parseLong(amountInput);
        } catch (NumberFormatException e) {
            inputAmount = 0L;
        }
        validate(remainingAmount, inputAmount);
    }

    private void validate(long remainingAmount, long inputAmount) {
        if (remainingAmount > 0) {
            mTextViewWithdrawAll.setEnabled(true);
            // For example, with a remaining balance of 123, an input of 200 disables submit and
            // shows the failure icon, while an input of 100 clears the icon and continues.
            if (inputAmount > remainingAmount) {
                mTextViewNewWithdrawDo.setEnabled(false);
                mEditTextAmount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
                return;
            } else {
                mEditTextAmount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            }
            // Submit is enabled only when a channel label is shown, the amount is non-empty and
            // the presenter's canWithdraw allows it.
            if (mTextViewChannel.length() > 0 && mEditTextAmount.length() > 0 && mPresenter.canWithdraw()) {
                mTextViewNewWithdrawDo.setEnabled(true);
                return;
            }
        } else {
            mTextViewWithdrawAll.setEnabled(false);
        }
        mTextViewNewWithdrawDo.setEnabled(false);
    }

    @OnTextChanged(value = {R.id.editText_new_withdraw_withdraw_amount},
        callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void withdrawAmountTextChanged(Editable s) {
        String amountInput = s.toString();
        // Removing one leading zero calls setText, which fires this listener again with the
        // shorter text, so "007" becomes "07" and then "7" before any further work is done.
        if (!TextUtils.isEmpty(amountInput) && amountInput.startsWith("0")) {
            mEditTextAmount.setText(amountInput.substring(1, amountInput.length()));
            return;
        }
        long remainingAmount = 0L;
        if (mTextViewRemainingAmount.length() > 0) {
            try {
                String text = mTextViewRemainingAmount.getText().toString();
                int p = text.indexOf('.');
                if (p > 0) {
                    text = text.substring(0, p);
                    remainingAmount = Long.parseLong(text);
                }
            } catch (Exception ignore) {
            }
        }
        // With no positive balance nothing is validated and no calculation is scheduled.
        if (remainingAmount <= 0) {
            return;
        }
        long inputAmount;
        try {
            inputAmount = Long.parseLong(amountInput);
        } catch (NumberFormatException e) {
            inputAmount = 0L;
        }
        mPresenter.submitWithdraw();
        // Restores the plain hint, dropping the fee tip that belonged to the previous amount.
        initViews();
        validate(remainingAmount, inputAmount);

        if (mCalculateRunnable == null) {
            // Appending "00" turns whole units into a cent string, for example "25" becomes
            // "2500".
            mCalculateRunnable = new DelayedCalculateRunnable(mPresenter, amountInput + "00");
        } else {
            mCalculateRunnable.setText(amountInput + "00");
        }
        // Removing the pending post before reposting debounces typing: each edit within 500 ms
        // cancels the earlier calculation, so only the last amount is sent.
        mHandlerMainThread.removeCallbacks(mCalculateRunnable);
        if (inputAmount > 0 && inputAmount <= remainingAmount) {
            mHandlerMainThread.postDelayed(mCalculateRunnable, 500);
        } else {
            // Zero or over-balance input queries the withdraw limit instead of a fee, and the
            // received amount is blanked until that answer arrives.
            mPresenter.queryWithdrawLimit();
            mTextViewReceived.setText("");
        }
    }

    @OnClick({R.id.textView_new_withdraw_channel_management, R.id.textView_new_withdraw_withdraw_all,
        R.id.textView_new_withdraw_do})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_new_withdraw_channel_management:
                startActivity(new Intent(NewWithdrawActivity.this, PaymentManagementActivity.class));
                break;
            case R.id.textView_new_withdraw_withdraw_all:
                int remainingAmount = 0;
                try {
                    String text = mTextViewRemainingAmount.getText().toString();
                    // Only the integer part of the balance is used, so cents are dropped, for
                    // example "123.45" fills in "123".
                    remainingAmount = Integer.parseInt(text.substring(0, text.indexOf('.')));
                } catch (NumberFormatException ignore) {}
                if (remainingAmount > 0) {
                    String remainingAmountTxt = String.valueOf(remainingAmount);
                    // setText triggers withdrawAmountTextChanged, which validates the amount and
                    // schedules the fee calculation; the selection then puts the cursor at the
                    // end.
                    mEditTextAmount.setText(remainingAmountTxt);
                    mEditTextAmount.setSelection(remainingAmountTxt.length());
                }
                break;
            case R.id.textView_new_withdraw_do:
                // The typed whole-unit amount is sent as cents by appending "00".
                mPresenter.verifyPassword(mEditTextAmount.getText().toString() + "00");
                break;
        }
    }

    /**
     * Holds only the presenter and the amount text, and both are mutable, so the text set before
     * the delay ends is the value passed to calculateFee.
     */
    public static class DelayedCalculateRunnable implements Runnable {
        public NewWithdrawContract.Presenter presenter;
        public String text;

        public DelayedCalculateRunnable(NewWithdrawContract.Presenter presenter, String text) {
            this.presenter = presenter;
            this.text = text;
        }

        void setPresenter(NewWithdrawContract.Presenter presenter) {
            this.presenter = presenter;
        }

        void setText(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            presenter.calculateFee(text);
        }
    }

}
