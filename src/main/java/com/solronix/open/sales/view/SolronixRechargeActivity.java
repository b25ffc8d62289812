/*
 * Recharge screen where a phone number is verified, an amount is picked and a recharge is sent
 * through the presenter. When the phone field reaches 13 characters, verifyPhone is called; the
 * presenter answers through verifyPhoneResult, which sets isPhoneCanUse and fills the hint and
 * balance. An amount comes either from six preset radio buttons spread over two groups or from the
 * typed field. Both paths end in changeUI, which stores mSelectedMoney and shows the pay section
 * only when the phone check and the amount check both pass. The pay button either sends at once or
 * first asks through a confirmation dialog, and rechargeSuccess shows a lazily built result
 * dialog.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SolronixRechargeContract;
import com.solronix.open.sales.presenter.SolronixRechargePresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

public class SolronixRechargeActivity extends AbsBaseActivity<SolronixRechargeContract.Presenter>
        implements SolronixRechargeContract.View {
    @BindView(R.id.editText_solronix_recharge_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.editText_solronix_recharge_money)
    public EditText mEditTextMoney;
    @BindView(R.id.progressBar_solronix_recharge_progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.radioGroup_solronix_recharge_money1)
    public RadioGroup mRadioGroup1;
    @BindView(R.id.radioButton_solronix_recharge_30)
    public RadioButton mRadioButton30;
    @BindView(R.id.radioButton_solronix_recharge_50)
    public RadioButton mRadioButton50;
    @BindView(R.id.radioButton_solronix_recharge_100)
    public RadioButton mRadioButton100;
    @BindView(R.id.radioGroup_solronix_recharge_money2)
    public RadioGroup mRadioGroup2;
    @BindView(R.id.radioButton_solronix_recharge_200)
    public RadioButton mRadioButton200;
    @BindView(R.id.radioButton_solronix_recharge_300)
    public RadioButton mRadioButton300;
    @BindView(R.id.radioButton_solronix_recharge_500)
    public RadioButton mRadioButton500;
    @BindView(R.id.radioButton_solronix_recharge_solronix)
    public RadioButton mRadioButtonSolronix;
    @BindView(R.id.radioButton_solronix_recharge_ali)
    public RadioButton mRadioButtonAli;
    @BindView(R.id.radioButton_solronix_recharge_wechat)
    public RadioButton mRadioButtonWechat;
    @BindView(R.id.textView_solronix_recharge_balance)
    public TextView mTextViewBalance;
    @BindView(R.id.button_solronix_recharge_pay)
    public Button mButtonPay;
    @BindView(R.id.linearLayout_solronix_recharge_pay)
    public LinearLayout mLinearLayout;
    @BindView(R.id.textView_solronix_recharge_geo)
    public TextView mTextViewGeo;
    @BindView(R.id.textView_solronix_recharge_pay_way)
    public TextView mTextViewPayWay;

    /**
     * Amount handed to recharge. Only changeUI writes it, with either a preset value such as "30"
     * or the typed text, which may be "". Both dialogs read it when clicked, not when built.
     */
    public String mSelectedMoney;
    /**
     * Cleared on every phone edit and set true only by verifyPhoneResult with accountID "1".
     * changeUI requires it before showing the pay section.
     */
    public boolean isPhoneCanUse = false;
    /**
     * Built on the first rechargeSuccess call and reused afterwards; the $5 and $6 listeners
     * dismiss it.
     */
    public Dialog mDialogRechargeSucccess;
    /**
     * Built on the first showPayDialog call and reused, so its listeners must read current state
     * at click time.
     */
    public Dialog mPayDialog;

    @Override
    public int initContentResId() {
        return R.layout.activity_solronix_recharge;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new SolronixRechargePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new SolronixRechargeActivity$2(this))
                .setCenterText(0, R.string.solronix_recharge)
                .setRightTextWithRes(0, R.string.recharge_record, new SolronixRechargeActivity$1(this));
    }

    @Override
    public void initViews() {
        // In an InputFilter, returning "" drops the inserted text and returning null accepts it
        // unchanged. The candidate tested here is the existing text with the new text appended.
        mEditTextMoney.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // Rejects a leading zero in an empty field. Typing "0" or pasting "05" into "" is
                // dropped, while "0" typed after "1" passes on to the presenter check.
                if (TextUtils.isEmpty(spanned.toString()) && charSequence.toString().startsWith("0")) {
                    return "";
                }
                // Inserted text is refused when the presenter's isPhoneEligible returns true for
                // the combined string and kept when it returns false.
                return mPresenter.isPhoneEligible(spanned.toString() + charSequence.toString()) ? "" : null;
            }
        }});
        mEditTextMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed amount clears both preset groups, so a preset is never left checked
                // beside it. The button label is then built from the presenter's value for that
                // text, run through fenToGroupedYuan and the yuan format.
                if (!TextUtils.isEmpty(mEditTextMoney.getText())) {
                    mRadioGroup1.clearCheck();
                    mRadioGroup2.clearCheck();
                    mButtonPay.setText(String.format(getString(R.string.yuan),
                            MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator(mEditTextMoney
                                    .getText().toString())) + " " + getString(R.string.recharge_now)));
                }
                // This runs for empty text as well, so clearing the field also updates
                // mSelectedMoney and the pay section.
                changeUI(mEditTextMoney.getText().toString());
            }
        });
    }

    @OnTextChanged(R.id.editText_solronix_recharge_phone)
    public void afterTextChanged() {
        isPhoneCanUse = false;
        // Verification starts only at exactly 13 characters. The spinner replaces the pay button
        // until verifyPhoneResult hides it again.
        if (mEditTextPhone.getText().length() == 13) {
            mButtonPay.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mPresenter.verifyPhone(mEditTextPhone.getText().toString());
        } else {
            // Any other length hides the whole pay area and the geo notice and restores the text
            // size, so an old result never stays on screen for a changed number.
            mButtonPay.setVisibility(View.GONE);
            mTextViewPayWay.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
            mTextViewGeo.setVisibility(View.GONE);
            mEditTextPhone.setTextSize(26);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.radioButton_solronix_recharge_30, R.id.radioButton_solronix_recharge_50, R.id.radioButton_solronix_recharge_100,
            R.id.radioButton_solronix_recharge_200, R.id.radioButton_solronix_recharge_300, R.id.radioButton_solronix_recharge_500,
            R.id.button_solronix_recharge_pay, R.id.relativeLayout_solronix_recharge_solronix,
            R.id.relativeLayout_solronix_recharge_ali, R.id.relativeLayout_solronix_recharge_wechat
    })
    public void onClick(View view) {
        // Stays empty for the pay button and the pay-way rows, so the changeUI call after the
        // switch runs only for presets.
        String moneyStr = "";
        switch (view.getId()) {
            case R.id.radioButton_solronix_recharge_30:
                moneyStr = "30";
                // Order matters. Emptying the typed amount fires its watcher, which may call
                // changeUI("") and hide the pay area. For example, picking 50 then ends with
                // changeUI("50") after the switch, which restores mSelectedMoney to "50".
                mEditTextMoney.setText("");
                // A RadioGroup only unchecks within itself, so the presets in the other group are
                // cleared by hand to keep a single amount checked.
                mRadioGroup2.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("30")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.radioButton_solronix_recharge_50:
                moneyStr = "50";
                mEditTextMoney.setText("");
                mRadioGroup2.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("50")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.radioButton_solronix_recharge_100:
                moneyStr = "100";
                mEditTextMoney.setText("");
                mRadioGroup2.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("100")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.radioButton_solronix_recharge_200:
                moneyStr = "200";
                mEditTextMoney.setText("");
                mRadioGroup1.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("200")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.radioButton_solronix_recharge_300:
                moneyStr = "300";
                mEditTextMoney.setText("");
                mRadioGroup1.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("300")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.radioButton_solronix_recharge_500:
                moneyStr = "500";
                mEditTextMoney.setText("");
                mRadioGroup1.clearCheck();
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator("500")) + " " + getString(R.string.recharge_now)));
                break;
            case R.id.button_solronix_recharge_pay:
                // The Solronix pay way goes through a confirm dialog first. Every other state,
                // including none checked, sends at once: "3" only when Ali is checked, otherwise
                // "2".
                if (mRadioButtonSolronix.isChecked()) {
                    showPayDialog();
                } else {
                    mPresenter.recharge(mEditTextPhone.getText().toString(), mSelectedMoney,
                            mRadioButtonAli.isChecked() ? "3" : "2");
                }
                break;
            case R.id.relativeLayout_solronix_recharge_solronix:
                // Each pay-way row checks its own button and unchecks the other two. The pay
                // button reads these three states to choose its path.
                mRadioButtonSolronix.setChecked(true);
                mRadioButtonAli.setChecked(false);
                mRadioButtonWechat.setChecked(false);
                break;
            case R.id.relativeLayout_solronix_recharge_ali:
                mRadioButtonAli.setChecked(true);
                mRadioButtonWechat.setChecked(false);
                mRadioButtonSolronix.setChecked(false);
                break;
            case R.id.relativeLayout_solronix_recharge_wechat:
                mRadioButtonWechat.setChecked(true);
                mRadioButtonSolronix.setChecked(false);
                mRadioButtonAli.setChecked(false);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(moneyStr))
            changeUI(moneyStr);
    }

    @Override
    public void verifyPhoneResult(String accountID, String minAmount, String balance) {
        mProgressBar.setVisibility(View.GONE);
        if ("1".equals(accountID)) {
            isPhoneCanUse = true;
            hideKeyboardAndClearFocus();
            // Only a typed amount is restored here. If only a preset is checked, the pay section
            // appears on the next changeUI call.
            if (!TextUtils.isEmpty(mEditTextMoney.getText())) {
                mButtonPay.setText(String.format(getString(R.string.yuan),
                        MathUtil.fenToGroupedYuan(mPresenter.getPhoneOperator(mEditTextMoney
                                .getText().toString())) + " " + getString(R.string.recharge_now)));
                mLinearLayout.setVisibility(View.VISIBLE);
                mTextViewPayWay.setVisibility(View.VISIBLE);
                // Even with the section shown, the pay button appears only for an amount the
                // presenter accepts.
                if (mPresenter.isAmountValid(mEditTextMoney.getText().toString()))
                    mButtonPay.setVisibility(View.VISIBLE);
            }
            // minAmount and balance both pass through fenToGroupedYuan before being formatted into
            // their string resources.
            mEditTextMoney.setHint(String.format(getString(R.string.min_recharge), MathUtil.fenToGroupedYuan(minAmount)));
            mTextViewBalance.setText(String.format(getString(R.string.total_money), MathUtil.fenToGroupedYuan(balance)));
        } else if ("2".equals(accountID)) {
            // A "2" result marks the number unusable and shows the not_solronix_num notice in the
            // geo text view.
            isPhoneCanUse = false;
            mTextViewGeo.setText(R.string.not_solronix_num);
            mTextViewGeo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single gate for the pay area. It shows only when the phone has 13 characters, verification
     * succeeded and isAmountValid accepts moneyStr; otherwise all three views are hidden, whatever
     * their state was before.
     */
    private void changeUI(String moneyStr) {
        mSelectedMoney = moneyStr;
        if (mEditTextPhone.getText().length() == 13 && isPhoneCanUse && mPresenter.isAmountValid(moneyStr)) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mTextViewPayWay.setVisibility(View.VISIBLE);
            mButtonPay.setVisibility(View.VISIBLE);
        } else {
            mLinearLayout.setVisibility(View.GONE);
            mTextViewPayWay.setVisibility(View.GONE);
            mButtonPay.setVisibility(View.GONE);
        }
    }

    @Override
    public void rechargeSuccess() {
        // The dialog is built once; later successes just show it again. Making it non-cancelable
        // forces a choice: the left button resets the form, the right button leaves the screen.
        if (mDialogRechargeSucccess == null) {
            mDialogRechargeSucccess = new CustomCenterDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_solronix_pay_success, null);
            Button leftButton = (Button) ButterKnife.findById(dialogView, R.id.button_dialog_left);
            Button rightButton = (Button) ButterKnife.findById(dialogView, R.id.button_dialog_right);
            leftButton.setOnClickListener(new SolronixRechargeActivity$5(this));
            rightButton.setOnClickListener(new SolronixRechargeActivity$6(this));
            mDialogRechargeSucccess.setContentView(dialogView);
            mDialogRechargeSucccess.setCancelable(false);
            mDialogRechargeSucccess.setCanceledOnTouchOutside(false);
        }
        mDialogRechargeSucccess.show();
    }

    private void showPayDialog() {
        // The dialog is built once and reused. Outside touches and back are disabled, so it closes
        // only through its two buttons.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_replace_card, null);
            mPayDialog.setContentView(contentView);
            TextView message = (TextView) contentView.findViewById(R.id.textView_dialog_common_message);
            Button leftButton = (Button) contentView.findViewById(R.id.button_dialog_common_left_button);
            Button rightButton = (Button) contentView.findViewById(R.id.button_dialog_common_right_button);
            message.setText(R.string.sure_pay);
            rightButton.setText(R.string.sure);
            leftButton.setText(R.string.cancel);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                    // Phone and mSelectedMoney are read at click time, so the cached dialog always
                    // sends the current values, always with pay way "2".
                    mPresenter.recharge(mEditTextPhone.getText().toString(), mSelectedMoney, "2");
                }
            });
            leftButton.setOnClickListener(new SolronixRechargeActivity$8(this));
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }
        mPayDialog.show();
    }

    // 隐藏键盘
    private void hideKeyboardAndClearFocus() {
        // When no view has focus, getCurrentFocus returns null and the keyboard is left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
