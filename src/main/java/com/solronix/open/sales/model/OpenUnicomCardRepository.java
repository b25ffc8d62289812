/*
 * Holds the state of one card-opening order and turns it into server and card-reader calls. Order,
 * pricing and identity fields come from an intent's parcelable entity or a saved Bundle. ID-card
 * reads, photo uploads, face comparison and SIM writing then update them. Most network methods
 * pass the current orderId to HttpRepository, and several map responses back into fields (image
 * names, similarity, imsi/smsp, writeState) that later calls such as uploadUnicomData and writeSim
 * read. Call order matters: readIccid sets iccid before queryImsi and writeSim use it, and
 * queryImsi fills imsi/smsp before writeSim writes them.
 */
package com.solronix.open.sales.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.livenesslib.util.ConUtil;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadUnicomDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.MathUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All fields are plain per-instance state with no synchronization, and some are written inside
 * RxJava callbacks that run on io threads (readIccid, writeSim), so readers on the main thread see
 * them only after those emissions.
 */
public class OpenUnicomCardRepository extends AbsWebRepository implements OpenUnicomCardContract.Model {
    private String url ;
    private String orderId ;
    private String orderStatusCode ;
    private String auditOrPay;
    private String fromTag ;
    private String oldPayType;
    /**
     * Amounts taken from the entity are divided by 100 in loadFromEntity, so an entity value of
     * "12345" is held here as 123.45 and shown by the get...MoneyText methods.
     */
    private float totalMoney ;
    private float prestoreMoney ;
    private float serviceMoney ;
    private String numberLevel;//号码级别
    private float actualMoney;
    private float cardMoney;
    private float giveMoney;
    private float deductMoney;

    private String phoneNumber ;
    private String phoneGeo ;

    private String iccid ;
    private String imsi ;
    private String smsp ;

    private String identityName ;
    private String identityNumber ;
    private String identityAddress ;
    private String identityPeriod ;

    private String positiveName ;
    private String backName ;
    private String holdingName ;
    private String signatureName ;
    private String alivenessName ;

    private String deviceName ;
    private String deviceCode ;
    private String deviceVersion ;

    private String orderDate ;

    /**
     * Only restoreState assigns this field; saveState stores the viewState argument it receives,
     * not this value.
     */
    private int viewState ;

    /**
     * Face-match score compared against limitSimilarity. It comes raw from the entity, reduced by
     * 10 in setSimilarity, or overwritten by the confidence in verifyMegLives, whichever ran last.
     */
    private float similarity ;
    /**
     * Outcome of the last SIM write. 1 is success and is also set when the reader already holds
     * the target IMSI; reportWriteState sends it as a decimal string, so 1 becomes "1".
     */
    private byte writeState ;
    /**
     * Integer threshold; isSimilarityPassed requires similarity to be strictly above it.
     */
    private  int limitSimilarity;
    /**
     * "1" after a read of the first reader type or a non-"J" second-type card, "6" for idType "J";
     * null until loadIdCard accepts a result.
     */
    private String authType ;
    private String passNumber ;
    /**
     * ID-card photo from loadIdCard: PNG bytes for the first reader type, raw avatar bytes for the
     * second. verifyMegLives, getAvatarBase64 and uploadAvatar read it.
     */
    private byte[] avatarBytes ;

    /**
     * Image name returned by uploadAvatar. It is sent as the photo name in
     * requestTencentFaceVerify (only when livingCheck is "1") and always passed to
     * uploadUnicomData.
     */
    private String faceToken ;
    private String privilegeType;
    /**
     * Stays "1" unless the entity supplies a non-empty value; restoreState does not touch it, so a
     * restored instance has "1" again.
     */
    private String livingCheck = "1";// 活体检查
    private String packageTitle;


    public OpenUnicomCardRepository(){
    }

    /**
     * A null Bundle leaves every field at its declared default, the same as the no-argument
     * constructor.
     */
    public OpenUnicomCardRepository(Bundle savedState){
        if(savedState == null){
            return;
        }
        restoreState(savedState);
    }
    /**
     * Set only when a "J" card is read; every other accepted read sets it back to null.
     */
    private String passCardNo;

    private void reset(){
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect; a null bitmap throws
     * NullPointerException at compress.
     */
    private byte[] compressBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void loadFromIntent(Intent intent){
        // If the entity extra is absent, loadFromEntity returns at once, so only url and fromTag
        // change.
        url = intent.getStringExtra("extra_key_url");
        fromTag = intent.getStringExtra("extra_from_tag");
        WebOpenCardDataEntity webOpenCardDataEntity = intent.getParcelableExtra("extra_key_entity");
        loadFromEntity(webOpenCardDataEntity);
    }


    @Override
    public void loadFromEntity(WebOpenCardDataEntity entity){
        // A null entity keeps all current order, identity and money values.
        if(entity==null){
            return;
        }
        orderId = entity.getSysOrderId();
        orderStatusCode = entity.getOrderStatusCode();
        orderDate = entity.getCreateTime();

        phoneNumber = entity.getPhoneNumber();
        phoneGeo = entity.getCityName();

        identityName = entity.getIdCardName();
        identityNumber = entity.getIdCardNo();
        identityAddress = entity.getIdCardAddress();
        identityPeriod = entity.getPeriod();

        positiveName = entity.getPositiveImage();
        backName = entity.getBackImage();
        holdingName = entity.getHoldImage();
        packageTitle = entity.getPackageTitle();
        auditOrPay = entity.getAuditOrPay();

        oldPayType = entity.getOldPayType();

        // An empty or null value keeps the default "1", so face verification sends faceToken
        // unless the entity explicitly says otherwise.
        if(!TextUtils.isEmpty(entity.getLivingCheck())){
            livingCheck = entity.getLivingCheck();
        }

        // Money strings are in cents: "1999" gives 19.99. An empty value keeps the previous
        // amount, and an unparsable one such as "12a" sets it to 0.
        if(!TextUtils.isEmpty(entity.getTotalMoney())){
            try {
                totalMoney = Float.valueOf(entity.getTotalMoney()) / 100f;
            } catch (NumberFormatException e) {
                totalMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getPrestoreMoney())){
            try {
                prestoreMoney = Float.valueOf(entity.getPrestoreMoney()) / 100f;
            } catch (NumberFormatException e) {
                prestoreMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getTotalMoney())){
            try {
                totalMoney = Float.valueOf(entity.getTotalMoney()) / 100f;
            } catch (NumberFormatException e) {
                totalMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getGiveMoney())){
            try {
                giveMoney = Float.valueOf(entity.getGiveMoney()) / 100f;
            } catch (NumberFormatException e) {
                giveMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getDeductMoney())){
            try {
                deductMoney = Float.valueOf(entity.getDeductMoney()) / 100f;
            } catch (NumberFormatException e) {
                deductMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getActualMoney())){
            try {
                actualMoney = Float.valueOf(entity.getActualMoney()) / 100f;
            } catch (NumberFormatException e) {
                actualMoney = 0;
            }
        }

        if(!TextUtils.isEmpty(entity.getCardMoney())){
            try {
                cardMoney = Float.valueOf(entity.getCardMoney()) / 100f;
            } catch (NumberFormatException e) {
                cardMoney = 0;
            }
        }


        // Parsed as an integer, so "80.5" throws inside and sets the limit to 0;
        // isSimilarityPassed then accepts any similarity above 0.
        if(!TextUtils.isEmpty(entity.getLimitSimilarity())){
            try {
                limitSimilarity = Integer.valueOf(entity.getLimitSimilarity());
            } catch (NumberFormatException e) {
                limitSimilarity = 0;
            }
        }

        // Taken as given, without the 10-point reduction that setSimilarity applies.
        if(!TextUtils.isEmpty(entity.getSimilarity())){
            try {
                similarity = Float.valueOf(entity.getSimilarity());
            } catch (NumberFormatException e) {
                similarity = 0;
            }
        }

        // Only "1" produces a label in getNumberLevelText.
        numberLevel = entity.getNumberLevel();
        privilegeType = entity.getPrivilegeType();
    }

    @Override
    public String getOldPayType() {
        return oldPayType;
    }

    @Override
    public void loadIdCard(Object idCardResult){
        if(idCardResult instanceof IDCardItem){
            IDCardItem idCardItem = (IDCardItem)idCardResult;

            identityName = idCardItem.partyName;
            identityNumber = idCardItem.certNumber;
            identityAddress = idCardItem.certAddress;
            // Joins the two dates with a hyphen, so effDate "20200101" and expDate "20300101" give
            // "20200101-20300101".
            identityPeriod = idCardItem.effDate + "-" + idCardItem.expDate;
            avatarBytes = compressBitmap(idCardItem.photo);
        } else if(idCardResult instanceof IdentityCardZ){
            IdentityCardZ identityCardZ = (IdentityCardZ)idCardResult;

            // Each field is trimmed, so a null name, number, address or period throws
            // NullPointerException before any later field is set.
            identityName = identityCardZ.name.trim();
            identityNumber = identityCardZ.cardNo.trim();
            identityAddress = identityCardZ.address.trim();
            identityPeriod = identityCardZ.period.trim();
            avatarBytes = identityCardZ.avatar;
            // An idType of "J" keeps the pass numbers and returns early so the reset to authType
            // "1" below does not run.
            if ("J".equals(identityCardZ.idType)) {
                authType = "6";
                passNumber = identityCardZ.PassNu;
                passCardNo = identityCardZ.PassCardNo;
                return;
            }
        } else {
            return;
        }
        // Reached only by the first reader type and non-"J" second-type results; it also drops
        // pass numbers left from an earlier "J" read.
        authType = "1";
        passNumber = null;
        passCardNo = null;
    }

    @Override
    public String getPassCardNo() {
        return passCardNo;
    }

    @Override
    public String getPassNumber() {
        return passNumber;
    }

    @Override
    public boolean isIdentityComplete() {
        return !TextUtils.isEmpty(identityName) && !TextUtils.isEmpty(identityNumber)
                && !TextUtils.isEmpty(identityAddress);
    }

    @Override
    public boolean isPositiveUploaded(){
        return !TextUtils.isEmpty(positiveName);
    }

    @Override
    public boolean isHoldingUploaded(){
        return !TextUtils.isEmpty(holdingName);
    }

    @Override
    public boolean isBackUploaded(){
        return !TextUtils.isEmpty(backName);
    }

    @Override
    public boolean isAlivenessUploaded(){
        return !TextUtils.isEmpty(alivenessName);
    }

    @Override
    public void clearIdentity() {
        identityName = "";
        identityNumber = "";
        identityAddress = "";
        identityPeriod = "";

        positiveName = "";
        backName = "";
        holdingName = "";
    }

    @Override
    public void setSimilarity(String str) {
        // Subtracts 10 from the parsed value, so "92.5" becomes 82.5 and "5" becomes -5.0. A
        // non-numeric string throws NumberFormatException and null throws NullPointerException.
        similarity = Float.parseFloat(str) - 10;
    }

    @Override
    public String getSimilarityText() {
        // Uses float formatting, so 82.5 gives "82.5%" and 80 gives "80.0%".
        return String.valueOf(similarity) + "%";
    }

    @Override
    public boolean isSimilarityPassed() {
        // Strict comparison: similarity 80.0 with limit 80 fails, while 80.1 passes.
        return similarity  >  limitSimilarity;
    }

    @Override
    public String getRegName() {
        // dbSource may be null on this instance, in which case an empty name is returned instead
        // of throwing.
        if(dbSource != null){
            return dbSource.getRegName();
        }
        return "";
    }

    @Override
    public String getFromTag() {
        return fromTag;
    }

    @Override
    public String getPackageTitle() {
        return packageTitle;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getOrderId(){
        return orderId;
    }

    @Override
    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    @Override
    public void setOrderStatusCode(String statusCode){
        this.orderStatusCode = statusCode;
    }

    @Override
    public int getViewState() {
        return viewState;
    }

    @Override
    public String getAuditOrPay() {
        return auditOrPay;
    }

    @Override
    public String getNumberLevel() {
        return numberLevel;
    }

    @Override
    public String getIdentityName() {
        return identityName;
    }

    @Override
    public String getIdentityNumber() {
        return identityNumber;
    }

    @Override
    public String getIdentityAddress() {
        return identityAddress;
    }

    @Override
    public void saveState(Bundle outState, int viewState){
        outState.putString("state_extra_url", url);
        outState.putString("state_extra_from_tag", fromTag);

        outState.putInt("state_extra_viewState", viewState);

        // The order status code is stored under the serviceState key, and restoreState reads it
        // from the same key.
        outState.putString("state_extra_serviceState", orderStatusCode);

        outState.putString("state_extra_orderId", orderId);
        outState.putString("state_extra_orderDate", orderDate);

        outState.putString("state_extra_phoneNumber", phoneNumber);
        outState.putString("state_extra_phoneGeo", phoneGeo);

        outState.putString("state_extra_identityName", identityName);
        outState.putString("state_extra_identityNumber", identityNumber);
        outState.putString("state_extra_identityAddress", identityAddress);
        outState.putString("state_extra_identityPeriod", identityPeriod);

        outState.putString("state_extra_positiveName", positiveName);
        outState.putString("state_extra_backName", backName);
        outState.putString("state_extra_holdingName", holdingName);
        outState.putString("state_extra_alivenessName", alivenessName);
        outState.putString("state_extra_signatureName", signatureName);

        outState.putFloat("state_extra_totalMoney", totalMoney);
        outState.putFloat("state_extra_preStoreMoney", prestoreMoney);
        outState.putFloat("state_extra_serviceMoney", serviceMoney);

        outState.putFloat("state_extra_actual_money", actualMoney);
        outState.putFloat("state_extra_give_money", giveMoney);
        outState.putFloat("state_extra_deduct_money", deductMoney);
        outState.putFloat("state_extra_card_money", cardMoney);

        outState.putString("state_extra_number_level",numberLevel);
        outState.putString("state_extra_state_privilege_type",privilegeType);
        outState.putInt("state_extra_limit_similarity", limitSimilarity);
    }

    @Override
    public void restoreState(Bundle inState){
        // url, orderStatusCode, numberLevel and privilegeType come back null when missing, while
        // the other strings fall back to "", so the getters can return either.
        url = inState.getString("state_extra_url", null);

        viewState = inState.getInt("state_extra_viewState", 0);

        orderStatusCode = inState.getString("state_extra_serviceState");

        orderId = inState.getString("state_extra_orderId", "");
        fromTag = inState.getString("state_extra_from_tag", "");
        orderDate = inState.getString("state_extra_orderDate", "");

        phoneNumber = inState.getString("state_extra_phoneNumber", "");
        phoneGeo = inState.getString("state_extra_phoneGeo", "");

        identityName = inState.getString("state_extra_identityName", "");
        identityNumber = inState.getString("state_extra_identityNumber", "");
        identityAddress = inState.getString("state_extra_identityAddress", "");
        identityPeriod = inState.getString("state_extra_identityPeriod", "");

        positiveName = inState.getString("state_extra_positiveName", "");
        backName = inState.getString("state_extra_backName", "");
        holdingName = inState.getString("state_extra_holdingName", "");
        signatureName = inState.getString("state_extra_signatureName", "");
        alivenessName = inState.getString("state_extra_alivenessName", "");

        totalMoney = inState.getFloat("state_extra_totalMoney", 0);
        prestoreMoney = inState.getFloat("state_extra_preStoreMoney", 0);
        serviceMoney = inState.getFloat("state_extra_serviceMoney", 0);
        numberLevel = inState.getString("state_extra_number_level");
        privilegeType = inState.getString("state_extra_state_privilege_type");

        actualMoney = inState.getFloat("state_extra_actual_money", 0);
        giveMoney = inState.getFloat("state_extra_give_money", 0);
        deductMoney = inState.getFloat("state_extra_deduct_money", 0);

        actualMoney = inState.getFloat("state_extra_actual_money", 0);
        cardMoney = inState.getFloat("state_extra_card_money", 0);
        limitSimilarity = inState.getInt("state_extra_limit_similarity", 0);
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceCode, String deviceVersion) {
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;
        this.deviceVersion = deviceVersion;
    }

    @Override
    public Observable<HttpRespEntity<BalanceRespEntity>> getBalance() {
        return HttpRepository.getInstance().queryBalance();
    }

    @Override
    public Observable<HttpRespEntity<UserPayRespEntity>> requestUserPay(String orderType){
        // orderId is read when this is called, so loadFromEntity or restoreState must have set it
        // first.
        return HttpRepository.getInstance().userPay(orderId, orderType);
    }

    @Override
    public Observable<HttpRespEntity> verifyPassword(String passWord) {
        return HttpRepository.getInstance().verifyPassword(passWord);
    }

    @Override
    public Observable<HttpRespEntity> reportWriteState(){
        // The byte is concatenated as a number: 1 gives "1" and -1 gives "-1".
        return HttpRepository.getInstance().reportWriteState(orderId, writeState + "");
    }

    @Override
    public Observable<HttpRespEntity>  submitOrder() {
        return HttpRepository.getInstance().submitOrder(orderId);
    }

    @Override
    public Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder() {
        return HttpRepository.getInstance().getUnicomAcceptOrder(orderId);
    }

    @Override
    public Observable<Boolean> closeOrder() {
        // Emits true only for a non-null response whose code is "200"; any other code emits false
        // rather than an error, while a failed request still arrives as onError.
        return HttpRepository.getInstance().closeOrder(orderId).map(
                new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity entity) {
                        boolean isSuccess = entity != null && TextUtils.equals(entity.getCode(), "200");
                        if(isSuccess){
                            reset();
                        }
                        return isSuccess;
                    }
                });
    }

    @Override
    public Subscription reportReaderReadLog(String requestJson, String responseJson) {
        return  Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // With no reader connected, nothing is saved or uploaded; null makes the flatMap
                // below complete empty.
                if(!DeviceManager.getInstance().isConnected()){
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
                // Stays "0" with an empty device number when there is no device entity or the
                // status is neither 1 nor 2.
                String deviceManufacturer = "0";
                String deviceNum = "";

                if(entity != null){
                    int deviceStatus = DeviceManager.getInstance().getStatus();
                    if(deviceStatus == 1){// 赛睿
                        deviceManufacturer = "1";
                        deviceNum = entity.getAddress();
                    } else if (deviceStatus == 2){// 金尚
                        deviceManufacturer = "3";
                        deviceNum = entity.getAddress();
                    }
                }

                // The current time in milliseconds is the log's first value, and the current
                // orderId, identityNumber and phoneNumber are captured at subscription time.
                ReaderReadLogEntity readerReadLogEntity = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis()),
                        deviceManufacturer,
                        deviceNum,
                        requestJson,
                        responseJson,
                        orderId,
                        "1",
                        identityNumber,
                        phoneNumber);

                // Only a successful local save leads to an upload, and what is uploaded is the
                // whole list dbSource.getReaderReadLogs returns, not just the new entry.
                if(dbSource.saveReaderReadLog(readerReadLogEntity)){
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
                        // Nothing to send: the stream completes with no upload and no emission.
                        if(readerReadLogEntities == null || readerReadLogEntities.isEmpty()){
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadReaderReadLogs(readerReadLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean isSuccess = httpRespEntity != null
                                                && TextUtils.equals(httpRespEntity.getCode(), "200");
                                        if(isSuccess){
                                            // Only a "200" response passes the uploaded list back
                                            // to dbSource.saveReaderReadLogs; any other code emits
                                            // false and does nothing more with it.
                                            dbSource.saveReaderReadLogs(readerReadLogEntities);
                                        }
                                        return isSuccess;
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    // The empty onError keeps a failed save or upload from raising
                    // OnErrorNotImplementedException.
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
    public Subscription reportAlivenessLog(String requestJson, String responseJson, String resultToken) {
        return  Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {

                AlivenessLogEntity alivenessLogEntity = new AlivenessLogEntity(String.valueOf(System.currentTimeMillis()),
                        "2",
                        "腾讯云",
                        requestJson,
                        responseJson,
                        resultToken,
                        orderId,
                        "1",
                        identityNumber,
                        phoneNumber);

                // A failed local save emits null, which the flatMap turns into an empty
                // completion.
                subscriber.onNext(dbSource.saveAlivenessLog(alivenessLogEntity) ? dbSource.getAlivenessLogs() : null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<AlivenessLogEntity> readerReadLogEntities) {
                        if(readerReadLogEntities == null || readerReadLogEntities.isEmpty()){
                            return Observable.empty();
                        }
                        return HttpRepository.getInstance().uploadAlivenessLogs(readerReadLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean isSuccess = httpRespEntity != null
                                                && TextUtils.equals(httpRespEntity.getCode(), "200");
                                        if(isSuccess){
                                            dbSource.saveAlivenessLogs(readerReadLogEntities);
                                        }
                                        return isSuccess;
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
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
    public Observable<HttpRespEntity> submitOrderReason(String reason) {
        return HttpRepository.getInstance().submitOrderReason(orderId, reason);
    }

    @Override
    public Observable<HttpRespEntity<AliPayRespEntity>> requestAliPay(){
        return HttpRepository.getInstance().requestAliPay(orderId);
    }

    @Override
    public Observable<HttpRespEntity<WeChatPayRespEntity>> requestWeChatPay() {
        return HttpRepository.getInstance().requestWeChatPay(orderId);
    }

    @Override
    public Observable<TencentFaceVerifyRespEntity> requestTencentFaceVerify() {
        // Sends faceToken only when livingCheck is "1", otherwise an empty name. faceToken is
        // filled asynchronously by uploadAvatar, so if that response has not arrived yet, null is
        // sent.
        String photoName = "";
        if ("1".equals(livingCheck)) {//活体认证
            photoName = faceToken;
        }
        return HttpRepository.getInstance().tencentFaceVerify(identityName, identityNumber, orderId, "1", photoName);
    }

    @Override
    public Observable<Bitmap> loadImage(String imgName){
        return HttpRepository.getInstance().loadImage(imgName);
    }

    @Override
    public Observable<MegLivesRespEntity> verifyMegLives(byte[] photoBytes, String sessionId) {
        return HttpRepository.getInstance().megLivesVerifyByImage(identityName, avatarBytes, photoBytes, sessionId).map(new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
            @Override
            public MegLivesRespEntity call(MegLivesRespEntity megLivesRespEntity) {
                if (megLivesRespEntity != null) {
                    final MegLivesRespEntity.ResultRef1Bean resultRef1 = megLivesRespEntity.getResult_ref1();
                    if (resultRef1 != null) {
                        similarity = resultRef1.getConfidence();
                    }
                }
                return megLivesRespEntity;
            }
        });
    }

    @Override
    public String getPhoneGeo() {
        return phoneGeo;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getIccid() {
        return iccid;
    }

    @Override
    public String getImsi() {
        return imsi;
    }

    @Override
    public String getSmsp() {
        return smsp;
    }

    @Override
    public Observable<Boolean> checkLivenessLicense() {
        Observable<Boolean> observable = Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                Manager mManager = new Manager(App.instance);
                LivenessLicenseManager mLicenseManager = new LivenessLicenseManager(App.instance);

                mManager.registerLicenseManager(mLicenseManager);
                mManager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));
                // Skips emitting when the caller has already unsubscribed during the license
                // fetch.
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(mLicenseManager.checkCachedLicense() > 0);
                subscriber.onCompleted();
            }
        });

        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Byte> readIccid() {
        // Cleared when the method is called, before subscription, so any outcome other than 1
        // leaves iccid null for queryImsi and writeSim.
        iccid = null;
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {

                byte ret;
                String readerId = DeviceManager.getInstance().getReaderId();
                if(readerId != null){
                    // matches needs the whole string to be digits, so "ABC123" goes on to read the
                    // serial while "" and "460011" give -1.
                    if(!readerId.matches("[0-9]*")){// 验证是否为 sn
                        iccid = DeviceManager.getInstance().getReaderSn();
                        // Emits 1 when the reader serial is non-empty and 0 when it is null or
                        // empty; the serial itself is kept as iccid.
                        ret = (byte)(TextUtils.isEmpty(iccid) ? 0 : 1);
                    } else {
                        ret = -1;
                    }
                } else {
                    // No reader id at all gives -2, so the caller can tell a missing reader (-2)
                    // from a digits-only id (-1).
                    ret = -2;
                }

                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi() {
        // orderId and iccid are read once when this method is called, so every repeat sends the
        // same values. repeatWhen re-subscribes 5 seconds after each completed response, and
        // because the filter drops every "4006", subscribers see at most one response.
        return HttpRepository.getInstance()
                .queryImsi(orderId, iccid)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(5, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Func1<HttpRespEntity<GetImsiRespEntity>, Boolean>() {
                    // 只有在 code 4006 时才回继续轮询
                    @Override
                    public Boolean call(HttpRespEntity<GetImsiRespEntity> getImsiRespEntity) {
                        return !"4006".equals(getImsiRespEntity.getCode());
                    }
                })
                .filter(new Func1<HttpRespEntity<GetImsiRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<GetImsiRespEntity> getImsiRespEntity) {
                        // Only code "200" stores imsi and smsp; other final codes are passed on
                        // without changing them.
                        boolean isSuccess = !"4006".equals(getImsiRespEntity.getCode());
                        if(isSuccess){
                            if("200".equals(getImsiRespEntity.getCode())){
                                GetImsiRespEntity imsiRespEntity = getImsiRespEntity.getData();
                                imsi = imsiRespEntity.getImsi();
                                smsp = imsiRespEntity.getSmsp();
                            }
                        }
                        return isSuccess;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity<OrderSearchRespEntity>> pollOrderStatus(final IPresenter presenter, String code) {
        // Re-requests every 3 seconds. Polling stops when handleResponseCode returns true or the
        // status is anything other than "4", "5" or "0", while a null response keeps polling.
        // Statuses "4" and "5" are still emitted, so statuses 0, 4, 2 deliver 4, then 2, then
        // complete.
        return HttpRepository.getInstance().searchOrder(orderId, code)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(3, TimeUnit.SECONDS);
                    }
                })
                /**
                 * takeUntil 返回结果包括符合条件的那个结果，takeWhile 则不包括
                 * */
                .takeUntil(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OrderSearchRespEntity> orderSearchRespEntity) {
                        if(orderSearchRespEntity == null) {
                            return false;
                        }
                        if(presenter.handleResponseCode(orderSearchRespEntity.getCode(),
                                orderSearchRespEntity.getMsg(),
                                true)){
                            return true;
                        }
                        boolean shouldBreak = orderSearchRespEntity.getData() != null
                                && !TextUtils.equals(orderSearchRespEntity.getData().getOrderStatus(), "4")
                        && !TextUtils.equals(orderSearchRespEntity.getData().getOrderStatus(), "5")
                        && !TextUtils.equals(orderSearchRespEntity.getData().getOrderStatus(), "0");
                        return shouldBreak;
                    }
                })
                .filter(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OrderSearchRespEntity> orderSearchRespEntity) {
                        // Drops null responses, responses without data, and status "0", so a code
                        // handled by the presenter with no data ends the poll without emitting
                        // anything.
                        return !(orderSearchRespEntity == null || orderSearchRespEntity.getData() == null
                                || TextUtils.equals(orderSearchRespEntity.getData().getOrderStatus(), "0"));

                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Byte> checkRealNameState() {
        Observable<Byte> observable = Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                byte res = 0;
                if(dbSource != null){
                    UserEntity userEntity = dbSource.getCurrentUser();
                    if(!TextUtils.equals("0", userEntity.getSign() )){
                        if(TextUtils.equals("1", userEntity.getSign() )){
                            res = 1;
                        } else if(TextUtils.equals("2", userEntity.getSign() )){
                            res = 2;
                        } else if(TextUtils.equals("3", userEntity.getSign() )){
                            res = 3;
                        }
                    }
                    // For any result other than 2, dbSource.isUserLoggedIn() is called and its
                    // return value is not used.
                    if( res != 2 && dbSource != null ){
                        dbSource.isUserLoggedIn();
                    }
                }
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(int position, final Bitmap bitmap) {
        int imgType = 0;
        switch (position){
            case 0:
                positiveName = null;
                imgType = 1;
                break;
            case 1:
                backName = null;
                imgType = 2;
                break;
            case 2:
                holdingName = null;
                imgType = 3;
                break;
            case 3:
                signatureName = null;
                imgType = 4;
                break;
            case 4:
                alivenessName = null;
                imgType = 5;
                break;
        }
        // Final copy so the anonymous Func1 can read the position. An unknown position sends type
        // "0" and updates no name.
        final int index = position;
        return HttpRepository.getInstance().uploadPhoto(orderId, String.valueOf(imgType), bitmap)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if(uploadPhotoRespEntity != null){
                            if(index == 0){
                                positiveName = uploadPhotoRespEntity.getImgName();
                            } else if(index == 1){
                                backName = uploadPhotoRespEntity.getImgName();
                            } else if(index == 2){
                                holdingName = uploadPhotoRespEntity.getImgName();
                            } else if(index == 3){
                                signatureName = uploadPhotoRespEntity.getImgName();
                            } else if(index == 4){
                                alivenessName = uploadPhotoRespEntity.getImgName();
                            }
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadAlivenessFile(String path) {
        alivenessName = null;
        return HttpRepository.getInstance().uploadPhotoFile(orderId, "5", path)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if(uploadPhotoRespEntity != null){
                            alivenessName = uploadPhotoRespEntity.getImgName();
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadAlivenessPhoto(byte[] data) {
        alivenessName = null;
        // Same flow as uploadAlivenessFile, but it sends raw bytes instead of a file path.
        return HttpRepository.getInstance().uploadPhotoBytes(orderId, "5", data)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if(uploadPhotoRespEntity != null){
                            alivenessName = uploadPhotoRespEntity.getImgName();
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    @Override
    public Observable<HttpRespEntity> checkIdentity() {
        // Sends the connected device's address as the port, or "" when there is no device entity;
        // authType is null if loadIdCard has not accepted a result.
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        String devicePort = "";
        if (deviceEntity != null) {
            devicePort = deviceEntity.getAddress();
        }
        return HttpRepository.getInstance().checkIdentity(orderId, identityName, identityNumber, identityAddress, identityPeriod, authType,  devicePort);
    }

    @Override
    public Observable<UploadUnicomDataRespEntity> uploadUnicomData() {
        // The device label is a string resource plus the reader address, used only when a reader
        // is connected with status 1 or 2; the serial is sent as the device code whenever a device
        // entity exists.
        String deviceType = "";
        String deviceCode = "";
        if(DeviceManager.getInstance().isConnected()){
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if(deviceEntity != null){
                int deviceStatus = DeviceManager.getInstance().getStatus();
                if(deviceStatus == 1){
                    deviceType = App.instance.getString(R.string.SunRise) + " " + deviceEntity.getAddress();
                } else if(deviceStatus == 2){
                    deviceType = App.instance.getString(R.string.GHC) + " " + deviceEntity.getAddress();
                }
                deviceCode = deviceEntity.getSerial();
            }
        }
        // 联通数据上传
        return HttpRepository.getInstance().uploadUnicomData(orderId, phoneNumber, identityName, identityNumber,
                identityAddress, positiveName, backName, holdingName,
                signatureName, faceToken, deviceType, deviceCode, identityPeriod, alivenessName,
                String.valueOf(Math.round(similarity)), "腾讯云", deviceName, this.deviceCode,
                deviceVersion, authType, passNumber, passCardNo)
                .map(new Func1<UploadUnicomDataRespEntity, UploadUnicomDataRespEntity>() {
                    @Override
                    public UploadUnicomDataRespEntity call(UploadUnicomDataRespEntity uploadUnicomDataRespEntity) {
                        // Checks the flags in the order back, hand, front image and living image,
                        // and clears only the first one that is not "1", so that image must be
                        // uploaded again. When all flags are "1", orderStatusCode becomes "1003";
                        // a null response changes nothing.
                        if(uploadUnicomDataRespEntity != null){
                            if (!TextUtils.equals("1", uploadUnicomDataRespEntity.getBackImageFlag())) {
                                backName = null;
                            } else if (!TextUtils.equals("1", uploadUnicomDataRespEntity.getHandImageFlag())) {
                                holdingName = null;
                            } else if (!TextUtils.equals("1", uploadUnicomDataRespEntity.getImageFlag())) {
                                positiveName = null;
                            } else if (!TextUtils.equals("1", uploadUnicomDataRespEntity.getLivingIdentificationImageFlag())) {
                                alivenessName = null;
                            } else {
                                reset();
                                orderStatusCode = "1003";
                            }
                        }
                        return  uploadUnicomDataRespEntity;
                    }
                });
    }

    @Override
    public Observable<String> readReaderId() {
        Observable<String> observable = Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String sn = DeviceManager.getInstance().getReaderId();
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(sn);
                subscriber.onCompleted();
            }
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity> writeSim(final OpenUnicomCardContract.Presenter presenter) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String sn = DeviceManager.getInstance().getReaderSn();
                int code;
                if(sn != null){
                    code = TextUtils.equals(sn, iccid) ? 1 : -3;
                } else {
                    code = -2;
                }
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(code);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Integer, Observable<HttpRespEntity>>() {
            @Override
            public Observable<HttpRespEntity> call(Integer sn) {
                if(sn == -3){
                    throw new IllegalArgumentException("-3");
                }
                if(sn == -2){
                    throw new IllegalArgumentException("-2");
                }
                // TextUtils.equals treats two nulls as equal, so a null reader id with a null imsi
                // also skips the write and sets writeState to 1.
                if(TextUtils.equals(DeviceManager.getInstance().getReaderId(), imsi)){//如果IMSI与上传一致，则不需要写卡
                    writeState = (byte)1;
                } else {
                    writeState = DeviceManager.getInstance().writeSimCard(imsi, smsp);
                    // Logs "1" with an empty message on success, and "0" with a fixed message
                    // otherwise, before the failure check below throws.
                    uploadWriteCardLog(writeState == 1 ? "1" : "0", writeState == 1 ? "" : "未知错误");
                }


                if(writeState != 1){
                   throw new  IllegalArgumentException("-4");
                }

                // Runs on the io thread, because nothing between subscribeOn and this flatMap
                // moves to the main thread, before the confirm request starts.
                presenter.notifyStepWait();

                return HttpRepository.getInstance().confirmWriteCard(orderId, iccid);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<AheadAuditRespEntity> pollAheadAudit() {
        // The first query runs after 10 seconds and then every 2 seconds; flatMap does not wait
        // for earlier queries, so slow responses can overlap or arrive out of order. Flag "0"
        // responses are emitted too, and the first other flag is emitted and ends the stream.
        return Observable.interval(10, 2, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
                    @Override
                    public Observable<AheadAuditRespEntity> call(Long aLong) {
                        return HttpRepository.getInstance().queryAheadAudit(orderId);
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
     * Sends a one-entry list and subscribes with empty callbacks, so the result is not used and
     * errors do not propagate. It runs on whatever thread its caller uses, which is the io thread
     * inside writeSim.
     */
    private void uploadWriteCardLog(String resultCode, String resultMsg){
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        String devicePort = "";
        if(deviceEntity != null){
             devicePort = deviceEntity.getAddress();
        }

        WriteCardTimeEntity writeCardTimeEntity = new WriteCardTimeEntity(
                System.currentTimeMillis() + "",
                "1",
                devicePort,
                resultCode,
                resultMsg,
                orderId,
                "1");

        List<WriteCardTimeEntity> writeCardTimeEntityList = new ArrayList<>();
        writeCardTimeEntityList.add(writeCardTimeEntity);

        HttpRepository.getInstance().uploadWriteCardTime(writeCardTimeEntityList).subscribe(new Action1<HttpRespEntity>() {
            @Override
            public void call(HttpRespEntity httpRespEntity) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Override
    public Observable<HttpRespEntity<UserPayStatusRespEntity>> pollPayStatus(final IPresenter presenter){
        return HttpRepository.getInstance().queryUserPayStatus(orderId)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(5, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(
                        new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
                            @Override
                            public Boolean call(HttpRespEntity<UserPayStatusRespEntity> resp) {
                                if(resp == null){
                                    return Boolean.FALSE;
                                }
                                if(presenter.handleResponseCode(resp.getCode(), resp.getMsg(), true)){
                                    return true;
                                }
                                return  !"0".equals(resp.getData().getStatus());
                            }
                        })
                .filter(new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<UserPayStatusRespEntity> resp) {
                        // Emits code "3000" responses even when their status is "0", plus any
                        // response whose status is not "0"; statuses 0, 0, 1 therefore deliver a
                        // single response.
                        if(resp == null){
                            return Boolean.FALSE;
                        }
                        if(TextUtils.equals("3000", resp.getCode()) ){
                            return true;
                        }
                        if(resp.getData() != null && !"0".equals(resp.getData().getStatus())){
                           return true;
                        }
                        return Boolean.FALSE;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getNumberLevelText(){
        // Only level "1" has a label; any other value, including null, gives an empty string.
        if(TextUtils.equals(numberLevel, "1")){
            return "特级";}
        return "";
    }

    @Override
    public String getDeductMoneyText() {
        // Each money text puts the currency sign before MathUtil.formatThousands of an amount that
        // loadFromEntity has already divided by 100.
        return "￥" + MathUtil.formatThousands(deductMoney);
    }

    @Override
    public String getGiveMoneyText() {
        return "￥" + MathUtil.formatThousands(giveMoney);
    }

    @Override
    public String getActualMoneyText() {
        return "￥" + MathUtil.formatThousands(actualMoney);
    }

    @Override
    public String getCardMoneyText() {
        return "￥" + MathUtil.formatThousands(cardMoney);
    }

    @Override
    public String getPrestoreMoneyText() {
        return "￥" + MathUtil.formatThousands(prestoreMoney);
    }

    @Override
    public String getTotalMoneyText() {
        return "￥" + MathUtil.formatThousands(totalMoney);
    }

    @Override
    public String getOrderDate() {
        return orderDate;
    }

    @Override
    public String getAvatarBase64() {
        // Encodes the ID-card photo kept by loadIdCard.
        return Base64.encode(avatarBytes);
    }

    @Override
    public Observable<HttpRespEntity<UserPayStatusRespEntity>> queryPayStatus(){
        // Single request with no repeat or filtering, unlike pollPayStatus, so a status "0"
        // response is delivered too.
        return HttpRepository.getInstance().queryUserPayStatus(orderId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getPrivilegeType() {
        return privilegeType;
    }

    @Override
    public void uploadAvatar() {
        HttpRepository.getInstance().uploadAvatar(orderId, avatarBytes).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                if(uploadPhotoRespEntity != null){
                    faceToken = uploadPhotoRespEntity.getImgName();
                }
            }
        });
    }

    @Override
    public Observable<HttpRespEntity> completeOrder() {
        return HttpRepository.getInstance().completeOrder(orderId);
    }

    @Override
    public String getLivingCheck() {
        return livingCheck;
    }
}
