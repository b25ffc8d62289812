/*
 * Drives the signing screen. Once storage permission is granted it decodes the signature file into
 * a downsampled bitmap, uploads that bitmap, then routes the user to a welcome, home or
 * advertising view. saveSignature stores the bitmap in mDecodedBitmap and confirmSign later
 * uploads whatever that field holds, so the order of the two calls decides what is sent. After a
 * successful upload, control passes from confirmSign to checkSignStatus and possibly on to
 * loadAdverting, with one progress dialog kept open across the chain.
 */
package com.solronix.open.sales.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.UserSignContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.model.AdvertingRepository;
import com.solronix.open.sales.model.UserSignRepository;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户签名界面逻辑实现者
 */
public class UserSignPresenter extends AbsWebPresenter<UserSignContract.View, UserSignContract.Model> implements UserSignContract.Presenter {

    /**
     * Written on the io thread by saveSignature and read by confirmSign; it stays null until a
     * granted save runs, and BitmapFactory also yields null when the file cannot be decoded.
     */
    public Bitmap mDecodedBitmap;

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void attachView(UserSignContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model is created here, so getSignFile, getSignUrl and confirmSign rely on attachView
        // having run first.
        model = new UserSignRepository();
        model.attach(view.getAppContext());
    }

    @Override
    public void saveSignature(Subscriber<Bitmap> subscriber) {
        // The permission result drives the inner stream: granted decodes the file, while denied
        // emits a single null so the subscriber can tell a refusal from a bitmap, and both paths
        // complete.
        Subscription subscription = view.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(new Func1<Boolean, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(final Boolean isGrant) {
                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                if (isGrant) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // This first decode only reads the image size into options
                                    // without allocating pixels, so the height is known before a
                                    // sample size is chosen.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(getSignFile().getAbsolutePath(), options);
                                    options.inJustDecodeBounds = false;
                                    // 按高度约400像素缩放采样
                                    int sample = (int) (options.outHeight / (float) 400);
                                    // Truncating division: a 1200px-tall image gives 3, while
                                    // anything under 400px gives 0, which is raised to 1 so the
                                    // image decodes at full size.
                                    options.inSampleSize = (sample > 0) ? sample : 1;
                                    // RGB_565 uses two bytes per pixel and drops alpha, halving
                                    // memory compared with ARGB_8888.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    mDecodedBitmap = BitmapFactory.decodeFile(getSignFile().getAbsolutePath(), options);
                                    // If the subscriber left during decoding nothing is emitted,
                                    // but the bitmap is still kept in the field.
                                    if (subscriber.isUnsubscribed()) {
                                        return;
                                    }
                                    subscriber.onNext(mDecodedBitmap);
                                    subscriber.onCompleted();
                                } else {
                                    if (subscriber.isUnsubscribed()) {
                                        return;
                                    }
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(subscriber);
        subscriptions.add(subscription);
    }

    @Override
    public File getSignFile() {
        return model.getSignFile();
    }

    @Override
    public void confirmSign() {
        // The dialog opened here stays up through checkSignStatus and loadAdverting; each branch
        // that ends the flow dismisses it, which is why onCompleted is empty.
        view.showProgressDialog(R.string.being_canceled);
        Subscription subscription = model.uploadSignature(mDecodedBitmap)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!UserSignPresenter.this.handleError(e)) {
                            // 未被统一处理的错误在此提示
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(Boolean available) {
                        // Only a true result counts as success and moves on to the
                        // sign-status check.
                        if (Boolean.TRUE.equals(available)) {
                            checkSignStatus();
                        } else {
                            view.dismissProgressDialog();
                            view.showToast(R.string.request_fail);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadAdverting() {
        // If the invite should be shown the advert is fetched, otherwise an empty AdvertingEntity
        // is emitted so onNext still runs and picks a screen.
        Subscription subscription = AdvertingRepository.shouldShowSelfInvite()
                .flatMap(new Func1<Boolean, Observable<AdvertingEntity>>() {
                    @Override
                    public Observable<AdvertingEntity> call(Boolean isShow) {
                        if (isShow) {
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
                        view.dismissProgressDialog();
                        // An error here still sends the user home after handleError, so a failed
                        // advert lookup does not keep the user on the sign screen.
                        UserSignPresenter.this.handleError(e);
                        view.goHomeView();
                    }

                    @Override
                    public void onNext(AdvertingEntity advertingEntity) {
                        view.dismissProgressDialog();
                        // Home is chosen for a null entity or one without a banner list; any
                        // entity with a banner list, even an empty list, opens the advert view.
                        if (advertingEntity == null || advertingEntity.getBannerList() == null) {
                            view.goHomeView();
                        } else {
                            view.goAdvertingView(advertingEntity);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void checkSignStatus() {
        // Reached only after an upload returned true; a seen advert leads to the welcome view, an
        // unseen one hands over to loadAdverting with the dialog still showing.
        Subscription subscription = AdvertingRepository.isAdvertingSeen()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loadAdverting, an error here dismisses the dialog and stops
                        // without navigating anywhere.
                        view.dismissProgressDialog();
                        UserSignPresenter.this.handleError(e);
                    }

                    @Override
                    public void onNext(Boolean advertingSeen) {
                        if (advertingSeen) {
                            view.dismissProgressDialog();
                            view.goWelcomeView();
                        } else {
                            loadAdverting();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public String getSignUrl() {
        return model.getSignUrl();
    }
}
