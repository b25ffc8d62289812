/*
 * Collects the data for a merchant sign-up submission and sends it. Identity-card events fill in
 * the holder's name, number, address and period, and they trigger an upload of the card photo.
 * uploadPhoto stores the image name returned for each photo slot, and submitSignUpData copies all
 * of these into the request and marks the local user signed on success. State lives in instance
 * fields, so setCompanyName must supply the order number before the uploads that send it, and card
 * events and photo uploads must finish before submitSignUpData reads their results. bindDevice
 * separately logs a reader read and uploads the stored logs.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.contract.SignUpCompanyUploadDataContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 商户登录上传资料页面数据层实现
 */
public class SignUpCompanyUploadDataRepository implements SignUpCompanyUploadDataContract.Model {

    /**
     * Stays null if CommDbSource.getInstance throws IllegalArgumentException in attach;
     * submitSignUpData and getLicensePhotoPath check for null.
     */
    private CommDbSource dbSource;
    /**
     * These four are filled, trimmed, from the last IdentityCardZ event by handleEvent and are
     * null until one arrives.
     */
    private String userName;
    private String identityCard;
    private String address;
    private String period;

    // 身份证正面照
    private String identifyPhotoFront;
    // 身份证反面照
    private String identifyPhotoReverse;
    // 手持身份证照
    private String identifyPhotoHand;
    /**
     * Image name from an upload with index 3 or any other index outside 0 to 2.
     */
    private String imgNo4;
    // 头像照
    private String identifyPhotoHead;
    /**
     * Set only through setCompanyName and sent with every photo upload.
     */
    private String orderNo;

    @Override
    public void attach(Context context) {
        try {
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void handleEvent(Object event) {
        // Events of any other type leave the card fields unchanged and pass a null avatar, so
        // nothing is uploaded.
        byte[] avatar = null;
        if (event instanceof IdentityCardZ) {
            IdentityCardZ result = (IdentityCardZ) event;
            // name, cardNo, address and period must all be non-null, since trim() is called on
            // each.
            userName = result.name.trim();
            identityCard = result.cardNo.trim();
            address = result.address.trim();
            avatar = result.avatar;
            period = result.period.trim();
        }
        uploadHeadPhoto(avatar);
    }

    private void uploadHeadPhoto(byte[] data) {
        if (data == null) {
            return;
        }
        // An empty serial is sent when no device entity is known.
        String sn = "";
        DeviceEntity device = DeviceManager.getInstance().getDeviceEntity();
        if (device != null) {
            sn = device.getSerial();
        }
        // Uploads with the fixed type "5" and the current orderNo; a non-null response's image
        // name becomes identifyPhotoHead, and errors are ignored, so the field keeps its old
        // value.
        HttpRepository.getInstance()
                .uploadSignUpPhotoData("5",data,sn,orderNo)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null) {
                            identifyPhotoHead = uploadPhotoRespEntity.getImgName();
                        }
                    }
                });
    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<Boolean> uploadPhoto(final int index, Bitmap bitmap) {
        // Index 0, 1 and 2 map to type "1", "2" and "3", and every other index, e.g. 7 or -1, maps
        // to "4"; the same index picks the field that receives the image name below.
        String type = "1";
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
            default:
                type = "4";
                break;
        }
        String sn = "";
        DeviceEntity device = DeviceManager.getInstance().getDeviceEntity();
        if (device != null) {
            sn = device.getSerial();
        }
        return HttpRepository
                .getInstance()
                .uploadSignUpPhoto(type,bitmap,sn,orderNo)
                .map(new Func1<UploadPhotoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        // A null response emits false and changes no field; otherwise the slot's
                        // field is overwritten, so a repeated upload for a slot keeps only the
                        // latest name.
                        if (uploadPhotoRespEntity != null) {
                            switch (index) {
                                case 0:
                                    identifyPhotoFront = uploadPhotoRespEntity.getImgName();
                                    break;
                                case 1:
                                    identifyPhotoReverse = uploadPhotoRespEntity.getImgName();
                                    break;
                                case 2:
                                    identifyPhotoHand = uploadPhotoRespEntity.getImgName();
                                    break;
                                default:
                                    imgNo4 = uploadPhotoRespEntity.getImgName();
                                    break;
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public Observable<Boolean> submitSignUpData(SignUpUploadDataReqEntity entity) {
        // Overwrites the caller's card and photo fields with what this repository has collected,
        // including nulls for steps that never completed.
        entity.setIdentityCard(identityCard);
        entity.setIdentityCardName(userName);
        entity.setUserName(userName);
        entity.setIdentityCardAddress(address);
        entity.setImgNo5("");
        entity.setPeriod(period);
        entity.setImgNo4(imgNo4);
        entity.setIdentifyPhotoHead(identifyPhotoHead);
        entity.setIdentifyPhotoFront(identifyPhotoFront);
        entity.setIdentifyPhotoReverse(identifyPhotoReverse);
        entity.setIdentifyPhotoHand(identifyPhotoHand);
        return HttpRepository.getInstance().submitSignUpData(entity).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {
                // Success needs a non-null response whose code equals "200".
                boolean success = httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(),"200");
                // On success the current local user gets sign "1" and is saved, provided a
                // database source and a current user exist.
                if (success && dbSource != null) {
                    UserEntity userEntity = dbSource.getCurrentUser();
                    if (userEntity != null) {
                        userEntity.setSign("1");
                        dbSource.updateUser(userEntity);
                    }
                }
                return success;
            }
        });
    }

    @Override
    public File getFrontPhotoFile() {
        // The three camera-file getters share the external DCIM/Camera directory and differ only
        // in file name; none of them creates the directory or the file.
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "sign__holding.jpg");
    }

    @Override
    public File getBackPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "sign_back.jpg");
    }

    @Override
    public File getHoldPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "sign_positive.jpg");
    }

    @Override
    public File getLicensePhotoFile() {
        // Unlike the other three, this file is in the app's cache directory.
        return new File(App.instance.getCacheDir(),"sign_signature.jpg");
    }

    @Override
    public String getFrontPhotoPath() {
        // Returns the card holder name set by handleEvent, or null before any card event.
        return userName;
    }

    @Override
    public String getBackPhotoPath() {
        // Returns the card address set by handleEvent.
        return address;
    }

    @Override
    public String getHoldPhotoPath() {
        // Returns the card number set by handleEvent.
        return identityCard;
    }

    @Override
    public String getLicensePhotoPath() {
        // Null when attach got no database source, otherwise the registered name.
        return dbSource == null ? null : dbSource.getRegName();
    }

    @Override
    public boolean isBackPhotoUploaded() {
        // True once an upload with an index outside 0 to 2 has stored an image name.
        return !TextUtils.isEmpty(imgNo4);
    }

    @Override
    public boolean isHoldPhotoUploaded() {
        // True only when slots 0, 1 and 2 and the extra slot all hold a non-empty image name; the
        // head photo from the card event is not checked.
        return !TextUtils.isEmpty(identifyPhotoFront) &&
                !TextUtils.isEmpty(identifyPhotoReverse) &&
                !TextUtils.isEmpty(identifyPhotoHand) &&
                !TextUtils.isEmpty(imgNo4);
    }

    @Override
    public Subscription bindDevice(String deviceAddress, String serialNo) {
        // Same save-then-upload pipeline as uploadIdCardInfo in ReplaceCardStepThreeRepository,
        // started at once on an io thread with empty callbacks, so the returned Subscription
        // serves only to cancel it.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                if (DeviceManager.getInstance().isConnected()) {
                    String status = "0";
                    String address = "";
                    DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
                    if (entity != null) {
                        // Device status 1 gives log status "1" and status 2 gives "3"; otherwise
                        // "0" with an empty address.
                        int channel = DeviceManager.getInstance().getStatus();
                        if (channel == 1) {
                            status = "1";
                            address = entity.getAddress();
                        } else if (channel == 2) {
                            status = "3";
                            address = entity.getAddress();
                        }
                    }
                    // Arguments are the time in milliseconds, status, reader address, the passed
                    // device address and serial, null, the fixed value "2", the card number from
                    // the last card event, and an empty string.
                    ReaderReadLogEntity readLog = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis()),
                            status, address,
                            deviceAddress, serialNo, null, "2", identityCard, "");
                    // dbSource is used here without a null check, so attach must have obtained
                    // one.
                    if (dbSource.saveReaderReadLog(readLog)) {
                        subscriber.onNext(dbSource.getReaderReadLogs());
                    } else {
                        subscriber.onNext(null);
                    }
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> list) {
                        // With nothing saved or no stored logs, this completes without a network
                        // call.
                        if (list == null || list.isEmpty()) {
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadReaderReadLogs(list).map(new Func1<HttpRespEntity, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity httpRespEntity) {
                                // Only code "200" writes the uploaded list back and yields true.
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
    public String getCompanyName() {
        // Returns the period field filled by handleEvent; setCompanyName does not change it.
        return period;
    }

    @Override
    public void setCompanyName(String orderNo) {
        // Stores the value as orderNo, which every later photo upload sends.
        this.orderNo = orderNo;
    }
}
