/*
 * Holds the working state of one card-activation order (order fields, identity data, uploaded
 * image names, fee amounts and face-match score) and exposes it through
 * CardActivationContract.Model, wrapping backend requests from the HttpRepository singleton as
 * RxJava Observables. State is filled by readIntent/saveOpenCardData from the launching Intent, by
 * handleEvent from ID-card reader events, and by the map callbacks of upload responses. saveState
 * and restoreState carry a subset of it across Activity recreation. Several methods poll the
 * server by repeating one request until a takeUntil predicate fires, and the two log methods save
 * a record locally before uploading every stored record. Because fields are set inside Rx
 * callbacks, they change when an Observable emits, not when the calling method returns.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.OpenSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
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
 * 开卡 Repository
 */

public class CardActivationRepository extends AbsWebRepository implements CardActivationContract.Model {
    /**
     * Server-side name of the liveness photo, set from the upload response in uploadPhoto(4),
     * uploadPhotoBytes or uploadPhotoByPath. Each of these nulls it before sending, so
     * isAuthorized reports false until the reply arrives.
     */
    public String alivenessImage;
    /**
     * Portrait from the last ID-card read: PNG-encoded for an IDCardItem, taken as given for an
     * IdentityCardZ. It is not written by saveState, so after recreation it stays null until
     * another card is read.
     */
    public byte[]  avatarBytes;
    public String backImage;
    /**
     * Like the other money fields parsed in saveOpenCardData, this holds the incoming string
     * divided by 100.
     */
    public float cardMoney;
    public String cityName;
    public String identityName,identityNumber;
    public String identityAddress;
    public String identityPeriod;
    public String orderDate;
    public String orderId;
    public String orderStatusCode;
    public String phoneNumber;
    public String positiveImage;
    /**
     * livingCheck equal to "1" makes verifyLiveness compare against the card portrait and makes
     * verifyFace send livingToken. getPhotoPath overwrites it with whatever name it is given.
     */
    public String signatureImage,holdImage,livingCheck;
    /**
     * certType is "1" or "6" after handleEvent. The two pass fields are only non-null when an
     * IdentityCardZ with idType "J" was read.
     */
    public String certType,passNumber,passCardNo;
    public String packageTitle;
    public String auditOrPay;
    public String oldPayType;
    /**
     * Page position restored from the bundle (saveState stores its position argument under this
     * key), returned by getRetryCount.
     */
    public int viewState;
    public String belongType;
    public String showSignFlag;//是否需要老带新签约：1-需要，0-不需要
    public String showAcceptFlag;//是否需要老带新上传：1-需要，0-不需要

    public float totalMoney;//总费用
    public float prestoreMoney;//预存款
    public float serviceMoney;//月租
    public float actualMoney;//实收款
    public float giveMoney;//赠送款
    public float deductMoney;//合约消费额
    public String numberLevel;//号码级别
    public String privilegeType;//权益类型

    public String url;
    /**
     * 标识 - 由哪里启动
     */
    public String fromTag;
    /**
     * Image name returned by the avatar upload in clearCache. It is sent by uploadData, and by
     * verifyFace only when livingCheck is "1".
     */
    public String livingToken;
    /**
     * Match score, taken from the face-compare confidence in verifyLiveness, from
     * saveOpenCardData, or from setRemark minus 10. isSupported compares it with limitSimilarity.
     */
    public float similarity;
    /**
     * 限制相似度
     */
    public int limitSimilarity;

    /**
     * Leaves every field at its Java default (null or 0) until readIntent or saveOpenCardData
     * runs.
     */
    public CardActivationRepository() {
    }

    public CardActivationRepository(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so no keys are read.
        if (savedInstanceState == null) {
            return;
        }
        restoreState(savedInstanceState);
    }

//    ------------------ CardActivationContract.Model implements ----------------------------------

    @Override
    public String getCardNumber() {
        // Returns cityName, the value that saveState stores under "state_extra_phoneGeo".
        return cityName;
    }

    @Override
    public String getIccid() {
        // Returns privilegeType as received from saveOpenCardData or the bundle.
        return privilegeType;
    }

    @Override
    public boolean isPayRequired() {
        // True once positiveImage holds a name, whether from the order data, a restore or a
        // finished front-photo upload. It is false while that upload is in flight, because
        // uploadPhoto(0) nulls the field first.
        return !TextUtils.isEmpty(positiveImage);
    }

    @Override
    public String getMerchantId() {
        // Only the exact string "1" maps to the label; null or any other level gives an empty
        // string.
        if (TextUtils.equals(numberLevel,"1")){
            return "特级";
        }
        return "";
    }

    @Override
    public String getOrderId() {
        // Returns orderDate, the order's creation time; the order id itself is returned by getKey.
        return orderDate;
    }

    @Override
    public boolean isAuthorized() {
        // True when a liveness photo name is held; see alivenessImage for when it is cleared.
        return !TextUtils.isEmpty(alivenessImage);
    }

    /**
     * Single request with busType fixed to "2", delivered on the main thread; searchOrder is the
     * repeating variant.
     */
    @Override
    public Observable<HttpRespEntity<OrderSearchRespEntity>> queryOrder() {
        // 查询工单
        return HttpRepository.getInstance().searchOrder(orderId, "2").observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts after 10 s, then requests every 2 s on interval's default scheduler. flatMap lets a
     * slow reply overlap the next tick. Every reply, "0" flags included, reaches the subscriber,
     * and takeUntil completes after emitting the first one whose flag is not "0".
     */
    @Override
    public Observable<AheadAuditRespEntity> checkAudit() {
        // 轮询审核状态，直到 flag 不为 "0"
        return Observable.interval(10, 2, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
            @Override
            public Observable<AheadAuditRespEntity> call(Long aLong) {
                // orderId is read on each tick, so a change to the field affects later polls.
                return HttpRepository.getInstance().queryAheadAudit(orderId);
            }
        }).takeUntil(new Func1<AheadAuditRespEntity, Boolean>() {
            @Override
            public Boolean call(AheadAuditRespEntity entity) {
                return !TextUtils.equals("0", entity.getFlag());
            }
        });
    }

    @Override
    public String getIdCardNumber() {
        // Returns oldPayType from the order data; it is not part of the saved state.
        return oldPayType;
    }

    @Override
    public boolean isDeviceConnected() {
        // Only "1" counts as set; null, "0" or anything else gives false.
        return TextUtils.equals("1",showSignFlag);
    }

    @Override
    public Observable<GetUnicomAcceptOrderRespEntity> getAcceptOrder() {
        // 获取联通受理单
        return HttpRepository.getInstance().getUnicomAcceptOrder(orderId);
    }

    @Override
    public Observable<HttpRespEntity> loadAgreement() {
        return HttpRepository.getInstance().loadAgreement(orderId);
    }

    @Override
    public String getPhotoPath(String name) {
        // Assignment and return in one step: the given name replaces livingCheck. This changes the
        // branch taken by verifyLiveness and the value returned by getAddress.
        return (this.livingCheck = name);
    }

    @Override
    public Observable<HttpRespEntity<AliPayRespEntity>> requestAliPay() {
        return HttpRepository.getInstance().requestAliPay(orderId);
    }

    @Override
    public Observable<HttpRespEntity> submitOrder() {
        return HttpRepository.getInstance().submitOrder(orderId);
    }

    @Override
    public String getName() {
        // Formats deductMoney with a yuan sign via MathUtil.formatThousands.
        return "￥" + MathUtil.formatThousands(deductMoney);
    }

    @Override
    public String getAddress(){
        // Returns livingCheck, which getPhotoPath may have replaced.
        return livingCheck;
    }

    @Override
    public void clearCache() {
        // Uploads the card portrait for this order and subscribes at once. On a non-null reply the
        // returned image name becomes livingToken. Errors are swallowed and no Subscription is
        // returned, so livingToken is only set some time after this method returns.
        HttpRepository.getInstance().uploadAvatar(orderId, avatarBytes).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(UploadPhotoRespEntity respEntity) {
                if (respEntity != null) {
                    livingToken = respEntity.getImgName();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public String getStoreId() {
        // Formats cardMoney with a yuan sign.
        return "￥" + MathUtil.formatThousands(cardMoney);
    }


    @Override
    public String getSerialNumber(){
        // Formats prestoreMoney with a yuan sign.
        return  "￥" + MathUtil.formatThousands(prestoreMoney);
    }


    @Override
    public Observable<Boolean> observePayStatus() {
        // Runs on the io scheduler and emits exactly one value before completing: whether the
        // liveness license cache check returns a value above 0 after a network fetch keyed by the
        // device UUID.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 获取 License 状态
                Manager manager = new Manager(App.instance);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(App.instance);
                manager.registerLicenseManager(licenseManager);
                // The fetch is issued before checkCachedLicense, so the check runs after this call
                // has returned.
                manager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));

                // Skips emission if the subscriber left while the license work was running.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(licenseManager.checkCachedLicense() > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getToken() {
        // Returns belongType from the order data or the bundle.
        return belongType;
    }

    @Override
    public boolean isLoggedIn() {
        // All three identity fields must be non-empty; they come from handleEvent,
        // saveOpenCardData or restoreState.
        return !TextUtils.isEmpty(identityName) && !TextUtils.isEmpty(identityNumber) && !TextUtils.isEmpty(identityAddress);
    }

    @Override
    public String getUserId() {
        // Returns certType, null until handleEvent runs because it is not saved in state.
        return certType;
    }

    @Override
    public Observable<HttpRespEntity<WeChatPayRespEntity>> requestWeChatPay() {
        return HttpRepository.getInstance().requestWeChatPay(orderId);
    }

    @Override
    public Observable<HttpRespEntity> submitAudit() {
        return HttpRepository.getInstance().submitAudit(orderId);
    }

    @Override
    public String getStoreIdValue() {
        // Base64 text of avatarBytes as produced by handleEvent.
        return Base64.encode(this.avatarBytes);
    }

    @Override
    public String getImsi() {
        // Formats totalMoney with a yuan sign.
        return "￥"+ MathUtil.formatThousands(totalMoney);
    }

    @Override
    public String getCity() {
        // Formats actualMoney with a yuan sign.
        return "￥" + MathUtil.formatThousands(actualMoney);
    }

    @Override
    public String getProvince() {
        // Formats giveMoney with a yuan sign.
        return "￥" + MathUtil.formatThousands(giveMoney);
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(final int index, Bitmap photoBmp) {
        // 上传正/背面/半身照等照片
        String picType = "0";
        // Indexes 0 to 4 map to picType "1" to "5" and each clears its own image field until the
        // reply arrives. Any other index sends "0" and touches no field. Example: index 2 sends
        // "3", sets holdImage to null, and the reply's image name then fills holdImage.
        if (index == 0) {
            picType = "1";
            // 正面 ->-> 本地缓存
            positiveImage = null;
        } else if (index == 1) {
            picType = "2";
            // 背面 ->-> 本地缓存
            backImage = null;
        } else if (index == 2) {
            picType = "3";
            // 半身照 ->-> 本地缓存
            holdImage = null;
        } else if (index == 3) {
            picType = "4";
            // 签名照 ->-> 本地缓存
            signatureImage = null;
        } else if (index == 4) {
            picType = "5";
            // 活体照 ->-> 本地缓存
            alivenessImage = null;
        }
        // The map runs when the reply arrives. A null reply leaves the cleared field null, so the
        // matching flag (isReady, isChecked and so on) stays false.
        return HttpRepository.getInstance().uploadPhoto(orderId, picType, photoBmp).map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
            @Override
            public UploadPhotoRespEntity call(UploadPhotoRespEntity resp) {
                // The same index decides which field gets the returned name, keeping request type
                // and field in step.
                if (resp != null) {
                    if (index == 0) {
                        positiveImage = resp.getImgName();
                    } else if (index == 1) {
                        backImage = resp.getImgName();
                    } else if (index == 2) {
                        holdImage = resp.getImgName();
                    } else if (index == 3) {
                        signatureImage = resp.getImgName();
                    } else if (index == 4) {
                        alivenessImage = resp.getImgName();
                    }
                }
                return resp;
            }
        });
    }

    @Override
    public Observable<HttpRespEntity<UserPayStatusRespEntity>> requestPayStatus(final IPresenter presenter) {
        // 查询是否支付完成
        return HttpRepository.getInstance().queryUserPayStatus(orderId).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Void> observable) {
                // 循环调用接口
                return observable.delay(5, TimeUnit.SECONDS);
            }
        }).takeUntil(new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<UserPayStatusRespEntity> entity) {
                // 遇到错误也终止
                return entity != null && (presenter.handleResponseCode(entity.getCode(), entity.getMsg(), true)
                        || entity.getData() != null && !"0".equals(entity.getData().getStatus()));
            }
        }).filter(new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<UserPayStatusRespEntity> entity) {
                // Only code "3000" or a non-"0" status reaches the subscriber, so pending replies
                // and other handled codes are filtered out and never delivered.
                if (entity != null && (TextUtils.equals("3000", entity.getCode())
                        || entity.getData() != null && !"0".equals(entity.getData().getStatus()))) {
                    return true;
                }
                return false;

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<HttpRespEntity<OrderSearchRespEntity>> searchOrder(final IPresenter presenter, String busType) {
        // 查询工单状态
        return HttpRepository.getInstance().searchOrder(orderId, busType).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Void> observable) {
                // 循环调用接口
                return observable.delay(3, TimeUnit.SECONDS);
            }
        }).takeUntil(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<OrderSearchRespEntity> entity) {
                // 遇到错误也终止
                if (entity == null) {
                    // A null reply keeps polling instead of stopping.
                    return false;
                }
                if (presenter.handleResponseCode(entity.getCode(), entity.getMsg(), true)) {
                    return true;
                }
                // Stops only on a status outside "4", "5" and "0". Example: "0" keeps polling
                // silently, "4" is emitted and polling goes on, and "2" is emitted and ends the
                // stream.
                return entity.getData() != null && !TextUtils.equals(entity.getData().getOrderStatus(), "4")
                        && !TextUtils.equals(entity.getData().getOrderStatus(), "5")
                        && !TextUtils.equals(entity.getData().getOrderStatus(), "0");
            }
        }).filter(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<OrderSearchRespEntity> entity) {
                // Hides only null data and status "0", so intermediate "4" and "5" replies still
                // reach the subscriber.
                return entity != null && entity.getData() != null && !TextUtils.equals(entity.getData().getOrderStatus(),"0");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhotoBytes(byte[] photoBytes) {
        // 上传活体照
        final String picType = "5";
        // 活体照 ->-> 本地缓存
        alivenessImage = null;
        return HttpRepository.getInstance().uploadPhotoBytes(orderId, picType, photoBytes).map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
            @Override
            public UploadPhotoRespEntity call(UploadPhotoRespEntity resp) {
                if (resp != null) {
                        alivenessImage = resp.getImgName();
                }
                return resp;
            }
        });
    }

    @Override
    public Observable<MegLivesRespEntity> verifyLiveness(byte[] bytes, String token) {
        // 人脸比对
        Observable<MegLivesRespEntity> liveness;
        Func1<MegLivesRespEntity,MegLivesRespEntity> func;
        // With livingCheck "1", the captured bytes are compared with the card portrait in
        // avatarBytes. Otherwise they are checked against the name and ID number. The result comes
        // back without a scheduler change.
        if (TextUtils.equals("1",livingCheck)){
            liveness = HttpRepository.getInstance().megLivesVerifyByImage(identityName, avatarBytes,bytes, token);
            func = new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
                @Override
                public MegLivesRespEntity call(MegLivesRespEntity entity) {
                    if (entity == null) {
                        return entity;
                    }
                    // similarity keeps its previous value when the reply or its result_ref1
                    // section is missing.
                    MegLivesRespEntity.ResultRef1Bean bean = entity.getResult_ref1();
                    if (bean != null) {
                        similarity = bean.getConfidence();
                    }
                    return entity;
                }
            };
        }else {
            liveness = HttpRepository.getInstance().megLivesVerifyByIdNumber(identityName, identityNumber,bytes, token);
            func = new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
                @Override
                public MegLivesRespEntity call(MegLivesRespEntity entity) {
                    if (entity == null) {
                        return entity;
                    }

                    MegLivesRespEntity.ResultRef1Bean bean = entity.getResult_ref1();

                    if (bean != null) {
                        similarity = bean.getConfidence();
                    }
                    return entity;
                }
            };
        }
        return liveness.map(func);
    }

    /**
     * Builds one timestamped record with the connected reader's address and the order id, then
     * posts it without keeping the subscription. DeviceManager must have a device entity, since
     * its address is read directly.
     */
    private void uploadWriteCardTime(String operateType,String operateResult){
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        WriteCardTimeEntity writeCardTimeEntity = new WriteCardTimeEntity(System.currentTimeMillis()+"","1",entity.getAddress(),
                operateType,operateResult,orderId,"1");
        List<WriteCardTimeEntity> timeEntities = new ArrayList<>();
        timeEntities.add(writeCardTimeEntity);
        HttpRepository.getInstance().uploadWriteCardTime(timeEntities).subscribe(new Action1<HttpRespEntity>() {
            @Override
            public void call(HttpRespEntity httpRespEntity) {

            }
        });
    }

    @Override
    public Subscription bindDevice(final String operateCode,final String operateMsg) {
        // Writes a reader-log row locally, then uploads every stored row. The Subscription is
        // returned so the caller can cancel.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                // 如果设备没连接 返回
                if (!DeviceManager.getInstance().isConnected()){
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                String serial;
                String operateType = "0";
                DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();

                // Channel 1 gives operate type "1" and channel 2 gives "3", both with the device
                // address as serial. Any other channel, or no device entity, gives serial "" with
                // type "0".
                if (entity != null) {
                    int channel  = DeviceManager.getInstance().getChannel();
                    if (channel == 1){
                        serial = entity.getAddress();
                        operateType = "1";
                    }else if(channel == 2){
                        serial = entity.getAddress();
                        operateType = "3";
                    }else {
                        serial = "";
                    }

                } else {
                    serial = "";
                }

                ReaderReadLogEntity readerReadLogEntity = new ReaderReadLogEntity(System.currentTimeMillis()+"",operateType,
                        serial,operateCode,operateMsg,orderId,"1",identityNumber,phoneNumber);
                // Only a successful local save leads to an upload, and then of the whole stored
                // list, not just the new row.
                if (dbSource.saveReaderReadLog(readerReadLogEntity)){
                    subscriber.onNext(dbSource.getReaderReadLogs());
                }else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<ReaderReadLogEntity> resp) {
                // Null or empty lists complete without a network call.
                if (resp == null||resp.isEmpty()){
                    return Observable.empty();
                }else {
                    return HttpRepository.getInstance().uploadReaderReadLogs(resp).map(new Func1<HttpRespEntity, Boolean>() {
                        @Override
                        public Boolean call(HttpRespEntity resp2) {
                            boolean flag = false;
                            // saveReaderReadLogs is called with the uploaded list only when the
                            // server answers with code "200".
                            if (resp2!=null&&TextUtils.equals(resp2.getCode(),"200")){
                                flag = true;
                                dbSource.saveReaderReadLogs(resp);
                            }
                            return flag;
                        }
                    });
                }
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Boolean aBoolean) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void readIntent(Intent inputIntent) {
        // Missing extras leave url and fromTag null. A missing entity leaves all order fields
        // unchanged, because saveOpenCardData returns on null.
        url = inputIntent.getStringExtra("extra_key_url");
        fromTag =inputIntent.getStringExtra("extra_from_tag");
        saveOpenCardData((WebOpenCardDataEntity) inputIntent.getParcelableExtra("extra_key_entity"));
    }

    @Override
    public void saveState(Bundle outState, int position) {// 保存界面状态
        // Keys here must match those read in restoreState, and position is stored as viewState.
        // packageTitle, auditOrPay, oldPayType, showSignFlag, showAcceptFlag, certType,
        // passNumber, passCardNo, avatarBytes, livingToken and similarity are not
        // saved. After a restore they stay at their defaults until set again.
        outState.putString("state_extra_url", url);
        outState.putString("state_extra_from_tag", fromTag);

        outState.putInt("state_extra_viewState", position);
        // orderStatusCode goes under the key "state_extra_serviceState", the key restoreState
        // reads it back from.
        outState.putString("state_extra_serviceState", orderStatusCode);
        outState.putString("state_extra_orderId", orderId);
        outState.putString("state_extra_orderDate", orderDate);
        outState.putString("state_extra_phoneNumber", phoneNumber);
        // cityName is stored under the phoneGeo key and read back into cityName.
        outState.putString("state_extra_phoneGeo", cityName);
        outState.putString("state_extra_identityName", identityName);
        outState.putString("state_extra_identityNumber", identityNumber);
        outState.putString("state_extra_identityAddress", identityAddress);
        outState.putString("state_extra_identityPeriod", identityPeriod);
        outState.putString("state_extra_positiveName", positiveImage);
        outState.putString("state_extra_backName", backImage);
        outState.putString("state_extra_holdingName", holdImage);
        outState.putString("state_extra_alivenessName", alivenessImage);
        outState.putString("state_extra_signatureName", signatureImage);

        //金额新增
        outState.putFloat("state_extra_totalMoney",totalMoney);
        outState.putFloat("state_extra_preStoreMoney",prestoreMoney);
        outState.putFloat("state_extra_serviceMoney",serviceMoney);
        outState.putFloat("state_extra_actual_money",actualMoney);
        outState.putFloat("state_extra_give_money",giveMoney);
        outState.putFloat("state_extra_deduct_money",deductMoney);
        outState.putFloat("state_extra_card_money",cardMoney);
        outState.putString("state_extra_number_level", numberLevel);
        outState.putString("state_extra_state_privilege_type", privilegeType);
        outState.putString("state_extra_living_check", livingCheck);
        outState.putString("state_extra_belong_type", belongType);
        // identityPeriod, livingCheck, belongType and limitSimilarity are saved too, so a restored
        // order keeps its face-check mode and threshold.
        outState.putInt("state_extra_limit_similarity", limitSimilarity);
    }

    @Override
    public void saveOpenCardData(WebOpenCardDataEntity dataEntity) {
        // A null entity is ignored, so earlier values survive.
        if (dataEntity == null) {
            return;
        }
        // Plain string fields are copied as given, nulls included, replacing whatever handleEvent
        // or restoreState set before.
        orderId = dataEntity.getSysOrderId();
        orderStatusCode = dataEntity.getOrderStatusCode();
        orderDate = dataEntity.getCreateTime();
        phoneNumber = dataEntity.getPhoneNumber();
        cityName = dataEntity.getCityName();
        identityName = dataEntity.getIdCardName();
        identityNumber = dataEntity.getIdCardNo();
        identityAddress = dataEntity.getIdCardAddress();
        identityPeriod = dataEntity.getPeriod();
        positiveImage = dataEntity.getPositiveImage();
        backImage = dataEntity.getBackImage();
        holdImage = dataEntity.getHoldImage();
        livingCheck = dataEntity.getLivingCheck();
        packageTitle = dataEntity.getPackageTitle();
        auditOrPay = dataEntity.getAuditOrPay();
        oldPayType = dataEntity.getOldPayType();
        belongType = dataEntity.getBelongType();
        showSignFlag = dataEntity.getIsShowSign();  //是否需要老带新签约：1-需要，0-不需要
        showAcceptFlag = dataEntity.getIsShowAccept(); //是否需要老带新上传：1-需要，0-不需要

        // Each amount follows one rule. An empty or null string leaves the previous value, an
        // unparsable one sets 0, and a number is divided by 100. Example: "1990" gives 19.9 and
        // "12a" gives 0.
        if (!TextUtils.isEmpty(dataEntity.getTotalMoney())) {
            try {
                totalMoney = Float.valueOf(dataEntity.getTotalMoney()) / 100f;
            } catch (NumberFormatException e) {
                totalMoney = 0f;
            }
        }
        if (!TextUtils.isEmpty(dataEntity.getPrestoreMoney())) {
            try {
                prestoreMoney = Float.valueOf(dataEntity.getPrestoreMoney()) / 100f;
            } catch (NumberFormatException e) {
                prestoreMoney = 0f;
            }
        }

        if (!TextUtils.isEmpty(dataEntity.getTotalMoney())) {
            try {
                totalMoney = Float.valueOf(dataEntity.getTotalMoney()) / 100f;
            } catch (NumberFormatException e) {
                totalMoney = 0f;
            }
        }

        if (!TextUtils.isEmpty(dataEntity.getGiveMoney())) {
            try {
                giveMoney = Float.valueOf(dataEntity.getGiveMoney()) / 100f;
            } catch (NumberFormatException e) {
                giveMoney = 0f;
            }
        }

        if (!TextUtils.isEmpty(dataEntity.getDeductMoney())) {
            try {
                deductMoney = Float.valueOf(dataEntity.getDeductMoney()) / 100f;
            } catch (NumberFormatException e) {
                deductMoney = 0f;
            }
        }

        if (!TextUtils.isEmpty(dataEntity.getActualMoney())) {
            try {
                actualMoney = Float.valueOf(dataEntity.getActualMoney()) / 100f;
            } catch (NumberFormatException e) {
                actualMoney = 0f;
            }
        }

        if (!TextUtils.isEmpty(dataEntity.getCardMoney())) {
            try {
                cardMoney = Float.valueOf(dataEntity.getCardMoney()) / 100f;
            } catch (NumberFormatException e) {
                cardMoney = 0f;
            }
        }

        // Parsed as a whole number, so "80" gives 80 while "80.5" throws and becomes 0.
        if(!TextUtils.isEmpty(dataEntity.getLimitSimilarity())){
            try{
                limitSimilarity = Integer.valueOf(dataEntity.getLimitSimilarity());
            }catch (NumberFormatException e){
                limitSimilarity = 0;
            }
        }

        // Unlike the amounts, similarity is taken as given without dividing by 100.
        if(!TextUtils.isEmpty(dataEntity.getSimilarity())){
            try{
                similarity = Float.valueOf(dataEntity.getSimilarity());
            }catch (NumberFormatException e){
                similarity = 0f;
            }
        }

        // Copied last, after all numeric parsing.
        numberLevel = dataEntity.getNumberLevel();
        privilegeType = dataEntity.getPrivilegeType();
    }

    @Override
    public void handleEvent(Object event) {
        // 二代证、身份证信息更新
        if (event instanceof IDCardItem) {
            // Values from an IDCardItem are used untrimmed. The period is effDate and expDate
            // joined by "-", and the Bitmap portrait is re-encoded to PNG bytes.
            IDCardItem item = (IDCardItem) event;
            identityName = item.partyName;
            identityNumber = item.certNumber;
            identityAddress = item.certAddress;
            identityPeriod = item.effDate + "-" + item.expDate;
            // toPngBytes dereferences the Bitmap, so the event's photo must be non-null.
            this.avatarBytes = toPngBytes(item.photo);
            this.certType = "1";
            this.passNumber = null;
            this.passCardNo = null;
        }else if(event instanceof  IdentityCardZ){
            IdentityCardZ zEntity = (IdentityCardZ) event;
            // trim() is called on each value, so all four strings must be non-null in an
            // IdentityCardZ event.
            identityName = zEntity.name.trim();
            identityNumber =zEntity.cardNo.trim();
            identityAddress =zEntity.address.trim();
            identityPeriod = zEntity.period.trim();
            this.avatarBytes = zEntity.avatar;
            // idType "J" selects certType "6" and keeps the pass numbers. Every other type, like
            // IDCardItem, uses "1" and clears them so stale values from an earlier card are not
            // sent.
            if ("J".equals(zEntity.idType)){
                this.certType = "6";
                this.passNumber = zEntity.PassNu;
                this.passCardNo = zEntity.PassCardNo;
            }else {
                this.certType = "1";
                this.passNumber = null;
                this.passCardNo = null;
            }
        }
    }

    @Override
    public Observable<HttpRespEntity<OpenSearchRespEntity>> requestOpenSearch(final IPresenter presenter) {
        // 查询开卡结果
        return HttpRepository.getInstance().queryOpenResult(orderId).repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Void> observable) {
                // 循环调用接口
                return observable.delay(10, TimeUnit.SECONDS);
            }
        }).takeUntil(new Func1<HttpRespEntity<OpenSearchRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<OpenSearchRespEntity> entity) {
                if (entity == null) {
                    // A null reply keeps polling.
                    return false;
                }
                if (presenter.handleResponseCode(entity.getCode(), entity.getMsg(), true)) {
                    // 遇到错误也终止
                    return true;
                }
                // A result of "1" keeps polling; any other result in a non-null data block stops
                // it.
                return entity.getData() != null && !TextUtils.equals(entity.getData().getResult(), "1");
            }
        }).filter(new Func1<HttpRespEntity<OpenSearchRespEntity>, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity<OpenSearchRespEntity> entity) {
                // Replies with result "1" are never delivered, so the subscriber sees only the
                // final result or nothing.
                return entity != null && entity.getData() != null && !TextUtils.equals(entity.getData().getResult(), "1");
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Subscription submitIdInfo(final String name,final String number,final String token) {
        // Same save-then-upload pattern as bindDevice, but for liveness logs with type "2" and the
        // caller's name, number and token.
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {

                AlivenessLogEntity entity = new AlivenessLogEntity(System.currentTimeMillis()+"","2",
                        "腾讯云",name,number,token,orderId,"1",identityNumber,phoneNumber);
                // A failed local save yields null, which the flatMap turns into an empty stream.
                List<AlivenessLogEntity> results = dbSource.saveAlivenessLog(entity)?dbSource.getAlivenessLogs():null;
                subscriber.onNext(results);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<AlivenessLogEntity> logEntities) {
                if (logEntities == null||logEntities.isEmpty()){
                    return Observable.empty();
                }else {
                    return HttpRepository.getInstance().uploadAlivenessLogs(logEntities).map(new Func1<HttpRespEntity, Boolean>() {
                        @Override
                        public Boolean call(HttpRespEntity respEntity) {
                            boolean flag = false;
                            // saveAlivenessLogs gets the uploaded list only when the code is
                            // "200".
                            if (respEntity!=null&&TextUtils.equals(respEntity.getCode(),"200")){
                                flag = true;
                                dbSource.saveAlivenessLogs(logEntities);
                            }
                            return flag;
                        }
                    });
                }
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public String getCurrentStep2() {
        // Returns the registered name from the database, or "" when no dbSource is set.
        return dbSource!=null?dbSource.getRegName():"";
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Keys match saveState. Most strings default to "", while url, orderStatusCode,
        // numberLevel, privilegeType, livingCheck and belongType come back null when absent.
        url = savedInstanceState.getString("state_extra_url", null);
        viewState = savedInstanceState.getInt("state_extra_viewState", 0);
        orderStatusCode = savedInstanceState.getString("state_extra_serviceState");
        orderId = savedInstanceState.getString("state_extra_orderId", "");
        fromTag = savedInstanceState.getString("state_extra_from_tag", "");
        orderDate = savedInstanceState.getString("state_extra_orderDate", "");
        phoneNumber = savedInstanceState.getString("state_extra_phoneNumber", "");
        cityName = savedInstanceState.getString("state_extra_phoneGeo", "");
        identityName = savedInstanceState.getString("state_extra_identityName", "");
        identityNumber = savedInstanceState.getString("state_extra_identityNumber", "");
        identityAddress = savedInstanceState.getString("state_extra_identityAddress", "");
        identityPeriod = savedInstanceState.getString("state_extra_identityPeriod", "");
        positiveImage = savedInstanceState.getString("state_extra_positiveName", "");
        backImage = savedInstanceState.getString("state_extra_backName", "");
        holdImage = savedInstanceState.getString("state_extra_holdingName", "");
        signatureImage =  savedInstanceState.getString("state_extra_signatureName", "");
        alivenessImage = savedInstanceState.getString("state_extra_alivenessName", "");

        totalMoney = savedInstanceState.getFloat("state_extra_totalMoney",0f);
        prestoreMoney = savedInstanceState.getFloat("state_extra_preStoreMoney",0f);
        serviceMoney = savedInstanceState.getFloat("state_extra_serviceMoney",0f);

        numberLevel = savedInstanceState.getString("state_extra_number_level");
        privilegeType = savedInstanceState.getString("state_extra_state_privilege_type");

        // getFloat without a default gives 0f for a missing key.
        actualMoney = savedInstanceState.getFloat("state_extra_actual_money");
        giveMoney = savedInstanceState.getFloat("state_extra_give_money");
        deductMoney = savedInstanceState.getFloat("state_extra_deduct_money");

        actualMoney =savedInstanceState.getFloat("state_extra_actual_money");
        cardMoney = savedInstanceState.getFloat("state_extra_card_money");
        livingCheck = savedInstanceState.getString("state_extra_living_check");

        belongType = savedInstanceState.getString("state_extra_belong_type");
        limitSimilarity = savedInstanceState.getInt("state_extra_limit_similarity", 0);
    }

    @Override
    public String getDeviceId() {
        // Returns auditOrPay from the order data; it is not restored after recreation.
        return auditOrPay;
    }

    @Override
    public String getBankCard() {
        // Returns identityName.
        return identityName;
    }

    @Override
    public Observable<HttpRespEntity> queryBalance(String address) {
        return HttpRepository.getInstance().queryBalance(orderId, address);
    }

    @Override
    public String getPhoneNumber() {
        // Returns identityAddress.
        return identityAddress;
    }

    @Override
    public Observable<HttpRespEntity<UserPayRespEntity>> requestUserPay(String value) {
        // 用户支付
        return HttpRepository.getInstance().userPay(orderId, value);
    }

    @Override
    public String getSignature() {
        // Returns identityNumber.
        return identityNumber;
    }

    @Override
    public String getTerminalId() {
        // Returns fromTag, which readIntent sets and restoreState defaults to "".
        return fromTag;
    }

    @Override
    public boolean isUploaded() {
        // Only "1" counts as set.
        return TextUtils.equals("1",showAcceptFlag);
    }

    @Override
    public String getKey() {
        // Returns the order id used by every request here.
        return (this.orderId);
    }

    @Override
    public Observable<Boolean> observeDevice() {
        // True only for a non-null reply whose code is "200".
        return HttpRepository.getInstance().validateOrder(orderId).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity entity) {
                return entity != null && TextUtils.equals(entity.getCode(), "200");
            }
        });
    }

    @Override
    public Observable<HttpRespEntity> checkPhone(String mobile) {
        return HttpRepository.getInstance().checkPhone(mobile);
    }

    @Override
    public Observable<HttpRespEntity> queryUploadState() {
        String terminalInfo;
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        // Sends the reader address, or "" with no device entity. certType may still be null if no
        // card was read since a restore.
        terminalInfo = entity != null ? entity.getAddress() : "";
        return HttpRepository.getInstance().uploadIdentityInfo(orderId, identityName, identityNumber, identityAddress, identityPeriod,
                certType, terminalInfo);
    }

    @Override
    public Observable<TencentFaceVerifyRespEntity> verifyFace() {
        // 腾讯云活体比对
        String livingToken = TextUtils.equals("1", livingCheck) ? this.livingToken : "";
        // The local variable shadows the field. The stored token is sent only in livingCheck "1"
        // mode, otherwise "".
        return HttpRepository.getInstance().tencentFaceVerify(identityName, identityNumber, orderId,"1",livingToken);
    }

    @Override
    public String getPassword() {
        // Appends "%" to the raw float text, for example 87.5f gives "87.5%".
        return String.valueOf(similarity)+"%";
    }

    @Override
    public boolean isSupported() {
        // Strictly greater, so a score equal to the limit fails: 80.0 against 80 gives false.
        return similarity > limitSimilarity;
    }

    @Override
    public Observable<UploadDataRespEntity> uploadData() {
        // 用户信息上传
        String terminalInfo;
        String deviceSN;
        // A connected reader on channel 1 or 2 gives a brand label from resources plus its
        // address. Other channels give "" but still send the serial. No connection, or no entity,
        // sends "" for both.
        if(DeviceManager.getInstance().isConnected()){
            DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
            if(entity!=null){
                int channel = DeviceManager.getInstance().getChannel();
                if(channel==1){
                    terminalInfo = App.instance.getString(R.string.SunRise)+" "+entity.getAddress();
                }else if (channel ==2){
                    terminalInfo = App.instance.getString(R.string.GHC)+" "+entity.getAddress();
                }else {
                    terminalInfo = "";
                }
                deviceSN = entity.getSerial();
            }else {
                terminalInfo ="";
                deviceSN = "";
            }
        }else {
            terminalInfo = "";
            deviceSN = "";
        }
        return HttpRepository.getInstance().uploadOpenCardData(this.orderId, this.phoneNumber, this.identityName,
                this.identityNumber, this.identityAddress, this.positiveImage, this.backImage,
                holdImage, signatureImage, this.livingToken, terminalInfo, deviceSN, this.identityPeriod,
                this.alivenessImage, String.valueOf(Math.round(similarity)),"腾讯云",
                this.certType,this.passNumber,this.passCardNo).map(new Func1<UploadDataRespEntity, UploadDataRespEntity>() {
            @Override
            public UploadDataRespEntity call(UploadDataRespEntity entity) {
                // Flags are checked in the order back, hand, front, liveness. The first one not
                // equal to "1" clears only that image name and returns, so a retry uploads one
                // photo per round. When all four are "1", the status becomes "1003". Example: back
                // "1" and hand "0" nulls holdImage, so isReady turns false.
                if(entity!=null){
                    if (!TextUtils.equals("1",entity.getBackImageFlag())){
                        backImage = null;
                        return entity;
                    }

                    if (!TextUtils.equals("1",entity.getHandImageFlag())){

                        holdImage = null;
                        return entity;
                    }

                    if (!TextUtils.equals("1",entity.getImageFlag())){
                        positiveImage = null;
                        return entity;
                    }

                    if (!TextUtils.equals("1",entity.getLivingIdentificationImageFlag())){
                        alivenessImage = null;
                        return entity;
                    }

                    orderStatusCode = "1003";
                }

                return entity;
            }
        });
    }


    @Override
    public Observable<HttpRespEntity<BalanceRespEntity>> queryBalanceInfo() {
        // Balance query without an order id, unlike queryBalance.
        return HttpRepository.getInstance().queryBalance();
    }

    @Override
    public String getServiceState() {
        // Returns orderStatusCode, which uploadData may set to "1003" and setStatus may overwrite.
        return orderStatusCode;
    }

    @Override
    public String getVersion() {
        // Returns the url from the Intent or the bundle.
        return this.url;
    }

    @Override
    public Observable<Bitmap> loadImage(final String path) {
        return HttpRepository.getInstance().loadImage(path);
    }

    @Override
    public void setStatus(String status) {
        this.orderStatusCode = status;
    }

    @Override
    public boolean isReady() {
        // True while holdImage holds a name; uploadPhoto(2) and uploadData can clear it.
        return !TextUtils.isEmpty(holdImage);
    }

    @Override
    public int getRetryCount() {
        // Returns viewState, the position restored from the bundle, 0 when absent.
        return this.viewState;
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhotoByPath(final String photoPath) {
        // Same type and field handling as uploadPhotoBytes, but HttpRepository reads the photo
        // from a file path.
        final String picType = "5";
        // 活体照 ->-> 本地缓存
        alivenessImage = null;

        return HttpRepository.getInstance().uploadPhotoFile(orderId, picType, photoPath).map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
            @Override
            public UploadPhotoRespEntity call(UploadPhotoRespEntity resp) {
                if (resp != null) {
                    alivenessImage = resp.getImgName();
                }
                return resp;
            }
        });
    }

    @Override
    public String getRemark() {
        // Returns phoneNumber.
        return phoneNumber;
    }

    @Override
    public void setRemark(String remark) {
        // Subtracts 10 from the parsed value, so "95" gives 85. Non-numeric text throws
        // NumberFormatException to the caller.
        similarity = Float.parseFloat(remark)-10;
    }

    @Override
    public boolean isChecked() {
        // True while backImage holds a name; uploadData clears it when the server rejects the back
        // photo.
        return !TextUtils.isEmpty(backImage);
    }

    @Override
    public Observable<Byte> observeProgress() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                // step stays 0 when there is no dbSource or when the user's sign is "0" or any
                // value other than "1", "2" or "3".
                byte step = 0;
                if (dbSource!=null) {
                    // 获取用户当前签到状态
                    UserEntity entity = dbSource.getCurrentUser();
                    if (!TextUtils.equals("0", entity.getSign())) {
                        if (TextUtils.equals("1", entity.getSign())) {
                            step = 1;
                        } else if (TextUtils.equals("2", entity.getSign())) {
                            step = 2;
                        } else if (TextUtils.equals("3", entity.getSign())) {
                            step = 3;
                        }
                    }

                    // isUserLoggedIn is called for every step except 2, and its result is not
                    // used.
                    if (step != 2 && dbSource != null) {
                        dbSource.isUserLoggedIn();
                    }
                    // Returns without emitting when the subscriber has left, so onCompleted is
                    // also skipped.
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(step);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getSn() {
        // Returns packageTitle from the order data; it is not saved in state.
        return this.packageTitle;
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

}
