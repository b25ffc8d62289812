/*
 * Drives a screen that requests a verification code, counts down its expiry, submits a circulation
 * request with that code, and connects a device whose address matches a phone string. The
 * presenter keeps three pieces of shared state: `applied` (whether the last request returned code
 * "200"), `connecting` (which gates `onResultObject`), and the countdown subscription. That
 * countdown is cancelled by a restart, by any request response, or by `connectDevice`.
 * `attachView` builds the repository and turns DeviceManager auto-connect off, and `destroy` turns
 * it back on. Network results arrive as model observables whose subscriptions go into the
 * inherited `subscriptions` collection.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.NumbersCirculationContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.CirculationCodeRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.NumbersSegmentEntity;
import com.solronix.open.sales.model.NumbersCirculationRepository;
import com.solronix.open.sales.view.CommonWebActivity;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NumbersCirculationPresenter extends AbsPresenter<NumbersCirculationContract.View, NumbersCirculationContract.Model>
        implements NumbersCirculationContract.Presenter {
    /**
     * Set true only when a circulation request returns code "200". It is cleared by any other
     * response code and by `saveCirculationCode`, and `isCountingDown` reports it.
     */
    public boolean applied = false;
    /**
     * Events reaching `onResultObject` are ignored unless this is true. `saveCirculationCode` sets
     * it, and it is cleared once a connect outcome is reported to the view.
     */
    public boolean connecting = false;
    /**
     * Held in its own field, apart from `subscriptions`, so it can be cancelled alone before a
     * restart, after a request response, or in `connectDevice`.
     */
    public Subscription countdownSubscription = null;
    @Override
    public void attachView(NumbersCirculationContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created here, so every other method needs `attachView` to have run first.
        model=new NumbersCirculationRepository();
        model.attach(view.getAppContext());
        // Auto-connect stays off while this presenter lives and is restored in `destroy`.
        // Connections are then started only by `saveCirculationCode` and `onResultObject`.
        DeviceManager.getInstance().setAutoConnect(false);
    }

    @Override
    public void startCountdown(final int seconds) {
        // A running countdown is cancelled first, so two timers never drive the view at once.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        // Shows the full value at once. Each tick `count` then shows `seconds - count - 1`, so
        // with 60 the tick for count 0 shows 59 and count 59 shows 0.
        view.onCountdown(seconds);
        countdownSubscription = model.startCountdown(seconds)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        view.onCountdown(seconds - count - 1);
                    }
                });
        // Also added to `subscriptions` so the base presenter can release it, while the field copy
        // allows early cancellation.
        subscriptions.add(countdownSubscription);
    }

    @Override
    public NumbersSegmentEntity getSegment() {
        return model.getSegment();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Reverses the auto-connect setting made in `attachView`.
        DeviceManager.getInstance().setAutoConnect(true);
    }

    @Override
    public void requestCirculation(String code) {
        view.showProgressDialog("正在提交申请，请稍候…");
        subscriptions.add(model.requestCirculation(code).
                subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // The result of `handleError` only picks which of the two messages is
                        // shown. Both pass false for the two view flags.
                        if(handleError(e)){
                            view.onRequestFailed("网络异常",false,false);
                        }else{
                            view.onRequestFailed("未知异常",false,false);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity respEntity) {
                        view.dismissProgressDialog();
                        // A null response just dismisses the dialog, so `applied` and the
                        // countdown stay as they were.
                        if(respEntity==null){
                            return;
                        }else{
                            if(TextUtils.equals(respEntity.getCode(),"200")){
                                applied = true;
                                // The countdown is cancelled whether the request succeeded or
                                // failed.
                                if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                                    countdownSubscription.unsubscribe();
                                }
                                view.onRequestSucceed();
                            }else{
                                applied = false;
                                if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                                    countdownSubscription.unsubscribe();
                                }
                                // Only two codes set flags: "746" passes true, true and "638"
                                // passes false, true. Any other code passes false, false, and each
                                // case shows the server's message.
                                if(TextUtils.equals(respEntity.getCode(),"746")){
                                    view.onRequestFailed(respEntity.getMsg(),true,true);
                                }else if(TextUtils.equals(respEntity.getCode(),"638")){
                                    view.onRequestFailed(respEntity.getMsg(),false,true);
                                }else{
                                    view.onRequestFailed(respEntity.getMsg(),false,false);
                                }
                            }
                        }
                    }

                }));
    }

    @Override
    public void loadSegment() {
        view.showProgressDialog("正在查询可流转号段信息");
        subscriptions.add(model.loadSegment().
                subscribe(new Subscriber<NumbersSegmentEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to `handleError` and the dialog closes; no failure callback
                        // reaches the view.
                        handleError(e);
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(NumbersSegmentEntity entity) {
                        view.dismissProgressDialog();
                        view.onQueriedNumbersSegment(entity.getPhoneTitle(),entity.getPhoneNum(),
                                entity.getWhiteNum(),entity.getFaceFee(),entity.getPackTitle(),
                                entity.getFeeDetail(),entity.getCityName(),entity.getCodePhone());
                    }

                }));
    }

    @Override
    public void loadCirculationNumber() {
        // Errors are passed to handleError.
        subscriptions.add(model.loadCirculationNumber().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(String value) {
                // The model's value is appended to a fixed page address and opened in
                // CommonWebActivity. The current activity then finishes, so this screen closes
                // once a number arrives.
                Intent intent= CommonWebActivity.createIntent(view.getActivity(), getTag(), view.getActivity().getString(R.string.monopoly_number),"https://portal.example:3443/kmweb/2020010700/pages/common/card/devoted.html"+ value, false);
                view.getActivity().startActivity(intent);
                view.getActivity().finish();
            }
        }));
    }

    @Override
    public void saveCirculationCode(String phone) {
        // `connecting` turns true before any check, so device events arriving later are processed
        // by `onResultObject`.
        connecting = true;
        view.onDeviceConnecting();
        model.saveCirculationCode(phone);
        applied=false;
        // If the connected device's address already equals `phone`, success is reported at once
        // and `connecting` is cleared. Otherwise DeviceManager is reset and the outcome comes
        // later as an event.
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
            if (entity != null && entity.getAddress().equals(phone)) {
                view.onDeviceConnected();
                connecting = false;
                return;
            }
        }
        DeviceManager.getInstance().reset();
    }
    @Override
    public boolean isCountingDown() {
        // Returns `applied`, not whether the countdown subscription is still running.
        return applied;
    }

    @Override
    public void connectDevice() {
        // Only cancels the countdown; no connection is started here.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    public void loadCirculationCode() {
        view.showProgressDialog("正在获取验证码");
        subscriptions.add(model.loadCirculationCode().
                subscribe(new Subscriber<CirculationCodeRespEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                        view.onRequestAuthCodeFailed();
                    }

                    @Override
                    public void onNext(CirculationCodeRespEntity entity) {
                        view.dismissProgressDialog();
                        // A null entity only dismisses the dialog, and neither callback is sent.
                        if(entity==null){
                            return;
                        }else{
                            try{
                                // expireTime must be an integer number of seconds. A non-numeric
                                // or null value throws NumberFormatException, which is reported
                                // as a failed request. No countdown follows.
                                int time=Integer.valueOf(entity.getExpireTime());
                                // Success is reported before the countdown starts. For example,
                                // expireTime "60" gives `onRequestAuthCodeSucceed`, then
                                // `onCountdown(60)`, then 59 down to 0 on the ticks.
                                view.onRequestAuthCodeSucceed();
                                startCountdown(time);
                            }catch (NumberFormatException e){
                                view.onRequestAuthCodeFailed();
                            }
                        }

                    }
                }));
    }

    /**
     * 处理事件回调
     * @param type 事件类型
     * @param value 事件附带的数据
     */
    @Override
    public void onResultObject(int type,Object value){
        // Every event type is dropped unless `saveCirculationCode` has set `connecting`.
        if(!connecting)return;
        switch (type){
            // If the model holds no matched device, connecting stays true and a later event
            // decides.
            case 513:
                if(!model.hasMatchedDevice())return;
                view.onDeviceConnected();
                connecting = false;
                break;
            case 514:
                // As with 513, a failure here is reported only once the model holds a matched
                // device.
                if(!model.hasMatchedDevice())return;
                view.onDeviceConnectFailed();
                connecting = false;
                break;
            // Ignored unless value is a DeviceEntity and no device is matched yet. connecting
            // stays true, so the outcome arrives as a later event.
            case 257:
                if(value!=null&&value instanceof DeviceEntity){
                    if(model.hasMatchedDevice())break;
                    DeviceEntity deviceEntity=(DeviceEntity)value;
                    // The model is given the device first, and DeviceManager is asked to connect
                    // only if the model then reports a match.
                    model.connectDevice(deviceEntity);

                    if(model.hasMatchedDevice())
                        DeviceManager.getInstance().connect(deviceEntity);

                }
                break;
            // Reported as a failure only while no device is matched.
            case 259:
                if(model.hasMatchedDevice())return;
                view.onDeviceConnectFailed();
                connecting = false;
                break;
            default:
                break;
        }
    }
}
