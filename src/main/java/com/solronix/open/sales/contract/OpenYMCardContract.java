/*
 * Declares the contract for another open-card flow with six steps. A Presenter reads identity
 * data, runs face and liveness checks, uploads photos and submits the order. A Model returns its
 * server calls as RxJava 1 Observables or already-started Subscriptions, and a View has four
 * callbacks for step progress, completion, device change and audit failure. Presenter extends
 * IWebPresenter<View, Model> and View extends IWebView<Presenter>, which ties the three together.
 * Steps run from STEP_NONE (-1) to STEP_SIXTH (5), with the REQUEST_CODE_ and EXTRA_ constants
 * alongside.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.view.DeviceManagerChangedListener;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 开欢喜卡开卡相关
 */
public interface OpenYMCardContract {

    /**
     * Besides getters and void actions, this presenter has setCurrentStep(int) and two
     * onStateChange overloads that take an int event with a payload.
     */
    interface Presenter extends IWebPresenter<View, Model>{
        /**
         * 读取身份证号
         */
        String getIdentityNumber();

        /**
         * 读取身份证类型
         */
        String getSimilarity();

        /**
         * 获取订单信息
         */
        String getPackageTitle();

        /**
         * 读取身份证订单编号
         */
        String getCustomerName();

        /**
         * 读取身份证图片
         */
        String getProvinceCode();

        /**
         * 读取人脸图片
         */
        String getScopeId();

        /**
         * 判断当前步骤
         */
        int getCurrentStep();

        /**
         * 初始化
         */
        void restartLiveness();

        /**
         * 读取开卡类型
         */
        String getCityCode();

        String getNumberArea();

        /**
         * Returns a boxed Boolean, unlike the other flags here, so it may be null. Using it
         * directly in an if or with ! unboxes it and throws NullPointerException when it is null.
         */
        Boolean isUploadRequired();

        /**
         * 读取开卡类型
         */
        String getCardType();

        /**
         * 读取usbKey
         */
        String getOrderNo();

        /**
         * 读取获取到的流水
         */
        String getDeviceInfo();

        /**
         * 读取终端ID
         */
        String getDeviceAddress();

        /**
         * 读取identifyNo
         */
        String getStepCode();

        /**
         * 读取OpenCardCount
         */
        String getIccid();

        /**
         * 读取耳机信息
         */
        void refreshWebPage();

        /**
         * 是否已从底层获取到流水
         */
        boolean isPhotoUploaded();

        /**
         * 是否已预览身份证
         */
        boolean isFaceVerifyRequired();

        /**
         * 读取身份证
         */
        void submitActivation();

        /**
         * 保存USBKey
         */
        void initAlivenessService();

        /**
         * 停止轮询
         */
        void requestUnicomAcceptOrder();

        /**
         * 开卡接口出现异常时调用
         */
        void auditFail();

        void startTencentFaceVerify();

        /**
         * 检测是否已登陆
         */
        boolean isIdentityRead();

        void handleIntent(Intent intent);

        /**
         * Pairs with getCurrentStep(). In this contract the STEP_ constants only go up to
         * STEP_SIXTH (5), so indexes 6 to 8 from the other contracts have no named value here.
         */
        void setCurrentStep(int  request);

        void  uploadPhoto(int type, Bitmap bitmap);

        void readIdentity(boolean isResume);

        boolean isSignatureUploaded();

        /**
         * The caller supplies the Handler, and so the Looper thread on which its messages run.
         */
        void setHandler(Handler daemonHandler);

        /**
         * Overloaded with the byte[] version below. A call with a bare null literal is ambiguous
         * between File and byte[] and does not compile, so a typed null is needed.
         */
        void compressBitmap(File idCardPath, BitmapCallback bitmapCallback);

        void compressBitmap(byte[] idCardFace, BitmapCallback bitmapCallback);

        /**
         * Action1<Byte> fits the Model's Observable<Byte> queryUserDeviceType(), so it can serve
         * as that Observable's onNext action.
         */
        void subscribeByteStream(Action1<Byte> quickQueryBalanceListener);

        List<UnicomAcceptOrderEntity> getUnicomAcceptOrders();

        String getPhoneNumber();

        boolean isSignatureRequired();

        String getSellerCode();

        String getPackageId();

        boolean isDeviceConnected();

        void submitData();

        String getFaceCompareType();

        String getCustomerAddress();

        void cancelOpenCard();

        boolean isReadyToSubmit();
        /**
         * Overloaded on the second argument, and the overload is chosen at compile time from the
         * static type. A String or a null literal selects the String errorCode version because
         * String is more specific than Object. An Object variable that happens to hold a String
         * still goes to this Object version.
         */
        void onStateChange(int event, Object object);
        void onStateChange(int event, String errorCode);
        String getBizType();
        void handleMegLiveResult(Intent data);

        String getSignatureFlag();

        String getWorkNumber();

        String getPageUrl();

        String getOrderTime();

        boolean hasHoldingPhoto();

        /**
         * Tells the listener whether the reader is connected now.
         */
        void checkDeviceState(DeviceManagerChangedListener listener);
    }

    /**
     * Data is loaded in two forms: fillFromCardData(Object) for an untyped payload and
     * fillFromEntity(WebOpenCardDataEntity) for a typed one. saveReaderLog and saveAlivenessLog
     * return already-started Subscriptions, and the other server calls return Observables.
     */
    interface Model extends IWebModel{
        /**
         * HTMl5传数据
         */
        void fillFromCardData(Object requestJson);


        void fillFromEntity(WebOpenCardDataEntity entity);

        Observable<AheadAuditRespEntity> queryAheadAudit();

        /**
         * 开卡相关接口
         * @param usbKey  usb key
         * @param authCode  授权码
         */
        Subscription saveReaderLog(String usbKey, String authCode);

        /**
         *  开卡图片
         */
        Observable<UploadPhotoRespEntity> uploadImage(int type, Bitmap bitmap);

        /**
         *  交易流水
         */
        Subscription saveAlivenessLog(String authCode, String usbKey, String type);

        /**
         *  参数上传到服务端
         */
        Observable<HttpRespEntity> submitOpenCard();

        /**
         * Returns a raw HttpRespEntity, as submitOpenCard does, so the compiler does not check any
         * payload type.
         */
        Observable<HttpRespEntity> submitSign();

        void setOrderStatusCode(String head);

        void setSimilarityFromText(String pic);

        String getPackageTitle();

        void clearCardInfo();

        void uploadAvatar();

        /**
         * 案例上传人脸
         */
        Observable<MegLivesRespEntity> verifyMegLiveness(byte[] folder, String filename);

        /**
         * 图片上传
         */
        Observable<UploadPhotoRespEntity> uploadLivingImage(byte[] facePicture);

        /**
         * 上传人脸+身份证号 face++
         */
        Observable<TencentFaceVerifyRespEntity> verifyFace();

        boolean hasHoldImage();

        /**
         * 上传开卡相关参数
         */
        Observable<UploadDataRespEntity> uploadData();

        Observable<Bitmap> loadImage(String cardImageUrl);

        boolean hasPositiveImage();

        Observable<Boolean> verifyOrder();

        Observable<Byte> queryUserDeviceType();

        String getFromUrl();

        String getSysOrderId();

        String getOrderStatusCode();

        String getCardType();

        String getFromTag();

        String getCreateTime();

        boolean hasBackImage();

        String getPhoneNumber();

        String getCityName();

        String getIdCardName();

        String getIdCardNo();

        boolean hasLivingImage();

        boolean isAboveThreshold();

        String getIdCardAddress();

        String getAuditOrPay();

        String getSimilarityText();

        String getAvatarBase64();

        String getLevelName();

        boolean isIdCardComplete();

        String getDbName();

        String getBelongType();

        Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder();

        Observable<Boolean> checkLivenessLicense();

        String getIsShowAccept();

        String getIsShowSign();

        String getPrivilegeType();

        Observable<UploadPhotoRespEntity> uploadLivingImageFile(String path);
        void initFromIntent(Intent intent);
        String getLivingCheck();
    }

    /**
     * Has only four callbacks and, unlike the other open-card views, no pay dialog methods; onStep
     * marks its step with this contract's StepState.
     */
    interface View extends IWebView<Presenter> {
        void onStep(@OpenYMCardContract.StepState int step, boolean isSuccess);

        void onOpenCardFinished();

        void onDeviceStateChanged();

        void auditFail();
    }

    /**
     * STEP_NONE (-1) is below STEP_FIRST (0). Real steps run from 0 to 5, six in all, so index 6
     * has no constant here.
     */
    int STEP_NONE = -1;
    /*----------------step---------------------*/
    int STEP_FIRST = 0;

    int STEP_SECOND = 1;

    int STEP_THIRD = 2;

    int STEP_FOURTH = 3;

    int STEP_FIFTH = 4;

    int STEP_SIXTH = 5;


    /*----------------request---------------------*/

    int REQUEST_CODE_0X200 = 0x200;

    /**
     * Each value equals the hex number in its name; for example, 0x218 is 536 in decimal. The set
     * has gaps (no 0x204, 0x211, 0x222 or 0x225 to 0x237) but no duplicates.
     */
    int REQUEST_CODE_0X201 = 0x201;

    int REQUEST_CODE_0X202 = 0x202;

    int REQUEST_CODE_0X203 = 0x203;

    int REQUEST_CODE_0X205 = 0x205;

    int REQUEST_CODE_0X206 = 0x206;

    int REQUEST_CODE_0X207 = 0x207;

    int REQUEST_CODE_0X210 = 0x210;

    int REQUEST_CODE_0X215 = 0x215;

    //人脸比对
    int REQUEST_CODE_0X218 = 0x218;

    //获取流水
    int REQUEST_CODE_0X219 = 0x219;

    //获取USBKEY
    int REQUEST_CODE_0X220 = 0x220;

    //获取流水
    int REQUEST_CODE_0X221 = 0x221;

    //从设备获取有效
    int REQUEST_CODE_0X224 = 0x224;

    //获取前台巡检
    int REQUEST_CODE_0X238 = 0x238;

    int REQUEST_CODE_0X239 = 0x239;

    //人脸识别
    int REQUEST_CODE_0X240 = 0x240;

    int REQUEST_CODE_0X241 = 0x241;

    int REQUEST_CODE_0X242 = 0x242;

    //300I初始化人脸识别
    int REQUEST_CODE_0X301 = 0x301;

    /**
     * Same literals as the other open-card contracts, so an Intent extra written under one
     * contract's key is read under another's.
     */
    String EXTRA_KEY_ENTITY = "extra_key_entity";

    String EXTRA_FROM_TAG = "extra_from_tag";

    String EXTRA_KEY_URL = "extra_key_url";


    /**
     * A SOURCE-retained marker with no members, separate from the other contracts' StepState
     * types; it is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StepState{}
}
