package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.presenter.LoginPresenter;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.flyme.FlymeUtils;
import com.solronix.open.sales.utils.miui.MIUIUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 登陆界面
 */

public class LoginActivity extends AbsBaseActivity<LoginContract.Presenter> implements LoginContract.View {
    /**
     * The four views are assigned by LoginActivity_ViewBinding when ButterKnife.bind runs in
     * initCreate.
     */
    @BindView(R.id.editText_login_activity_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.editText_login_activity_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.button_login_activity_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.button_login_activity_login)
    public Button mButtonLogin;
    /** 验证码倒计时*/
    public Subscription mSubscriptionCountDown;
    /** 标志位，是否可以请求获取验证码*/
    public boolean mCanRequestCode = true;

    /**
     * 取消验证码获取倒计时
     */
    private void cancelCountDown() {
        // Null until the first successful code request. Unsubscribing also runs the countdown's
        // doOnUnsubscribe action, which re-enables the button.
        if (mSubscriptionCountDown != null && !mSubscriptionCountDown.isUnsubscribed()) {
            mSubscriptionCountDown.unsubscribe();
        }
    }

    @OnTextChanged({R.id.editText_login_activity_phone, R.id.editText_login_activity_auth_code})
    public void afterTextChanged() {
        // Runs on every change to either field. For example, a 13-character phone field with a
        // 6-character code enables login. The get-code button is enabled only while
        // mCanRequestCode is true, so typing during a countdown does not re-enable it.
        if (mEditTextPhone.getText().length() == 13) {
            if (mCanRequestCode) {
                mButtonGetAuthCode.setEnabled(true);
            }
            if (mEditTextAuthCode.getText().length() == 6) {
                mButtonLogin.setEnabled(true);
            } else {
                mButtonLogin.setEnabled(false);
            }
        } else {
            mButtonLogin.setEnabled(false);
            mButtonGetAuthCode.setEnabled(false);
        }
    }

    @Override
    public boolean canNotShowLogoutDialog() {
        return true;
    }

    @Override
    public void clearAuthCode() {
        // The clear runs through mHandlerMainThread rather than inline.
        mHandlerMainThread.post(new Runnable() {
            @Override
            public void run() {
                mEditTextAuthCode.getText().clear();
            }
        });
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void goAdvertingView(AdvertingEntity advertingEntity) {
        startView(AdvertingActivity.createIntent(mAppContext, false, advertingEntity));
        finish();
    }

    @Override
    public void goAliveness(IsNeedCompleteMerchantInfoRespEntity respEntity) {
        // Forwards five fields of the response plus false to the live-check screen.
        startView(CompleteInfoMegLiveActivity.createIntent(this, respEntity.getSimilarity(), respEntity.getIdentityCardName(), respEntity.getIdentityCard(), respEntity.getHeadPortrait(), respEntity.getIsSource(), false));
        finish();
    }

    @Override
    public void goComplete(IsNeedCompleteMerchantInfoRespEntity respEntity) {
        startView(CompleteInfoActivity.createIntent(this, respEntity, 2));
        finish();
    }

    @Override
    public void goHomeView() {
        startActivity(new Intent(getAppContext(), HomeActivity.class));
        finish();
    }

    @Override
    public void goSignView() {
        startActivity(new Intent(getAppContext(), UserSignOneActivity.class));
        finish();
    }

    @Override
    public void goWelcomeView() {
        startView(AdvertingActivity.createIntent(mAppContext, true, null));
        finish();
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Requests dark status-bar icons through the Flyme or MIUI helper. Otherwise, on API 23+,
        // it ORs the light-status-bar flag into the existing flags so the other flags are kept;
        // below API 23 nothing changes.
        if (FlymeUtils.isFlyme) {
            FlymeUtils.setStatusBarDarkMode(getWindow(), true);
        } else if (MIUIUtils.isMiui) {
            MIUIUtils.setStatusBarDarkMode(this, true);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                int vis = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(vis);
            }
        }
        mPresenter = new LoginPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        // The field is prefilled from mPresenter.getAuthCode(), and the cursor is moved to the end
        // of the text.
        mEditTextPhone.setText(mPresenter.getAuthCode());
        mEditTextPhone.setSelection(mEditTextPhone.getText().length());
    }

    @OnClick({R.id.button_login_activity_get_auth_code, R.id.button_login_activity_login})
    public void onClick(View view) {
        String phoneNum;
        String authCode;
        switch (view.getId()) {
            // 获取验证码
            case R.id.button_login_activity_get_auth_code:
                // Uses the plain number, not the displayed text; anything shorter than 11
                // characters shows a toast and sends no request.
                phoneNum = PhoneNumberUtil.getPlainText(mEditTextPhone);
                if (phoneNum.length() < 11) {
                    showToast(R.string.please_input_the_eleven_digit_mobile_phone_number);
                    return;
                }
                // Clearing the old code fires afterTextChanged, which disables login until a new
                // six-character code is typed.
                mEditTextAuthCode.setText("");
                mPresenter.requestAuthCode(phoneNum);
                break;
            // 登陆
            case R.id.button_login_activity_login:
                authCode = mEditTextAuthCode.getText().toString();
                phoneNum = PhoneNumberUtil.getPlainText(mEditTextPhone);
                // No re-check is made here; the login button is enabled only through
                // afterTextChanged.
                mPresenter.login(phoneNum, authCode);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running countdown when the screen is destroyed.
        cancelCountDown();
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The phone number is replaced from the new intent's "phone" extra, and the cursor is
        // moved to the end.
        mEditTextPhone.setText(intent.getStringExtra("phone"));
        mEditTextPhone.setSelection(mEditTextPhone.getText().length());
    }

    @Override
    public void onRequestCodeFail() {
        // The next text change can then enable the get-code button again.
        mCanRequestCode = true;
    }

    @Override
    public void onRequestCodeSuccess() {
        // Cancels an earlier countdown first, so only one ticks at a time.
        cancelCountDown();
        mEditTextAuthCode.getText().clear();
        mEditTextAuthCode.requestFocusFromTouch();
        // interval emits 0, 1, 2… once a second, and take(59) stops after 59 ticks. The label
        // shows 59 at subscribe, then 58 − tick: tick 0 shows 58 and tick 58 shows 0. Completion
        // or cancelCountDown runs the unsubscribe action, which restores the button and its text.
        mSubscriptionCountDown = Observable.interval(1, TimeUnit.SECONDS).take(59).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                mButtonGetAuthCode.setEnabled(true);
                mCanRequestCode = true;
                mButtonGetAuthCode.setText(R.string.request_random_login_code_again);
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mEditTextAuthCode.requestFocusFromTouch();
                mButtonGetAuthCode.setEnabled(false);
                mButtonGetAuthCode.setText("59秒");
                mCanRequestCode = false;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                mButtonGetAuthCode.setText(58 - aLong + "秒");
                mCanRequestCode = false;
            }
        });
    }
}
