/*
 * Declares the card-opening screen's contract: a web-backed View, a Model of card, device, payment
 * and upload data, and a Presenter typed against both through IWebPresenter. The presenter takes
 * the launching Intent and exposes the flow's stages as start methods such as startPayFlow,
 * startReadCard, startUpload, startAudit and startSubmit, with the current stage set and read as
 * an int. The view has onStep, which takes a step number and a success flag. Model calls return
 * RxJava 1 Observables, except bindDevice and submitIdInfo, which return a Subscription.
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
import com.solronix.open.sales.pay.PaySDKCallback;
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
 * 开卡页 contract 约束页.
 */
public interface CardActivationContract {
    /**
     * Step numbers run consecutively from STEP_NONE at -1 to STEP_SEVEN at 7, so they can be
     * compared or stepped as plain ints; setCurrentStep and View.onStep take a bare int, so
     * nothing in their signatures keeps a value inside this range.
     */
    int STEP_NONE = -1;
    int STEP_ZERO = 0;
    int STEP_ONE = 1;
    int STEP_TWO = 2;
    int STEP_THREE = 3;
    int STEP_FOUR = 4;
    int STEP_FIVE = 5;
    int STEP_SIX = 6;
    int STEP_SEVEN = 7;

    /**
     * EXTRA_KEY_ENTITY holds the same string as CardActivityContract.EXTRA_KEY_ENTITY, so an extra
     * put under either key is found under the other.
     */
    String EXTRA_KEY_ENTITY = "extra_key_entity";
    String EXTRA_FROM_TAG = "extra_from_tag";
    String EXTRA_KEY_URL = "extra_key_url";

    /**
     * Message codes are distinct values from 512 to 769, with gaps between groups; no two share a
     * value or overlap the step numbers, so a switch over them has no clashing cases, and any new
     * code must stay distinct from all of them.
     */
    int MSG_512 = 512;
    int MSG_513 = 513;
    int MSG_514 = 514;
    int MSG_515 = 515;
    int MSG_517 = 517;
    int MSG_518 = 518;
    int MSG_519 = 519;
    int MSG_528 = 528;
    int MSG_529 = 529;
    int MSG_530 = 530;
    int MSG_533 = 533;
    int MSG_534 = 534;
    int MSG_536 = 536;
    int MSG_537 = 537;
    int MSG_544 = 544;
    int MSG_545 = 545;
    int MSG_548 = 548;
    int MSG_549 = 549;
    int MSG_550 = 550;
    int MSG_565 = 565;
    int MSG_566 = 566;
    int MSG_567 = 567;
    int MSG_568 = 568;
    int MSG_569 = 569;
    int MSG_576 = 576;
    int MSG_577 = 577;
    int MSG_578 = 578;
    int MSG_579 = 579;
    int MSG_580 = 580;
    int MSG_581 = 581;
    int MSG_582 = 582;
    int MSG_769 = 769;

    /**
     * 开卡步骤状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StepState {}

    /**
     * The two subscribePayStatus overloads differ only in the listener type; a lambda can match
     * only the Action1 one, because Subscriber is an abstract class.
     */
    interface Presenter extends IWebPresenter<View, Model> {

        void handleIntent(Intent intent);

        boolean isDeviceConnected();

        boolean isCheckedFlag();

        void startPayFlow();

        void startAliPay();

        void startWeChatPay();

        void startReadCard();

        void startSubmit();

        void startAudit();

        void finishFlow();

        void auditFail();

        void startUpload();

        void retryLast();

        void cancelPay();

        void onPause();

        void onDestroy();

        void refreshWebPage();

        void onResume();

        void showAgreement();

        /**
         * Results come back through the Tiny library's BitmapCallback rather than as a return
         * value; compressFile starts from a File and compressBytes from raw bytes.
         */
        void compressFile(File file, BitmapCallback callback);

        void compressBytes(byte[] bytes, BitmapCallback callback);

        /**
         * The Action1 receives only each Byte value and has no error or completion method, unlike
         * the Subscriber overload below, which also gets onError and onCompleted.
         */
        void subscribePayStatus(Action1<Byte> event);

        /**
         * The reader's Bluetooth state as the payment flow sees it, one event per call.
         */
        void subscribePayStatus(Subscriber<PaySDKCallback.PAY_BLE_STATUS> subscriber);

        /**
         * An int outside -1..7 passes the signature but matches no named step.
         */
        void setCurrentStep(int step);

        int getCurrentStep();

        String getBirthdayText();

        /**
         * Takes the same parameters as Model.uploadPhoto but returns nothing, whereas the model
         * call emits an UploadPhotoRespEntity.
         */
        void uploadPhotoFor(int photoType, Bitmap bitmap);

        /**
         * An Android Handler runs each message on the thread of the Looper it was created with, so
         * the Handler passed here decides that thread.
         */
        void bindHandler(Handler handler);

        String getBankName();

        void setBankName(String bankName);

        void setPhoneNumber(String phoneNumber);

        void setSignature(String signature);

        void setLoading(boolean loading);

        boolean isUploadDone();

        boolean isPaid();

        boolean isAuthorized();

        boolean isPayRequired();

        boolean isReadyFlag();

        boolean isSupportedFlag();

        boolean isFeatureEnabled();

        /**
         * @return true when the bundle held saved state and it was restored
         */
        boolean restoreFromBundle(Bundle bundle);

        String getSnText();

        String getKeyText();

        String getVersionText();

        String getCardNumberText();

        String getIccidText();

        String getPhoneNumberText();

        String getBankCardText();

        String getOrderIdText();

        String getRemarkText();

        String getNameText();

        String getAddressText();

        String getTerminalIdText();

        String getSerialText();

        String getTokenValue();

        String getMerchantIdText();

        String getToken();

        String getDeviceIdText();

        String getPasswordText();

        String getSignatureText();

        String getTokenText();

        String getUserIdText();

        String getImsiText();

        String getCityText();

        String getProvinceText();

        List<UnicomAcceptOrderEntity> listUnicomOrders();
        String getPayOrderId();
        void handleResult(Intent intent);
    }

    /**
     * onStep carries a step number and a success flag, so one callback reports both outcomes of
     * any step; auditFail is declared here and on the Presenter with the same empty signature.
     */
    interface View extends IWebView<Presenter> {
        void onStep(int state, boolean success);

        void showPayDialog(String url);

        void dismissPayDialog();

        void showPayResultDialog();

        void showUserPayDialog(Bitmap bitmap, String amount, String deposit);

        void dismissPayResultDialog();

        void onDeviceStateChanged();

        void onOpenCardFinished();

        void auditFail();
    }


    /**
     * Network calls differ in shape: some emit an HttpRespEntity wrapper, while the three photo
     * uploads, checkAudit, uploadData, getAcceptOrder, verifyLiveness and verifyFace emit their
     * entity directly, so check each return type before mapping a result.
     */
    interface Model extends IWebModel {
        String getSn();

        String getKey();

        String getVersion();

        String getToken();

        void setStatus(String s);

        void setRemark(String s);

        String getStoreIdValue();

        Observable<Bitmap> loadImage(String url);

        String getSerialNumber();

        String getTerminalId();

        String getOrderId();

        String getMerchantId();

        String getStoreId();

        String getIdCardNumber();

        String getCardNumber();

        String getDeviceId();

        String getName();

        String getAddress();

        String getRemark();

        String getPassword();

        Observable<Boolean> observeDevice();

        void restoreState(Bundle savedInstanceState);

        /**
         * Takes the step as an argument because the model has no int step getter of its own;
         * getCurrentStep2 returns a String.
         */
        void saveState(Bundle outState, int currentStep);

        /**
         * Returns a Subscription, not an Observable, so the caller must hold it and call
         * unsubscribe to stop the work; submitIdInfo below follows the same pattern.
         */
        Subscription bindDevice(String deviceSn, String mac);

        String getBankCard();

        String getPhoneNumber();

        String getProvince();

        String getCity();

        Observable<UploadPhotoRespEntity> uploadPhotoByPath(String path);

        Subscription submitIdInfo(String n, String i, String a);

        Observable<UploadPhotoRespEntity> uploadPhoto(int photoType, Bitmap bitmap);

        Observable<UploadPhotoRespEntity> uploadPhotoBytes(byte[] bytes);

        Observable<HttpRespEntity<OpenSearchRespEntity>> requestOpenSearch(IPresenter presenter);

        Observable<HttpRespEntity> submitOrder();

        Observable<HttpRespEntity> queryUploadState();

        Observable<Boolean> observePayStatus();

        Observable<Byte> observeProgress();

        Observable<HttpRespEntity<AliPayRespEntity>> requestAliPay();

        Observable<HttpRespEntity<WeChatPayRespEntity>> requestWeChatPay();

        Observable<HttpRespEntity<BalanceRespEntity>> queryBalanceInfo();

        Observable<HttpRespEntity<UserPayRespEntity>> requestUserPay(String address);

        Observable<HttpRespEntity<UserPayStatusRespEntity>> requestPayStatus(IPresenter presenter);

        String getUserId();

        String getSignature();

        Observable<AheadAuditRespEntity> checkAudit();

        Observable<HttpRespEntity<OrderSearchRespEntity>> queryOrder();

        Observable<UploadDataRespEntity> uploadData();

        Observable<HttpRespEntity> checkPhone(String address);

        Observable<HttpRespEntity> queryBalance(String data);

        boolean isReady();

        boolean isChecked();

        boolean isDeviceConnected();

        boolean isSupported();

        boolean isLoggedIn();

        void saveOpenCardData(WebOpenCardDataEntity dataEntity);

        void handleEvent(Object data);

        int getRetryCount();

        boolean isPayRequired();

        boolean isAuthorized();

        Observable<GetUnicomAcceptOrderRespEntity> getAcceptOrder();

        String getImsi();

        String getIccid();

        boolean isUploaded();

        void clearCache();

        Observable<MegLivesRespEntity> verifyLiveness(byte[] bestImage, String id);

        Observable<HttpRespEntity> submitAudit();

        Observable<HttpRespEntity> loadAgreement();

        /**
         * Returns a String, unlike Presenter.getCurrentStep, which returns an int, so it can't be
         * compared with the STEP_ constants without parsing.
         */
        String getCurrentStep2();

        Observable<TencentFaceVerifyRespEntity> verifyFace();

        /**
         * Takes the photo type as a String, while uploadPhoto and Presenter.uploadPhotoFor take it
         * as an int, so the two kinds of type value are not interchangeable as written.
         */
        String getPhotoPath(String photoType);


        Observable<HttpRespEntity<OrderSearchRespEntity>> searchOrder(IPresenter presenter, String orderId);
        void readIntent(Intent inputIntent);
        String getServiceState();
    }
}
