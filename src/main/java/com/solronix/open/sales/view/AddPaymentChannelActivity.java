/*
 * Form for adding a payment account from an account name, a holder name and a verification code.
 * afterTextChanged gates the get-code and submit views from the field lengths and mCanRequestCode.
 * Clicks send space-stripped values to the presenter. Presenter callbacks either reset the form or
 * start a 59-tick RxJava countdown that locks the get-code view. The countdown Subscription is
 * cancelled before a new one starts and when the activity is destroyed.
 */
package com.solronix.open.sales.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AddPaymentChannelContract;
import com.solronix.open.sales.presenter.AddPaymentChannelPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 添加支付通道界面实现
 */
public class AddPaymentChannelActivity extends AbsBaseActivity<AddPaymentChannelContract.Presenter> implements AddPaymentChannelContract.View {

    @BindView(R.id.editText_add_payment_channel_account)
    public EditText mEditTextAccount;
    @BindView(R.id.editText_add_payment_channel_name)
    public EditText mEditTextName;
    @BindView(R.id.editText_add_payment_channel_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.textView_add_payment_channel_get_auth_code)
    public TextView mTextViewGetAuthCode;
    @BindView(R.id.textView_new_buy_package_submit)
    public TextView mTextViewSubmit;

    /**
     * False while a countdown runs. afterTextChanged enables the get-code view only when this is
     * true, and the failure callbacks and the countdown's end set it back to true.
     */
    public boolean                 mCanRequestCode = true;
    /**
     * Kept so the countdown can be cancelled on a new code request and in onDestroy.
     */
    public Subscription            mSubscriptionCountDown;

    @Override
    public int initContentResId() {
        return R.layout.activity_add_payment_channel;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AddPaymentChannelPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new AddPaymentChannelActivity$1(this))
                .setCenterText(0, R.string.add_alipay_account);
    }

    @Override
    public void initViews() {

    }

    @OnTextChanged({R.id.editText_add_payment_channel_account, R.id.editText_add_payment_channel_name, R.id.editText_add_payment_channel_auth_code})
    public void afterTextChanged(){
        // For example, a 4-character account with a 2-character name qualifies, while a
        // 3-character account does not.
        if (mEditTextAccount.length() >= 4 && mEditTextName.length() >= 2) {
            if (mCanRequestCode) {
                mTextViewGetAuthCode.setEnabled(true);
            }
            // Submit needs exactly 6 code characters; the return skips the disable below.
            if (mEditTextAuthCode.getText().length() == 6) {
                mTextViewSubmit.setEnabled(true);
                return;
            }
            mTextViewSubmit.setEnabled(false);
        } else {
            mTextViewSubmit.setEnabled(false);
            // With short fields both views are disabled, even when a code request is allowed.
            mTextViewGetAuthCode.setEnabled(false);
        }
    }

    @OnClick({R.id.textView_add_payment_channel_get_auth_code, R.id.textView_new_buy_package_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_add_payment_channel_get_auth_code:
                // Spaces are stripped from the name and account, in name-then-account order,
                // before they are sent.
                mPresenter.requestCode(mEditTextName.getText().toString().replaceAll(" ",""), mEditTextAccount.getText().toString().replaceAll(" ",""));
                break;
            case R.id.textView_new_buy_package_submit:
                mPresenter.addChannel(mEditTextName.getText().toString().replaceAll(" ",""), mEditTextAccount.getText().toString().replaceAll(" ",""), mEditTextAuthCode.getText().toString());
                break;
        }
    }

    @Override
    public void onAddError() {
        // A rejected add clears the code and refocuses its field. Clearing fires afterTextChanged,
        // which disables submit.
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
    }

    @Override
    public void onAddFailed() {
        // A failed add only shows a toast and keeps every field as entered.
        showToast("\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }

    @Override
    public void onAddSucceed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update this screen's views after
        // destruction.
        cancelCountDown();
    }

    @Override
    public void onRequestCodeError() {
        // The flag is reset before the code is cleared, so the text change that follows can
        // re-enable the get-code view if the fields are still long enough.
        mCanRequestCode = true;
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
    }

    @Override
    public void onRequestCodeFail() {
        // Only the flag changes; the get-code view is re-enabled by the next afterTextChanged
        // call.
        mCanRequestCode = true;
    }

    @Override
    public void onRequestCodeSucceed() {
        // Cancelling first runs the old countdown's doOnUnsubscribe, and the new subscription then
        // disables the view again, so two countdowns never run at once.
        cancelCountDown();
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
        //倒数59秒
        mSubscriptionCountDown = Observable.interval(1, TimeUnit.SECONDS).take(59).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                mTextViewGetAuthCode.setEnabled(true);
                mCanRequestCode = true;
                mTextViewGetAuthCode.setText(R.string.request_random_login_code_again);
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mEditTextAuthCode.requestFocusFromTouch();
                mTextViewGetAuthCode.setEnabled(false);
                // The starting label is set on subscribe, one second before the first tick.
                mTextViewGetAuthCode.setText("59\u79d2");
                mCanRequestCode = false;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Tick 0 shows 58 and tick 58 shows 0, so the label counts down from the starting
                // 59 one step per second.
                mTextViewGetAuthCode.setText((58 - aLong)+"\u79d2");
                mCanRequestCode = false;
            }
        });

    }

    private void cancelCountDown() {
        // Skips a null or already finished subscription.
        if (mSubscriptionCountDown != null && (!mSubscriptionCountDown.isUnsubscribed())) {
            mSubscriptionCountDown.unsubscribe();
        }
    }
}
