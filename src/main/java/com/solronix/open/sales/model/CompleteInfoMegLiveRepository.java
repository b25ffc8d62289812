/*
 * Wraps the backend calls for a MegLive liveness flow: submitting a result, querying a
 * verification, uploading the live image, and logging one liveness attempt. submitMegLive reads
 * the context field inside its response mapping, so attach must run before that response arrives.
 * verifyMegLive uses the context passed to it instead. It saves a new log entry locally, reads
 * back the stored logs, and uploads them. It then emits whether the upload succeeded.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.CompleteInfoMegLiveContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompleteInfoMegLiveRepository implements CompleteInfoMegLiveContract.Model {

    /**
     * Set by attach and cleared by destroy. Only the submitMegLive mapping reads it, to reach the
     * "user" preferences.
     */
    private Context context;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public Observable<HttpRespEntity> submitMegLive(String bizNo,String token, String status,String idcard,String name,String bestImage) {
        return HttpRepository.getInstance().submitMegLive(bizNo,token,status,idcard,name,bestImage)
                .map(new Func1<HttpRespEntity, HttpRespEntity>() {
                    @Override
                    public HttpRespEntity call(HttpRespEntity resp) {
                        // Only a non-null response with status "1" records sta=1 in the "user"
                        // preferences. commit writes synchronously on the thread that delivers the
                        // response. Every response, including null, is passed through unchanged.
                        if(resp!=null && "1".equals(status)){
                            context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("sta", 1).commit();
                        }
                        return resp;
                    }
                });
    }

    @Override
    public Observable<TencentFaceVerifyRespEntity> queryMegLive(String megliveId,String token,String bestImage) {
        // Passes an empty string and the fixed value "5" as the third and fourth arguments of the
        // verify call.
        return HttpRepository.getInstance().tencentFaceVerify(megliveId,token, "", "5",bestImage);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadLiveImage(byte[] photoByteArray) {
        // Uses the fixed photo name "14" with empty serial and address.
        // CompleteInfoRepository.uploadPhotoBytes fills these from the current device instead.
        return HttpRepository.getInstance().uploadPhoto("14", photoByteArray, "","");
    }

    @Override
    public Observable<Boolean> verifyMegLive(Context mContext,String idcard,String terminalName,String terminalAddress,String name) {
        // Built from the context argument, not the attached field, so this method works without
        // attach.
        final CommDbSource dbSource = CommDbSource.getInstance(mContext);
        return Observable
                .unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {
                        // Each subscription creates one new entry whose first field is the current
                        // time in milliseconds, so re-subscribing logs the attempt again.
                        AlivenessLogEntity alivenessLogEntity=new AlivenessLogEntity(String.valueOf(System.currentTimeMillis()),"2","腾讯云",terminalName,
                                terminalAddress,name,"","21",idcard,"");
                        boolean save = dbSource.saveAlivenessLog(alivenessLogEntity);
                        // A failed save emits null, which the flatMap below turns into an empty
                        // completion with no upload.
                        if(save){
                            List<AlivenessLogEntity> alivenessLogEntityList = dbSource.getAlivenessLogs();
                            subscriber.onNext(alivenessLogEntityList);
                        } else {
                            subscriber.onNext(null);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<AlivenessLogEntity> alivenessLogEntities) {
                        // A null or empty list gives an empty Observable, so the subscriber gets
                        // onCompleted and never receives a Boolean.
                        if(alivenessLogEntities == null || alivenessLogEntities.isEmpty()){
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadAlivenessLogs(alivenessLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean isSuccess = false;
                                        // Only code "200" counts as success, and only then is the
                                        // uploaded list handed back to saveAlivenessLogs. Any
                                        // other code or a null response emits false and leaves the
                                        // database untouched.
                                        if(httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(),"200")){
                                            isSuccess = true;
                                            dbSource.saveAlivenessLogs(alivenessLogEntities);
                                        }
                                        return isSuccess;
                                    }
                                });
                    }
                });
    }

    @Override
    public void destroy() {
        context = null;
    }
}
