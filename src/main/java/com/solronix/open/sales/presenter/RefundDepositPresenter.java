/*
 * Handles a deposit refund screen in two steps: getAuthCode requests an SMS code and starts a
 * 59-second countdown on the request button, and submitRefund asks WeChat for user authorisation.
 * The WeChat reply arrives as a bus event in wxLoginEntry, which joins the WeChat code with the
 * SMS code read from the view and calls refund with type "2". attachView must run first to create
 * the model and register on the bus, and destroy unregisters.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.RefundDepositContract;
import com.solronix.open.sales.entity.bus.BusEventWXLoginEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.RefundDepositRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 押金退款 Presenter.
 */
public class RefundDepositPresenter extends AbsPresenter<RefundDepositContract.View, RefundDepositContract.Model>
        implements RefundDepositContract.Presenter {

    @Override
    public void attachView(RefundDepositContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new RefundDepositRepository();
        // Needed for wxLoginEntry to receive the WeChat authorisation reply; destroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    public void getAuthCode() {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.getAuthCode()
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The fallback toast appears only when handleError returns false.
                        if (!handleError(e)) {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        // The countdown starts only for a non-null response, so a failed request
                        // leaves the button usable at once.
                        if (entity != null) {
                            startAuthCodeCountdown();
                            view.showToast(R.string.sms_has_been_sent);
                        }
                    }
                }));
    }

    @Override
    public void refund(String refundType, String authCode, String wxCode) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.requestRefund(refundType, authCode, wxCode)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.refund_failed);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        // Only code "200" shows success and closes the screen; other codes leave
                        // the screen open with no message from this method.
                        if (TextUtils.equals(entity.getCode(), "200")) {
                            view.showToast(R.string.refund_success);
                            view.finish();
                        }
                    }
                }));
    }

    /**
     * count-down auth code button.
     * 激活验证码获取后,不可用,开始倒计时.
     */
    private void startAuthCodeCountdown() {
        // Example: subscribing sets "59秒", ticks 0 to 58 then show "58秒" down to "0秒" one second
        // apart, and after the 59th tick take completes, which unsubscribes and restores the
        // button.
        subscriptions.add(Observable.interval(1, TimeUnit.SECONDS)
                .take(59)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Also runs when the subscription is removed before the last tick, so the
                        // button is re-enabled however the countdown ends.
                        view.setAuthCodeButtonAccount(true,
                                view.getAppContext().getString(R.string.request_random_login_code_again));
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setAuthCodeButtonAccount(false, "59秒");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        view.setAuthCodeButtonAccount(false, (58 - tick) + "秒");
                    }
                }));
    }

    /** 发起微信授权获取当前微信用户{@code code}. */
    @Override
    public void submitRefund() {
        // Checking for the app first avoids a request nothing can answer; the waiting dialog is
        // shown only when sendReq reports the request was sent, and wxLoginEntry dismisses it.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(view.getAppContext(), "YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "salesapp";
        wxApi.registerApp("YOUR_WX_APP_ID");
        boolean isSent = wxApi.sendReq(req);
        if (isSent) {
            view.showProgressDialog(R.string.waiting_wechat_accredit);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxLoginEntry(BusEventWXLoginEntity entity) {
        // Dismisses before checking the code so every reply closes the waiting dialog; codes other
        // than OK and user-cancel show no message, and an OK reply with a null code does nothing
        // further.
        view.dismissProgressDialog();
        if (entity.getErrCode() == BaseResp.ErrCode.ERR_OK) {
            if (entity.getCode() != null) {
                // Type "2" is sent together with the WeChat code, and the SMS code is read from
                // the view at the moment the reply arrives.
                refund("2", view.getAuthCode(), entity.getCode());
            }
        } else if (entity.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
            view.showToast(R.string.user_cancel);
        }
    }

    @Override
    public void destroy() {
        // Unregistering after the base cleanup stops further WeChat replies from reaching this
        // presenter.
        super.destroy();
        RxBus.get().unregister(this);
    }
}
