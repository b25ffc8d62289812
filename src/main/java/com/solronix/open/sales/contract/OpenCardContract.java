/*
 * Declares the contract for the open-card flow as three nested interfaces: a Presenter that moves
 * through the steps and exposes order, identity, money and image data as getters, a Model whose
 * server calls return RxJava 1 Observables or already-started Subscriptions, and a View that shows
 * pay dialogs and step progress. Presenter extends IWebPresenter<View, Model> and View extends
 * IWebView<Presenter>, so the implementations are typed against each other, while Model extends
 * IWebModel only. Step indexes run from STEP_NONE (-1) to STEP_NINTH (8). The REQUEST_CODE_ values
 * and EXTRA_ keys are shared constants, and StepState marks the step argument of View.onStep.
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
import com.solronix.open.sales.entity.http.resp.OpenSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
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
 * 开卡相关
 */
public interface OpenCardContract {

    /**
     * Most actions here return void, so their outcome cannot come back to the caller as a value
     * and has to reach the screen another way, such as the View callbacks declared below. The
     * getters answer synchronously.
     */
    interface Presenter extends IWebPresenter<View, Model>{
        /**
         * Returns a plain List, whereas the Model's getUnicomAcceptOrder returns an Observable of
         * GetUnicomAcceptOrderRespEntity. Nothing in this signature says whether the list can be
         * empty or null, so callers should handle both.
         */
        List<UnicomAcceptOrderEntity> getUnicomAcceptOrders();

        void startIdentityRead(boolean isResume);

        void pollOrderStatus(String startDate);

        /**
         * goToStep(int) takes the same kind of index. The STEP_ constants below span -1
         * (STEP_NONE) and 0 to 8 (STEP_FIRST to STEP_NINTH).
         */
        int getCurrentStep();

        /**
         * Void here, while the Model's checkLicense returns Observable<Boolean>, so the true or
         * false answer exists only inside whatever subscribes to that Observable.
         */
        void checkLicense();

        /**
         * Answers at once with a boolean; checkDeviceState(DeviceManagerChangedListener) asks the
         * same question but hands the answer to a listener.
         */
        boolean isDeviceConnected();

        boolean hasBackImage();

        /**
         * 检测是否已登陆
         */
        boolean hasHoldImage();

        void queryBalance();

        void resetState();

        /**
         * 感光模块是否已初始化
         */
        boolean isSimilarityPassed();

        /**
         * 获取本地IMSI
         */
        void uploadData();

        String getUrl();

        /**
         * 设置退出时置空OpenCardDataEntity
         */
        void queryImsi();

        /**
         * Takes a String here, while the Model's fetchUserPay takes a String named type and
         * returns Observable<HttpRespEntity<UserPayRespEntity>>.
         */
        void fetchUserPay(String entity);

        /**
         * 读取USB盘中身份证信息
         */
        void checkImsiReady();

        /**
         * 余额支付
         */
        void payByBalance();

        /**
         * 读取终端第一张身份证信息
         */
        void fetchPayment();

        /**
         * 从IC核心模块获取IMSI
         */
        void applyOpenCard();

        /**
         * 获取订单信息
         */
        void unlockThenNextStep();

        /**
         * 上传人脸到Face++
         */
        void pollOpenSearch();

        /**
         * 上传人脸到腾讯
         */
        void cancelOrder();

        /**
         * 存储 身份证头像与现场照
         */
        void notifyWriteCardSuccess();

        /**
         * 读取身份证号
         */
        String getPassCardNo();

        String getPassNumber();

        boolean hasAlivenessImage();

        String getIdentityNumber();

        /**
         * 读取身份证签发机关
         */
        String getIdentityName();

        /**
         * 读取身份证起始日期
         */
        String getIdentityAddress();

        /**
         * 读取身份证截止日期
         */
        String getFormattedGiveMoney();

        /**
         * 读取身份证民族
         */
        String getFormattedPrestoreMoney();

        /**
         * 读取身份证住址
         */
        String getFormattedAnyMoney();

        /**
         * 读取身份证订单编号
         */
        String getFormattedActualMoney();

        /**
         * 读取身份证出生日期
         */
        String getFormattedDeductMoney();

        /**
         * 读取身份证性别
         */
        String getFormattedTotalMoney();

        /**
         * 询问服务器是否需要前置审核
         */
        void checkOrderValid();

        /**
         * 读取身份证图片
         */
        String getFormattedServiceMoney();

        /**
         * 读取人脸图片
         */
        String getImsiValue();

        /**
         * 读取终端ID
         */
        String getNetworkType();

        /**
         * 存储身份证对象
         */
        void goToStep(int index);

        String getPrivilegeType();

        /**
         * 写入本地IMSI
         */
        void checkUnlockOrder();

        /**
         * The Handler is supplied from outside rather than created by the presenter, so the caller
         * decides which Looper thread runs any messages posted to it.
         */
        void setHandler(Handler shareMemHandler);

        String getOrderIdValue();

        String getPhoneNumberValue();

        boolean isPayInProgress();

        String getPackageTitle();

        String getIsShowAccept();

        boolean hasPositiveImage();

        String getServiceState();

        /**
         * Void, while the Model's payByAliPay returns
         * Observable<HttpRespEntity<AliPayRespEntity>>. payByWeChat pairs the same way with
         * WeChatPayRespEntity, and payByBalance with a raw HttpRespEntity.
         */
        void payByAliPay();

        void verifyFace();

        String getOrderDate();

        String getDeviceAddress();

        String getOldPayType();

        String getFromTag();

        String getPhoneGeo();

        String getStoredDeviceId();

        void payByWeChat();

        String getNumberLevelText();

        /**
         * Takes the same arguments as the Model's uploadPhoto, which returns
         * Observable<UploadPhotoRespEntity>. No constant in this interface defines the int type,
         * so its accepted values come from the implementation.
         */
        void uploadPhoto(int type, Bitmap bitmap);

        /**
         * The result comes back through the Tiny library's BitmapCallback instead of a return
         * value; compressBytes does the same for an in-memory byte array.
         */
        void compressFile(File file, BitmapCallback callback);

        /**
         * An Action1<Byte> matches the element type of the Model's Observable<Byte> methods,
         * syncUserStatus and checkImsiReady, so it can be passed straight to their subscribe call
         * as the onNext action.
         */
        void syncUserStatus(Action1<Byte> quickQueryBalanceListener);

        void compressBytes(byte[] bytes, BitmapCallback callback);

        void auditFail();

        /**
         * Takes the raw Intent. The Model's loadFromIntent(Intent) accepts the same type, and the
         * EXTRA_ String constants at the end of this interface are declared beside them.
         */
        void handleIntent(Intent intent);

        /**
         * @return true when the bundle held saved state and it was restored
         */
        boolean restoreState(Bundle bundle);

        /**
         * Tells the listener whether the reader is connected now.
         */
        void checkDeviceState(DeviceManagerChangedListener listener);

        /**
         * Identifies what to cancel by a String ticket number. It exposes no return value or
         * Observable, so the caller cannot see from here whether cancellation succeeded.
         */
        void cancelUserPay(String ticketNumber);

        String getSimilarityText();

        String getLivingCheck();

        boolean isLocationChanged();

        void refreshWeb();

        boolean isReadyToSubmit();

        void onBackPressed();

        String getBelongType();
        void handleMegLiveResult(Intent intent);
        String getIsShowSign();
    }

    /**
     * Server calls are exposed as RxJava 1 Observables, which lets the caller choose threads and
     * compose them before subscribing. The String and boolean getters return directly, without any
     * Observable.
     */
    interface Model extends IWebModel{
        /**
         * 请求HTMl5传数据
         */
        void saveState(Bundle bundle, int responseCode);

        /**
         * Returns void, unlike the presenter's restoreState(Bundle), which reports with a boolean
         * whether saved state was found. saveState above also takes an int response code besides
         * the Bundle.
         */
        void restoreState(Bundle bundle);

        /**
         * 处理HTMl5传数据
         */
        void loadIdCard(Object requestJson);

        /**
         * loadIdCard takes an untyped Object, while this method takes a typed
         * WebOpenCardDataEntity. Passing the wrong kind of Object to loadIdCard still compiles.
         */
        void loadFromEntity(WebOpenCardDataEntity entity);

        Observable<AheadAuditRespEntity> queryAheadAudit();

        Observable<HttpRespEntity<AliPayRespEntity>> payByAliPay();

        Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder();

        /**
         * 检测服务端用户信息
         */
        Subscription saveReaderReadLog(String key, String msgcode);

        Observable<HttpRespEntity<UserPayRespEntity>> fetchUserPay(String type);

        String getPackageTitle();

        String getUrl();

        boolean hasPositiveImage();

        /**
         * 返回终端机号
         */
        String getServiceState();

        /**
         * 返回进入开卡调用时间
         */
        String getOrderDate();

        /**
         * 上传开卡信息
         */
        Observable<UploadDataRespEntity> uploadData();

        /**
         * Like saveReaderReadLog, it returns a Subscription rather than an Observable. The request
         * is therefore already subscribed when the method returns, and the caller can only
         * unsubscribe it; it cannot attach its own result handling.
         */
        Subscription saveAlivenessLog(String openCard,String openCard360,String resendCard360);

        /**
         * 验证开卡相关操作
         */
        Observable<Boolean> checkOrderValid();

       /**
         * 获取老用户号码及姓名
         */
        Observable<String> getSimCardNumber();

        Observable<Bitmap> fetchPhotoBitmap(String url);

        int getViewState();

        /**
         * This method and checkPhoneNumber each take a single String param and return a raw
         * HttpRespEntity with no type argument, so the compiler cannot check the type of any
         * payload they carry.
         */
        Observable<HttpRespEntity> uploadSignature(String param);
        Observable<HttpRespEntity> checkPhoneNumber(String param);

        /**
         * 核身
         */
        Observable<Byte> checkImsiReady();

        /**
         * 身份证反面照是否已上传
         */
        boolean hasBackImage();

        /**
         * 设置退出开卡标识
         */
        void setServiceState(String zh);

        /**
         * 存储老用户号码及姓名
         */
        Observable<Byte> syncUserStatus();

        /**
         * 判断是否已切到代理获取IMSI的流程
         */
        boolean hasHoldImage();

        Observable<HttpRespEntity<BalanceRespEntity>>  queryBalance();

        /**
         * 判断是否需要使用代理获取IMSI
         */
        boolean hasAlivenessImage();

        /**
         * 获取手机号
         */
        Observable<HttpRespEntity> fetchPayment();

        /**
         * 人脸识别_人脸+身份证上传Face++
         */
        Observable<TencentFaceVerifyRespEntity> verifyFace();

        /**
         * 订单查询
         */
        Observable<HttpRespEntity<OrderSearchRespEntity>> queryOrder();

        /**
         * 查询用户状态
         */
        Observable<HttpRespEntity<UserPayStatusRespEntity>> pollPayStatus(IPresenter presenter);

        /**
         * 查询月话费
         */

        /**
         * 存储身份证图片url
         * 页面返回时判断已存在值时保持该值不变
         */
        void setSimilarityFromScore(String url);

        /**
         *  代理获取IMSI、身份证等信息
         */
        Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi();

        /**
         * 微信查询用户
         */
        Observable<HttpRespEntity<OpenSearchRespEntity>> pollOpenSearch(IPresenter presenter);

        /**
         * 设置已经切换到代理进行获取IMSI流程
         */
        void uploadAvatar();

        /**
         * 开卡图片
         */
        Observable<UploadPhotoRespEntity> uploadPhoto(int type,Bitmap bitmap);

        void setLivingCheck(String url);

        /**
         * 开卡图片
         */
        Observable<UploadPhotoRespEntity> uploadLivenessImage(byte[] bytes);

        void clearIdentity();

        /**
         * MEG活体上传
         */
        Observable<MegLivesRespEntity> verifyLiveness(byte[] bytes, String strTransactionID);

        /**
         * 查询订单
         */

        /**
         * 微信查询查询 订单 号码
         * @param outOrderNumber
         */
        Observable<HttpRespEntity<OrderSearchRespEntity>> pollOrderStatus(IPresenter presenter, String outOrderNumber);

        /**
         * 微信/支付宝获取 业务办理微信/支付宝 支付 码
         */
        Observable<HttpRespEntity<WeChatPayRespEntity>> payByWeChat();

        String getIdentityName();

        String getIdentityNumber();

        String getIdentityAddress();

        String getPhoneNumberValue();

        Observable<HttpRespEntity> submitOpenCard();

        String getPhoneGeo();

        String getPassCardNo();

        String getIsShowSign();

        String getIsShowAccept();

        String getFromTag();

        String getOrderIdValue();

        String getNumberLevelText();

        String getPrivilegeType();

        String getFormattedTotalMoney();

        String getFormattedPrestoreMoney();

        boolean hasIdentityInfo();

        String getLivingCheck();

        String getOldPayType();

        String getBelongType();

        String getAuditOrPay();

        String getImsiValue();

        String getFormattedActualMoney();

        String getFormattedGiveMoney();

        Observable<Boolean> checkLicense();

        String getFormattedDeductMoney();

        String getStoredDeviceId();

        boolean isSimilarityPassed();

        String getPassNumber();

        /**
         * Takes a file path String, while uploadLivenessImage takes the image as a byte array;
         * both return Observable<UploadPhotoRespEntity>.
         */
        Observable<UploadPhotoRespEntity> uploadAlivenessImagePath(String path);

        String getSimilarityText();

        /**
         * Declared next to the single-image checks hasPositiveImage, hasBackImage, hasHoldImage
         * and hasAlivenessImage. Which of them it combines is left to the implementation.
         */
        boolean hasAllImages();

        String getAvatarBase64();
        void loadFromIntent(Intent intent);
        Observable<HttpRespEntity> payByBalance();
        /**
         * Takes the OpenCardContract.Presenter itself, unlike pollPayStatus, which accepts any
         * IPresenter. It also takes three Strings in a fixed order (iccid, imsi, readerSn);
         * because all three are String, swapping them still compiles.
         */
        Observable<HttpRespEntity> writeSimAndActivate(OpenCardContract.Presenter presenter, String iccid, String imsi, String readerSn);
        String getFormattedCardMoney();
        String getFormattedServiceMoney();
    }

    /**
     * Every callback returns void and carries only display data, such as a QR Bitmap with two
     * Strings or a step index with a success flag.
     */
    interface View extends IWebView<Presenter> {
        void dismissPayDialog();

        void showPayDialog(String msg);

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
        void onStep(@OpenCardContract.StepState int step, boolean isSuccess);

        /**
         * Takes no arguments, so the view has to query the presenter, for example
         * isDeviceConnected(), to learn the new state.
         */
        void onDeviceStateChanged();
    }

    /**
     * STEP_NONE (-1) is the only step value below STEP_FIRST (0), so a test such as step >=
     * STEP_FIRST separates it from every real step.
     */
    int STEP_NONE = -1;
    /*----------------step---------------------*/
    int STEP_FIRST = 0;

    /**
     * Step values are consecutive: STEP_SECOND is STEP_FIRST + 1 and STEP_NINTH is 8, giving nine
     * steps on indexes 0 to 8.
     */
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
     * Each REQUEST_CODE_ value equals the hex number in its name; for example, 0x201 is 513 in
     * decimal. All values in this interface are distinct, so they can share one switch without
     * duplicate case labels.
     */
    int REQUEST_CODE_0X201 = 0x201;

    int REQUEST_CODE_0X202 = 0x202;

    int REQUEST_CODE_0X203 = 0x203;

    int REQUEST_CODE_0X205 = 0x205;

    int REQUEST_CODE_0X206 = 0x206;

    int REQUEST_CODE_0X207 = 0x207;

    int REQUEST_CODE_0X210 = 0x210;

    /**
     * Declaration order does not follow value order here (0x215 comes before 0x211 and 0x212);
     * only the numbers matter.
     */
    int REQUEST_CODE_0X215 = 0x215;

    int REQUEST_CODE_0X211 = 0x211;

    int REQUEST_CODE_0X212 = 0x212;

    int REQUEST_CODE_0X216 = 0x216;

    int REQUEST_CODE_0X218 = 0x218;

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

    int REQUEST_CODE_0X240 = 0x240;

    //启动定时器，照相
    int REQUEST_CODE_0X241 = 0x241;

    //定时照相返回
    int REQUEST_CODE_0X242 = 0x242;

    int REQUEST_CODE_0X243 = 0x243;

    int REQUEST_CODE_0X244 = 0x244;

    int REQUEST_CODE_0X245 = 0x245;

    //人脸识别
    int REQUEST_CODE_0X246 = 0x246;

    //300I初始化人脸识别
    int REQUEST_CODE_0X301 = 0x301;

    /**
     * The same three EXTRA_ literals are declared in the other open-card contracts. As
     * compile-time constants they are equal Strings, so a value put under one contract's key is
     * found under another's.
     */
    String EXTRA_KEY_ENTITY = "extra_key_entity";

    String EXTRA_FROM_TAG = "extra_from_tag";

    String EXTRA_KEY_URL = "extra_key_url";


    /**
     * SOURCE retention means the compiler discards this annotation and it is absent at runtime. It
     * declares no members, so on onStep it documents the step parameter without listing the
     * allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StepState{}
}
