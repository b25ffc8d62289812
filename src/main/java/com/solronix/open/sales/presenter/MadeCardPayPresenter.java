/*
 * Drives the card-making payment screen: it keeps the order in cardEntity, loads the account
 * balance, and pays the order by balance, Alipay or WeChat through the repository created in
 * attachView. setCardInfo has to run before any payment method or balance reply, because every
 * path reads cardEntity for the order id, the amount and the make type. A successful Alipay or
 * WeChat result leads to checkPayResult, which asks the server for the order status and keeps its
 * subscription in checkPaySubscription so a later cancel or failure can stop it. A zero amount
 * skips both providers, goes through the balance call and then opens the card-making screen for
 * the make type. The bus registration made in attachView is undone in destroy.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MadeCardPayContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MadeCardCheckPayRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.model.MadeCardPayPublicRepository;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MadeCardActivity;
import com.solronix.open.sales.view.MadeWhiteCardActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MadeCardPayPresenter extends AbsPresenter<MadeCardPayContract.View,MadeCardPayContract.Model> implements MadeCardPayContract.Presenter {

    /**
     * Order being paid, set through setCardInfo; its actual money, make type and system order id
     * drive every request and branch here, so it must be set before any of them runs.
     */
    public WebMadeCardEntity cardEntity;

    /**
     * Created and registered with the app id in attachView; payByWeChat uses it both to check that
     * the app is installed and to send the pay request.
     */
    public IWXAPI wxApi;

    /**
     * Latest order-status check started by checkPayResult. Each call replaces it, and the Alipay
     * and WeChat cancel or failure branches use it to stop a check that is still running.
     */
    public Subscription checkPaySubscription;

    @Override
    public void goMadeCard() {
        // Example: actual money "0" goes to payByBalance; "1500" with make type "1" opens
        // MadeCardActivity; "1500" with any other make type, such as "2", opens
        // MadeWhiteCardActivity.
        if ("0".equals(cardEntity.getActualMoney())){
            payByBalance();
        }else {
            if ("1".equals(cardEntity.getMakeType())){
                view.getActivity().startActivity(MadeCardActivity.createIntent(view.getAppContext(),cardEntity));
            }else {
                view.getActivity().startActivity(MadeWhiteCardActivity.createIntent(view.getAppContext(),cardEntity));
            }
        }
    }

    @Override
    public String getDeviceAddress() {
        // Returns an empty string rather than null when the device manager holds no device entity.
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        if (entity != null) {
            return entity.getAddress();
        } else {
            return "";
        }
    }

    @Override
    public void payByBalance(){
        view.showProgressDialog(R.string.apply_request);
        // Make type "2" is sent as the white-card flag; every other make type is sent as false.
        // The other order requests in this class build the same flag.
        boolean isWhiteCard =  "2".equals(cardEntity.getMakeType());
        subscriptions.add(model.payByBalance(cardEntity.getSysOrderId(),isWhiteCard)
                .subscribe(new Subscriber<HttpRespEntity>(){

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        if (httpRespEntity != null){
                            // The same zero-amount test as goMadeCard: a free order opens the
                            // card-making screen at once, while a paid order reports success to
                            // the view.
                            if ("0".equals(cardEntity.getActualMoney())){
                                if ("1".equals(cardEntity.getMakeType())){
                                    view.getActivity().startActivity(MadeCardActivity.createIntent(view.getAppContext(),cardEntity));
                                }else {
                                    view.getActivity().startActivity(MadeWhiteCardActivity.createIntent(view.getAppContext(),cardEntity));
                                }
                            }else {
                                view.paySuccess();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No fallback toast here: only what handleError itself shows reaches the
                        // user.
                        view.dismissProgressDialog();
                        handleError(e);
                    }
                }));
    }

    @Override
    public void payByAliPay() {
        view.showProgressDialog(R.string.apply_request);
        boolean isWhiteCard =  "2".equals(cardEntity.getMakeType());
        subscriptions.add(model.createAliPayOrder(cardEntity.getSysOrderId(),isWhiteCard)
                .subscribe(new Subscriber<AliPayRespEntity>() {
                    @Override
                    public void onNext(AliPayRespEntity aliPayRespInfo) {
                        if (aliPayRespInfo != null) {
                            // The signed order string from the server is handed unchanged to the
                            // Alipay SDK.
                            final String sign = aliPayRespInfo.getSign();

                            // This inner subscription is added to subscriptions next to the outer
                            // order request, so both live in the same collection.
                            subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<AlipayResultEntity>() {
                                @Override
                                public void call(Subscriber<? super AlipayResultEntity> subscriber) {
                                    // The pay call runs on the io scheduler below so it does not
                                    // block the main thread; the result is observed back on the
                                    // main thread.
                                    PayTask aliPay = new PayTask(view.getActivity());
                                    String resultInfo = aliPay.pay(sign, true);
                                    // If the subscriber was dropped while the pay screen was open,
                                    // the result is thrown away and nothing is emitted.
                                    if (!subscriber.isUnsubscribed()) {
                                        subscriber.onNext(new AlipayResultEntity(resultInfo));
                                        subscriber.onCompleted();
                                    }
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<AlipayResultEntity>() {
                                        @Override
                                        public void call(AlipayResultEntity alipayResult) {
                                            String resultStatus = alipayResult.getResultStatus();
                                            // 判断resultStatus 为“9000”则代表支付成功
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                checkPayResult();
                                            } else {
                                                // 判断resultStatus 为非“9000”则代表可能支付失败
                                                if (TextUtils.equals(resultStatus, "6001")) {
                                                    // Result status "6001" shows the cancel toast; any
                                                    // other non-success status shows the failure toast.
                                                    // Both then stop a running result check, if one
                                                    // exists.
                                                    view.showToast(R.string.pay_cancel);
                                                    if (checkPaySubscription == null || checkPaySubscription.isUnsubscribed()){
                                                        return;
                                                    }
                                                    checkPaySubscription.unsubscribe();
                                                } else {
                                                    view.showToast(R.string.pay_failed);
                                                    if (checkPaySubscription == null || checkPaySubscription.isUnsubscribed()){
                                                        return;
                                                    }
                                                    checkPaySubscription.unsubscribe();
                                                }
                                            }
                                        }
                                    }));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // Falls back to a generic failure toast only when handleError did not deal
                        // with the error.
                        if (!handleError(e)) {
                            view.showToast(R.string.pay_fail);
                        }
                    }
                }));
    }

    @Override
    public void refresh() {
        // Runs from attachView and on every resume of the white-card screen. setCardInfo must have run before the reply arrives, because
        // the comparison reads cardEntity.
        subscriptions.add(model.queryBalance()
                .subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
                    @Override
                    public void onNext(HttpRespEntity<BalanceRespEntity> balanceRespEntityBaseEntity) {
                        if ("200".equals(balanceRespEntityBaseEntity.getCode())) {
                            // Both values are parsed with Integer.parseInt. Example: left fee "50"
                            // against actual money "100" gives 50 < 100, so setBalance("50",
                            // false); "100" against "100" gives setBalance("100", true).
                            if (Integer.parseInt(balanceRespEntityBaseEntity.getData().getLeftFee()) < Integer.parseInt(cardEntity.getActualMoney())) {
                                view.setBalance(balanceRespEntityBaseEntity.getData().getLeftFee(), false);
                            } else{
                                view.setBalance(balanceRespEntityBaseEntity.getData().getLeftFee(), true);
                            }
                        } else {
                            // Any code other than "200" is handed, with its message, to
                            // handleResponseCode instead of touching the balance.
                            handleResponseCode(balanceRespEntityBaseEntity.getCode(), balanceRespEntityBaseEntity.getMsg(), true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    @Override
    public void payByWeChat() {
        // Checked before the progress dialog is shown, so this early return leaves no dialog open.
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            return;
        }
        boolean isWhiteCard =  "2".equals(cardEntity.getMakeType());
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.createWeChatOrder(cardEntity.getSysOrderId(),isWhiteCard)
                .subscribe(new Subscriber<WeChatPayRespEntity>() {
                    @Override
                    public void onNext(WeChatPayRespEntity weChatPayRespEntity) {
                        if (weChatPayRespEntity != null) {
                            PayReq req = new PayReq();
                            req.appId = weChatPayRespEntity.getAppid();
                            req.partnerId = weChatPayRespEntity.getPartnerid();
                            req.prepayId = weChatPayRespEntity.getPrepayid();
                            req.nonceStr = weChatPayRespEntity.getNoncestr();
                            req.timeStamp = weChatPayRespEntity.getTimestamp();
                            // Fixed package value for the request; the other fields are copied as
                            // they stand from the server's prepay reply.
                            req.packageValue = "Sign=WXPay";
                            req.sign = weChatPayRespEntity.getSign();
                            // The payment outcome does not come back through this call; wxPayEntry
                            // reacts to the bus event that carries the errCode.
                            wxApi.sendReq(req);
                        } else {
                            // A null reply counts as a failure here, unlike the balance and Alipay
                            // paths, which ignore it without a toast.
                            view.showToast(R.string.pay_fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.pay_fail);
                        }
                    }
                }));
    }

    @Override
    public void attachView(MadeCardPayContract.View view, @Nullable Bundle savedState) {
        // Must run first so this.view is set before getActivity is read below.
        super.attachView(view, savedState);
        // The model has to exist before refresh, which uses it to query the balance.
        this.model = new MadeCardPayPublicRepository();
        wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Registers for bus events such as the one wxPayEntry handles; destroy unregisters.
        RxBus.get().register(this);
        refresh();
    }

    @Override
    public void setCardInfo(WebMadeCardEntity weChatPayRespEntity) {
        // Only stores the order; no request starts here.
        this.cardEntity = weChatPayRespEntity;
    }

    @Override
    public void onResultObject(int operation, Object object) {
        // 513、515 为蓝牙状态变化的操作码
        switch (operation){
            case 515:
                // Operation 515 tells the view false and 513 tells it true; any other operation
                // code is ignored.
                view.bleStateChanged(false);
                break;

            case 513:
                view.bleStateChanged(true);
                break;
        }

    }


    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops bus events from reaching this presenter once the screen is gone.
        RxBus.get().unregister(this);
    }

    @Override
    public boolean isDeviceConnected() {
        // Delegates to the shared DeviceManager instance.
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void checkPayResult() {
        boolean isWhiteCard =  "2".equals(cardEntity.getMakeType());
        view.showProgressDialog(R.string.getting_pay_result);
        // The new subscription is written to the field before it is added to subscriptions, so the
        // cancel and failure branches can stop it while it runs.
        checkPaySubscription =    model.checkPayResult(cardEntity.getSysOrderId(),isWhiteCard).subscribe(new Subscriber<MadeCardCheckPayRespEntity>() {
            @Override
            public void onNext(MadeCardCheckPayRespEntity madeCardCheckPayRespEntityBaseEntity) {
                // Status "2" reports success, while "3" and "4" show the server's description
                // text; any other status leaves the screen unchanged.
                if ("2".equals(madeCardCheckPayRespEntityBaseEntity.getStatus())) {
                    view.paySuccess();
                } else if ("3".equals(madeCardCheckPayRespEntityBaseEntity.getStatus())) {
                    view.showToast(madeCardCheckPayRespEntityBaseEntity.getDesc());
                } else if ("4".equals(madeCardCheckPayRespEntityBaseEntity.getStatus())) {
                    view.showToast(madeCardCheckPayRespEntityBaseEntity.getDesc());
                }
            }

            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // An error ends this check and is reported to the user.
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }
        });
        subscriptions.add(checkPaySubscription);
    }

    @Override
    public void cancelPayment() {
        view.showProgressDialog(R.string.being_canceled);
        boolean isWhiteCard =  "2".equals(cardEntity.getMakeType());
        subscriptions.add(model.closeOrder(cardEntity.getSysOrderId(),isWhiteCard)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // On a non-null reply the app goes back to HomeActivity and closes this
                        // screen; a null reply leaves the screen as it is.
                        if (httpRespEntity != null) {
                            view.getActivity().startActivity(new Intent(view.getAppContext(),HomeActivity.class));
                            view.finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    /**
     * Delivered on the main thread, so the view calls here can update the UI directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity busEventWXPayEntryEntity){
        // 0 starts the result check. -2 shows the cancel message. Every other errCode takes the
        // failure branch. In those two cases a running result check is stopped if one exists.
        if (busEventWXPayEntryEntity.getErrCode() == 0){
            checkPayResult();
        }else if (busEventWXPayEntryEntity.getErrCode() == -2){
            view.showToast(R.string.recharge_cancel);
            if (checkPaySubscription == null || checkPaySubscription.isUnsubscribed()){
                return;
            }
            checkPaySubscription.unsubscribe();
        }else {
            view.showToast(R.string.recharge_fail);
            if (checkPaySubscription == null || checkPaySubscription.isUnsubscribed()){
                return;
            }
            checkPaySubscription.unsubscribe();
        }
    }

}
