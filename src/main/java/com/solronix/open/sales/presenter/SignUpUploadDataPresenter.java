/*
 * Runs a multi-step sign-up screen that collects identity data and photos, and connects the view,
 * a repository model created in attachView, the DeviceManager singleton and an Android Handler.
 * Asynchronous model calls return RxJava observables whose subscriptions are added to
 * subscriptions. Their results mostly reach the UI as Handler messages with numeric codes, and
 * sometimes go straight to the view. Device events arrive through onResultObject and
 * onResultString, which track connecting and identity-card reading with the shared flags
 * isDeviceWaiting, isReadingIdentity and readIdentityOnConnect plus two counters. attachView and
 * bindHandler must run before results can reach the UI, and destroy undoes both.
 */
package com.solronix.open.sales.presenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.CheckDeviceIdRespEntity;
import com.solronix.open.sales.entity.http.resp.GetInviteCodeInfoRespEntity;
import com.solronix.open.sales.model.SignUpUploadDataRepository;
import com.solronix.open.sales.view.CommonWebActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class SignUpUploadDataPresenter extends AbsPresenter<SignUpUploadDataContract.View, SignUpUploadDataContract.Model> implements SignUpUploadDataContract.Presenter {
    /**
     * Receives every result message. Each send checks it for null, so results that arrive before
     * bindHandler or after destroy (which nulls it) are dropped.
     */
    public Handler handler;
    /**
     * Counts consecutive identity-read failures in onResultString. It is reset to 0 by a
     * successful read (769) or once it passes MAX_FAIL_COUNT.
     */
    public int readFailCount = 0;
    /**
     * readIdentityOnConnect is set by setDeviceState and makes the next connect event start an
     * identity read. isReadingIdentity is true while a read is in progress and decides whether
     * onResultString treats a string result as a read failure.
     */
    public boolean readIdentityOnConnect, isReadingIdentity;
    /**
     * True from connectDevice until a connect (513) or disconnect (514) event; events 257, 258,
     * 259 and 513 are ignored unless it is set.
     */
    public boolean isDeviceWaiting = false;
    /**
     * Counts disconnect events until a connection resets it; see case 514 for the threshold.
     */
    public int disconnectCount = 0;
    /**
     * Holds the latest bindDevice subscription, so a new report unsubscribes the previous one if
     * it is still pending.
     */
    public Subscription deviceSubscription;

    /**
     * Because the check is readFailCount > MAX_FAIL_COUNT, failures 1 and 2 show the device
     * message and send 534, while failure 3 gives 3 > 2, resets the count to 0 and shows the
     * restart hint instead.
     */
    private final static int MAX_FAIL_COUNT = 2;

    @Override
    public void fetchInviteCode() {
        // Errors are ignored. A non-empty code is posted as message 518 with the code in obj; an
        // empty code sends nothing.
        subscriptions.add(model.fetchInviteCode().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String inviteCode) {
                if (!TextUtils.isEmpty(inviteCode) && handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 518;
                    message.obj = inviteCode;
                    handler.sendMessage(message);
                }
            }
        }));
    }

    @Override
    public boolean isInviteCodeValid() {
        return model.isInviteCodeValid();
    }

    @Override
    public String getInviteCodeText() {
        return model.getInviteCodeText();
    }

    @Override
    public void nextStep() {
        // Turns device auto-connect off before the model state is reset; destroy turns it back on.
        DeviceManager.getInstance().setAutoConnect(false);
        model.resetState();
    }

    @Override
    public void selectCity(String cityCode) {
        // Posts message 531 with the Boolean in obj. The error path also posts 531 with false
        // after handleError, so the handler hears back on both paths.
        subscriptions.add(model.verifyInviteCode(cityCode).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 531;
                    msg.obj = false;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNext(Boolean success) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 531;
                    msg.obj = success;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    @Override
    public void verifyInviteCode(String code) {
        // Same pattern as selectCity but with message 532: true or false on success, false after
        // any error.
        subscriptions.add(model.verifyInviteCode(code).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 532;
                    msg.obj = false;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNext(Boolean success) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 532;
                    msg.obj = success;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    @Override
    public CheckDeviceIdRespEntity getCheckDeviceIdResult() {
        return model.getCheckDeviceIdResult();
    }

    @Override
    public void queryCityCode(final String cityName) {
        // The dialog is dismissed in both onNext and onError, so it cannot stay open after either
        // outcome.
        view.showProgressDialog(R.string.checking_device_id);
        subscriptions.add(model.queryCityCode(cityName).subscribe(new Subscriber<Pair<Byte, String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();
                // When handleError does not take the error, 517 is sent with a null obj, so the
                // receiver of 517 must accept null as well as a String.
                if (!handleError(e) && handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 517;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onNext(Pair<Byte, String> result) {
                view.dismissProgressDialog();
                // A nonzero first element posts 516 with the requested cityName; zero posts 517
                // with the second element. For example, Pair(1, "a") gives 516 with cityName, and
                // Pair(0, "msg") gives 517 with "msg".
                if (result.first != 0) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 516;
                        msg.obj = cityName;
                        handler.sendMessage(msg);
                    }
                } else if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 517;
                    msg.obj = result.second;
                    handler.sendMessage(msg);
                }
            }
        }));
    }

    @Override
    public void bindHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void startReadCard() {

    }

    @Override
    public void uploadPhoto(final int type, Bitmap bitmap) {
        // type is echoed back in obj so the receiver knows which photo finished. true gives 512,
        // while false or an error gives 513.
        subscriptions.add(model.uploadPhoto(type, bitmap).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 513;
                    message.obj = type;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onNext(Boolean b) {
                if (b) {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 512;
                        message.obj = type;
                        handler.sendMessage(message);
                    }
                } else {
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 513;
                        message.obj = type;
                        handler.sendMessage(message);
                    }
                }
            }
        }));
    }

    @Override
    public void compressPhoto(Bitmap bitmap, BitmapCallback callback) {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving decoded
        // memory but dropping alpha. The result goes to the caller's callback; compressPhotoFile
        // does the same from a file.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressPhotoFile(File file, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void saveStepData(int step, String name, String identityCode, String licenseCode, String phoneCode) {
        // The model stores the step data before the view is told to advance, using the same step
        // value.
        model.saveStepData(step, name, identityCode, licenseCode, phoneCode);
        view.onGoStepTwo(step);
    }

    @Override
    public String getFrontPhotoPath() {
        return model.getFrontPhotoPath();
    }

    @Override
    public String getBackPhotoPath() {
        return model.getBackPhotoPath();
    }

    @Override
    public String getHoldPhotoPath() {
        return model.getHoldPhotoPath();
    }

    @Override
    public String getLicensePhotoPath() {
        return model.getLicensePhotoPath();
    }

    @Override
    public File getFrontPhotoFile() {
        return model.getFrontPhotoFile();
    }

    @Override
    public File getBackPhotoFile() {
        return model.getBackPhotoFile();
    }

    @Override
    public File getHoldPhotoFile() {
        return model.getHoldPhotoFile();
    }

    @Override
    public File getLicensePhotoFile() {
        return model.getLicensePhotoFile();
    }

    @Override
    public GetInviteCodeInfoRespEntity getInviteCodeInfo() {
        return model.getInviteCodeInfo();
    }

    @Override
    public void resetForm() {
        //判断是否缺少授权
        subscriptions.add(view.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            view.showToast(R.string.have_no_location_permission);
                        } else {
                            if (handler != null)
                                handler.sendEmptyMessage(530);
                            model.resetForm();
                        }
                    }
                }));
    }

    @Override
    public void submitSignUp(String name,
                             String identityCardNo,
                             String licenseNo,
                             String phone,
                             String inviteCode,
                             String cardExpDate,
                             String licenseExpDate,
                             String businessSource,
                             String businessSourceCode) {
        // The dialog is dismissed on both paths. When handleError takes the error, onSignUpFail is
        // not called, so the view only sees what handleError did.
        view.showProgressDialog(R.string.uploading_sign_up_data);
        subscriptions.add(model.submitSignUp(name,
                identityCardNo,
                licenseNo,
                phone,
                inviteCode,
                cardExpDate,
                licenseExpDate,
                businessSource,
                businessSourceCode)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.onSignUpFail();
                        }
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.dismissProgressDialog();
                        if (result) {
                            view.onSignUpSuccess();
                        } else {
                            view.onSignUpFail();
                        }
                    }
                }));
    }

    @Override
    public boolean isPhotoComplete() {
        return model.isPhotoComplete();
    }

    @Override
    public boolean isCompanyAccount() {
        return model.isCompanyAccount();
    }

    @Override
    public boolean isBackPhotoUploaded() {
        return model.isBackPhotoUploaded();
    }

    @Override
    public boolean isHoldPhotoUploaded() {
        return model.isHoldPhotoUploaded();
    }

    @Override
    public Map<String, ?> getFormData() {
        return model.getFormData();
    }

    @Override
    public void setDeviceState(boolean readCard) {
        // When connected, a read starts at once: the dialog is shown, cancelRead is called and
        // isReadingIdentity is set so later results count as read outcomes. When not connected,
        // deviceListener is registered only if absent, which avoids duplicate callbacks, and the
        // read waits for the connect event.
        readIdentityOnConnect = readCard;
        if (DeviceManager.getInstance().isConnected()) {
            view.showProgressDialog(R.string.try_to_read_identity);
            DeviceManager.getInstance().cancelRead();
            isReadingIdentity = true;
        } else {
            view.showDeviceIsDisConnectedDialog();
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        }
    }

    @Override
    public void connectDevice() {
        // Message 520 is scheduled 40000 ms (40 s) later as a timeout. Case 257 removes it once a
        // matching device is found, and case 259 sends it at once.
        isDeviceWaiting = true;
        DeviceManager.getInstance().reset();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(520, 40000L);
        }
    }

    @Override
    public void loadCityList() {
        // The returned url opens in a web page tagged with this presenter's tag, and the page's
        // answer comes back through onPageBack.
        subscriptions.add(model.fetchCityList().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast("获取城市列表失败");
                }
            }

            @Override
            public void onNext(String url) {
                view.goSelectCity(CommonWebActivity.createIntent(view.getAppContext(),
                        tag, "选择城市", url, false));
            }
        }));
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity busEntity) {
        // Only events carrying this presenter's tag are handled, and both code and name must be
        // non-empty. The model stores the city first, then 515 carries the name to the handler.
        if (busEntity.getTag().equals(tag)) {
            String cityCode = busEntity.getCityCode();
            String cityName = busEntity.getCityName();
            if (!TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName)) {
                model.onSelectedCity(cityName, cityCode);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 515;
                    msg.obj = cityName;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public int getCurrentStepIndex() {
        return model.getCurrentStepIndex();
    }

    @Override
    public SignUpUploadDataReqEntity buildSignUpRequest() {
        return model.buildSignUpRequest();
    }

    @Override
    public void destroy() {
        // handler is nulled so callbacks still in flight send nothing. Auto-connect is set back to
        // true after the device is closed, undoing attachView and nextStep.
        super.destroy();
        handler = null;
        RxBus.get().unregister(this);
        DeviceManager.getInstance().close();
        DeviceManager.getInstance().setAutoConnect(true);
    }

    @Override
    public void attachView(SignUpUploadDataContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The model exists only from here on, so any presenter method that uses model needs
        // attachView to have run.
        model = new SignUpUploadDataRepository();
        model.attach(view.getAppContext());
        // Channel 1 and auto-connect off apply while this screen is attached. The RxBus
        // registration is what lets onPageBack receive events.
        DeviceManager.getInstance().setChannel(1);
        DeviceManager.getInstance().setAutoConnect(false);
        //注册RxBus
        RxBus.get().register(this);
    }

    @Override
    public void onResultObject(int what, Object o) {
        // After destroy, every device event is ignored, including state changes.
        if (handler == null) {
            return;
        }
        switch (what) {
            case 769:
                readFailCount = 0;
                // 成功读取数据
                view.dismissProgressDialog();
                model.handleEvent(o);
                // Only a read started by this presenter reports a bind result: any pending report
                // is cancelled and a new one is sent with "1" and an empty message. Both flags are
                // cleared afterwards whether or not a read was running.
                if (isReadingIdentity) {
                    if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                        deviceSubscription.unsubscribe();
                    }
                    deviceSubscription = model.bindDevice("1", "");
                    subscriptions.add(deviceSubscription);
                }
                isReadingIdentity = false;
                handler.sendEmptyMessage(533);
                readIdentityOnConnect = false;
                break;
            case 513:
                // Connect events count only while waiting. The disconnect counter is reset and 528
                // sent, and a new read starts only on step 1 when none is running and
                // setDeviceState asked for one. Otherwise both read flags are cleared, so a stale
                // request cannot fire on a later connect.
                if (isDeviceWaiting) {
                    view.onDeviceStateChanged(true);
                    disconnectCount = 0;
                    view.dismissDeviceIsDisConnectedDialog();
                    model.deviceConnected();
                    handler.sendEmptyMessage(528);
                    //检查是否时读身份流程
                    if (view.getCurrentStep() == 1 && !isReadingIdentity && readIdentityOnConnect) {
                        //开启读身份
                        view.showProgressDialog(R.string.try_to_read_identity);
                        DeviceManager.getInstance().cancelRead();
                        isReadingIdentity = true;
                    } else {
                        isReadingIdentity = false;
                        readIdentityOnConnect = false;
                    }
                    isDeviceWaiting = false;
                }
                break;
            case 514:
                // Disconnects 1 to 3 send 529; the fourth makes the count 4 > 3, which sends 536
                // and resets the count to 0. Waiting ends either way.
                disconnectCount++;
                model.deviceDisconnected();
                if (disconnectCount > 3) {
                    disconnectCount = 0;
                    handler.sendEmptyMessage(536);
                } else {
                    handler.sendEmptyMessage(529);
                }
                isDeviceWaiting = false;
                break;
            case 515:
                view.onDeviceStateChanged(false);
                break;
            case 257:
                // A DeviceEntity that the model accepts while waiting cancels the pending 520
                // timeout and sends 521; other objects are ignored.
                if (o instanceof DeviceEntity) {
                    if (isDeviceWaiting && model.checkDevice((DeviceEntity) o)) {
                        handler.removeMessages(520);
                        handler.sendEmptyMessage(521);
                    }
                }
                break;
            case 258:
                // Outside the waiting window, 258 is dropped.
                if (isDeviceWaiting) {
                    handler.sendEmptyMessage(519);
                }
                break;
            case 259:
                // With an invalid invite code while waiting, the delayed timeout is removed and
                // sent now, so 520 arrives once and not again after 40 s.
                if (!model.isInviteCodeValid() && isDeviceWaiting) {
                    handler.removeMessages(520);
                    handler.sendEmptyMessage(520);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultString(int what, String s) {
        // A string result counts as a read failure only while a read is running; otherwise it is
        // forwarded as 529 like a disconnect.
        if (isReadingIdentity) {
            view.dismissProgressDialog();
            if (handler != null) {
                readFailCount++;
                if (readFailCount > MAX_FAIL_COUNT) {
                    readFailCount = 0;
                    view.showToast("无法读取，请尝试重启设备和手机蓝牙");
                } else {
                    view.showToast(s);
                    handler.sendEmptyMessage(534);
                }
            }
            // 以下错误码不上报绑定结果
            if (what != -4 && what != -2
                    && what != -8
                    && what != -3) {
                // Any other code replaces a pending report with a failure report carrying "0" and
                // the device message s.
                if (deviceSubscription != null && !deviceSubscription.isUnsubscribed()) {
                    deviceSubscription.unsubscribe();
                }
                deviceSubscription = model.bindDevice("0", s);
                subscriptions.add(deviceSubscription);
            }
            // The flags are cleared even on the retry path, so 534's receiver must start a fresh
            // read through setDeviceState.
            isReadingIdentity = false;
            readIdentityOnConnect = false;
        } else if (handler != null) {
            handler.sendEmptyMessage(529);
        }
    }
}
