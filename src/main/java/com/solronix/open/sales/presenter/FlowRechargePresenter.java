/*
 * Drives a mobile top-up screen: it looks up a number's carrier and available amounts, turns
 * server responses into RechargeEntity lists for the view, and starts WeChat or Alipay payments
 * for the chosen amount. attachView must run first, because it creates the repository model and
 * the WeChat API and registers on RxBus; destroy unregisters. selectPrice fills verifyPhoneResp,
 * checkPhoneResp and the two product lists. Later calls such as checkPhone, setPhone,
 * isPhoneValid, isNumberSupported and getCarrierName read those fields and selectedIndex. WeChat
 * results arrive later as bus events in wxPayEntry and Alipay results arrive on a worker thread;
 * some failed or cancelled payments look up the stored orderId through queryOrder.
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
import com.solronix.open.sales.contract.FlowRechargeContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.http.RechargeEntity;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.DiscountRuleEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.PhoneInfoEntity;
import com.solronix.open.sales.entity.http.resp.RechargeMoneyEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;
import com.solronix.open.sales.model.FlowRechargeRepository;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FlowRechargePresenter extends AbsPresenter<FlowRechargeContract.View, FlowRechargeContract.Model>
        implements FlowRechargeContract.Presenter {

    /**
     * Index into verifyPhoneResp's fee list for the amount the user picked; checkPhone and
     * setPhone read it, so it must stay within that list's size after each new verify response.
     */
    public int selectedIndex = 0;
    public IWXAPI wxApi;
    /**
     * Last successful verify response. checkPhone, setPhone, isPhoneValid and getCarrierName
     * dereference it without a null check, so they need a completed verify first; loadRechargeList
     * resets it to null.
     */
    public VerifyPhoneRespEntity verifyPhoneResp;
    public CheckPhoneRespEntity checkPhoneResp;
    /**
     * Cached lists built from the verify and check responses; a non-null list lets selectPrice
     * show results at once, and loadRechargeList clears both.
     */
    public List<RechargeEntity> verifyProductList;
    public List<RechargeEntity> phoneProductList;
    /**
     * This is set by submitRecharge and by checkPhone's WeChat path, and read by queryOrder.
     */
    public String orderId;


    @Override
    public void startRecharge() {
    }

    @Override
    public void attachView(FlowRechargeContract.View view, @Nullable Bundle savedInstanceState) {
        // Runs first because the lines below use this.view, whose activity gives the context for
        // the WeChat API.
        super.attachView(view, savedInstanceState);
        model = new FlowRechargeRepository();
        wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Registration is what delivers BusEventWXPayEntryEntity events to wxPayEntry; destroy
        // undoes it.
        RxBus.get().register(this);
    }

    @Override
    public void selectPrice(String phone, int operatorType) {
        startRecharge();
        // Operator type 1 goes through checkPhoneRemote and the PhoneInfoEntity list; any other
        // value goes through verifyPhone and the fee list.
        if (operatorType == 1) {
            // A cached list is reused without a request, which also means checkPhoneResp is the
            // response that built it.
            if (phoneProductList != null) {
                view.onCheckPhoneResult(phoneProductList, checkPhoneResp.getProv(), checkPhoneResp.getLeftFee(), checkPhoneResp.getIsp(), null, null, null);
            } else {
                subscriptions.add(model.checkPhoneRemote(phone).subscribe(new Subscriber<HttpRespEntity<CheckPhoneRespEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        // All seven arguments are null so the view can clear its previous lookup
                        // result.
                        view.onCheckPhoneResult(null, null, null, null, null, null, null);
                    }

                    @Override
                    public void onNext(HttpRespEntity<CheckPhoneRespEntity> checkPhoneRespEntity) {
                        if ("200".equals(checkPhoneRespEntity.getCode())) {
                            CheckPhoneRespEntity data = checkPhoneRespEntity.getData();
                            List<RechargeEntity> list = new ArrayList<>();
                            // Copies each server product into a RechargeEntity field by field so
                            // the view receives the same type on both operator paths.
                            for (PhoneInfoEntity phoneInfo : data.getList()) {
                                RechargeEntity recharge = new RechargeEntity();
                                recharge.setPrice(phoneInfo.getPrice());
                                recharge.setProductNo(phoneInfo.getProductNo());
                                recharge.setProNum(phoneInfo.getProNum());
                                recharge.setProUnit(phoneInfo.getProUnit());
                                recharge.setSelected(phoneInfo.getSelected());
                                list.add(recharge);
                            }

                            phoneProductList = list;
                            checkPhoneResp = data;
                            view.onCheckPhoneResult(list, data.getProv(), data.getLeftFee(), data.getIsp(), null, null, data.getIspName());
                        } else if ("723".equals(checkPhoneRespEntity.getCode())) {
                            view.onCheckPhoneResult(null, null, null, null, null, null, null);
                            view.notSupportPhone();
                        } else {
                            handleResponseCode(checkPhoneRespEntity.getCode(), checkPhoneRespEntity.getMsg(), true);
                        }
                    }
                }));
            }
        } else {
            // Unlike the branch above, showing the cached list does not skip the request below, so
            // the view is drawn twice: first from cache, then from the fresh response.
            if (verifyProductList != null) {
                String minFee = MathUtil.fenToGroupedYuan(verifyPhoneResp.getMinFee());
                view.onCheckPhoneResult(verifyProductList, verifyPhoneResp.getAddress(), verifyPhoneResp.getLeftFee(), verifyPhoneResp.getIsp(), minFee,
                        verifyPhoneResp.getSpecialExplain(), verifyPhoneResp.getIspName());
            }
            subscriptions.add(model.verifyPhone(phone).subscribe(new Subscriber<HttpRespEntity<VerifyPhoneRespEntity>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);
                    view.onCheckPhoneResult(null, null, null, null, null, null, null);
                }

                @Override
                public void onNext(HttpRespEntity<VerifyPhoneRespEntity> verifyPhoneRespEntity) {
                    if ("200".equals(verifyPhoneRespEntity.getCode())) {
                        VerifyPhoneRespEntity data = verifyPhoneRespEntity.getData();
                        if (data != null) {
                            List<RechargeEntity> list = new ArrayList<>();
                            // Assigned before the loop because getCarrierName, called for each
                            // amount, reads verifyPhoneResp's ISP, fee list and rules.
                            verifyPhoneResp = data;
                            for (RechargeMoneyEntity rechargeMoney : data.getFeeList()) {
                                RechargeEntity recharge = new RechargeEntity();
                                // For these entries the fee string doubles as amount and product
                                // number, with the display unit fixed to yuan and the computed
                                // discounted price stored as price.
                                recharge.setProNum(rechargeMoney.getFee());
                                recharge.setProUnit("元");
                                recharge.setSelected(rechargeMoney.getSelected());
                                recharge.setStatus(rechargeMoney.getStatus());
                                recharge.setPrice(getCarrierName(rechargeMoney.getFee()));
                                recharge.setProductNo(rechargeMoney.getFee());
                                list.add(recharge);
                            }

                            verifyProductList = list;
                            // minFee arrives in fen and is formatted as grouped yuan for display,
                            // matching the cached branch above.
                            String minFee = MathUtil.fenToGroupedYuan(data.getMinFee());
                            view.onCheckPhoneResult(list, data.getAddress(), data.getLeftFee(), data.getIsp(), minFee, data.getSpecialExplain(), data.getIspName());
                        }
                    } else if ("723".equals(verifyPhoneRespEntity.getCode())) {
                        view.onCheckPhoneResult(null, null, null, null, null, null, null);
                        view.notSupportPhone();
                    } else {
                        handleResponseCode(verifyPhoneRespEntity.getCode(), verifyPhoneRespEntity.getMsg(), true);
                    }
                }
            }));
        }
    }

    @Override
    public void submitRecharge(String phone, String orderType, String productNo) {
        // The dialog is dismissed in onError or at the end of onNext, whichever runs.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.submitSolronixRecharge(phone, productNo, orderType).subscribe(new Subscriber<HttpRespEntity<SolronixRechargeRespEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(final HttpRespEntity<SolronixRechargeRespEntity> payInfoRespEntityHttpResp) {
                if ("200".equals(payInfoRespEntityHttpResp.getCode())) {
                    // Order type 2 builds a WeChat PayReq from the server-signed fields, type 3
                    // runs Alipay, and any other type is taken as already paid and shows success
                    // directly.
                    if ("2".equals(orderType)) {
                        PayReq request = new PayReq();
                        orderId = payInfoRespEntityHttpResp.getData().getOrderId();
                        request.appId = payInfoRespEntityHttpResp.getData().getAppid();
                        request.partnerId = payInfoRespEntityHttpResp.getData().getPartnerid();
                        request.prepayId = payInfoRespEntityHttpResp.getData().getPrepayid();
                        request.nonceStr = payInfoRespEntityHttpResp.getData().getNoncestr();
                        request.timeStamp = payInfoRespEntityHttpResp.getData().getTimestamp();
                        // Fixed package value that the WeChat app-pay request expects alongside
                        // the server-supplied signature.
                        request.packageValue = "Sign=WXPay";
                        request.sign = payInfoRespEntityHttpResp.getData().getSign();
                        wxApi.sendReq(request);
                    } else if ("3".equals(orderType)) {
                        orderId = payInfoRespEntityHttpResp.getData().getOrderId();
                        // 调用阿里支付插件
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(view.getActivity());
                                // For Alipay the server's sign field carries the whole order
                                // string handed to the SDK.
                                String result = alipay.pay(payInfoRespEntityHttpResp.getData().getSign(), true);
                                // An empty result leaves the view untouched.
                                if (!TextUtils.isEmpty(result)) {
                                    AlipayResultEntity payResult = new AlipayResultEntity(result);
                                    String resultInfo = payResult.getResultStatus();
                                    // 判断resultStatus 为9000则代表支付成功
                                    if (TextUtils.equals(resultInfo, "9000")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showRechargeSuccessDialog();
                                            }
                                        });
                                    } else if (TextUtils.equals(resultInfo, "8000")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.checking_pay_state);
                                            }
                                        });
                                    } else if (TextUtils.equals(resultInfo, "6001")) {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.pay_cancel);
                                            }
                                        });
                                        //支付失败或取消则 到充值记录中查询订单
                                        queryOrder();
                                    } else {
                                        view.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.showToast(R.string.pay_failed);
                                            }
                                        });
                                        queryOrder();
                                    }
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        view.showRechargeSuccessDialog();
                    }
                } else {
                    handleResponseCode(payInfoRespEntityHttpResp.getCode(), payInfoRespEntityHttpResp.getMsg(), true);
                }
                // Runs right after a payment is launched, so the dialog closes before the WeChat
                // or Alipay outcome is known.
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void destroy() {
        // Unregistering after super.destroy stops further WeChat result events reaching this
        // presenter.
        super.destroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void setPriceIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public String getCarrierName(String fee) {
        // The fee is in fen and the discount in thousandths, so the price in fen is fee / 100 *
        // discount / 10. For example, fee "5000" with discount "950" gives 50.0 * 950 / 10 =
        // "4750.0". A zero fee returns "0" before verifyPhoneResp is read.
        double money = Double.parseDouble(fee) / 100.0;
        if (money == 0) {
            return "0";
        }
        // ISPs other than 4 use a per-amount discount from the fee list; ISP 4 uses tiered rules
        // keyed by upper bounds.
        if (!"4".equals(verifyPhoneResp.getIsp())) {
            RechargeMoneyEntity condition = new RechargeMoneyEntity();
            condition.setFee(fee);
            // The lookup entity carries only the fee, so the match depends on
            // RechargeMoneyEntity.equals; when nothing matches, indexOf gives -1 and the get call
            // throws IndexOutOfBoundsException.
            int index = verifyPhoneResp.getFeeList().indexOf(condition);
            return money * Double.parseDouble(verifyPhoneResp.getFeeList().get(index).getDiscount()) / 10.0 + "";
        } else {
            if (verifyPhoneResp.getList() != null && !TextUtils.isEmpty(fee)) {
                // Rules are scanned in list order and the first whose upper bound, converted from
                // fen, exceeds the amount wins. For example, money 50.0 with uppers "3000" then
                // "10000" skips the first (50 < 30 is false) and uses the second.
                for (DiscountRuleEntity rule : verifyPhoneResp.getList()) {
                    if (money < Double.parseDouble(rule.getUpper()) / 100.0) {
                        return money * Double.parseDouble(rule.getDiscount()) / 10.0 + "";
                    }
                }
            }
            // Returned when there are no rules, the fee is empty, or the amount reaches every
            // upper bound.
            return "";
        }
    }

    @Override
    public boolean isNumberSupported(String phone) {
        // Without input or a verify response, the answer is false.
        if (!TextUtils.isEmpty(phone) && verifyPhoneResp != null) {
            int size = verifyPhoneResp.getList().size();
            // Uses the last rule's upper bound as the ceiling, so the rule list must not be empty.
            // For example, input "100" against "50000" gives 10000 < 50000 and returns false,
            // while input "600" gives 60000 and returns true.
            String maxNumber = verifyPhoneResp.getList().get(size - 1).getUpper();
            if (Double.parseDouble(phone) * 100.0 < Double.parseDouble(maxNumber)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    @Override
    public boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The input is read as yuan and rounded to whole fen, so "12.3" becomes 1230 and "12.35"
        // becomes 1235.
        double price = Math.round(Double.parseDouble(phone) * 100.0);
        // Accepts only multiples of ten fen at or above the minimum fee; with minFee "1000",
        // "12.3" passes and "12.35" fails the multiple-of-ten test.
        return price % 10 == 0 && price >= Double.parseDouble(verifyPhoneResp.getMinFee());
    }

    @Override
    public void checkPhone(final String phone, final String payType) {
        view.showProgressDialog(R.string.is_loading);
        // The amount comes from the verify response at selectedIndex, not from the view, so
        // setPriceIndex must have been called against the current list.
        String recFee = verifyPhoneResp.getFeeList().get(selectedIndex).getFee();
        // This model call emits the payment entity directly rather than wrapped in HttpRespEntity,
        // so there is no code check; a null entity only dismisses the dialog.
        subscriptions.add(model.fetchRechargeResult(phone, recFee, payType, verifyPhoneResp.getIsp()).subscribe(new Subscriber<SolronixRechargeRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The generic payment-failed toast appears only when handleError reports that it
                // did not deal with the error itself.
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(final SolronixRechargeRespEntity payInfoRespEntity) {
                if (payInfoRespEntity != null) {
                    // Pay type 2 is WeChat and any other value goes to Alipay. This Alipay path
                    // does not check for an empty result and does not call queryOrder on cancel or
                    // failure.
                    if ("2".equals(payType)) {
                        PayReq request = new PayReq();
                        orderId = payInfoRespEntity.getOrderId();
                        request.appId = payInfoRespEntity.getAppid();
                        request.partnerId = payInfoRespEntity.getPartnerid();
                        request.prepayId = payInfoRespEntity.getPrepayid();
                        request.nonceStr = payInfoRespEntity.getNoncestr();
                        request.timeStamp = payInfoRespEntity.getTimestamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = payInfoRespEntity.getSign();
                        wxApi.sendReq(request);
                    } else {
                        final String orderInfo = payInfoRespEntity.getSign();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(view.getActivity());
                                String result = alipay.pay(orderInfo, true);
                                AlipayResultEntity payResult = new AlipayResultEntity(result);
                                String resultInfo = payResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultInfo, "9000")) {
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showRechargeSuccessDialog();
                                        }
                                    });
                                } else if (TextUtils.equals(resultInfo, "8000")) {
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showToast(R.string.checking_pay_state);
                                        }
                                    });
                                } else if (TextUtils.equals(resultInfo, "6001")) {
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
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void loadRechargeList() {
        // Clearing every cache makes the next selectPrice fetch fresh data on both operator paths.
        verifyPhoneResp = null;
        verifyProductList = null;
        checkPhoneResp = null;
        phoneProductList = null;
    }

    @Override
    public void setPhone(final String phone) {
        view.showProgressDialog(R.string.is_paying);
        // Same amount lookup as checkPhone, which needs a prior verify response.
        String recFee = verifyPhoneResp.getFeeList().get(selectedIndex).getFee();
        // The last two characters of the fee are cut off, turning fen into whole yuan: "5000"
        // becomes "50". A fee shorter than two characters makes substring throw.
        subscriptions.add(model.submitRechargeOrder(phone, recFee.substring(0, recFee.length() - 2), verifyPhoneResp.getIsp()).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                // The dialog is closed on completion or error, not in onNext.
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                // Non-200 codes produce no message here; the dialog still closes in onCompleted.
                if ("200".equals(entity.getCode())) {
                    view.showRechargeSuccessDialog();
                }
            }
        }));
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity entity) {
        // 0 shows success and -2 shows the cancel toast. Any other code shows the failure toast.
        // Both non-success cases query orderId, which was set by the last payment started.
        if (entity.getErrCode() == 0) {
            view.showRechargeSuccessDialog();
        } else if (entity.getErrCode() == -2) {
            view.showToast(R.string.recharge_cancel);
            queryOrder();
        } else {
            view.showToast(R.string.recharge_fail);
            queryOrder();
        }

    }

    private void queryOrder() {
        // Passes whatever orderId the last started payment stored; it is null if no payment has
        // set it.
        subscriptions.add(model.fetchRechargeInfo(orderId).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                // The response body is ignored; the only visible effects are closing the progress
                // dialog and, on failure, the shared error handling.
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity httpRespEntity) {

            }
        }));
    }
}
