/*
 * Holds the state of one supplementary-materials flow and turns each step into an RxJava
 * Observable, storing what each response returns in public fields that later steps read. setData
 * fills the card fields, checkOrder stores the phone and server options, getTransferAudit stores
 * sysOrderId, and the upload methods store server image names. checkPhone then sends all of these
 * in one request and moves to step 2, and getAheadAudit polls until the audit flag is no longer
 * "0". isReady checks the collected fields together with that flag. submitMaterials and saveInfo
 * write a log row through CommDbSource and then upload every stored row, so attach must run before
 * them.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.req.AdditionalUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.AdditionalUploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.AdditionalVerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @description 补充资料
 */
public class AdditionalMaterialsRepository implements AdditionalMaterialsContract.Model {

    /**
     * data source
     */
    public CommDbSource dbSource;

    public String userName;

    public String papersCode;

    public String userAddress;

    public String period;

    /**
     * Photo bytes from the last setData: PNG-encoded for an IDCardItem, taken as given for an
     * IdentityCardZ; verifyFace sends them and getImageBytes returns them.
     */
    public byte[] avatar;

    /**
     * Server-side image names from the upload methods; an upload clears its name first and only a
     * non-null response fills it again, so a failed upload leaves it null.
     */
    public String frontImageName;

    public String backImageName;

    public String handImageName;

    /**
     * signImageName, headImageName and livingImgName are not cleared by reset; phone, cityName,
     * phoneLevel and createTime come from checkOrder and checkPhone.
     */
    public String signImageName;
    public String headImageName;
    public String livingImgName;
    public String phone;
    public String cityName;
    public String phoneLevel;
    public String createTime;
    /**
     * Step counter: checkOrder sets 1, checkPhone sets 2, clearData steps back one, and it is the
     * only field that saveState keeps.
     */
    public int currentStep;

    /**
     * Set by checkOrder; when it is "1", isReady also requires signImageName.
     */
    public String isShowSign;

    /**
     * Written by each poll in getAheadAudit; isReady passes only when it is "1".
     */
    public String verifyFlag;

    /**
     * sysOrderId返回的一个id
     */
    public String sysOrderId;

    /**
     * "1" or "6" as chosen in setData; passNu and passCardNo are only filled for the "6" case.
     */
    public String papersType;

    public String passNu;

    public String passCardNo;

    /**
     * stopType, livingCheck and limitSimilarity come from the checkOrder response; checkPhone
     * sends stopType, getFaceResult reads livingCheck and getPassValue returns limitSimilarity.
     */
    public String stopType;

    public String livingCheck;

    public String limitSimilarity;


    @Override
    public void attach(Context context) {
        // submitMaterials, saveInfo and getToken all dereference dbSource, so this must run before
        // them.
        this.dbSource = CommDbSource.getInstance(context);
    }

    @Override
    public void reset() {
        // Clears the card fields and three image names to "", which makes isReady false; sign,
        // head and living image names, sysOrderId and currentStep keep their values.
        userName = "";
        papersCode = "";
        userAddress = "";
        period = "";
        frontImageName = "";
        backImageName = "";
        handImageName = "";
    }

    @Override
    public String getRealName() {
        // Returns sysOrderId, which is null until getTransferAudit has stored it.
        return sysOrderId;
    }

    @Override
    public String getIdCardImagePath() {
        // Returns createTime, set by a successful checkPhone and nulled by a null response.
        return createTime;
    }

    @Override
    public String getAddress() {
        // Returns phone: the space-stripped number from checkOrder, later replaced by the phone in
        // the checkPhone response.
        return phone;
    }

    @Override
    public String getSn() {
        // Returns papersType as chosen in setData.
        return papersType;
    }

    @Override
    public String getSignature() {
        // Returns cityName, and the next getter phoneLevel, both from the checkPhone response.
        return cityName;
    }

    @Override
    public String getCardNo() {
        return phoneLevel;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }


    @Override
    public boolean isReady() {
        // Every image name, card field and flag must be present; the sign image counts only when
        // isShowSign is "1". For example isShowSign "0" with signImageName null passes that
        // clause, while isShowSign "1" needs it non-empty.
        return !TextUtils.isEmpty(frontImageName)
                && !TextUtils.isEmpty(backImageName)
                && !TextUtils.isEmpty(handImageName)
                && (!TextUtils.equals("1", isShowSign) || !TextUtils.isEmpty(signImageName))
                && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(userAddress)
                && !TextUtils.isEmpty(papersCode)
                && !TextUtils.isEmpty(period)
                && "1".equals(verifyFlag);
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public void restoreState(@NonNull Bundle savedInstanceState) {
        // Falls back to 0 when the bundle has no "additional_step" key.
        this.currentStep = savedInstanceState.getInt("additional_step", 0);
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        outState.putInt("additional_step", this.currentStep);
    }

    @Override
    public Observable<Boolean> verifyIdentity(String idNumber) {
        // Spaces are stripped before sending, so "12 34" goes out as "1234".
        return HttpRepository.getInstance()
                .a0(idNumber.replaceAll(" ",""))
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // True only for a non-null response whose code is exactly "200".
                        return httpRespEntity != null
                                && TextUtils.equals(httpRespEntity.getCode(), "200");
                    }
                });
    }

    @Override
    public String getPhone() {
        // Returns papersCode, the trimmed card number from setData; the next getter returns
        // period.
        return papersCode;
    }

    @Override
    public String getIdNumber() {
        return period;
    }

    @Override
    public Observable<AheadAuditRespEntity> getAheadAudit() {
        // First request after 10 seconds, then one every 2 seconds, each querying the audit for
        // the current sysOrderId.
        return Observable.interval(10,2, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
            @Override
            public Observable<AheadAuditRespEntity> call(Long aLong) {
                return HttpRepository.getInstance().queryAheadAudit(sysOrderId);
            }
        }).takeUntil(new Func1<AheadAuditRespEntity, Boolean>() {
            @Override
            public Boolean call(AheadAuditRespEntity aheadAuditRespEntity) {
                // Stores every polled flag, so isReady sees the last one even before polling ends.
                verifyFlag = aheadAuditRespEntity.getFlag();
                // takeUntil emits this response and then completes once the flag is anything but
                // "0"; while it stays "0" polling continues.
                return !"0".equals(aheadAuditRespEntity.getFlag());
            }
        });
    }

    @Override
    public void clearData() {
        // Steps back one: 2 becomes 1 and 1 becomes 0; any other value, including 0, is left as
        // is.
        if (currentStep == 2) {
            currentStep = 1;
        } else if (currentStep == 1) {
            currentStep = 0;
        }
    }

    @Override
    public String getName() {
        // Returns isShowSign from checkOrder.
        return isShowSign;
    }

    @Override
    public Observable<Boolean> checkPhone(String similarity) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<AdditionalUploadDataReqEntity>() {
            @Override
            public void call(Subscriber<? super AdditionalUploadDataReqEntity> subscriber) {
                // Without a connected device entity the request carries devMac "0" and an empty
                // devInfo.
                String devMac = "0";
                String devInfo = "";
                DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
                if (null != deviceEntity) {
                    devMac = deviceEntity.getSerial();
                    devInfo = deviceEntity.getAddress();
                }

                // Copies the current field values when subscribed, not when checkPhone is called,
                // so uploads finished before subscription are included.
                AdditionalUploadDataReqEntity reqEntity = new AdditionalUploadDataReqEntity();
                reqEntity.setBackImageName(backImageName);
                reqEntity.setHandImageName(handImageName);
                reqEntity.setDevInfo(devInfo);
                reqEntity.setDevMac(devMac);
                reqEntity.setImageName(frontImageName);
                reqEntity.setOpenModel("1");
                reqEntity.setPapersCode(papersCode);
                reqEntity.setPapersType(papersType);
                reqEntity.setPassNu(passNu);
                reqEntity.setPassCardNo(passCardNo);
                reqEntity.setUserAddress(userAddress);
                reqEntity.setPeriod(period);
                reqEntity.setUserName(userName);
                reqEntity.setPhone(phone);
                reqEntity.setHeadImageName(headImageName);
                reqEntity.setSignImageName(signImageName);
                reqEntity.setSysOrderId(sysOrderId);
                reqEntity.setLivingImgName(livingImgName);
                reqEntity.setLivingWareName("腾讯云");
                reqEntity.setSimilarity(similarity);
                reqEntity.setStopType(stopType);
                subscriber.onNext(reqEntity);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<AdditionalUploadDataReqEntity, Observable<AdditionalUploadDataRespEntity>>() {
            @Override
            public Observable<AdditionalUploadDataRespEntity> call(AdditionalUploadDataReqEntity additionalUploadDataReqEntity) {
                return HttpRepository.getInstance().a(additionalUploadDataReqEntity);
            }
        }).map(new Func1<AdditionalUploadDataRespEntity, Boolean>() {
            @Override
            public Boolean call(AdditionalUploadDataRespEntity response) {
                // A non-null response overwrites phone with the server's value and moves to step
                // 2; a null one clears cityName, phoneLevel and createTime but leaves currentStep
                // unchanged.
                if (null != response) {
                    cityName = response.getCityName();
                    phoneLevel = response.getPhoneLevel();
                    createTime = response.getCreateTime();
                    phone = response.getPhone();
                    currentStep = 2;
                } else {
                    cityName = null;
                    phoneLevel = null;
                    createTime = null;
                }
                return null != response;
            }
        });
    }

    @Override
    public Observable<Boolean> checkOrder(String orderNo) {
        // Removes all spaces; the stripped value is what is sent and stored in phone.
        final String phoneNo = orderNo.replaceAll(" ","");
        return HttpRepository.getInstance().g0(phoneNo).map(new Func1<AdditionalVerifyPhoneRespEntity, Boolean>() {
            @Override
            public Boolean call(AdditionalVerifyPhoneRespEntity response) {
                // Only a non-null response stores the server options and moves to step 1; a null
                // one nulls phone, which the upload methods would then send.
                boolean flag =  response != null;
                if (flag) {
                    livingCheck = response.getLivingCheck();
                    limitSimilarity = response.getLimitSimilarity();
                    phone = phoneNo;
                    isShowSign = response.getIsShowSign();
                    currentStep = 1;
                    stopType = response.getStopType();
                } else {
                    phone = null;
                }
                return flag;
            }
        });
    }

    @Override
    public String getOrderId() {
        // Returns userName; the next getter returns userAddress, both from setData.
        return userName;
    }

    @Override
    public String getDeviceId() {
        return userAddress;
    }

    @Override
    public void setStep(int step) {
         // Sets the step directly, with no range check.
         this.currentStep = step;
    }

    @Override
    public Observable<Boolean> uploadImageBytes(final int index, final byte[] imageBytes) {
        // Maps the slot to a type code and clears that slot's stored name: 0 gives "1", 1 gives
        // "2", 2 gives "3", 3 gives "4", 5 gives "21", 4 gives "22", and any other index gives "0"
        // with nothing cleared or stored.
        final String typeCode;
        if (index == 0) {
            typeCode = "1";
            frontImageName = null;
        } else if (index == 1) {
            typeCode = "2";
            backImageName = null;
        } else if (index == 2) {
            typeCode = "3";
            handImageName = null;
        } else if (index == 3) {
            typeCode = "4";
            signImageName = null;
        } else if (index == 5) {
            typeCode = "21";
            headImageName = null;
        }else if (index == 4) {
            // Index 4 does not clear livingImgName before uploading, so a failed upload keeps the
            // previous name.
            typeCode = "22";
        } else {
            typeCode = "0";
        }

        // The upload is keyed by phone, so checkOrder must have stored it first.
        return HttpRepository.getInstance()
                .uploadPhotoBytes(phone, typeCode, imageBytes)
                .map(new Func1<UploadPhotoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadPhotoRespEntity resp) {
                        // Stores the returned name only for a non-null response; the result is
                        // false otherwise.
                        if (resp != null) {
                            if (index == 0) {
                                frontImageName = resp.getImgName();
                            } else if (index == 1) {
                                backImageName = resp.getImgName();
                            } else if (index == 2) {
                                handImageName = resp.getImgName();
                            } else if (index == 3) {
                                signImageName = resp.getImgName();
                            }else if (index == 5) {
                                headImageName = resp.getImgName();
                            }else if (index == 4) {
                                livingImgName = resp.getImgName();
                            }
                        }
                        return resp != null;
                    }
                });
    }

    @Override
    public Observable<Boolean> uploadImage(final int type, final Bitmap bitmap) {
        // Only types 0 to 3 clear and later store a name; any other type uploads with code "0" and
        // stores nothing.
        final String typeCode;
        if (type == 0) {
            typeCode = "1";
            frontImageName = null;
        } else if (type == 1) {
            typeCode = "2";
            backImageName = null;
        } else if (type == 2) {
            typeCode = "3";
            handImageName = null;
        } else if (type == 3) {
            typeCode = "4";
            signImageName = null;
        } else {
            typeCode = "0";
        }

        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 80 when the Observable is subscribed, on whatever
                // thread subscribes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                subscriber.onNext(stream.toByteArray());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<byte[], Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(byte[] bytes) {
                return HttpRepository.getInstance()
                        .uploadPhotoBytes(phone, typeCode, bytes)
                        .map(new Func1<UploadPhotoRespEntity, Boolean>() {
                            @Override
                            public Boolean call(UploadPhotoRespEntity resp) {
                                if (resp != null) {
                                    if (type == 0) {
                                        frontImageName = resp.getImgName();
                                    } else if (type == 1) {
                                        backImageName = resp.getImgName();
                                    } else if (type == 2) {
                                        handImageName = resp.getImgName();
                                    } else if (type == 3) {
                                        signImageName = resp.getImgName();
                                    }
                                }
                                return resp != null;
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Boolean> submitMaterials(final String checkType, final String checkResult) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // With no connected device it emits null, which the flatMap below turns into an
                // empty Observable, so subscribers get completion without any Boolean.
                if (!DeviceManager.getInstance().isConnected()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                String devInfo = "";
                String readTypeCode = "0";
                DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
                if (null != deviceEntity) {
                    // Status 1 gives read type "1" and status 2 gives "3", both with the device
                    // address; any other status, or no device entity, keeps "0" and an empty
                    // devInfo.
                    int status = DeviceManager.getInstance().getStatus();
                    if (status == 1) {
                        devInfo = deviceEntity.getAddress();
                        readTypeCode = "1";
                    } else if (status == 2) {
                        devInfo = deviceEntity.getAddress();
                        readTypeCode = "3";
                    }
                }

                // The current time in milliseconds is the first argument, followed by the current
                // sysOrderId, papersCode and phone.
                ReaderReadLogEntity entity = new ReaderReadLogEntity(
                        String.valueOf(System.currentTimeMillis()),
                        readTypeCode,
                        devInfo,
                        checkType,
                        checkResult,
                        sysOrderId,
                        "4",
                        papersCode,
                        phone
                );

                // After a successful save it loads every stored log, not just this one, so earlier
                // rows are uploaded again; a failed save emits null.
                if (dbSource.saveReaderReadLog(entity)) {
                    subscriber.onNext(dbSource.getReaderReadLogs());
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> entities) {
                        if (null != entities && !entities.isEmpty()) {
                            return HttpRepository.getInstance()
                                    .uploadReaderReadLogs(entities)
                                    .map(new Func1<HttpRespEntity, Boolean>() {
                                        @Override
                                        public Boolean call(HttpRespEntity httpRespEntity) {
                                            boolean isSuccess = null != httpRespEntity &&
                                                    TextUtils.equals(httpRespEntity.getCode(), "200");
                                            if (isSuccess) {
                                                // Only a "200" response passes the uploaded list
                                                // back to dbSource.saveReaderReadLogs.
                                                dbSource.saveReaderReadLogs(entities);
                                            }
                                            return isSuccess;
                                        }
                                    });
                        } else {
                            return Observable.empty();
                        }

                    }
                });
    }


    @Override
    public Observable<Boolean> saveInfo(final String checkType, final String checkResult, final String s) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {

                // Same save-then-upload flow as submitMaterials, with no device check; the extra
                // argument s is passed as the sixth constructor value.
                AlivenessLogEntity entity = new AlivenessLogEntity(
                        String.valueOf(System.currentTimeMillis()),
                        "2",
                        "腾讯云",
                        checkType,
                        checkResult,
                        s,
                        sysOrderId,
                        "4",
                        papersCode,
                        phone
                );


                // A failed save emits null and the upload is skipped, leaving an empty Observable.
                if (dbSource.saveAlivenessLog(entity)) {
                    List<AlivenessLogEntity> alivenessLogs = dbSource.getAlivenessLogs();
                    subscriber.onNext(alivenessLogs);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<AlivenessLogEntity> entities) {
                        if (null != entities && !entities.isEmpty()) {
                            return HttpRepository.getInstance()
                                    .uploadAlivenessLogs(entities)
                                    .map(new Func1<HttpRespEntity, Boolean>() {
                                        @Override
                                        public Boolean call(HttpRespEntity httpRespEntity) {
                                            boolean isSuccess = null != httpRespEntity &&
                                                    TextUtils.equals(httpRespEntity.getCode(), "200");
                                            if (isSuccess) {
                                                dbSource.saveAlivenessLogs(entities);
                                            }
                                            return isSuccess;
                                        }
                                    });
                        } else {
                            return Observable.empty();
                        }

                    }
                });
    }

    @Override
    public void destroy() {
       // After this, methods that use dbSource dereference null until attach runs again.
       this.dbSource = null;
    }

    @Override
    public Observable<MegLivesRespEntity> verifyFace(byte[] bytes, final String urls) {
        // Sends userName and the avatar stored by setData together with the given bytes and urls.
        return HttpRepository.getInstance().megLivesVerifyByImage(userName, avatar,bytes,urls);
    }

    @Override
    public byte[] getImageBytes() {
        return avatar;
    }

    @Override
    public Observable<Bitmap> recognizeFace(final byte[] bytes) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;

                // First pass only reads the bounds, so outHeight is known without allocating
                // pixels.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

                float hh = opt.outHeight;

                if (hh > 200) {
                    // Targets about 200 pixels of height: 1000 gives 1000 / 200 = 5, while 350
                    // gives 1.75, truncated to 1; heights of 200 or less keep the default.
                    opt.inSampleSize = (int) (Math.round(hh) / 200f);
                }

                opt.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel and has no alpha.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);

                // 竖图时旋转为横图
                if (opt.outHeight > opt.outWidth) {
                    // 旋转图片
                    Matrix m = new Matrix();
                    // A negative angle turns the image counterclockwise; outHeight and outWidth
                    // here come from the second, scaled decode.
                    m.postRotate(-90);
                    Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // The unrotated source is recycled once the rotated copy exists, so only the
                    // copy is emitted.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = bmp2;
                }

                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setData(Object object) {
        // Objects of any other type, and null, are ignored and leave all fields unchanged.
        if (object instanceof IDCardItem) {
            IDCardItem idCardItem = (IDCardItem) object;
            this.userName = idCardItem.partyName.trim();
            this.papersCode = idCardItem.certNumber.trim();
            this.userAddress = idCardItem.certAddress.trim();
            // Joins the two dates with a dash, so "A" and "B" give "A-B".
            this.period = (idCardItem.effDate + "-" + idCardItem.expDate).trim();
            this.avatar = toPngBytes(idCardItem.photo);
            papersType = "1";
            passNu = null;
            passCardNo = null;
        } else if (object instanceof IdentityCardZ) {
            IdentityCardZ identityCardM01 = (IdentityCardZ) object;
            this.userName = identityCardM01.name.trim();
            this.papersCode = identityCardM01.cardNo.trim();
            this.userAddress = identityCardM01.address.trim();
            this.period = identityCardM01.period.trim();
            this.avatar = identityCardM01.avatar;
            // idType "J" selects papersType "6" and keeps the two pass numbers; any other idType
            // gives "1" and clears them.
            if ("J".equals(identityCardM01.idType)) {
                papersType = "6";
                passNu = identityCardM01.PassNu;
                passCardNo = identityCardM01.PassCardNo;
            } else {
                papersType = "1";
                passNu = null;
                passCardNo = null;
            }
        }
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap.CompressFormat png = Bitmap.CompressFormat.PNG;
        int quality = 100;
        // PNG is lossless, so the quality value has no effect on the output.
        bitmap.compress(png, quality, byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public String getToken() {
        // Reads the registered name from dbSource, so attach must have run.
        return dbSource.getRegName();
    }

    @Override
    public String getPassValue() {
        return limitSimilarity;
    }

    @Override
    public Observable<TencentFaceVerifyRespEntity> getFaceResult() {
        String img;
        // livingCheck 为 "1" 时附带头像照片
        if ("1".equals(livingCheck)) {
            // headImageName is filled by uploadImageBytes with index 5.
            img = headImageName;
        } else {
            img = "";
        }
        return HttpRepository.getInstance().tencentFaceVerify(userName, papersCode, sysOrderId, "3",img);
    }

    @Override
    public Observable<TransferUserAheadAuditRespEntity> getTransferAudit() {
        // Sends the card fields, phone, papersType and the constant "4".
        return HttpRepository.getInstance().
                c(userName, papersCode, userAddress, period, phone, "4",papersType)
                .map(new Func1<TransferUserAheadAuditRespEntity, TransferUserAheadAuditRespEntity>() {
                    @Override
                    public TransferUserAheadAuditRespEntity call(TransferUserAheadAuditRespEntity entity) {
                        // Stores sysOrderId, which checkPhone, getAheadAudit, getFaceResult and
                        // both log writers read afterwards.
                        sysOrderId = entity.getSysOrderId();
                        return entity;
                    }
                });
    }

}
