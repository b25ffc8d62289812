/*
 * Drives a phone-recharge screen. verifyPhone loads the discount rules and minimum fee from the
 * server. The amount checks and the price calculation read those values, so they return fallback
 * results until a verify succeeds. recharge asks the server for an order and hands it to WeChat
 * Pay when payType is "2", or to Alipay for any other type. The Alipay result comes back on a
 * worker thread and is posted to the UI, while the WeChat result arrives as an RxBus event handled
 * by wxPayEntry; that is why attachView registers on the bus and destroy unregisters.
 */
package com.solronix.open.sales.presenter;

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
import com.solronix.open.sales.contract.SolronixRechargeContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.http.resp.DiscountRuleEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.model.SolronixRechargeRepository;

import java.util.List;

import rx.Subscriber;

public class SolronixRechargePresenter extends AbsPresenter<SolronixRechargeContract.View, SolronixRechargeContract.Model> implements SolronixRechargeContract.Presenter {

    /**
     * Rules from the last successful verifyPhone, null until then; getPhoneOperator walks them in
     * list order and isPhoneEligible reads only the last entry.
     */
    public List<DiscountRuleEntity> discountRules;
    /**
     * Minimum fee from the last successful verifyPhone, compared against amount × 100; null until
     * then.
     */
    public String minAmount;
    /**
     * Created and registered in attachView and released in destroy, so recharge and destroy need a
     * prior attachView.
     */
    public IWXAPI wxApi;

    @Override
    public void attachView(SolronixRechargeContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is set right after the base attach, so verifyPhone, recharge and
        // queryRechargeResult only work once the view is attached.
        this.model = new SolronixRechargeRepository();
        wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(), "wx_app_id_placeholder");
        wxApi.registerApp("wx_app_id_placeholder");
        // Registration lets wxPayEntry receive payment result events; destroy removes it.
        RxBus.get().register(this);
    }

    @Override
    public void verifyPhone(String phone) {
        // The reply keeps the discount rules and the minimum amount that the amount checks read;
        // the view gets "1" (usable) with the minimum and the balance, or "2" for a number the
        // server does not serve (723, as the flow recharge reads it).
        subscriptions.add(model.verifyPhoneNumber(phone).subscribe(new Subscriber<HttpRespEntity<VerifyPhoneRespEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                // A failed request reports all nulls to the view, the same as an unexpected
                // response code.
                view.verifyPhoneResult(null, null, null);
            }

            @Override
            public void onNext(HttpRespEntity<VerifyPhoneRespEntity> verifyPhoneRespEntity) {
                if ("200".equals(verifyPhoneRespEntity.getCode()) && verifyPhoneRespEntity.getData() != null) {
                    VerifyPhoneRespEntity data = verifyPhoneRespEntity.getData();
                    // Rules and minimum are overwritten only on success; a later failure leaves
                    // the previous values in place.
                    discountRules = data.getList();
                    minAmount = data.getMinFee();
                    view.verifyPhoneResult("1", data.getMinFee(), data.getLeftFee());
                } else if ("723".equals(verifyPhoneRespEntity.getCode())) {
                    view.verifyPhoneResult("2", null, null);
                } else {
                    view.verifyPhoneResult(null, null, null);
                    // Any other code goes to the base handler, with its third argument true.
                    handleResponseCode(verifyPhoneRespEntity.getCode(), verifyPhoneRespEntity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public boolean isPhoneEligible(String amount) {
        // Returns false until verifyPhone has stored rules.
        if (TextUtils.isEmpty(amount) || discountRules == null) {
            return false;
        } else {
            // The rule list must be non-empty here. Amount "60" gives 6000, and against a last
            // upper of "5000" that returns true; amount "40" gives 4000 and returns false.
            return !(Double.parseDouble(amount) * 100 < Double.parseDouble(discountRules.get(discountRules.size() - 1).getUpper()));
        }
    }

    @Override
    public boolean isAmountValid(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }

        // Without a stored minimum, meaning no successful verifyPhone yet, any non-empty amount
        // passes.
        if (minAmount == null) {
            return true;
        }

        // Amount "10" with minFee "1000" gives 1000 >= 1000, so it is valid; "9.99" gives 999 and
        // fails. A non-numeric amount throws NumberFormatException.
        if (Double.parseDouble(amount) * 100 >= Double.parseDouble(minAmount)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void recharge(String phone, String price, String payType) {
        // The dialog is closed either in onError or at the end of onNext.
        view.showProgressDialog(R.string.is_loading);
        subscriptions.add(model.rechargePhone(phone, price, payType).subscribe(new Subscriber<SolronixRechargeRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(SolronixRechargeRespEntity solronixRechargeRespEntity) {
                if (solronixRechargeRespEntity != null) {
                    // payType "2" selects WeChat Pay; every other value, including null, goes to
                    // Alipay.
                    if ("2".equals(payType)) {
                        PayReq req = new PayReq();
                        req.appId = solronixRechargeRespEntity.getAppid();
                        req.partnerId = solronixRechargeRespEntity.getPartnerid();
                        req.prepayId = solronixRechargeRespEntity.getPrepayid();
                        req.nonceStr = solronixRechargeRespEntity.getNoncestr();
                        req.timeStamp = solronixRechargeRespEntity.getTimestamp();
                        // "Sign=WXPay" is the fixed package value that a WeChat app-pay request
                        // carries.
                        req.packageValue = "Sign=WXPay";
                        req.sign = solronixRechargeRespEntity.getSign();

                        // This only launches the WeChat app; the outcome arrives later through
                        // wxPayEntry.
                        wxApi.sendReq(req);
                    } else {
                        // For Alipay, the server's sign field holds the whole order string that is
                        // passed to PayTask.pay.
                        final String str = solronixRechargeRespEntity.getSign();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(view.getActivity());
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(str, true);
                                // Only the parsed status code decides which message the user sees.
                                AlipayResultEntity alipayResultEntity = new AlipayResultEntity(result);
                                String payState = alipayResultEntity.getResultStatus();

                                // Status "9000" reports success, "8000" shows a checking-state
                                // toast, "6001" a cancel toast, and anything else a failure toast.
                                if (TextUtils.equals(payState, "9000")) {
                                    // pay returns on this worker thread, so every view call is
                                    // posted back to the UI thread.
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.rechargeSuccess();
                                        }
                                    });
                                } else {
                                    if (TextUtils.equals(payState, "8000")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.checking_pay_state);
                                            }
                                        });
                                    } else if (TextUtils.equals(payState, "6001")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.pay_cancel);
                                            }
                                        });
                                    } else {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.pay_failed);
                                            }
                                        });
                                    }
                                }
                            }
                        };

                        // A separate thread is needed because PayTask.pay blocks until the Alipay
                        // flow returns.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                // The dialog closes as soon as the payment app is launched, not when payment ends.
                // A null response also reaches here and only closes the dialog.
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void queryRechargeResult(String transactionNo, String orderId) {
        view.showProgressDialog(R.string.is_paying);
        // The dialog is closed in onCompleted or onError, so it stays visible while onNext runs.
        subscriptions.add(model.queryRechargeOrder(transactionNo, orderId).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)){
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity httpRespEntity) {
                // Only a "200" response counts as a successful recharge.
                if (httpRespEntity != null && "200".equals(httpRespEntity.getCode())) {
                    view.rechargeSuccess();
                } else if (httpRespEntity != null) {
                    // A non-200 code goes to the base handler; a null response shows nothing.
                    handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public String getPhoneOperator(String amount) {
        // Returns an empty string before verifyPhone has stored rules.
        if (discountRules == null || TextUtils.isEmpty(amount)) {
            return "";
        }

        // A non-numeric amount throws NumberFormatException.
        double operatorAmount = Double.parseDouble(amount);
        for (int i = 0; i < discountRules.size(); i++) {
            // Uses the first rule whose upper bound, divided by 100, exceeds the amount, so the
            // rules must be sorted by ascending upper. Discount is in thousandths and the price in
            // fen: amount 30, upper "5000" (50), discount "950" gives 30*950/10 = "2850.0".
            if (operatorAmount < Double.parseDouble(discountRules.get(i).getUpper())/100) {
                return operatorAmount * Double.parseDouble(discountRules.get(i).getDiscount())/10 + "";
            }
        }
        // An amount at or above every upper bound gets no price.
        return "";
    }

    @Override
    public void destroy() {
        // Unregistering stops wxPayEntry from receiving events after the view is gone; the WeChat
        // API is released last.
        super.destroy();
        RxBus.get().unregister(this);
        wxApi.unregisterApp();
    }

    /**
     * Runs on the main thread. errCode 0 counts as success, -2 is shown as a cancel, and any other
     * code as a failure.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity entryEntity) {
        if (entryEntity.getErrCode() == 0){
            view.rechargeSuccess();
        } else if (entryEntity.getErrCode() == -2) {
            view.showToast(R.string.pay_cancel);
        } else {
            view.showToast(R.string.pay_fail);
        }
    }
}
