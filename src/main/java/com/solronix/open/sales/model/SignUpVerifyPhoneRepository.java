/*
 * Sends an auth code request for a phone number and, on verification, turns the login response
 * into a stored user record. verifyAuthCode first reads the channel from the installed APK on an
 * io thread, then passes it with the phone, code, deviceId and deviceModel to HttpRepository, and
 * writes a UserEntity to a CommDbSource opened for the returned user id. attach must be called
 * first, because both the channel read and the database lookup use context; destroy clears
 * deviceId, deviceModel and context.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.mcxiaoke.packer.common.PackerCommon;
import com.solronix.open.sales.contract.SignUpVerifyPhoneContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpVerifyPhoneRepository implements SignUpVerifyPhoneContract.Model {
    private Context context;
    private String deviceId;
    private String deviceModel;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        deviceId = null;
        deviceModel = null;
        context = null;
    }

    @Override
    public Observable<Boolean> sendAuthCode(String phone) {
        return HttpRepository.getInstance().sendAuthCode(phone)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // True only for a non-null response with code "200".
                        return (httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200"));
                    }
                });
    }

    @Override
    public Observable<Boolean> verifyAuthCode(final String phone, final String authCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String channelInfo = "";
                try {
                    // On IOException the empty channel is still emitted, so verification goes
                    // ahead with "".
                    channelInfo = PackerCommon.readChannel(new File(context.getApplicationInfo().sourceDir));
                } catch (IOException e) {
                }
                // If the caller has already unsubscribed, nothing is emitted and the verification
                // request is never made.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(channelInfo);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String channelInfo) {
                        return HttpRepository.getInstance()
                                .verifyAuthCode(phone, authCode, channelInfo, deviceId, deviceModel)
                                .map(new Func1<LoginRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(LoginRespEntity loginRespEntity) {
                                        boolean giveOn = false;
                                        if (loginRespEntity != null) {
                                            // The database instance is opened for the user id from
                                            // the response before the user is written to it.
                                            final CommDbSource dbSource = CommDbSource
                                                    .getInstanceWithUser(context, loginRespEntity.getUserId());
                                            // The local time is stored as a second privacy time
                                            // next to the server's value.
                                            long privacyTime = System.currentTimeMillis();
                                            final UserEntity userEntity = new UserEntity(
                                                    loginRespEntity.getUserId(),
                                                    loginRespEntity.getTmsi(),
                                                    phone,
                                                    loginRespEntity.getUserName(),
                                                    "",
                                                    loginRespEntity.getCityCode(),
                                                    loginRespEntity.getCityName(),
                                                    loginRespEntity.getInviteCode(),
                                                    "",
                                                    "",
                                                    loginRespEntity.getSign(),
                                                    loginRespEntity.getAttribute(),
                                                    loginRespEntity.getAttributeStatus(),
                                                    loginRespEntity.getAttributeStr(),
                                                    loginRespEntity.getStatus(),
                                                    loginRespEntity.getWithdrawLimit(),
                                                    loginRespEntity.getDefaultPayType(),
                                                    loginRespEntity.getPayInfoList(),
                                                    loginRespEntity.getShqp(),
                                                    loginRespEntity.getPrivacyTime(),
                                                    privacyTime
                                            );
                                            // Write to DB
                                            dbSource.saveUser(userEntity);
                                            // Success depends only on a non-null response, not on
                                            // its code or on the result of saveUser; a null
                                            // response yields false and writes nothing.
                                            giveOn = true;
                                        }
                                        return giveOn;
                                    }
                                });
                    }
                });
    }
}
