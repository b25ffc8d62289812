/*
 * Drives a package-purchase screen: it looks up a phone and a price, keeps a payment-proof bitmap,
 * starts an Alipay payment from a server-issued sign, and then either creates the order or tries
 * to close it, depending on the payment result. Each request comes from the model as an RxJava
 * Observable whose subscription is added to subscriptions, and every outcome is reported back
 * through the view. qrCodeBitmap is shared state between uploadPayProof and payPackage. The model
 * is only built in attachView, so attachView must run before any other method.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.model.BuyPackageRepository;
import com.solronix.open.sales.throwable.HttpErrorResultException;
import com.solronix.open.sales.view.BuyPackageResultActivity;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BuyPackagePresenter extends AbsPresenter<BuyPackageContract.View, BuyPackageContract.Model> implements BuyPackageContract.Presenter {
    /**
     * Holds the last bitmap given to uploadPayProof and is sent as the last argument of
     * payForModel; it stays null until uploadPayProof runs.
     */
    public Bitmap qrCodeBitmap;
    @Override
    public void queryPrice() {
        view.showProgressDialog(R.string.check_power_forModel);
        subscriptions.add(model.getPayStatus().flatMap(new Func1<String, Observable<QueryPackagePriceRespEntity>>() {
            @Override
            public Observable<QueryPackagePriceRespEntity> call(String phone) {
                // A null phone skips the view callback but still continues to the price query.
                if (phone != null) {
                    view.onQueriedPhone(phone);
                }
                return model.getPrice();
            }
        }).subscribe(new Subscriber<QueryPackagePriceRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // The generic toast appears only when handleError declines the error and the error
                // is not an HttpErrorResultException; such exceptions get no toast here.
                if (!handleError(e)) {
                    if(!(e instanceof  HttpErrorResultException)){
                        view.showToast(R.string.request_fail);
                    }
                }
            }

            @Override
            public void onNext(QueryPackagePriceRespEntity entity) {
                view.dismissProgressDialog();
                // A null entity is dropped after the dialog closes, so the view receives no price.
                if(entity != null){
                    view.onQueriedPrice(entity);
                }
            }
        }));
    }

    @Override
    public void uploadPayProof(Bitmap bitmap) {
        qrCodeBitmap = bitmap;
    }

    @Override
    public void payPackage(String comboType, String comboName, String comboPrice, String consumerInfo, String consumerIdNum, String consumerSex, String consumerEtnicity, String consumerNativity, String comboRemark) {

        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.payForModel(comboType,comboName,comboPrice,consumerInfo,consumerIdNum,consumerSex,consumerEtnicity,consumerNativity,comboRemark,qrCodeBitmap).subscribe(new Subscriber<PayForModelRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();

                // Unlike queryPrice, every error that handleError does not take shows the pay-fail
                // toast, including HttpErrorResultException.
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
            }

            @Override
            public void onNext(PayForModelRespEntity payForModelRespEntity) {
                if(payForModelRespEntity!=null){
                    // Declared final so the payment Runnable below can capture it.
                    final String sign = payForModelRespEntity.getSign();

                        // PayTask.pay blocks until the payment flow returns, so it runs on a new
                        // thread instead of the main thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(view.getActivity());
                                // The true argument asks the SDK to show its own loading UI; the
                                // raw result string is then parsed by AlipayResultEntity to get
                                // the status.
                                String result = alipay.pay(sign, true);
                                AlipayResultEntity resultEntity = new AlipayResultEntity(result);
                                String resultStatus = resultEntity.getResultStatus();
                                // Each branch posts its work with runOnUiThread because it touches
                                // the view and starts new subscriptions from the main thread.
                                // Status "9000" goes straight to buyPackage; "8000" shows the
                                // checking toast and then also calls buyPackage; "6001" and every
                                // other status show a toast and call cancelOrderAndExit(false).
                                if(TextUtils.equals(resultStatus,"9000")){
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                           buyPackage();
                                        }
                                    });
                                }else if(TextUtils.equals(resultStatus,"8000")){
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showToast(R.string.checking_pay_state);
                                            buyPackage();
                                        }
                                    });
                                }else if(TextUtils.equals(resultStatus,"6001")){
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showToast(R.string.pay_cancel);
                                            cancelOrderAndExit(false);
                                        }
                                    });
                                }
                                else{
                                    view.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showToast(R.string.pay_failed);
                                            cancelOrderAndExit(false);
                                        }
                                    });
                                }
                            }
                        };
                        // The thread is neither kept nor joined, and the progress dialog is
                        // dismissed right after it starts, so no dialog covers the payment flow
                        // itself.
                        new Thread(payRunnable).start();

                        view.dismissProgressDialog();
                    }else{
                    // A null response only closes the dialog; no payment is attempted.
                    view.dismissProgressDialog();
                }
            }
        }));
    }


    @Override
    public void attachView(BuyPackageContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new BuyPackageRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void buyPackage() {
        view.showQueryPayStateProgress();
        subscriptions.add(model.createOrder().subscribe(new Subscriber<BuyPackageResultRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideQueryPayStateProgress();
                // Errors skip handleError here; every failure shows the same request-fail toast.
                view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(BuyPackageResultRespEntity buyPackageResultRespEntity) {
                view.hideQueryPayStateProgress();
                if (buyPackageResultRespEntity != null) {
                    Intent intent;
                    // Status "2" opens the result screen in its true state with the invite code.
                    // Any other status, including null, uses false and passes no invite code; for
                    // example, status "1" gives createIntent(context, false, null, desc, phone).
                    if (TextUtils.equals("2", buyPackageResultRespEntity.getStatus())) {
                        intent = BuyPackageResultActivity.createIntent(view.getAppContext(),
                                true,
                                buyPackageResultRespEntity.getInviteCode(),
                                buyPackageResultRespEntity.getDescStr(),
                                model.getPhone());
                    } else {
                        intent = BuyPackageResultActivity.createIntent(view.getAppContext(),
                                false,
                                null,
                                buyPackageResultRespEntity.getDescStr(),
                                model.getPhone());
                    }
                    view.startView(intent);
                }
            }
        }));
    }

    @Override
    public void queryPayState() {
        subscriptions.add(model.queryPayState().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.onQueriedStatus("1");
            }

            @Override
            public void onNext(String payStatus) {
                view.onQueriedStatus(payStatus);
            }
        }));
    }

    /**
     * Asks checkPaid whether the order is settled. When checkPaid emits true, the order-closed
     * toast is shown, and the view is finished only if exitView is set; a false result only closes
     * the dialog.
     */
    private void cancelOrderAndExit(boolean exitView) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.checkPaid().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();

                // This applies the same filtering as queryPrice: there is no toast when
                // handleError takes the error or when the error is an HttpErrorResultException.
                if (!handleError(e)) {
                    if(!(e instanceof  HttpErrorResultException)){
                        view.showToast(R.string.close_order_failed);
                    }
                }
            }

            @Override
            public void onNext(Boolean paid) {
                view.dismissProgressDialog();
                if (paid) {
                    view.showToast(R.string.order_closed);
                    if (exitView) {
                        view.finish();
                    }
                }
            }
        }));
    }
}
