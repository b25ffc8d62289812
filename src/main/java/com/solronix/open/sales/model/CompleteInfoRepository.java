/*
 * Backs the merchant-info completion screen in five ways. It polls the audit result and submits
 * the info. It uploads photos tagged with the current device's serial and address. It records one
 * card-reader read locally and uploads the stored read logs. It stores a verified flag in
 * preferences. getCompleteInfoId, checkInfo and observeInfo all read the context field, so attach
 * must be called first. destroy does not clear it.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.CompleteInfoContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.req.CompleteMerchantInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.CompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetCompleteInfoAuditResultEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompleteInfoRepository implements CompleteInfoContract.Model {

    private Context context;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public Observable<GetCompleteInfoAuditResultEntity> queryAuditResult(final String id) {
       // interval emits its first tick after 3 seconds and then every 3 seconds. Each tick starts
       // a fresh query through flatMap, so a slow response can overlap the next request.
       return Observable.interval(3, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<GetCompleteInfoAuditResultEntity>>() {
                    @Override
                    public Observable<GetCompleteInfoAuditResultEntity> call(Long aLong) {
                        return HttpRepository.getInstance().queryAuditResult(id);
                    }
                    // 代理审核结果查询
                }).takeUntil(new Func1<GetCompleteInfoAuditResultEntity, Boolean>() {
                    @Override
                    public Boolean call(GetCompleteInfoAuditResultEntity auditResult) {
                        return !"0".equals(auditResult.getResult());
                    }
                });
    }

    @Override
    public Observable<CompleteMerchantInfoRespEntity> submitMerchantInfo(CompleteMerchantInfoReqEntity reqEntity) {
        return HttpRepository.getInstance().completeMerchantInfo(reqEntity);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhotoBytes(final String photoName, byte[] photoByteArray) {
        // Both stay empty when no device entity is available.
        String address = "";
        String serial = "";
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        if(deviceEntity!=null){
            serial = deviceEntity.getSerial();
            address = deviceEntity.getAddress();
        }
        return HttpRepository.getInstance().uploadPhoto(photoName, photoByteArray,
                serial, address);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getCompleteInfoId() {
        // The id returned is the registered name held by the database source.
        return CommDbSource.getInstance(context).getRegName();
    }

    @Override
    public Observable<Boolean> checkInfo(final String cname,final String idcard,final String phone) {
        final CommDbSource dbSource = CommDbSource.getInstance(context);
        return Observable
                .unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                        // With no connected device, null is emitted, so the flatMap completes
                        // empty and no log is saved.
                        if (!DeviceManager.getInstance().isConnected()) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            return;
                        }
                        // These defaults are kept when there is no device entity or the status is
                        // neither 1 nor 2: status 0, empty serial, port id "0".
                        int status = 0;
                        String serial = "";
                        String idPortId = "0";
                        DeviceManager deviceManager = DeviceManager.getInstance();
                        DeviceEntity deviceEntity = deviceManager.getDeviceEntity();
                        if(deviceEntity != null){
                            status = deviceManager.getStatus();
                            // Status 1 maps to port id "1" and status 2 to "3". Both put the
                            // device address, not getSerial, into the serial slot.
                            if (status == 1) {
                                serial = deviceEntity.getAddress();
                                idPortId = "1";
                            } else if (status == 2){
                                idPortId = "3";
                                serial = deviceEntity.getAddress();
                            }
                        }
                        ReaderReadLogEntity readerReadLogEntity = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis()),idPortId,
                                serial,cname,idcard,"","21",phone,"");
                        // Saving comes first. On success the list read back includes the new entry
                        // along with any other stored logs.
                        boolean isSavelogSuccess =  dbSource.saveReaderReadLog(readerReadLogEntity);
                        if(isSavelogSuccess){
                            List<ReaderReadLogEntity> readerReadLogEntityList = dbSource.getReaderReadLogs();
                            subscriber.onNext(readerReadLogEntityList);
                        } else {
                            subscriber.onNext(null);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> readerReadLogEntities) {
                        // A null or empty list completes without emitting, so callers get no
                        // Boolean for these cases.
                        if(readerReadLogEntities == null || readerReadLogEntities.isEmpty()){
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadReaderReadLogs(readerReadLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean isSuccess = false;
                                        // Only code "200" is success, and only then is the
                                        // uploaded list passed to saveReaderReadLogs. Any other
                                        // outcome emits false.
                                        if(httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(),"200")){
                                            isSuccess = true;
                                            dbSource.saveReaderReadLogs(readerReadLogEntities);
                                        }
                                        return isSuccess;
                                    }
                                });
                    }
                });
    }

    @Override
    public Observable<Boolean> observeInfo() {
        //将用户认证状态存入本地 SharedPreferences
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        boolean isSave = false;
                        // commit returns whether the write succeeded, and that value is the single
                        // emission.
                        isSave = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("sta", 1).commit();
                        subscriber.onNext(isSave);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread());
    }


}
