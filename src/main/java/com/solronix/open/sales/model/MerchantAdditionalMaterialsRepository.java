/*
 * Holds a merchant's supplementary profile and the names of its uploaded photos, and exposes the
 * loading, checking and sending of them as Rx streams. queryAdditionalInfo loads the server record
 * and copies its photo names into public fields. watermarkPhoto uploads a bitmap and overwrites
 * the matching field with the returned image name. validateAdditional compares the edited form and
 * those fields against the record, and submitAdditional and saveAdditional pack them into one
 * request. The fields are shared by all these methods, so queryAdditionalInfo is expected to run
 * first: validation treats a missing record as valid, and both send methods read the merchant type
 * from it.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.MerchantAdditionalMaterialsContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.req.MerchantAdditionalMaterialsReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.utils.Base64;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MerchantAdditionalMaterialsRepository implements MerchantAdditionalMaterialsContract.Model{
    /**商户信息*/
    public MerchantAdditionalInfoRespEntity merchantInfo;
    /**左门头照*/
    public String doorPictureLeft;
    /**右门头照*/
    public String doorPictureRight;
    /** 手持醒目照*/
    public String handPicture;
    /**店内签字照*/
    public String signPicture;
    /**身份证正面*/
    public String identifyPhotoFront;
    /**身份证反面*/
    public String identifyPhotoReverse;
    /**手持身份证照*/
    public String identifyPhotoHand;

    public MerchantAdditionalMaterialsRepository() {
    }

    /**
     * Does nothing, because no state kept here depends on the Context.
     */
    @Override
    public void attach(Context context) {

    }

    @Override
    public boolean isAdditionalComplete() {
        // True only once a record is loaded and its merchant type is exactly "2". A null type or
        // any other value, such as "1", gives false. This result picks the branch used by
        // validateAdditional.
        return merchantInfo != null && TextUtils.equals(merchantInfo.getMerchantType(), "2");
    }

    @Override
    public Observable<HttpRespEntity<MerchantAdditionalInfoRespEntity>> queryAdditionalInfo() {
        // Inside map, the record is cached and its photo names are copied into the fields before
        // the response reaches the subscriber. Later uploads can then overwrite them, and
        // validateAdditional can detect the difference.
        return HttpRepository.getInstance().queryMerchantAdditionalInfo()
                .map(new Func1<HttpRespEntity<MerchantAdditionalInfoRespEntity>, HttpRespEntity<MerchantAdditionalInfoRespEntity>>() {
                    @Override
                    public HttpRespEntity<MerchantAdditionalInfoRespEntity> call(HttpRespEntity<MerchantAdditionalInfoRespEntity> respEntity) {
                        // A response with null data sets merchantInfo to null, which makes
                        // validateAdditional return true and leaves the previous photo fields
                        // unchanged.
                        merchantInfo = respEntity.getData();
                        if (merchantInfo != null) {
                            doorPictureLeft = merchantInfo.getDoorPictureLeft();
                            doorPictureRight = merchantInfo.getDoorPictureRight();
                            handPicture = merchantInfo.getHandPicture();
                            signPicture = merchantInfo.getSignPicture();
                            identifyPhotoFront = merchantInfo.getIdentifyPhotoFront();
                            identifyPhotoReverse = merchantInfo.getIdentifyPhotoReverse();
                            identifyPhotoHand = merchantInfo.getIdentifyPhotoHand();
                        }

                        // The response is passed on as received; only the side effect on the
                        // fields matters here.
                        return respEntity;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the address of a city picker page. The chosen city, or a nationwide default with code
     * "100" when either name or code is empty, is written as a JSON object and Base64-encoded into
     * the data query parameter.
     */
    @Override
    public Observable<String> loadCities(final String cityName, final String cityCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String cityRule;
                if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
                    // For example, code "310" and name "A" give {"cityCode":"310","cityName":"A"},
                    // whose bytes in the platform default charset are then Base64-encoded.
                    cityRule = "{\"cityCode\":\"" + cityCode + "\",\"cityName\":\"" + cityName + "\"}";
                } else {
                    cityRule = "{\"cityCode\":\"100\",\"cityName\":\"全国\"}";
                }
                String url = "https://portal.example:3443/kmweb/2020010700/pages/common/card/city.html?single=1&data=" + Base64.encode(cityRule.getBytes()) + "&back=index";
                // Emits only while still subscribed, so a cancelled caller gets neither the URL
                // nor completion.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(url);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns true when no record was loaded, or when all four shop photos exist and at least one
     * value differs from the record. Returns false when any of doorPictureLeft, doorPictureRight,
     * handPicture or signPicture is empty, and also when nothing differs.
     */
    @Override
    public boolean validateAdditional(String companyName, String userName, String businessLicence, String address, String cityName, String mcc, String shopAddress) {
        if (merchantInfo == null) {//未从接口拉取商户资料时信息直接为空
            return true;
        }

        // Records of type "2" compare userName, other records compare companyName, and the
        // remaining comparisons are the same in both branches.
        if (isAdditionalComplete()) {//商户已补全资料
            if (TextUtils.isEmpty(doorPictureLeft)
                    || TextUtils.isEmpty(doorPictureRight)
                    || TextUtils.isEmpty(handPicture)
                    || TextUtils.isEmpty(signPicture)) {//拍照照片不完整返回请完善信息
                return false;
            }

            // Photo fields are compared with the record's own values, so a newly uploaded photo
            // alone counts as a change. For example, if only doorPictureLeft was replaced by an
            // upload, the result is true; if every value matches, it is false.
            return !TextUtils.equals(merchantInfo.getUserName(), userName)
                    || !TextUtils.equals(merchantInfo.getBusinessLicence(), businessLicence)
                    || !TextUtils.equals(merchantInfo.getAddress(), address)
                    || !TextUtils.equals(merchantInfo.getCityName(), cityName)
                    || !TextUtils.equals(merchantInfo.getShopAddress(), shopAddress)
                    || !TextUtils.equals(merchantInfo.getDoorPictureLeft(), doorPictureLeft)
                    || !TextUtils.equals(merchantInfo.getDoorPictureRight(), doorPictureRight)
                    || !TextUtils.equals(merchantInfo.getHandPicture(), handPicture)
                    || !TextUtils.equals(merchantInfo.getSignPicture(), signPicture);
        } else {//商户未补资料
            if (TextUtils.isEmpty(doorPictureLeft)
                    || TextUtils.isEmpty(doorPictureRight)
                    || TextUtils.isEmpty(handPicture)
                    || TextUtils.isEmpty(signPicture)) {
                return false;
            }

            return !TextUtils.equals(merchantInfo.getCompanyName(), companyName)
                    || !TextUtils.equals(merchantInfo.getBusinessLicence(), businessLicence)
                    || !TextUtils.equals(merchantInfo.getAddress(), address)
                    || !TextUtils.equals(merchantInfo.getCityName(), cityName)
                    || !TextUtils.equals(merchantInfo.getShopAddress(), shopAddress)
                    || !TextUtils.equals(merchantInfo.getDoorPictureLeft(), doorPictureLeft)
                    || !TextUtils.equals(merchantInfo.getDoorPictureRight(), doorPictureRight)
                    || !TextUtils.equals(merchantInfo.getHandPicture(), handPicture)
                    || !TextUtils.equals(merchantInfo.getSignPicture(), signPicture);
        }
    }

    /**
     * Sends the form and current photo names as one request and emits true only when the server
     * answers with code "200". merchantInfo must already be loaded, because its merchant type is
     * read when the stream is subscribed.
     */
    @Override
    public Observable<Boolean> submitAdditional(final String companyName, final String userName, final String businessLicence, final String address, final String cityName, final String mcc, final String shopAddress) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<MerchantAdditionalMaterialsReqEntity>() {
            @Override
            public void call(Subscriber<? super MerchantAdditionalMaterialsReqEntity> subscriber) {
                // The operation id is the app id followed by the current epoch milliseconds; for
                // example, app id "X" at 123 ms gives "X123".
                String mOpTime = CommDbSource.getAppId() + System.currentTimeMillis();
                // The identity photo names are not sent here; their three slots are empty strings.
                subscriber.onNext(new MerchantAdditionalMaterialsReqEntity(
                        mOpTime,
                        merchantInfo.getMerchantType(),
                        "",
                        companyName,
                        businessLicence,
                        signPicture,
                        doorPictureLeft,
                        doorPictureRight,
                        handPicture,
                        userName,
                        cityName,
                        address,
                        mcc,
                        shopAddress,
                        "",
                        "",
                        ""));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MerchantAdditionalMaterialsReqEntity, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MerchantAdditionalMaterialsReqEntity merchantAdditionalMaterialsReqEntity) {
                        // The request is built on the io thread, so the HTTP call starts there. A
                        // null response or any code other than "200" maps to false.
                        return HttpRepository.getInstance().submitMerchantAdditionalMaterials(merchantAdditionalMaterialsReqEntity)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same pipeline as submitAdditional, except that the request also carries
     * identifyPhotoFront, identifyPhotoReverse and identifyPhotoHand.
     */
    @Override
    public Observable<Boolean> saveAdditional(final String companyName, final String userName, final String businessLicence, final String address, final String cityName, final String mcc, final String shopAddress) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<MerchantAdditionalMaterialsReqEntity>() {
            @Override
            public void call(Subscriber<? super MerchantAdditionalMaterialsReqEntity> subscriber) {
                // The id is built the same way as in submitAdditional, from the app id plus the
                // current milliseconds at subscription.
                String mOpTime = CommDbSource.getAppId() + System.currentTimeMillis();
                MerchantAdditionalMaterialsReqEntity reqEntity = new MerchantAdditionalMaterialsReqEntity(
                        mOpTime,
                        merchantInfo.getMerchantType(),
                        companyName,
                        userName,
                        "",
                        signPicture,
                        doorPictureLeft,
                        doorPictureRight,
                        handPicture,
                        businessLicence,
                        cityName,
                        address,
                        mcc,
                        shopAddress,
                        identifyPhotoFront,
                        identifyPhotoReverse,
                        identifyPhotoHand);

                subscriber.onNext(reqEntity);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MerchantAdditionalMaterialsReqEntity, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MerchantAdditionalMaterialsReqEntity merchantAdditionalMaterialsReqEntity) {
                        return HttpRepository.getInstance().submitMerchantAdditionalMaterials(merchantAdditionalMaterialsReqEntity)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        // Success uses the same "200" check as submitAdditional,
                                        // and a null response counts as failure.
                                        return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Produces watermark text, not an address. It has three parts separated by blank lines: the
     * current time formatted by Constant.Format.dateTimeFormat, the operator's registered name
     * from CommDbSource, and a notice that the photo is void on second use.
     */
    @Override
    public Observable<String> loadPhotoUrl(final int photoCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The time and name are read on the io thread when the stream is subscribed, not
                // when this method is called.
                String url = "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date(System.currentTimeMillis())) + "\n\n工号:" + CommDbSource.requireInstance().getRegName() + "\n\n二次使用无效";

                subscriber.onNext(url);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up a stored photo name by code, with identify choosing the ID field over the shop
     * field. Codes 257 or 260 select the left door photo or ID front, 258 or 261 the right door
     * photo or ID back, and any other code the hand-held photo. For example, 258 with identify
     * false yields doorPictureRight. It may emit null if nothing was stored, and it runs on the
     * subscribing thread because no scheduler is set.
     */
    @Override
    public Observable<String> loadPhotoPath(final boolean identify, final int photoCode) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path;
                switch (photoCode) {
                    case 257:
                    case 260:
                        path = identify ? identifyPhotoFront : doorPictureLeft;
                        break;
                    case 258:
                    case 261:
                        path = identify ? identifyPhotoReverse : doorPictureRight;
                        break;
                    default:
                        path = identify ? identifyPhotoHand : handPicture;
                        break;
                }
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Uploads the bitmap, records the returned image name in the field chosen by photoCode and
     * identify, then emits that name.
     */
    @Override
    public Observable<String> watermarkPhoto(final boolean identify, final int photoCode, Bitmap bitmap) {
        String type;
        // Codes 0, 1 and 2 map to upload types "1", "2" and "3"; anything else, negatives
        // included, maps to "4".
        if (photoCode == 0) {
            type = "1";
        } else if (photoCode == 1) {
            type = "2";
        } else if (photoCode == 2) {
            type = "3";
        } else {
            type = "4";
        }

        return HttpRepository.getInstance().uploadPhoto(type, bitmap, "", "")
                .map(new Func1<UploadPhotoRespEntity, String>() {
                    @Override
                    public String call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        // For example, code 1 with identify true stores the name in
                        // identifyPhotoReverse, while code 3 stores it in signPicture whatever
                        // identify is.
                        if (uploadPhotoRespEntity != null) {
                            if (photoCode == 0) {
                                if (identify) {
                                    identifyPhotoFront = uploadPhotoRespEntity.getImgName();
                                } else {
                                    doorPictureLeft = uploadPhotoRespEntity.getImgName();
                                }
                            } else if (photoCode == 1) {
                                if (identify) {
                                    identifyPhotoReverse = uploadPhotoRespEntity.getImgName();
                                } else {
                                    doorPictureRight = uploadPhotoRespEntity.getImgName();
                                }
                            } else if (photoCode == 2) {
                                if (identify) {
                                    identifyPhotoHand = uploadPhotoRespEntity.getImgName();
                                } else {
                                    handPicture = uploadPhotoRespEntity.getImgName();
                                }
                            } else {
                                signPicture = uploadPhotoRespEntity.getImgName();
                            }
                            return uploadPhotoRespEntity.getImgName();
                        } else {
                            // A null upload result clears only the shop photo field for the code,
                            // even when identify is true, and the stream emits null.
                            if (photoCode == 0) {
                                doorPictureLeft = null;
                            } else if (photoCode == 1) {
                                doorPictureRight = null;
                            } else if (photoCode == 2) {
                                handPicture = null;
                            } else {
                                signPicture = null;
                            }
                            return null;
                        }
                    }
                });
    }

    /**
     * Nothing is released here; the photo fields and record stay set until the object is dropped.
     */
    @Override
    public void destroy() {

    }
}
