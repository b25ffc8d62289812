/*
 * Declares the contract for a second open-card flow in the same three-part shape: a Presenter for
 * steps, payment, photo upload and reader state, a Model whose server calls return RxJava 1
 * Observables or already-started Subscriptions, and a View for pay dialogs, step progress and
 * device changes. Presenter extends IWebPresenter<View, Model> and View extends
 * IWebView<Presenter>, which binds the implementations to each other's types. The Presenter also
 * owns the ReadingState enum for card-reader connection events. Step indexes run from STEP_NONE
 * (-1) to STEP_NINTH (8), with the REQUEST_CODE_ and EXTRA_ constants beside them.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadUnicomDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 联通开卡相关
 */
public interface OpenUnicomCardContract {

    /**
     * Getters such as getName, getIdNumber and getMobile return Strings synchronously. Actions
     * such as payWithAlipay or uploadUnicomData are void, so their results cannot come back as
     * return values.
     */
    interface Presenter extends IWebPresenter<View, Model>{
        List<UnicomAcceptOrderEntity> getUnicomAcceptOrders();

        void startIdentityRead(boolean isResume);

        int getCurrentStep();

        boolean isDeviceConnected();

        /**
         * 获取相关用户相关信息
         * @param key
         * @param type
         * @param mac
         */
        void  saveOrderInfo(String key, String type, String mac);

        /**
         * Takes a single String key. saveOrderInfo takes the same key plus a type and a mac
         * String; all three are positional Strings that still compile if passed in the wrong
         * order.
         */
        void payPackageOrder(String key);



        /**
         * 获取IMI
         */
        void readIccid();

        /**
         * 上传人脸
         */
        void submitOpenCardApplication();

        /**
         * 存储 身份证头像与现场照
         */
        void confirmOpenCard();

        /**
         * 读取身份证号
         */
        String getPayChannel();

        boolean checkLocationChanged();

        /**
         * 读取身份证签发机关
         */
        String getName();

        /**
         * 读取身份证起始日期
         */
        String getIdNumber();

        /**
         * 读取身份证截止日期
         */
        String getOrderState();

        /**
         * 读取身份证民族
         */
        String getCardBalance();

        /**
         * 读取身份证住址
         */
        String getAddress();

        /**
         * 读取身份证订单编号
         */
        String getDeductible();

        /**
         * 读取身份证出生日期
         */
        String getMobile();

        /**
         * 读取身份证性别
         */
        String getPassNumber();

        /**
         * 读取身份证图片
         */
        String getPassCardNumber();

        /**
         * 读取人脸图片
         */
        String getSimilarity();

        /**
         * 读取终端ID
         */
        String getNoPreStoredCosts();

        /**
         * 存储身份证对象
         */
        void setStep(int index);

        /**
         * Looks up payment state by ticket number but returns void. The Model offers both
         * queryPayStatus() with no argument and pollPayStatus(IPresenter), each returning
         * Observable<HttpRespEntity<UserPayStatusRespEntity>>.
         */
        void checkPayState(String ticketNumber);

        /**
         * The caller supplies the Handler, and with it the Looper thread that runs its messages.
         */
        void setHandler(Handler shareMemHandler);

        /**
         * 纯联通使用
         */
        String getPhoneNumber();

        String getUserNoticeFlag();

        /**
         * 激活
         */
        void finishOpenCard();

        String getUserPayFlag();

        /**
         * @return true when the bundle held saved state and it was restored
         */
        boolean restoreState(Bundle bundle);

        /**
         * Moves on without an index, whereas setStep(int) takes one; the STEP_ constants below
         * give the index values from -1 to 8.
         */
        void skipStep();

        String getFee();

        String getBusinessTime();

        String getDeviceSn();

        String getIccid();

        boolean hasHoldingPhoto();

        String getTotalCosts();

        String getSystemInfo();

        boolean hasPositivePhoto();

        void notifyStepWait();

        void uploadUnicomData();

        void refreshWebPage();

        void payWithAlipay();

        String getNumberLevel();

        String getNumberLocation();

        String getJobNumber();

        void payWithWeChat();

        String getPayType();

        void checkFeeAndSubmit();

        void submitFeePayment();

        String getSmsp();

        String getWebUrl();

        void uploadPhoto(int type, Bitmap bitmap);

        void compressImageFile(File file, BitmapCallback callback);

        /**
         * Overloaded with the Subscriber<ReadingState> version below. Because Subscriber is an
         * abstract class, a lambda can only bind to this Action1<Byte> overload, and receiving
         * ReadingState events needs a Subscriber instance.
         */
        void subscribeReadingStatus(Action1<Byte> quickQueryBalanceListener);

        /**
         * The reader's connection state, one event per call.
         */
        void subscribeReadingStatus(Subscriber<ReadingState> subscriber);

        /**
         * Byte-array counterpart of compressImageFile(File, BitmapCallback); both hand the result
         * to the Tiny library's BitmapCallback rather than returning it.
         */
        void compressImageBytes(byte[] bytes, BitmapCallback callback);

        void auditFail();

        void handleIntent(Intent intent);

        /**
         * Takes a start-date String, whereas the Model's pollOrderStatus takes an IPresenter and
         * an outRechargeNumber String and returns an Observable.
         */
        void queryOrderStatus(String startDate);

        void checkPaymentResult(String entity);

        boolean hasBackPhoto();

        void cancelPendingOrder();

        void fetchImsi();

        void initLivenessService();

        String getPackageTitle();

        boolean isAllSubmitted();

        void submitAcceptOrder();

        boolean isFaceVerified();

        void fetchBalance();

        boolean isLivenessRequired();

        String getNoTakeUpCosts();
        void handleFaceResult(Intent data);
        String getImsi();

        /**
         * Connection state of the card reader.
         */
        enum ReadingState {
            /**
             * ReadingState has exactly two constants: STATE_CONNECTED has ordinal 0 and
             * STATE_DISCONNECTED ordinal 1. A switch covering both therefore handles every
             * non-null event the Subscriber overload can receive.
             */
            STATE_CONNECTED,
            STATE_DISCONNECTED
        }
    }

    /**
     * Server calls return Observables, and the two log calls, reportReaderReadLog and
     * reportAlivenessLog, return Subscriptions. The pay and balance calls go by request/get names
     * here (requestAliPay, requestWeChatPay, getBalance).
     */
    interface Model extends IWebModel{
        /**
         * 请求后台 开卡接口
         */
        void saveState(Bundle bundle, int responseCode);

        /**
         * Void here, while the presenter's restoreState returns whether saved state was found.
         * saveState above also takes an int response code.
         */
        void restoreState(Bundle bundle);

        /**
         * 处理HTMl5传数据
         */
        void loadIdCard(Object requestJson);

        void loadFromEntity(WebOpenCardDataEntity entity);

        Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder();

        /**
         * 检测服务端用户信息
         */
        Subscription reportReaderReadLog(String key, String msgcode);

        Observable<HttpRespEntity<UserPayRespEntity>> requestUserPay(String type);

        String getPhoneNumber();

        String getIccid();

        boolean isIdentityComplete();

        /**
         * 返回终端机号
         */
        String getOldPayType();

        /**
         * 上传开卡信息
         */
        Observable<UploadUnicomDataRespEntity> uploadUnicomData();

        /**
         * Like reportReaderReadLog, it returns a Subscription, so the request has been subscribed
         * by the time this returns and the caller can only cancel it.
         */
        Subscription reportAlivenessLog(String openCard,String openCard360,String resendCard360);

        /**
         * 验证开卡相关操作
         */
        Observable<Boolean> closeOrder();

        String getPassCardNo();

        Observable<Bitmap> loadImage(String url);

        int getViewState();

        /**
         * Returns a raw HttpRespEntity, as do reportWriteState, submitOrder, checkIdentity,
         * submitOrderReason, writeSim and completeOrder, so the compiler cannot check the payload
         * type.
         */
        Observable<HttpRespEntity> verifyPassword(String param);

        /**
         * 核身
         */
        Observable<Byte> readIccid();

        /**
         * 异常退出
         */
        boolean isPositiveUploaded();

        /**
         * 切换到代理IMSI获取流程
         */
        boolean isHoldingUploaded();

        Observable<HttpRespEntity<BalanceRespEntity>>  getBalance();

        /**
         * 判断是否需要使用代理获取IMSI
         */
        boolean isBackUploaded();

        /**
         * 获取手机号
         */
        Observable<HttpRespEntity> reportWriteState();

        /**
         * 人脸识别_人脸+身份证上传Face++
         */
        Observable<TencentFaceVerifyRespEntity> requestTencentFaceVerify();

        /**
         * 查询用户状态
         */
        Observable<HttpRespEntity<UserPayStatusRespEntity>> queryPayStatus();

        /**
         * Emits AheadAuditRespEntity directly, not wrapped in HttpRespEntity as the pay, balance
         * and IMSI queries are.
         */
        Observable<AheadAuditRespEntity> pollAheadAudit();
        Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi();

        /**
         * 查询月话费
         */

        /**
         * 存储身份证图片
         * 页面返回时判断已存在值时不刷新
         */
        void setSimilarity(String url);

        /**
         * Needs an IPresenter argument, unlike queryPayStatus(), which returns the same Observable
         * type with no argument.
         */
        Observable<HttpRespEntity<UserPayStatusRespEntity>> pollPayStatus(IPresenter presenter);

        /**
         * 设置已经切换到代理进行获取IMSI流程
         */
        void clearIdentity();

        /**
         * 开卡图片
         */
        Observable<UploadPhotoRespEntity> uploadPhoto(int type,Bitmap bitmap);

        void setOrderStatusCode(String url);

        /**
         * 开卡图片
         */
        Observable<UploadPhotoRespEntity> uploadAlivenessPhoto(byte[] bytes);

        void uploadAvatar();

        /**
         * MEG活体上传
         */
        Observable<MegLivesRespEntity> verifyMegLives(byte[] bytes, String strTransactionID);

        Observable<HttpRespEntity<OrderSearchRespEntity>> pollOrderStatus(IPresenter presenter, String outRechargeNumber);

        String getPassNumber();

        String getSimilarityText();

        String getRegName();

        String getFromTag();

        String getPackageTitle();

        /**
         * 微信/支付宝获取 业务办理微信/支付宝 支付 码
         */

        Observable<HttpRespEntity<WeChatPayRespEntity>> requestWeChatPay();
        Observable<HttpRespEntity> submitOrder();

        String getUrl();

        /**
         * Takes three positional Strings (order, msisdn, zhdm). Because they share a type, passing
         * them in the wrong order still compiles, so call sites must keep this order.
         */
        void setDeviceInfo(String order,String msisdn,String zhdm);
        String getOrderId();

        String getOrderStatusCode();

        Observable<HttpRespEntity> checkIdentity();

        String getImsi();

        String getAuditOrPay();

        String getNumberLevel();

        String getIdentityName();

        String getIdentityNumber();

        String getIdentityAddress();

        String getPhoneGeo();

        String getSmsp();

        String getNumberLevelText();

        String getDeductMoneyText();

        String getGiveMoneyText();


        String getActualMoneyText();

        Observable<Boolean> checkLivenessLicense();

        Observable<HttpRespEntity> submitOrderReason(String param);

        String getCardMoneyText();

        Observable<String> readReaderId();

        String getPrestoreMoneyText();

        String getTotalMoneyText();

        boolean isAlivenessUploaded();

        String getOrderDate();

        Observable<UploadPhotoRespEntity> uploadAlivenessFile(String path);

        String getAvatarBase64();

        boolean isSimilarityPassed();

        /**
         * Emits Byte values, the same element type as readIccid(), so an Action1<Byte> such as the
         * one given to subscribeReadingStatus can subscribe to either.
         */
        Observable<Byte> checkRealNameState();

        String getPrivilegeType();
        void loadFromIntent(Intent intent);
        Observable<HttpRespEntity<AliPayRespEntity>> requestAliPay();
        /**
         * Takes the OpenUnicomCardContract.Presenter itself, unlike pollPayStatus and
         * pollOrderStatus, which accept any IPresenter.
         */
        Observable<HttpRespEntity> writeSim(OpenUnicomCardContract.Presenter presenter);
        Observable<HttpRespEntity> completeOrder();
        String getLivingCheck();
    }

    /**
     * Has the same callbacks as OpenCardContract.View except showPayDialog(String); onStep here is
     * marked with this contract's own StepState.
     */
    interface View extends IWebView<Presenter> {
        void dismissPayDialog();

        void showPayResultDialog();

        void dismissPayResultDialog();

        void showUserPayDialog(Bitmap qrCode, String parkName, String parkPrice);

        void auditFail();

        void onOpenCardFinished();

        /**
         * 开卡进度
         * @param step 进度
         * @param isSuccess 是否成功 成功:绿色 失败:红色
         */
        void onStep(@OpenUnicomCardContract.StepState int step, boolean isSuccess);

        void onDeviceStateChanged();
    }

    /**
     * STEP_NONE (-1) lies below STEP_FIRST (0). The nine real steps occupy 0 to 8, the same values
     * as in OpenCardContract.
     */
    int STEP_NONE = -1;
    /*----------------step---------------------*/
    int STEP_FIRST = 0;

    int STEP_SECOND = 1;

    int STEP_THIRD = 2;

    int STEP_FOURTH = 3;

    int STEP_FIFTH = 4;

    int STEP_SIXTH = 5;

    int STEP_SEVENTH = 6;

    int STEP_EIGHTH = 7;

    int STEP_NINTH = 8;

    /*----------------request---------------------*/

    int REQUEST_CODE_0X200 = 0x200;

    /**
     * Each value equals the hex number in its name; for example, 0x211 is 529 in decimal. The
     * values are distinct, and this contract adds 0x219, which OpenCardContract does not declare.
     */
    int REQUEST_CODE_0X201 = 0x201;

    int REQUEST_CODE_0X202 = 0x202;

    int REQUEST_CODE_0X203 = 0x203;

    int REQUEST_CODE_0X205 = 0x205;

    int REQUEST_CODE_0X206 = 0x206;

    int REQUEST_CODE_0X207 = 0x207;

    int REQUEST_CODE_0X210 = 0x210;

    int REQUEST_CODE_0X215 = 0x215;

    int REQUEST_CODE_0X211 = 0x211;

    int REQUEST_CODE_0X212 = 0x212;

    int REQUEST_CODE_0X216 = 0x216;

    int REQUEST_CODE_0X218 = 0x218;

    int REQUEST_CODE_0X219 = 0x219;

    int REQUEST_CODE_0X220 = 0x220;

    int REQUEST_CODE_0X221 = 0x221;

    int REQUEST_CODE_0X223 = 0x223;

    int REQUEST_CODE_0X224 = 0x224;

    int REQUEST_CODE_0X225 = 0x225;

    int REQUEST_CODE_0X226 = 0x226;

    int REQUEST_CODE_0X227 = 0x227;

    int REQUEST_CODE_0X228 = 0x228;

    int REQUEST_CODE_0X229 = 0x229;

    int REQUEST_CODE_0X230 = 0x230;

    int REQUEST_CODE_0X231 = 0x231;

    int REQUEST_CODE_0X232 = 0x232;

    int REQUEST_CODE_0X233 = 0x233;
    int REQUEST_CODE_0X234 = 0x234; //读取设备sn

    int REQUEST_CODE_0X235 = 0x235;

    int REQUEST_CODE_0X236 = 0x236;

    int REQUEST_CODE_0X237 = 0x237;

    int REQUEST_CODE_0X238 = 0x238;

    int REQUEST_CODE_0X239 = 0x239;

    //启动定时器，照相
    int REQUEST_CODE_0X240 = 0x240;

    //定时照相返回
    int REQUEST_CODE_0X241 = 0x241;

    int REQUEST_CODE_0X242 = 0x242;

    int REQUEST_CODE_0X243 = 0x243;

    int REQUEST_CODE_0X244 = 0x244;

    //人脸识别
    int REQUEST_CODE_0X245 = 0x245;

    int REQUEST_CODE_0X246 = 0x246;

    //300I初始化人脸识别
    int REQUEST_CODE_0X301 = 0x301;

    /**
     * Same literals as in the other open-card contracts, so these keys are interchangeable between
     * them.
     */
    String EXTRA_KEY_ENTITY = "extra_key_entity";

    String EXTRA_FROM_TAG = "extra_from_tag";

    String EXTRA_KEY_URL = "extra_key_url";


    /**
     * A separate annotation type from OpenCardContract.StepState, with the same SOURCE retention
     * and no members; it exists only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StepState{}
}
