/*
 * Drives the withdrawal screen. It requests SMS codes and sends withdrawal and verification
 * requests through WithdrawRepository, shows progress dialogs and toasts on the view, and runs
 * 59-second countdowns that lock the code buttons. attachView must run first: it builds the model,
 * attaches it to the app context and registers with RxBus, and destroy undoes the registration. A
 * WeChat withdrawal takes two steps: resetForm asks the WeChat app for authorization, then
 * wxLoginEntry receives the result posted on RxBus and calls submitWithdrawToAccount with the
 * returned code. Every request and countdown subscription goes into the subscriptions collection
 * from AbsPresenter.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.WithdrawContract;
import com.solronix.open.sales.entity.bus.BusEventWXLoginEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.WithdrawRepository;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class WithdrawPresenter extends AbsPresenter<WithdrawContract.View, WithdrawContract.Model> implements WithdrawContract.Presenter {
    @Override
    public void submitWithdraw() {
        // The dialog opened here is closed in onCompleted or onError, the two terminal callbacks.
        // onNext leaves it open.
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.withdraw()
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    /**
                     * 失败回调
                     */
                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        // A null body counts as failure, so no countdown starts and the code
                        // button stays enabled.
                        if (null != entity) {
                            // Locks the withdraw-side code button so the user cannot request
                            // another code for 59 seconds.
                            startWithdrawCountdown();
                            view.showToast(R.string.sms_has_been_sent);
                        } else {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }


                }));
    }

    @Override
    public void sendAuthCode(String account) {
        view.showProgressDialog(R.string.request_random_code);
        // Same flow as submitWithdraw, but this sends the entered account and starts the
        // account-side countdown instead.
        subscriptions.add(model.requestAuthCode(account)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    /**
                     * 失败回调
                     */
                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        if (null != entity) {
                            startAccountCountdown();
                            view.showToast(R.string.sms_has_been_sent);
                        } else {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }


                }));
    }

    /**
     * Formats the smaller of the two amounts, divided by 100.
     */
    @Override
    public String calculateFee(String moneyReturn, String balance) {
        // Both strings must parse as doubles, or NumberFormatException is thrown. For example,
        // moneyReturn "500" and balance "1234" give min 500.0.
        double rdsPartPayFee = Math.min(Double.parseDouble(balance), Double.parseDouble(moneyReturn));
        // Continuing the example, 500.0 / 100 = 5.0, which is then rendered with the shared
        // moneyFormat pattern.
        return Constant.Format.moneyFormat.format(rdsPartPayFee / 100);
    }


    @Override
    public void attachView(WithdrawContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is attached to the application context before any request can use it.
        model = new WithdrawRepository();
        model.attach(view.getAppContext());
        // Registration lets wxLoginEntry receive bus events; destroy must be called to unregister,
        // or this presenter keeps receiving them.
        RxBus.get().register(this);
    }

    @Override
    public void submitWithdrawToAccount(String is_bat, String money, String code, final String open_id) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.requestWithdraw(is_bat, money, code, open_id)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    /**
                     * 失败回调
                     */
                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity response) {
                        if (null != response) {
                            // The string code "200" is the success case; any other code goes to
                            // the shared handleResponseCode with its message.
                            if (TextUtils.equals(response.getCode(), "200")) {
                                view.withdrawToaliOrwechatSuccess();
                            } else {
                                handleResponseCode(response.getCode(), response.getMsg(), true);
                                // Code "638" additionally clears the entered auth code so the user
                                // must type a new one.
                                if (TextUtils.equals(response.getCode(), "638")) {
                                    view.clearAuthCodeEditText();
                                }
                            }
                        } else {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    @Override
    public boolean isZeroMoney(String money) {
        // "-" is handled before parsing, because Double.parseDouble would throw on it; any other
        // non-numeric text still throws.
        if (TextUtils.equals("-", money)) {
            return false;
        }
        // Numeric equality after parsing, so "0", "0.0" and "0.00" all count as zero.
        if (Double.parseDouble(money) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns 2 for "-" or a non-positive amount, 1 if the amount in cents exceeds the user amount, otherwise 0.
     */
    @Override
    public int compareMoney(String withdraw_amount, String user_amount) {
        if (TextUtils.equals("-", withdraw_amount)) {
            return 2;
        }
        // The amount is scaled to cents with BigDecimal, e.g. "12.345" becomes 1234.5
        // (BigDecimal.valueOf goes through the double's string form).
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(withdraw_amount)).multiply(BigDecimal.valueOf(100));
        // ROUND_DOWN truncates toward zero, so 1234.5 becomes 1234, and a fractional cent never
        // pushes the amount over the limit.
        BigDecimal rate_amount = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
        // user_amount is compared as cents. With user_amount "1234", "12.345" gives 1234 (not
        // greater, so it goes on), while "12.35" gives 1235 and returns 1.
        if (rate_amount.doubleValue() > Double.parseDouble(user_amount)) {
            return 1;
        }
        // This runs after the limit check, so a non-positive amount returns 2 only if it did not
        // already exceed user_amount.
        if (Double.parseDouble(withdraw_amount) <= 0) {
            return 2;
        }
        return 0;
    }

    @Override
    public void resetForm() {
        // The same app id is used to create the API and to register it below; requesting
        // authorization needs both.
        final IWXAPI api = WXAPIFactory.createWXAPI(view.getAppContext(), "YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "example";
            api.registerApp("YOUR_WECHAT_APP_ID");
            // The waiting dialog appears only if sendReq reports the request was dispatched.
            // wxLoginEntry closes it when the result arrives.
            if (api.sendReq(req)) {
                view.showProgressDialog(R.string.waiting_wechat_accredit);
            }
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // Undoes the RxBus registration made in attachView.
        RxBus.get().unregister(this);
    }

    @Override
    public void verifyAuthCode(String request_id, String amount, String verifyCode) {
        view.showProgressDialog(R.string.being_canceled);
        // The request id, amount and code are passed through unchanged; success finishes the view
        // instead of calling withdrawToaliOrwechatSuccess.
        subscriptions.add(model.requestVerifyCode(request_id,amount, verifyCode)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    /**
                     * 失败回调
                     */
                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity response) {
                        if (null != response) {
                            // As in submitWithdrawToAccount, "200" means success and "638" also
                            // clears the code field.
                            if (TextUtils.equals(response.getCode(), "200")) {
                                view.showToast("转账成功");
                                view.finish();
                            } else {
                                handleResponseCode(response.getCode(), response.getMsg(), true);
                                if (TextUtils.equals(response.getCode(), "638")) {
                                    view.clearAuthCodeEditText();
                                }
                            }
                        } else {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    /**
     * RxBus delivers on the main thread, so the view can be touched directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxLoginEntry(BusEventWXLoginEntity result) {
        // The dialog from resetForm is closed for every result, including error codes that trigger
        // no toast.
        view.dismissProgressDialog();
        // In the WeChat SDK, errCode 0 means the user authorized and -2 means the user cancelled;
        // other codes only close the dialog.
        if (result.getErrCode() == 0) {
            // The request is sent only when the result carries a code.
            if (result.getCode() != null && null != result.getCode()) {
                // "2" is passed as is_bat, and the current money and auth code are read from the
                // view at the time the event arrives.
                submitWithdrawToAccount("2", view.getImputMoney(), view.getImputAuthCode(), result.getCode());
            }
        } else if (result.getErrCode() == -2) {
            view.showToast(R.string.user_cancel);
        }
    }

    /**
     * 开始计时
     */
    private void startAccountCountdown() {

        // interval emits 0, 1, 2, … one second apart, and take(59) stops after the value 58. The
        // countdown therefore lasts 59 seconds.
        subscriptions.add(Observable.interval(1L, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the sequence completes or when the subscription is cancelled,
                        // for example by clearing subscriptions, so the button is always
                        // re-enabled.
                        view.setAuthCodeButtonAccount(true, view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })

                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Sets the first label at once, because the first tick arrives only after
                        // one second.
                        view.setAuthCodeButtonAccount(false, "59秒");
                    }
                })

                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The label is 58 minus the tick, so it goes 58, 57, … and ends at 0 on
                        // the last value (58), just before completion re-enables the button.
                        view.setAuthCodeButtonAccount(false, 58L - aLong + "秒");
                    }
                }));
    }

    /**
     * 开始计时
     */
    private void startWithdrawCountdown() {

        // Same 59-second countdown as startAccountCountdown, applied to the withdraw-side code
        // button.
        subscriptions.add(Observable.interval(1L, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeButtonWithdraw(true, view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })

                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeButtonWithdraw(false, "59秒");
                    }
                })

                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The first tick (0) shows "58秒" and the last (58) shows "0秒".
                        view.setAuthCodeButtonWithdraw(false, 58L - aLong + "秒");
                    }
                }));
    }
}
