/*
 * Refund-deposit screen: it shows the withdrawable balance passed in by createIntent, lets the
 * user request an authorization code and type it, and submits a refund through the presenter. The
 * refund route depends on which radio button is checked when submit is pressed. The presenter side
 * of the contract updates the code button through setAuthCodeButtonAccount and gets the typed text
 * through getAuthCode.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.RefundDepositContract;
import com.solronix.open.sales.presenter.RefundDepositPresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class RefundDepositActivity
        extends AbsBaseActivity<RefundDepositContract.Presenter>
        implements RefundDepositContract.View {

    @BindView(R.id.textView_refund_deposit_balance)
    public TextView mTextViewBalance;
    @BindView(R.id.editText_refund_deposit)
    public EditText mEditText;
    @BindView(R.id.button_refund_deposit_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.button_refund_deposit_submit)
    public Button mButtonSubmit;

    @BindView(R.id.radioButton_refund_withdraw)
    public RadioButton mRadioButtonWithdraw;
    @BindView(R.id.radioButton_refund_account)
    public RadioButton mRadioButtonAccount;
    @BindView(R.id.radioButton_refund_wechat)
    public RadioButton mRadioButtonWechat;
    @BindView(R.id.radioButton_refund_ali)
    public RadioButton mRadioButtonAli;

    /**
     * Extra key shared by createIntent, which writes the balance string, and initViews, which
     * reads it.
     */
    public static final String INTENT_BALANCE = "intent_balance";

    @Override
    public int initContentResId() {
        return R.layout.activity_refund_deposit;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new RefundDepositPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new RefundDepositActivity$1(this))
                .setCenterText(0, R.string.refund_deposit);
    }

    @Override
    public void initViews() {
        // The balance extra is inserted into the string resource by String.format. A missing extra
        // appears as the text "null".
        String balance = String.format(getString(R.string.can_withdraw_deposit),
                getIntent().getStringExtra(INTENT_BALANCE));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(balance);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
        spannableStringBuilder.setSpan(foregroundColorSpan,
                balance.indexOf("\u00a5"),
                balance.length() - 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextViewBalance.setText(spannableStringBuilder);
    }

    @Override
    public void setAuthCodeButtonAccount(boolean enabled, String account) {
        mButtonGetAuthCode.setEnabled(enabled);
        mButtonGetAuthCode.setText(account);
    }

    @Override
    public String getAuthCode() {
        // Returns whatever is in the field, possibly empty, with no trimming or validation.
        return mEditText.getText().toString();
    }

    @OnTextChanged(R.id.editText_refund_deposit)
    public void afterTextChanged() {
        // Submit is enabled only while the field holds at least one character, and is re-evaluated
        // on every text change.
        mButtonSubmit.setEnabled(mEditText.getText().length() > 0);
    }

    @OnClick({R.id.button_refund_deposit_get_auth_code, R.id.button_refund_deposit_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_refund_deposit_get_auth_code:
                mPresenter.getAuthCode();
                break;
            case R.id.button_refund_deposit_submit:
                // The checked option picks the route: account sends "1" with the typed code, and
                // wechat uses submitRefund. Every other case, including withdraw, ali or nothing
                // checked, sends "3" with the typed code.
                if (mRadioButtonAccount.isChecked()) {
                    mPresenter.refund("1", mEditText.getText().toString(), "");
                }
                else if (mRadioButtonWechat.isChecked()) {
                    mPresenter.submitRefund();
                }
                else {
                        mPresenter.refund("3", mEditText.getText().toString(), "");
                }
                break;
        }
    }

    @OnCheckedChanged(2131297193)
    public void onCheckedChanged(boolean isChecked) {
    }

    /**
     * Builds the launch Intent carrying the balance string that initViews formats into the header
     * text.
     */
    public static Intent createIntent(Context context, String balance) {
        Intent intent = new Intent(context, RefundDepositActivity.class);
        intent.putExtra(INTENT_BALANCE, balance);
        return intent;
    }
}
