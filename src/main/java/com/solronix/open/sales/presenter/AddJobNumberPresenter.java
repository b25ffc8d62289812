/*
 * Presenter for adding a job number. It requests a verification code with a 59-second resend
 * countdown, lets the user pick a city through a web page, and sends code, phone, job number and
 * city. The city is held in cityName and cityCode. submit fills them from the stored user profile,
 * and onPageBack fills them from the web page's back event received over RxBus. addJobNumber reads
 * both when it sends its request.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AddJobNumberContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshMoreEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.AddJobNumberRepository;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.view.CommonWebActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class AddJobNumberPresenter extends AbsPresenter<AddJobNumberContract.View, AddJobNumberContract.Model> implements AddJobNumberContract.Presenter {

	/**
	 * Both stay null until submit or onPageBack sets them, and addJobNumber and loadUserInfo use
	 * whatever they hold at call time.
	 */
	private String cityName,cityCode;

	@Override
	public void attachView(AddJobNumberContract.View view, @Nullable Bundle savedInstanceState) {
		super.attachView(view, savedInstanceState);
		model = new AddJobNumberRepository();
		model.attach(this.view.getAppContext());
		// Registering lets onPageBack receive the web page back events posted on RxBus.
		RxBus.get().register(this);
	}

	@Override
	public void addJobNumber(String authCode,String phone, String jobNumber) {
		view.showProgressDialog(R.string.being_canceled);
		subscriptions.add(model.addJobNumber(authCode,phone,jobNumber,cityName,cityCode).subscribe(new Subscriber<HttpRespEntity>() {
			@Override
			public void onNext(HttpRespEntity httpRespEntity) {
				// A null response shows no success dialog and posts no refresh event, though the
				// dialog is still dismissed in onCompleted.
				if(httpRespEntity != null){
					view.showDialogSuccess();
					// Announces a refresh event to other RxBus subscribers once the add succeeds.
					RxBus.get().post(new BusEventRefreshMoreEntity());
				}
			}

			@Override
			public void onCompleted() {
				view.dismissProgressDialog();
			}

			@Override
			public void onError(Throwable e) {
				view.dismissProgressDialog();
				if(!handleError(e)){
					view.showToast(R.string.request_fail);
				}
			}
		}));
	}

	@Override
	public void loadUserInfo() {
		// opens the city selection web page with the current city as Base64 encoded JSON
		String url = "https://portal.example:3443/kmweb/2020010700/pages/common/card/city.qwt.html?single=1&data="+ Base64.encode(("{\"cityCode\":\""+cityCode+"\",\"cityName\":\""+cityName+"\"}").getBytes())+"&back=index";
		// Posted to the main looper so startView runs on the UI thread whichever thread calls
		// this. tag must match the id checked in onPageBack.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The tag passed here comes back in BusEventWebPageBackEntity, and onPageBack
				// compares against it.
				view.startView(CommonWebActivity.createIntent(view.getAppContext(),tag,"选择城市" ,url,false));
			}
		});
	}

	@Override
	public void requestVerifyCode(String phone) {
		view.showProgressDialog(R.string.being_canceled);
		subscriptions.add(model.requestVerifyCode(phone).subscribe(new Subscriber<HttpRespEntity>() {
			@Override
			public void onNext(HttpRespEntity httpRespEntity) {
				// Code 200 starts the countdown. Code 646 is passed to handleResponseCode like
				// other codes but also clears the phone field.
				if (TextUtils.equals(httpRespEntity.getCode(), "200")){
					startAuthCodeCountdown();
					view.showToast(R.string.request_auth_code_success);
				} else if(TextUtils.equals(httpRespEntity.getCode(), "646")){
					handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true);
					view.clearPhoneEditText();
				}else {
					handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true);
				}
			}

			@Override
			public void onCompleted() {
				view.dismissProgressDialog();
			}

			@Override
			public void onError(Throwable e) {
				view.dismissProgressDialog();
				if(!handleError(e)){
					view.showToast(R.string.request_fail);
				}
			}
		}));
	}

	@Subscribe(thread = EventThread.MAIN_THREAD)
	public void onPageBack(BusEventWebPageBackEntity event) {
		// Events whose tag differs from this presenter's tag are ignored.
		if(!event.getTag().equals(tag)) return ;
		cityCode = event.getCityCode();
		cityName = event.getCityName();
		// Both fields are overwritten even when empty, but the view's city label only changes when
		// both are present.
		if(!TextUtils.isEmpty(cityCode)&&!TextUtils.isEmpty(cityName)){
			view.setCity(cityName);
		}
	}

	@Override
	public void submit() {
		// Pre-fills the city from the stored user profile; errors are ignored, which leaves the
		// fields unchanged.
		subscriptions.add(model.getUserInfo().subscribe(new Subscriber<UserEntity>() {
			@Override
			public void onNext(UserEntity entity) {
				if (entity != null) {
					cityCode = entity.getCityCode();
					cityName = entity.getCityName();
					view.setCity(cityName);
				}
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}
		}));
	}

    private void startAuthCodeCountdown(){
    	int second = 59;
        // interval emits 0 to 58, one value per second, and the label shows second - 1 - aLong. So
        // it reads 59秒 on subscribe, 58秒 after the first second and 0秒 at value 58. When the chain
        // is unsubscribed, either after completion or when subscriptions are cleared, the button
        // is enabled again with the request-again text.
        subscriptions.add(Observable.interval(1, TimeUnit.SECONDS).take(second).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                view.setAuthCodeButtonAccount(true, view.getAppContext().getString(R.string.request_random_login_code_again));
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                view.setAuthCodeButtonAccount(false, second + "秒");
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        view.setAuthCodeButtonAccount(false, second - 1 - aLong + "秒");
                    }
                }));
    }

}
