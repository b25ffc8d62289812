/*
 * Keeps the state of a multi-step sign-up form in fields and offers it to a presenter through the
 * contract's Model methods. Network calls go through HttpRepository and are mapped to Booleans or
 * small pairs, and their map callbacks write server answers back into the fields: image names,
 * device-check data and invite codes. queryCityCode or saveStepData sets deviceId, checkDevice
 * then records the reader whose address matches it, uploadPhoto and handleEvent fill the image and
 * identity fields, and submitSignUp sends everything gathered in one request. attach must run
 * before methods that use context or dbSource, and destroy drops context and the cached
 * invite-code info.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.mcxiaoke.packer.common.PackerCommon;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.CheckDeviceIdRespEntity;
import com.solronix.open.sales.entity.http.resp.GetInviteCodeInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.utils.Base64;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpUploadDataRepository implements SignUpUploadDataContract.Model {
    private Context context;
    private CommDbSource dbSource;
    /**
     * Set by saveStepData and returned as the step index; in submitSignUp 0 selects type "2" and
     * any other value selects "1".
     */
    private int signUpType = 0;
    private String name;
    private String idCardNo;
    private String address;
    private String ali;
    private String weChat;
    /**
     * Default city pair, replaced by onSelectedCity and sent in the city page payload and in both
     * request builders.
     */
    private String cityCode = "100";
    private String cityName = "全国";
    /**
     * True only after fetchInviteCode read a non-empty channel; queryCityCode sets it back to
     * false when the server supplies a superior invite code.
     */
    private boolean inviteCodeRead = false;
    private String inviteCode;
    private String deviceId;
    /**
     * These image fields hold image names returned by the upload calls, not local paths, and
     * resetState clears the first four.
     */
    private String positiveImage;// 正面照
    private String backImage; // 反面照
    private String holdingImage; // 手持照
    private String signatureImage; // 签名照
    private String avatarImage; // SAM读卡照片
    private DeviceEntity device;
    /**
     * Set by the connect and disconnect callbacks and cleared on every queryCityCode response.
     */
    private boolean deviceConnected = false;
    private CheckDeviceIdRespEntity checkDeviceIdResp;
    /**
     * True once a device check returned a non-empty superior invite code; reset at the start of
     * each queryCityCode.
     */
    private boolean inviteCodeResp = false;
    private GetInviteCodeInfoRespEntity inviteCodeInfoResp;
    private String period;// 有效期
    private String storeName;// 门店名称

    @Override
    public boolean isCompanyAccount() {
        // True once the front, back and holding images are all uploaded; the signature image is
        // not required here.
        return !TextUtils.isEmpty(positiveImage) && !TextUtils.isEmpty(backImage) && !TextUtils.isEmpty(holdingImage);
    }

    @Override
    public int getCurrentStepIndex() {
        return signUpType;
    }

    @Override
    public void resetForm() {
        // Reconnects the reader accepted by checkDevice; does nothing if no device has matched
        // yet.
        if (device != null) {
            DeviceManager.getInstance().connect(device);
        }
    }

    @Override
    public Map<String, ?> getFormData() {
        // Entries for steps not yet done stay null; the two flags go in as boxed Booleans, and the
        // map grows past its initial capacity of 8 as the ten entries are added.
        Map<String, Object> map = new HashMap<>(8);
        map.put("name", name);
        map.put("storeName", storeName);
        map.put("number", idCardNo);
        map.put("address", address);
        map.put("ali", ali);
        map.put("weChat", weChat);
        map.put("deviceId", deviceId);
        map.put("inviteCode", inviteCode);
        map.put("inviteCodeRead", inviteCodeRead);
        map.put("inviteCodeResp", inviteCodeResp);
        return map;
    }

    @Override
    public CheckDeviceIdRespEntity getCheckDeviceIdResult() {
        return checkDeviceIdResp;
    }

    @Override
    public boolean isInviteCodeValid() {
        // Becomes true only after checkDevice has accepted a device.
        return (device != null);
    }

    @Override
    public Observable<Boolean> verifyInviteCode(final String inviteCode) {
        return HttpRepository.getInstance().getInviteCodeInfo(inviteCode)
                .map(new Func1<GetInviteCodeInfoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(GetInviteCodeInfoRespEntity r) {
                        // The response is cached even when null, so a failed lookup also clears
                        // earlier info.
                        inviteCodeInfoResp = r;
                        return (r != null);
                    }
                });
    }

    @Override
    public Observable<String> fetchInviteCode() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String channel = "";
                try {
                    // Reads the channel stored in the installed APK at sourceDir, so attach must
                    // have run. On IOException an empty string is still emitted, and inviteCode
                    // and inviteCodeRead keep their earlier values.
                    channel = PackerCommon.readChannel(new File(context.getApplicationInfo().sourceDir));
                    inviteCode = channel;
                    inviteCodeRead = !TextUtils.isEmpty(inviteCode);
                } catch (IOException e) {
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(channel);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public SignUpUploadDataReqEntity buildSignUpRequest() {
        // Builds a request from the earlier step data only, with type "1" and empty identity,
        // signature, period and avatar fields. Nothing is sent here.
        SignUpUploadDataReqEntity entity = new SignUpUploadDataReqEntity(
                inviteCode,
                deviceId,
                ali,
                weChat,
                "1",
                "",
                "",
                "",
                cityCode,
                cityName,
                "",
                positiveImage,
                backImage,
                holdingImage,
                "",// signature
                device != null ? device.getAddress() : "",
                "",// period
                "",
                "",
                "",
                "",
                "",
                ""
        );
        return entity;
    }

    @Override
    public Observable<Boolean> uploadPhoto(final int type, Bitmap bitmap) {
        // Maps the caller's index to the server type code; for example type 1 becomes "2" and
        // fills backImage, while any value outside 0 to 2 becomes "4" and fills signatureImage.
        String photoType = type == 0 ? "1" : type == 1 ? "2" : type == 2 ? "3" : "4";
        return HttpRepository.getInstance().uploadPhoto(photoType, bitmap, device != null ? device.getAddress() : "", deviceId)
                .map(new Func1<UploadPhotoRespEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadPhotoRespEntity r) {
                        // A null response leaves every image field as it was and reports false.
                        if (r == null) return false;
                        if (type == 0) {
                            positiveImage = r.getImgName();
                        } else if (type == 1) {
                            backImage = r.getImgName();
                        } else if (type == 2) {
                            holdingImage = r.getImgName();
                        } else {
                            signatureImage = r.getImgName();
                        }
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> submitSignUp(String name, String idCardNo, String address,
                                            String signPhotoUrl, String salesCode,
                                            String altName, String altRelation, String altPhone,
                                            String storeName) {
        // Identity fields come from the parameters, while period and avatarImage come from the
        // last card read by handleEvent.
        SignUpUploadDataReqEntity entity = new SignUpUploadDataReqEntity(
                inviteCode,
                deviceId,
                ali,
                weChat,
                signUpType == 0 ? "2" : "1",
                name,
                idCardNo,
                address,
                cityCode,
                cityName,
                signPhotoUrl,
                positiveImage,
                backImage,
                holdingImage,
                signatureImage,
                device != null ? device.getAddress() : "",
                period,
                avatarImage,
                altName,
                salesCode,
                altRelation,
                altPhone,
                storeName
        );
        return HttpRepository.getInstance().signUpUploadData(entity)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // Only the code "200" counts as success.
                        boolean ok = httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
                        // Sets the stored user's sign flag to "1" after success; this is skipped
                        // when attach could not get a dbSource.
                        if (ok && dbSource != null) {
                            // Change user state to ok after Sign Up success
                            UserEntity userEntity = dbSource.getCurrentUser();
                            if (userEntity != null) {
                                userEntity.setSign("1");
                                dbSource.updateUser(userEntity);
                            }
                        }
                        return ok;
                    }
                });
    }

    @Override
    public Subscription bindDevice(final String superEmp, final String parEmp) {
        // Subscribes itself and returns the Subscription so the caller can cancel. Results and
        // errors are discarded.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // With no connected reader it emits null, which the flatMap below turns into an
                // empty stream, so nothing is uploaded.
                if (!DeviceManager.getInstance().isConnected()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                String rtime = String.valueOf(System.currentTimeMillis());
                DeviceEntity device = DeviceManager.getInstance().getDeviceEntity();
                String readType = "0";
                String imei = "";
                if (device != null) {
                    // Reader status 1 gives readType "1" and status 2 gives "3", both with the
                    // device address. Any other status keeps "0" and an empty imei.
                    int conCardType = DeviceManager.getInstance().getStatus();
                    if (conCardType == 1) {
                        readType = "1";
                        imei = device.getAddress();
                    } else if (conCardType == 2) {
                        readType = "3";
                        imei = device.getAddress();
                    }
                }
                // The card number comes from the last card read by handleEvent.
                ReaderReadLogEntity entity = new ReaderReadLogEntity(rtime, readType, imei, superEmp,
                        parEmp, null, "2", idCardNo, "");
                // After a successful save it emits every stored log, not just the new one, so
                // earlier unsent logs go up in the same upload.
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
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> list) {
                        if (list == null || list.isEmpty()) {
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadReaderReadLogs(list).map(new Func1<HttpRespEntity, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity r) {
                                boolean ok = r != null && TextUtils.equals(r.getCode(), "200");
                                if (ok) {
                                    // After the server accepts the upload, the same list is passed
                                    // back to saveReaderReadLogs.
                                    dbSource.saveReaderReadLogs(list);
                                }
                                return ok;
                            }
                        });
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean r) {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void saveStepData(int type, String ali, String wechat, String inviteCode, String deviceId) {
        // Overwrites the step fields, including any deviceId stored earlier by queryCityCode.
        this.signUpType = type;
        this.ali = ali;
        this.weChat = wechat;
        this.inviteCode = inviteCode;
        this.deviceId = deviceId;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        try {
            // On IllegalArgumentException dbSource stays null, and methods that null-check it then
            // skip their database work.
            dbSource = CommDbSource.getInstance(context);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void handleEvent(Object event) {
        byte[] avatar = null;
        // Other event types leave the fields untouched, and avatar stays null, so uploadAvatar
        // returns at once.
        if (event instanceof IdentityCardZ) {
            IdentityCardZ data = (IdentityCardZ) event;
            name = data.name.trim();
            idCardNo = data.cardNo.trim();
            address = data.address.trim();
            avatar = data.avatar;
            period = data.period.trim();
        }
        uploadAvatar(avatar);
    }

    @Override
    public boolean checkDevice(DeviceEntity device) {
        // A match needs deviceId to be already set and equal to the device address. The argument
        // must be non-null because its address is read first. On a mismatch the earlier device is
        // kept.
        boolean check = (deviceId != null && TextUtils.equals(device.getAddress(), deviceId));
        if (check) {
            this.device = device;
        }
        return check;
    }

    @Override
    public String getFrontPhotoPath() {
        return name;
    }

    @Override
    public void destroy() {
        // Only context and the invite info are cleared; form fields, image names and the device
        // stay in place.
        context = null;
        inviteCodeInfoResp = null;
    }

    @Override
    public void deviceConnected() {
        deviceConnected = true;
    }

    @Override
    public void deviceDisconnected() {
        deviceConnected = false;
    }

    @Override
    public String getBackPhotoPath() {
        return address;
    }

    @Override
    public File getFrontPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "sign__holding.jpg");
    }

    @Override
    public String getHoldPhotoPath() {
        return idCardNo;
    }

    @Override
    public Observable<String> fetchCityList() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Default payload, replaced when both city fields are non-empty.
                String data = "{\"cityCode\":\"100\",\"cityName\":\"全国\"}";
                if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                    data = "{\"cityCode\":\"" + cityCode + "\",\"cityName\":\"" + cityName + "\"}";
                }
                // Base64 of the platform-default-charset bytes, passed as the data query parameter
                // of the city page address that is emitted on the main thread.
                String params = Base64.encode(data.getBytes());
                params = "https://portal.example:3443/kmweb/2020010700/pages/common/card/city.qwt.html?single=1&data=" + params + "&back=index";
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(params);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getLicensePhotoPath() {
        // Returns null before attach has supplied a dbSource.
        return dbSource == null ? null : dbSource.getRegName();
    }

    @Override
    public boolean isPhotoComplete() {
        // Needs both the callback flag and the manager's own report of a live connection.
        return deviceConnected && DeviceManager.getInstance().isConnected();
    }

    @Override
    public boolean isAgreementChecked() {
        // True once a device id has been stored by queryCityCode or saveStepData.
        return !TextUtils.isEmpty(deviceId);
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
    public boolean isBackPhotoUploaded() {
        // True once the type-3 (or any other non 0 to 2) upload stored a signature image.
        return !TextUtils.isEmpty(signatureImage);
    }

    @Override
    public void onSelectedCity(String cityName, String cityCode) {
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    @Override
    public boolean isHoldPhotoUploaded() {
        // Requires all four uploaded image names.
        return !TextUtils.isEmpty(positiveImage) && !TextUtils.isEmpty(backImage)
                && !TextUtils.isEmpty(holdingImage) && !TextUtils.isEmpty(signatureImage);
    }

    @Override
    public void resetState() {
        // positiveImage: 正面照
        // backImage: 反面照
        // holdingImage: 手持照
        // signatureImage: 签名照
        positiveImage = null;
        backImage = null;
        holdingImage = null;
        signatureImage = null;
    }

    @Override
    public File getLicensePhotoFile() {
        // Uses the application cache directory through App.instance rather than the attached
        // context.
        return new File(App.instance.getCacheDir(), "sign_signature.jpg");
    }

    @Override
    public GetInviteCodeInfoRespEntity getInviteCodeInfo() {
        return inviteCodeInfoResp;
    }

    @Override
    public String getInviteCodeText() {
        // Reloads both city fields from the current user only when one of them is empty; since the
        // defaults are non-empty, this happens only after onSelectedCity stored an empty value.
        if (dbSource != null && (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode))) {
            UserEntity userInfo = dbSource.getCurrentUser();
            cityName = userInfo.getCityName();
            cityCode = userInfo.getCityCode();
        }
        return cityName;
    }

    @Override
    public Observable<Pair<Byte, String>> queryCityCode(final String deviceId) {
        // Cleared before the request so that stale results are not read while it is in flight.
        checkDeviceIdResp = null;
        inviteCodeResp = false;
        return HttpRepository.getInstance()
                .checkDeviceId(deviceId)
                .map(new Func1<HttpRespEntity<CheckDeviceIdRespEntity>, Pair<Byte, String>>() {
                    @Override
                    public Pair<Byte, String> call(HttpRespEntity<CheckDeviceIdRespEntity> httpRespEntity) {
                        // The device id and the connection flag are cleared on every response and
                        // restored only for a known superLived value.
                        SignUpUploadDataRepository.this.deviceId = null;
                        deviceConnected = false;
                        if (httpRespEntity == null) {
                            return new Pair<>((byte) 0, "");
                        }
                        if (TextUtils.equals(httpRespEntity.getCode(), "200")) {
                            checkDeviceIdResp = httpRespEntity.getData();
                            if (checkDeviceIdResp == null) {
                                return new Pair<>((byte) 0, "");
                            }
                            // A superior code from the server replaces the invite code read from
                            // the channel and marks it as not read locally.
                            if (!TextUtils.isEmpty(checkDeviceIdResp.getSuperInviteCode())) {
                                inviteCode = SignUpUploadDataRepository.this.checkDeviceIdResp.getSuperInviteCode();
                                inviteCodeRead = false;
                                SignUpUploadDataRepository.this.inviteCodeResp = true;
                            }
                            // Example: code "200" with superLived "1" stores deviceId and returns
                            // (2, ""). A code other than "200" returns (0, server message), and
                            // "200" with another superLived returns (0, "").
                            if (TextUtils.equals(checkDeviceIdResp.getSuperLived(), "0")) {
                                SignUpUploadDataRepository.this.deviceId = deviceId;
                                return new Pair<>((byte) 1, "");
                            } else if (TextUtils.equals(checkDeviceIdResp.getSuperLived(), "1")) {
                                SignUpUploadDataRepository.this.deviceId = deviceId;
                                return new Pair<>((byte) 2, "");
                            }
                        } else {
                            return new Pair<>((byte) 0, httpRespEntity.getMsg());
                        }
                        return new Pair<>((byte) 0, "");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void uploadAvatar(byte[] avatar) {
        // No network call is made when the card carried no photo.
        if (avatar == null) return;
        // Avatars use type "5"; the device address is empty when no reader has matched.
        HttpRepository.getInstance().uploadPhotoBytes("5", avatar,
                device != null ? device.getAddress() : "", deviceId)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity r) {
                        // The name arrives asynchronously, so a submitSignUp made before this runs
                        // sends the earlier avatarImage. Errors leave the earlier value in place.
                        if (r != null) avatarImage = r.getImgName();
                    }
                });
    }
}
