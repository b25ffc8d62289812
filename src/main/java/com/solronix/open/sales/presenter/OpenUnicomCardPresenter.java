/*
 * Drives a step-based card-opening flow for a web page and an identity-card reader. It reads the
 * card through the DeviceManager singleton, then uploads photos and liveness results, runs a
 * pre-audit poll, takes payment through QR code, WeChat or Alipay, and writes the SIM, all through
 * observables from the model. Results go to the view either directly or as integer message codes
 * posted to the Handler set by setHandler. The shared state is currentStep, the reading flags,
 * authFlag and several Subscription fields, each holding at most one live request that is
 * cancelled before a replacement starts. attachView creates the model and registers with RxBus and
 * the WeChat API, setHandler must run before the flows that post without a null check, and destroy
 * undoes the registrations.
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
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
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
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadUnicomDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.model.OpenUnicomCardRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.ApplyForSellCardActivity;
import com.solronix.open.sales.view.BuyPackageActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.HomeActivity;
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
 * <p>
 * 开联通卡表现逻辑实现层
 * </p>
 */
public class OpenUnicomCardPresenter extends AbsWebPresenter<OpenUnicomCardContract.View, OpenUnicomCardContract.Model> implements OpenUnicomCardContract.Presenter {

    /**
     * Set by setHandler, and the view reads the message codes posted to it. Some callbacks check
     * it for null, but the audit, pay, order-status and bus-event paths dereference it directly,
     * so it must be set before those flows start.
     */
    public Handler handler;
    /**
     * 记录当前步骤。
     */
    public int currentStep = 0;
    /**
     * 上报身份证读取结果的订阅。
     */
    public Subscription deviceSubscription;
    /**
     * The QR-code pay status poll started by queryPayStatus. payPackageOrder cancels it, so does a
     * new queryPayStatus, and so does checkPaymentResult when the server answers "200".
     */
    public Subscription payStatusSubscription;
    /**
     * The single status query made by checkPayState; each call cancels the previous one before
     * replacing it.
     */
    public Subscription checkStateSubscription;
    /**
     * The pre-audit poll started after a successful identity check. startIdentityRead cancels it
     * so that a result for the previous card cannot reach authFlag after a new read begins.
     */
    public Subscription aheadAuditSubscription;
    /**
     * Holds the order-status poll from queryOrderStatus. The WeChat and Alipay failure paths and
     * wxPayEntry cancel it so that polling stops once a payment attempt is abandoned.
     */
    public Subscription wxPaySubscription;
    /**
     * The liveness log report sent by handleFaceResult; it is replaced on each face result so only
     * one report runs.
     */
    public Subscription compareSubscription;
    /**
     * 记录读取身份证时出现错误的次数
     */
    public int retryCount = 0;
    /**
     * 设备连接后是否自动读取身份证。
     */
    public boolean readIdentityOnConnect;
    /**
     * 是否正在读取身份证。
     */
    public boolean waitingForIdentity;
    /**
     * 预审核结果标识。
     * 0表示等待审核，1表示审核通过，2表示审核不通过。
     */
    public String authFlag;
    /**
     * 联通受理单列表
     */
    public List<UnicomAcceptOrderEntity> acceptOrders;
    /**
     * Created and registered in attachView and unregistered in destroy. payWithWeChat uses it to
     * check that WeChat is installed and to send the pay request.
     */
    public IWXAPI wxApi;
    /**
     * GPS state captured in setHandler and updated by checkLocationChanged, which compares the
     * current state against it.
     */
    public boolean lastLocationState;

    /**
     * Set by the constructor and set to null by destroy of that same presenter. A newer presenter
     * replaces an older one here.
     */
    public static OpenUnicomCardPresenter instance;

    /**
     * Each construction overwrites the static reference, so getInstance returns the most recently
     * created presenter until that one is destroyed.
     */
    public OpenUnicomCardPresenter() {
        instance = this;
    }

    /**
     * Static synchronized methods lock the class object, the same lock destroy takes when clearing
     * instance, so a reader never races the clearing. Returns null before any construction or
     * after the current presenter is destroyed.
     */
    public synchronized static OpenUnicomCardPresenter getInstance() {
        return instance;
    }

    public synchronized static boolean isInstanceAlive() {
        return instance != null;
    }

    /**
     * Builds a rejected pre-audit result (flag "2") carrying the given text and posts it as 577.
     * requestAheadAudit posts a server result with the same code, so the view handles local
     * failures and server rejections on one path. handler must be non-null.
     */
    private void isAppInstalled(String message) {
        AheadAuditRespEntity obj = new AheadAuditRespEntity();
        obj.setFlag("2");
        obj.setDesc(message);
        Message msg = handler.obtainMessage();
        msg.what = 577;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Called only after a successful comparison in handleFaceResult. A non-null response moves to
     * step 4 when isLivenessRequired is true and to step 3 otherwise. A failure shows the upload
     * toast only when handleError did not already report it.
     */
    private void uploadLivenessPhoto(byte[] bitmapBytes) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadAlivenessPhoto(bitmapBytes).subscribe(new Subscriber<UploadPhotoRespEntity>() {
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
                view.dismissProgressDialog();
                if (entity != null) {
                    setStep(isLivenessRequired() ? 4 : 3);
                }

            }
        }));

    }

    /**
     * Flag "0" is skipped so the view keeps waiting. Any other flag is stored in authFlag, which
     * isAllSubmitted needs to be "1", and is posted as 577. Emissions come from
     * model.pollAheadAudit.
     */
    private void requestAheadAudit() {
        aheadAuditSubscription = model.pollAheadAudit().subscribe(new Subscriber<AheadAuditRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error restarts the poll by calling this method again, with no retry limit.
                // The new subscription replaces aheadAuditSubscription, so startIdentityRead still
                // cancels the latest poll.
                requestAheadAudit();
            }

            @Override
            public void onNext(AheadAuditRespEntity obj) {
                if (!"0".equals(obj.getFlag())) {
                    authFlag = obj.getFlag();
                    Message msg = handler.obtainMessage();
                    msg.what = 577;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        });
        subscriptions.add(aheadAuditSubscription);
    }

    /**
     * Stores the returned image list in acceptOrders, which getUnicomAcceptOrders returns, then
     * posts 581. A null response, or an error handleError did not report, posts 580 and leaves
     * acceptOrders unchanged.
     */
    private void requestAcceptOrder() {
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
            public void onNext(GetUnicomAcceptOrderRespEntity obj) {
                if (obj != null) {
                    acceptOrders = obj.getImages();
                    handler.sendEmptyMessage(581);
                } else {
                    handler.sendEmptyMessage(580);
                }
            }
        }));
    }

    /**
     * Posts 512 only when name, address and number are all non-empty. That is the same code a
     * successful card read posts, so restoreState replays the signal for identity data already
     * held by the model.
     */
    private void checkRequiredInfo() {
        if (!TextUtils.isEmpty(model.getIdentityName()) &&
                (!TextUtils.isEmpty(model.getIdentityAddress()) && !TextUtils.isEmpty(model.getIdentityNumber()))) {
            if (handler != null)
                handler.sendEmptyMessage(512);
        }
    }

    /**
     * Posts 513, 514 and 515 for the positive, back and holding uploads already recorded by the
     * model, so a view rebuilt by restoreState shows earlier uploads. Each check is independent:
     * with only the back photo uploaded, only 514 is posted.
     */
    private void checkDeviceStatus() {
        if (model.isPositiveUploaded()) {
            if (handler != null)
                handler.sendEmptyMessage(513);
        }
        if (model.isBackUploaded()) {
            if (handler != null)
                handler.sendEmptyMessage(514);
        }
        if (model.isHoldingUploaded()) {
            if (handler != null)
                handler.sendEmptyMessage(515);
        }
    }

    /**
     * Callback from the card reader. 769 handles a completed card read, 513 and 515 are device
     * state events, and every other code is ignored.
     */
    @Override
    public void onResultObject(int resultCode, Object object) {
        switch (resultCode) {
            // 身份证读取成功
            case 769:
                // A successful read ends the failure streak counted in onResultString.
                retryCount = 0;
                view.dismissDeviceIsDisConnectedDialog();
                model.loadIdCard(object);
                // Only reads started through this presenter are logged. waitingForIdentity is
                // cleared further down, after the log report has started.
                if (waitingForIdentity) {
                    if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                        deviceSubscription.unsubscribe();
                    }
                    // The previous read-log report is cancelled first so that only one runs at a
                    // time.
                    deviceSubscription = model.reportReaderReadLog("1", "");
                    subscriptions.add(deviceSubscription);
                }
                view.dismissProgressDialog();
                // The identity check decides what follows. A non-null response starts the
                // pre-audit poll, while a null response or an error posts a rejected 577 through
                // isAppInstalled, asking the user to read the card again.
                subscriptions.add(model.checkIdentity().subscribe(new Subscriber<HttpRespEntity>() {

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
                            requestAheadAudit();
                        } else {
                            isAppInstalled("预审核失败，请重新读取身份证信息");
                        }
                    }
                }));
                model.uploadAvatar();
                waitingForIdentity = false;
                if (handler != null)
                    handler.sendEmptyMessage(512);
                // Clearing this stops a later connect event (513) from starting another automatic
                // read.
                readIdentityOnConnect = false;
                break;
            case 515:
                view.onDeviceStateChanged();
                // Returning here has the same effect as break, since nothing follows the switch.
                if (handler == null) return;
                handler.sendEmptyMessage(533);
                break;
            case 513:
                view.onDeviceStateChanged();
                // On a connect event, when the user asked to read on connect and no read is in
                // progress, the read starts now. The break skips the 533 post because the outcome
                // arrives later as 769 or through onResultString.
                if (!waitingForIdentity && readIdentityOnConnect) {
                    view.dismissDeviceIsDisConnectedDialog();
                    view.showProgressDialog(R.string.try_to_read_identity);
                    // This is the same cancelRead-then-wait sequence that startIdentityRead uses
                    // when the device is already connected.
                    DeviceManager.getInstance().cancelRead();
                    waitingForIdentity = true;
                    break;
                }
                view.dismissDeviceIsDisConnectedDialog();
                view.dismissProgressDialog();
                if (handler == null) return;
                handler.sendEmptyMessage(533);
                break;
            default:
                break;
        }
    }

    /**
     * Reader failure callback. While a read is in progress, failures are counted: after the first
     * and second nothing is posted, and on the third retryCount goes from 2 to 3, which is greater
     * than 2, so 517 is posted and the count resets to 0. Outside a read, each failure posts 544.
     */
    @Override
    public void onResultString(int errorCode, String message) {
        if (handler != null) {
            if (waitingForIdentity) {
                retryCount++;
                if (retryCount > 2) {
                    retryCount = 0;
                    handler.sendEmptyMessage(517);
                }
            } else {
                handler.sendEmptyMessage(544);
            }
        }
        // This must run before waitingForIdentity is cleared below. A failure log is sent only for
        // reads this presenter started and only for error codes other than -2, -3, -4 and -8.
        if (waitingForIdentity && errorCode != -4 && errorCode != -2 && errorCode != -8 && errorCode != -3) {
            if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                deviceSubscription.unsubscribe();
            }
            deviceSubscription = model.reportReaderReadLog("0", message);
            subscriptions.add(deviceSubscription);
        }
        view.showToast(message);
        waitingForIdentity = false;
        readIdentityOnConnect = false;
        view.dismissProgressDialog();
    }

    /**
     * 处理从外界启动传递进来的参数
     *
     * @param intent 外界意图。
     */
    @Override
    public void handleIntent(Intent intent) {
        // Maps the order status code loaded from the intent to a starting step. 1000 gives 0, 1001
        // gives 1 and 1004 gives 6, while 1006 and 1007 give 7. For 1003, auditOrPay "1" gives 4,
        // "2" gives 6 when the fee is free and 5 otherwise, and any other value gives 6. Example:
        // "1003" with "2" and a fee of "￥12.00" gives step 5.
        model.loadFromIntent(intent);
        int step = 0;
        if (TextUtils.equals(model.getOrderStatusCode(), "1000")) {
            step = 0;
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1001")) {
            step = 1;
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1003")) {
            if ("1".equals(model.getAuditOrPay())) {
                step = 4;
            } else if ("2".equals(model.getAuditOrPay())) {
                // The fee is compared as formatted text, so only the exact string "￥0.00" counts
                // as free. queryOrderStatus, checkFeeAndSubmit and fetchBalance use the same test.
                if ("￥0.00".equals(getFee())) {
                    step = 6;
                } else {
                    step = 5;
                }
            } else {
                setStep(6);
                return;
            }
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1004")) {
            setStep(6);
            return;
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1007") || TextUtils.equals(model.getOrderStatusCode(), "1006")) {
            step = 7;
        } else {
            // An unknown status code leaves currentStep and the view untouched.
            return;
        }
        setStep(step);
    }

    @Override
    public void saveInstanceState(@NonNull Bundle outState) {
        super.saveInstanceState(outState);
        // The model stores currentStep with its own state, and restoreState reads it back through
        // model.getViewState.
        model.saveState(outState, currentStep);
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
        // This records the GPS state that checkLocationChanged later compares against.
        this.lastLocationState = BDLocationUtil.getInstance().isGpsEnabled();
    }

    @Override
    public void attachView(OpenUnicomCardContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        wxApi = WXAPIFactory.createWXAPI(OpenUnicomCardPresenter.this.view.getActivity(), "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Without saved state, any existing model is destroyed and replaced by a fresh repository.
        // With saved state, the existing model restores itself, or a new one is built from the
        // bundle.
        if (!hasSavedState(savedInstanceState)) {
            if (model != null) {
                model.destroy();
            }
            model = new OpenUnicomCardRepository();
            model.attach(view.getAppContext());
        } else {
            if (model != null) {
                model.restoreState(savedInstanceState);
            } else {
                model = new OpenUnicomCardRepository(savedInstanceState);
                model.attach(view.getAppContext());
            }
        }
        // Registration activates the @Subscribe handlers onPageBack and wxPayEntry, and destroy
        // unregisters them.
        RxBus.get().register(this);
    }

    @Override
    public void compressImageFile(File source, BitmapCallback callback) {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888 and has no alpha
        // channel, halving bitmap memory. Tiny delivers the compressed bitmap to the callback.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(source).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressImageBytes(byte[] source, BitmapCallback callback) {
        // Same compression options as compressImageFile, applied to image bytes already in memory.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(source).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void onBridgeInit(CallBackFunction function) {
        boolean isConnected = DeviceManager.getInstance().isConnected();
        // Replies "1" or "0" so the web page knows whether the reader is connected, and prompts
        // the user to connect when it is not.
        function.onCallBack(isConnected ? "1" : "0");
        if (!isConnected) {
            view.showDeviceIsDisConnectedDialog();
        }
    }

    @Override
    public void startIdentityRead(boolean readOnConnect) {
        // authFlag is reset and the running audit poll cancelled before the read, so
        // isAllSubmitted stays false until the new card passes the audit.
        this.readIdentityOnConnect = readOnConnect;
        authFlag = null;
        if (aheadAuditSubscription != null && !aheadAuditSubscription.isUnsubscribed()) {
            aheadAuditSubscription.unsubscribe();
        }
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            // The hasListener check keeps repeated calls from registering deviceListener more than
            // once. When readOnConnect is true, the later connect event (513 in onResultObject)
            // starts the read.
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        } else {
            view.showProgressDialog(R.string.try_to_read_identity);
            DeviceManager.getInstance().cancelRead();
            waitingForIdentity = true;
        }
    }

    @Override
    public String getDeviceSn() {
        // Returns the address of the connected device, or "" when the device is disconnected or
        // has no entity.
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity e = DeviceManager.getInstance().getDeviceEntity();
            if (e != null) {
                return e.getAddress();
            }
        }
        return "";
    }

    @Override
    public String getTotalCosts() {
        return model.getTotalMoneyText();
    }

    @Override
    public void handleFaceResult(Intent data) {
        Bundle result = data.getExtras();
        // The liveness screen returns an int code, compared here against the id of
        // R.string.verify_success. On a match, the "image" bytes and the "delta" string go to
        // verifyMegLives. Any other code shows the "result" text as a toast.
        int resultCode = result.getInt("resultCode", 0);
        if (resultCode == R.string.verify_success) {
            final byte[] bitmapBytes = result.getByteArray("image");
            String path = result.getString("delta");
            view.showProgressDialog(R.string.comparison_similarity);
            subscriptions.add(model.verifyMegLives(bitmapBytes, path).subscribe(new Subscriber<MegLivesRespEntity>() {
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
                public void onNext(MegLivesRespEntity re) {
                    view.dismissProgressDialog();
                    // A non-null result_ref1 counts as a passed comparison and triggers the photo
                    // upload plus a "1" log with the confidence. A null ref sends a "0" log with
                    // confidence "0" and shows the server's error message. A null response or an
                    // error posts 536.
                    if (re != null) {
                        MegLivesRespEntity.ResultRef1Bean resultRef1 = re.getResult_ref1();
                        if (resultRef1 != null) {
                            // The upload and the log report run side by side, and the step
                            // advances only when the upload succeeds.
                            uploadLivenessPhoto(bitmapBytes);
                            if (compareSubscription != null && !compareSubscription.isUnsubscribed()) {
                                compareSubscription.unsubscribe();
                            }
                            compareSubscription = model.reportAlivenessLog("1", "", String.valueOf(resultRef1.getConfidence()));
                            subscriptions.add(compareSubscription);
                        } else {
                            if (compareSubscription != null && !compareSubscription.isUnsubscribed()) {
                                compareSubscription.unsubscribe();
                            }
                            compareSubscription = model.reportAlivenessLog("0", re.getError_message(), "0");
                            subscriptions.add(compareSubscription);
                            handleResponseCode("", re.getError_message(), true);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(536);
                        }
                    }
                }
            }));
        } else {
            view.showToast(result.getString("result"));
        }
    }

    @Override
    public void auditFail() {
        view.auditFail();
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState) {
        // Follows the saved-state branch of attachView, then takes the step from the model and
        // replays the device and identity signals. Returns false when there is no saved state so
        // that the caller can start fresh.
        if (hasSavedState(savedInstanceState)) {
            if (model != null) {
                model.restoreState(savedInstanceState);
            } else {
                model = new OpenUnicomCardRepository(savedInstanceState);
                model.attach(view.getAppContext());
            }
            currentStep = model.getViewState();
            checkDeviceStatus();
            checkRequiredInfo();
            return true;
        }
        return false;
    }

    @Override
    public void saveOrderInfo(String orderNumber, String phoneNumber, String systemVersion) {
        model.setDeviceInfo(orderNumber, phoneNumber, systemVersion);
    }

    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        wxApi.unregisterApp();
        // The reference is cleared only if it still points at this presenter. Destroying an older
        // presenter after a newer one was constructed therefore leaves the newer one reachable.
        synchronized (OpenUnicomCardPresenter.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public boolean checkLocationChanged() {
        // Returns true once per GPS toggle and then takes the new state as the baseline. Example:
        // with a baseline of false, enabling GPS returns true, and the next call returns false
        // until GPS changes again.
        boolean currentState = BDLocationUtil.getInstance().isGpsEnabled();
        if (currentState == lastLocationState) {
            return false;
        } else {
            lastLocationState = currentState;
        }
        return true;
    }

    @Override
    public void subscribeReadingStatus(Action1<Byte> callback) {
        // Forwards each byte emitted by model.checkRealNameState to the callback.
        subscriptions.add(model.checkRealNameState().subscribe(callback));
    }

    @Override
    public void subscribeReadingStatus(Subscriber<ReadingState> subscriber) {
        // Emits a single connection snapshot and completes. Later connects or disconnects are not
        // reported through this subscriber.
        subscriptions.add(Observable.just(DeviceManager.getInstance().isConnected()
                ? ReadingState.STATE_CONNECTED : ReadingState.STATE_DISCONNECTED).subscribe(subscriber));
    }

    private void loadPayQrCode(String url, final String account, final String payChannel) {
        // Once the QR image has loaded, the pay dialog is shown and status polling starts. A null
        // bitmap shows nothing, and no poll starts.
        subscriptions.add(model.loadImage(url).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap != null) {
                    view.showUserPayDialog(bitmap, account, payChannel);
                    queryPayStatus();
                }
            }
        }));
    }

    /**
     * Only one status poll runs at a time, and the previous one is cancelled. Code "3000" shows a
     * dialog. Otherwise status "1" marks the order "1004" and posts 568, and status "2" shows the
     * message. Other statuses are ignored; an error closes the pay dialog and is reported.
     */
    private void queryPayStatus() {
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        payStatusSubscription = model.pollPayStatus((IPresenter) this).subscribe(new Subscriber<HttpRespEntity<UserPayStatusRespEntity>>() {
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
            public void onNext(HttpRespEntity<UserPayStatusRespEntity> obj) {
                // Code "3000" is checked before getData is read, so a "3000" response is handled
                // without touching its data.
                if (TextUtils.equals("3000", obj.getCode())) {
                    view.showDialog(obj.getMsg(), 3);
                } else if ("1".equals(obj.getData().getStatus())) {
                    view.dismissPayDialog();
                    model.setOrderStatusCode("1004");
                    // "1004" is the code handleIntent maps to step 6, so a later launch of this
                    // order skips payment.
                    handler.sendEmptyMessage(568);
                } else if ("2".equals(obj.getData().getStatus())) {
                    view.showToast(obj.getMsg());
                }
            }
        });
        subscriptions.add(payStatusSubscription);
    }

    @Override
    public String getCardBalance() {
        return model.getGiveMoneyText();
    }

    @Override
    public String getDeductible() {
        return model.getDeductMoneyText();
    }

    @Override
    public String getMobile() {
        return model.getIdentityNumber();
    }

    @Override
    public void payPackageOrder(final String payChannel) {
        // The running status poll is cancelled before a new payment request because loadPayQrCode
        // starts a fresh poll for the new QR code.
        view.showProgressDialog(R.string.being_canceled);
        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
            payStatusSubscription.unsubscribe();
        }
        subscriptions.add(model.requestUserPay(payChannel).subscribe(new Subscriber<HttpRespEntity<UserPayRespEntity>>() {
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
            public void onNext(HttpRespEntity<UserPayRespEntity> obj) {
                // "200" loads the QR code, "3002" posts 566, the same code the WeChat and Alipay
                // success paths post, and any other code goes to handleResponseCode.
                if ("200".equals(obj.getCode())) {
                    loadPayQrCode(obj.getData().getImgUrl(), obj.getData().getAccount(), payChannel);
                } else if ("3002".equals(obj.getCode())) {
                    handler.sendEmptyMessage(566);
                } else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public String getPassNumber() {
        return model.getPassNumber();
    }

    @Override
    public String getPassCardNumber() {
        return model.getPassCardNo();
    }

    @Override
    public String getSimilarity() {
        return model.getSimilarityText();
    }

    @Override
    public String getPayChannel() {
        return model.getOrderId();
    }

    @Override
    public void checkPayState(final String payChannel) {
        // Channel "1" checks without a progress dialog, while every other channel shows one until
        // the query ends.
        if (!"1".equals(payChannel)) {
            view.showProgressDialog(R.string.being_check_order_state);
        }
        if (checkStateSubscription != null && !checkStateSubscription.isUnsubscribed()) {
            checkStateSubscription.unsubscribe();
        }
        checkStateSubscription = model.queryPayStatus().subscribe(new Subscriber<HttpRespEntity<UserPayStatusRespEntity>>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
            }

            @Override
            public void onNext(HttpRespEntity<UserPayStatusRespEntity> obj) {
                if (TextUtils.equals("3000", obj.getCode())) {
                    view.showDialog(obj.getMsg(), 3);
                } else if ("1".equals(obj.getData().getStatus())) {
                    view.dismissPayDialog();
                    model.setOrderStatusCode("1004");
                    setStep(4);
                } else if ("2".equals(obj.getData().getStatus()) || "3".equals(obj.getData().getStatus())) {
                    if ("2".equals(payChannel)) {
                        payWithWeChat();
                    } else if ("3".equals(payChannel)) {
                        payWithAlipay();
                    }
                } else if ("0".equals(obj.getData().getStatus())) {
                    view.showPayResultDialog();
                }
            }
        });
        subscriptions.add(checkStateSubscription);
    }

    @Override
    public void submitOpenCardApplication() {
        view.showProgressDialog("正在提交开卡申请…");
        // Writes the SIM through the model, and a "200" response moves to step 8. Errors that
        // handleError did not report are sorted by their IllegalArgumentException message.
        subscriptions.add(model.writeSim(this).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    if (e instanceof IllegalArgumentException) {
                        // "-2" posts 561, "-1" posts 562 and "-3" posts 560. Other messages, apart
                        // from "-4", end here without a post.
                        if (!"-4".equals(e.getMessage())) {
                            if ("-2".equals(e.getMessage())) {
                                if (handler == null) return;
                                handler.sendEmptyMessage(561);
                            } else if ("-1".equals(e.getMessage())) {
                                if (handler == null) return;
                                handler.sendEmptyMessage(562);
                            } else if ("-3".equals(e.getMessage())) {
                                if (handler == null) return;
                                handler.sendEmptyMessage(560);
                            }
                            return;
                        } else {
                            // For "-4", the write state is reported through finishOpenCard and
                            // then 564 is posted below. Errors of any other type post 564 alone.
                            finishOpenCard();
                            if (handler == null) return;
                        }
                    } else {
                        if (handler == null) return;
                    }
                    handler.sendEmptyMessage(564);
                }
            }

            @Override
            public void onNext(HttpRespEntity obj) {
                view.dismissProgressDialog();
                if ("200".equals(obj.getCode())) {
                    setStep(8);
                }
            }
        }));
    }

    @Override
    public void confirmOpenCard() {
        view.showProgressDialog(R.string.being_canceled);
        // Only a true result finishes the flow on the view. A false result just closes the
        // progress dialog.
        subscriptions.add(model.closeOrder().subscribe(new Subscriber<Boolean>() {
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
            public void onNext(Boolean success) {
                if (success) {
                    view.onOpenCardFinished();
                }
            }
        }));
    }

    @Override
    public void handleStepAction(String json, final CallBackFunction callBack) {
        // The JSON is parsed by the model with this TypeToken so that getData yields
        // WebOpenCardDataEntity. Parse errors are dropped in onError, and the page gets no reply.
        subscriptions.add(model.getPageAction(json, new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>() {
        }.getType()).subscribe(new Observer<WebPageActionEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final WebPageActionEntity entity) {
                if (entity != null) {
                    // Dispatches on the step code. "1000" opens a web page with the flag true,
                    // "2001" returns home, "1001" loads card data and restarts at step 1, and
                    // "2002" and "2009" both open the package screen. "2005" opens the application
                    // screen with the order id, and "2006" replies with the balance before opening
                    // a web page.
                    if (TextUtils.equals(entity.getStepCode(), "1000")) {
                        Intent intent = CommonWebActivity.createIntent(view.getAppContext(),
                                tag, entity.getDepiction(), entity.getUrl(), true);
                        view.startView(intent);
                    } else if (TextUtils.equals(entity.getStepCode(), "2001")) {
                        view.startView(new Intent(view.getActivity(), HomeActivity.class));
                        view.finish();
                    } else if (TextUtils.equals(entity.getStepCode(), "1001")) {
                        WebOpenCardDataEntity dataEntity = (WebOpenCardDataEntity) entity.getData();
                        model.loadFromEntity(dataEntity);
                        // setStep(1) clears the identity data and sets authFlag to "0", so the
                        // loaded order data is kept but the card must be read again.
                        setStep(1);
                    } else if (TextUtils.equals("2002", entity.getStepCode())) {
                        Intent intent = new Intent(OpenUnicomCardPresenter.this.view.getActivity(), BuyPackageActivity.class);
                        view.startView(intent);
                    } else if (TextUtils.equals("2003", entity.getStepCode())) {
                        Intent intent = new Intent(OpenUnicomCardPresenter.this.view.getActivity(), SignUpUploadDataActivity.class);
                        view.startView(intent);
                    } else if (TextUtils.equals("2004", entity.getStepCode())) {
                        Intent intent = new Intent(OpenUnicomCardPresenter.this.view.getActivity(), ShareActivity.class);
                        view.startView(intent);
                    } else if (TextUtils.equals("2009", entity.getStepCode())) {
                        Intent intent = new Intent(OpenUnicomCardPresenter.this.view.getAppContext(), BuyPackageActivity.class);
                        view.startView(intent);
                    } else if (TextUtils.equals("2005", entity.getStepCode())) {
                        WebOpenCardDataEntity dataEntity = (WebOpenCardDataEntity) entity.getData();
                        Intent intent = ApplyForSellCardActivity.createIntent(OpenUnicomCardPresenter.this.view.getActivity(), dataEntity.getCardType(), dataEntity.getScopeId(), true, model.getOrderId());
                        view.startView(intent);
                    } else if (TextUtils.equals("2006", entity.getStepCode())) {
                        subscriptions.add(model.getBalance().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error is handled as a null response, so the page still gets a
                                // reply with a left fee of "0" and the web page still opens.
                                onNext(null);
                            }

                            @Override
                            public void onNext(HttpRespEntity<BalanceRespEntity> obj) {
                                String jsonStr;
                                BalanceRespEntity entity1 = obj != null ? obj.getData() : null;
                                if (obj != null && entity1 != null) {
                                    Gson gson = new Gson();
                                    jsonStr = gson.toJson(entity1);
                                    // Base64 with NO_WRAP yields a single line without newlines.
                                    // Base64 output is ASCII, so decoding it as UTF-8 gives the
                                    // same characters.
                                    jsonStr = new String(Base64.encode(jsonStr.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                                } else {
                                    BalanceRespEntity e = new BalanceRespEntity();
                                    e.setLeftFee("0");
                                    Gson gson = new Gson();
                                    jsonStr = gson.toJson(e);
                                    jsonStr = new String(Base64.encode(jsonStr.getBytes(), Base64.NO_WRAP), Charset.forName("UTF-8"));
                                }
                                callBack.onCallBack(jsonStr);
                                Intent intent = CommonWebActivity.createIntent(view.getAppContext(),
                                        tag, entity.getDepiction(), entity.getUrl(), false);
                                view.startView(intent);
                            }
                        }));
                    }
                    // This is checked after every step code, including codes that matched no
                    // branch.
                    if (entity.isDestroyed()) {
                        view.finish();
                    }
                }
            }
        }));
    }

    @Override
    public void finishOpenCard() {
        // A non-null write-state report finishes the flow. submitOpenCardApplication calls this
        // for the "-4" error.
        subscriptions.add(model.reportWriteState().subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(HttpRespEntity obj) {
                if (obj != null) {
                    view.onOpenCardFinished();
                }
            }
        }));
    }

    @Override
    public void skipStep() {
        // do nothing
    }

    @Override
    public void notifyStepWait() {
        if (handler != null) {
            // This is the only place that posts 563.
            handler.sendEmptyMessage(563);
        }
    }

    @Override
    public boolean isFaceVerified() {
        return model.isAlivenessUploaded();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Only page-back events carrying this presenter's tag, the same tag passed to
        // CommonWebActivity.createIntent, are forwarded as 528 with their data.
        if (entity.getTag().equals(tag)) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 528;
                msg.obj = entity.getData();
                handler.sendMessage(msg);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void wxPayEntry(BusEventWXPayEntryEntity entity) {
        // 0 表示支付成功，-2 表示用户取消
        if (entity.getErrCode() == 0) {
            // Success posts 566 and leaves the order poll running. Both the cancel and failure
            // branches cancel the pending order, post 565 and stop the poll. The pay result dialog
            // closes in every case, and handler must be set.
            handler.sendEmptyMessage(566);
        } else if (entity.getErrCode() == -2) {
            view.showToast(R.string.pay_cancel);
            cancelPendingOrder();
            handler.sendEmptyMessage(565);
            if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                wxPaySubscription.unsubscribe();
            }
        } else {
            view.showToast(R.string.pay_fail);
            cancelPendingOrder();
            handler.sendEmptyMessage(565);
            if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                wxPaySubscription.unsubscribe();
            }
        }
        view.dismissPayResultDialog();
    }

    @Override
    public void uploadUnicomData() {
        // An order already at "1003" skips the upload and only fetches the balance.
        if (TextUtils.equals(model.getOrderStatusCode(), "1003")) {
            fetchBalance();
            return;
        }
        subscriptions.add(model.uploadUnicomData().subscribe(new Subscriber<UploadUnicomDataRespEntity>() {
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
            public void onNext(UploadUnicomDataRespEntity obj) {
                if (obj != null) {
                    // The flags are checked in the order back, hand, front, liveness, and the
                    // first missing one stops the check. A missing photo returns to step 1, which
                    // also clears the identity data, while a missing liveness photo returns to
                    // step 2. When all flags are "1", the order-status poll starts on channel "1".
                    if (!TextUtils.equals("1", obj.getBackImageFlag())) {
                        view.showToast("身份证背面照片未上传");
                        setStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", obj.getHandImageFlag())) {
                        view.showToast("手持照片未上传");
                        setStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", obj.getImageFlag())) {
                        view.showToast("身份证正面照片未上传");
                        setStep(1);
                        return;
                    }
                    if (!TextUtils.equals("1", obj.getLivingIdentificationImageFlag())) {
                        view.showToast("活体识别照片未上传");
                        setStep(2);
                        skipStep();
                        return;
                    }
                    queryOrderStatus("1");
                } else {
                    handler.sendEmptyMessage(579);
                }
            }
        }));
    }

    @Override
    public void uploadPhoto(final int type, Bitmap bitmap) {
        subscriptions.add(model.uploadPhoto(type, bitmap).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 519;
                    msg.obj = type;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNext(UploadPhotoRespEntity obj) {
                if (handler == null) return;
                Message msg = handler.obtainMessage();
                // The photo type goes back with the result (518 for success, 519 for failure) so
                // the view knows which photo to update. An error posts 519 as well.
                msg.what = obj == null ? 519 : 518;
                msg.obj = type;
                handler.sendMessage(msg);
            }
        }));
    }

    @Override
    public void refreshWebPage() {
        // Posts a refresh event to RxBus.
        RxBus.get().post(new BusEventRefreshWebEntity());
    }

    @Override
    public String getNoPreStoredCosts() {
        return model.getPrestoreMoneyText();
    }

    @Override
    public String getName() {
        return model.getIdentityName();
    }

    @Override
    public String getIdNumber() {
        return model.getIdentityNumber();
    }

    @Override
    public String getPhoneNumber() {
        return model.getPhoneNumber();
    }

    @Override
    public String getUserNoticeFlag() {
        return model.getLivingCheck();
    }

    @Override
    public String getUserPayFlag() {
        return model.getPrivilegeType();
    }

    @Override
    public String getFee() {
        return model.getActualMoneyText();
    }

    @Override
    public String getBusinessTime() {
        return model.getOrderDate();
    }

    @Override
    public String getOrderState() {
        return model.getOrderStatusCode();
    }

    @Override
    public String getSystemInfo() {
        return SystemInfoUtil.getNetworkType();
    }

    @Override
    public void payWithAlipay() {
        // "3001" posts 568, "3002" posts 566, and "200" with data launches Alipay with the
        // returned sign string. A "200" without data only closes the dialog. The progress dialog
        // closes as soon as the server responds, before Alipay finishes.
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.requestAliPay().subscribe(new Subscriber<HttpRespEntity<AliPayRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
                if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                    wxPaySubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<AliPayRespEntity> obj) {
                if ("3001".equals(obj.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if ("3002".equals(obj.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if ("200".equals(obj.getCode())) {
                    AliPayRespEntity data = obj.getData();
                    if (data != null) {
                        final String payInfo = data.getSign();
                        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<AlipayResultEntity>() {
                            @Override
                            public void call(Subscriber<? super AlipayResultEntity> subscriber) {
                                // PayTask.pay blocks until the Alipay flow returns, so it runs on
                                // Schedulers.io, and the result is observed on the main thread.
                                PayTask alipay = new PayTask(view.getActivity());
                                String result = alipay.pay(payInfo, true);
                                // No emission happens after unsubscription, so a torn-down
                                // presenter receives no result.
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(new AlipayResultEntity(result));
                                    subscriber.onCompleted();
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlipayResultEntity>() {
                            @Override
                            public void call(AlipayResultEntity alipayResult) {
                                String resultStatus = alipayResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    handler.sendEmptyMessage(566);
                                } else {
                                    // 判断resultStatus 为非“9000”则代表可能支付失败
                                    // “8000”代表支付结果还在等待确认
                                    if (TextUtils.equals(resultStatus, "8000")) {
                                        // "8000" only shows a checking toast and skips
                                        // cancelPendingOrder. "6001" shows a cancel toast and
                                        // other results a failure toast, and both of these cancel
                                        // the order. Every status except "9000" posts 565 and
                                        // stops the order poll.
                                        view.showToast(R.string.checking_pay_state);
                                    } else {
                                        // 其他值判断为支付失败，“6001”为用户主动取消支付
                                        if (TextUtils.equals(resultStatus, "6001")) {
                                            view.showToast(R.string.pay_cancel);
                                        } else {
                                            view.showToast(R.string.pay_failed);
                                        }
                                        cancelPendingOrder();
                                    }
                                    handler.sendEmptyMessage(565);
                                    if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                                        wxPaySubscription.unsubscribe();
                                    }
                                }
                            }
                        }));
                    }
                } else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                }
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void payWithWeChat() {
        // Without WeChat installed, no request is made and the order poll stops. The result of a
        // sent request arrives later as a BusEventWXPayEntryEntity, handled by wxPayEntry.
        if (!wxApi.isWXAppInstalled()) {
            view.showToast(R.string.have_no_wechat_app);
            if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                wxPaySubscription.unsubscribe();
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
                if (!handleError(e)) {
                    view.showToast(R.string.pay_fail);
                }
                if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                    wxPaySubscription.unsubscribe();
                }
            }

            @Override
            public void onNext(HttpRespEntity<WeChatPayRespEntity> obj) {
                // The response codes are handled as in payWithAlipay. A "200" response without
                // data stops the order poll instead of launching WeChat.
                if ("3001".equals(obj.getCode())) {
                    handler.sendEmptyMessage(568);
                } else if ("3002".equals(obj.getCode())) {
                    handler.sendEmptyMessage(566);
                } else if ("200".equals(obj.getCode())) {
                    WeChatPayRespEntity data = obj.getData();
                    if (data != null) {
                        //调起微信支付
                        PayReq req = new PayReq();
                        req.appId = data.getAppid();//微信appid
                        req.partnerId = data.getPartnerid();//商户号
                        req.prepayId = data.getPrepayid();//预支付交易会话ID
                        req.nonceStr = data.getNoncestr();//随机字符串
                        req.timeStamp = data.getTimestamp();//时间戳
                        req.packageValue = "Sign=WXPay";//扩展字段,这里固定填写Sign=WXPay
                        req.sign = data.getSign();//签名
                        wxApi.sendReq(req);
                    } else {
                        if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
                            wxPaySubscription.unsubscribe();
                        }
                    }
                } else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                }
                view.dismissProgressDialog();
            }
        }));
    }

    @Override
    public void checkFeeAndSubmit() {
        // A free order ("￥0.00") is submitted first, and only "200" or "3001" moves on to the
        // accept order. Other codes are reported and post 580. A paid order goes straight to
        // requestAcceptOrder.
        if ("￥0.00".equals(getFee())) {
            subscriptions.add(model.submitOrder().subscribe(new Subscriber<HttpRespEntity>() {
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
                public void onNext(HttpRespEntity obj) {
                    if ("200".equals(obj.getCode()) || "3001".equals(obj.getCode())) {
                        requestAcceptOrder();
                    } else {
                        handleResponseCode(obj.getCode(), obj.getMsg(), true);
                        handler.sendEmptyMessage(580);
                    }
                }
            }));
        } else {
            requestAcceptOrder();
        }
    }

    @Override
    public void submitFeePayment() {
        // "200" or "3001" posts 568 and shows the success toast, "3002" posts 566, and any other
        // code goes to handleResponseCode.
        view.showProgressDialog(R.string.apply_request);
        subscriptions.add(model.submitOrder().subscribe(new Subscriber<HttpRespEntity>() {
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
            public void onNext(HttpRespEntity obj) {
                if ("200".equals(obj.getCode()) || "3001".equals(obj.getCode())) {
                    handler.sendEmptyMessage(568);
                    view.showToast(R.string.pay_success);
                } else if ("3002".equals(obj.getCode())) {
                    handler.sendEmptyMessage(566);
                } else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                }
            }
        }));
    }

    @Override
    public void queryOrderStatus(final String payChannel) {
        if (wxPaySubscription != null && !wxPaySubscription.isUnsubscribed()) {
            wxPaySubscription.unsubscribe();
        }
        if ("1".equals(payChannel)) {
            // Channel "1", used by uploadUnicomData, posts 548 before polling starts.
            handler.sendEmptyMessage(548);
        }
        wxPaySubscription = model.pollOrderStatus(this, payChannel).subscribe(new Subscriber<HttpRespEntity<OrderSearchRespEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error restarts the poll with the same channel, with no retry limit. The new
                // subscription replaces the old one in wxPaySubscription.
                queryOrderStatus(payChannel);
            }

            @Override
            public void onNext(HttpRespEntity<OrderSearchRespEntity> obj) {
                OrderSearchRespEntity data = obj.getData();
                String status = data.getOrderStatus();
                // Status "4" or "5" posts 534 with the reason. Status "1" or "8" moves to step 6
                // for a free order and step 5 otherwise. "6" posts 567, "9" posts 568, and any
                // other status posts 530 with the full data. Example: status "8" with a fee of
                // "￥25.00" gives step 5.
                if ("4".equals(status)
                        || "5".equals(status)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 534;
                    msg.obj = data.getReason();
                    handler.sendMessage(msg);
                } else if ("1".equals(status) || "8".equals(status)) {
                    if ("￥0.00".equals(getFee())) {
                        setStep(6);
                    } else {
                        setStep(5);
                    }
                } else {
                    if ("6".equals(status)) {
                        handler.sendEmptyMessage(567);
                    } else {
                        if ("9".equals(status)) {
                            handler.sendEmptyMessage(568);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = data;
                            msg.what = 530;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        subscriptions.add(wxPaySubscription);
    }

    @Override
    public void cancelPendingOrder() {
        view.showProgressDialog(R.string.being_canceled);
        // Sends the order id through model.verifyPassword. The response is ignored, and only the
        // progress dialog is handled.
        subscriptions.add(model.verifyPassword(model.getOrderId()).subscribe(new Subscriber<HttpRespEntity>() {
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
    public void fetchImsi() {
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
                    Message msg = handler.obtainMessage();
                    msg.obj = view.getAppContext().getString(R.string.get_imsi_fail);
                    msg.what = 547;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNext(HttpRespEntity<GetImsiRespEntity> obj) {
                // "200" posts 578. "4007" and any other code post 547 with the server message, and
                // codes other than "4007" also go to handleResponseCode. An error posts 547 with
                // the local get_imsi_fail text.
                if ("200".equals(obj.getCode())) {
                    handler.sendEmptyMessage(578);
                } else if ("4007".equals(obj.getCode())) {
                    if (handler == null) return;
                    Message msg = handler.obtainMessage();
                    msg.obj = obj.getMsg();
                    msg.what = 547;
                    handler.sendMessage(msg);
                } else {
                    handleResponseCode(obj.getCode(), obj.getMsg(), true);
                    if (handler == null) return;
                    Message msg = handler.obtainMessage();
                    msg.obj = obj.getMsg();
                    msg.what = 547;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    @Override
    public void readIccid() {
        view.showProgressDialog(R.string.reading_iccid_please_wait);
        subscriptions.add(model.readIccid().subscribe(new Subscriber<Byte>() {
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
                // The reader status byte picks the post: -2 or 0 gives 551 and -1 gives 552. Any
                // other value gives 553 and then requests the IMSI. Example: status 1 posts 553
                // and calls fetchImsi. An error also posts 551.
                if (status == -2 || status == 0) {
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
                    fetchImsi();
                }
            }
        }));
    }

    @Override
    public boolean hasHoldingPhoto() {
        return model.isHoldingUploaded();
    }

    @Override
    public boolean hasPositivePhoto() {
        return model.isPositiveUploaded();
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public boolean hasBackPhoto() {
        return model.isBackUploaded();
    }

    @Override
    public boolean isAllSubmitted() {
        // authFlag becomes "1" only when the audit poll returns flag "1". setStep(1) resets it to
        // "0" and startIdentityRead to null, so both make this false until the next audit passes.
        return model.isIdentityComplete()
                && model.isPositiveUploaded()
                && model.isHoldingUploaded()
                && model.isBackUploaded()
                && "1".equals(authFlag);
    }

    @Override
    public void initLivenessService() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.checkLivenessLicense().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                handleError(e);
            }

            @Override
            public void onNext(Boolean success) {
                view.dismissProgressDialog();
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 545;
                    // The license check result goes to the view as a Boolean in message 545.
                    msg.obj = success;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    @Override
    public void setStep(int step) {
        // Step 1 restarts identity capture: the model's identity data is cleared and authFlag
        // becomes "0".
        if (step == 1) {
            model.clearIdentity();
            authFlag = "0";
        }
        currentStep = step;
        view.onStep(step, true);
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public void submitAcceptOrder() {
        view.showProgressDialog(R.string.accept_submitting);
        subscriptions.add(model.completeOrder().subscribe(new Subscriber<HttpRespEntity>() {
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
                // Any response, whatever its code, moves to step 7.
                setStep(7);
            }
        }));
    }

    @Override
    public void fetchBalance() {
        // A free order has no balance to fetch, so no request is made.
        if ("￥0.00".equals(getFee())) {
            return;
        }
        view.showProgressDialog(R.string.get_balance);
        subscriptions.add(model.getBalance().subscribe(new Subscriber<HttpRespEntity<BalanceRespEntity>>() {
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
            public void onNext(HttpRespEntity<BalanceRespEntity> obj) {
                view.dismissProgressDialog();
                if (obj != null) {
                    // The left fee is posted as 569 only when handleResponseCode returns false for
                    // the code.
                    if (!handleResponseCode(obj.getCode(), obj.getMsg(), true)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 569;
                        msg.obj = obj.getData().getLeftFee();
                        handler.sendMessage(msg);
                    }
                }
            }
        }));
    }

    @Override
    public List<UnicomAcceptOrderEntity> getUnicomAcceptOrders() {
        return acceptOrders;
    }

    @Override
    public String getNumberLevel() {
        return model.getNumberLevelText();
    }

    @Override
    public String getNumberLocation() {
        return model.getPhoneGeo();
    }

    @Override
    public String getAddress() {
        return model.getIdentityAddress();
    }

    @Override
    public String getJobNumber() {
        return model.getRegName();
    }

    @Override
    public String getPayType() {
        return model.getOldPayType();
    }

    @Override
    public String getWebUrl() {
        return model.getUrl();
    }

    @Override
    public String getPackageTitle() {
        return model.getPackageTitle();
    }

    @Override
    public boolean isLivenessRequired() {
        // Returns the model's similarity-passed flag, which uploadLivenessPhoto uses to choose
        // between steps 4 and 3.
        return model.isSimilarityPassed();
    }

    @Override
    public String getSmsp() {
        return model.getSmsp();
    }

    @Override
    public String getNoTakeUpCosts() {
        return model.getCardMoneyText();
    }

    @Override
    public String getIccid() {
        return model.getIccid();
    }

    @Override
    public String getImsi() {
        return model.getImsi();
    }

    @Override
    public void checkPaymentResult(final String code) {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.submitOrderReason(code).subscribe(new Subscriber<HttpRespEntity>() {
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
            public void onNext(HttpRespEntity obj) {
                if (obj != null) {
                    // "3000" shows a dialog. "200" stops the QR status poll and closes the pay
                    // dialog, and other codes go to handleResponseCode. A null response shows the
                    // request failure toast.
                    if (TextUtils.equals(obj.getCode(), "3000")) {
                        view.showDialog(obj.getMsg(), 3);
                    } else if (TextUtils.equals(obj.getCode(), "200")) {
                        if (payStatusSubscription != null && !payStatusSubscription.isUnsubscribed()) {
                            payStatusSubscription.unsubscribe();
                        }
                        view.dismissPayDialog();
                    } else {
                        handleResponseCode(obj.getCode(), obj.getMsg(), true);
                    }
                } else {
                    view.showToast(R.string.request_fail);
                }
            }
        }));
    }

}
