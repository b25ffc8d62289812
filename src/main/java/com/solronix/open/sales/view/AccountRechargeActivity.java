/*
 * Account recharge screen. The amount field strips leading zeros and enables the submit button
 * only when it is non-empty. Submit opens a confirmation dialog that is built lazily.
 * onRechargeSucceed is the view callback that shows a notice. The title bar carries a back action
 * and a link to the recharge history, each set through a click-filtering listener.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AccountRechargeContract;
import com.solronix.open.sales.presenter.AccountRechargePresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * Function: 账户充值页面
 *
 */
public class AccountRechargeActivity extends AbsBaseActivity<AccountRechargeContract.Presenter> implements AccountRechargeContract.View {
    @BindView(R.id.editText_open_card_account_charge_amount)
    public EditText mEditText;
    @BindView(R.id.button_open_card_account_recharge_submit)
    public Button mButtonSubmit;

    @Override
    public int initContentResId() {
        return R.layout.activity_open_card_account_recharge;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AccountRechargePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        TitleUtil t = new TitleUtil(this);
        // AccountRechargeActivity$2 finishes this screen, and AccountRechargeActivity$1 opens the
        // recharge history.
        t.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new AccountRechargeActivity$2(this))
                .setCenterText(0, R.string.open_card_account_recharge)
                .setRightTextWithRes(0, R.string.recharge_record, new AccountRechargeActivity$1(this));
    }

    @Override
    public void initViews() {

    }

    @OnClick({R.id.button_open_card_account_recharge_submit, R.id.imageView_dialog_common_close})
    public void onClick(View v) {
        if (v.getId() == R.id.button_open_card_account_recharge_submit) {
            //展示提示弹窗
            showPayDialog();
        }
    }

    @Override
    public void onRechargeSucceed() {
        //提示
        showDialog("充值结果将以账户消息的形式通知，请注意查收!", 2);
    }

    @OnTextChanged({R.id.editText_open_card_account_charge_amount})
    public void onTextChanged(Editable s) {
        String str = s.toString();
        int curPosition = mEditText.getSelectionStart();
        // "0" becomes "" and "05" becomes "5". setText fires this method again with the shorter
        // text, so "007" loses one zero per call. The button state is set by the nested call that
        // sees no leading zero, e.g. "" disables it and "7" enables it.
        if (str.startsWith("0")) {
            mEditText.setText(str.substring(1));
            // Moves the cursor back one so it stays after the same character. It is skipped at
            // position 0 because setSelection(-1) would be out of range.
            if (curPosition > 0) {
                mEditText.setSelection(curPosition - 1);
            }
        } else {
            if (s.length() > 0) {
                mButtonSubmit.setEnabled(true);
            } else {
                mButtonSubmit.setEnabled(false);
            }
        }

    }

    private void showPayDialog() {
        // Built only on the first submit and reused after that, so listeners are attached once.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(getActivity(), R.style.DisableDialogBorder);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_pay_sure, null);
            mPayDialog.setContentView(view);
            Button button0 = (Button) view.findViewById(R.id.button_dialog_common_left_button);
            Button button1 = (Button) view.findViewById(R.id.button_dialog_common_right_button);
            // The right button gets AccountRechargeActivity$3, and the left gets
            // AccountRechargeActivity$4, which dismisses this dialog.
            button1.setOnClickListener(new AccountRechargeActivity$3(this));
            button0.setOnClickListener(new AccountRechargeActivity$4(this));
            // Neither an outside touch nor Back can close the dialog, so only its buttons can.
            mPayDialog.setCanceledOnTouchOutside(false);
            mPayDialog.setCancelable(false);
        }
        mPayDialog.show();
    }

    /**
     * Null until the first submit, and AccountRechargeActivity$4 reads it to dismiss the dialog.
     */
    public Dialog mPayDialog;
}
