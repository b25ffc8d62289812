/*
 * Backs the user-transfer screens with network calls through the HttpRepository singleton and with
 * local logging in CommDbSource. attach must run before getIdCardNo or bindDevice, because both
 * read the commDbSource field that attach sets. Most methods pass straight through to
 * HttpRepository and return a cold Observable for the caller to subscribe to. submitTransfer first
 * stamps the request with the current device address, and checkAheadAudit wraps one request in a
 * polling loop. bindDevice subscribes to its own chain: it writes a reader log locally, uploads
 * all stored logs and saves them again on success.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.contract.TransferUserContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TransferUserRepository implements TransferUserContract.Model {
    /**
     * Set by attach and null until then, so the methods that read it need attach to have run
     * first.
     */
    public CommDbSource commDbSource;
    /**
     * Changes the passed request before sending it: devSN becomes the connected device's address,
     * or the empty string when DeviceManager has no device entity.
     */
    @Override
    public Observable<HttpRespEntity> submitTransfer(TransferUserReqEntity transferUserReqEntity) {
        // 设置设备序列号
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        String devSN = "";
        if(deviceEntity!=null){
            devSN = deviceEntity.getAddress();
        }
        transferUserReqEntity.setDevSN(devSN);
        return HttpRepository.getInstance().submitTransfer(transferUserReqEntity);
    }

    /**
     * Polling starts 10 seconds after subscription and repeats every 2 seconds. flatMap lets
     * requests overlap when one takes longer than the interval, and responses are emitted as they
     * arrive. takeUntil emits the response that stops the loop and then completes. A null flag
     * also stops it, because "0".equals(null) is false. Example: ticks at 10 s, 12 s and 14 s
     * whose responses carry "0", "0" and "1" give three items and then completion. An error from
     * any request ends the whole stream.
     */
    @Override
    public Observable<AheadAuditRespEntity> checkAheadAudit(final String batchNo) {
        /*
         * 延迟10秒后每隔两秒轮询一次，直到 flag 不为 "0"
         */
        int maxRetryInterval = 10;
        int retryInterval1  = 2;
        return Observable.interval(maxRetryInterval, retryInterval1, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
            @Override
            public Observable<AheadAuditRespEntity> call(Long aLong) {
                return HttpRepository.getInstance().checkAheadAudit(batchNo);
            }
        }).takeUntil(new Func1<AheadAuditRespEntity, Boolean>() {
            @Override
            public Boolean call(AheadAuditRespEntity aheadAuditRespEntity) {
                return !"0".equals(aheadAuditRespEntity.getFlag());
            }
        });
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(String custName, String idCardNo, Bitmap bitmap) {
        return HttpRepository.getInstance().uploadTransferPhoto(custName, idCardNo, bitmap);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhotoData(String custName, byte[] bitmapEncodeData) {
        return HttpRepository.getInstance().uploadPhotoData(custName, bitmapEncodeData);
    }

    @Override
    public void attach(Context context) {
        commDbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getIdCardNo() {
        return commDbSource.getRegName();
    }

    /**
     * Subscribes at once and returns the Subscription, so the work starts on an io thread as soon
     * as this is called. The caller can only cancel it; emitted results and errors are not passed
     * back.
     */
    @Override
    public Subscription bindDevice(String phoneNo, String deviceNo,String UUID, String idCardValue) {
        return Observable.create(new Observable.OnSubscribe<List<ReaderReadLogEntity>>(){

            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                BluetoothDeviceService bluetoothDeviceService = BluetoothDeviceService.getInstance();
                if(bluetoothDeviceService ==null){
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();

                // bindingType stays "0" with an empty bindingId when there is no device entity or
                // the status is neither 1 nor 2. Status 1 maps to "1" and status 2 maps to "3",
                // both with the device address as the id.
                String bindingType = "0";
                String bindingId = "";
                if(deviceEntity!=null) {
                    int type = DeviceManager.getInstance().getStatus();
                    switch (type) {
                        case 1:
                            bindingType = "1";
                            bindingId = deviceEntity.getAddress();
                            break;
                        case 2:
                            bindingType = "3";
                            bindingId = deviceEntity.getAddress();
                            break;
                        default:
                            break;
                    }
                }

                // Strips every space, so "12 34 56" becomes "123456"; a null idCardValue throws
                // here.
                String idCardNo = idCardValue.replaceAll(" ","");
                // The first argument is the current time in milliseconds as text. The log is saved
                // before any upload is tried, so the local write does not depend on the network.
                ReaderReadLogEntity readerReadLogEntity = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis()),bindingType,bindingId,phoneNo,deviceNo,null,"3",UUID,idCardNo);
                // On a successful save, the full stored log list is passed on for upload, not just
                // the new entry. A failed save emits null, which the next step turns into an empty
                // stream.
                if(commDbSource.saveReaderReadLog(readerReadLogEntity)){
                    subscriber.onNext(commDbSource.getReaderReadLogs());
                }else{
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<ReaderReadLogEntity> readerReadLogEntities) {
                // Null or empty means there is nothing to upload, so the chain completes without
                // any request.
                if(readerReadLogEntities == null || readerReadLogEntities.isEmpty()){
                    return Observable.empty();
                }
                return HttpRepository.getInstance().uploadReaderReadLogs(readerReadLogEntities).map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // Only a non-null response with code "200" counts as success; the uploaded
                        // list is then written back through saveReaderReadLogs.
                        if((httpRespEntity!=null)&&(TextUtils.equals(httpRespEntity.getCode(), "200"))){
                            commDbSource.saveReaderReadLogs(readerReadLogEntities);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }).subscribe(new Subscriber<Boolean>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }

    @Override
    public Observable<TransferUserAheadAuditRespEntity> verifyTransferUser(String activationProductId, String customerName, String mobileNo, String idCardNo, String bankCardNo, String bankName, String validityDate) {
        return HttpRepository.getInstance().verifyTransferUser(activationProductId, customerName,mobileNo, idCardNo, bankCardNo, bankName, validityDate);
    }
}
