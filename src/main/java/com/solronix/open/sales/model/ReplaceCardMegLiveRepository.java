/*
 * Backs the liveness step of card replacement and keeps no state. prepareMegLive saves a new
 * liveness log locally, reads back every stored log and uploads them all. On a "200" reply it
 * passes the uploaded list to saveAlivenessLogs. The other methods pass through to the HTTP
 * repository, and verifyTencentFace first drops the reason unless verifyTimes is "1".
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.ReplaceCardMegLiveContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReplaceCardMegLiveRepository implements ReplaceCardMegLiveContract.Model {
    @Override
    public Observable<Boolean> prepareMegLive(final Context context, final String uuid, final String replaceSource, final String orderCode, final String idName, final String idCard, final String idNo) {
        // The database is taken from the context passed to this call, because attach here is
        // empty.
        final CommDbSource db = CommDbSource.getInstance(context);
        // No observeOn is set, so values arrive on whichever thread the upload emits on.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {
                // The log id is the current time in milliseconds as a string; the other literal
                // fields are stored exactly as given.
                AlivenessLogEntity logEntity = new AlivenessLogEntity(String.valueOf(System.currentTimeMillis()),
                        "2",
                        "腾讯云",
                        orderCode,
                        idName,
                        idCard,
                        uuid,
                        "3",
                        replaceSource,
                        idNo);

                // If the save fails, null is emitted. The flatMap below turns that into an empty
                // stream, so the subscriber then sees completion with no value rather than false.
                subscriber.onNext(db.saveAlivenessLog(logEntity) ? db.getAlivenessLogs() : null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<AlivenessLogEntity> alivenessLogEntities) {
                        if(alivenessLogEntities != null && !alivenessLogEntities.isEmpty()){
                            // Uploads every stored log returned by getAlivenessLogs, not only the
                            // one just saved.
                            return HttpRepository.getInstance().uploadAlivenessLogs(alivenessLogEntities)
                                    .map(new Func1<HttpRespEntity, Boolean>() {
                                        @Override
                                        public Boolean call(HttpRespEntity httpRespEntity) {
                                            // TextUtils.equals treats a null code as a mismatch
                                            // instead of throwing.
                                            boolean hasSuccess = (httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(),"200"));
                                            if(hasSuccess){
                                                // Only after a successful upload is the same list
                                                // passed back to saveAlivenessLogs; its effect on
                                                // stored entries depends on CommDbSource.
                                                db.saveAlivenessLogs(alivenessLogEntities);
                                            }
                                            return hasSuccess;
                                        }
                                    });
                        }else{
                            return Observable.empty();
                        }

                    }
                });
    }

    @Override
    public Observable<MegLivesRespEntity> verifyMegLive(String megLiveHost, byte[] imageRef, byte[] delta, String data) {
        return HttpRepository.getInstance().megLiveVerify(megLiveHost, imageRef, delta, data);
    }

    @Override
    public Observable<TencentFaceVerifyRespEntity> verifyTencentFace(String tencentFaceVersion, String tencentFaceAppId, String tencentFaceBizToken, String verifyTimes, String verifyReason) {
        // verifyTimes "1" forwards verifyReason; any other value, including null, sends "". The
        // fourth argument is always the literal "4".
        String actualVerifyReason = "1".equals(verifyTimes)? verifyReason: "";
        return HttpRepository.getInstance().tencentFaceVerify(tencentFaceVersion, tencentFaceAppId, tencentFaceBizToken, "4", actualVerifyReason);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(String photoType, String photoBackType, byte[] photoBytes) {
        return HttpRepository.getInstance().uploadReplaceCardPhoto(photoType, photoBackType, photoBytes);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }
}
