/*
 * Holds one card-opening order's state and runs its server, device and local-database steps.
 * Order, ID-card and image fields are filled from the launching Intent's parcelable entity or from
 * a card reader's data object. The upload, verify and submit methods then read those fields and,
 * when their Observables are subscribed, write back server results such as image names, similarity
 * and order status. Later calls depend on fields that earlier steps set, for example verifyFace
 * and uploadData read the verifyToken that uploadAvatar stores. The two log methods subscribe at
 * once, save locally and then upload, ignoring the outcome.
 */
package com.solronix.open.sales.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.livenesslib.util.ConUtil;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Exposes its fields publicly and through getters, so the presenter and other code can read or
 * overwrite them directly between steps.
 */
public class OpenYMCardRepository extends AbsWebRepository implements OpenYMCardContract.Model {

    /**
     * Both come from Intent extras in initFromIntent and stay null when the extras are absent.
     */
    public String fromUrl;
    public String fromTag;

    /**
     * Order key passed to nearly every HTTP call here; it stays null if the Intent carried no
     * entity, and those calls are then sent with a null id.
     */
    public String sysOrderId;
    /**
     * 活体是否过审
     */
    public String livingCheck;
    /**
     * 是否显示立即签收
     */
    public String isShowAccept;
    /**
     * 是否显示签字
     */
    public String isShowSign;
    /**
     * 订单状态码
     */
    public String orderStatusCode;
    public String createTime;
    public String phoneNumber;
    public String cityName;
    public String idCardName;
    public String idCardNo;
    public String idCardAddress;
    public String period;
    /**
     * Set only by fillFromCardData, so it stays null until a card has been read.
     */
    public String cardType;//1 身份证 6 其他

    /**
     * These two are filled only for a type "J" card read through IdentityCardZ and are sent
     * unchanged by uploadData.
     */
    public String passNumber;//港澳通行证通行证号码
    public String passCardNo;

    /**
     * The image fields hold the image names the server returns after an upload; an empty or null
     * value makes the matching has*Image method return false.
     */
    public String positiveImage;
    public String backImage;
    public String holdImage;
    public String handImage;
    public String livingImage;
    /**
     * Filled by uploadAvatar with the name the server gives the uploaded avatar; verifyFace sends
     * it only when livingCheck is "1".
     */
    public String verifyToken;
    /**
     * Written by fillFromEntity, verifyMegLiveness and setSimilarityFromText, and compared against
     * limitSimilarity by isAboveThreshold.
     */
    public float similarity;//相似度必须大于测试阈值
    public int limitSimilarity;//需要达到的相似度限制

    /**
     * 产品包名称
     */
    public String packageTitle;
    /**
     * 审核或者付款标识
     */
    public String auditOrPay;
    /**
     * 卡产品所属商家
     */
    public String belongType;

    /**
     * 号码等级，1为特级
     */
    public String numberLevel;

    /**
     * 商品类别
     */
    public String privilegeType;

    /**
     * Raw face photo from the ID card reader, consumed by verifyMegLiveness, uploadAvatar and
     * getAvatarBase64; it stays null until a card is read.
     */
    public byte[] avatarBytes;

    /**
     * Reads the extras and delegates to fillFromEntity, so a missing entity extra leaves every
     * order field untouched.
     */
    @Override
    public void initFromIntent(Intent intent) {
        this.fromUrl = intent.getStringExtra("extra_key_url");
        this.fromTag = intent.getStringExtra("extra_from_tag");
        WebOpenCardDataEntity webOpenCardEntity = intent.getParcelableExtra("extra_key_entity");
        fillFromEntity(webOpenCardEntity);
    }

    /**
     * Copies the entity's fields straight across; the two similarity values arrive as strings and
     * are parsed here.
     */
    @Override
    public void fillFromEntity(WebOpenCardDataEntity webOpenCardEntity) {
        if (null != webOpenCardEntity) {
            this.sysOrderId = webOpenCardEntity.getSysOrderId();
            this.orderStatusCode = webOpenCardEntity.getOrderStatusCode();
            this.createTime = webOpenCardEntity.getCreateTime();
            this.phoneNumber = webOpenCardEntity.getPhoneNumber();
            this.cityName = webOpenCardEntity.getCityName();
            this.idCardName = webOpenCardEntity.getIdCardName();
            this.idCardNo = webOpenCardEntity.getIdCardNo();
            this.idCardAddress = webOpenCardEntity.getIdCardAddress();
            this.period = webOpenCardEntity.getPeriod();
            this.positiveImage = webOpenCardEntity.getPositiveImage();
            this.backImage = webOpenCardEntity.getBackImage();
            this.holdImage = webOpenCardEntity.getHoldImage();
            this.livingCheck = webOpenCardEntity.getLivingCheck();
            this.packageTitle = webOpenCardEntity.getPackageTitle();
            this.auditOrPay = webOpenCardEntity.getAuditOrPay();
            this.belongType = webOpenCardEntity.getBelongType();
            this.isShowAccept = webOpenCardEntity.getIsShowAccept();
            this.isShowSign = webOpenCardEntity.getIsShowSign();
            // An empty string keeps the previous value, while an unparsable one resets it to 0:
            // "85" gives 85, but "85.5" fails Integer.valueOf and gives 0.
            if (!TextUtils.isEmpty(webOpenCardEntity.getLimitSimilarity())) {
                try {
                    this.limitSimilarity = Integer.valueOf(webOpenCardEntity.getLimitSimilarity());
                } catch (NumberFormatException e) {
                    this.limitSimilarity = 0;
                }
            }
            // Same rule for the float: "87.6" gives 87.6f, "abc" gives 0.
            if (!TextUtils.isEmpty(webOpenCardEntity.getSimilarity())) {
                try {
                    this.similarity = Float.valueOf(webOpenCardEntity.getSimilarity());
                } catch (NumberFormatException e) {
                    this.similarity = 0;
                }
            }
            this.numberLevel = webOpenCardEntity.getNumberLevel();
            this.privilegeType = webOpenCardEntity.getPrivilegeType();
        }
    }

    /**
     * Accepts either reader's result type; any other object returns early and leaves every field
     * unchanged.
     */
    @Override
    public void fillFromCardData(Object cardData) {
        if (cardData instanceof IDCardItem) {
            IDCardItem item = (IDCardItem) cardData;
            this.idCardName = item.partyName;
            this.idCardNo = item.certNumber;
            this.idCardAddress = item.certAddress;
            // Joins the two dates with a dash, for example "20200101" and "20300101" become
            // "20200101-20300101".
            this.period = item.effDate + "-" + item.expDate;
            // The first reader yields a Bitmap, so it is PNG-encoded into bytes to match the byte
            // array the second reader supplies.
            this.avatarBytes = toPngBytes(item.photo);//头像照片Bitmap
        } else if (cardData instanceof IdentityCardZ) {
            IdentityCardZ identityCardZ = (IdentityCardZ) cardData;
            this.idCardName = identityCardZ.name.trim();
            this.idCardNo = identityCardZ.cardNo.trim();
            this.idCardAddress = identityCardZ.address.trim();
            this.period = identityCardZ.period.trim();
            this.avatarBytes = identityCardZ.avatar;
            // A type "J" card sets cardType "6" plus the pass fields and returns early, skipping
            // the shared cardType "1" assignment below.
            if ("J".equals(identityCardZ.idType)) {//港澳
                this.cardType = "6";
                this.passNumber = identityCardZ.PassNu;
                this.passCardNo = identityCardZ.PassCardNo;
                return;
            }
        } else {
            return;
        }
        // Reached by the IDCardItem path and by IdentityCardZ cards whose idType is not "J".
        this.cardType = "1";
    }

    @Override
    public String getFromUrl() {
        return fromUrl;
    }

    @Override
    public String getFromTag() {
        return this.fromTag;
    }

    @Override
    public String getSysOrderId() {
        return sysOrderId;
    }

    @Override
    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public String getIdCardName() {
        return idCardName;
    }

    @Override
    public String getIdCardNo() {
        return idCardNo;
    }

    @Override
    public String getIdCardAddress() {
        return idCardAddress;
    }

    @Override
    public String getAuditOrPay() {
        return auditOrPay;
    }

    @Override
    public boolean hasHoldImage() {
        return !TextUtils.isEmpty(holdImage);
    }

    @Override
    public boolean hasPositiveImage() {
        return !TextUtils.isEmpty(positiveImage);
    }

    @Override
    public boolean hasBackImage() {
        return !TextUtils.isEmpty(backImage);
    }

    @Override
    public boolean hasLivingImage() {
        return !TextUtils.isEmpty(livingImage);
    }

    @Override
    public Observable<Bitmap> loadImage(String imgUrl) {
        return HttpRepository.getInstance().loadImage(imgUrl);
    }

    @Override
    public void setOrderStatusCode(String status) {
        this.orderStatusCode = status;
    }

    /**
     * Sends the card name, card avatar bytes, the IR bytes and the best image URL; when the
     * response has a result_ref1, its confidence replaces similarity, which isAboveThreshold and
     * uploadData then use.
     */
    @Override
    public Observable<MegLivesRespEntity> verifyMegLiveness(byte[] idCardIrBytes, String bestImageUrl) {
        return HttpRepository.getInstance().megLivesVerifyByImage(idCardName, avatarBytes, idCardIrBytes, bestImageUrl)
                .map(new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
                    @Override
                    public MegLivesRespEntity call(MegLivesRespEntity megLivesRespEntity) {
                        if (null != megLivesRespEntity && null != megLivesRespEntity.getResult_ref1()) {
                            similarity = megLivesRespEntity.getResult_ref1().getConfidence();
                        }
                        return megLivesRespEntity;
                    }
                });
    }

    /**
     * Clears livingImage before the upload so hasLivingImage reports false until a response
     * supplies the new name; "5" is the same photo type uploadImage uses for index 4.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadLivingImageFile(String livingImgPath) {
        livingImage = null;
        return HttpRepository.getInstance().uploadPhotoFile(sysOrderId, "5", livingImgPath)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (null != uploadPhotoRespEntity) {
                            livingImage = uploadPhotoRespEntity.getImgName();
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    /**
     * Emits true only for a non-null response whose code is exactly "200"; any other code or a
     * null response gives false.
     */
    @Override
    public Observable<Boolean> verifyOrder() {
        return HttpRepository.getInstance().validateOrder(sysOrderId)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        return (null != httpRespEntity && TextUtils.equals(httpRespEntity.getCode(), "200"));
                    }
                });
    }

    /**
     * Subscribes immediately and returns the Subscription; results and errors are swallowed by the
     * empty subscriber, so callers learn nothing about success.
     */
    @Override
    public Subscription saveReaderLog(final String imei, final String idCard) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // With no connected reader it emits null, which the flatMap below turns into an
                // empty stream, so nothing is saved or uploaded.
                if (!DeviceManager.getInstance().isConnected()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                final DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
                String sn = "";
                String deviceType = "0";
                if (null != deviceEntity) {
                    // Status 1 gives device type "1" and status 2 gives "3", both with the device
                    // address as serial; any other status keeps "0" and an empty serial.
                    int deviceTypeInt = DeviceManager.getInstance().getStatus();
                    if (deviceTypeInt == 1) {
                        sn = deviceEntity.getAddress();
                        deviceType = "1";
                    } else if (deviceTypeInt == 2) {
                        sn = deviceEntity.getAddress();
                        deviceType = "3";
                    }
                }
                final ReaderReadLogEntity readerReadLogEntity = new ReaderReadLogEntity(
                    String.valueOf(System.currentTimeMillis()),
                    deviceType,
                    sn,
                    imei,
                    idCard,
                    getSysOrderId(),
                    "1",
                    getIdCardNo(),
                    getPhoneNumber());
                // After saving the new entry, every log dbSource returns is emitted, so earlier
                // entries are uploaded again along with this one.
                if (dbSource.saveReaderReadLog(readerReadLogEntity)) {
                    subscriber.onNext(dbSource.getReaderReadLogs());
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(final List<ReaderReadLogEntity> readerReadLogEntities) {
                    // A null list (save failed or no reader) or an empty list skips the network
                    // call entirely.
                    if (null == readerReadLogEntities || readerReadLogEntities.isEmpty()) {
                        return Observable.empty();
                    }
                    return HttpRepository.getInstance().uploadReaderReadLogs(readerReadLogEntities)
                        .map(new Func1<HttpRespEntity, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity httpRespEntity) {
                                // Only a "200" response hands the uploaded list back to
                                // dbSource.saveReaderReadLogs; other responses leave the stored
                                // logs as they were.
                                if (null != httpRespEntity && TextUtils.equals(httpRespEntity.getCode(), "200")) {
                                    dbSource.saveReaderReadLogs(readerReadLogEntities);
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

    /**
     * The MAC sent is the current device entity's address, read even when the reader is not
     * connected, and empty when there is no device entity.
     */
    @Override
    public Observable<HttpRespEntity> submitOpenCard() {
        String mac = "";
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        if (null != deviceEntity) {
            mac = deviceEntity.getAddress();
        }
        return HttpRepository.getInstance().submitOpenCard(sysOrderId,
            idCardName,
            idCardNo,
            idCardAddress,
            period,
            cardType,
            mac);
    }

    /**
     * Same save-then-upload pattern as saveReaderLog, without the device connection check, so an
     * entry is always built and saved.
     */
    @Override
    public Subscription saveAlivenessLog(final String appId, final String orderNo, final String type) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {
                final AlivenessLogEntity alivenessLogEntity = new AlivenessLogEntity(
                    String.valueOf(System.currentTimeMillis()),
                    "2",
                    "腾讯云",
                    appId,
                    orderNo,
                    type,
                    getSysOrderId(),
                    "1",
                    getIdCardNo(),
                    getPhoneNumber());
                if (dbSource.saveAlivenessLog(alivenessLogEntity)) {
                    subscriber.onNext(dbSource.getAlivenessLogs());
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(final List<AlivenessLogEntity> alivenessLogEntities) {
                    if (null == alivenessLogEntities || alivenessLogEntities.isEmpty()) {
                        return Observable.empty();
                    }
                    return HttpRepository.getInstance().uploadAlivenessLogs(alivenessLogEntities)
                        .map(new Func1<HttpRespEntity, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity httpRespEntity) {
                                if (null != httpRespEntity && TextUtils.equals(httpRespEntity.getCode(), "200")) {
                                    dbSource.saveAlivenessLogs(alivenessLogEntities);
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

    /**
     * The stored verifyToken is sent only when livingCheck is "1"; otherwise an empty token is
     * sent.
     */
    @Override
    public Observable<TencentFaceVerifyRespEntity> verifyFace() {
        String token = "";
        if ("1".equals(livingCheck)) {
            token = verifyToken;
        }
        return HttpRepository.getInstance().tencentFaceVerify(idCardName,
            idCardNo,
            sysOrderId,
            "1",
            token);
    }

    /**
     * The device label combines a string resource chosen by reader status with the device address,
     * and the serial comes from the device entity; both stay empty when no reader is connected.
     */
    @Override
    public Observable<UploadDataRespEntity> uploadData() {
        String deviceType = "";
        String deviceSn = "";
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (null != deviceEntity) {
                int deviceTypeInt = DeviceManager.getInstance().getStatus();
                if (deviceTypeInt == 1) {
                    deviceType = App.instance.getString(R.string.SunRise) + " " + deviceEntity.getAddress();
                } else if (deviceTypeInt == 2) {
                    deviceType = App.instance.getString(R.string.GHC) + " " + deviceEntity.getAddress();
                }
                deviceSn = deviceEntity.getSerial();
            }
        }
        return HttpRepository.getInstance().uploadOpenCardData(sysOrderId,
            phoneNumber,
            idCardName,
            idCardNo,
            idCardAddress,
            positiveImage,
            backImage,
            holdImage,
            handImage,
            verifyToken,
            deviceType,
            deviceSn,
            period,
            livingImage,
            String.valueOf(Math.round(similarity)),
            "腾讯云",
            cardType,
            passNumber,
            passCardNo
        ).map(new Func1<UploadDataRespEntity, UploadDataRespEntity>() {
            @Override
            public UploadDataRespEntity call(UploadDataRespEntity uploadDataRespEntity) {

                // The flags are checked in a fixed order and only the first one not equal to "1"
                // clears its image field; the order status becomes "1003" only when all four are
                // "1".
                if (null != uploadDataRespEntity) {
                    if (!TextUtils.equals("1", uploadDataRespEntity.getBackImageFlag())) {
                        backImage = null;
                    } else if (!TextUtils.equals("1", uploadDataRespEntity.getHandImageFlag())) {
                        holdImage = null;
                    } else if (!TextUtils.equals("1", uploadDataRespEntity.getImageFlag())) {
                        positiveImage = null;
                    } else if (!TextUtils.equals("1", uploadDataRespEntity.getLivingIdentificationImageFlag())) {
                        livingImage = null;
                    } else {
                        setOrderStatusCode("1003");
                    }
                }

                return uploadDataRespEntity;
            }
        });
    }

    /**
     * Polls the audit result after a 10 second delay and then every 2 seconds, on RxJava's default
     * computation scheduler.
     */
    @Override
    public Observable<AheadAuditRespEntity> queryAheadAudit() {
        return Observable.interval(10, 2, TimeUnit.SECONDS)
            .flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
                @Override
                public Observable<AheadAuditRespEntity> call(Long aLong) {
                    return HttpRepository.getInstance().queryAheadAudit(getSysOrderId());
                }
            })
            .takeUntil(new Func1<AheadAuditRespEntity, Boolean>() {
                @Override
                public Boolean call(AheadAuditRespEntity aheadAuditRespEntity) {
                    return !"0".equals(aheadAuditRespEntity.getFlag());
                }
            });
    }

    /**
     * Byte-array form of uploadLivingImageFile, with the same clearing of livingImage before the
     * upload and the same update from the response.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadLivingImage(byte[] photo) {
        livingImage = null;
        return HttpRepository.getInstance().uploadPhotoBytes(sysOrderId, "5", photo)
            .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                @Override
                public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                    if (null != uploadPhotoRespEntity) {
                        livingImage = uploadPhotoRespEntity.getImgName();
                    }
                    return uploadPhotoRespEntity;
                }
            });
    }

    @Override
    public Observable<HttpRespEntity> submitSign() {
        return HttpRepository.getInstance().submitSign(sysOrderId);
    }

    @Override
    public Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder() {
        return HttpRepository.getInstance().getUnicomAcceptOrder(sysOrderId);
    }

    /**
     * Index 0 to 4 maps to photo type "1" to "5" and clears the matching field first; any other
     * index sends type "0" and no field is cleared or set.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadImage(final int index, Bitmap bitmap) {
        String photoType = "0";
        if (index == 0) {
            photoType = "1";
            this.positiveImage = null;
        } else if (index == 1) {
            photoType = "2";
            this.backImage = null;
        } else if (index == 2) {
            photoType = "3";
            this.holdImage = null;
        } else if (index == 3) {
            photoType = "4";
            this.handImage = null;
        } else if (index == 4) {
            photoType = "5";
            this.livingImage = null;
        }
        // The response's image name is written back to the same field chosen by index, so a null
        // response leaves that field null.
        return HttpRepository.getInstance().uploadPhoto(sysOrderId, photoType, bitmap)
            .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                @Override
                public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                    if (null != uploadPhotoRespEntity) {
                        if (index == 0) {
                            positiveImage = uploadPhotoRespEntity.getImgName();
                        } else if (index == 1) {
                            backImage = uploadPhotoRespEntity.getImgName();
                        } else if (index == 2) {
                            holdImage = uploadPhotoRespEntity.getImgName();
                        } else if (index == 3) {
                            handImage = uploadPhotoRespEntity.getImgName();
                        } else if (index == 4) {
                            livingImage = uploadPhotoRespEntity.getImgName();
                        }
                    }
                    return uploadPhotoRespEntity;
                }
            });
    }

    /**
     * Uses float string conversion, so 87.5f gives "87.5%" and 90f gives "90.0%".
     */
    @Override
    public String getSimilarityText() {
        return String.valueOf(similarity) + "%";
    }

    /**
     * Strictly greater: with a limit of 80, a similarity of 80.0 fails and 80.1 passes.
     */
    @Override
    public boolean isAboveThreshold() {
        return similarity > limitSimilarity;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * Sets empty strings rather than null; livingImage, handImage, avatarBytes, cardType and the
     * pass fields are kept.
     */
    @Override
    public void clearCardInfo() {
        this.idCardName = "";
        this.idCardNo = "";
        this.idCardAddress = "";
        this.period = "";
        this.positiveImage = "";
        this.backImage = "";
        this.holdImage = "";
    }

    /**
     * Fire-and-forget upload of avatarBytes; on a non-null response the returned image name
     * becomes verifyToken, errors are ignored, and the caller cannot tell when it has finished.
     */
    @Override
    public void uploadAvatar() {
        HttpRepository.getInstance().uploadAvatar(this.sysOrderId, avatarBytes)
            .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                    if (null != uploadPhotoRespEntity) {
                        verifyToken = uploadPhotoRespEntity.getImgName();
                    }
                }
            });
    }

    /**
     * Checks only name, number and address; period, cardType and the avatar are not required.
     */
    @Override
    public boolean isIdCardComplete() {
        return !TextUtils.isEmpty(idCardName) && !TextUtils.isEmpty(idCardNo) && !TextUtils.isEmpty(idCardAddress);
    }

    /**
     * The network fetch runs before the cached-license check so the check can see a newly fetched
     * license; the work runs on the io scheduler and the result is delivered on the main thread.
     */
    @Override
    public Observable<Boolean> checkLivenessLicense() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Manager manager = new Manager(App.instance);
                LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(App.instance);
                manager.registerLicenseManager(livenessLicenseManager);
                manager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));
                if (!subscriber.isUnsubscribed()) {
                    // Emits true when the cached-license check returns a positive value, and
                    // nothing when the subscriber has already unsubscribed.
                    subscriber.onNext(livenessLicenseManager.checkCachedLicense() > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getAvatarBase64() {
        return Base64.encode(avatarBytes);
    }

    /**
     * Maps the current user's status "0" to "3" onto the same byte value, with any other status,
     * or a null dbSource, giving 0; the work runs on io and the result is delivered on the main
     * thread.
     */
    @Override
    public Observable<Byte> queryUserDeviceType() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                byte type = 0;
                if (dbSource != null) {
                    final UserEntity userEntity = dbSource.getCurrentUser();
                    if (TextUtils.equals("0", userEntity.getStatus())) {
                        type = 0;
                    } else if (TextUtils.equals("1", userEntity.getStatus())) {
                        type = 1;
                    } else if (TextUtils.equals("2", userEntity.getStatus())) {
                        type = 2;
                    } else if (TextUtils.equals("3", userEntity.getStatus())) {
                        type = 3;
                    } else {
                        type = 0;
                    }
                    if (type != 2) {
                        if (dbSource != null) {
                            dbSource.isUserLoggedIn();
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(type);
                        subscriber.onCompleted();
                    }
                } else {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(type);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the top-level label only for numberLevel "1", and an empty string for every other
     * value including null.
     */
    @Override
    public String getLevelName() {
        if(TextUtils.equals(numberLevel,"1")){
            return "特级";
        }else
            return "";
    }

    /**
     * Falls back to an empty string when no dbSource is set.
     */
    @Override
    public String getDbName() {
        return dbSource != null ? dbSource.getRegName() : "";
    }

    /**
     * Stores the parsed value minus 10, so "92.5" becomes 82.5; Float.parseFloat throws for null
     * or non-numeric text.
     */
    @Override
    public void setSimilarityFromText(String similarityText) {
        this.similarity = Float.parseFloat(similarityText) - 10;
    }

    @Override
    public String getPackageTitle() {
        return packageTitle;
    }

    @Override
    public String getBelongType() {
        return belongType;
    }

    @Override
    public String getIsShowAccept() {
        return this.isShowAccept;
    }

    @Override
    public String getIsShowSign() {
        return this.isShowSign;
    }

    @Override
    public String getPrivilegeType() {
        return this.privilegeType;
    }

    @Override
    public String getLivingCheck() {
        return this.livingCheck;
    }

    @Override
    public String getCardType() {
        return this.cardType;
    }

}
