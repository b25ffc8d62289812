/*
 * Data layer for the third replacement-card step: uploads identity photos by slot, records an
 * identity-card read in the local CommDbSource and pushes the stored read logs to the server, and
 * verifies identity-card details. attach must run first because it creates the database source
 * that getPhotoFilePath and uploadIdCardInfo use; the other calls go straight to the
 * HttpRepository singleton.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.contract.ReplaceCardStepThreeContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyIDCardRespEntity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 替换sim步骤3的数据层实现
 */
public class ReplaceCardStepThreeRepository implements ReplaceCardStepThreeContract.Model {

    /**
     * Set only by attach and null until then.
     */
    private CommDbSource dbSource;

    @Override
    public void attach(Context context) {
        dbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(String orderNo, int index, Bitmap bitmap) {
        // Slot index 0 to 3 maps to type "1" to "4", and any other index, negative ones included,
        // keeps "0"; for example index 2 uploads with type "3".
        String type = "0";
        switch (index) {
            case 0:
                type = "1";
                break;
            case 1:
                type = "2";
                break;
            case 2:
                type = "3";
                break;
            case 3:
                type = "4";
                break;
            default:
                break;
        }
        return HttpRepository.getInstance().uploadReplaceCardPhoto(orderNo, type, bitmap);
    }

    @Override
    public String getPhotoFilePath() {
        // Needs attach to have run, otherwise dbSource is still null here.
        return dbSource.getRegName();
    }

    @Override
    public Subscription uploadIdCardInfo(String userName, String identityCard, String identityCardAddress, String period) {
        // Builds and starts the pipeline at once: the read log is written on an io thread, then
        // the stored logs are uploaded, and since every callback is empty the returned
        // Subscription only lets the caller cancel it.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // With no connected reader nothing is saved and null is emitted, which the flatMap
                // below turns into an empty stream.
                if (DeviceManager.getInstance().isConnected()) {
                    String status = "0";
                    String address = "";
                    DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
                    if (entity != null) {
                        // Device status 1 gives log status "1" and status 2 gives "3"; any other
                        // status, or a missing device entity, leaves "0" and an empty address.
                        int channel = DeviceManager.getInstance().getStatus();
                        if (channel == 1) {
                            status = "1";
                            address = entity.getAddress();
                        } else if (channel == 2) {
                            status = "3";
                            address = entity.getAddress();
                        }
                    }
                    // The current time in milliseconds, as a decimal string, is the first
                    // constructor argument, followed by status, address, the card details and the
                    // fixed value "5".
                    ReaderReadLogEntity readLog = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis()),
                            status, address,
                            userName, identityCard, "", "5", identityCardAddress, period);
                    // After a successful save the whole list from getReaderReadLogs is emitted,
                    // not only the new entry; a failed save emits null.
                    if (dbSource.saveReaderReadLog(readLog)) {
                        subscriber.onNext(dbSource.getReaderReadLogs());
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
                // onCompleted runs on every path, so this source ends after exactly one item.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> list) {
                        // A null or empty list completes without any network call.
                        if (list == null || list.isEmpty()) {
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadReaderReadLogs(list).map(new Func1<HttpRespEntity, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity httpRespEntity) {
                                // Only a non-null response with code "200" counts as success; then
                                // the uploaded list is written back through saveReaderReadLogs and
                                // true is emitted, otherwise false.
                                if (httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200")) {
                                    dbSource.saveReaderReadLogs(list);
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
    public Observable<VerifyIDCardRespEntity> verifyIdCard(String userName, String identityCard, String identityCardAddress, String period, String orderNo, String signFlag) {
        return HttpRepository.getInstance().verifyIdCard(userName, identityCard, identityCardAddress, period, orderNo, signFlag);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhotoData(String orderNo, byte[] data) {
        // Sends raw bytes for the order without the slot type that uploadPhoto computes.
        return HttpRepository.getInstance().uploadReplaceCardPhotoData(orderNo,data);
    }

}
