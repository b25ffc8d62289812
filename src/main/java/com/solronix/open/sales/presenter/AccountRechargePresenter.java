/*
 * Runs an Alipay account top-up in two steps. The repository first creates an order for the
 * amount, and then the sign string from its response is passed to the Alipay SDK's PayTask. The
 * payment's result status decides whether the view reports success or shows a pending, cancelled
 * or failed toast. The progress bar stays up from order creation until the payment result or an
 * order error arrives.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AccountRechargeContract;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.model.AccountRechargeRepository;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountRechargePresenter extends AbsPresenter<AccountRechargeContract.View, AccountRechargeContract.Model> implements AccountRechargeContract.Presenter {

	@Override
	public void attachView(AccountRechargeContract.View view, @Nullable Bundle savedInstanceState) {
		super.attachView(view, savedInstanceState);
		model = new AccountRechargeRepository();
		model.attach(view.getAppContext());
	}

	@Override
	public void recharge(String amount, String payType) {
		view.showProgressBar(R.string.getting_recharge_order);
		subscriptions.add(model.createAliPayOrder(amount).subscribe(new Subscriber<AliPayRespEntity>() {
			@Override
			public void onNext(AliPayRespEntity entity) {
				// A null response ends the flow silently, only hiding the bar.
				if (entity == null) {
					view.hideProgressBar();
				} else {
					String orderInfo = entity.getSign();
					// PayTask.pay blocks until the payment flow returns, so it is wrapped in an
					// observable run on the io scheduler and observed on the main thread for the
					// view calls. The inner subscription joins the same subscriptions list.
					subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<AlipayResultEntity>() {
						@Override
						public void call(Subscriber<? super AlipayResultEntity> subscriber) {
							PayTask alipay = new PayTask(view.getActivity());
							String result = alipay.pay(orderInfo, true);
							// Skips delivery if the subscription was cancelled while pay was
							// blocking.
							if(!subscriber.isUnsubscribed()) {
								subscriber.onNext(new AlipayResultEntity(result));
								subscriber.onCompleted();
							}
						}
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlipayResultEntity>() {
						@Override
						public void call(AlipayResultEntity alipayResultEntity) {
							view.hideProgressBar();
							String resultStatus = alipayResultEntity.getResultStatus();
							// Status 9000 is the only case treated as success.
							if (TextUtils.equals(resultStatus, "9000")) {
								view.onRechargeSucceed();
							} else {
								// 判断resultStatus 为非"9000"则代表可能支付失败
								// "8000"代表支付结果还在等待确认
								if (TextUtils.equals(resultStatus, "8000")) {
									view.showToast(R.string.checking_pay_state);
								} else if (TextUtils.equals(resultStatus, "6001")) {
									view.showToast(R.string.pay_cancel);
								} else {
									// 其他值就可以判断为支付失败
									view.showToast(R.string.pay_failed);
								}
							}
						}
					}));
				}
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Order creation failed; the bar is hidden and the error, or else a failure toast,
				// is shown.
				view.hideProgressBar();
				if (!handleError(e)) {
					view.showToast(R.string.pay_failed);
				}
			}
		}));
	}
}
