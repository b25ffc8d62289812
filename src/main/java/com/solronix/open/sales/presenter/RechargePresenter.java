/*
 * Drives a recharge screen: submitRecharge asks the repository to create an order and then, by pay
 * type, passes the returned fields to the WeChat SDK, runs an Alipay PayTask on a worker thread,
 * or shows success at once. The WeChat outcome comes back later as a bus event handled by
 * wxPayEntry, while the Alipay outcome is read from the string PayTask returns. Non-success
 * outcomes on both paths, except the Alipay "8000" status, call queryRechargeStatus, which depends
 * on orderId saved from the latest order. attachView must run first, since it builds the model,
 * the WeChat API and the bus registration that destroy undoes.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.RechargeContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;
import com.solronix.open.sales.model.RechargeRepository;

import rx.Subscriber;

public class RechargePresenter extends AbsPresenter<RechargeContract.View, RechargeContract.Model>
        implements RechargeContract.Presenter {

    /**
     * Order id from the most recent 200 response with pay type "2" or "3"; queryRechargeStatus
     * reads it, so a newer order replaces the one that would be queried.
     */
    public String orderId;
    /**
     * Created and registered in attachView and used by submitRecharge to send the WeChat pay
     * request, so it stays null until attachView has run.
     */
    public IWXAPI wxApi;

    @Override
    public void attachView(RechargeContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new RechargeRepository();
        this.model.attach(this.view.getAppContext());
        // The WeChat SDK needs the app id registered before sendReq can reach the WeChat app, so
        // registration happens here on each attach.
        this.wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(),
                "YOUR_WX_APP_ID");
        this.wxApi.registerApp("YOUR_WX_APP_ID");
        // Registering lets wxPayEntry receive WeChat payment results; destroy must unregister so
        // the bus stops delivering to this presenter.
        RxBus.get().register(this);
    }

    /**
     * Submit recharge.
     * 提交充值
     *
     * @param account
     * @param payType
     * @param amount
     */
    @Override
    public void submitRecharge(final String account, final String payType, String amount) {
        view.showProgressDialog(R.string.being_canceled);
        // onCompleted does nothing here because onNext and onError each dismiss the progress
        // dialog themselves.
        subscriptions.add(model.recharge(account, amount, payType)
                .subscribe(new Subscriber<HttpRespEntity<SolronixRechargeRespEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(final HttpRespEntity<SolronixRechargeRespEntity> httpRespEntity) {
                        // Only code "200" moves on to payment; any other code goes to
                        // handleResponseCode together with the server message.
                        if ("200".equals(httpRespEntity.getCode())) {
                            // Pay type "2" fills a WeChat PayReq from the order fields with a
                            // constant packageValue; the payment result is not known here and
                            // arrives later in wxPayEntry.
                            if ("2".equals(payType)) {
                                PayReq request = new PayReq();
                                // Saved before the request is sent so a cancelled or failed
                                // payment can later be looked up by queryRechargeStatus.
                                RechargePresenter.this.orderId = httpRespEntity.getData().getOrderId();
                                request.appId = httpRespEntity.getData().getAppid();
                                request.partnerId = httpRespEntity.getData().getPartnerid();
                                request.prepayId = httpRespEntity.getData().getPrepayid();
                                request.nonceStr = httpRespEntity.getData().getNoncestr();
                                request.timeStamp = httpRespEntity.getData().getTimestamp();
                                request.packageValue = "Sign=WXPay";
                                request.sign = httpRespEntity.getData().getSign();
                                wxApi.sendReq(request);
                            } else if ("3".equals(payType)) {
                                RechargePresenter.this.orderId = httpRespEntity.getData().getOrderId();
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on its
                                // own thread and every view call inside is posted back with
                                // runOnUiThread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(view.getActivity());
                                        // The response's sign field is passed as the order info;
                                        // true asks the SDK to show its loading UI.
                                        String result = alipay.pay(httpRespEntity.getData().getSign(), true);

                                        // An empty result shows nothing and skips the status
                                        // query.
                                        if (!TextUtils.isEmpty(result)) {
                                            AlipayResultEntity entity = new AlipayResultEntity(result);
                                            String resultStatus = entity.getResultStatus();

                                            // Example: "9000" shows the success dialog, "8000"
                                            // only a checking toast with no query, "6001" a cancel
                                            // toast plus a status query, and any other status a
                                            // failure toast plus a query.
                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.showRechargeSuccessDialog();
                                                    }
                                                });
                                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.showToast(R.string.checking_pay_state);
                                                    }
                                                });
                                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.showToast(R.string.pay_cancel);
                                                    }
                                                });
                                                // Runs on the payment thread right after posting the
                                                // toast, not on the UI thread.
                                                queryRechargeStatus();
                                            } else {
                                                view.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.showToast(R.string.pay_failed);
                                                    }
                                                });
                                                queryRechargeStatus();
                                            }
                                        }
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                // Any pay type other than "2" or "3" treats the 200 response
                                // itself as a completed recharge.
                                view.showRechargeSuccessDialog();
                            }
                        } else {
                            handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true);
                        }

                        // Runs after every onNext, so the dialog closes as soon as the server
                        // replies, before WeChat or Alipay report back.
                        view.dismissProgressDialog();
                    }
                }));
    }

    /**
     * Query recharge order status.
     * 查询状态
     */
    private void queryRechargeStatus() {
        // Queries the order saved in orderId; the response body is not read, so only completion
        // and errors change the view.
        subscriptions.add(model.queryOrder(orderId)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {

                    }
                }));
    }

    @Override
    public void verifyPhone(String phone) {
        view.showProgressDialog(R.string.request_service);
        subscriptions.add(model.verifyPhone(phone)
                .subscribe(new Subscriber<HttpRespEntity<VerifyPhoneRespEntity>>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                        // On failure the view receives a null result after the dialog has closed.
                        view.onCheckPhoneResult(null);
                    }

                    @Override
                    public void onNext(HttpRespEntity<VerifyPhoneRespEntity> httpRespEntity) {

                    }
                }));
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
    }

	/**
	 * Delivered on the main thread, so view calls need no posting; ERR_OK shows success, while any
	 * other code shows a cancel or fail toast and then queries the order status.
	 */
	@Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity entity){
        if (entity.getErrCode() == BaseResp.ErrCode.ERR_OK) {
            view.showRechargeSuccessDialog();
        } else {
            view.showToast(entity.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL ? R.string.recharge_cancel : R.string.recharge_fail);
            queryRechargeStatus();
        }
    }
}
