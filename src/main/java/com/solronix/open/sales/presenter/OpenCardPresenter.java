/*
 * Drives a multi-step card-opening flow for a screen that implements OpenCardContract.View. It
 * reads an identity card through DeviceManager, submits it and waits for a pre-audit, and runs a
 * liveness check either from a returned liveness intent or through WbCloudFaceVerifySdk. It then
 * uploads photos, takes payment by balance, WeChat, Alipay or a QR-code user pay, and finally
 * writes the SIM through the model. Requests go through OpenCardRepository as Rx observables, and
 * results reach the screen as numbered Messages on the Handler given to setHandler and as step
 * changes made by goToStep. The order, open-search, pay-status and pre-audit polls each keep their
 * own Subscription field, so starting one cancels the previous run; all are also added to the
 * shared subscriptions set. attachView must run first because it builds the model and the WeChat
 * API; setHandler should run before any call that answers through messages, and destroy
 * unregisters from RxBus and clears the static instance.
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

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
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
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.AlipayResultEntity;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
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
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.model.OpenCardRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.ApplyForSellCardActivity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.DeviceManagerChangedListener;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.MadeCardActivity;
import com.solronix.open.sales.view.MadeCardPayActivity;
import com.solronix.open.sales.view.MadeCardUploadInfoActivity;
import com.solronix.open.sales.view.MadeWhiteCardActivity;
import com.solronix.open.sales.view.MadeWhiteCardPayActivity;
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
 * Extends AbsWebPresenter, which supplies the view, model, tag and subscriptions fields and the
 * handleError and handleResponseCode helpers. Those helpers return true when they have already
 * reported the failure to the user, so callers only show their own toast or message on false.
 */
public class OpenCardPresenter extends AbsWebPresenter<OpenCardContract.View, OpenCardContract.Model> implements OpenCardContract.Presenter {
    /**
     * Set by the constructor and cleared by destroy, so getInstance returns the most recently
     * built presenter, or null before the first construction and after destroy.
     */
    private static OpenCardPresenter instance;
    private Handler handler;
    /**
     * readRequested remembers that a read was asked for while the reader was disconnected, so the
     * next 513 device event starts it. readingIdentity is true only between starting a read and
     * getting its result, and it decides whether the result is logged and whether a failure counts
     * as a retry.
     */
    private boolean readRequested, readingIdentity;
    /**
     * currentStep changes only in goToStep and restoreState and is written out by
     * saveInstanceState. retryCount counts read failures while reading; it resets on a successful
     * read and after every third failure.
     */
    private int currentStep = 0, retryCount = 0;
    /**
     * Baseline for isLocationChanged, first captured in setHandler and updated each time a change
     * is reported.
     */
    private double lastLongitude;
    private boolean lastGpsEnabled;
    private IWXAPI wxApi;
    /**
     * Set when a WeChat pay request has been sent; cleared by cancelOrder and by wxPayEntry once
     * the WeChat result arrives.
     */
    private boolean payInProgress;
    /**
     * Filled by loadUnicomOrders; getUnicomAcceptOrders returns null until that request has
     * succeeded.
     */
    private List<UnicomAcceptOrderEntity> unicomOrders;
    /**
     * Filled only by a successful queryImsi and passed unchanged to model.writeSimAndActivate in
     * applyOpenCard, so applyOpenCard sends nulls if queryImsi has not succeeded first.
     */
    private String iccid, imsi, smsp;
    /**
     * Null after startIdentityRead, "0" after goToStep(1), and otherwise the last non-"0"
     * pre-audit flag from checkAheadAudit; isReadyToSubmit needs it to be "1".
     */
    private String livingState;
    /**
     * Each running poll or log request is kept here so it can be cancelled before a replacement of
     * the same kind starts.
     */
    private Subscription aheadAuditSubscription, readLogSubscription, payStatusSubscription, faceVerifySubscription, openSearchSubscription, orderSubscription;

    public OpenCardPresenter() {
        // A newer presenter replaces the static reference even if an older one was never
        // destroyed.
        instance = this;
    }

    /**
     * Synchronized on the class; the instance is still written without locking in the constructor
     * and in destroy.
     */
    public static synchronized OpenCardPresenter getInstance() {
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    @Override
    public String getOrderIdValue() {
        return model.getOrderIdValue();
    }

    @Override
    public boolean hasBackImage() {
        return model.hasBackImage();
    }

    @Override
    public void checkLicense() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.checkLicense().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(Boolean obj) {
                view.dismissProgressDialog();
                // Without a handler the result is dropped after the progress dialog closes.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 545;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public String getPhoneNumberValue() {
        return model.getPhoneNumberValue();
    }

    @Override
    public boolean hasHoldImage() {
        return model.hasHoldImage();
    }

    @Override
    public boolean isSimilarityPassed() {
        return model.isSimilarityPassed();
    }

    @Override
    public String getDeviceAddress() {
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
            if (entity != null) {
                return entity.getAddress();
            }
        }
        return "";
    }

    @Override
    public String getFormattedGiveMoney() {
        return model.getFormattedGiveMoney();
    }

    @Override
    public String getFormattedPrestoreMoney() {
        return model.getFormattedPrestoreMoney();
    }

    @Override
    public String getFormattedAnyMoney() {
        return model.getFormattedCardMoney();
    }

    @Override
    public String getFormattedActualMoney() {
        return model.getFormattedActualMoney();
    }

    @Override
    public String getFormattedDeductMoney() {
        return model.getFormattedDeductMoney();
    }

    @Override
    public String getFormattedTotalMoney() {
        return model.getFormattedTotalMoney();
    }

    @Override
    public String getFormattedServiceMoney() {
        return model.getFormattedServiceMoney();
    }

    @Override
    public void queryBalance() {
        if ("\uffe50.00".equals(getFormattedActualMoney())){
            return;
        }
        view.showProgressDialog(R.string.get_balance);
        subscriptions.add(model.queryBalance().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.get_balance_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity<BalanceRespEntity> entity) {
                view.dismissProgressDialog();
                if (entity != null && !handleResponseCode(entity.getCode(), entity.getMsg(), true)) {
                    Message message = handler.obtainMessage();
                    message.what = 569;
                    message.obj = entity.getData().getLeftFee();
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void startIdentityRead(boolean autoRead) {
        readRequested = autoRead;
        livingState = null;
        if (aheadAuditSubscription != null && !aheadAuditSubscription.isUnsubscribed()) {
            aheadAuditSubscription.unsubscribe();
        }
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        } else {
            view.showProgressDialog(R.string.try_to_read_identity);
            // Called before each read in both places a read is started; readingIdentity is then
            // raised so the incoming card result is treated as this presenter's read.
            DeviceManager.getInstance().cancelRead();
            readingIdentity = true;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        model.loadFromIntent(intent);
        if (TextUtils.equals(model.getServiceState(), "1000")) {
            goToStep(0);
        } else if (TextUtils.equals(model.getServiceState(), "1001")) {
            goToStep(1);
        } else if (TextUtils.equals(model.getServiceState(), "1003")) {
            if ("1".equals(model.getAuditOrPay())) {
                goToStep(4);
            } else if ("2".equals(model.getAuditOrPay()) && !"\uffe50.00".equals(getFormattedActualMoney())) {
                goToStep(5);
            } else {
                if ("1".equals(getIsShowAccept())) {
                    goToStep(6);
                } else {
                    unlockThenNextStep();
                }
            }
        } else if (TextUtils.equals(model.getServiceState(), "1004")) {
            if ("1".equals(getIsShowAccept())) {
                goToStep(6);
            } else {
                goToStep(7);
            }
        } else if (TextUtils.equals(model.getServiceState(), "1007") || TextUtils.equals(model.getServiceState(), "1006")) {
            goToStep(7);
        }
    }

    @Override
    public boolean restoreState(Bundle savedState) {
        if (hasSavedState(savedState)) {
            if (model != null) {
                model.restoreState(savedState);
            } else {
                model = new OpenCardRepository(savedState);
                model.attach(view.getAppContext());
            }
            // The step saved by saveInstanceState comes back through the model's view state.
            currentStep = model.getViewState();
            notifyImageStatus();
            notifyIdentityReady();
            return true;
        }
        return false;
    }

    @Override
    public void checkDeviceState(DeviceManagerChangedListener listener) {
        if (DeviceManager.getInstance().isConnected()) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        super.saveInstanceState(outState);
        model.saveState(outState, currentStep);
    }

    @Override
    public void attachView(OpenCardContract.View view, @Nullable Bundle state) {
        super.attachView(view, state);
        wxApi = WXAPIFactory.createWXAPI(view.getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!hasSavedState(state)) {
            if (model != null) {
                model.destroy();
            }
            model = new OpenCardRepository();
            model.attach(view.getAppContext());
        } else {
            if (model != null) {
                model.restoreState(state);
            } else {
                model = new OpenCardRepository(state);
                model.attach(view.getAppContext());
            }
        }
        RxBus.get().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        wxApi.unregisterApp();
        instance = null;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
        lastGpsEnabled = BDLocationUtil.getInstance().isGpsEnabled();
        lastLongitude = BDLocationUtil.getInstance().getLocation().getLongitude();
    }

    @Override
    public void resetState() {

    }

    @Override
    public void onResultObject(int action, Object obj) {
        switch (action) {
            case 769:
                // A successful read clears earlier failures, so the third-failure message in
                // onResultString counts from here.
                retryCount = 0;
                model.loadIdCard(obj);
                // Only reads started by this presenter are logged as successful reader reads; a
                // running log request is cancelled before a new one replaces it.
                if (readingIdentity) {
                    if (readLogSubscription != null && !readLogSubscription.isUnsubscribed()) {
                        readLogSubscription.unsubscribe();
                    }
                    readLogSubscription = model.saveReaderReadLog("1", "");
                    subscriptions.add(readLogSubscription);
                }
                view.dismissProgressDialog();
                // The pre-audit only starts after the submit answers with a non-null response. An
                // error or a null response posts a synthetic rejection through sendAuditFailure
                // with a fixed text, so the screen handles it like a server audit result.
                subscriptions.add(model.submitOpenCard().subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        sendAuditFailure("预审核失败，请重新读取身份证信息");
                    }

                    @Override
                    public void onNext(HttpRespEntity entity) {
                        if (entity != null) {
                            checkAheadAudit();
                        } else {
                            sendAuditFailure("预审核失败，请重新读取身份证信息");
                        }
                    }
                }));
                // The avatar upload runs alongside the submit and is not awaited before the read
                // flags are reset below.
                model.uploadAvatar();
                readingIdentity = false;
                if (handler != null) {
                    // Message 512 is the same one notifyIdentityReady sends when restored identity
                    // data is complete.
                    handler.sendEmptyMessage(512);
                }
                readRequested = false;
                break;
            case 515:
                view.onDeviceStateChanged();
                if (handler != null) {
                    handler.sendEmptyMessage(533);
                }
                break;
            case 513:
                view.onDeviceStateChanged();
                // If a read was requested while disconnected and none is running, the reconnect
                // starts the read and returns early, keeping the progress dialog open instead of
                // dismissing it below.
                if (!readingIdentity && readRequested) {
                    view.dismissDeviceIsDisConnectedDialog();
                    view.showProgressDialog(R.string.try_to_read_identity);
                    DeviceManager.getInstance().cancelRead();
                    readingIdentity = true;
                    return;
                }
                view.dismissDeviceIsDisConnectedDialog();
                view.dismissProgressDialog();
                if (handler != null) {
                    handler.sendEmptyMessage(533);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultString(int action, String message) {
        if (handler != null) {
            if (this.readingIdentity) {
                retryCount++;
                if (retryCount > 2) {
                    retryCount = 0;
                    handler.sendEmptyMessage(517);
                }
            } else {
                handler.sendEmptyMessage(544);
            }
        }
        // A failed read is logged with the reader's message unless the action is -4, -2, -8 or -3;
        // those codes leave no failure log.
        if (readingIdentity && action != -4 && action != -2 && action != -8 && action != -3) {
            if (readLogSubscription != null && !readLogSubscription.isUnsubscribed()) {
                readLogSubscription.unsubscribe();
            }
            readLogSubscription = model.saveReaderReadLog("0", message);
            subscriptions.add(readLogSubscription);
        }
        view.showToast(message);
        readingIdentity = false;
        readRequested = false;
        view.dismissProgressDialog();
    }

    @Override
    public void onBridgeInit(CallBackFunction callBackFunction) {
        boolean connected = DeviceManager.getInstance().isConnected();
        callBackFunction.onCallBack(connected ? "1" : "0");
        if (!connected) {
            view.showDeviceIsDisConnectedDialog();
        }
    }

    @Override
    public void uploadData() {
        if (TextUtils.equals(model.getServiceState(), "1003")) {
            return;
        }
        subscriptions.add(model.uploadData().subscribe(new Subscriber<UploadDataRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    handler.sendEmptyMessage(579);
                }
            }

            @Override
            public void onNext(UploadDataRespEntity entity) {
                if (entity != null) {
                    if (!TextUtils.equals("1", entity.getBackImageFlag())) {
                        view.showToast("身份证背面照片未上传");
                        goToStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", entity.getHandImageFlag())) {
                        view.showToast("手持照片未上传");
                        goToStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", entity.getImageFlag())) {
                        view.showToast("身份证正面照片未上传");
                        goToStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", entity.getLivingIdentificationImageFlag())) {
                        view.showToast("活体识别照片未上传");
                        goToStep(2);
                        onBackPressed();
                    } else {
                        pollOrderStatus("1");
                    }
                } else {
                    handler.sendEmptyMessage(579);
                }
            }
        }));
    }

    @Override
    public void queryImsi() {
        view.showProgressDialog(R.string.getting_imsi);
        subscriptions.add(model.queryImsi().subscribe(new Subscriber<HttpRespEntity<GetImsiRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    // On a request error the failure text comes from a string resource rather than
                    // a server message.
                    message.obj = view.getAppContext().getString(R.string.get_imsi_fail);
                    message.what = 547;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(HttpRespEntity<GetImsiRespEntity> entity) {
                if ("200".equals(entity.getCode())) {
                    imsi = entity.getData().getImsi();
                    smsp = entity.getData().getSmsp();
                    iccid = entity.getData().getIccid();
                    Message message = handler.obtainMessage();
                    message.what = 578;
                    message.obj = entity.getData();
                    handler.sendMessage(message);
                } else if ("3000".equals(entity.getCode())) {
                    view.showDialog(entity.getMsg(), 3);
                } else if ("4007".equals(entity.getCode())) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.obj = entity.getMsg();
                        message.what = 547;
                        handler.sendMessage(message);
                    }
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.obj = entity.getMsg();
                        message.what = 547;
                        handler.sendMessage(message);
                    }
                }
            }
        }));
    }

    @Override
    public String getImsiValue() {
        return model.getImsiValue();
    }

    @Override
    public void checkImsiReady() {
        view.showProgressDialog(R.string.reading_iccid_please_wait);
        subscriptions.add(model.checkImsiReady().subscribe(new Subscriber<Byte>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (handler != null) {
                    handler.sendEmptyMessage(551);
                }
            }

            @Override
            public void onNext(Byte status) {
                // The Byte is unboxed for these comparisons, so the numeric values are compared
                // rather than object identity.
                if (status == 0 || status == -2) {
                    if (handler != null) {
                        handler.sendEmptyMessage(551);
                    }
                    view.dismissProgressDialog();
                } else if (status == -1) {
                    if (handler != null) {
                        handler.sendEmptyMessage(552);
                    }
                    view.dismissProgressDialog();
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(553);
                    }
                    view.dismissProgressDialog();
                    queryImsi();
                }
            }
        }));
    }

    @Override
    public void syncUserStatus(Action1<Byte> callback) {
        subscriptions.add(model.syncUserStatus().subscribe(callback));
    }

    @Override
    public void payByBalance() {
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.payByBalance().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                // Codes 200 and 3001 are both treated as paid, and the service state is moved
                // to 1004 before the next step is chosen.
                if ("200".equals(entity.getCode()) || "3001".equals(entity.getCode())) {
                    // The state is moved to 1004 first, so later reads of getServiceState see the
                    // paid state. The step choice that follows is the same one handleIntent makes
                    // for state 1004 only when isShowAccept is "1".
                    model.setServiceState("1004");
                    view.showToast(R.string.pay_success);
                    if ("1".equals(getIsShowAccept())) {
                        goToStep(6);
                    } else {
                        unlockThenNextStep();
                    }
                } else if ("3002".equals(entity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void fetchPayment() {
        view.showProgressDialog(R.string.accept_submitting);
        subscriptions.add(model.fetchPayment().subscribe(new Subscriber<HttpRespEntity>() {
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
            public void onNext(HttpRespEntity entity) {
                goToStep(7);
            }
        }));
    }

    @Override
    public void applyOpenCard() {
        view.showProgressDialog("正在提交开卡申请…");
        subscriptions.add(model.writeSimAndActivate(this, imsi, smsp, iccid).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    // The model reports local failures as IllegalArgumentException carrying a numeric code
                    if (e instanceof IllegalArgumentException) {
                        // The exception message is mapped as -4 to 564, -2 to 561, -1 to 562 and
                        // -3 to 560; any other message in an IllegalArgumentException sends
                        // nothing. Other exception types send 564.
                        String code = e.getMessage();
                        if ("-4".equals(code)) {
                            if (handler != null) {
                                handler.sendEmptyMessage(564);
                            }
                        } else if ("-2".equals(code)) {
                            if (handler != null) {
                                handler.sendEmptyMessage(561);
                            }
                        } else if ("-1".equals(code)) {
                            if (handler != null) {
                                handler.sendEmptyMessage(562);
                            }
                        } else if ("-3".equals(code)) {
                            if (handler != null) {
                                handler.sendEmptyMessage(560);
                            }
                        }
                    } else if (handler != null) {
                        handler.sendEmptyMessage(564);
                    }
                }
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                view.dismissProgressDialog();
                if ("200".equals(entity.getCode())) {
                    goToStep(8);
                }
            }
        }));
    }

    @Override
    public void unlockThenNextStep() {
        if (!"\uffe50.00".equals(getFormattedActualMoney())){
            goToStep(7);
            return;
        }
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.payByBalance().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                // As in payByBalance, 3001 counts as success.
                if ("200".equals(entity.getCode()) || "3001".equals(entity.getCode())) {
                    goToStep(7);
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void payByWeChat() {
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                orderSubscription.unsubscribe();
            }
            return;
        }
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.payByWeChat().subscribe(new Subscriber<HttpRespEntity<WeChatPayRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
                if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                    orderSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<WeChatPayRespEntity> entity) {
                if ("3001".equals(entity.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if ("3002".equals(entity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if ("200".equals(entity.getCode())) {
                    WeChatPayRespEntity respEntity = entity.getData();
                    if (respEntity != null) {
                        // Raised before the request is sent, so isPayInProgress reports true while
                        // the WeChat screen is open.
                        payInProgress = true;
                        PayReq request = new PayReq();
                        request.appId = respEntity.getAppid();
                        request.partnerId = respEntity.getPartnerid();
                        request.prepayId = respEntity.getPrepayid();
                        request.nonceStr = respEntity.getNoncestr();
                        request.timeStamp = respEntity.getTimestamp();
                        // The package value is the fixed value the WeChat SDK expects for app
                        // payments; only the other fields come from the server.
                        request.packageValue = "Sign=WXPay";
                        request.sign = respEntity.getSign();
                        wxApi.sendReq(request);
                    } else {
                        // Missing pay data stops the order poll, just as a missing WeChat app
                        // does.
                        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                            orderSubscription.unsubscribe();
                        }
                    }
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void payByAliPay() {
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.payByAliPay().subscribe(new Subscriber<HttpRespEntity<AliPayRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
                if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                    orderSubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<AliPayRespEntity> entity) {
                if ("3002".equals(entity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if ("3001".equals(entity.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if ("200".equals(entity.getCode())) {
                    AliPayRespEntity respEntity = entity.getData();
                    if (respEntity != null) {
                        final String sign = respEntity.getSign();
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on the io
                        // scheduler and its result is observed on the main thread. The progress
                        // dialog is dismissed at the end of onNext, before this result arrives.
                        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<AlipayResultEntity>() {
                            @Override
                            public void call(Subscriber<? super AlipayResultEntity> subscriber) {
                                PayTask alipay = new PayTask(view.getActivity());
                                String result = alipay.pay(sign, true);
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(new AlipayResultEntity(result));
                                    subscriber.onCompleted();
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<AlipayResultEntity>() {
                                    @Override
                                    public void call(AlipayResultEntity resultEntity) {
                                        String resultInfo = resultEntity.getResultStatus();
                                        // Result status 9000 posts 566. Status 8000 shows the
                                        // checking message but does not cancel the order, while
                                        // 6001 and every other status show a cancel or fail toast
                                        // and call cancelOrder. All non-9000 outcomes then post
                                        // 565 and stop the order poll.
                                        if (TextUtils.equals(resultInfo, "9000")) {
                                            handler.sendEmptyMessage(566);
                                        } else {
                                            if (TextUtils.equals(resultInfo, "8000")) {
                                                view.showToast(R.string.checking_pay_state);
                                            } else {
                                                if (TextUtils.equals(resultInfo, "6001")) {
                                                    view.showToast(R.string.pay_cancel);
                                                } else {
                                                    view.showToast(R.string.pay_failed);
                                                }
                                                cancelOrder();
                                            }
                                            handler.sendEmptyMessage(565);
                                            if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                                                orderSubscription.unsubscribe();
                                            }
                                        }
                                    }
                                }));
                    }
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void pollOrderStatus(final String pollType) {
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
        }
        if ("1".equals(pollType)) {
            handler.sendEmptyMessage(548);
        }
        orderSubscription = model.pollOrderStatus(this, pollType).subscribe(new Subscriber<HttpRespEntity<OrderSearchRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                pollOrderStatus(pollType);
            }

            @Override
            public void onNext(HttpRespEntity<OrderSearchRespEntity> entity) {
                OrderSearchRespEntity respEntity = entity.getData();
                String status = respEntity.getOrderStatus();
                // Statuses 1 and 8 go to payment at step 5 when money is owed, or else follow the
                // same accept-or-unlock choice as a zero-amount order. 4 and 5 post 534 with the
                // reason, 6 posts 567, and 9 reports payment success. Any other status posts 530
                // with the whole response.
                if ("1".equals(status) || "8".equals(status)) {
                    if (!"\uffe50.00".equals(getFormattedActualMoney())) {
                        goToStep(5);
                    } else {
                        if ("1".equals(getIsShowAccept())) {
                            goToStep(6);
                        } else {
                            unlockThenNextStep();
                        }
                    }
                } else if ("4".equals(status) || "5".equals(status)) {
                    Message message = handler.obtainMessage();
                    message.what = 534;
                    message.obj = respEntity.getReason();
                    handler.sendMessage(message);
                } else if ("6".equals(status)) {
                    handler.sendEmptyMessage(567);
                } else if ("9".equals(status)) {
                    view.showToast(R.string.pay_success);
                    if ("1".equals(getIsShowAccept())) {
                        goToStep(6);
                    } else {
                        unlockThenNextStep();
                    }
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = respEntity;
                    message.what = 530;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(orderSubscription);
    }

    @Override
    public void pollOpenSearch() {
        if (openSearchSubscription != null && !openSearchSubscription.isUnsubscribed()) {
            openSearchSubscription.unsubscribe();
        }
        openSearchSubscription = model.pollOpenSearch(this).subscribe(new Subscriber<HttpRespEntity<OpenSearchRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpRespEntity<OpenSearchRespEntity> entity) {
                OpenSearchRespEntity data = entity.getData();
                if ("2".equals(data.getResult())) {
                    handler.sendEmptyMessage(549);
                } else if ("3".equals(data.getResult())) {
                    handler.sendEmptyMessage(550);
                }
            }
        });
        subscriptions.add(openSearchSubscription);
    }

    @Override
    public void cancelOrder() {
        view.showProgressDialog(R.string.being_canceled);
        payInProgress = false;
        subscriptions.add(model.checkPhoneNumber(model.getOrderIdValue()).subscribe(new Subscriber<HttpRespEntity>() {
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
            public void onNext(HttpRespEntity entity) {
            }
        }));
    }

    @Override
    public void notifyWriteCardSuccess() {
        if (handler != null) {
            handler.sendEmptyMessage(563);
        }
    }

    @Override
    public void fetchUserPay(String orderId) {
        view.showProgressDialog(R.string.being_canceled);
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        subscriptions.add(model.fetchUserPay(orderId).subscribe(new Subscriber<HttpRespEntity<UserPayRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity<UserPayRespEntity> entity) {
                if ("200".equals(entity.getCode())) {
                    fetchPayQrCode(entity.getData().getImgUrl(), entity.getData().getAccount(), orderId);
                } else if ("3002".equals(entity.getCode())) {
                    handler.sendEmptyMessage(566);
                } else {
                    handleResponseCode(entity.getCode(), entity.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void cancelUserPay(String orderId) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.uploadSignature(orderId).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity entity) {
                if (entity != null) {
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
                } else {
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }

    @Override
    public void checkOrderValid() {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.checkOrderValid().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(Boolean expired) {
                if (expired) {
                    view.onOpenCardFinished();
                }
            }
        }));
    }

    @Override
    public boolean hasAlivenessImage() {
        return model.hasAlivenessImage();
    }

    @Override
    public void checkUnlockOrder() {
        if (!"\uffe50.00".equals(getFormattedActualMoney())) {
            loadUnicomOrders();
        } else {
            subscriptions.add(model.payByBalance().subscribe(new Subscriber<HttpRespEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (!handleError(e)) {
                        handler.sendEmptyMessage(580);
                    }
                }

                @Override
                public void onNext(HttpRespEntity entity) {
                    if ("200".equals(entity.getCode()) || "3001".equals(entity.getCode())) {
                        loadUnicomOrders();
                    } else {
                        handler.sendEmptyMessage(580);
                        handleResponseCode(entity.getCode(), entity.getMsg(), true);
                    }
                }
            }));
        }
    }

    /**
     * A loaded QR bitmap is shown in the pay dialog and pay-status polling starts. If the image
     * fails to load or is null, cancelUserPay is called for the same order, so no pay stays open
     * without its code on screen.
     */
    private void fetchPayQrCode(String imgUrl, final String account, final String payId) {
        subscriptions.add(model.fetchPhotoBitmap(imgUrl).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                cancelUserPay(payId);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (bitmap != null) {
                    view.showUserPayDialog(bitmap, account, payId);
                    startPayStatusPolling();
                } else {
                    cancelUserPay(payId);
                }
            }
        }));
    }

    /**
     * Only one pay-status poll runs at a time. An error ends polling, closes the pay dialog and is
     * reported.
     */
    private void startPayStatusPolling() {
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        payStatusSubscription = model.pollPayStatus(this).subscribe(new Subscriber<HttpRespEntity<UserPayStatusRespEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissPayDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity<UserPayStatusRespEntity> entity) {
                // Code 3000 shows dialog type 3. Status "1" closes the dialog, moves the service
                // state to 1004 and posts 568. Status "2" only shows the server message, and other
                // statuses keep polling.
                if (TextUtils.equals("3000", entity.getCode())) {
                    view.showDialog(entity.getMsg(), 3);
                } else if ("1".equals(entity.getData().getStatus())) {
                    view.dismissPayDialog();
                    model.setServiceState("1004");
                    handler.sendEmptyMessage(568);
                } else if ("2".equals(entity.getData().getStatus())) {
                    view.showToast(entity.getMsg());
                }
            }
        });
        subscriptions.add(payStatusSubscription);
    }

    /**
     * Stores the returned image list for getUnicomAcceptOrders before posting 581, so the list is
     * ready when the handler reacts. A null response or an unhandled error posts 580.
     */
    private void loadUnicomOrders() {
        subscriptions.add(model.getUnicomAcceptOrder().subscribe(new Subscriber<GetUnicomAcceptOrderRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    handler.sendEmptyMessage(580);
                }
            }

            @Override
            public void onNext(GetUnicomAcceptOrderRespEntity entity) {
                if (entity != null) {
                    unicomOrders = entity.getImages();
                    handler.sendEmptyMessage(581);
                } else {
                    handler.sendEmptyMessage(580);
                }
            }
        }));
    }

    @Override
    public List<UnicomAcceptOrderEntity> getUnicomAcceptOrders() {
        return unicomOrders;
    }

    @Override
    public void goToStep(int step) {
        if (step == 1) {
            livingState = "0";
            model.clearIdentity();
        }
        this.currentStep = step;
        view.onStep(step, true);
    }

    @Override
    public String getNetworkType() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public boolean isPayInProgress() {
        return payInProgress;
    }

    @Override
    public void compressFile(File file, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressBytes(byte[] data, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(data).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void uploadPhoto(final int photoType, Bitmap bitmap) {
        subscriptions.add(model.uploadPhoto(photoType, bitmap).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 519;
                    message.obj = photoType;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(UploadPhotoRespEntity entity) {
                if (entity != null) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 518;
                        message.obj = photoType;
                        handler.sendMessage(message);
                    }
                } else {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 519;
                        message.obj = photoType;
                        handler.sendMessage(message);
                    }
                }
            }
        }));
    }

    @Override
    public void verifyFace() {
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
            public void onNext(TencentFaceVerifyRespEntity entity) {
                if("3".equals(entity.getFacetype())){//进行腾讯身份核身
                    startFaceVerify(entity);
                }else{
                    view.dismissProgressDialog();
                    view.showToast("识别模式不匹配");
                }
            }
        }));
    }

    @Override
    public void handleMegLiveResult(Intent intent) {
        Bundle extras = intent.getExtras();
        // The liveness screen reports success with the verify_success string id as its result code
        if (extras.getInt("resultCode", 0) == R.string.verify_success) {
            final byte[] image = extras.getByteArray("image");
            String delta = extras.getString("delta");
            view.showProgressDialog(R.string.comparison_similarity);
            subscriptions.add(model.verifyLiveness(image, delta).subscribe(new Subscriber<MegLivesRespEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.dismissProgressDialog();
                    handleError(e);
                    if (handler != null) {
                        handler.sendEmptyMessage(536);
                    }
                }

                @Override
                public void onNext(MegLivesRespEntity entity) {
                    view.dismissProgressDialog();
                    if (entity != null) {
                        MegLivesRespEntity.ResultRef1Bean resultRef1 = entity.getResult_ref1();
                        if (resultRef1 != null) {
                            uploadLivenessPhoto(image);
                            if (faceVerifySubscription != null && !faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.saveAlivenessLog("1", "", String.valueOf(resultRef1.getConfidence()));
                            subscriptions.add(faceVerifySubscription);
                        } else {
                            if (faceVerifySubscription != null && !faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.saveAlivenessLog("0", entity.getError_message(), "0");
                            subscriptions.add(faceVerifySubscription);
                            handleResponseCode("", entity.getError_message(), true);
                        }
                    } else if (handler != null) {
                        handler.sendEmptyMessage(536);
                    }
                }
            }));
        } else {
            // Any other result code only shows the intent's own result text.
            view.showToast(extras.getString("result"));
        }
    }

    @Override
    public void auditFail() {
        view.auditFail();
    }

    @Override
    public void refreshWeb() {
        RxBus.get().post(new BusEventRefreshWebEntity());
    }

    @Override
    public String getPrivilegeType() {
        return model.getPrivilegeType();
    }

    @Override
    public String getPackageTitle() {
        return model.getPackageTitle();
    }

    @Override
    public String getIsShowAccept() {
        return model.getIsShowAccept();
    }

    @Override
    public boolean hasPositiveImage() {
        return model.hasPositiveImage();
    }

    @Override
    public String getUrl() {
        return model.getUrl();
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public String getServiceState() {
        return model.getServiceState();
    }

    @Override
    public String getOrderDate() {
        return model.getOrderDate();
    }

    @Override
    public String getOldPayType() {
        return model.getOldPayType();
    }

    @Override
    public String getPhoneGeo() {
        return model.getPhoneGeo();
    }

    @Override
    public String getStoredDeviceId() {
        return model.getStoredDeviceId();
    }

    @Override
    public String getPassCardNo() {
        return model.getPassCardNo();
    }

    @Override
    public String getPassNumber() {
        return model.getPassNumber();
    }

    @Override
    public String getNumberLevelText(){
        return model.getNumberLevelText();
    }

    @Override
    public void handleStepAction(String payload, CallBackFunction callBackFunction) {
        subscriptions.add(model.getPageAction(payload, new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>() {
        }.getType()).subscribe(new Observer<WebPageActionEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(WebPageActionEntity actionEntity) {
                if (actionEntity != null) {
                    if (TextUtils.equals(actionEntity.getStepCode(), "1000")) {
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, actionEntity.getDepiction(), actionEntity.getUrl(), true));
                    } else if (TextUtils.equals("999", actionEntity.getStepCode())) {
                        view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, actionEntity.getDepiction(), actionEntity.getUrl(), false));
                    } else if (TextUtils.equals(actionEntity.getStepCode(), "2001")) {
                        view.startView(new Intent(view.getActivity(), HomeActivity.class));
                        view.finish();
                    } else if (TextUtils.equals(actionEntity.getStepCode(), "1001")) {
                        WebOpenCardDataEntity dataEntity = (WebOpenCardDataEntity) actionEntity.getData();
                        model.loadFromEntity(dataEntity);
                        goToStep(1);
                    } else if (TextUtils.equals("2002", actionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), BuyPackageActivity.class));
                    } else if (TextUtils.equals("2003", actionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), SignUpUploadDataActivity.class));
                    } else if (TextUtils.equals("2004", actionEntity.getStepCode())) {
                        view.startView(new Intent(view.getActivity(), ShareActivity.class));
                    } else if (TextUtils.equals("2005", actionEntity.getStepCode())) {
                        WebOpenCardDataEntity dataEntity = (WebOpenCardDataEntity) actionEntity.getData();
                        view.startView(ApplyForSellCardActivity.createIntent(view.getActivity(), dataEntity.getCardType(), dataEntity.getScopeId(), true, model.getOrderIdValue()));
                    } else if (TextUtils.equals("2009", actionEntity.getStepCode())) {
                        view.startView(new Intent(view.getAppContext(), BuyPackageActivity.class));
                    } else if (TextUtils.equals("2006", actionEntity.getStepCode())) {
                        // Returns the balance to the web page as Base64 JSON without line wraps,
                        // then opens the page. When the response or its data is missing, an entity
                        // with leftFee "0" is sent instead, so onNext always answers the callback;
                        // a request error sends nothing and opens no page.
                        subscriptions.add(model.queryBalance().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(HttpRespEntity<BalanceRespEntity> entity) {
                                String jsonData;
                                BalanceRespEntity data = entity != null ? entity.getData() : null;
                                if (entity != null && data != null) {
                                    jsonData = new Gson().toJson(data);
                                    jsonData = new String(android.util.Base64.encode(jsonData.getBytes(), android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                                } else {
                                    BalanceRespEntity zeroData = new BalanceRespEntity();
                                    zeroData.setLeftFee("0");
                                    jsonData = new Gson().toJson(zeroData);
                                    jsonData = new String(android.util.Base64.encode(jsonData.getBytes(), android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                                }
                                callBackFunction.onCallBack(jsonData);
                                view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, actionEntity.getDepiction(), actionEntity.getUrl(), false));
                            }
                        }));
                    } else if(TextUtils.equals("2007", actionEntity.getStepCode())){//制卡流程
                        // The payload is decoded and parsed again here, because the model parsed
                        // it with WebOpenCardDataEntity data and this branch needs
                        // WebMadeCardEntity.
                        String webJsonData = new String(android.util.Base64.decode(payload, android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
                        WebPageActionEntity<WebMadeCardEntity> pageActionEntity = new Gson().fromJson(webJsonData, new TypeToken<WebPageActionEntity<WebMadeCardEntity>>() {
                        }.getType());
                        WebMadeCardEntity madeCardEntity = pageActionEntity.getData();
                        // A CREATED order whose audited flag is "1" goes to payment, with makeType
                        // "1" picking the normal card screen and any other value the white card
                        // screen. A CREATED order not yet audited goes to the info upload screen.
                        // PAYED and GOTIMSI orders go to the card-making screen chosen the same
                        // way, and other statuses open nothing.
                        if("CREATED".equals(madeCardEntity.getOrderStatus())){//待付款
                            if("1".equals(madeCardEntity.getAudited())){//审核通过
                                if("1".equals(madeCardEntity.getMakeType())){
                                    view.startView(MadeCardPayActivity.createIntent(view.getActivity(), madeCardEntity));
                                }else{//白卡
                                    view.startView(MadeWhiteCardPayActivity.createIntent(view.getActivity(), madeCardEntity));
                                }
                            }else{//待上传信息
                                MadeCardUploadInfoActivity.start(view.getActivity(), madeCardEntity);
                            }
                        }else if("PAYED".equals(madeCardEntity.getOrderStatus()) || "GOTIMSI".equals(madeCardEntity.getOrderStatus())){//待注册,待激活
                            if("1".equals(madeCardEntity.getMakeType())){
                                view.startView(MadeCardActivity.createIntent(view.getActivity(), madeCardEntity));
                            }else{//白卡
                                view.startView(MadeWhiteCardActivity.createIntent(view.getActivity(), madeCardEntity));
                            }
                        }
                    }
                    if (actionEntity.isDestroyed()) {
                        view.finish();
                    }
                }
            }
        }));
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity busEventData) {
        if (busEventData.getTag().equals(tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 528;
                message.obj = busEventData.getData();
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public String getSimilarityText() {
        return model.getSimilarityText();
    }

    @Override
    public String getLivingCheck() {
        return model.getLivingCheck();
    }

    @Override
    public boolean isLocationChanged() {
        boolean isGpsEnabled = BDLocationUtil.getInstance().isGpsEnabled();
        BDLocation location = BDLocationUtil.getInstance().getLocation();
        if (isGpsEnabled != lastGpsEnabled || location.getLongitude() != lastLongitude) {
            this.lastGpsEnabled = isGpsEnabled;
            this.lastLongitude = location.getLongitude();
            return true;
        }
        return false;
    }

    @Override
    public String getFromTag() {
        return model.getFromTag();
    }

    @Override
    public boolean isReadyToSubmit() {
        return model.hasIdentityInfo() && model.hasPositiveImage() && model.hasHoldImage() && model.hasBackImage() && "1".equals(livingState);
    }

    @Override
    public String getBelongType() {
        return model.getBelongType();
    }

    @Override
    public String getIsShowSign() {
        return model.getIsShowSign();
    }

    @Override
    public String getIdentityNumber() {
        return model.getIdentityNumber();
    }

    @Override
    public String getIdentityName() {
        return model.getIdentityName();
    }

    @Override
    public String getIdentityAddress() {
        return model.getIdentityAddress();
    }

    /**
     * Sends 513, 514 and 515 for the front, back and hand-held images that already exist. It
     * sends nothing without a handler.
     */
    private void notifyImageStatus() {
        if (model.hasPositiveImage()) {
            if (handler != null) {
                handler.sendEmptyMessage(513);
            }
        }
        if (model.hasBackImage()) {
            if (handler != null) {
                handler.sendEmptyMessage(514);
            }
        }
        if (model.hasHoldImage()) {
            if (handler != null) {
                handler.sendEmptyMessage(515);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity data) {
        if (data.getErrCode() == 0) {
            handler.sendEmptyMessage(566);
        } else if (data.getErrCode() == -2) {
            view.showToast(R.string.pay_cancel);
            cancelOrder();
            handler.sendEmptyMessage(565);
            if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                orderSubscription.unsubscribe();
            }
        } else {
            view.showToast(R.string.pay_fail);
            cancelOrder();
            handler.sendEmptyMessage(565);
            if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
                orderSubscription.unsubscribe();
            }
        }
        view.dismissPayResultDialog();
        payInProgress = false;
    }

    /**
     * Posts 512 only when name, address and number are all non-empty, so an incomplete restored
     * identity shows nothing.
     */
    private void notifyIdentityReady() {
        if (!TextUtils.isEmpty(model.getIdentityName()) && !TextUtils.isEmpty(model.getIdentityAddress()) && !TextUtils.isEmpty(model.getIdentityNumber())) {
            if (handler != null) {
                handler.sendEmptyMessage(512);
            }
        }
    }

    /**
     * Builds a local audit response with flag "2" and the given text and posts it as 577, the same
     * message real audit results use. livingState is left unchanged here.
     */
    private void sendAuditFailure(String reason){
        AheadAuditRespEntity respEntity = new AheadAuditRespEntity();
        respEntity.setFlag("2");
        respEntity.setDesc(reason);
        Message message = handler.obtainMessage();
        message.what = 577;
        message.obj = respEntity;
        handler.sendMessage(message);
    }

    /**
     * A flag of "0" produces no message and leaves livingState as it was. Any other flag is stored
     * in livingState, copies a non-empty living check into the model, and is posted as 577. An
     * error subscribes again at once and replaces aheadAuditSubscription, which startIdentityRead
     * cancels when a new read begins.
     */
    private void checkAheadAudit() {
        aheadAuditSubscription = model.queryAheadAudit().subscribe(new Subscriber<AheadAuditRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                checkAheadAudit();
            }

            @Override
            public void onNext(AheadAuditRespEntity obj) {
                if (!"0".equals(obj.getFlag())) {
                    if (!TextUtils.isEmpty(obj.getLivingCheck())) {
                        model.setLivingCheck(obj.getLivingCheck());
                    }
                    livingState = obj.getFlag();
                    Message message = handler.obtainMessage();
                    message.what = 577;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(aheadAuditSubscription);
    }

    /**
     * Builds the SDK input from the server response plus the device's local IP and a location
     * string of the form "lgt=<longitude>;lat=<latitude>", in REFLECTION mode. After SDK login
     * succeeds, the face screen opens and its result is handled in onFinish.
     */
    private void startFaceVerify(TencentFaceVerifyRespEntity respEntity){
        Bundle data = new Bundle();
        String location = "lgt="+BDLocationUtil.getInstance().getLocation().getLongitude()+";"+"lat="+BDLocationUtil.getInstance().getLocation().getLatitude();
        String faceId = respEntity.getFaceId();
        String orderNo = respEntity.getOrderNo();
        String mIp = SystemInfoUtil.getLocalIpAddress();
        String appId = respEntity.getAppid();
        String apiVersion = respEntity.getApiVersion();
        String nonce = respEntity.getNonce();
        String userId = respEntity.getUserId();
        String sign = respEntity.getSign();
        String licence = respEntity.getLicence();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(faceId , orderNo , mIp , location ,
                appId , apiVersion , nonce, userId, sign, FaceVerifyStatus.Mode.REFLECTION, licence));
        // 初始化刷脸SDK，data 传递数据
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {// 登录成功后 ， 弹出刷脸页面 ， 请求刷脸识别结果
                view.dismissProgressDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getActivity(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {//刷脸成功
                                //上传图片
                                model.setSimilarityFromScore(result.getSimilarity());
                                // Line breaks are removed from the returned image text before
                                // Base64 decoding, and the decoded bytes are uploaded as the
                                // liveness photo.
                                byte[] bytes = Base64.decode(result.getUserImageString().replaceAll("(\r\n|\r|\n)",""));
                                uploadLivenessPhoto(bytes);
                                if (faceVerifySubscription != null && !faceVerifySubscription.isUnsubscribed()) {
                                    faceVerifySubscription.unsubscribe();
                                }
                                // The log records the SDK similarity minus 10; for example a
                                // similarity of "87.5" is logged as "77.5". The model keeps the
                                // score separately through setSimilarityFromScore.
                                faceVerifySubscription = model.saveAlivenessLog("1", "", String.valueOf(Float.parseFloat(result.getSimilarity())-10.0F));
                                subscriptions.add(faceVerifySubscription);
                            } else {//刷脸失败
                                // A failed check posts 536, logs the SDK's reason as a failure and
                                // reports that reason with an empty code.
                                if (handler != null) {
                                    handler.sendEmptyMessage(536);
                                }

                                if (faceVerifySubscription != null && !faceVerifySubscription.isUnsubscribed()) {
                                    faceVerifySubscription.unsubscribe();
                                }
                                faceVerifySubscription = model.saveAlivenessLog("0", result.getError().getReason(), "0");
                                subscriptions.add(faceVerifySubscription);

                                handleResponseCode("", result.getError().getReason(), true);
                            }
                        } else {
                            // A null result is handled like a failed check, with a fixed failure
                            // text in place of the SDK's reason.
                            if (handler != null) {
                                handler.sendEmptyMessage(536);
                            }

                            if (faceVerifySubscription != null && !faceVerifySubscription.isUnsubscribed()) {
                                faceVerifySubscription.unsubscribe();
                            }
                            faceVerifySubscription = model.saveAlivenessLog("0", "活体识别失败", "0");
                            subscriptions.add(faceVerifySubscription);

                            handleResponseCode("", "活体识别失败", true);
                        }
                    }
                });

            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // Login failure posts 545 with false, the same message checkLicense uses for its
                // result.
                view.dismissProgressDialog();
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 545;
                    message.obj = false;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Both liveness paths end here. After a successful upload the step follows the model's
     * similarity check: step 4 when it passes and step 3 when it does not. A null response only
     * closes the progress dialog.
     */
    private void uploadLivenessPhoto(byte[] data){
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadLivenessImage(data).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
                view.dismissProgressDialog();
            }

            @Override
            public void onNext(UploadPhotoRespEntity entity) {
                if (entity != null) {
                    view.dismissProgressDialog();
                    if (isSimilarityPassed()) {
                        goToStep(4);
                    } else {
                        goToStep(3);
                    }
                } else {
                    view.dismissProgressDialog();
                }
            }
        }));
    }
}
