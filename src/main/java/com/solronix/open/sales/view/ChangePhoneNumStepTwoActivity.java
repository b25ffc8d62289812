/*
 * Second step of changing the account's phone number: the old number arrives as an intent extra
 * and is shown read-only, while the user types a new number and a verification code. Text-change
 * callbacks enable the code and submit buttons only when the inputs are long enough. Clicks pass
 * the plain form of the new number to the presenter, which requests a code or performs the change.
 * The presenter updates the code button through setAuthCodeText and reports success through
 * showDialog, whose dialog opens HomeActivity and closes this screen.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ChangePhoneNumContract;
import com.solronix.open.sales.presenter.ChangePhoneNumPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * <p>
 * <Pre>
 * 第二步，输入新的手机号和短信验证码
 * </Pre>
 */
public class ChangePhoneNumStepTwoActivity extends AbsBaseActivity<ChangePhoneNumContract.Presenter>
        implements ChangePhoneNumContract.View {

    /**
     * Extra key shared by createIntent and initViews; the old number reaches this screen only
     * through this key.
     */
    public static final String INTENT_PHONE_NUM = "phone_num";

    @BindView(R.id.textView_change_phone_num_two_old_num)
    public TextView mTextViewOldPhoneNum;
    @BindView(R.id.editText_change_phone_num_two_new_phone)
    public EditText mEditTextNewPhoneNum;
    @BindView(R.id.editText_change_phone_num_two_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.button_change_phone_num_two_new_phone)
    public Button mButtonAuthCode;
    @BindView(R.id.button_change_phone_num_two_submit)
    public Button mButtonSubmit;
    /**
     * Success dialog, built on the first showDialog call and reused after that.
     */
    public Dialog mDialog;

    /**
     * Launching through this factory guarantees that the extra read by initViews is present; the
     * phone number is stored exactly as passed, with any formatting kept.
     */
    public static Intent createIntent(Context context, String phoneNum) {
        Intent intent = new Intent(context, ChangePhoneNumStepTwoActivity.class);
        intent.putExtra(INTENT_PHONE_NUM, phoneNum);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_change_phone_num_two;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the view fields are set before the presenter receives a reference
        // to this view.
        ButterKnife.bind(this);
        mPresenter = new ChangePhoneNumPresenter();
        this.mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setCenterText(0, R.string.change_phone_num);
    }

    @Override
    public void initViews() {
        // If the screen is launched without the extra, this sets null, which leaves the label
        // empty.
        mTextViewOldPhoneNum.setText(getIntent().getStringExtra(INTENT_PHONE_NUM));
    }

    /**
     * Both fields share this handler, so an edit in either one re-checks both buttons together.
     */
    @OnTextChanged(value = {R.id.editText_change_phone_num_two_new_phone, R.id.editText_change_phone_num_two_auth_code})
    public void afterTextChanged() {
        // The new number needs at least 13 characters; with 12, both buttons are disabled whatever
        // the code field holds.
        if(mEditTextNewPhoneNum.getText().length() >= 13){
            // The code button is re-enabled only when its label is one of the two request prompts;
            // while setAuthCodeText has put any other label on it, typing leaves its state alone.
            if(getString(R.string.request_random_login_code_again).equals(mButtonAuthCode.getText()) || getString(R.string.get_random_login_code).equals(mButtonAuthCode.getText())) {
                mButtonAuthCode.setEnabled(true);
            }
            // Submit also needs at least 6 characters of code; with 5 it stays disabled.
            if(mEditTextAuthCode.getText().length() >= 6) {
                mButtonSubmit.setEnabled(true);
            }else {
                mButtonSubmit.setEnabled(false);
            }
        }else {
            mButtonAuthCode.setEnabled(false);
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.button_change_phone_num_two_new_phone, R.id.button_change_phone_num_two_submit})
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.button_change_phone_num_two_new_phone:
                // The shown old number is compared with the raw text of the new field, before
                // getPlainText is applied, so they match only when the new number is typed in the
                // same form as shown.
                if (TextUtils.equals(mTextViewOldPhoneNum.getText(), mEditTextNewPhoneNum.getText())) {
                    showToast(R.string.phone_must_be_different);
                    return;
                }
                // The presenter always receives the form returned by PhoneNumberUtil, both when
                // sending the code and when submitting.
                mPresenter.sendAuthCode(PhoneNumberUtil.getPlainText(mEditTextNewPhoneNum));
                break;
            case R.id.button_change_phone_num_two_submit:
                // Submit does not repeat the same-number check made for the code request, and it
                // passes the code text unchanged.
                mPresenter.changePhone(PhoneNumberUtil.getPlainText(this.mEditTextNewPhoneNum), this.mEditTextAuthCode.getText

                        ().toString());
                break;
        }
    }

    @Override
    public void setAuthCodeText(boolean enable, String text) {
        // The presenter sets both the enabled state and the label; the label chosen here decides
        // whether afterTextChanged may enable the button again later.
        this.mButtonAuthCode.setEnabled(enable);
        this.mButtonAuthCode.setText(text);
    }

    @Override
    public void showDialog() {
        // Creating the dialog only when it is null keeps one instance for the life of the
        // activity.
        if (null == mDialog) {
            mDialog = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_success,
                    getString(R.string.change_phone_num_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed first so it is no longer attached when the
                            // activity finishes; the user then lands on HomeActivity and this
                            // screen leaves the back stack.
                            mDialog.dismiss();
                            startActivity(new Intent(ChangePhoneNumStepTwoActivity.this, HomeActivity.class));
                            finish();
                        }
                    });
        }
        // Prevents a second show when success is reported again while the dialog is already
        // visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
