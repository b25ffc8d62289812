/*
 * Drives a multi-step card activation screen: it turns web page actions, Bluetooth identity-reader
 * callbacks, photo and liveness uploads, payments (QR code, WeChat, Alipay) and order or audit
 * queries into step changes and numbered messages. Progress reaches the screen in two ways:
 * setCurrentStep, which calls view.onStep, and Message codes posted to the Handler given through
 * bindHandler. Shared state includes currentStep, the reader flags identityReading,
 * devicePendingRead and retryCount, and one Subscription field per request kind, each cancelled
 * before it is replaced. attachView must run first, since it creates the model and wxApi and
 * registers on RxBus; destroy undoes those registrations and clears the static instance.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.device.service.BluetoothDeviceService;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.model.CardActivationRepository;
import com.solronix.open.sales.pay.PaySDKCallback;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.ApplyForSellCardActivity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MadeCardActivity;
import com.solronix.open.sales.view.MadeCardPayActivity;
import com.solronix.open.sales.view.MadeCardUploadInfoActivity;
import com.solronix.open.sales.view.MadeWhiteCardActivity;
import com.solronix.open.sales.view.MadeWhiteCardPayActivity;
import com.solronix.open.sales.view.OpenCardActivity;
import com.solronix.open.sales.view.OpenUnicomCardActivity;
import com.solronix.open.sales.view.OpenYMCardActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.SignUpUploadDataActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Card activation presenter.
 */

public class CardActivationPresenter extends AbsWebPresenter<CardActivationContract.View, CardActivationContract.Model> implements CardActivationContract.Presenter {

    /**
     * Set by the constructor, so it always points at the most recently built presenter; destroy
     * clears it only when it still points at that presenter. Both static accessors synchronize on
     * the class, as destroy does.
     */
    public static CardActivationPresenter instance;
    /**
     * Supplied by bindHandler. Many callbacks post to it without a null check, such as the
     * pay-status poll, the order search and the pay flows, so it has to be bound before those
     * requests are started.
     */
    public Handler handler;
    /**
     * Last value passed to setCurrentStep. It is saved with the model in saveInstanceState and
     * read back from model.getRetryCount() in restoreFromBundle, which assigns it directly without
     * calling view.onStep.
     */
    public int currentStep = 0;
    public IWXAPI wxApi;
    /**
     * True from the start of an identity read (setLoading, or tag 513 with a pending read) until
     * onResultString or the 769 case in onResultObject handles the result.
     */
    public boolean identityReading;
    /**
     * Counts failed reads while identityReading is set. The third failure posts 517 and resets it
     * to 0; a successful read (tag 769) also resets it.
     */
    public int retryCount = 0;

    /**
     * Set by setLoading. If the reader reports tag 513 while no read is running, the read starts
     * automatically; each read result clears it.
     */
    public boolean devicePendingRead;

    /**
     * Filled by queryUnicomOrder and returned by listUnicomOrders; null until that query has
     * succeeded once.
     */
    public List<UnicomAcceptOrderEntity> unicomOrders;

    /**
     * Each of these five fields holds the latest request of one kind. Before a new request of that
     * kind starts, a live one is unsubscribed, so at most one runs per field. Each is also added
     * to subscriptions.
     */
    public Subscription faceVerifySubscription;
    public Subscription deviceSubscription;
    public Subscription aheadAuditSubscription;
    public Subscription orderSearchSubscription;
    public Subscription payStatusSubscription;

    /**
     * Flag from the last pre-audit response whose flag was not "0". setLoading clears it, and
     * isPaid needs it to equal "1". The synthetic failure built by isAppInstalled never sets it.
     */
    public String auditFlag;

    /**
     * Once true, onResultObject ignores every reader callback. It is set just before handing off
     * to another card-opening activity and finishing this one.
     */
    public boolean navigating = false;

    public static synchronized CardActivationPresenter getInstance() {
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * Registering in the constructor lets other screens reach the live presenter through
     * getInstance.
     */
    public CardActivationPresenter() {
        instance = this;
    }

    /**
     * Posts 512 only when the bank card, phone number and signature are all non-empty and a
     * handler is bound; an empty or null value in any of them sends nothing. Called after a
     * restore so the screen can return to that state.
     */
    private void checkPreconditions() {
        if (!TextUtils.isEmpty(model.getBankCard()) && !TextUtils.isEmpty(model.getPhoneNumber()) && !TextUtils
                .isEmpty(model.getSignature()) && handler != null) {
            handler.sendEmptyMessage(512);
        }
    }

    /**
     * Replays the restored flags as separate messages, 513 for pay-required, 514 for checked and
     * 515 for ready. Any subset may be sent, in that order.
     */
    private void sendStepMessages() {
        if (model.isPayRequired() && handler != null) handler.sendEmptyMessage(513);
        if (model.isChecked() && handler != null) handler.sendEmptyMessage(514);
        if (model.isReady() && handler != null) handler.sendEmptyMessage(515);
    }

    /**
     * Loads the QR image first. Only a non-null bitmap opens the pay dialog and starts
     * pollPayStatus, so a failed image load leaves no poll running.
     */
    private void showPayQrDialog(String imgUrl, final String account, final String phoneNumber) {
        subscriptions.add(model.loadImage(imgUrl).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap != null) {
                    view.showUserPayDialog(bitmap, account, phoneNumber);
                    pollPayStatus();
                }
            }
        }));
    }

    /**
     * Cancelling the previous poll first keeps a single poll active. setPhoneNumber and
     * setBankName on code 200 also cancel it.
     */
    private void pollPayStatus() {
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        // Branches on the response: code "3000" shows the message as a type-3 dialog; otherwise
        // data status "1" records state "1004" and posts 568, status "2" shows the message, and
        // any other status is ignored. Every path except "3000" reads getData(), so those
        // responses are expected to carry data.
        payStatusSubscription = model.requestPayStatus(this).subscribe(new Subscriber<HttpRespEntity<UserPayStatusRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a request error the pay dialog closes, so the user is not left waiting on a
                // QR code that is no longer being polled.
                view.dismissPayDialog();
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HttpRespEntity<UserPayStatusRespEntity> statusRespEntityHttpRespEntity) {
                if (TextUtils.equals("3000", statusRespEntityHttpRespEntity.getCode())) {
                    view.showDialog(statusRespEntityHttpRespEntity.getMsg(), 3);
                } else if ("1".equals(statusRespEntityHttpRespEntity.getData().getStatus())) {
                    view.dismissPayDialog();
                    // The "1004" status is stored before 568 is posted, so anything the handler
                    // reads from the model already reflects payment.
                    model.setStatus("1004");
                    //后台返回缴费成功
                    handler.sendEmptyMessage(568);
                } else if ("2".equals(statusRespEntityHttpRespEntity.getData().getStatus())) {
                    view.showToast(statusRespEntityHttpRespEntity.getMsg());
                }
            }
        });
        subscriptions.add(payStatusSubscription);
    }

    @Override
    public String getIccidText() {
        return model.getIccid();
    }

    @Override
    public String getSnText() {
        return model.getSn();
    }

    @Override
    public String getVersionText() {
        return model.getVersion();
    }

    @Override
    public boolean isSupportedFlag() {
        return model.isSupported();
    }

    @Override
    public void startUpload() {

        // Service state "1003" skips the whole upload check.
        if (TextUtils.equals(model.getServiceState(), "1003")) {
            return;
        }

        //调用此接口是确认 在照片已上传的情况下是否真实上传成功. 做下保障作用.
        subscriptions.add(model.uploadData().subscribe(new Subscriber<UploadDataRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    // An error that handleError does not consume, and a null response, both post
                    // 579.
                    handler.sendEmptyMessage(579);
                }
            }

            @Override
            public void onNext(UploadDataRespEntity uploadDataRespEntity) {
                if (uploadDataRespEntity != null) {
                    if (! TextUtils.equals("1",uploadDataRespEntity.getBackImageFlag())) {
                        view.showToast("身份证背面照片未上传");
                        setCurrentStep(1);
                        return;
                    }

                    if (! TextUtils.equals("1",uploadDataRespEntity.getHandImageFlag())) {
                        view.showToast("手持照片未上传");
                        setCurrentStep(1);
                        return;
                    }

                    if (! TextUtils.equals("1", uploadDataRespEntity.getImageFlag())) {
                        view.showToast("身份证正面照片未上传");
                        setCurrentStep(1);
                        return;
                    }

                    if (! TextUtils.equals("1", uploadDataRespEntity.getLivingIdentificationImageFlag())) {
                        view.showToast("活体识别照片未上传");
                        setCurrentStep(2);
                        onPause();
                        return;
                    }
                    // When all four flags are "1", 548 is posted and setSignature("1") then runs
                    // the order search; that call posts 548 a second time for the same orderId.
                    if (handler != null) handler.sendEmptyMessage(548);
                    //已经全部上传完毕. 继续提交审核
                    setSignature("1");
                }else {
                    handler.sendEmptyMessage(579);
                }
            }
        }));

    }

    @Override
    public boolean isUploadDone() {
        return model.isUploaded();
    }

    @Override
    public boolean isCheckedFlag() {
        return model.isChecked();
    }

    @Override
    public boolean isReadyFlag() {
        return model.isReady();
    }

    @Override
    public void subscribePayStatus(Action1<Byte> complete) {
        // Forwards every progress byte from model.observeProgress to the caller's action; it is
        // held in subscriptions like the other requests.
        subscriptions.add(model.observeProgress().subscribe(complete));
    }

    /**
     * NORMAL while a reader is connected, otherwise BLUETOOTH_OFF or DEVICE_NOT_CONNECTED as the
     * phone's Bluetooth is off or on.
     */
    @Override
    public void subscribePayStatus(Subscriber<PaySDKCallback.PAY_BLE_STATUS> subscriber) {
        PaySDKCallback.PAY_BLE_STATUS status;
        if (DeviceManager.getInstance().isConnected()) {
            status = PaySDKCallback.PAY_BLE_STATUS.NORMAL;
        } else if (BluetoothDeviceService.ensureRunning(view.getAppContext())
                && BluetoothDeviceService.getInstance().isBluetoothEnabled()) {
            status = PaySDKCallback.PAY_BLE_STATUS.DEVICE_NOT_CONNECTED;
        } else {
            status = PaySDKCallback.PAY_BLE_STATUS.BLUETOOTH_OFF;
        }
        // The status is computed once and sent as a single value followed by completion. Later
        // connection changes do not reach this subscriber.
        subscriptions.add(Observable.just(status).subscribe(subscriber));
    }

    /**
     * Needs all five conditions. auditFlag is "1" only after a pre-audit reply with that flag, and
     * setLoading resets it to null at the start of each new identity read.
     */
    @Override
    public boolean isPaid() {
        //是否成功需要结合最近一次返回判断
        return model.isLoggedIn() &&
                model.isPayRequired() &&
                model.isReady() &&
                model.isChecked() &&
                "1".equals(auditFlag);
    }

    @Override
    public boolean isPayRequired() {
        return model.isPayRequired();
    }

    @Override
    public String getMerchantIdText() {
        return model.getMerchantId();
    }

    @Override
    public boolean isAuthorized() {
        return model.isAuthorized();
    }

    @Override
    public boolean isFeatureEnabled() {
        return model.isDeviceConnected();
    }

    @Override
    public void compressFile(File file, BitmapCallback callback) {
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves the bitmap's
        // memory but drops transparency. The compressed bitmap reaches the callback
        // asynchronously.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressBytes(byte[] bytes, BitmapCallback callback) {
        // Same compression as compressFile, but from an in-memory byte array rather than a file.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(bytes).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void startPayFlow() {

    }

    @Override
    public String getDeviceIdText() {
        // Returns the connected reader's address, or "" both when no reader is connected and when
        // the manager has no device entity.
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                return deviceEntity.getAddress();
            }
        }
        return "";
    }

    @Override
    public String getTokenText() {
        return model.getToken();
    }

    @Override
    public String getTokenValue() {
        return model.getServiceState();
    }

    @Override
    public String getRemarkText() {
        return model.getRemark();
    }

    @Override
    public String getOrderIdText() {
        return model.getOrderId();
    }

    @Override
    public String getPasswordText() {
        return model.getPassword();
    }

    @Override
    public String getNameText() {
        return model.getName();
    }

    @Override
    public String getUserIdText() {
        return model.getIdCardNumber();
    }

    @Override
    public String getBirthdayText() {
        return model.getCurrentStep2();
    }

    @Override
    public String getAddressText() {
        return model.getAddress();
    }

    @Override
    public String getBankCardText() {
        return model.getDeviceId();
    }

    @Override
    public String getPhoneNumberText() {
        return model.getPhoneNumber();
    }

    @Override
    public String getSignatureText() {
        return model.getSignature();
    }

    @Override
    public String getCardNumberText() {
        return model.getCardNumber();
    }

    @Override
    public String getImsiText() {
        return model.getImsi();
    }

    @Override
    public String getKeyText() {
        return model.getKey();
    }

    @Override
    public String getSerialText() {
        return model.getSerialNumber();
    }

    @Override
    public String getProvinceText() {
        return model.getProvince();
    }

    @Override
    public String getCityText() {
        return model.getCity();
    }

    @Override
    public String getBankName() {
        return model.getBankCard();
    }

    @Override
    public String getToken() {
        return model.getTerminalId();
    }

    @Override
    public String getPayOrderId() {
        return model.getKey();
    }

    @Override
    public void refreshWebPage() {
        // Posts a refresh event to every RxBus subscriber of BusEventRefreshWebEntity; this
        // presenter has no handler for it.
        RxBus.get().post(new BusEventRefreshWebEntity());
    }

    @Override
    public void setBankName(final String bankName) {
        // Sends bankName to model.queryBalance. The progress dialog closes on completion or on
        // error, not on each value.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.queryBalance(bankName).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                if (entity != null) {

                    // "3000" shows a type-3 dialog. "200" stops the pay-status poll and closes the
                    // pay dialog. Other codes go to handleResponseCode. A null entity only shows
                    // the request-fail toast.
                    if (TextUtils.equals(entity.getCode(), "3000")) {
                        view.showDialog(entity.getMsg(), 3);
                    } else if (TextUtils.equals(entity.getCode(), "200")) {
                        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
                            payStatusSubscription.unsubscribe();
                        }
                        view.dismissPayDialog();
                    } else {
                        handleResponseCode(entity.getCode(), entity.getMsg(), true);
                    }

                    return;
                }
                view.showToast(R.string.request_fail);

            }
        }));
    }

    @Override
    public void setPhoneNumber(final String phoneNumber) {
        view.showProgressDialog(R.string.being_canceled);
        // The old poll is stopped before the new pay request, so an earlier QR code is no longer
        // checked. A new poll starts only if this request returns 200 and its QR image loads.
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        subscriptions.add(model.requestUserPay(phoneNumber).subscribe(new Subscriber<HttpRespEntity<UserPayRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HttpRespEntity<UserPayRespEntity> entity) {
                // Code "200" expects getData() with the QR image URL and account; "3002" posts
                // 566; other codes go to handleResponseCode.
                if (TextUtils.equals("200", entity.getCode())) {
                    showPayQrDialog(entity.getData().getImgUrl(), entity.getData().getAccount(), phoneNumber);
                } else if (TextUtils.equals("3002", entity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void setSignature(String orderId) {

        // Only one order search runs at a time; starting a new one drops the result of the
        // previous one.
        if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
            orderSearchSubscription.unsubscribe();
        }

        // The literal "1" also posts 548 before the search; other order ids go straight to the
        // search.
        if ("1".equals(orderId)) {
            handler.sendEmptyMessage(548);
        }

        orderSearchSubscription = model.searchOrder(this, orderId).subscribe(new Subscriber<HttpRespEntity
                <OrderSearchRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //查询失败则提示
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HttpRespEntity<OrderSearchRespEntity> orderSearchRespEntityHttpRespEntity) {
                // The reply is expected to carry data. Statuses map as follows: "4"/"5" post 534
                // with the reason as obj; "1"/"8" pick a step; "6" posts 567; "9" posts 568;
                // anything else posts 530 with the full data object.
                OrderSearchRespEntity data = orderSearchRespEntityHttpRespEntity.getData();
                String orderStatus = data.getOrderStatus();
                if ("4".equals(orderStatus) || "5".equals(orderStatus)) {
                    //订单审核失败
                    Message message = handler.obtainMessage();
                    message.what = 534;
                    message.obj = data.getReason();
                    handler.sendMessage(message);
                } else if ("1".equals(orderStatus) || "8".equals(orderStatus)) {
                    //待处理
                    if (!"￥0.00".equals(getCityText())) {
                        setCurrentStep(5);
                    } else {
                        if (isUploadDone()) {
                            setCurrentStep(6);
                        } else {
                            handler.sendEmptyMessage(529);
                        }
                    }
                } else if ("6".equals(orderStatus)) {
                    handler.sendEmptyMessage(567);
                } else if ("9".equals(orderStatus)) {
                    handler.sendEmptyMessage(568);
                } else {
                    //其他状态
                    Message message = handler.obtainMessage();
                    message.obj = data;
                    message.what = 530;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(orderSearchSubscription);
    }

    @Override
    public void startSubmit() {
        // The progress dialog stays open through loadAgreement and is closed by submitActivation's
        // callbacks, or by the error path here.
        view.showProgressDialog("正在提交激活申请…");
        subscriptions.add(model.loadAgreement().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity obj) {
                // Any value from loadAgreement, whatever its code, continues to submitActivation.
                submitActivation();
            }
        }));
    }

    @Override
    public void startAudit() {
        view.showProgressDialog("正在提交激活申请…");
        // With the zero-amount string the order is submitted before activation; "200" or "3001"
        // continue, any other code closes the dialog and goes to handleResponseCode. Non-zero
        // amounts skip straight to submitActivation.
        if ("￥0.00".equals(getCityText())) {
            subscriptions.add(model.submitOrder().subscribe(new Subscriber<HttpRespEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.dismissProgressDialog();
                    if (!handleError(e)) view.showToast(R.string.request_fail);
                }

                @Override
                public void onNext(HttpRespEntity obj) {
                    if ("200".equals(obj.getCode()) || "3001".equals(obj.getCode())) {
                        submitActivation();
                    } else {
                        view.dismissProgressDialog();
                        handleResponseCode(obj.getCode(), obj.getMsg(), true);
                    }
                }
            }));
        } else {
            submitActivation();
        }
    }

    /**
     * Final step of startSubmit and startAudit. The dialog closes on every outcome, but only code
     * "200" moves to step 7; other codes just leave the current step.
     */
    private void submitActivation() {
        subscriptions.add(model.submitAudit().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity obj) {
                view.dismissProgressDialog();
                if ("200".equals(obj.getCode())) {
                    setCurrentStep(7);
                }
            }
        }));
    }

    @Override
    public void onResultString(final int tag, String message) {
        if (handler != null) {
            // The retry counting runs only during an identity read. Example: failures 1 and 2 post
            // nothing, failure 3 posts 517 and resets the counter. Outside a read, every failure
            // posts 544 instead.
            if (identityReading) {

                retryCount++;

                if (retryCount > 2) {
                    handler.sendEmptyMessage(517);
                    retryCount = 0;
                }
            } else {
                handler.sendEmptyMessage(544);
            }
        }

        if (identityReading && tag != -4 && tag != -2 && tag != -8 && tag != -3) {

            if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                deviceSubscription.unsubscribe();
            }

            deviceSubscription = model.bindDevice("0", message);
            subscriptions.add(deviceSubscription);
        }
        // Every failure ends the same way: toast, both read flags cleared, and the progress dialog
        // closed.
        view.showToast(message);
        identityReading = false;
        devicePendingRead = false;
        view.dismissProgressDialog();
    }

    @Override
    public void setLoading(boolean loading) {
        devicePendingRead = loading;
        auditFlag = null;
        if (aheadAuditSubscription != null && !aheadAuditSubscription.isUnsubscribed()) {
            aheadAuditSubscription.unsubscribe();
        }
        // Without a reader, the listener is added only if it is not already present, so repeated
        // calls do not register it twice. The pending flag then lets tag 513 start the read once
        // the reader connects.
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            if (!DeviceManager.getInstance().hasListener(deviceListener))
                DeviceManager.getInstance().addListener(deviceListener);
        } else {
            // With a reader connected, the read starts at once; cancelRead is called before
            // identityReading is set.
            view.showProgressDialog((R.string.try_to_read_identity));
            DeviceManager.getInstance().cancelRead();
            identityReading = true;
        }
    }

    @Override
    public void onResultObject(int tag, Object obj) {
        // After a hand-off to another card activity, late reader callbacks must not touch this
        // screen.
        if (navigating)return;
        switch (tag) {
            case 513:
                view.onDeviceStateChanged();
                // A connection event while a read is pending and none is running starts the read
                // and skips the 533 message. Otherwise both dialogs close and 533 is posted.
                if (!identityReading && devicePendingRead) {
                    view.dismissDeviceIsDisConnectedDialog();
                    view.showProgressDialog((R.string.try_to_read_identity));
                    DeviceManager.getInstance().cancelRead();
                    identityReading = true;
                    break;
                }
                view.dismissDeviceIsDisConnectedDialog();
                view.dismissProgressDialog();
                // return has the same effect as break here, since nothing follows the switch.
                if (handler == null) {
                    return;
                }

                handler.sendEmptyMessage(533);
                break;
            case 515:
                view.onDeviceStateChanged();
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(533);
                break;
            case 769:
                // Successful read: the model takes the result object, and if the read was started
                // here the success is reported through bindDevice("1", ""), replacing any earlier
                // bind request.
                retryCount = 0;
                model.handleEvent(obj);
                if (identityReading) {
                    if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                        deviceSubscription.unsubscribe();
                    }

                    deviceSubscription = model.bindDevice("1", "");
                    subscriptions.add(deviceSubscription);
                }
                view.dismissProgressDialog();

                // The upload-state query continues asynchronously. A non-null reply starts
                // queryAheadAudit; a null reply or an error posts a synthetic failed pre-audit
                // (flag "2") through isAppInstalled.
                subscriptions.add(model.queryUploadState().subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        isAppInstalled("预审核失败，请重新读取身份证信息");
                    }

                    @Override
                    public void onNext(HttpRespEntity obj) {
                        if (obj != null) {
                            queryAheadAudit();
                        }else {
                            isAppInstalled("预审核失败，请重新读取身份证信息");
                        }
                    }
                }));

                // These steps run right away and do not wait for the upload-state query: cache
                // cleared, reading flags reset, 512 posted.
                model.clearCache();
                identityReading = false;
                if (handler != null) {
                    handler.sendEmptyMessage(512);
                }
                devicePendingRead = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void handleStepAction(String str1, final CallBackFunction callBackFunction) {
        // str1 is parsed by the model as a page action carrying WebOpenCardDataEntity data, and
        // the branches below switch on its step code. The 2007 branch parses str1 again with a
        // different data type.
        subscriptions.add(model.getPageAction(str1, new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>() {
        }.getType()).subscribe(new Observer<WebPageActionEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(WebPageActionEntity webPageActionEntity) {
                if (webPageActionEntity != null) {

                    // "1000" and "999" both open the action's URL in a web page, with the last
                    // argument true for "1000" and false for "999".
                    if (TextUtils.equals(webPageActionEntity.getStepCode(), "1000")) {
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(),
                                        tag,
                                        webPageActionEntity.getDepiction(),
                                        webPageActionEntity.getUrl(),
                                        true
                                )
                        );
                    }
                    else if (TextUtils.equals("999", webPageActionEntity.getStepCode())) {
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(),
                                        tag,
                                        webPageActionEntity.getDepiction(),
                                        webPageActionEntity.getUrl(),
                                        false
                                )
                        );
                    } else if (TextUtils.equals(webPageActionEntity.getStepCode(), "2001")) {
                        // "2001" opens home and finishes this screen; "2002" to "2004" open their
                        // screens on top of it.
                        view.startView(new Intent(view.getActivity(), HomeActivity.class));
                        view.finish();
                    } else if (TextUtils.equals("2002", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), BuyPackageActivity.class));
                    } else if (TextUtils.equals("2003", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), SignUpUploadDataActivity.class));
                    } else if (TextUtils.equals("2004", webPageActionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), ShareActivity.class));
                    } else if (TextUtils.equals("2005", webPageActionEntity.getStepCode())) {
                        // The data is cast to WebOpenCardDataEntity, which matches the type token
                        // passed to getPageAction.
                        WebOpenCardDataEntity cardData = (WebOpenCardDataEntity) webPageActionEntity.getData();
                        view.startView(ApplyForSellCardActivity.createIntent(view.getActivity(),
                                cardData.getCardType(),
                                cardData.getScopeId(),
                                true,
                                model.getKey()
                        ));
                    }

                    else if (TextUtils.equals("2006", webPageActionEntity.getStepCode())){
                        subscriptions.add(model.queryBalanceInfo().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (!handleError(e)) view.showToast(R.string.get_balance_fail);
                            }

                            @Override
                            public void onNext(HttpRespEntity<BalanceRespEntity> balanceRespEntityHttpRespEntity) {

                                String data;

                                // A null response or null data is replaced by an entity whose
                                // leftFee is "0", so the page always receives a JSON object.
                                BalanceRespEntity entity = balanceRespEntityHttpRespEntity != null ? balanceRespEntityHttpRespEntity.getData() : null;
                                if (entity != null) {
                                    String json = new Gson().toJson(entity);
                                    // The page gets Base64 of the entity's JSON; NO_WRAP keeps it
                                    // on one line with no newline characters.
                                    data = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                                }else {
                                    BalanceRespEntity balanceRespEntity = new BalanceRespEntity();
                                    balanceRespEntity.setLeftFee("0");
                                    String json = new Gson().toJson(balanceRespEntity);
                                    data = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                                }

                                // The bridge callback runs before the web page opens, so the
                                // calling page gets the balance first.
                                callBackFunction.onCallBack(data);

                                view.startView(CommonWebActivity.createIntent(view.getAppContext(),
                                        tag,
                                        webPageActionEntity.getDepiction(),
                                        webPageActionEntity.getUrl(),
                                        false
                                ));

                            }
                        }));
                    }

                    //制卡
                    else if (TextUtils.equals("2007", webPageActionEntity.getStepCode())) {
                        // For "2007" str1 is decoded from Base64 as UTF-8 JSON and parsed again,
                        // this time with WebMadeCardEntity as the data type, which the first parse
                        // did not use.
                        String base64Str = new String(Base64.decode(str1,
                                Base64.NO_WRAP),
                                Charset.forName("UTF-8")
                        );
                        WebPageActionEntity<WebMadeCardEntity> entity = (new Gson())
                                .fromJson(base64Str, new TypeToken<WebPageActionEntity<WebMadeCardEntity>>() {
                                }.getType());
                        WebMadeCardEntity madeCardEntity = entity.getData();
                        // "CREATED" with audited "1" goes to a pay screen (makeType "1" picks
                        // MadeCardPayActivity, any other value the white-card one); unaudited
                        // orders reopen the upload screen. "PAYED" or "GOTIMSI" go to the
                        // make-card screen. Any other status opens nothing.
                        if ("CREATED".equals(madeCardEntity.getOrderStatus())) {
                            if ("1".equals(madeCardEntity.getAudited())) {
                                //如果订单结果显示审核已通过
                                if ("1".equals(madeCardEntity.getMakeType())) {
                                    view.startView(MadeCardPayActivity.createIntent(view.getActivity(),
                                            madeCardEntity));
                                } else {
                                    view.startView(MadeWhiteCardPayActivity.createIntent(view.getActivity(),
                                            madeCardEntity));
                                }
                            } else {
                                //未审核通过，重新上传资料
                                MadeCardUploadInfoActivity.start(view.getActivity(), madeCardEntity);
                            }
                        } else if ("PAYED".equals(madeCardEntity.getOrderStatus()) || "GOTIMSI"
                                .equals(madeCardEntity.getOrderStatus())) {
                            //支付成功
                            if ("1".equals(madeCardEntity.getMakeType())) {
                                view.startView(MadeCardActivity.createIntent(view.getActivity(), madeCardEntity));
                            } else {
                                view.startView(MadeWhiteCardActivity.createIntent(view.getActivity(), madeCardEntity));
                            }
                        }
                    }

                    //其它操作
                    else {

                        // Every other step code is treated as card-opening data, split by business
                        // type.
                        WebOpenCardDataEntity entity = (WebOpenCardDataEntity) webPageActionEntity.getData();

                        if ("4".equals(entity.getBizType()) || "5".equals(entity.getBizType())) {

                            // Business types "4"/"5" stay on this screen. "1001" goes to step 1.
                            // "1003" goes to step 4 when the device id is "1", or for "2" to step
                            // 6 (zero amount, uploaded), 4 (zero amount, not uploaded) or 5.
                            // "1004" goes to step 6 when uploaded, else 4 for a zero amount, else
                            // 5. Other step codes change nothing.
                            if (TextUtils.equals(webPageActionEntity.getStepCode(), "1001")) {
                                model.saveOpenCardData(entity);
                                setCurrentStep(1);

                            } else if (TextUtils.equals("1003", webPageActionEntity.getStepCode())) {
                                model.saveOpenCardData(entity);
                                // A "1003" device id other than "1" or "2" saves the data but
                                // leaves the step unchanged here.
                                if ("1".equals(model.getDeviceId())) {
                                    setCurrentStep(4);
                                } else if ("2".equals(model.getDeviceId())) {
                                    if ("￥0.00".equals(getCityText())) {
                                        if (isUploadDone()) {
                                            setCurrentStep(6);
                                        } else {
                                            setCurrentStep(4);
                                        }
                                    } else {
                                        setCurrentStep(5);
                                    }
                                }
                            } else if (TextUtils.equals("1004", webPageActionEntity.getStepCode())) {
                                model.saveOpenCardData(entity);
                                if (isUploadDone()) {
                                    setCurrentStep(6);
                                } else if ("￥0.00".equals(getCityText())) {
                                    setCurrentStep(4);
                                } else {
                                    setCurrentStep(5);
                                }

                            }



                        }else if ("7".equals(entity.getBizType())) {
                            // navigating is set before finishing so that reader callbacks arriving
                            // during the hand-off are ignored.
                            navigating = true;
                            view.startView(OpenYMCardActivity.createIntent(view.getAppContext(),
                                    tag,
                                    webPageActionEntity.getUrl(),
                                    entity
                            ));
                            view.finish();
                        }
                        else {
                            navigating = true;
                            // Card type "2" goes to OpenUnicomCardActivity and any other card type
                            // to OpenCardActivity; both get the same tag, URL and data.
                            view.startView(TextUtils.equals(entity.getCardType(), "2") ? OpenUnicomCardActivity
                                    .createIntent(view.getAppContext(),
                                            tag,
                                            webPageActionEntity.getUrl(),
                                            entity
                                    ) : OpenCardActivity.createIntent(view.getAppContext(),
                                    tag,
                                    webPageActionEntity.getUrl(),
                                    entity
                            ));
                            view.finish();
                        }
                    }

                    // Checked after every branch, so finish may be called again after a branch
                    // that has already finished the screen.
                    if (webPageActionEntity.isDestroyed()) {
                        view.finish();
                    }
                }
            }
        }));
    }

    @Override
    public void retryLast() {
        // A zero amount skips the balance query entirely and shows nothing.
        if ("￥0.00".equals(getCityText())) {
            return;
        }

        view.showProgressDialog(R.string.get_balance);
        subscriptions.add(model.queryBalanceInfo().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.get_balance_fail);
            }

            @Override
            public void onNext(HttpRespEntity<BalanceRespEntity> entity) {
                view.dismissProgressDialog();
                if (entity != null) {
                    // Only when handleResponseCode does not handle the code is 569 posted, with
                    // the remaining fee from getData() as obj; that path expects data to be
                    // present.
                    if (!handleResponseCode(entity.getCode(), entity.getMsg(), true)) {
                        Message message = handler.obtainMessage();
                        message.what = 569;
                        message.obj = entity.getData().getLeftFee();
                        handler.sendMessage(message);
                    }
                }
            }
        }));
    }

    @Override
    public void finishFlow() {
        // The observed Boolean is passed on unchanged as the obj of message 545, the same code
        // startFaceVerify posts with false when its login fails.
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.observePayStatus().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                view.dismissProgressDialog();
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 545;
                    message.obj = aBoolean;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public String getTerminalIdText() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public void cancelPay() {
        view.showProgressDialog(R.string.being_canceled);
        // Sends model.getKey() to checkPhone and ignores the reply; only the dialog reacts. Both
        // pay flows call it after a failed or cancelled payment.
        subscriptions.add(model.checkPhone(model.getKey()).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity obj) {

            }
        }));
    }

    @Override
    public void startWeChatPay() {
        // wxApi is created in attachView, so this needs the view to be attached. Without the
        // WeChat app, the order search is cancelled and no request is made.
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                orderSearchSubscription.unsubscribe();
            }
            return;
        }
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.requestWeChatPay().subscribe(new Subscriber<HttpRespEntity<WeChatPayRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.pay_fail);

                // After a request error, 565 is posted and the order search is stopped, the same
                // as after a failed payment.
                handler.sendEmptyMessage(565);

                if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                    orderSearchSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<WeChatPayRespEntity> weChatPayRespEntityHttpRespEntity) {
                // "3001" posts 568 and "3002" posts 566. "200" builds the payment request from the
                // server-signed fields; its result comes back later as a BusEventWXPayEntryEntity
                // through wxPayEntry.
                if (TextUtils.equals("3001", weChatPayRespEntityHttpRespEntity.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if (TextUtils.equals("3002", weChatPayRespEntityHttpRespEntity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if (TextUtils.equals("200", weChatPayRespEntityHttpRespEntity.getCode())) {
                    WeChatPayRespEntity entity = weChatPayRespEntityHttpRespEntity.getData();
                    if (entity != null) {
                        PayReq req = new PayReq();
                        req.appId = entity.getAppid();
                        req.partnerId = entity.getPartnerid();
                        req.prepayId = entity.getPrepayid();
                        req.nonceStr = entity.getNoncestr();
                        req.timeStamp = entity.getTimestamp();
                        // The WeChat SDK expects the fixed package value "Sign=WXPay" for app
                        // payments signed on the server.
                        req.packageValue = "Sign=WXPay";
                        req.sign = entity.getSign();
                        wxApi.sendReq(req);
                    } else {
                        // A 200 reply with no data just stops the order search and starts no
                        // payment.
                        if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                            orderSearchSubscription.unsubscribe();
                        }
                    }
                } else {
                    handleResponseCode(weChatPayRespEntityHttpRespEntity.getCode(), weChatPayRespEntityHttpRespEntity
                            .getMsg(), true);
                }

                // The progress dialog closes after every branch, including after the payment
                // request is sent.
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void startAliPay() {
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.requestAliPay().subscribe(new Subscriber<HttpRespEntity<AliPayRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.pay_fail);
                handler.sendEmptyMessage(565);
                if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                    orderSearchSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<AliPayRespEntity> aliPayEntityHttpRespEntity) {
                // Codes are handled as in startWeChatPay. Here a 200 reply runs the Alipay SDK
                // with the server-signed string.
                if (TextUtils.equals("3001", aliPayEntityHttpRespEntity.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if (TextUtils.equals("3002", aliPayEntityHttpRespEntity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if (TextUtils.equals("200", aliPayEntityHttpRespEntity.getCode())) {
                    AliPayRespEntity entity = aliPayEntityHttpRespEntity.getData();
                    if (entity != null) {
                        final String sign = entity.getSign();
                        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<AlipayResultEntity>() {

                            @Override
                            public void call(Subscriber<? super AlipayResultEntity> subscriber) {
                                // PayTask.pay blocks until the payment UI finishes, so it runs on
                                // the io scheduler and the result is observed on the main thread.
                                PayTask alipay = new PayTask(view.getActivity());
                                String result = alipay.pay(sign, true);
                                // If the subscription was cancelled while the payment UI was open,
                                // the result is dropped.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(new AlipayResultEntity(result));
                                    subscriber.onCompleted();
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlipayResultEntity>() {
                            @Override
                            public void call(AlipayResultEntity alipayResult) {
                                String resultStatus = alipayResult.getResultStatus();
                                // 判断resultStatus 为“9000”则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    handler.sendEmptyMessage(566);

                                } else {
                                    // 判断resultStatus 为非"9000"则代表可能支付失败
                                    // "8000"代表支付结果还在等待确认
                                    if (TextUtils.equals(resultStatus, "8000")) {
                                        view.showToast(R.string.checking_pay_state);

                                    } else {
                                        if (TextUtils.equals(resultStatus, "6001")) {
                                            // "6001"代表用户中途取消
                                            view.showToast(R.string.pay_cancel);

                                        } else {
                                            // 其他值判断为支付失败
                                            view.showToast(R.string.pay_failed);

                                        }
                                        cancelPay();
                                    }
                                    handler.sendEmptyMessage(565);
                                    if (orderSearchSubscription != null && !orderSearchSubscription
                                            .isUnsubscribed()) {
                                        orderSearchSubscription.unsubscribe();
                                    }
                                }
                            }
                        }));
                    }
                } else {
                    handleResponseCode(aliPayEntityHttpRespEntity.getCode(), aliPayEntityHttpRespEntity.getMsg(),
                            true);
                }

                view.dismissProgressDialog();
            }
        }));
    }

    private void queryAheadAudit() {
        // Each error calls this method again right away, with no delay and no limit, so attempts
        // continue until one succeeds or the current subscription is cancelled; setLoading cancels
        // it.
        aheadAuditSubscription = model.checkAudit().subscribe(new Subscriber<AheadAuditRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                queryAheadAudit();
            }

            @Override
            public void onNext(AheadAuditRespEntity aheadAuditRespEntity) {
                // A flag of "0" is ignored: nothing is posted and auditFlag is left unchanged. Any
                // other flag fetches the liveness photo path if one is given, stores the flag and
                // posts 577 with the whole reply.
                if (!"0".equals(aheadAuditRespEntity.getFlag())) {

                    if (!TextUtils.isEmpty(aheadAuditRespEntity.getLivingCheck())) {
                        model.getPhotoPath(aheadAuditRespEntity.getLivingCheck());
                    }

                    auditFlag = aheadAuditRespEntity.getFlag();
                    Message message = handler.obtainMessage();
                    message.what = 577;
                    message.obj = aheadAuditRespEntity;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(aheadAuditSubscription);
    }

    /**
     * Builds a reply with flag "2" and the given text and posts it as 577, so the view handles a
     * local failure the same way as a server one. auditFlag is not changed.
     */
    private void isAppInstalled(String errorMessage) {
        AheadAuditRespEntity aheadAuditRespEntity = new AheadAuditRespEntity();
        aheadAuditRespEntity.setFlag("2");
        aheadAuditRespEntity.setDesc(errorMessage);
        Message message = handler.obtainMessage();
        message.what = 577;
        message.obj = aheadAuditRespEntity;
        handler.sendMessage(message);
    }


    private void startFaceVerify(TencentFaceVerifyRespEntity entity) {
        Bundle data = new Bundle();

        // The SDK gets the position as "lgt=<longitude>;lat=<latitude>". BDLocationUtil must
        // already have a location, because getLocation() is used without a null check.
        String location = "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude() + ";lat=" + BDLocationUtil.getInstance().getLocation().getLatitude();

        // The input is built from the server's face-verify reply plus the local IP address and the
        // location string, in reflection mode.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(entity.getFaceId(),
                entity.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(),
                location,
                entity.getAppid(),
                entity.getApiVersion(),
                entity.getNonce(),
                entity.getUserId(),
                entity.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                entity.getLicence()
        );

        data.putSerializable("inputData", inputData);

        // When getAddress() returns "1", the SDK compares against a source image taken from
        // getStoreIdValue() instead of its default comparison.
        if ("1".equals(model.getAddress())) {
            data.putString("compareType", "sourceImage");
            data.putString("sourcePhotoType", "2");
            data.putString("sourcePhotoStr", model.getStoreIdValue());
        }

        // The progress dialog opened in onDestroy closes only here, on login success or failure.
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                view.dismissProgressDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getActivity(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult callBackResult) {
                        if (callBackResult != null) {
                            if (callBackResult.isSuccess()) {

                                // On success the similarity is stored as the remark, the captured
                                // image is uploaded, and the result is sent to submitIdInfo,
                                // replacing any earlier submission.
                                model.setRemark(callBackResult.getSimilarity());

                                // The removed CR, LF and CRLF line breaks would otherwise be part
                                // of the uploaded image string.
                                uploadLivingPhoto(callBackResult.getUserImageString().replaceAll("(\r\n|\r|\n)", ""));
                                
                                if (faceVerifySubscription != null && ! faceVerifySubscription.isUnsubscribed()) {
                                    faceVerifySubscription.unsubscribe();
                                }
                                // 10 is subtracted from the SDK's similarity before it is
                                // reported. Example: "85.5" is sent as "75.5". A similarity that
                                // is not a number makes parseFloat throw.
                                faceVerifySubscription = model.submitIdInfo("1", "", String.valueOf(Float.parseFloat(callBackResult.getSimilarity()) - 10.0f));
                                subscriptions.add(faceVerifySubscription);
                            } else {
                                // A failed verification posts 536, reports "0" with the SDK's
                                // reason, and passes that reason to handleResponseCode with an
                                // empty code.
                                if (handler != null) handler.sendEmptyMessage(536);

                                if (faceVerifySubscription != null && ! faceVerifySubscription.isUnsubscribed()) {
                                    faceVerifySubscription.unsubscribe();
                                }
                                faceVerifySubscription = model.submitIdInfo("0", callBackResult.getError().getReason(), "0");
                                subscriptions.add(faceVerifySubscription);

                                handleResponseCode("", callBackResult.getError().getReason(), true);
                            }
                        } else {
                            // A null result is treated like a failure, using a fixed failure text
                            // as the reason.
                            if (handler != null) handler.sendEmptyMessage(536);

                            if (faceVerifySubscription != null && ! faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.submitIdInfo("0", "活体识别失败", "0");
                            subscriptions.add(faceVerifySubscription);
                            handleResponseCode("", "活体识别失败", true);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                view.dismissProgressDialog();

                if (handler != null) {

                    // A failed login posts 545 with false, the same message finishFlow posts with
                    // the model's Boolean.
                    Message message = handler.obtainMessage();
                    message.what = 545;
                    message.obj = false;
                    handler.sendMessage(message);
                }
            }
        });
    }


    @Override
    public void handleIntent(Intent data) {
        //开始进行比对
        Bundle bundle = data.getExtras();
        // The result code is compared with the R.string.verify_success resource id, so the
        // liveness screen must return that id as resultCode. Any other code only shows the
        // returned "result" text.
        int result = bundle.getInt("resultCode", 0);
        if (result == R.string.verify_success) {
            final byte[] img = bundle.getByteArray("image");
            String delta = bundle.getString("delta");

            view.showProgressDialog(R.string.comparison_similarity);

            // The captured image and delta are sent for comparison; an error closes the dialog and
            // posts 536.
            subscriptions.add(model.verifyLiveness(img, delta).subscribe(new Subscriber<MegLivesRespEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.dismissProgressDialog();
                    handleError(e);

                    if (handler != null) handler.sendEmptyMessage(536);
                }

                @Override
                public void onNext(MegLivesRespEntity megLivesRespEntity) {
                    view.dismissProgressDialog();

                    if (megLivesRespEntity != null) {

                        // A non-empty error message is shown even when a comparison result is
                        // present.
                        if (!TextUtils.isEmpty(megLivesRespEntity.getError_message())) {
                            view.showToast(megLivesRespEntity.getError_message());
                        }

                        MegLivesRespEntity.ResultRef1Bean result_ref1 = megLivesRespEntity.getResult_ref1();
                        // A non-null first comparison result counts as success: the image is
                        // uploaded and its confidence submitted. Without it, failure is submitted
                        // with the error message.
                        if (result_ref1 != null) {

                            uploadLivingPhotoBytes(img);

                            if (faceVerifySubscription != null && ! faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.submitIdInfo("1", "", String.valueOf(result_ref1.getConfidence()));
                            subscriptions.add(faceVerifySubscription);

                        }else {

                            if (faceVerifySubscription != null && ! faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.submitIdInfo("0", megLivesRespEntity.getError_message(), "0");
                            subscriptions.add(faceVerifySubscription);

                            handleResponseCode("", megLivesRespEntity.getError_message(), true);
                        }


                    } else {
                        // A null comparison reply posts 536 and submits nothing.
                        if (handler != null) handler.sendEmptyMessage(536);
                    }
                }
            }));

        } else {
            view.showToast(bundle.getString("result"));
        }
    }


    /**
     * Upload path for the byte image from handleIntent. A non-null reply moves to step 4 when
     * isSupportedFlag is true, otherwise to step 3. Errors and null replies leave the step
     * unchanged.
     */
    private void uploadLivingPhotoBytes(byte[] img) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadPhotoBytes(img).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //上传失败
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onNext(UploadPhotoRespEntity obj) {
                view.dismissProgressDialog();
                //上传成功
                if (obj != null) {
                    setCurrentStep(isSupportedFlag() ? 4 : 3);
                }
            }
        }));
    }

    /**
     * Same as uploadLivingPhotoBytes, but uploads the image string produced by the face-verify
     * SDK.
     */
    private void uploadLivingPhoto(String image) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadPhotoByPath(image).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //上传失败
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onNext(UploadPhotoRespEntity obj) {
                view.dismissProgressDialog();
                //上传成功
                if (obj != null) {
                    setCurrentStep(isSupportedFlag() ? 4 : 3);
                }
            }
        }));
    }

    @Override
    public void uploadPhotoFor(final int tag, Bitmap bitmap) {
        //上传数据.
        subscriptions.add(model.uploadPhoto(tag, bitmap).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                //上传失败
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }

                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 519;
                    message.obj = tag;
                    handler.sendMessage(message);
                }

            }
            @Override
            public void onNext(UploadPhotoRespEntity obj) {
                Message message;
                if (obj == null) {
                    // With no handler bound, the result is dropped.
                    if (handler == null) return;
                    message = handler.obtainMessage();
                    message.what = 519;
                } else {
                    if (handler == null) return;
                    message = handler.obtainMessage();
                    message.what = 518;
                }
                message.obj = tag;
                handler.sendMessage(message);
            }
        }));
    }

    @Override
    public void bindHandler(Handler handler) {
        // Must be called before any request whose callbacks post without checking for a null
        // handler.
        this.handler = handler;
    }

    @Override
    public void onBridgeInit(CallBackFunction function) {
        boolean connected = DeviceManager.getInstance().isConnected();
        // The bridge gets "1" or "0" for the reader connection at init time, and the disconnected
        // dialog also opens when it is "0".
        function.onCallBack(connected ? "1" : "0");
        if (!connected) view.showDeviceIsDisConnectedDialog();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Only events whose tag equals this presenter's tag are handled; the data is posted as obj
        // of 528. The event's tag must not be null.
        if (entity.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 528;
                message.obj = entity.getData();
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onResume() {
        // The dialog closes on completion or error, not per value. Each true value calls
        // onOpenCardFinished, and false is ignored.
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.observeDevice().subscribe(new Subscriber<Boolean>() {


            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(Boolean o) {
                if (o) view.onOpenCardFinished();
            }
        }));
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Fetches the face-verify parameters and starts verification only when facetype is "3". On
        // success the dialog stays open until startFaceVerify's login callback.
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.verifyFace().subscribe(new Subscriber<TencentFaceVerifyRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(TencentFaceVerifyRespEntity faceVerifyEntity) {
                if ("3".equals(faceVerifyEntity.getFacetype())) {
                    startFaceVerify(faceVerifyEntity);
                } else {
                    view.dismissProgressDialog();
                    view.showToast("识别模式不匹配");
                }
            }
        }));
    }

    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        // The base state is written first, then the model together with currentStep.
        super.saveInstanceState(outState);
        model.saveState(outState, currentStep);
    }

    @Override
    public void startReadCard() {
        // Same zero-amount branch as startAudit, but it ends in queryUnicomOrder. "200"/"3001"
        // continue; other codes post 580 and go to handleResponseCode.
        if ("￥0.00".equals(getCityText())) {
            subscriptions.add(model.submitOrder().subscribe(new Subscriber<HttpRespEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.dismissProgressDialog();
                    // An error consumed by handleError posts nothing; any other error posts 580.
                    if (! handleError(e)){
                        handler.sendEmptyMessage(580);
                    }
                }

                @Override
                public void onNext(HttpRespEntity obj) {
                    if ("200".equals(obj.getCode()) || "3001".equals(obj.getCode())){
                        queryUnicomOrder();
                    }else{
                        handler.sendEmptyMessage(580);
                        handleResponseCode(obj.getCode(), obj.getMsg(), true);
                    }
                }
            }));
        } else {
            queryUnicomOrder();
        }
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    private void queryUnicomOrder() {
        subscriptions.add(model.getAcceptOrder().subscribe(new Subscriber<GetUnicomAcceptOrderRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (! handleError(e)){
                    handler.sendEmptyMessage(580);
                }
            }

            @Override
            public void onNext(GetUnicomAcceptOrderRespEntity unicomAcceptOrderRespEntity) {
                if (unicomAcceptOrderRespEntity != null) {
                    // The reply's images become the order list before 581 is posted, so the view
                    // can read listUnicomOrders when it handles that message.
                    unicomOrders = unicomAcceptOrderRespEntity.getImages();
                    handler.sendEmptyMessage(581);
                }else {
                    handler.sendEmptyMessage(580);
                }
            }
        }));
    }

    @Override
    public void showAgreement() {
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.submitOrder().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (! handleError(e))view.showToast(R.string.request_fail);
            }

            @Override
            public void onNext(HttpRespEntity obj) {
                // "200" or "3001" mean already paid: state "1004" is stored, 568 is posted and a
                // success toast shown. "3002" posts 566 so payment can start; other codes go to
                // handleResponseCode.
                if ("200".equals(obj.getCode()) || "3001".equals(obj.getCode())){
                    //已缴费
                    model.setStatus("1004");
                    handler.sendEmptyMessage(568);
                    view.showToast(R.string.pay_success);
                }else if ("3002".equals(obj.getCode())) {
                    //可以发起缴费
                    handler.sendEmptyMessage(566);
                }else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public List<UnicomAcceptOrderEntity> listUnicomOrders() {
        return unicomOrders;
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void setCurrentStep(int currentStep) {
        // The field is updated before view.onStep, so getCurrentStep already returns the new step
        // when the view reacts.
        this.currentStep = currentStep;
        view.onStep(currentStep, true);
    }

    @Override
    public void attachView(CardActivationContract.View view, @Nullable Bundle state) {
        // super.attachView runs first because the lines after it use this.view.
        super.attachView(view, state);
        wxApi = WXAPIFactory.createWXAPI(this.view.getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Without saved state, any old model is destroyed and a fresh repository attached. With
        // saved state, the existing model is restored, or a new one is built from the bundle.
        if (!hasSavedState(state)) {
            if (model != null) {
                model.destroy();
            }
            model = new CardActivationRepository();
            model.attach(view.getAppContext());
        } else {
            if (model != null) {
                model.restoreState(state);
            } else {
                model = new CardActivationRepository(state);
                model.attach(view.getAppContext());
            }
        }

        // Registering enables onPageBack and wxPayEntry; destroy unregisters.
        RxBus.get().register(this);
    }

    @Override
    public boolean restoreFromBundle(Bundle savedInstanceState) {
        // Restores the model the same way attachView does. currentStep is then taken from
        // model.getRetryCount() and the flag messages are replayed, without calling view.onStep.
        // Returns false when there is no saved state.
        if (hasSavedState(savedInstanceState)) {
            if (model != null) {
                model.restoreState(savedInstanceState);
            } else {
                model = new CardActivationRepository(savedInstanceState);
                model.attach(view.getAppContext());
            }
            currentStep = model.getRetryCount();
            sendStepMessages();
            checkPreconditions();
            return true;
        }
        return false;
    }

    @Override
    public void handleResult(Intent intent) {
        model.readIntent(intent);

        // Maps the service state read from the intent to a step: null or "1000" is step 0, "1001"
        // step 1, "1006"/"1007" step 7. Any other state leaves the step unchanged.
        if (model.getServiceState() == null || TextUtils.equals(model.getServiceState(), "1000")) {
            setCurrentStep(0);
        } else if (TextUtils.equals(model.getServiceState(), "1001")) {
            setCurrentStep(1);

        } else if (TextUtils.equals(model.getServiceState(), "1003")) {
            // "1003" goes to step 4 when the device id is "1". For "2" it goes to step 6 or 4
            // (zero amount, uploaded or not), else 5. For any other id it goes to step 5. Example:
            // "2", "￥0.00", not uploaded gives step 4.
            if ("1".equals(model.getDeviceId())) {
                setCurrentStep(4);
            }else if ("2".equals(model.getDeviceId())){
                if ("￥0.00".equals(getCityText())){
                    if (isUploadDone()){
                        setCurrentStep(6);
                    }else {
                        setCurrentStep(4);
                    }
                }else {
                    setCurrentStep(5);
                }
            }else {
                setCurrentStep(5);
            }

        } else if (TextUtils.equals(model.getServiceState(), "1004")) {
            // "1004" goes to step 6 when uploaded, otherwise 4 for a zero amount and 5 otherwise.
            if (isUploadDone()) {
                setCurrentStep(6);
            } else {
                if ("￥0.00".equals(getCityText())) {
                    setCurrentStep(4);
                } else {
                    setCurrentStep(5);
                }
            }
        } else if (TextUtils.equals(model.getServiceState(), "1007") || TextUtils.equals(model
                .getServiceState(), "1006")) {
            setCurrentStep(7);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity entity) {
        // Error code 0 posts 566 and -2 shows the cancel toast. -2 and any other code both call
        // cancelPay, post 565 and stop the order search. The pay result dialog closes in every
        // case.
        if (entity.getErrCode() == 0) {
            handler.sendEmptyMessage(566);
        } else if (entity.getErrCode() == -2) {
            view.showToast(R.string.pay_cancel);
            cancelPay();
            handler.sendEmptyMessage(565);
            if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                orderSearchSubscription.unsubscribe();
            }
        } else {
            view.showToast(R.string.pay_fail);
            cancelPay();
            handler.sendEmptyMessage(565);
            if (orderSearchSubscription != null && !orderSearchSubscription.isUnsubscribed()) {
                orderSearchSubscription.unsubscribe();
            }
        }
        view.dismissPayResultDialog();
    }

    @Override
    public void auditFail() {
        view.auditFail();
    }

    @Override
    public void destroy() {
        // This needs attachView to have run, since wxApi is used here without a null check.
        super.destroy();
        RxBus.get().unregister(this);
        wxApi.unregisterApp();
        // Clearing the static reference, when it still points here, makes hasInstance() false after
        // destroy. The constructor sets it again for the next presenter.
        synchronized (CardActivationPresenter.class) {
            if (instance == this) instance = null;
        }
    }


}
