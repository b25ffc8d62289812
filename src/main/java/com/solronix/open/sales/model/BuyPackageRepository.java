/*
 * Drives the package purchase flow. payForModel submits the buyer's details and keeps the returned
 * order id, and createOrder and checkPaid then send that id to the server. Results are also
 * written into the local user record through CommDbSource: getPrice stores the merchant status
 * that queryPayState later reads back, and createOrder stores an invite code once the order
 * reports status 2. attach must run before any method that touches dbSource. destroy drops
 * dbSource, so those methods fail if subscribed after it.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BuyPackageRepository implements BuyPackageContract.Model{
    /**
     * Set by attach and cleared by destroy; it is read inside the map and OnSubscribe bodies, so
     * its value when the data arrives is the one used.
     */
    public CommDbSource dbSource;
    /**
     * Empty until payForModel gets a non-null response; createOrder and checkPaid send whatever it
     * holds when they are called, null included.
     */
    public String orderId;
    @Override
    public Observable<BuyPackageResultRespEntity> createOrder() {
        // Queries the purchase result for orderId.
        return HttpRepository.getInstance().queryBuyPackageResult(orderId).map(new Func1<HttpRespEntity<BuyPackageResultRespEntity>, BuyPackageResultRespEntity>() {
            @Override
            public BuyPackageResultRespEntity call(HttpRespEntity<BuyPackageResultRespEntity> buyPackageResultRespEntityHttpRespEntity) {
                if(buyPackageResultRespEntityHttpRespEntity!=null
                        && buyPackageResultRespEntityHttpRespEntity.getData()!=null){
                    // The user is updated only for status 2 with a non-empty invite code, and only
                    // while attached; the user row is addressed by the registration name from
                    // dbSource.
                    if(buyPackageResultRespEntityHttpRespEntity.getData().getStatus().equals("2")
                            && !TextUtils.isEmpty(buyPackageResultRespEntityHttpRespEntity.getData().getInviteCode())
                            && dbSource!=null){
                        UserEntity userEntity = new UserEntity();
                        userEntity.setUserId(dbSource.getRegName());
                        userEntity.setInviteCode(buyPackageResultRespEntityHttpRespEntity.getData().getInviteCode());
                        dbSource.updateUser(userEntity);
                    }
                    // The data is returned whatever its status, so the caller decides what the
                    // other status values mean.
                    return buyPackageResultRespEntityHttpRespEntity.getData();
                }

                // A missing response or data body is emitted as a null value, not as an error.
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> queryPayState() {
        // Reads the status saved by getPrice from the local user record on an io thread and
        // delivers it on the main thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                UserEntity userEntity = dbSource.getCurrentUser();
                subscriber.onNext(userEntity.getStatus());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> checkPaid() {
        return HttpRepository.getInstance().checkOrderPaid(orderId).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                // A null response or any code other than 200 maps to false.
                return httpRespEntity!=null && TextUtils.equals("200",httpRespEntity.getCode());
            }
        });
    }

    @Override
    public Observable<PayForModelRespEntity> payForModel(String name, String phone, String type, String idcard, String mobilePhone, String province, String city, String area, String invitationCode, Bitmap imgCarema) {
        return HttpRepository.getInstance().payForModel(name,phone,type,idcard,mobilePhone,province,city,area,invitationCode,imgCarema).map(new Func1<PayForModelRespEntity, PayForModelRespEntity>() {
            @Override
            public PayForModelRespEntity call(PayForModelRespEntity payForModelRespEntity) {

                // orderId is replaced only on a non-null response, so a null one leaves the
                // previous order id in place.
                if(payForModelRespEntity!=null){
                    orderId = payForModelRespEntity.getOrderId();
                }

                return payForModelRespEntity;
            }
        });
    }

    @Override
    public void attach(Context context) {
        dbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {
        dbSource = null;
    }

    @Override
    public String getPhone() {
        // Returns the stored order id.
        return orderId;
    }

    @Override
    public Observable<String> getPayStatus() {
        // Emits the signed-in user's phone, which the presenter hands to the view. There is no
        // observeOn, so delivery stays on the io thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                UserEntity userEntity = dbSource.getCurrentUser();
                subscriber.onNext(userEntity.getPhone());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<QueryPackagePriceRespEntity> getPrice() {
        return HttpRepository.getInstance().queryPackagePrice().map(new Func1<QueryPackagePriceRespEntity, QueryPackagePriceRespEntity>() {
            @Override
            public QueryPackagePriceRespEntity call(QueryPackagePriceRespEntity queryPackagePriceRespEntity) {
                // Saves the merchant status from the price reply into the user record keyed by
                // registration name, so a later queryPayState emits it.
                if(queryPackagePriceRespEntity!=null) {
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUserId(dbSource.getRegName());
                    userEntity.setStatus(queryPackagePriceRespEntity.getMerchantStatus());
                    dbSource.updateUser(userEntity);
                }

                return queryPackagePriceRespEntity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

}
