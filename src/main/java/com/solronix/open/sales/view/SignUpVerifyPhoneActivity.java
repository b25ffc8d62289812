/*
 * Sign-up screen where the user enters a phone number, requests an auth code and submits it. Text
 * changes drive which buttons are enabled, and button clicks pass the phone and code to the
 * presenter. The presenter answers through the contract callbacks, which update the countdown
 * label, show toasts or open another activity. Both the title back button and the system back key
 * end on the login screen.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SignUpVerifyPhoneContract;
import com.solronix.open.sales.presenter.SignUpVerifyPhonePresenter;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.PhoneNumberEditText;

/**
 * 注册时填写并验证手机号码的页面。
 *
 * @see AbsBaseActivity
 * @see SignUpVerifyPhoneContract.View
 */

public class SignUpVerifyPhoneActivity extends AbsBaseActivity<SignUpVerifyPhoneContract.Presenter>
        implements SignUpVerifyPhoneContract.View {

    /**
     * createIntent writes the phone under this key, and initCreate passes the whole intent to the
     * presenter's handleIntent.
     */
    private static final String EXTRA_KEY_PHONE = "extra_key_phone";

    public static Intent createIntent(Context context, String phone) {
        Intent intent = new Intent(context, SignUpVerifyPhoneActivity.class);
        intent.putExtra(EXTRA_KEY_PHONE, phone);
        return intent;
    }

    @BindView(R.id.editText_sign_up_verify_phone_activity_phone)
    public PhoneNumberEditText mEditTextPhone;
    @BindView(R.id.editText_sign_up_verify_phone_activity_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.button_sign_up_verify_phone_activity_request_auth_code)
    public Button mButtonRequestAuthCode;
    @BindView(R.id.button_sign_up_verify_phone_activity_submit)
    public Button mButtonSubmit;

    /**
     * Runs when either field's text changes. A phone field shorter than 13 characters disables
     * both buttons. Otherwise request is enabled unless the presenter's countdown is running, and
     * submit needs at least 6 code characters. Example: a 13-character phone, no countdown and a
     * 5-character code leave request enabled and submit disabled.
     */
    @OnTextChanged(value = {
            R.id.editText_sign_up_verify_phone_activity_phone,
            R.id.editText_sign_up_verify_phone_activity_auth_code})
    public void afterTextChanged() {
        if (mEditTextPhone.getText().length() < 13) {
            mButtonRequestAuthCode.setEnabled(false);
            mButtonSubmit.setEnabled(false);
        } else {
            if (mPresenter.isCountDownRunning()) {
                mButtonRequestAuthCode.setEnabled(false);
            } else {
                mButtonRequestAuthCode.setEnabled(true);
            }
            if (mEditTextAuthCode.getText().length() < 6) {
                mButtonSubmit.setEnabled(false);
            } else {
                mButtonSubmit.setEnabled(true);
            }
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_sign_up_verify_phone;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the fields are set before the presenter is attached and before
        // handleIntent can call back into onHandledIntent.
        ButterKnife.bind(this);
        mPresenter = new SignUpVerifyPhonePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void initTitle() {
        // The left title button uses SignUpVerifyPhoneActivity$1, which filters repeated clicks
        // and then calls onBackPressed.
        new TitleUtil(this)
                .setLeftText(0,
                        R.string.back,
                        R.drawable.selector_bg_title_left_back,
                        new SignUpVerifyPhoneActivity$1(this))
                .setCenterText(0, R.string.sign_up_title);
    }

    @Override
    public void onBackPressed() {
        // super is not called: back always opens LoginActivity and finishes this screen instead of
        // returning to the previous one.
        Intent toLoginIntent = new Intent(this, LoginActivity.class);
        startActivity(toLoginIntent);
        finish();
    }

    @Override
    public void onHandledIntent(String phone) {
        // A null or empty phone leaves the field untouched; otherwise the cursor is placed after
        // the last character.
        if (!TextUtils.isEmpty(phone)) {
            mEditTextPhone.setText(phone);
            mEditTextPhone.setSelection(phone.length());
        }
    }

    @Override
    public void onTimerCountDown(long seconds) {
        // The label shows 59 minus the argument, so 10 gives 49 followed by the seconds string. An
        // argument of exactly 59 restores the request-again text and re-enables the button.
        if (seconds == 59) {
            mButtonRequestAuthCode.setText(R.string.request_random_login_code_again);
            mButtonRequestAuthCode.setEnabled(true);
        } else {
            String text = (59 - seconds) + getString(R.string.seconds);
            mButtonRequestAuthCode.setText(text);
            mButtonRequestAuthCode.setEnabled(false);
        }
    }

    @Override
    public void onRequestAuthCodeSuccess() {
        showToast(R.string.request_auth_code_success);
        mButtonRequestAuthCode.setEnabled(false);
        // Shows the first countdown label at once, the same text onTimerCountDown produces for an
        // argument of 0.
        String text = "59" + getString(R.string.seconds);
        mButtonRequestAuthCode.setText(text);
    }

    @Override
    public void onRequestAuthCodeFail() {
        showToast(R.string.request_auth_code_fail);
    }

    @Override
    public void onCreateVisitorSuccess() {
        Intent intent = new Intent(this, CreatedVisitorActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreateVisitorFail() {
        showToast(R.string.register_fail);
    }

    @OnClick({R.id.button_sign_up_verify_phone_activity_request_auth_code,
            R.id.button_sign_up_verify_phone_activity_submit})
    public void onViewClicked(View view) {
        // Both buttons share this handler and are told apart by id; the phone goes through
        // PhoneNumberUtil.getPlainText instead of being sent as the field's raw text.
        switch (view.getId()) {
            case R.id.button_sign_up_verify_phone_activity_request_auth_code:
                mPresenter.sendAuthCode(PhoneNumberUtil.getPlainText(mEditTextPhone));
                break;
            case R.id.button_sign_up_verify_phone_activity_submit:
                mPresenter.verifyAuthCode(PhoneNumberUtil.getPlainText(mEditTextPhone), mEditTextAuthCode.getText()
                        .toString());
                break;
            default:
                break;
        }
    }
}
