/*
 * Runs a multi-step card-opening flow behind a web screen. It reads an identity card through the
 * shared DeviceManager, sends the card data for a pre-audit and queries the result, uploads ID,
 * holding and liveness photos, runs face verification, and moves the view through numbered steps.
 * Device callbacks come in through onResultObject and onResultString and go into the two
 * onStateChange overloads, which update the waitingForDevice and connectRequested flags and post
 * numbered messages to the Handler the view supplies. Network work is delegated to the model's
 * Observables, and every subscription created here is added to the inherited subscriptions
 * collection. attachView must run before any model-backed call, and setHandler must run before
 * results that post to the handler come back.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.model.OpenYMCardRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.ApplyForSellCardActivity;
import com.solronix.open.sales.view.CardActivationActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.DeviceManagerChangedListener;
import com.solronix.open.sales.view.HomeActivity;
import com.solronix.open.sales.view.OpenCardActivity;
import com.solronix.open.sales.view.OpenUnicomCardActivity;
import com.solronix.open.sales.view.ShareActivity;
import com.solronix.open.sales.view.SignUpUploadDataActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Keeps the flow state in public fields that other classes can read, and exposes the live
 * presenter through a static slot, so at most one card-opening flow is reachable at a time.
 */
public class OpenYMCardPresenter extends AbsWebPresenter<OpenYMCardContract.View, OpenYMCardContract.Model>
        implements OpenYMCardContract.Presenter {

    /**
     * 当前步骤
     */
    public int currentStep = 0;
    /**
     * Handler supplied by the view through setHandler; every outcome is reported back as a message
     * code such as 512, 533, 569 or 536. It is null until set, and most senders skip posting while
     * it is null.
     */
    public Handler handler;
    /**
     * True from a read request on a connected device until the next device result; it decides
     * whether a successful read writes a reader log and whether errors count toward the failure
     * threshold.
     */
    public boolean waitingForDevice;
    /**
     * Copied from readIdentity's auto argument; when event 513 arrives while no read is pending, a
     * true value starts the read automatically.
     */
    public boolean connectRequested;
    /**
     * Set just before handing off to another activity; once true, onStateChange(int, Object) drops
     * every device event, so a closing screen is not driven by late callbacks.
     */
    public boolean leaving;
    /**
     * Single-slot subscription: before each replacement the previous one is unsubscribed if still
     * active, so a new reader log stops an earlier one still in flight.
     */
    public Subscription deviceSubscription;
    /**
     * Kept apart from the shared collection so that readIdentity can stop a pending pre-audit
     * query before a new card is read.
     */
    public Subscription auditSubscription;
    /**
     * Holds the latest aliveness log call; replaced the same way as deviceSubscription.
     */
    public Subscription verifySubscription;
    /**
     * Last non-"0" flag from the pre-audit query. It is reset to null on each read and to "0" on
     * step 1, and isReadyToSubmit requires it to equal "1".
     */
    public String statusFlag;
    /**
     * Filled by requestUnicomAcceptOrder on a non-null response; null until then.
     */
    public List<UnicomAcceptOrderEntity> acceptOrders;
    /**
     * Most recently constructed presenter, cleared in destroy; static so other classes can reach
     * the flow through getInstance.
     */
    public static OpenYMCardPresenter instance;

    /**
     * Registers this object as the static instance, replacing any earlier one, and starts in the
     * non-leaving state.
     */
    public OpenYMCardPresenter() {
        instance = this;
        leaving = false;
    }

    /**
     * Returns the current presenter, or null before construction or after destroy.
     */
    public static synchronized OpenYMCardPresenter getInstance() {
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    /**
     * Counts consecutive read errors while waitingForDevice is true; it is reset on a successful
     * read and after reaching the threshold in onStateChange(int, String).
     */
    public int failureCount = 0;

    /** The device listener's calls, handed to this flow's handlers. */
    @Override
    public void onResultObject(int event, Object object) {
        onStateChange(event, object);
    }

    /**
     * String results are always treated as errors and go to the error overload of onStateChange.
     */
    @Override
    public void onResultString(int event, String errorCode) {
        onStateChange(event, errorCode);
    }

    @Override
    public void onStateChange(int event, Object object) {
        // After a hand-off to another screen, device events must not touch this view.
        if (leaving) {
            return;
        }
        switch (event) {
            // Event 513: when an automatic read was requested and none is pending, it starts the
            // read here, the same way readIdentity does, and returns before posting 533. Otherwise
            // it only clears the dialogs and posts 533.
            case 513:
                view.onDeviceStateChanged();
                if (!waitingForDevice && connectRequested) {
                    view.dismissDeviceIsDisConnectedDialog();
                    view.showProgressDialog(R.string.try_to_read_identity);
                    DeviceManager.getInstance().cancelRead();
                    // Set after cancelRead so the next device result is treated as the answer to
                    // this read.
                    waitingForDevice = true;
                    return;
                }
                view.dismissDeviceIsDisConnectedDialog();
                view.dismissProgressDialog();
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(533);
                break;
            // Event 515 refreshes the device state and posts 533 without touching the read flags.
            case 515:
                view.onDeviceStateChanged();
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(533);
                break;
            // Event 769 carries the card data. It resets the error count, fills the model, logs
            // the read, submits for pre-audit, uploads the avatar, posts 512 and clears both read
            // flags.
            case 769:
                failureCount = 0;
                model.fillFromCardData(object);
                if (waitingForDevice) {
                    if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                        deviceSubscription.unsubscribe();
                    }
                    // A success log, status "1" with an empty error text, is written only when
                    // this read was started by the app.
                    deviceSubscription = model.saveReaderLog("1", "");
                    subscriptions.add(deviceSubscription);
                }
                //查询预审核结果
                view.dismissProgressDialog();
                // A non-null response starts the pre-audit query. An error or a null body reports
                // a failed audit through isAppInstalled, so the view gets message 569 either way.
                subscriptions.add(model.submitOpenCard()
                        .subscribe(new Subscriber<HttpRespEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                                isAppInstalled("预审核失败，请重新读取身份证信息");
                            }

                            @Override
                            public void onNext(HttpRespEntity response) {
                                if (response != null) {
                                    //查询预审核状态数据
                                    checkAheadAudit();
                                } else {
                                    isAppInstalled("预审核失败，请重新读取身份证信息");
                                }
                            }
                        }));
                // Runs right after the submit call without waiting for its response.
                model.uploadAvatar();
                // Both flags are cleared after the read is handled, so a later 513 event does not
                // start another read by itself.
                waitingForDevice = false;
                if (handler != null) {
                    handler.sendEmptyMessage(512);
                }
                connectRequested = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChange(int event, String errorCode) {
        // While a read is pending, only every third consecutive error posts 517. For example,
        // errors one and two just raise failureCount to 2, and error three makes it 3, posts 517
        // and resets it to 0. Errors outside a pending read post 544 each time.
        if (handler != null) {
            if (waitingForDevice) {
                failureCount++;
                if (failureCount > 2) {
                    failureCount = 0;
                    handler.sendEmptyMessage(517);
                }
            } else {
                handler.sendEmptyMessage(544);
            }
        }
        // A failure log with the error text is written for a pending read unless the event is -4,
        // -2, -8 or -3.
        if (waitingForDevice && event != -4 && event != -2 && event != -8 && event != -3) {
            if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                deviceSubscription.unsubscribe();
            }

            deviceSubscription = model.saveReaderLog("0", errorCode);
            subscriptions.add(deviceSubscription);
        }
        // The error text is always shown and the read flags are cleared, so another read needs a
        // new readIdentity call.
        view.showToast(errorCode);
        waitingForDevice = false;
        connectRequested = false;
        view.dismissProgressDialog();
    }

    /**
     * Creates and attaches the repository that every getter and request below depends on, and
     * registers on RxBus so that onPageBack receives events.
     */
    @Override
    public void attachView(OpenYMCardContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new OpenYMCardRepository();
        model.attach(view.getAppContext());
        RxBus.get().register(this);
    }

    /**
     * Unregisters from RxBus so no further page-back events arrive, and empties the static slot so
     * hasInstance reports false.
     */
    @Override
    public void destroy() {
        super.destroy();
        RxBus.get().unregister(this);
        instance = null;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Like most getters below, this forwards straight to the model and returns whatever
     * initFromIntent, fillFromCardData or fillFromEntity last stored there.
     */
    @Override
    public boolean isPhotoUploaded() {
        return model.hasPositiveImage();
    }

    @Override
    public String getPackageId() {
        return model.getPrivilegeType();
    }

    @Override
    public String getNumberArea() {
        return model.getCityName();
    }

    @Override
    public String getPackageTitle() {
        return model.getPackageTitle();
    }

    @Override
    public String getCustomerName() {
        return model.getIdCardName();
    }

    @Override
    public boolean isFaceVerifyRequired() {
        return model.hasLivingImage();
    }

    @Override
    public String getProvinceCode() {
        return model.getLevelName();
    }

    @Override
    public boolean isIdentityRead() {
        return model.isIdCardComplete();
    }

    @Override
    public String getPhoneNumber() {
        return model.getPhoneNumber();
    }

    @Override
    public String getIdentityNumber() {
        return model.getIdCardNo();
    }

    @Override
    public boolean isSignatureUploaded() {
        return model.hasBackImage();
    }

    @Override
    public String getSimilarity() {
        return model.getSimilarityText();
    }

    @Override
    public String getScopeId() {
        return model.getBelongType();
    }

    @Override
    public String getCityCode() {
        return model.getCityName();
    }

    @Override
    public String getOrderNo() {
        return model.getSysOrderId();
    }

    @Override
    public String getSignatureFlag() {
        return model.getIsShowSign();
    }

    @Override
    public String getWorkNumber() {
        return model.getDbName();
    }

    @Override
    public String getPageUrl() {
        return model.getFromUrl();
    }

    @Override
    public String getOrderTime() {
        return model.getCreateTime();
    }

    @Override
    public boolean hasHoldingPhoto() {
        return model.hasHoldImage();
    }

    /**
     * Reports the connection state synchronously, calling exactly one of the two listener methods.
     */
    @Override
    public void checkDeviceState(DeviceManagerChangedListener listener) {
        if (DeviceManager.getInstance().isConnected()) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    @Override
    public String getDeviceInfo() {
        return SystemInfoUtil.getNetworkType();
    }

    /**
     * Gives the connected reader's address, or an empty string when no reader is connected or it
     * has no entity.
     */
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
    public boolean isSignatureRequired() {
        return model.isAboveThreshold();
    }

    @Override
    public String getStepCode() {
        return model.getOrderStatusCode();
    }

    @Override
    public String getIccid() {
        return model.getFromTag();
    }

    @Override
    public String getSellerCode() {
        return model.getSysOrderId();
    }

    @Override
    public String getFaceCompareType() {
        return model.getLivingCheck();
    }

    @Override
    public String getCardType() {
        return model.getCardType();
    }

    @Override
    public String getCustomerAddress() {
        return model.getIdCardAddress();
    }

    @Override
    public String getBizType() {
        return model.getAuditOrPay();
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    /**
     * Answers the web page's bridge handshake with "1" for connected or "0" for not connected, and
     * on "0" also asks the user to connect the reader.
     */
    @Override
    public void onBridgeInit(CallBackFunction callBackFunction) {
        boolean isConnected = DeviceManager.getInstance().isConnected();
        callBackFunction.onCallBack(isConnected ? "1" : "0");
        if (!isConnected) {
            view.showDeviceIsDisConnectedDialog();
        }
    }

    /**
     * Has an empty body; submitData still calls it after moving back to step 2.
     */
    @Override
    public void restartLiveness() {
    }

    /**
     * Posts a refresh event on RxBus for any web page that subscribes to it.
     */
    @Override
    public void refreshWebPage() {
        RxBus.get().post(new BusEventRefreshWebEntity());
    }

    /**
     * True only when the model flag equals "1"; a null flag gives false because the literal is the
     * receiver.
     */
    @Override
    public Boolean isUploadRequired() {
        return "1".equals(model.getIsShowAccept());
    }

    /**
     * A response code of "200" moves the view to step 5. Any other code leaves the step unchanged,
     * and the progress dialog is closed by onCompleted or onError.
     */
    @Override
    public void submitActivation() {
        view.showProgressDialog("正在提交激活申请…");
        subscriptions.add(model.submitSign()
                .subscribe(new Subscriber<HttpRespEntity>() {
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
                    public void onNext(HttpRespEntity respEntity) {
                        if ("200".equals(respEntity.getCode())) {
                            setCurrentStep(5);
                        }
                    }
                }));
    }

    /**
     * Fetches the page action for the given step. The TypeToken makes the data field deserialise
     * as WebOpenCardDataEntity, which the casts below rely on. The step code and then the business
     * type choose the next screen.
     */
    @Override
    public void handleStepAction(String actionStep, CallBackFunction callBackFunction) {
        subscriptions.add(model.getPageAction(actionStep, new TypeToken<WebPageActionEntity<WebOpenCardDataEntity>>(){}.getType())
                .subscribe(new Observer<WebPageActionEntity>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(WebPageActionEntity actionEntity) {
                        if (actionEntity != null) {
                            // Codes "1000" and "999" both open CommonWebActivity with the returned
                            // title and URL, and differ only in the boolean passed on.
                            if (TextUtils.equals(actionEntity.getStepCode(), "1000")) {
                                view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, actionEntity.getDepiction(), actionEntity.getUrl(), true));
                            } else if ("999".equals(actionEntity.getStepCode())) {
                                view.startView(CommonWebActivity.createIntent(view.getAppContext(), tag, actionEntity.getDepiction(), actionEntity.getUrl(), false));
                            } else if (TextUtils.equals(actionEntity.getStepCode(), "2001")) {
                                // Code "2001" returns to the home screen and closes this one.
                                view.startView(new Intent(view.getActivity(), HomeActivity.class));
                                view.finish();
                            } else if (TextUtils.equals(actionEntity.getStepCode(), "2003")) {
                                view.startView(new Intent(view.getActivity(), SignUpUploadDataActivity.class));
                            } else if (TextUtils.equals(actionEntity.getStepCode(), "2004")) {
                               view.startView(new Intent(view.getActivity(), ShareActivity.class));
                            } else if (TextUtils.equals(actionEntity.getStepCode(), "2005")){
                                // Code "2005" opens the sell-card application with the card type
                                // and scope from the data and this order's id.
                                WebOpenCardDataEntity data = (WebOpenCardDataEntity) actionEntity.getData();
                                view.startView(ApplyForSellCardActivity.createIntent(view.getActivity(),
                                        data.getCardType(), data.getScopeId(),true,model.getSysOrderId()));
                            } else {
                                // Other step codes depend on bizType. "4" or "5" hand off to
                                // activation. "7" stays here and, only for step code "1001", loads
                                // the data into the model and goes to step 1. Any other value
                                // hands off to the open-card screen for card type "2", or to the
                                // general one otherwise.
                                WebOpenCardDataEntity data = (WebOpenCardDataEntity) actionEntity.getData();
                                if ("4".equals(data.getBizType()) || "5".equals(data.getBizType())) {
                                    // Set before starting the next screen so that device events
                                    // arriving while this one closes are dropped.
                                    leaving = true;
                                    view.startView(CardActivationActivity.createIntent(view.getAppContext(), tag, actionEntity.getUrl(), data));
                                    view.finish();
                                } else if ("7".equals(data.getBizType())) {
                                    if (TextUtils.equals(actionEntity.getStepCode(), "1001")) {
                                        model.fillFromEntity(data);
                                        setCurrentStep(1);
                                    }
                                } else {
                                    leaving = true;
                                    if (TextUtils.equals(data.getCardType(), "2")) {
                                        view.startView(OpenUnicomCardActivity
                                                .createIntent(view.getAppContext(), tag, actionEntity.getUrl(), data));
                                    } else  {
                                        view.startView(OpenCardActivity
                                                .createIntent(view.getAppContext(), tag, actionEntity.getUrl(),
                                                        data));
                                    }

                                    view.finish();
                                }
                            }

                            // Checked whichever branch ran, so the response can also ask this
                            // screen to close.
                            if (actionEntity.isDestroyed()) {
                                view.finish();
                            }
                        }
                    }
                }));
    }

    /**
     * The Boolean license result is sent as message 545 for the view to decide how to proceed; an
     * error only closes the dialog and runs the shared error handling.
     */
    @Override
    public void initAlivenessService() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.checkLivenessLicense()
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissProgressDialog();
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 545;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }
                }));
    }

    /**
     * A non-null response stores its image list and posts 577; a null response or an error posts
     * 578. This method opens no progress dialog itself, but closes one on completion or error.
     */
    @Override
    public void requestUnicomAcceptOrder() {
        subscriptions.add(model.getUnicomAcceptOrder()
                .subscribe(new Subscriber<GetUnicomAcceptOrderRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                        handler.sendEmptyMessage(578);
                    }

                    @Override
                    public void onNext(GetUnicomAcceptOrderRespEntity respEntity) {
                        if (respEntity != null) {
                            acceptOrders = respEntity.getImages();
                            handler.sendEmptyMessage(577);
                        } else {
                            handler.sendEmptyMessage(578);
                        }

                    }
                }));
    }

    /**
     * Returns null until requestUnicomAcceptOrder has succeeded.
     */
    @Override
    public List<UnicomAcceptOrderEntity> getUnicomAcceptOrders() {
        return acceptOrders;
    }

    /**
     * Clears the last audit flag and stops any pending audit query so an earlier card's result
     * cannot apply to the new read. When the reader is disconnected it shows the dialog and adds
     * deviceListener only if it is not already registered. connectRequested stays set, so a later
     * 513 event can start the read.
     */
    @Override
    public void readIdentity(boolean auto) {
        connectRequested = auto;
        statusFlag =null;
        if (auditSubscription != null && !auditSubscription.isUnsubscribed()) {
            auditSubscription.unsubscribe();
        }
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
            return;
        }
        view.showProgressDialog(R.string.try_to_read_identity);
        DeviceManager.getInstance().cancelRead();
        // From here the next device result is treated as this read's answer.
        waitingForDevice = true;
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Step 1 clears the card data and sets statusFlag to "0", so isReadyToSubmit stays false until
     * a new audit returns "1". The view is notified on every call, even when the step is
     * unchanged.
     */
    @Override
    public void setCurrentStep(int step) {
        if (step == 1) {
            model.clearCardInfo();
            statusFlag = "0";
        }
        currentStep = step;
        view.onStep(step, true);
    }

    /**
     * Fetches the verification parameters, and only face type "3" goes on to the SDK. In that case
     * the progress dialog stays open until the SDK login result closes it.
     */
    @Override
    public void startTencentFaceVerify() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.verifyFace()
                .subscribe(new Subscriber<TencentFaceVerifyRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onNext(TencentFaceVerifyRespEntity tencentFaceVerifyRespEntity) {
                        if ("3".equals(tencentFaceVerifyRespEntity.getFacetype())) {
                            startFaceVerifySdk(tencentFaceVerifyRespEntity);
                        } else {
                            view.dismissProgressDialog();
                            view.showToast("识别模式不匹配");
                        }
                    }
                }));
    }

    @Override
    public void auditFail() {
        view.auditFail();
    }

    /**
     * Chooses the starting step from the order status. A null status or "1000" gives step 0,
     * "1001" gives step 1 and "1003" gives step 3. Any other code leaves currentStep as it is and
     * does not notify the view.
     */
    @Override
    public void handleIntent(Intent intent) {
        model.initFromIntent(intent);
        if (model.getOrderStatusCode() == null || TextUtils.equals(model.getOrderStatusCode(), "1000")) {
            setCurrentStep(0);
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1001")) {
            setCurrentStep(1);
        } else if (TextUtils.equals(model.getOrderStatusCode(), "1003")) {
            setCurrentStep(3);
        }
    }

    /**
     * Checks the upload flags in a fixed order: back ID photo, holding photo, front ID photo,
     * liveness photo. The first flag that is not "1" shows a toast and jumps to its step. For
     * example, back "1" and holding "0" lead to step 1 without checking the rest. All four at "1"
     * lead to step 5.
     */
    @Override
    public void submitData() {
        view.showProgressDialog("正在提交激活申请…");
        subscriptions.add(model.uploadData()
                .subscribe(new Subscriber<UploadDataRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.apply_to_add_area_fail);
                        }
                    }

                    @Override
                    public void onNext(UploadDataRespEntity response) {
                        if (response != null) {
                            if (!"1".equals(response.getBackImageFlag())) {
                                view.showToast("身份证背面照片未上传");
                                setCurrentStep(1);
                                return;
                            }

                            if (!"1".equals(response.getHandImageFlag())) {
                                view.showToast("手持照片未上传");
                                setCurrentStep(1);
                                return;
                            }


                            if (!"1".equals(response.getImageFlag())) {

                                view.showToast("身份证正面照片未上传");
                                setCurrentStep(1);
                                return;
                            }

                            if (!"1".equals(response.getLivingIdentificationImageFlag())) {
                                view.showToast("活体识别照片未上传");
                                setCurrentStep(2);
                                restartLiveness();
                                return;
                            }

                            setCurrentStep(5);
                        } else {
                            view.showToast(R.string.apply_to_add_area_fail);
                        }
                    }
                }));
    }

    /**
     * Builds a failed audit entity with flag "2" and the given text and posts it as message 569,
     * the same code used for real audit results, so the view handles both paths alike. handler
     * must already be set.
     */
    private void isAppInstalled(String desc) {
        AheadAuditRespEntity entity = new AheadAuditRespEntity();
        entity.setFlag("2");
        entity.setDesc(desc);
        Message message = handler.obtainMessage();
        message.what = 569;
        message.obj = entity;
        handler.sendMessage(message);
    }

    /**
     * Queries the pre-audit result. A flag of "0" posts nothing; any other flag is stored in
     * statusFlag and posted as message 569 with the full entity. An error reissues the query by
     * calling this method again. handler must already be set.
     */
    private void checkAheadAudit() {
        auditSubscription = model.queryAheadAudit()
                .subscribe(new Subscriber<AheadAuditRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        checkAheadAudit();
                    }

                    @Override
                    public void onNext(AheadAuditRespEntity data) {
                        if (!"0".equals(data.getFlag())) {
                            statusFlag = data.getFlag();
                            Message message = handler.obtainMessage();
                            message.what = 569;
                            message.obj = data;
                            handler.sendMessage(message);
                        }
                    }
                });
        // Also kept in auditSubscription so that readIdentity can cancel this query on its own.
        subscriptions.add(auditSubscription);
    }

    /**
     * A true result from the order check tells the view the flow is finished; false does nothing
     * beyond closing the dialog.
     */
    @Override
    public void cancelOpenCard() {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.verifyOrder()
                .subscribe(new Subscriber<Boolean>() {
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
                    public void onNext(Boolean data) {
                        if (data) {
                            view.onOpenCardFinished();
                        }
                    }
                }));
    }

    /**
     * Receives page-back events on the main thread and acts only on those whose tag equals this
     * presenter's tag, forwarding their data to the view as message 528.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity eventWebPageBackEntity) {
        if (eventWebPageBackEntity.getTag().equals(this.tag)) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 528;
                message.obj = eventWebPageBackEntity.getData();
                handler.sendMessage(message);
            }
        }
    }

    /**
     * The returned resultCode is compared with the resource id R.string.verify_success, not with a
     * text. On a match, the delta string and best image are sent for comparison. A non-null
     * result_ref1 uploads the image and logs status "1" with its confidence. A missing result_ref1
     * logs status "0" with the error message and passes it to handleResponseCode. A null response
     * or an error posts 536. Any other result code shows the "result" extra as a toast.
     */
    @Override
    public void handleMegLiveResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle.getInt("resultCode", 0) ==
                R.string.verify_success) {
            String result_meglive_data = bundle.getString("delta");
            final byte[] image_best = bundle.getByteArray("image");
            view.showProgressDialog(R.string.comparison_similarity);
            subscriptions.add(model.verifyMegLiveness(image_best, result_meglive_data)
                    .subscribe(new Subscriber<MegLivesRespEntity>() {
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
                        public void onNext(MegLivesRespEntity megLivesRespEntity) {
                            view.dismissProgressDialog();
                            if (megLivesRespEntity != null) {
                                if (megLivesRespEntity.getResult_ref1() != null) {
                                    uploadFaceImageBytes(image_best);
                                    if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
                                        verifySubscription.unsubscribe();
                                    }
                                    verifySubscription = model.saveAlivenessLog("1", "", String.valueOf(megLivesRespEntity.getResult_ref1().getConfidence()));
                                    subscriptions.add(verifySubscription);
                                } else {
                                    if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
                                        verifySubscription.unsubscribe();
                                    }
                                    verifySubscription = model.saveAlivenessLog("0", megLivesRespEntity.getError_message(), "0");
                                    subscriptions.add(verifySubscription);
                                    handleResponseCode("", megLivesRespEntity.getError_message(), true);
                                }
                            } else {
                                if (handler != null) {
                                    handler.sendEmptyMessage(536);
                                }
                            }
                        }
                    }));
        } else {
            view.showToast(bundle.getString("result"));
        }
    }

    /**
     * Uploads the liveness image bytes. On success it moves to step 4 when a signature is required
     * and to step 3 otherwise; a null response shows the upload-failure toast.
     */
    private void uploadFaceImageBytes(byte[] image) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadLivingImage(image)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {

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
                    public void onNext(UploadPhotoRespEntity data) {
                        view.dismissProgressDialog();
                        if (data != null) {
                            if (isSignatureRequired()) {
                                setCurrentStep(4);
                            } else {
                                setCurrentStep(3);
                            }
                        } else {
                            view.showToast(R.string.upload_photo_fail);
                        }
                    }
                }));
    }

    /**
     * Posts 518 on success or 519 on failure, with the photo type as the message object so the
     * view knows which photo the result is for. An error also shows a toast unless handleError has
     * already dealt with it.
     */
    @Override
    public void uploadPhoto(int type, Bitmap bitmap) {
        subscriptions.add(model.uploadImage(type, bitmap)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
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
                    public void onNext(UploadPhotoRespEntity data) {
                        if (data != null) {
                            if (handler == null) {
                                return;
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 518;
                            msg.obj = type;
                            handler.sendMessage(msg);
                        } else {

                            if (handler == null) {
                                return;
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 519;
                            msg.obj = type;
                            handler.sendMessage(msg);
                        }
                    }
                }));
    }

    /**
     * Does the same as uploadFaceImageBytes for a base64 image, except that a null response only
     * closes the dialog and shows no toast.
     */
    private void uploadFaceImageBase64(String image) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadLivingImageFile(image)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {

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
                    public void onNext(UploadPhotoRespEntity data) {
                        view.dismissProgressDialog();
                        if (data != null) {
                            if (isSignatureRequired()) {
                                setCurrentStep(4);
                            } else {
                                setCurrentStep(3);
                            }
                        }
                    }
                }));
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image takes
     * about 2 MB instead of about 4 MB. It has no alpha channel. The result reaches the caller
     * through bitmapCallback.
     */
    @Override
    public void compressBitmap(File file, BitmapCallback bitmapCallback) {
        final Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file)
                .asBitmap()
                .withOptions(options)
                .compress(bitmapCallback);
    }

    @Override
    public void compressBitmap(byte[] bytes, BitmapCallback bitmapCallback) {
        final Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(bytes)
                .asBitmap()
                .withOptions(options)
                .compress(bitmapCallback);
    }

    /**
     * Requires the holding, front and back photos, complete card data and an audit flag of exactly
     * "1", so both a null flag and "0" block submission.
     */
    @Override
    public boolean isReadyToSubmit() {
        return model.hasHoldImage() && model.isIdCardComplete() && model.hasPositiveImage() && model.hasBackImage() && "1".equals(statusFlag);
    }

    /**
     * Attaches the caller's action to the model's byte stream and keeps the subscription with the
     * others.
     */
    @Override
    public void subscribeByteStream(Action1<Byte> action1) {
        subscriptions.add(model.queryUserDeviceType().subscribe(action1));
    }

    /**
     * Builds the SDK input from the response fields, the local IP address and a location string of
     * the form "lgt=<longitude>;lat=<latitude>" in REFLECTION mode. When the living-check flag is
     * "1" it also passes the stored avatar as the source photo to compare against. The SDK is
     * initialised first, and verification starts only after its login succeeds.
     */
    private void startFaceVerifySdk(final TencentFaceVerifyRespEntity entity) {
        Bundle data = new Bundle();
        String lotInfo = "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude() + ";lat="
                + BDLocationUtil.getInstance().getLocation().getLatitude();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                entity.getFaceId(), entity.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(), lotInfo, entity.getAppid(), entity.getApiVersion(), entity.getNonce(),
                entity.getUserId(), entity.getSign(), FaceVerifyStatus.Mode.REFLECTION, entity.getLicence()
        ));
        if ("1".equals(model.getLivingCheck())) {
            data.putString("compareType", "sourceImage");
            data.putString("sourcePhotoType", "2");
            data.putString("sourcePhotoStr", model.getAvatarBase64());
        }
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), data,
                new WbCloudFaceVeirfyLoginListner() {
                    @Override
                    public void onLoginSuccess() {
                        view.dismissProgressDialog();
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getActivity(),
                                new WbCloudFaceVeirfyResultListener() {
                                    @Override
                                    public void onFinish(WbFaceVerifyResult result) {
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                // On success, the similarity is stored, the user
                                                // image is uploaded, and an aliveness log with
                                                // status "1" is written.
                                                model.setSimilarityFromText(result.getSimilarity());
                                                uploadFaceImageBase64(result.getUserImageString()
                                                        .replaceAll("(\r\n|\r|\n)", ""));
                                                if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
                                                    verifySubscription.unsubscribe();
                                                }
                                                // Logs the similarity reduced by 10: "92.5" is
                                                // parsed to 92.5 and sent as "82.5".
                                                verifySubscription = model.saveAlivenessLog("1", "", String.valueOf(Float.parseFloat(result.getSimilarity()) - 10));
                                                subscriptions.add(verifySubscription);
                                            } else {
                                                // A failed verification posts 536, logs status "0"
                                                // with the SDK's reason text and passes that text to
                                                // handleResponseCode.
                                                if (handler != null) {
                                                    handler.sendEmptyMessage(536);
                                                }
                                                if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
                                                    verifySubscription.unsubscribe();
                                                }
                                                verifySubscription = model.saveAlivenessLog("0", result.getError().getReason(), "0");
                                                subscriptions.add(verifySubscription);
                                                handleResponseCode("", result.getError().getReason(), true);
                                            }
                                        } else {
                                            // A null result is handled like a failure, using a
                                            // fixed failure text instead of an SDK reason.
                                            if (handler != null) {
                                                handler.sendEmptyMessage(536);
                                            }
                                            if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
                                                verifySubscription.unsubscribe();
                                            }
                                            verifySubscription = model.saveAlivenessLog("0", "活体识别失败", "0");
                                            subscriptions.add(verifySubscription);
                                            handleResponseCode("", "活体识别失败", true);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onLoginFailed(WbFaceError error) {
                        // 登录失败
                        view.dismissProgressDialog();
                        // A login failure is reported as message 545 with false, the same message
                        // a failed license check sends, so the view treats both the same way.
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 545;
                            msg.obj = false;
                            handler.sendMessage(msg);
                        }
                    }


                });
    }
}
