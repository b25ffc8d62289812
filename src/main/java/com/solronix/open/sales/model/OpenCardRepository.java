/*
 * Holds the working state of one card-opening order and exposes it to the presenter as plain
 * getters and Rx Observables. State comes from an Intent or web order entity, from an ID card
 * reader object, or from a saved Bundle, and saveState writes most of it back under matching keys.
 * Network calls go through HttpRepository and reader access through DeviceManager. Several map and
 * onNext callbacks write server results back into fields (image names, livingToken, similarity,
 * orderStatusCode, imsi), so later calls such as uploadData, verifyFace and queryImsi depend on
 * earlier ones having emitted. Polling methods repeat requests after fixed delays until a response
 * condition stops them, and the log methods save to dbSource before uploading.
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
import com.solronix.open.sales.contract.OpenCardContract;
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
 * 开卡业务数据操作类
 */
public class OpenCardRepository extends AbsWebRepository implements OpenCardContract.Model {
    public String url;//链接
    /**
     * Only restoreState assigns this field; saveState takes the view state as an argument instead
     * of reading it, so the caller decides what is persisted.
     */
    public int viewState;//记录进入本页面的业务视图状态
    public String orderId;//web端开卡申请的订单编号
    public String fromTag;//来源标签
    public String orderDate;//订单创建时间
    public String orderStatusCode;//记录申请订单的状态码
    public String phoneNumber;//手机号码
    public String phoneGeo;//手机号码归属地
    public String identityName;//身份证姓名
    public String identityNumber;//身份证号码
    public String identityAddress;//身份证地址
    public String identityPeriod;//身份证有效期
    public String certType;// 证件类型
    public String passNumber;// 通行证号码
    public String passCardNo;// 卡号

    /**
     * Each image field holds a name returned by an upload. The upload methods set the field to
     * null first and fill it only from a non-null response, so an empty value means that picture
     * still has to be taken. uploadData can also clear one of them when the server rejects it.
     */
    public String positiveImage;//记录正面身份证照的文件名
    public String backImage;//记录背面身份证照的文件名
    public String holdImage;//记录手持身份证照的文件名
    public String alivenessImage;//保存的活体检测人脸照片的文件名
    public String signatureImage;//签名图片的文件名
    /**
     * Holds PNG bytes compressed from the IDCardItem photo, or the raw avatar bytes of
     * IdentityCardZ. It is sent by uploadAvatar, compared in verifyLiveness when livingCheck is
     * "1", and encoded by getAvatarBase64. It is not written to the Bundle by saveState.
     */
    public byte[] avatar;//身份证上的头像图片
    /**
     * Also set to 1 without writing when the reader already reports the target ICCID. Any other
     * value makes writeSimAndActivate fail with message "-4".
     */
    public byte writeCardResult;//写卡返回值,1:写卡成功
    /**
     * Filled from the order entity, from the confidence of a liveness check, or by
     * setSimilarityFromScore. It is compared with limitSimilarity and rounded to an integer string
     * for uploadData.
     */
    public float similarity;//比对获取到的原始相似度

    public float totalMoney;// 总金额
    public float prestoreMoney; //预存金额
    public float serviceMoney; //服务费用
    public float actualMoney; // 实际应收
    public float giveMoney; // 赠送的金额
    public float deductMoney; // 减免额度
    public float cardMoney; // Sim卡费用
    public String isShowSign; //是否显示签名
    public String isShowAccept;//是否显示受理
    public String numberLevel; //号码等级
    public String privilegeType; //权益类型
    /**
     * Cleared and then refilled on the io scheduler by checkImsiReady, and sent by queryImsi.
     * queryImsi therefore sees the new value only after checkImsiReady has emitted.
     */
    public String imsi;
    /**
     * isSimilarityPassed needs similarity to be strictly greater than this limit. With a limit of
     * 80, a score of exactly 80 does not pass.
     */
    public int limitSimilarity;//开卡限制的人证对比最低相似度
    public String auditOrPay; //是否需要审核
    public String oldPayType; // 原缴费方式
    /**
     * The value "1" makes verifyFace send livingToken and makes verifyLiveness compare against the
     * card avatar. Any other value, including null, compares against the identity number and sends
     * an empty token.
     */
    public String livingCheck;//活体认证方式
    public String belongType;//归属类型
    /**
     * Set only in uploadAvatar's onNext and read by verifyFace (when livingCheck is "1") and by
     * uploadData. uploadAvatar must have delivered before those calls, or they send null.
     */
    public String livingToken;//上传头像返回的图片名

    @Override
    public String getPackageTitle() {
        return packageTitle;
    }

    public String packageTitle;//套餐标题

    /**
     * Leaves every field at its Java default, so orderId stays null until loadFromIntent,
     * loadFromEntity or restoreState runs.
     */
    public OpenCardRepository() {}

    /**
     * A null Bundle means a fresh start, so all fields keep their defaults (null, 0, 0.0f) until
     * the order is loaded from an Intent or entity.
     */
    public OpenCardRepository(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        restoreState(savedInstanceState);
    }

    /**
     * 压缩Bitmap为png文件
     */
    private byte[] compressBitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. The whole image is
        // held in memory as one byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 发送写SIM卡码日志
     *
     * @param readerStatus  1:写卡成功 0:写卡失败
     * @param readerMessage 读卡器返回内容信息
     */
    private void postWriteCardTime(String readerStatus, String readerMessage) {
        // An empty MAC is sent when no device entity is known, so the log is still posted without
        // a connected reader.
        String deviceMac = "";
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        if (deviceEntity != null)
            deviceMac = deviceEntity.getAddress();
        // The first argument is the current time in milliseconds as a decimal string. orderId ties
        // the log to this order.
        WriteCardTimeEntity writeCardTimeEntity = new WriteCardTimeEntity(
                System.currentTimeMillis() + ""
                , "1"
                , deviceMac
                , readerStatus
                , readerMessage
                , orderId
                , "1"
        );
        List<WriteCardTimeEntity> writeCardTimeEntities = new ArrayList<>();
        writeCardTimeEntities.add(writeCardTimeEntity);
        // The log is subscribed at once and both callbacks ignore their input, so a failed upload
        // is dropped silently and its result never reaches the caller.
        HttpRepository.getInstance()
                .uploadWriteCardTime(writeCardTimeEntities)
                .subscribe(new Action1<HttpRespEntity>() {
                    @Override
                    public void call(HttpRespEntity httpRespEntity) {
                        //DO NOTHING
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //DO NOTHING
                    }
                });
    }

    /**
     * Reads the page URL, the source tag and the order entity from fixed extra keys. A missing
     * entity leaves every order field untouched because loadFromEntity returns early on null.
     */
    @Override
    public void loadFromIntent(Intent intent) {
        this.url = intent.getStringExtra("extra_key_url");
        this.fromTag = intent.getStringExtra("extra_from_tag");
        // getParcelableExtra returns null when the extra is absent, and loadFromEntity accepts
        // that.
        WebOpenCardDataEntity dataEntity = intent.getParcelableExtra("extra_key_entity");
        loadFromEntity(dataEntity);
    }

    /**
     * Copies the web order into the fields. Text fields are taken as they are, including null.
     * Numeric strings are parsed one by one: an empty or null string keeps the previous value, and
     * an unparsable one resets that field to zero.
     */
    @Override
    public void loadFromEntity(WebOpenCardDataEntity entity) {
        if (entity == null)
            return;
        this.orderId = entity.getSysOrderId();
        this.orderStatusCode = entity.getOrderStatusCode();
        this.orderDate = entity.getCreateTime();
        this.phoneNumber = entity.getPhoneNumber();
        this.phoneGeo = entity.getCityName();
        this.identityName = entity.getIdCardName();
        this.identityNumber = entity.getIdCardNo();
        this.identityAddress = entity.getIdCardAddress();
        this.identityPeriod = entity.getPeriod();

        this.positiveImage = entity.getPositiveImage();
        this.backImage = entity.getBackImage();
        this.holdImage = entity.getHoldImage();
        this.livingCheck = entity.getLivingCheck();// 活体检测方式
        this.packageTitle = entity.getPackageTitle();
        this.auditOrPay = entity.getAuditOrPay();
        this.oldPayType = entity.getOldPayType();
        this.belongType = entity.getBelongType();
        this.isShowAccept = entity.getIsShowAccept();
        this.isShowSign = entity.getIsShowSign();

        // TextUtils.isEmpty is true for both null and "", so only non-empty strings reach the
        // parser.
        if (!TextUtils.isEmpty(entity.getTotalMoney())) {
            try {
                // Money arrives as a string and is divided by 100. For example, "12345" becomes
                // about 123.45. The result is a float, so amounts carry binary rounding before
                // they are formatted with the ￥ prefix.
                this.totalMoney = Float.valueOf(entity.getTotalMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.totalMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getPrestoreMoney())) {
            try {
                this.prestoreMoney = Float.valueOf(entity.getPrestoreMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.prestoreMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getTotalMoney())) {
            try {
                this.totalMoney = Float.valueOf(entity.getTotalMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.totalMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getGiveMoney())) {
            try {
                this.giveMoney = Float.valueOf(entity.getGiveMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.giveMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getDeductMoney())) {
            try {
                this.deductMoney = Float.valueOf(entity.getDeductMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.deductMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getActualMoney())) {
            try {
                this.actualMoney = Float.valueOf(entity.getActualMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.actualMoney = 0.0f;
            }
        }
        if (!TextUtils.isEmpty(entity.getCardMoney())) {
            try {
                this.cardMoney = Float.valueOf(entity.getCardMoney()) / 100.0f;
            } catch (NumberFormatException e) {
                this.cardMoney = 0.0f;
            }
        }
        // The limit is parsed as an integer without scaling, so "80" stays 80. A decimal such as
        // "80.5" throws and falls back to 0, and then any positive similarity passes
        // isSimilarityPassed.
        if (!TextUtils.isEmpty(entity.getLimitSimilarity())) {
            try {
                this.limitSimilarity = Integer.valueOf(entity.getLimitSimilarity());
            } catch (NumberFormatException e) {
                this.limitSimilarity = 0;
            }
        }
        // Similarity is kept as sent, not divided by 100. A parse failure sets it to 0.
        if (!TextUtils.isEmpty(entity.getSimilarity())) {
            try {
                this.similarity = Float.valueOf(entity.getSimilarity());
            } catch (NumberFormatException e) {
                this.similarity = 0;
            }
        }
        // Stored raw; getNumberLevelText turns only "1" into a label.
        this.numberLevel = entity.getNumberLevel();
        this.privilegeType = entity.getPrivilegeType();
    }

    /**
     * Accepts either reader SDK's card object. Anything else, including null, changes nothing
     * because both instanceof tests fail.
     */
    @Override
    public void loadIdCard(Object idCard) {
        if (idCard instanceof IDCardItem) {
            IDCardItem idCardItem = (IDCardItem) idCard;
            this.identityName = idCardItem.partyName;
            this.identityNumber = idCardItem.certNumber;
            this.identityAddress = idCardItem.certAddress;
            // The two dates are joined with a hyphen, so effDate "A" and expDate "B" give "A-B".
            this.identityPeriod = idCardItem.effDate + "-" + idCardItem.expDate;
            // The SDK photo is compressed to PNG here, while IdentityCardZ already supplies bytes,
            // so both branches leave avatar as a byte array.
            this.avatar = compressBitmapToPng(idCardItem.photo);
            this.certType = "1";
            this.passNumber = null;
            this.passCardNo = null;
        } else if (idCard instanceof IdentityCardZ) {
            IdentityCardZ identityCardZ = (IdentityCardZ) idCard;
            // Strings from this reader are trimmed; IDCardItem values are copied as they are.
            this.identityName = identityCardZ.name.trim();
            this.identityNumber = identityCardZ.cardNo.trim();
            this.identityAddress = identityCardZ.address.trim();
            this.identityPeriod = identityCardZ.period.trim();
            this.avatar = identityCardZ.avatar;
            // idType "J" selects the pass variant: certType becomes "6" and the pass number and
            // pass card number are kept. Every other idType is handled like IDCardItem, with
            // certType "1" and both pass fields cleared, so data from an earlier card is not
            // carried over.
            if ("J".equals(identityCardZ.idType)) {
                this.certType = "6";
                this.passNumber = identityCardZ.PassNu;
                this.passCardNo = identityCardZ.PassCardNo;
            } else {
                this.certType = "1";
                this.passNumber = null;
                this.passCardNo = null;
            }

        }
    }

    /**
     * Uses the same keys that saveState writes. Most strings default to "". url, orderStatusCode,
     * numberLevel, privilegeType, livingCheck and belongType default to null, and floats default
     * to 0.0f. Values not stored in the Bundle, such as avatar, similarity and livingToken, keep
     * what this instance already holds.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        this.url = savedInstanceState.getString("state_extra_url", null);
        this.viewState = savedInstanceState.getInt("state_extra_viewState", 0);
        this.orderStatusCode = savedInstanceState.getString("state_extra_serviceState");
        this.orderId = savedInstanceState.getString("state_extra_orderId", "");
        this.fromTag = savedInstanceState.getString("state_extra_from_tag", "");
        this.orderDate = savedInstanceState.getString("state_extra_orderDate", "");
        this.phoneNumber = savedInstanceState.getString("state_extra_phoneNumber", "");
        this.phoneGeo = savedInstanceState.getString("state_extra_phoneGeo", "");
        this.identityName = savedInstanceState.getString("state_extra_identityName", "");
        this.identityNumber = savedInstanceState.getString("state_extra_identityNumber", "");
        this.identityAddress = savedInstanceState.getString("state_extra_identityAddress", "");
        this.identityPeriod = savedInstanceState.getString("state_extra_identityPeriod", "");
        this.positiveImage = savedInstanceState.getString("state_extra_positiveName", "");
        this.backImage = savedInstanceState.getString("state_extra_backName", "");
        this.holdImage = savedInstanceState.getString("state_extra_holdingName", "");
        this.signatureImage = savedInstanceState.getString("state_extra_signatureName", "");
        this.alivenessImage = savedInstanceState.getString("state_extra_alivenessName", "");

        // Amounts come back already divided by 100, because saveState stores the float fields
        // rather than the original strings.
        this.totalMoney = savedInstanceState.getFloat("state_extra_totalMoney", 0.0f);
        this.prestoreMoney = savedInstanceState.getFloat("state_extra_preStoreMoney", 0.0f);
        this.serviceMoney = savedInstanceState.getFloat("state_extra_serviceMoney", 0.0f);

        this.numberLevel = savedInstanceState.getString("state_extra_number_level");
        this.privilegeType = savedInstanceState.getString("state_extra_state_privilege_type");
        this.actualMoney = savedInstanceState.getFloat("state_extra_actual_money");
        this.giveMoney = savedInstanceState.getFloat("state_extra_give_money");
        this.deductMoney = savedInstanceState.getFloat("state_extra_deduct_money");
        this.actualMoney = savedInstanceState.getFloat("state_extra_actual_money");
        this.cardMoney = savedInstanceState.getFloat("state_extra_card_money");
        this.livingCheck = savedInstanceState.getString("state_extra_living_check");
        this.belongType = savedInstanceState.getString("state_extra_belong_type");
        this.limitSimilarity = savedInstanceState.getInt("state_extra_limit_similarity", 0);
    }

    /**
     * Android's getString(key, default) returns the default when the stored value is null. A null
     * string saved here therefore comes back as the default given in restoreState, for example ""
     * for orderId.
     */
    @Override
    public void saveState(Bundle outState, int viewState) {
        outState.putString("state_extra_url", this.url);
        outState.putString("state_extra_from_tag", fromTag);
        outState.putInt("state_extra_viewState", viewState);
        outState.putString("state_extra_serviceState", orderStatusCode);
        outState.putString("state_extra_orderId", orderId);
        outState.putString("state_extra_orderDate", orderDate);
        outState.putString("state_extra_phoneNumber", phoneNumber);
        outState.putString("state_extra_phoneGeo", phoneGeo);
        outState.putString("state_extra_identityName", identityName);
        outState.putString("state_extra_identityNumber", identityNumber);
        outState.putString("state_extra_identityAddress", identityAddress);
        outState.putString("state_extra_identityPeriod", identityPeriod);
        outState.putString("state_extra_positiveName", positiveImage);
        outState.putString("state_extra_backName", backImage);
        outState.putString("state_extra_holdingName", holdImage);
        outState.putString("state_extra_alivenessName", alivenessImage);
        outState.putString("state_extra_signatureName", signatureImage);

        outState.putFloat("state_extra_totalMoney", totalMoney);
        outState.putFloat("state_extra_preStoreMoney", prestoreMoney);
        outState.putFloat("state_extra_serviceMoney", serviceMoney);

        outState.putFloat("state_extra_actual_money", actualMoney);
        outState.putFloat("state_extra_give_money", giveMoney);
        outState.putFloat("state_extra_deduct_money", deductMoney);
        outState.putFloat("state_extra_card_money", cardMoney);
        outState.putString("state_extra_number_level", numberLevel);
        outState.putString("state_extra_state_privilege_type", privilegeType);

        outState.putString("state_extra_living_check", livingCheck);
        outState.putString("state_extra_belong_type", belongType);
        outState.putInt("state_extra_limit_similarity", limitSimilarity);
    }

    /**
     * Overwrites the status code that getServiceState returns and saveState persists. uploadData
     * also sets it to "1003" when the server accepts every image.
     */
    @Override
    public void setServiceState(String serviceState) {
        this.orderStatusCode = serviceState;
    }

    @Override
    public int getViewState() {
        return viewState;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getServiceState() {
        return orderStatusCode;
    }

    @Override
    public String getOrderDate() {
        return orderDate;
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
    public String getPhoneNumberValue() {
        return phoneNumber;
    }

    @Override
    public String getPhoneGeo() {
        return phoneGeo;
    }

    @Override
    public String getFromTag() {
        return fromTag;
    }

    @Override
    public String getPassNumber() {
        return passNumber;
    }

    @Override
    public String getPassCardNo() {
        return passCardNo;
    }

    @Override
    public String getIsShowSign() {
        return isShowSign;
    }

    @Override
    public String getIsShowAccept(){
        return isShowAccept;
    }

    @Override
    public String getOrderIdValue() {
        return orderId;
    }

    /**
     * Only the exact string "1" yields the label. null or any other level yields an empty string.
     */
    @Override
    public String getNumberLevelText() {
        if (TextUtils.equals(numberLevel, "1")) {
            return "特级";
        } else {
            return "";
        }
    }

    @Override
    public String getPrivilegeType() {
        return privilegeType;
    }

    /**
     * Adds the ￥ prefix to MathUtil's thousands formatting of the amount, which was already
     * divided by 100 on load.
     */
    @Override
    public String getFormattedTotalMoney() {
        return "￥" + MathUtil.formatThousands(totalMoney);
    }

    @Override
    public String getFormattedPrestoreMoney() {
        return "￥" + MathUtil.formatThousands(prestoreMoney);
    }

    /**
     * Checks only the front, back and holding pictures; signature and liveness images do not count
     * here.
     */
    @Override
    public boolean hasAllImages() {
        return !TextUtils.isEmpty(positiveImage)
                && !TextUtils.isEmpty(backImage)
                && !TextUtils.isEmpty(holdImage);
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
    public boolean hasHoldImage() {
        return !TextUtils.isEmpty(holdImage);
    }

    @Override
    public boolean hasAlivenessImage() {
        return !TextUtils.isEmpty(alivenessImage);
    }

    /**
     * Period, certificate type and avatar are not required, so a card read that fills name, number
     * and address is enough. After clearIdentity this returns false.
     */
    @Override
    public boolean hasIdentityInfo() {
        return !TextUtils.isEmpty(identityName)
                && !TextUtils.isEmpty(identityNumber)
                && !TextUtils.isEmpty(identityAddress);
    }

    /**
     * Indexes 0 to 4 select front, back, holding, signature and liveness, sent as access types "1"
     * to "5". For example, index 2 clears holdImage and sends "3". The field is cleared when this
     * method is called, not on subscription, so a failed or never-subscribed upload leaves it
     * null. Any other index sends "0" and neither clears nor fills a field.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(final int photoIndex, final Bitmap bitmap) {
        String accessType = "0";
        //清空相应的字段,以便下次拍照上传的时候相应字段是空的
        if (photoIndex == 0) {
            positiveImage = null;
            accessType = "1";
        } else if (photoIndex == 1) {
            backImage = null;
            accessType = "2";
        } else if (photoIndex == 2) {
            holdImage = null;
            accessType = "3";
        } else if (photoIndex == 3) {
            signatureImage = null;
            accessType = "4";
        } else if (photoIndex == 4) {
            alivenessImage = null;
            accessType = "5";
        }

        return HttpRepository.getInstance()
                .uploadImage(orderId, accessType, bitmap)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        // A null response leaves the field null. Otherwise the server's image name
                        // is stored so that uploadData can send it later.
                        if (uploadPhotoRespEntity != null) {
                            if (photoIndex == 0) {
                                positiveImage = uploadPhotoRespEntity.getImgName();
                            } else if (photoIndex == 1) {
                                backImage = uploadPhotoRespEntity.getImgName();
                            } else if (photoIndex == 2) {
                                holdImage = uploadPhotoRespEntity.getImgName();
                            } else if (photoIndex == 3) {
                                signatureImage = uploadPhotoRespEntity.getImgName();
                            } else if (photoIndex == 4) {
                                alivenessImage = uploadPhotoRespEntity.getImgName();
                            }
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    /**
     * Starts the upload at once and returns nothing. Errors are swallowed, so the only sign of
     * success is livingToken being set. Callers that need the token have to wait for it by other
     * means before calling verifyFace or uploadData.
     */
    @Override
    public void uploadAvatar() {
        HttpRepository.getInstance()
                .uploadAvatar(orderId, avatar)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        //DO NOTHING
                    }

                    @Override
                    public void onError(Throwable e) {
                        //DO NOTHING
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null)
                            livingToken = uploadPhotoRespEntity.getImgName();
                    }
                });
    }

    /**
     * Same flow as uploadPhoto with index 4, but takes raw bytes. alivenessImage is cleared at
     * call time and refilled only from a non-null response.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadLivenessImage(byte[] imageData) {
        alivenessImage = null;
        return HttpRepository.getInstance()
                .uploadImageData(orderId, "5", imageData)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null) {
                            alivenessImage = uploadPhotoRespEntity.getImgName();
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    /**
     * Sends livingToken only when livingCheck is "1"; in any other mode the token is the empty
     * string. Name, number and orderId are read from the fields at call time.
     */
    @Override
    public Observable<TencentFaceVerifyRespEntity> verifyFace() {
        String token = "";
        if ("1".equals(livingCheck)){
            token = livingToken;
        }
       return HttpRepository.getInstance()
                .tencentFaceVerify(identityName, identityNumber, orderId, "1",token);
    }

    /**
     * livingCheck chooses the comparison source: "1" compares the captured image with the card
     * avatar bytes, and anything else compares it with the identity number. Both branches copy
     * result_ref1's confidence into similarity, which isSimilarityPassed and uploadData use
     * afterwards. A response without result_ref1 leaves the old value.
     */
    @Override
    public Observable<MegLivesRespEntity> verifyLiveness(final byte[] imageData, String image) {
        Observable<MegLivesRespEntity> megLivesRespEntityObservable = null;
        if ("1".equals(livingCheck)){
            megLivesRespEntityObservable = HttpRepository.getInstance()
                    .megLivesVerifyByImage(identityName, avatar, imageData,image);
            return megLivesRespEntityObservable.map(new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
                @Override
                public MegLivesRespEntity call(MegLivesRespEntity megLivesRespEntity) {
                    if (megLivesRespEntity != null) {
                        MegLivesRespEntity.ResultRef1Bean resultRef1Bean = megLivesRespEntity.getResult_ref1();
                        if (resultRef1Bean != null) {
                            similarity = resultRef1Bean.getConfidence();
                        }
                    }
                    return megLivesRespEntity;
                }
            });
        }else {
            megLivesRespEntityObservable = HttpRepository.getInstance()
                    .megLivesVerifyByIdNumber(identityName, identityNumber, imageData,image);
            return megLivesRespEntityObservable.map(new Func1<MegLivesRespEntity, MegLivesRespEntity>() {
                @Override
                public MegLivesRespEntity call(MegLivesRespEntity megLivesRespEntity) {
                    if (megLivesRespEntity != null) {
                        MegLivesRespEntity.ResultRef1Bean resultRef1Bean = megLivesRespEntity.getResult_ref1();
                        if (resultRef1Bean != null) {
                            similarity = resultRef1Bean.getConfidence();
                        }
                    }
                    return megLivesRespEntity;
                }
            });
        }
    }

    /**
     * File-path variant of uploadLivenessImage, with the same clearing and refilling of
     * alivenessImage.
     */
    @Override
    public Observable<UploadPhotoRespEntity> uploadAlivenessImagePath(String livingImagePath) {
        alivenessImage = null;
        return HttpRepository.getInstance()
                .uploadImageFile(orderId, "5", livingImagePath)
                .map(new Func1<UploadPhotoRespEntity, UploadPhotoRespEntity>() {
                    @Override
                    public UploadPhotoRespEntity call(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null) {
                            alivenessImage = uploadPhotoRespEntity.getImgName();
                        }
                        return uploadPhotoRespEntity;
                    }
                });
    }

    /**
     * repeatWhen resubscribes 10 seconds after each completed query, and takeUntil ends the stream
     * after the first response that the presenter's code handling claims or whose result is not
     * "1". filter then passes only responses with data and a result other than "1". So results
     * "1", "1", "2" emit only the "2" response and complete. A handled error code with no data
     * completes without emitting anything.
     */
    @Override
    public Observable<HttpRespEntity<OpenSearchRespEntity>> pollOpenSearch(final IPresenter iPresenter) {
        return HttpRepository.getInstance()
                .queryOpenResult(orderId)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(10, TimeUnit.SECONDS);
                    }
                })
                .takeUntil(new Func1<HttpRespEntity<OpenSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OpenSearchRespEntity> httpRespEntity) {
                        if (httpRespEntity == null)
                            return false;
                        if (iPresenter.handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true))
                            return true;
                        if (httpRespEntity.getData() != null) {
                            if (!TextUtils.equals(httpRespEntity.getData().getResult(), "1"))
                                return true;
                        }
                        return false;
                    }
                })
                .filter(new Func1<HttpRespEntity<OpenSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OpenSearchRespEntity> httpRespEntity) {
                        return httpRespEntity != null && httpRespEntity.getData() != null
                                && !TextUtils.equals(httpRespEntity.getData().getResult(), "1");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One-off order query with status type "2"; the result is observed on the main thread.
     */
    @Override
    public Observable<HttpRespEntity<OrderSearchRespEntity>> queryOrder() {
        return HttpRepository.getInstance()
                .searchOrder(orderId, "2")
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * takeUntil emits the first response whose flag is not "0" and then completes, so subscribers
     * see every "0" response plus the final one. No observeOn is applied here, unlike the other
     * polls, so the caller has to switch threads before touching views.
     */
    @Override
    public Observable<AheadAuditRespEntity> queryAheadAudit() {
        // 10秒后开始,每2秒查询一次,直到标志不为"0"
        return Observable.interval(10, 2, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<AheadAuditRespEntity>>() {
                    @Override
                    public Observable<AheadAuditRespEntity> call(Long tick) {
                        return HttpRepository.getInstance()
                                .queryAheadAudit(orderId);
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
     * Repeats the search 3 seconds after each response. Polling continues while the status is "4",
     * "5" or "0", and stops at the first other status or when the presenter handles the response
     * code. filter hides "0" and data-less responses, so "4" and "5" reach the subscriber while
     * polling goes on. For example, statuses "0", "4", "6" deliver "4", then "6", and complete.
     */
    @Override
    public Observable<HttpRespEntity<OrderSearchRespEntity>> pollOrderStatus(final IPresenter iPresenter, final String statusType) {
        return HttpRepository.getInstance()
                .searchOrder(orderId, statusType)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(3, TimeUnit.SECONDS);
                    }
                }).takeUntil(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OrderSearchRespEntity> httpRespEntity) {
                        if (httpRespEntity == null)
                            return false;
                        if (iPresenter.handleResponseCode(httpRespEntity.getCode(), httpRespEntity.getMsg(), true))
                            return true;
                        if (httpRespEntity.getData() != null) {
                            if (!(TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "4")
                                    || TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "5")
                                    || TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "0")))
                                return true;
                        }
                        return false;
                    }
                })
                .filter(new Func1<HttpRespEntity<OrderSearchRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<OrderSearchRespEntity> httpRespEntity) {
                        return httpRespEntity != null && httpRespEntity.getData()
                                != null && !TextUtils.equals(httpRespEntity.getData().getOrderStatus(), "0");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The first step reads the connected reader's serial: null gives -2, a serial other than
     * readerSn gives -3, and a match gives 1. flatMap turns -2 and -3 into
     * IllegalArgumentException errors whose messages are those codes, so subscribers tell the
     * cases apart by getMessage(). Activation is requested only after a successful write, or when
     * the card already reports this ICCID.
     */
    @Override
    public Observable<HttpRespEntity> writeSimAndActivate(final OpenCardContract.Presenter presenter, final String iccid, final String imsi, final String readerSn) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DeviceManager deviceManager = DeviceManager.getInstance();
                String sn = deviceManager.getReaderSn();
                int status = 0;
                if (sn == null) {
                    status = -2;//未连接
                } else if (!TextUtils.equals(sn, readerSn)) {
                    status = -3;//与指定读卡器不一致
                } else {
                    status = 1;//连接地址一致
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(status);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<HttpRespEntity>>() {
                    @Override
                    public Observable<HttpRespEntity> call(Integer status) {
                        if (status == -3)
                            throw new IllegalArgumentException("-3");
                        else if (status == -2)
                            throw new IllegalArgumentException("-2");

                        // A reader ID equal to iccid counts as already written, so the card is not
                        // written again and no write-time log is sent.
                        if (TextUtils.equals(DeviceManager.getInstance().getReaderId(), iccid)) {
                            writeCardResult = 1;
                        } else {
                            // writeSimCard runs on the io thread chosen by subscribeOn. Its
                            // outcome is logged through postWriteCardTime as "1" with an empty
                            // message, or as "0" with a fixed error text.
                            writeCardResult = DeviceManager.getInstance().writeSimCard(iccid, imsi);
                            String message = "";
                            String result = "0";
                            if (writeCardResult == 1) {
                                result = "1";
                            } else {
                                message = "未知错误";
                            }
                            postWriteCardTime(result, message);
                        }
                        // Any result other than 1 becomes an error with message "-4", and
                        // activation is skipped.
                        if (writeCardResult != 1)
                            throw new IllegalArgumentException("-4");

                        // notifyWriteCardSuccess is called on this background thread before
                        // activation starts, and it is called even if activation later fails.
                        presenter.notifyWriteCardSuccess();
                        return HttpRepository.getInstance()
                                .activateCard(orderId, readerSn);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses Float's default text, so 87.5 gives "87.5%" and 90 gives "90.0%".
     */
    @Override
    public String getSimilarityText() {
        return String.valueOf(similarity) + "%";
    }

    @Override
    public boolean isSimilarityPassed() {
        return similarity > limitSimilarity;
    }

    /**
     * Subtracts 10 from the parsed score, so "85" gives 75.0. A null or non-numeric string throws
     * from Float.parseFloat, and a score below 10 becomes negative.
     */
    @Override
    public void setSimilarityFromScore(String similarity) {
        this.similarity = Float.parseFloat(similarity) - 10;
    }

    /**
     * Reads the reader ID on the io scheduler and emits it once on the main thread.
     * writeSimAndActivate compares the same getReaderId value with the target ICCID. Nothing is
     * emitted if the subscriber has already unsubscribed.
     */
    @Override
    public Observable<String> getSimCardNumber() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String iccid = DeviceManager.getInstance().getReaderId();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(iccid);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the base64 signature with the order ID through expireQrcode; signatureImage is not
     * updated here.
     */
    @Override
    public Observable<HttpRespEntity> uploadSignature(final String base64Data) {
        return HttpRepository.getInstance()
                .expireQrcode(orderId, base64Data);
    }

    /**
     * Device info is added only when the reader is connected and its entity is known. Channel 1 or
     * 2 picks a label resource followed by the device address. Any other channel leaves sdkType
     * empty, though devSN is still taken from the entity.
     */
    @Override
    public Observable<UploadDataRespEntity> uploadData() {
        String sdkType = "";
        String devSN = "";
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                int connectedDeviceID = DeviceManager.getInstance().getChannel();
                if (connectedDeviceID == 1) {
                    sdkType = App.instance.getString(R.string.SunRise) + " " + deviceEntity.getAddress();
                } else if (connectedDeviceID == 2) {
                    sdkType = App.instance.getString(R.string.GHC) + " " + deviceEntity.getAddress();
                }
                devSN = deviceEntity.getSerial();
            }
        }

        // Every image name and livingToken is read at call time, so the earlier uploads must have
        // emitted first. Math.round turns the float similarity into an int, so 87.5 is sent as
        // "88" and 87.4 as "87".
        return HttpRepository.getInstance()
                .uploadOpenCardData(orderId,
                        phoneNumber,
                        identityName,
                        identityNumber,
                        identityAddress,
                        positiveImage,
                        backImage,
                        holdImage,
                        signatureImage,
                        livingToken,
                        sdkType,
                        devSN,
                        identityPeriod,
                        alivenessImage,
                        String.valueOf(Math.round(similarity)),
                        "腾讯云",
                        certType,
                        passNumber,
                        passCardNo
                )
                .map(new Func1<UploadDataRespEntity, UploadDataRespEntity>() {
                    @Override
                    public UploadDataRespEntity call(UploadDataRespEntity uploadDataRespEntity) {
                        // Flags are checked in the order back, holding, front, liveness. The first
                        // flag not equal to "1" clears only that image and returns, so the status
                        // is not advanced and one picture is retaken at a time. Only when all four
                        // are "1" does orderStatusCode become "1003". A null response changes
                        // nothing.
                        if (uploadDataRespEntity != null) {
                            if (!TextUtils.equals("1", uploadDataRespEntity.getBackImageFlag())) {
                                backImage = null;
                                return uploadDataRespEntity;
                            }
                            if (!TextUtils.equals("1", uploadDataRespEntity.getHandImageFlag())) {
                                holdImage = null;
                                return uploadDataRespEntity;
                            }
                            if (!TextUtils.equals("1", uploadDataRespEntity.getImageFlag())) {
                                positiveImage = null;
                                return uploadDataRespEntity;
                            }
                            if (!TextUtils.equals("1", uploadDataRespEntity.getLivingIdentificationImageFlag())) {
                                alivenessImage = null;
                                return uploadDataRespEntity;
                            }
                            orderStatusCode = "1003";
                        }
                        return uploadDataRespEntity;
                    }
                });
    }

    /**
     * Stores the new log in dbSource on the io scheduler. If that succeeds, every stored aliveness
     * log is read back with getAlivenessLogs and uploaded together. When the server answers code
     * "200", the uploaded list is passed to saveAlivenessLogs. All outcomes, including errors, are
     * ignored; the returned Subscription only lets the caller cancel the work.
     */
    @Override
    public Subscription saveAlivenessLog(final String faceVerifyId, final String errorStr, final String api) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {
                AlivenessLogEntity alivenessLogEntity = new AlivenessLogEntity(String.valueOf(System.currentTimeMillis())
                        , "2"
                        , "腾讯云"
                        , faceVerifyId
                        , errorStr
                        , api
                        , orderId
                        , "1"
                        , identityNumber
                        , phoneNumber);
                // null signals a failed save, and the flatMap turns it into an empty Observable,
                // so no request is made.
                List<AlivenessLogEntity> alivenessLogEntities = null;
                if (dbSource.saveAlivenessLog(alivenessLogEntity))
                    alivenessLogEntities = dbSource.getAlivenessLogs();
                subscriber.onNext(alivenessLogEntities);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<AlivenessLogEntity> alivenessLogEntities) {
                        if (alivenessLogEntities == null || alivenessLogEntities.isEmpty())
                            return Observable.empty();
                        return HttpRepository.getInstance()
                                .uploadAlivenessLogs(alivenessLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean result = false;
                                        if (httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200")) {
                                            dbSource.saveAlivenessLogs(alivenessLogEntities);
                                            result = true;
                                        }
                                        return result;
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        //DO NOTHING
                    }

                    @Override
                    public void onError(Throwable e) {
                        //DO NOTHING
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        //DO NOTHING
                    }
                });
    }

    /**
     * Same save-then-upload flow as saveAlivenessLog. When no reader is connected it emits null
     * straight away, so nothing is stored or uploaded.
     */
    @Override
    public Subscription saveReaderReadLog(final String readerError, final String readerMessage) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<ReaderReadLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<ReaderReadLogEntity>> subscriber) {
                if (!DeviceManager.getInstance().isConnected()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
                // readType is "1" for channel 1 and "3" for channel 2. It stays "0" with an empty
                // MAC for any other channel or a missing entity.
                String readType = "0";
                String deviceMac = "";
                if (deviceEntity != null) {
                    int connectedDeviceID = DeviceManager.getInstance().getChannel();
                    if (connectedDeviceID == 1) {
                        readType = "1";
                        deviceMac = deviceEntity.getAddress();
                    } else if (connectedDeviceID == 2) {
                        readType = "3";
                        deviceMac = deviceEntity.getAddress();
                    }
                }
                ReaderReadLogEntity readLogEntity = new ReaderReadLogEntity(String.valueOf(System.currentTimeMillis())
                        , readType
                        , deviceMac
                        , readerError
                        , readerMessage
                        , orderId
                        , "1"
                        , identityNumber
                        , phoneNumber);
                List<ReaderReadLogEntity> readerReadLogEntities = null;
                if (dbSource.saveReaderReadLog(readLogEntity))
                    readerReadLogEntities = dbSource.getReaderReadLogs();
                subscriber.onNext(readerReadLogEntities);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ReaderReadLogEntity>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final List<ReaderReadLogEntity> readerReadLogEntities) {
                        if (readerReadLogEntities == null || readerReadLogEntities.isEmpty())
                            return Observable.empty();
                        return HttpRepository.getInstance()
                                .uploadReaderReadLogs(readerReadLogEntities)
                                .map(new Func1<HttpRespEntity, Boolean>() {
                                    @Override
                                    public Boolean call(HttpRespEntity httpRespEntity) {
                                        boolean result = false;
                                        if (httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200")) {
                                            dbSource.saveReaderReadLogs(readerReadLogEntities);
                                            result = true;
                                        }
                                        return result;
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        //DO NOTHING
                    }

                    @Override
                    public void onError(Throwable e) {
                        //DO NOTHING
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        //DO NOTHING
                    }
                });
    }

    /**
     * Delegates to submitAcceptance with the order ID and returns the response untouched.
     */
    @Override
    public Observable<HttpRespEntity> fetchPayment() {
          return HttpRepository.getInstance()
                .submitAcceptance(orderId);
    }



    /**
     * Sets the identity text and the three ID pictures to empty strings, which hasIdentityInfo and
     * hasAllImages treat like null. avatar, certType, the pass fields and the signature and
     * liveness images are left as they are.
     */
    @Override
    public void clearIdentity() {
        identityName = "";
        identityAddress = "";
        identityNumber = "";
        identityPeriod = "";
        positiveImage = "";
        backImage = "";
        holdImage = "";
    }

    @Override
    public Observable<HttpRespEntity<BalanceRespEntity>> queryBalance() {
        return HttpRepository.getInstance()
                .queryBalance();
    }

    @Override
    public Observable<HttpRespEntity<UserPayRespEntity>> fetchUserPay(String payType) {
        return HttpRepository.getInstance()
                .userPay(orderId, payType);
    }

    /**
     * Sends the imsi field as last stored by checkImsiReady; before that call it is null or an
     * earlier value.
     */
    @Override
    public Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi() {
        return HttpRepository.getInstance()
                .getImsi(orderId, imsi);
    }

    /**
     * Repeats the payment status query 5 seconds after each response. takeUntil stops on a
     * response whose code the presenter handles or whose status is not "0"; filter passes code
     * "3000" or a status other than "0". So a handled "3000" is delivered even without data.
     * Another handled code with status "0" or no data ends polling without emitting anything.
     */
    @Override
    public Observable<HttpRespEntity<UserPayStatusRespEntity>> pollPayStatus(final IPresenter iPresenter) {
        return HttpRepository.getInstance()
                .queryUserPayStatus(orderId)
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        return observable.delay(5, TimeUnit.SECONDS);
                    }
                }).takeUntil(new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<UserPayStatusRespEntity> userPayStatusRespEntityHttpRespEntity) {
                        return userPayStatusRespEntityHttpRespEntity != null
                                && (iPresenter.handleResponseCode(userPayStatusRespEntityHttpRespEntity.getCode(), userPayStatusRespEntityHttpRespEntity.getMsg(), true)
                                || (userPayStatusRespEntityHttpRespEntity.getData() != null
                                && !"0".equals(userPayStatusRespEntityHttpRespEntity.getData().getStatus())));
                    }
                })
                .filter(new Func1<HttpRespEntity<UserPayStatusRespEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity<UserPayStatusRespEntity> userPayStatusRespEntityHttpRespEntity) {
                        boolean result = false;
                        if (userPayStatusRespEntityHttpRespEntity != null) {
                            if (TextUtils.equals("3000", userPayStatusRespEntityHttpRespEntity.getCode()))
                                result = true;
                            else {
                                result = userPayStatusRespEntityHttpRespEntity.getData() != null
                                        && !"0".equals(userPayStatusRespEntityHttpRespEntity.getData().getStatus());
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the identity fields, certType and the device MAC, or an empty MAC when no device
     * entity exists.
     */
    @Override
    public Observable<HttpRespEntity> submitOpenCard() {
        String deviceMac = "";
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        if (deviceEntity != null) {
            deviceMac = deviceEntity.getAddress();
        }

        return HttpRepository.getInstance()
                .submitOpenCardInfo(orderId,
                        identityName,
                        identityNumber,
                        identityAddress,
                        identityPeriod,
                        certType, deviceMac);
    }

    @Override
    public Observable<HttpRespEntity> payByBalance() {
        return HttpRepository.getInstance()
                .payOrder(orderId);
    }

    @Override
    public Observable<HttpRespEntity<AliPayRespEntity>> payByAliPay() {
        return HttpRepository.getInstance()
                .requestAliPay(orderId);
    }

    @Override
    public Observable<HttpRespEntity<WeChatPayRespEntity>> payByWeChat() {
        return HttpRepository.getInstance()
                .requestWeChatPay(orderId);
    }

    /**
     * Maps the response to true only for code "200"; a null response or any other code gives
     * false. A failed request still arrives as onError rather than false.
     */
    @Override
    public Observable<Boolean> checkOrderValid() {
        return HttpRepository.getInstance()
                .validateOrder(orderId)
                .map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        return httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");
                    }
                });
    }

    @Override
    public Observable<HttpRespEntity> checkPhoneNumber(String phoneNumber) {
        return HttpRepository.getInstance()
                .checkPhone(phoneNumber);
    }

    /**
     * imsi is cleared synchronously when this method is called. The reader serial is then read on
     * the io scheduler and stored in imsi. The emitted byte, delivered on the main thread, is 1
     * when that value is non-empty and 0 otherwise.
     */
    @Override
    public Observable<Byte> checkImsiReady() {
        imsi = null;
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                imsi = DeviceManager.getInstance().getReaderSn();
                byte result = (byte) (!TextUtils.isEmpty(imsi) ? 1 : 0);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps the current user's sign "0" to "3" onto the same byte value and anything else to 0.
     * Without a dbSource it emits 0.
     */
    @Override
    public Observable<Byte> syncUserStatus() {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Byte>() {
            @Override
            public void call(Subscriber<? super Byte> subscriber) {
                byte status = 0;

                if (dbSource != null) {
                    UserEntity userEntity = dbSource.getCurrentUser();
                    if (TextUtils.equals("0", userEntity.getSign()))
                        status = 0;
                    else if (TextUtils.equals("1", userEntity.getSign()))
                        status = 1;
                    else if (TextUtils.equals("2", userEntity.getSign()))
                        status = 2;
                    else if (TextUtils.equals("3", userEntity.getSign()))
                        status = 3;
                    if (status != 2 && dbSource != null)
                        dbSource.isUserLoggedIn();
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(status);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder() {
        return HttpRepository.getInstance()
                .getUnicomAcceptOrder(orderId);
    }

    /**
     * Registers a liveness license manager, requests a license from the network using ConUtil's
     * UUID string, then emits whether checkCachedLicense returns a positive value. The work runs
     * on the io scheduler, the answer is observed on the main thread, and nothing is emitted after
     * unsubscription.
     */
    @Override
    public Observable<Boolean> checkLicense() {
       return Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Manager authManager = new Manager(App.instance);
                LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(App.instance);
                authManager.registerLicenseManager(livenessLicenseManager);
                authManager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));
                if (!subscriber.isUnsubscribed()){
                    subscriber.onNext(livenessLicenseManager.checkCachedLicense() > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getLivingCheck() {
        return livingCheck;
    }

    @Override
    public void setLivingCheck(String livingCheck) {
        this.livingCheck = livingCheck;
    }

    @Override
    public String getOldPayType() {
        return oldPayType;
    }

    @Override
    public String getBelongType() {
        return belongType;
    }

    @Override
    public String getAuditOrPay() {
        return auditOrPay;
    }

    @Override
    public String getImsiValue() {
        return imsi;
    }

    @Override
    public Observable<Bitmap> fetchPhotoBitmap(String url) {
        return HttpRepository.getInstance()
                .downloadBitmap(url);
    }

    /**
     * Encodes the card avatar bytes set by loadIdCard with the project's Base64 helper; avatar is
     * not restored from a Bundle, so after a restore it holds only what this instance already had.
     */
    @Override
    public String getAvatarBase64() {
        return Base64.encode(avatar);
    }

    @Override
    public String getFormattedActualMoney() {
        return "￥" + MathUtil.formatThousands(actualMoney);
    }

    @Override
    public String getFormattedGiveMoney() {
        return "￥" + MathUtil.formatThousands(giveMoney);
    }

    @Override
    public String getFormattedDeductMoney() {
        return "￥" + MathUtil.formatThousands(deductMoney);
    }

    @Override
    public String getFormattedCardMoney() {
        return "￥" + MathUtil.formatThousands(cardMoney);
    }

    @Override
    public String getFormattedServiceMoney() {
        return "￥" + MathUtil.formatThousands(serviceMoney);
    }

    /**
     * Returns the registration name held by dbSource, or "" when dbSource is null.
     */
    @Override
    public String getStoredDeviceId() {
        if (dbSource != null)
            return dbSource.getRegName();
        else
            return "";
    }
}
