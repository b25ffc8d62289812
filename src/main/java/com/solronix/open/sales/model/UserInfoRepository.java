/*
 * Serves the user-info screen from the server and from the local CommDbSource. commDbSource may be
 * null, either because attach caught an IllegalArgumentException or because destroy cleared it;
 * every method checks for that and falls back to a null item, an error or a skipped local write.
 * queryUserInfo refreshes the stored user from the server reply, and queryUserEntity reads it
 * back. queryQrCode draws an invite QR code from the stored invite code, and updateCity writes the
 * city locally only after the server accepts it. Results come on the Android main thread, except
 * from queryUserEntity, which stays on its io thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.UserInfoContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.CommercialTenantEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;
import com.solronix.open.sales.utils.QRCodeEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户信息
 */

public class UserInfoRepository implements UserInfoContract.Model {
    public Context context;
    public CommDbSource commDbSource;
    @Override
    public void attach(Context context) {
        this.context = context;
        // An IllegalArgumentException from getInstance leaves the database null, and that null is
        // what the methods below test for.
        try {
            commDbSource = CommDbSource.getInstance(context);
        }catch (IllegalArgumentException e){
            commDbSource = null;
        }
    }

    @Override
    public Observable<QueryUserInfoRespEntity> queryUserInfo() {
        // The local update runs inside map, before observeOn, so it happens on the thread that
        // delivers the HTTP response, not on the main thread. With no database, the item becomes
        // null instead of the reply.
        return HttpRepository.getInstance().queryUserInfo().map(new Func1<QueryUserInfoRespEntity, QueryUserInfoRespEntity>() {
            @Override
            public QueryUserInfoRespEntity call(QueryUserInfoRespEntity queryUserInfoRespEntity) {
                if(commDbSource==null){
                    return null;
                }
                // 更新数据; without merchant info the merchant fields stay null and are not written
                CommercialTenantEntity merchantInfo = queryUserInfoRespEntity.getMerchantInfo();
                // sign falls back to "1" when the reply has no merchant info. The other null slots
                // and the trailing -1L are fixed values passed to this constructor.
                UserEntity userEntity = new UserEntity(queryUserInfoRespEntity.getUserId(), null, queryUserInfoRespEntity.getPhone(),queryUserInfoRespEntity.getUserName(),null,queryUserInfoRespEntity.getCityCode(),queryUserInfoRespEntity.getCityName(),queryUserInfoRespEntity.getInviteCode(),queryUserInfoRespEntity.getUserNatureId(),queryUserInfoRespEntity.getUserTypeId(),(queryUserInfoRespEntity.getMerchantInfo() != null) ? queryUserInfoRespEntity.getMerchantInfo().getSign() : "1",(merchantInfo != null ? merchantInfo.getAttribute() : null),(merchantInfo != null ? merchantInfo.getAttributeStatus() : null),(merchantInfo != null ? merchantInfo.getAttributeStr() : null),null,null,null,null,null,(merchantInfo != null ? merchantInfo.getPrivacyTime() : null),-1L);
                commDbSource.updateUser(userEntity);
                return queryUserInfoRespEntity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {
        // After this, the null-database branch in every method applies.
        context = null;
        commDbSource = null;
    }

    /**
     * Emits an IllegalArgumentException "not logged" when there is no database. Otherwise it
     * builds a code whose content carries the current user's invite code, with the logo resource
     * inside. The bitmap is built on an io thread and delivered on the main thread.
     */
    @Override
    public Observable<Bitmap> queryQrCode() {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {

            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                if(commDbSource==null){
                    if(!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalArgumentException("not logged"));
                        subscriber.onCompleted();
                    }
                    return;
                }
                String content = "https://sales.example:3443/share.html?inviteCode="+commDbSource.getCurrentUser().getInviteCode();
                Bitmap mIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo);
                // The side length is fifteen times the view_common_large_padding dimension in
                // pixels, so a 16 px dimension gives a 240 px code.
                Bitmap bitmap = QRCodeEncoder.createQRCode(content, context.getResources().getDimensionPixelSize(R.dimen.view_common_large_padding)*15, Color.BLACK, mIcon);
                // Skips delivery if the caller unsubscribed while the bitmap was being built.
                if(!subscriber.isUnsubscribed()){
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the stored current user, or null when no database is attached, then completes. It runs
     * on an io thread and is not moved to the main thread.
     */
    @Override
    public Observable<UserEntity> queryUserEntity() {
        return Observable.create(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                if(commDbSource==null){
                    if(!subscriber.isUnsubscribed()){
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                    return;
                }
                UserEntity userEntity = commDbSource.getCurrentUser();
                if(!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userEntity);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits whether the server answered code "200"; the local user is updated only when it did and
     * a database exists.
     */
    @Override
    public Observable<Boolean> updateCity(final String cityCode, final String cityName) {
        return HttpRepository.getInstance().updateCity(cityCode,cityName).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                boolean isSucceed =  httpRespEntity.getCode().equals("200");
                if(isSucceed && commDbSource!=null){
                    // The entity is built from getRegName() and then only its city code and city
                    // name are set, so updateUser gets just those fields filled in.
                    UserEntity userEntity = new UserEntity(commDbSource.getRegName());
                    userEntity.setCityCode(cityCode);
                    userEntity.setCityName(cityName);
                    commDbSource.updateUser(userEntity);
                }
                return isSucceed;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
