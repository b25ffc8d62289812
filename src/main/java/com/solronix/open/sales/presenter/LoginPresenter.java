/*
 * Runs the phone-and-SMS-code login and routes the user to the next screen. attachView creates and
 * attaches the repository and starts clearing local files on an IO thread; the later calls depend
 * on that model. requestAuthCode asks for a code. login sends phone and code, and on a "200"
 * response it saves the user and the phone. It then goes home when the sign is "0", or asks
 * checkMerchantInfoFlow whether to open a completion or liveness screen. The "user" shared
 * preferences hold the last phone under "user_phone" and a flag "sta": it is written as 0 after
 * the login is saved and as 1 just before the home view opens.
 */
package com.solronix.open.sales.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.LoginContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.model.AdvertingRepository;
import com.solronix.open.sales.model.LoginRepository;
import com.solronix.open.sales.utils.FilesUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter extends AbsPresenter<LoginContract.View, LoginContract.Model> implements LoginContract.Presenter {

    @Override
    public String getAuthCode() {
        // Returns the phone saved under "user_phone" by a successful login, or an empty string
        // when none has been saved.
        return view.getAppContext().getSharedPreferences("user",Context.MODE_PRIVATE).getString("user_phone","");
    }

    @Override
    public void attachView(LoginContract.View view, @Nullable Bundle intent) {
        super.attachView(view, intent);
        model = new LoginRepository();
        model.attach(view.getAppContext());
        // Every attach of the login screen starts removing local files in the background.
        clearLocalFiles();
    }

    private void clearLocalFiles(){
        // The work runs on Schedulers.io and its result comes back on the main thread. The
        // subscriber ignores all three events, so nothing reaches the view whether clearing
        // succeeds or fails.
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                FilesUtil.clearLocalFiles(view.getAppContext());
                // The emission is skipped if the subscriber went away while files were being
                // cleared; the clearing itself has already finished by then.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        }));
    }

    @Override
    public void resume() {
        super.resume();
        // Each resume also calls uploadUserActions, after the base resume has run.
        uploadUserActions();
    }

    @Override
    public void requestAuthCode(String phone) {
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.requestAuthCode(phone)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view hears about the failure before the dialog closes. The fallback
                        // toast appears only when handleError did not deal with the error.
                        view.onRequestCodeFail();
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_auth_code_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        // The dialog closes even for a null response, but the "sent" toast and the
                        // success callback follow only a non-null one.
                        view.dismissProgressDialog();
                        if (entity != null) {
                            view.showToast(R.string.sms_has_been_sent);
                            view.dismissProgressDialog();
                            view.onRequestCodeSuccess();

                        }
                    }
                }));
    }

    @Override
    public void login(String phone, String code) {
        view.showProgressDialog(R.string.logging_in);
        subscriptions.add(model.loginWithCode(phone, code)
                .map(new Func1<HttpRespEntity<LoginRespEntity>, LoginRespEntity>() {
                    @Override
                    public LoginRespEntity call(HttpRespEntity<LoginRespEntity> entity) {
                        if (entity != null) {
                            // Only code "200" counts as success. Any other code goes to
                            // handleResponseCode and the map returns null, so the subscriber only
                            // closes the dialog.
                            if (TextUtils.equals(entity.getCode(), "200")) {
                                LoginRespEntity loginEntity = entity.getData();
                                if (loginEntity != null) {
                                    // saveLoginPhone is given the user id from the response; the
                                    // typed phone itself is stored in shared preferences below.
                                    model.saveLoginPhone(loginEntity.getUserId());
                                    // The record is stamped with the current time at login and
                                    // gets empty strings in the three fields this response does
                                    // not supply.
                                    UserEntity user = new UserEntity(loginEntity.getUserId(), loginEntity.getTmsi(), loginEntity.getPhone(), loginEntity.getUserName(), "",
                                            loginEntity.getCityCode(), loginEntity.getCityName(), loginEntity.getInviteCode(),"","",loginEntity.getSign(), loginEntity.getAttribute(),
                                            loginEntity.getAttributeStatus(),loginEntity.getAttributeStr(), loginEntity.getStatus(),loginEntity.getWithdrawLimit(),loginEntity.getDefaultPayType(),loginEntity.getPayInfoList(),loginEntity.getShqp(),loginEntity.getPrivacyTime(), System.currentTimeMillis());
                                    model.saveUser(user);
                                    // commit writes synchronously, so user_phone and sta 0 are on
                                    // disk before onNext runs; the later sta writes use apply.
                                    view.getAppContext().getSharedPreferences("user",Context.MODE_PRIVATE).edit().putString("user_phone",phone).putInt("sta",0).commit();
                                } else {
                                    view.showToast(R.string.login_fail);
                                }
                                // A "200" response without data returns null here after the
                                // failure toast, so onNext only closes the dialog.
                                return loginEntity;
                            } else {
                                handleResponseCode(entity.getCode(), entity.getMsg(), true);
                                // Code "638" also clears the entered auth code in the view, after
                                // handleResponseCode has processed the message.
                                if (TextUtils.equals(entity.getCode(),"638")){
                                    view.clearAuthCode();
                                }
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.login_fail);
                        }
                    }

                    @Override
                    public void onNext(LoginRespEntity loginEntity) {
                        if (loginEntity != null) {
                            // A sign of "0" goes straight home with sta set to 1. Any other sign,
                            // including null, runs checkMerchantInfoFlow, which keeps the dialog
                            // open until its own request ends.
                            if (TextUtils.equals("0",loginEntity.getSign())){
                                view.getAppContext().getSharedPreferences("user",Context.MODE_PRIVATE).edit().putInt("sta",1).apply();
                                view.dismissProgressDialog();
                                view.goHomeView();
                            }else {
                                checkMerchantInfoFlow();
                            }
                        } else {
                            // Null means the failure was already reported inside map, so only the
                            // dialog is closed here.
                            view.dismissProgressDialog();
                        }
                    }
                }));
    }

    /**
     * 查看是否需要跳转人脸识别或者商户信息完善页面
     */
    private void checkMerchantInfoFlow() {
        subscriptions.add(
                model.queryNeedCompleteInfo()
                        .subscribe(new Subscriber<HttpRespEntity<IsNeedCompleteMerchantInfoRespEntity>>() {
                            @Override
                            public void onCompleted() {
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.dismissProgressDialog();
                                if (!handleError(e)) {
                                    view.showToast(R.string.login_fail);
                                }
                            }

                            @Override
                            public void onNext(HttpRespEntity<IsNeedCompleteMerchantInfoRespEntity> infoResp) {
                                if (infoResp != null) {
                                    // A true result from handleResponseCode stops routing here;
                                    // the dialog is still closed by onCompleted.
                                    if (handleResponseCode(infoResp.getCode(), infoResp.getMsg(), true)) {
                                        return;
                                    }
                                    IsNeedCompleteMerchantInfoRespEntity entity = infoResp.getData();
                                    // isPerfection "1" or "3" opens the completion screen before
                                    // liveness is considered. Otherwise livingIdentifySwitch "1"
                                    // opens liveness, and any other value sets sta to 1 and goes
                                    // home. For example, isPerfection "2" with switch "0" ends at
                                    // home.
                                    if ("1".equals(entity.getIsPerfection()) || "3".equals(entity.getIsPerfection())) {
                                        view.goComplete(entity);
                                    } else {
                                        if ("1".equals(entity.getLivingIdentifySwitch())) {
                                            view.goAliveness(entity);
                                        } else {
                                            view.getAppContext().getSharedPreferences("user",Context.MODE_PRIVATE).edit().putInt("sta",1).apply();
                                            view.goHomeView();
                                        }
                                    }
                                }
                            }
                        })
        );
    }


    /**
     * The same skip-or-fetch chain as at launch, but success shows a login-success toast first and
     * ends in onLoginSuccess when there is no banner list.
     */
    private void loadAdvertising() {
        subscriptions.add(
                AdvertingRepository.shouldShowSelfInvite()
                        .flatMap(new Func1<Boolean, Observable<AdvertingEntity>>() {
                            @Override
                            public Observable<AdvertingEntity> call(Boolean shouldShow) {
                                if (shouldShow) {
                                    return AdvertingRepository.fetchAdverting();
                                } else {
                                    return Observable.just(new AdvertingEntity());
                                }
                            }
                        })
                        .subscribe(new Subscriber<AdvertingEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors close the dialog and still report login success, so a
                                // failed advert lookup does not block the user.
                                view.dismissProgressDialog();
                                handleError(e);
                                view.onLoginSuccess();
                            }

                            @Override
                            public void onNext(AdvertingEntity entity) {
                                view.showToast(R.string.login_success);
                                view.dismissProgressDialog();
                                if (entity == null || null == entity.getBannerList()) {
                                    view.onLoginSuccess();
                                } else {
                                    view.goAdvertingView(entity);
                                }
                            }
                        })

        );

    }

    /**
     * A true result ends at the welcome view with a success toast. False moves on to
     * loadAdvertising, which closes the dialog only once it emits or fails.
     */
    private void checkLoginState() {
        subscriptions.add(
                model.checkAdvertingEnabled()
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(Boolean advertisingEnabled) {
                                if (advertisingEnabled) {
                                    view.dismissProgressDialog();
                                    view.showToast(R.string.login_success);
                                    view.goWelcomeView();
                                } else {
                                    loadAdvertising();
                                }
                            }
                        }));
    }


}
