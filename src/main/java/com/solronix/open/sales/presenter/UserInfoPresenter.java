/*
 * Backs a user-info screen: it loads the profile and a QR code, opens a web page for choosing a
 * city, and saves the city picked there. attachView registers the presenter with RxBus and destroy
 * unregisters it; while registered, onPageBack receives page-back events on the main thread.
 * selectCity passes this presenter's tag to CommonWebActivity, and onPageBack acts only on events
 * carrying that same tag. A successful city update may broadcast a new panel URL, and in every
 * successful case it passes the city name to the view.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.UserInfoContract;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.bus.BusEventChangePanelUrlEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;
import com.solronix.open.sales.model.UserInfoRepository;
import com.solronix.open.sales.view.CommonWebActivity;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;

public class UserInfoPresenter extends AbsPresenter<UserInfoContract.View, UserInfoContract.Model> implements UserInfoContract.Presenter {
    /**
     * This handle is kept apart from subscriptions so that a repeated loadQrCode can cancel the
     * previous QR load before starting a new one.
     */
    public Subscription qrCodeSubscription;

    @Override
    public void attachView(UserInfoContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        model = new UserInfoRepository();
        model.attach(this.view.getAppContext());

        // Registration makes onPageBack live until destroy unregisters it.
        RxBus.get().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();

        RxBus.get().unregister(this);
    }

    @Override
    public void selectCity() {
        // The shared subscriptions are emptied first, so anything added earlier, including a QR
        // load or city update, is dropped from it before the new query is added.
        subscriptions.clear();
        // debounce passes an item on only once 2 seconds go by without a newer one, so of several
        // user entities emitted less than 2 seconds apart only the last reaches onNext.
        subscriptions.add(model.queryUserEntity().debounce(2, TimeUnit.SECONDS).subscribe(new Subscriber<UserEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserEntity userEntity) {
                if (userEntity != null) {
                    // For city code "100" and name "A" this builds
                    // {"cityCode":"100","cityName":"A"}, whose bytes are then Base64-encoded by
                    // the app's own utility into the data parameter.
                    String data = "{\"cityCode\":\"" + userEntity.getCityCode() + "\",\"cityName\":\"" + userEntity.getCityName() + "\"}";

                    String url = "https://portal.example:3443/kmweb/2020010700/pages/common/card/city.qwt.html?single=1&data="
                            + com.solronix.open.sales.utils.Base64.encode(data.getBytes())
                            + "&back=index";

                    // The presenter's tag travels with the page so that the page-back event can be
                    // matched in onPageBack.
                    Intent intent = CommonWebActivity.createIntent(view.getAppContext(), tag, "选择城市", url, false);
                    view.goSelectedCity(intent);
                }
            }
        }));
    }

    @Override
    public void loadQrCode() {
        // A still-running earlier load is cancelled, so only the newest request can deliver a
        // bitmap.
        if (null != qrCodeSubscription && !qrCodeSubscription.isUnsubscribed()) {
            qrCodeSubscription.unsubscribe();
        }

        qrCodeSubscription = model.queryQrCode().subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showToast(R.string.create_qr_code_fail);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // A null bitmap gets the same toast as an error.
                if (bitmap != null) {
                    view.onReceiveQrCode(bitmap);
                } else {
                    view.showToast(R.string.create_qr_code_fail);
                }
            }
        });
        // It is also added to subscriptions so the base class tracks it along with the other
        // requests.
        subscriptions.add(qrCodeSubscription);
    }

    @Override
    public void loadUserInfo() {
        // As in selectCity, earlier subscriptions are cleared before the new query is added.
        subscriptions.clear();
        subscriptions.add(model.queryUserInfo().subscribe(new Subscriber<QueryUserInfoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.onQueryFail();
            }

            @Override
            public void onNext(QueryUserInfoRespEntity entity) {
                // A null entity is reported as a failed query, the same as an error.
                if (entity != null) {
                    view.onQuerySuccess(entity);
                } else {
                    view.onQueryFail();
                }
            }
        }));

    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(final BusEventWebPageBackEntity event) {
        // Events raised for any other tag are ignored.
        if (event.getTag().equals(tag)) {
            final String cityCode = event.getCityCode();
            final String cityName = event.getCityName();

            // If either the code or the name is empty, nothing is updated and no message appears.
            if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                subscriptions.add(model.updateCity(cityCode, cityName).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(R.string.update_city_fail);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // A false value means the update failed. The panel URL is
                        // broadcast only when it is non-empty.
                        if (!Boolean.TRUE.equals(success)) {
                            view.showToast(R.string.update_city_fail);
                            return;
                        }
                        // The panel URL comes from the page-back event itself, not from the update
                        // response.
                        String panelUrl = event.getData();

                        if (!TextUtils.isEmpty(panelUrl)) {
                            RxBus.get().post(new BusEventChangePanelUrlEntity(panelUrl));
                        }

                        // The name shown comes from the event, not from the repository.
                        view.onSelectedCity(event.getCityName());
                    }
                }));
            }
        }
    }
}
