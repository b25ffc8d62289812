/*
 * Decides which screen follows app launch, from boolean answers given by the model and by
 * AdvertingRepository's static observables. navigateNext asks the model for a first-launch flag
 * and routes to home on true, and to login on false or on error. checkAdvertising and
 * loadAdvertising form a chain. An unseen advert leads to a load, and the load opens the advert
 * view only when a banner list is present. Every error path in that chain falls back to the home
 * view. attachView must run before navigateNext, since it creates the model and gives it the app
 * context.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.model.AdvertingRepository;
import com.solronix.open.sales.model.LaunchRepository;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class LaunchPresenter extends AbsPresenter<LaunchContract.View, LaunchContract.Model> implements LaunchContract.Presenter {

    @Override
    public void navigateNext() {
        subscriptions.add(
                model.checkFirstLaunch()
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                                // Errors still leave the user on a screen: after handleError the
                                // login view is opened whatever handleError returns.
                                view.goLoginView();
                            }

                            @Override
                            public void onNext(Boolean firstLaunched) {
                                // By the code, true sends the user to home without logging in,
                                // while false, like an error, sends them to login.
                                if (firstLaunched) {
                                    view.goHomeView();
                                } else {
                                    view.goLoginView();
                                }
                            }
                        })
        );
    }

    @Override
    public void attachView(LaunchContract.View view, @Nullable Bundle intent) {
        super.attachView(view, intent);
        // The model is created and attached to the application context on every attach, before
        // navigateNext can use it.
        model = new LaunchRepository();
        model.attach(this.view.getAppContext());
    }

    /**
     * Routes on whether the advert has been seen. Seen opens the welcome view, unseen starts
     * loadAdvertising, and an error goes home.
     */
    private void checkAdvertising() {
        subscriptions.add(
                AdvertingRepository.isAdvertingSeen()
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                                view.goHomeView();
                            }

                            @Override
                            public void onNext(Boolean adSeen) {
                                // Only the not-seen case goes on to a network fetch; no advert
                                // request is made here.
                                if (adSeen) {
                                    view.goWelcomeView();
                                } else {
                                    loadAdvertising();
                                }
                            }
                        })
        );
    }

    private void loadAdvertising() {
        subscriptions.add(
                AdvertingRepository.shouldShowSelfInvite()
                        .flatMap(new Func1<Boolean, Observable<AdvertingEntity>>() {
                            @Override
                            public Observable<AdvertingEntity> call(Boolean shouldShow) {
                                // When the self-invite should not show, an empty AdvertingEntity
                                // is emitted instead of fetching. The subscriber still receives
                                // exactly one item and picks the route from it.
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
                                // A failure in either the flag check or the fetch lands here, and
                                // the user still reaches the home view.
                                handleError(e);
                                view.goHomeView();
                            }

                            @Override
                            public void onNext(AdvertingEntity entity) {
                                // Only a non-null banner list opens the advert view, even if that
                                // list is empty; a null entity or a null list goes home.
                                if (entity == null || null == entity.getBannerList()) {
                                    view.goHomeView();
                                } else {
                                    view.goAdvertingView(entity);
                                }
                            }
                        })

        );

    }
}
