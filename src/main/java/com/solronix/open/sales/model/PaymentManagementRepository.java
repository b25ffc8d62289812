/*
 * Connects the payment-management screen to the shared HTTP repository and to the local user store
 * in CommDbSource, and keeps no state of its own. fetchUserInfo turns the server's login-shaped
 * response into a UserEntity, writes it to the database and delivers it on the main thread. logout
 * unbinds the payment account; only when the reply code is "200" does it overwrite the stored pay
 * fields. loadLocalUser reads the current user from the database on an io thread.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.PaymentManagementContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PaymentManagementRepository implements PaymentManagementContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<UserEntity> fetchUserInfo() {
        // The database write runs inside map, so it happens on whatever thread the HTTP observable
        // emits on. Only delivery of the result is moved to the main thread by the observeOn
        // below.
        return HttpRepository.getInstance().getUserInfo().map(new Func1<LoginRespEntity, UserEntity>() {
            @Override
            public UserEntity call(LoginRespEntity respEntity) {
                //将获取到的用户信息更新至数据库
                UserEntity userEntity = new UserEntity(respEntity.getUserId(),
                        null,
                        respEntity.getPhone(),
                        respEntity.getUserName(),
                        "",
                        respEntity.getCityCode(),
                        respEntity.getCityName(),
                        respEntity.getInviteCode(),
                        "",
                        "",
                        respEntity.getSign(),
                        respEntity.getAttribute(),
                        respEntity.getAttributeStatus(),
                        respEntity.getAttributeStr(),
                        respEntity.getStatus(),
                        respEntity.getWithdrawLimit(),
                        respEntity.getDefaultPayType(),
                        respEntity.getPayInfoList(),
                        respEntity.getShqp(),
                        respEntity.getPrivacyTime(),
                        -1L);
                // The entity is built with null, empty strings and -1L in the fields the response
                // does not carry, and it is written with those values as passed.
                CommDbSource.requireInstance().updateUser(userEntity);
                return userEntity;

            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> logout(String userName) {
        return HttpRepository.getInstance().unbindPayment(userName).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                // A null body, or any code other than the string "200", counts as failure and
                // leaves local data untouched. equals is called on the code itself, so a non-null
                // response must carry a non-null code.
                boolean success = (httpRespEntity != null && httpRespEntity.getCode().equals("200"));
                if (success) {
                    //清除本地支付方式信息
                    UserEntity userEntity = new UserEntity();
                    // The partial entity is keyed by the registered name read from the database,
                    // not by the userName argument. It carries "-1" as the default pay type and an
                    // empty pay list.
                    userEntity.setUserId(CommDbSource.requireInstance().getRegName());
                    userEntity.setDefaultPayType("-1");
                    userEntity.setPayTypeList(new ArrayList());
                    CommDbSource.requireInstance().updateUser(userEntity);
                }
                return success;
            }
        });
    }

    @Override
    public Observable<UserEntity> loadLocalUser() {
        // Emits the one user read from the database and then completes. The read runs on the io
        // scheduler and the value is observed on the main thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<UserEntity>() {
            @Override
            public void call(Subscriber<? super UserEntity> subscriber) {
                UserEntity user = CommDbSource.requireInstance().getCurrentUser();
                subscriber.onNext(user);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
