/*
 * Shows a withdrawal screen: balances and per-category withdrawable amounts arrive as fen strings
 * in Intent extras set by createIntent. They are displayed as grouped yuan and set the limits for
 * either a transfer to the account, split by fee category, or a cash withdrawal. ButterKnife wires
 * the fields and the onClick, onCheckedChanged and onTextChanged handlers, which switch mode and
 * category, fill amounts and enable the code and submit buttons. A WithdrawPresenter created in
 * initCreate checks amounts, requests and verifies codes, and calls back through the View methods
 * at the end to relabel code buttons, read or clear inputs and show the success dialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.WithdrawContract;
import com.solronix.open.sales.presenter.WithdrawPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 提现窗口
 */
public class WithdrawActivity extends AbsBaseActivity<WithdrawContract.Presenter> implements WithdrawContract.View {

    /**
     * Every value is read back with getStringExtra. Amounts are whole fen as numeric strings,
     * since withdraw-all divides them by 100, and an INTENT_IS_MAIN_ACCOUNT value of "0" marks a
     * sub-account.
     */
    public static final String INTENT_IS_MAIN_ACCOUNT = "is_main_account";
    public static final String INTENT_BROKERAGE = "brokerage";
    public static final String INTENT_BALANCE_CAN_WITHDRAW = "balance_can_withdraw";
    public static final String INTENT_BROKERAGE_CAN_WITHDRAW = "brokerage_can_withdraw";
    public static final String INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW = "open_card_consumer_can_withdraw";
    public static final String INTENT_OPEN_CARD_CONSUMER = "open_card_consumer"; //开卡服务费
    public static final String INTENT_BALANCE = "balance";
    public static final String INTENT_STIMULATE = "stimulate";//激励
    public static final String INTENT_STIMULATE_CAN_WITHDRAW = "stimulate_can_withdraw";//激励可提的
    public static final String INTENT_POPULARIZE_CONSUMER = "popularize_consumer"; //推广服务费
    public static final String INTENT_POPULARIZE_CONSUMER_CAN_WITHDRAW = "popularize_consumer_can_withdraw";
    public static final String INTENT_OTHER_CONSUMER = "other_consumer"; //其他服务费
    public static final String INTENT_OTHER_CONSUMER_CAN_WITHDRAW = "other_consumer_can_withdraw";
    @BindView(R.id.textView_withdraw_activity_account_value)// 帐户余额
    public TextView mTextViewBalance;
    @BindView(R.id.textView_withdraw_activity_consumer_value)
            //提现服务费
    public TextView mTexViewConsumer;
    @BindView(R.id.textView_withdraw_activity_incentive)
            //提现激励
    public TextView mTextViewIncentive;
    @BindView(R.id.textView_withdraw_activity_can_withdraw)
            //全部可提
    public TextView mTextViewCanWithdraw;
    @BindView(R.id.textView_withdraw_activity_open_card_value)
            //开卡手续费
    public TextView mTextViewOpenCard;
    @BindView(R.id.textView_withdraw_activity_popularize_incentive)
            //推广激励
    public TextView mTextViewPopularizeBalance;
    @BindView(R.id.textView_withdraw_activity_other_consumer_value)
            //其他服务费
    public TextView mTextViewOtherConsumer;

    @BindView(R.id.textView_withdraw_activity_balance2)
            //帐户余额
    public TextView mTextViewBalance2;
    @BindView(R.id.textView_withdraw_activity_withdraw_money)
            //能提现的显示
    public TextView mTextViewWithdrawMoney;
    @BindView(R.id.textView_withdraw_activity_limit_explain)
            //提现限额说明
    public TextView mTextViewLimitExplain;
    @BindView(R.id.textView_withdraw_activity_refund_explain)
            //退款说明
    public TextView mTextViewRefundExplain;
    @BindView(R.id.editText_withdraw_activity_money)
            //提现金额
    public EditText mEditTextMoney;

    @BindView(R.id.editText_withdraw_activity_auth_code)
            //账户验证码
    public EditText mEditTextAuthCode;
    @BindView(R.id.button_withdraw_activity_auth_code_account)
            //账户验证码 获取
    public Button mButtonAuthCodeAccount;
    @BindView(R.id.button_withdraw_activity_auth_code_withdraw)
            //提现验证码获取
    public Button mButtonAuthCodeWithdraw;
    @BindView(R.id.button_withdraw_activity_submit)
            //提交按钮
    public Button mButtonSubmit;
    /**
     * The five category radios (incentive, consumer, open card, popularize, other consumer) are
     * kept mutually exclusive by onClick, which checks one and unchecks the other four itself.
     * When none of incentive, open card, popularize or other consumer is checked, amounts fall
     * back to the consumer (brokerage) figures.
     */
    @BindView(R.id.radioButton_withdraw_activity_incentive)
    public RadioButton mRadioIncentive;   //激励
    /**
     * Indicator pair toggled only by onCheckedChanged: CashLine is checked in cash mode and
     * AccountLine in transfer mode.
     */
    @BindView(R.id.radioButton_withdraw_activity_cash_line)
    public RadioButton mRadioButtonCashLine;
    @BindView(R.id.radioButton_withdraw_activity_account_line)
    public RadioButton mRadioButtonAccountLine;
    /**
     * Checked means transfer-to-account mode, which onTextChanged, submit and onCheckedChanged all
     * branch on; sub-accounts are pushed back to mRadioButtonCash.
     */
    @BindView(R.id.radioButton_withdraw_activity_to_account)
    public RadioButton mRadioButtonToAccount;
    @BindView(R.id.radioButton_withdraw_activity_cash)
    public RadioButton mRadioButtonCash;
    /**
     * Payout target for cash mode: true after the ali row is tapped, false after the wechat row;
     * it starts true and is read only by submit.
     */
    public boolean isWithdrowToAli = true;
    @BindView(R.id.linearLayout_withdraw_activity_transfer_account)
    public LinearLayout mLinearLayoutTransferAccount;
    @BindView(R.id.linearLayout_withdraw_activity_withdraw)
    public LinearLayout mLinearLayoutWithdraw;
    @BindView(R.id.editText_withdraw_activity_case_money)
    public EditText mEditTextCashMoney;
    /**
     * Created on first use by showPopupWindow and reused afterwards.
     */
    public PopupWindow mPopupWindow;
    @BindView(R.id.linearLayout_withdraw_activity_pick_account)
    public LinearLayout mLinearLayoutPickAccount;
    @BindView(R.id.textView_withdraw_activity_pick_account)
    public TextView mTextViewPickAccount;
    /**
     * Created on the first success and shown again on later ones.
     */
    public Dialog mDialogWithdrawSuccess;
    @BindView(R.id.relativeLayout_withdraw_activity_wechat)
    public RelativeLayout mRelativeLayoutWechat;
    @BindView(R.id.relativeLayout_withdraw_activity_ali)
    public RelativeLayout mRelativeLayoutAli;
    @BindView(R.id.relativeLayout_withdraw_activity_account)
    public RelativeLayout mRelativeLayoutAccount;
    // 1 是激励 // 2是服务费 //4 开卡手续费 //12 推广服务费 //99 其他服务费
    @BindView(R.id.radioButton_withdraw_activity_consumer)
    public RadioButton mRadioButtonConsumer;
    @BindView(R.id.radioButton_withdraw_activity_open_card)
    public RadioButton mRadioButtonOpenCard;
    @BindView(R.id.radioButton_withdraw_activity_popularize_incentive)
    public RadioButton mRadioButtonPopularize;
    @BindView(R.id.radioButton_withdraw_activity_other_consumer)
    public RadioButton mRadioButtonOtherConsumer;

    /**
     * @param stimulate                      激励
     * @param brokerage                      服务费
     * @param balance                        帐户余额
     * @param openCardConsumer               开卡服务费
     * @param openCardConsumerCanwithdrawFee 开卡服务费可提现
     * @param stimulateCanWithdraw           激励可提现
     * @param brokerageCanWithdraw           服务费可提现
     * @param isMainAccount                  是否是主帐户
     * @param balanceCanWithdraw             帐户可提
     * @param popularizeConsumer             推广服务费
     * @param popularizeConsumerWithdraw     可提现的推广服务费
     * @param otherConsumer                  其他服务费
     * @param otherConsumerWithdraw          其他可提现
     */
    public static Intent createIntent(Context context,
                                      String stimulate,
                                      String brokerage,
                                      String balance,
                                      String openCardConsumer,
                                      String openCardConsumerCanwithdrawFee,
                                      String stimulateCanWithdraw,
                                      String brokerageCanWithdraw,
                                      String isMainAccount,
                                      String balanceCanWithdraw,
                                      String popularizeConsumer,
                                      String popularizeConsumerWithdraw,
                                      String otherConsumer,
                                      String otherConsumerWithdraw) {
        // The order of the puts differs from the parameter order, so callers must follow the
        // signature. For example, the fifth argument lands under
        // INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW and the eighth under INTENT_IS_MAIN_ACCOUNT.
        // Amount arguments must be numeric fen strings, because withdraw-all parses them with
        // Double.parseDouble.
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra(INTENT_STIMULATE, stimulate);
        intent.putExtra(INTENT_BROKERAGE, brokerage);
        intent.putExtra(INTENT_BALANCE, balance);
        intent.putExtra(INTENT_OPEN_CARD_CONSUMER, openCardConsumer);
        intent.putExtra(INTENT_BROKERAGE_CAN_WITHDRAW, brokerageCanWithdraw);
        intent.putExtra(INTENT_STIMULATE_CAN_WITHDRAW, stimulateCanWithdraw);
        intent.putExtra(INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW, openCardConsumerCanwithdrawFee);
        intent.putExtra(INTENT_IS_MAIN_ACCOUNT, isMainAccount);
        intent.putExtra(INTENT_BALANCE_CAN_WITHDRAW, balanceCanWithdraw);
        intent.putExtra(INTENT_POPULARIZE_CONSUMER, popularizeConsumer);
        intent.putExtra(INTENT_POPULARIZE_CONSUMER_CAN_WITHDRAW, popularizeConsumerWithdraw);
        intent.putExtra(INTENT_OTHER_CONSUMER, otherConsumer);
        intent.putExtra(INTENT_OTHER_CONSUMER_CAN_WITHDRAW, otherConsumerWithdraw);
        return intent;
    }


    @Override
    public int initContentResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come first: the presenter and every later handler touch the bound fields,
        // which stay null until ButterKnife.bind runs.
        ButterKnife.bind(this);
        mPresenter = new WithdrawPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left text uses WithdrawActivity$2 (finish) and the right text uses
        // WithdrawActivity$1 (open history), so both title actions go through the shared
        // repeat-click filter.
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new WithdrawActivity$2(this)).setCenterText(0, R.string.withdraw_deposit)
                .setRightTextWithRes(0, R.string.withdraw_history, new WithdrawActivity$1(this));
    }

    @Override
    public void initViews() {
        // A sub-account starts in cash mode, because onCheckedChanged refuses transfer mode for
        // it.
        if ("0".equals(getIntent().getStringExtra(INTENT_IS_MAIN_ACCOUNT))) {
            mRadioButtonCash.setChecked(true);
        }
        // Each figure comes from its fen extra through MathUtil.fenToGroupedYuan and is put into
        // the R.string.yuan template, so the Intent extras are the only source of these amounts on
        // this screen.
        mTexViewConsumer.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_BROKERAGE))));
        mTextViewIncentive.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_STIMULATE))));
        mTextViewOpenCard.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_OPEN_CARD_CONSUMER))));
        mTextViewOtherConsumer.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_OTHER_CONSUMER))));
        mTextViewPopularizeBalance.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_POPULARIZE_CONSUMER))));
        mTextViewCanWithdraw.setText(String.format(getString(R.string.yuan), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_BALANCE_CAN_WITHDRAW))));
        // Until a category row is tapped, this line shows the open-card withdrawable amount;
        // onClick later replaces it with the selected category's figure.
        mTextViewWithdrawMoney.setText
                (String.format(getString(R.string.could_withdraw_money), MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW))));
        mTextViewBalance.setText(String.format(getActivity().getString(R.string.yuan),
                MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_BALANCE))));
        // The same balance extra fills both the header value and the
        // R.string.account_balance_value line.
        mTextViewBalance2.setText(String.format(
                getString(R.string.account_balance_value),
                MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_BALANCE))));

        // Limits the amount to two decimals: returning "" discards the edit and null keeps it. A
        // leading dot is refused only while the field is empty. Otherwise an edit ending after the
        // integer part is refused once two decimals exist. With "12.34", typing at the end gives
        // dend 5 > 2 and strings[1] "34", so it is dropped, while "12.3" plus "4" is kept.
        // Deletions pass here too with an empty source, so returning "" still lets them through.
        mEditTextMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(dest.toString())) {
                    if (source.toString().startsWith(".")) {
                        return "";
                    }
                }
                String[] strings = dest.toString().split("\\.");
                if (dend > strings[0].length()) {
                    if (strings.length == 2) {
                        if (strings[1].length() > 1) {
                            return "";
                        }
                    }
                }
                return null;
            }
        }});
        // Same two-decimal rule as mEditTextMoney, applied to the cash amount field; a change to
        // one filter needs the same change in the other.
        mEditTextCashMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(dest.toString())) {
                    if (source.toString().startsWith(".")) {
                        return "";
                    }
                }
                String[] strings = dest.toString().split("\\.");
                if (dend > strings[0].length()) {
                    if (strings.length == 2) {
                        if (strings[1].length() > 1) {
                            return "";
                        }
                    }
                }
                return null;
            }
        }});
        // 为一个TextView指定两种颜色
        String is_main_account_price = getString(R.string.refund_explain);
        SpannableStringBuilder builder = new SpannableStringBuilder(is_main_account_price);
        //ForegroundColorSpan 颜色设置
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.RED);
        // The red span covers the three characters of "提示:". The resource text must contain it, or
        // indexOf returns -1 and setSpan throws an IndexOutOfBoundsException for the negative
        // start.
        builder.setSpan(yellowSpan, is_main_account_price.indexOf("提示:"), is_main_account_price.indexOf("提示:") + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Makes the ten characters of the number literal tappable. The same literal must appear in
        // R.string.refund_explain, or the -1 from indexOf makes setSpan throw.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("tel:4000000000");
                // ACTION_DIAL opens the dialer with the number filled in and needs no
                // permission.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        }, is_main_account_price.indexOf("4000000000"), is_main_account_price.indexOf("4000000000") + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan, and
        // the number would not open the dialer.
        mTextViewRefundExplain.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewRefundExplain.setText(builder);


    }

    @OnCheckedChanged(R.id.radioButton_withdraw_activity_to_account)
    public void onCheckedChanged(boolean checked) {
        // True for a sub-account, whose INTENT_IS_MAIN_ACCOUNT extra is "0".
        boolean k = "0".equals(getIntent().getStringExtra(INTENT_IS_MAIN_ACCOUNT)) ? true : false;
        if (checked) {
            if (k) {
                // Unchecking mRadioButtonToAccount fires this handler again with checked false.
                // That nested call shows the cash layout and clears the code, so this branch only
                // restores the cash radio, its color and the toast, then returns.
                mRadioButtonToAccount.setChecked(false);
                mRadioButtonCash.setChecked(true);
                mRadioButtonCash.setTextColor(ContextCompat.getColor(mAppContext, R.color.blue));
                showToast(R.string.sub_account_can_not_transfer_accounts);
                return;
            } else {
                // Transfer mode shows the transfer layout and the account code button, hiding the
                // cash ones; the else branch does the reverse.
                mRadioButtonCashLine.setChecked(false);
                mRadioButtonAccountLine.setChecked(true);
                mLinearLayoutTransferAccount.setVisibility(View.VISIBLE);
                mLinearLayoutWithdraw.setVisibility(View.GONE);
                mButtonAuthCodeAccount.setVisibility(View.VISIBLE);
                mButtonAuthCodeWithdraw.setVisibility(View.GONE);
            }
        } else {
            mRadioButtonAccountLine.setChecked(false);
            mRadioButtonCashLine.setChecked(true);
            mLinearLayoutTransferAccount.setVisibility(View.GONE);
            mLinearLayoutWithdraw.setVisibility(View.VISIBLE);
            mButtonAuthCodeAccount.setVisibility(View.GONE);
            mButtonAuthCodeWithdraw.setVisibility(View.VISIBLE);
        }
        // Clearing the code keeps a code requested in one mode from being submitted in the other.
        // Its TextWatcher also runs onTextChanged, which recomputes the buttons for the mode just
        // chosen.
        mEditTextAuthCode.setText("");

    }

    @OnClick({R.id.textView_withdraw_activity_limit_explain,
            R.id.textView_withdraw_activity_withdraw_all,
            R.id.button_withdraw_activity_auth_code_account,
            R.id.button_withdraw_activity_submit, R.id.button_withdraw_activity_auth_code_withdraw,
            R.id.relativeLayout_withdraw_activity_ali, R.id.relativeLayout_withdraw_activity_wechat,
            R.id.textView_withdraw_activity_case_withdraw_all,
            R.id.relativeLayout_withdraw_activity_consumer, R.id.relativeLayout_withdraw_activity_incentive,
            R.id.relativeLayout_withdraw_activity_popularize_incentive,
            R.id.relativeLayout_withdraw_activity_other_consumer,
            R.id.relativeLayout_withdraw_activity_open_card})
    public void onClick(View view) {
        // Stays "1" when incentive or no category is checked; the send-code and submit branches
        // overwrite it for the other categories.
        String toCode = "1";
        switch (view.getId()) {
            // Each category row checks its own radio, unchecks the other four and shows that
            // category's withdrawable fen extra. Withdraw-all and submit later find the category
            // again through the same isChecked tests.
            case R.id.relativeLayout_withdraw_activity_consumer:
                mRadioButtonConsumer.setChecked(true);
                mRadioIncentive.setChecked(false);
                mRadioButtonOpenCard.setChecked(false);
                mRadioButtonPopularize.setChecked(false);
                mRadioButtonOtherConsumer.setChecked(false);
                mTextViewWithdrawMoney.setText(String.format(getString(R.string.could_withdraw_money),
                        MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_BROKERAGE_CAN_WITHDRAW))));

                break;
            // The wechat and ali rows highlight themselves with btn_pay, clear the other row's
            // background and set isWithdrowToAli, which decides the cash-mode submit path.
            case R.id.relativeLayout_withdraw_activity_wechat:
                mRelativeLayoutWechat.setBackgroundResource(R.drawable.btn_pay);
                mRelativeLayoutAli.setBackgroundResource(android.R.color.transparent);
                isWithdrowToAli = false;
                break;
            case R.id.relativeLayout_withdraw_activity_incentive:
                mRadioButtonConsumer.setChecked(false);
                mRadioIncentive.setChecked(true);
                mRadioButtonOpenCard.setChecked(false);
                mRadioButtonPopularize.setChecked(false);
                mRadioButtonOtherConsumer.setChecked(false);
                mTextViewWithdrawMoney.setText(String.format(getString(R.string.could_withdraw_money),
                        MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_STIMULATE_CAN_WITHDRAW))));
                break;
            case R.id.relativeLayout_withdraw_activity_open_card:
                mRadioButtonConsumer.setChecked(false);
                mRadioIncentive.setChecked(false);
                mRadioButtonOpenCard.setChecked(true);
                mRadioButtonPopularize.setChecked(false);
                mRadioButtonOtherConsumer.setChecked(false);
                mTextViewWithdrawMoney.setText(String.format(getString(R.string.could_withdraw_money),
                        MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW))));
                break;
            case R.id.relativeLayout_withdraw_activity_popularize_incentive:
                mRadioButtonConsumer.setChecked(false);
                mRadioIncentive.setChecked(false);
                mRadioButtonOpenCard.setChecked(false);
                mRadioButtonPopularize.setChecked(true);
                mRadioButtonOtherConsumer.setChecked(false);
                mTextViewWithdrawMoney.setText(String.format(getString(R.string.could_withdraw_money),
                        MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_POPULARIZE_CONSUMER_CAN_WITHDRAW))));
                break;
            case R.id.relativeLayout_withdraw_activity_other_consumer:
                mRadioButtonConsumer.setChecked(false);
                mRadioIncentive.setChecked(false);
                mRadioButtonOpenCard.setChecked(false);
                mRadioButtonPopularize.setChecked(false);
                mRadioButtonOtherConsumer.setChecked(true);
                mTextViewWithdrawMoney.setText(String.format(getString(R.string.could_withdraw_money),
                        MathUtil.fenToGroupedYuan(getIntent().getStringExtra(INTENT_OTHER_CONSUMER_CAN_WITHDRAW))));
                break;
            case R.id.relativeLayout_withdraw_activity_ali:
                mRelativeLayoutAli.setBackgroundResource(R.drawable.btn_pay);
                mRelativeLayoutWechat.setBackgroundResource(android.R.color.transparent);
                isWithdrowToAli = true;
                break;
            case R.id.textView_withdraw_activity_case_withdraw_all://账号全提
                // calculateFee gets the full balance and the withdrawable balance. Its result
                // still passes through the field's InputFilter on setText, but with an empty dest,
                // so only a result starting with "." would be dropped.
                String can = getIntent().getStringExtra(INTENT_BALANCE_CAN_WITHDRAW);
                String mBankNumString = getIntent().getStringExtra(INTENT_BALANCE);
                mEditTextCashMoney.setText(mPresenter.calculateFee(mBankNumString, can));
                // 为了让输入的文字始终显示光标后边
                mEditTextCashMoney.setSelection(mEditTextCashMoney.getText().length());
                break;
            case R.id.textView_withdraw_activity_withdraw_all: //提现全提
                // Takes the withdrawable extra of the checked category, falling back to the
                // consumer one. It must be a numeric string, because Double.parseDouble throws on
                // null or other text.
                String withDraw;
                if (mRadioIncentive.isChecked()) {//激励提现
                    withDraw = getIntent().getStringExtra(INTENT_STIMULATE_CAN_WITHDRAW);
                } else if (mRadioButtonOpenCard.isChecked()) {//开卡提现
                    withDraw = getIntent().getStringExtra(INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW);
                } else if (mRadioButtonPopularize.isChecked()) {//推广提现
                    withDraw = getIntent().getStringExtra(INTENT_POPULARIZE_CONSUMER_CAN_WITHDRAW);
                } else if (mRadioButtonOtherConsumer.isChecked()) {//其他提现
                    withDraw = getIntent().getStringExtra(INTENT_OTHER_CONSUMER_CAN_WITHDRAW);
                } else {
                    withDraw = getIntent().getStringExtra(INTENT_BROKERAGE_CAN_WITHDRAW);
                }
                // Fen to yuan before formatting: an extra of "12345" becomes 123.45, which
                // moneyFormat then renders.
                mEditTextMoney.setText(Constant.Format.moneyFormat.format(Double.parseDouble(withDraw) / 100));
                // 为了让输入的文字始终显示光标后边
                mEditTextMoney.setSelection(mEditTextMoney.getText().length());
                break;

            case R.id.textView_withdraw_activity_limit_explain:
                showPopupWindow();
                break;
            case R.id.button_withdraw_activity_auth_code_account://转账 提现验证码
                // Maps the checked category to the code given to the presenter: consumer 2, open
                // card 4, popularize 12, other consumer 99, and the default 1 for incentive or
                // nothing checked. The tests run in this order, though onClick leaves only one
                // radio checked.
                if (mRadioButtonConsumer.isChecked()) {//1是激励／2是服务费//4开卡
                    toCode = "2";
                } else if (mRadioButtonOpenCard.isChecked()) {
                    toCode = "4";
                } else if (mRadioButtonPopularize.isChecked()) {
                    toCode = "12";
                } else if (mRadioButtonOtherConsumer.isChecked()) {
                    toCode = "99";
                }
                mPresenter.sendAuthCode(toCode);
                break;
            case R.id.button_withdraw_activity_auth_code_withdraw://提现验证码
                mPresenter.submitWithdraw();
                break;
            case R.id.button_withdraw_activity_submit:
                // compareMoney compares the typed amount with the withdrawable extra. As the
                // toasts show, 1 means over the limit, 2 means zero, and any other value lets the
                // submit go ahead.
                int compareInt = 0;
                // Transfer mode checks mEditTextMoney against the checked category's limit; cash
                // mode checks mEditTextCashMoney against INTENT_BALANCE_CAN_WITHDRAW.
                if (mRadioButtonToAccount.isChecked()) {
                    if (mRadioIncentive.isChecked()) {
                        compareInt = mPresenter.compareMoney(mEditTextMoney.getText().toString(),
                                getIntent().getStringExtra(INTENT_STIMULATE_CAN_WITHDRAW));
                    } else if (mRadioButtonOpenCard.isChecked()) {
                        compareInt = mPresenter.compareMoney(mEditTextMoney.getText().toString(),
                                getIntent().getStringExtra(INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW));
                    } else if (mRadioButtonPopularize.isChecked()) {
                        compareInt = mPresenter.compareMoney(mEditTextMoney.getText().toString(),
                                getIntent().getStringExtra(INTENT_POPULARIZE_CONSUMER_CAN_WITHDRAW));
                    } else if (mRadioButtonOtherConsumer.isChecked()) {
                        compareInt = mPresenter.compareMoney(mEditTextMoney.getText().toString(),
                                getIntent().getStringExtra(INTENT_OTHER_CONSUMER_CAN_WITHDRAW));
                    } else {
                        compareInt = mPresenter.compareMoney(mEditTextMoney.getText().toString(),
                                getIntent().getStringExtra(INTENT_BROKERAGE_CAN_WITHDRAW));
                    }
                } else {
                    compareInt = mPresenter.compareMoney(mEditTextCashMoney.getText().toString(),
                            getIntent().getStringExtra(INTENT_BALANCE_CAN_WITHDRAW));
                }

                if (compareInt == 1) {//提现>可提
                    showToast(R.string.withdraw_money_is_too_much);
                } else if (compareInt == 2) {
                    showToast(R.string.withdraw_money_must_not_be_zero);
                } else {
                    // Transfer submissions are verified with the same category mapping used when
                    // the code was requested, so both mappings must stay in step.
                    if (mRadioButtonToAccount.isChecked()) { //转账
                        if (mRadioButtonConsumer.isChecked()) {//1是激励／2是服务费 4是开卡手续费
                            toCode = "2";
                        } else if (mRadioButtonOpenCard.isChecked()) {
                            toCode = "4";
                        } else if (mRadioButtonPopularize.isChecked()) {
                            toCode = "12";
                        } else if (mRadioButtonOtherConsumer.isChecked()) {
                            toCode = "99";
                        }
                        mPresenter.verifyAuthCode(toCode, mEditTextMoney.getText().toString(), mEditTextAuthCode.getText().toString());
                    } else {
                        if (isWithdrowToAli) {//支付宝
                            mPresenter.submitWithdrawToAccount("3", mEditTextCashMoney.getText().toString(), mEditTextAuthCode.getText().toString(), "");
                        } else {
                            mPresenter.resetForm();
                        }
                    }
                }

                break;
        }
    }

    @OnTextChanged({R.id.editText_withdraw_activity_money, R.id.editText_withdraw_activity_auth_code, R.id.editText_withdraw_activity_case_money})
    public void onTextChanged() {
        // Runs after every edit of the amount, code or cash field. With a usable amount, the code
        // button is re-enabled only while its label is one of the two idle strings, and submit
        // also needs a non-empty code.
        if (mRadioButtonToAccount.isChecked()) {
            // Empty input, or a zero amount (isZeroMoney), disables both the code button and
            // submit.
            if (mEditTextMoney.getText().length() <= 0 || mPresenter.isZeroMoney(mEditTextMoney.getText().toString())) {
                mButtonAuthCodeAccount.setEnabled(false);
                mButtonSubmit.setEnabled(false);
            } else {
                // While the button shows any other label, such as one set through
                // setAuthCodeButtonAccount, typing leaves its enabled state alone.
                if (getString(R.string.request_random_login_code_again).equals(mButtonAuthCodeAccount.getText()) ||
                        getString(R.string.get_random_login_code).equals(mButtonAuthCodeAccount.getText())) {
                    mButtonAuthCodeAccount.setEnabled(true);
                }
                if (mEditTextAuthCode.getText().length() > 0) {//金额有效且已输入验证码
                    mButtonSubmit.setEnabled(true);
                } else {
                    mButtonSubmit.setEnabled(false);
                }
            }
        } else {
            // Cash mode applies the same rules to mEditTextCashMoney and mButtonAuthCodeWithdraw.
            if (mEditTextCashMoney.getText().length() <= 0 || mPresenter.isZeroMoney(mEditTextCashMoney.getText().toString())) {
                mButtonAuthCodeWithdraw.setEnabled(false);
                mButtonSubmit.setEnabled(false);
            } else {
                if (getString(R.string.request_random_login_code_again).equals(mButtonAuthCodeWithdraw.getText()) ||
                        getString(R.string.get_random_login_code).equals(mButtonAuthCodeWithdraw.getText())) {
                    mButtonAuthCodeWithdraw.setEnabled(true);
                }
                if (mEditTextAuthCode.getText().length() > 0) {//金额有效且已输入验证码
                    mButtonSubmit.setEnabled(true);
                } else {
                    mButtonSubmit.setEnabled(false);
                }
            }
        }

    }

    private void showPopupWindow() {
        // Built once and reused, so the notice layout is inflated only on the first tap.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            mPopupWindow.setWidth(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(layoutInflater.inflate(R.layout.layout_popup_withdraw_notice, null));
            mPopupWindow.setFocusable(true);

            // A fully transparent drawable gives the window a background without drawing anything
            // over its content.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Touches outside the popup dismiss it and are consumed by returning true; all other
            // events return false and reach the popup's content.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Shown anchored below the limit-explain text on every tap, whether it was just built or
        // reused.
        mPopupWindow.showAsDropDown(mTextViewLimitExplain);
    }

    @Override
    public void onRestart() {
        // Calls dismissProgressDialog whenever the stopped activity comes back, for example from
        // the history screen or the dialer.
        super.onRestart();
        dismissProgressDialog();
    }

    @Override
    public void setAuthCodeButtonAccount(boolean enable, String text) {
        mButtonAuthCodeAccount.setEnabled(enable);
        mButtonAuthCodeAccount.setText(text);
    }

    @Override
    public void setAuthCodeButtonWithdraw(boolean enable, String text) {
        // Same contract for the cash-mode code button, checked the same way in onTextChanged.
        mButtonAuthCodeWithdraw.setEnabled(enable);
        mButtonAuthCodeWithdraw.setText(text);
    }

    @Override
    public String getImputAuthCode() {
        return mEditTextAuthCode.getText().toString();
    }

    @Override
    public String getImputMoney() {
        return mEditTextCashMoney.getText().toString();
    }

    @Override
    public void clearAuthCodeEditText() {
        // Setting "" also runs onTextChanged, which then disables submit because the code is
        // empty.
        mEditTextAuthCode.setText("");
    }

    @Override
    public void withdrawToaliOrwechatSuccess() {
        // The done action, WithdrawActivity$6, finishes this screen through the repeat-click
        // filter.
        if (mDialogWithdrawSuccess == null) {
            mDialogWithdrawSuccess = DialogUtil.createDoneDialog(this,
                    R.layout.layout_dialog_alert, getString(R.string.withdraw_success_notice), new WithdrawActivity$6(this));

        }
        mDialogWithdrawSuccess.show();
    }

}
