/*
 * Runs a multi-step materials flow: an identity card read from a connected device, a server
 * pre-audit, photo uploads and a face comparison, with each outcome reported to the view or to a
 * bound Handler as an integer message code. Every server call returns an Rx Observable from the
 * model. The presenter subscribes to it, tracks it in the inherited subscriptions, and turns the
 * result into view calls or handler messages. Device callbacks arrive through onResultObject and
 * onResultString, and the pendingRead and reading flags carry read state from setDeviceReady to
 * those callbacks. The similarity score set by either face path is shared by getProgress,
 * isCompressed and retry, and bindHandler must run before results arrive because guarded sends are
 * dropped while the handler is null.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.livenesslib.util.ConUtil;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.model.AdditionalMaterialsRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdditionalMaterialsPresenter extends AbsPresenter<AdditionalMaterialsContract.View,AdditionalMaterialsContract.Model> implements AdditionalMaterialsContract.Presenter {
    /**
     * Receives every result message. It is set by bindHandler and cleared by destroy, and after
     * that the null-checked sends are silently skipped.
     */
    public Handler handler;
    /**
     * Set from setDeviceReady's argument. When it is true and a connection event (code 513)
     * arrives while no read is running, the read starts then. It is cleared after a successful
     * read or a read failure that does not stop early.
     */
    public boolean pendingRead;
    /**
     * True from the start of a read until a result callback. It decides whether the result is
     * reported through sendAuditResult and whether a failure counts toward retryCount.
     */
    public boolean reading;
    /**
     * Holds the current pre-audit subscription so setDeviceReady can cancel it before starting a
     * new read.
     */
    public Subscription auditSubscription;
    /**
     * The latest submitMaterials call. A new report cancels the previous one if it is still
     * running, so only the newest result upload stays active.
     */
    public Subscription statusSubscription;
    /**
     * Counts consecutive failed reads. It is reset to 0 by a successful read and when the fail
     * dialog is shown.
     */
    public int retryCount;
    /**
     * Face score from submitFace (the raw confidence) or from the face verify SDK (its similarity
     * minus 10). It is read by getProgress and isCompressed and sent by retry.
     */
    public float similarity;

    @Override
    public void verifyIdentity(String code) {
        // Shows a dialog while the model checks the code. A true result sends empty message 771. A
        // false result only closes the dialog, and an error goes through handleError.
        view.showProgressDialog(R.string.request_random_code);
        subscriptions.add(model.verifyIdentity(code)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        if (aBoolean) {
                            if (handler != null) {
                                handler.sendEmptyMessage(771);
                            }
                        }
                    }
                }));

    }

    @Override
    public String getAddress() {
        return model.getAddress();
    }

    @Override
    public String getSignature() {
        return model.getSignature();
    }

    @Override
    public String getIdNumber() {
        return model.getIdNumber();
    }

    @Override
    public boolean isAuditPassed() {
        // Is true only when the model's card number equals "1" or "3". Because equals is called on
        // the literal, a null card number gives false.
        return "1".equals(model.getCardNo()) || "3".equals(model.getCardNo());
    }

    @Override
    public String getIdCardImagePath() {
        return model.getIdCardImagePath();
    }

    /**
     * 步骤切换
     *
     * @param step step
     */
    @Override
    public void goToStep(int step) {
        if (step == 1) {
            // Only step 1 resets model state before the view switches. Other steps keep what the
            // model already holds.
            model.reset();
        }
        view.onStep(step, true);
    }

    @Override
    public void uploadImage(final int type, Bitmap bitmap) {
        // The result reaches the handler as 772 on success, or 773 on a false result or an error.
        // obj is the boxed type, so the handler can tell which photo it was. The dialog is
        // dismissed in every case.
        view.showProgressDialog(R.string.uploading_photo);
        subscriptions.add(model.uploadImage(type,bitmap)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 773;
                            message.obj = type;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        Message message;
                        if (aBoolean) {
                            // Each branch returns before obtainMessage when no handler is bound,
                            // so the upload result is dropped rather than queued.
                            if (handler == null) {
                                return;
                            }
                            message = handler.obtainMessage();
                            message.what = 772;
                            message.obj = type;
                        } else {
                            if (handler == null) {
                                return;
                            }
                            message = handler.obtainMessage();
                            message.what = 773;
                            message.obj = type;
                        }
                        handler.sendMessage(message);
                    }
                }));
    }

    @Override
    public void onResultObject(int code, Object object) {
        // Dispatches device callbacks. Codes 513 and 515 both refresh the view's device state, 769
        // carries the read data, and every other code is ignored.
        switch (code) {
            case 513:
                view.onDeviceStateChanged();
                // a read was requested while the device was disconnected: start it now
                if (!reading && pendingRead) {
                    view.dismissDeviceIsDisConnectedDialog();
                    view.showProgressDialog(R.string.try_to_read_identity);
                    // Repeats the connected branch of setDeviceReady (cancelRead, then reading set
                    // to true). Both places have to change together to keep read handling the
                    // same.
                    DeviceManager.getInstance().cancelRead();
                    reading = true;
                } else {
                    // With no pending read, or with a read already running, this branch only
                    // closes the dialogs.
                    view.dismissDeviceIsDisConnectedDialog();
                    view.dismissProgressDialog();
                }
                break;
            case 515:
                view.onDeviceStateChanged();
                break;
            case 769:
                // A successful read clears the failure count before the data is stored in the
                // model.
                retryCount = 0;
                view.dismissProgressDialog();
                model.setData(object);
                // Only a read this presenter started reports "1" with empty content. reading is
                // cleared right after, so a later 769 without a new read is not reported again.
                if (reading) {
                    sendAuditResult("1", "");
                }
                reading = false;
                // Uploads the model's image bytes as type 5 in the background, apart from the
                // user-visible uploads.
                recordProgress();
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 770;
                    handler.sendMessage(message);
                }
                // Cleared so that a later connection event does not start another read.
                pendingRead = false;
                // A non-null transfer audit response starts pre-audit polling. A null response or
                // an error becomes a 776 failure message through sendAuditFailure.
                subscriptions.add(model.getTransferAudit()
                        .subscribe(new Subscriber<TransferUserAheadAuditRespEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                handleError(e);
                                sendAuditFailure("预审核失败，请重新读取身份证信息");
                            }

                            @Override
                            public void onNext(TransferUserAheadAuditRespEntity transferUserAheadAuditRespEntity) {
                                if (transferUserAheadAuditRespEntity != null) {
                                    subscribeAheadAudit();
                                } else {
                                    sendAuditFailure("预审核失败，请重新读取身份证信息");
                                }
                            }
                        }));
                break;
        }
    }


    private void subscribeAheadAudit() {
        // Each emission whose flag is not "0" is forwarded as message 776 with the entity as obj,
        // and flag "0" emissions are ignored. Each resubscription replaces auditSubscription and
        // adds a new entry to subscriptions, so setDeviceReady cancels only the newest one.
        auditSubscription = model.getAheadAudit().subscribe(new Subscriber<AheadAuditRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // resubscribe until the audit result arrives
                subscribeAheadAudit();
            }

            @Override
            public void onNext(AheadAuditRespEntity aheadAuditRespEntity) {
                if (!"0".equals(aheadAuditRespEntity.getFlag())) {
                    Message message = handler.obtainMessage();
                    message.what = 776;
                    message.obj = aheadAuditRespEntity;
                    handler.sendMessage(message);
                }
            }
        });
        subscriptions.add(auditSubscription);
    }

    private void recordProgress() {
        // Results and errors are dropped, so this upload never shows anything to the user.
        subscriptions.add(model.uploadImageBytes(5,model.getImageBytes())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                }));
    }

    private void sendAuditResult(String result, String content) {
        // An unfinished earlier report is cancelled before the new one starts. A success sends "1"
        // with empty content, and a failed read sends "0" with the device message.
        if (statusSubscription != null && !statusSubscription.isUnsubscribed()) {
            statusSubscription.unsubscribe();
        }
        statusSubscription = model.submitMaterials(result, content)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
        subscriptions.add(statusSubscription);

    }

    private void sendAuditFailure(String message) {
        // Builds an entity with flag "2" and the given description, so the handler receives local
        // failures in the same 776 shape as server pre-audit results. This needs a bound handler.
        AheadAuditRespEntity entity = new AheadAuditRespEntity();
        entity.setFlag("2");
        entity.setDesc(message);
        Message msg = handler.obtainMessage();
        msg.what = 776;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    @Override
    public void onResultString(int code, String object) {
        // Only a failure during a read this presenter started is reported to the server.
        if (reading) {
            sendAuditResult("0", object);
        }
        // Worked trace: the first two failures while reading raise retryCount to 1 and then 2 and
        // fall through to the toast. The third raises it to 3, which is above 2, so it resets to
        // 0, shows the fail dialog and returns early. That leaves reading, pendingRead and the
        // progress dialog as they were.
        if (handler != null && reading) {
            retryCount++;
            if (retryCount > 2) {
                retryCount = 0;
                view.showReadIdentityFailDialog();
                return;
            }
        }
        // Also reached for callbacks outside a read, so the message is always shown as a toast
        // here.
        reading = false;
        pendingRead = false;
        view.dismissProgressDialog();
        view.showToast(object);
    }

    @Override
    public void uploadImageBytes(final int type, final byte[] bytes) {
        // Follows the same 772/773 pattern as uploadImage, with one exception for a successful
        // type 4 upload, which both face paths use.
        view.showProgressDialog(R.string.uploading_photo);
        subscriptions.add(model.uploadImageBytes(type,bytes)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 773;
                            message.obj = type;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        Message message;
                        if (aBoolean) {
                            // A successful type 4 upload sends no 772. At step 3 it sends empty
                            // message 775 (obj null), and at any other step it moves the view to
                            // step 3.
                            if (type == 4) {
                                if (3 == model.getCurrentStep()) {
                                    handler.sendEmptyMessage(775);
                                } else {
                                    goToStep(3);
                                }
                                return;
                            }
                            if ( handler == null) {
                                return;
                            }
                            message = handler.obtainMessage();
                            message.what = 772;
                            message.obj = type;
                        } else {
                            if (handler == null) {
                                return;
                            }
                            message = handler.obtainMessage();
                            message.what = 773;
                            message.obj = type;
                        }
                        handler.sendMessage(message);
                    }
                }));
    }

    @Override
    public void compressImage(File file, BitmapCallback callback) {
        // Decodes the file with Tiny in RGB_565, which uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888, and hands the bitmap to the callback.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.
                getInstance().
                source(file).
                asBitmap().
                withOptions(options).
                compress(callback);
    }

    @Override
    public void submitFace(String result, final byte[] imageBytes) {
        // Sends the liveness result and image to model.verifyFace. The dialog closes on completion
        // or error, and an error or a null response sends empty message 774.
        view.showProgressDialog(R.string.comparison_similarity);
        subscriptions.add(model.verifyFace(imageBytes,result)
                .subscribe(new Subscriber<MegLivesRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                        if (handler != null) {
                            handler.sendEmptyMessage(774);
                        }
                    }

                    @Override
                    public void onNext(final MegLivesRespEntity megLivesRespEntity) {
                        if (megLivesRespEntity != null) {
                            MegLivesRespEntity.ResultRef1Bean resultRef1Bean = megLivesRespEntity.getResult_ref1();
                            // With a ref1 result, the confidence becomes similarity, the same
                            // bytes are uploaded as type 4 (which drives the step change), and a
                            // "1" record is saved with the score as text, for example 87.3 saved
                            // as "87.3". Without one, a "0" record with the error message and
                            // score "0" is saved and the error is shown.
                            if (resultRef1Bean != null) {
                               similarity = resultRef1Bean.getConfidence();
                                uploadImageBytes(4,imageBytes);
                                subscriptions.add(model.saveInfo("1", "", resultRef1Bean.getConfidence() + "")
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {

                                            }
                                        }));
                            } else {
                                subscriptions.add(model.saveInfo("0", megLivesRespEntity.getError_message(), "0")
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {

                                            }
                                        }));
                                handleResponseCode("", megLivesRespEntity.getError_message(), true);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(774);
                            }
                        }
                    }
                }));
    }

    @Override
    public void setStep(int step) {
        model.setStep(step);
    }

    @Override
    public void setDeviceReady(boolean ready) {
        pendingRead = ready;
        if (auditSubscription != null && !auditSubscription.isUnsubscribed()) {
            auditSubscription.unsubscribe();
        }
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        } else {
            view.showProgressDialog(R.string.try_to_read_identity);
            DeviceManager.getInstance().cancelRead();
            reading = true;
        }
    }

    @Override
    public String getCurrentPage() {
        // Returns the connected device's address, or an empty string when there is no connection
        // or no device entity.
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                return deviceEntity.getAddress();
            }
        }
        return "";
    }

    @Override
    public boolean isDeviceReady() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void clearData() {
        // Steps 1 and 2 move the view back one step. The step is read before model.clearData runs,
        // and other steps leave the view where it is.
        if (getCurrentStep() == 1) {
            view.onStep(0, true);
        } else if (getCurrentStep() == 2) {
            view.onStep(1, true);
        }
        model.clearData();
    }

    @Override
    public String getToken() {
        return model.getToken();
    }

    @Override
    public String getOrderId() {
        return model.getOrderId();
    }

    @Override
    public int getCurrentStep() {
        return model.getCurrentStep();
    }

    @Override
    public String getPhone() {
        return model.getPhone();
    }

    @Override
    public String getDeviceId() {
        return model.getDeviceId();
    }

    @Override
    public String getRealName() {
        return model.getRealName();
    }

    @Override
    public boolean isConnected2() {
        return model.isReady();
    }

    @Override
    public void bindHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void destroy() {
        // The null token removes every pending message and callback from the handler. Dropping the
        // reference makes later asynchronous results skip their guarded sends.
        super.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public String getSn() {
        return model.getSn();
    }

    @Override
    public String getFaceResult() {
        return null;
    }

    @Override
    public boolean isFaceChecked() {
        // Is true only when the model's name equals "1".
        return "1".equals(model.getName());
    }

    @Override
    public void attachView(AdditionalMaterialsContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view,savedInstanceState);
        // A new repository is created and attached to the app context on each attach, before any
        // state is restored.
        model = new AdditionalMaterialsRepository();
        model.attach(view.getAppContext());
        // With saved state, the view returns to the stored step. Both branches pass false as the
        // second argument, unlike the true used by later step changes.
        if (savedInstanceState != null && hasSavedState(savedInstanceState)) {
            model.restoreState(savedInstanceState);
            this.view.onStep(model.getCurrentStep(), false);
        } else {
            this.view.onStep(0, false);
        }
    }

    @Override
    public void startFaceCheck() {
        model.reset();
    }

    @Override
    public void finishStep() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.getFaceResult()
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
                            launchFaceVerifySdk(tencentFaceVerifyRespEntity);
                        } else {
                            view.dismissProgressDialog();
                            view.showToast("识别模式不匹配");
                        }
                    }
                }));
    }

    private void launchFaceVerifySdk(TencentFaceVerifyRespEntity tencentFaceVerifyRespEntity) {
        // Combines the server response with the local IP and a location string of the form
        // "lgt=<longitude>;lat=<latitude>". It uses REFLECTION mode and passes everything to
        // initSdk in a bundle under the key "inputData".
        Bundle bundle = new Bundle();
        final WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                tencentFaceVerifyRespEntity.getFaceId(),
                tencentFaceVerifyRespEntity.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(),
                "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude() + ";lat=" + BDLocationUtil.getInstance().getLocation().getLatitude(),
                tencentFaceVerifyRespEntity.getAppid(),
                tencentFaceVerifyRespEntity.getApiVersion(),
                tencentFaceVerifyRespEntity.getNonce(),
                tencentFaceVerifyRespEntity.getUserId(),
                tencentFaceVerifyRespEntity.getSign(),
                FaceVerifyStatus.Mode.REFLECTION, // 视频+光线，活体检测
                tencentFaceVerifyRespEntity.getLicence()
        );
        bundle.putSerializable("inputData", inputData);
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                view.dismissProgressDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getActivity(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Worked example: an SDK similarity of "92.0" is stored as 82.0,
                                // and the saved record gets the same value, "82.0".
                                similarity = Float.parseFloat(result.getSimilarity()) - 10;
                                // Line breaks are removed before Base64 decoding, so the type 4
                                // upload receives raw image bytes.
                                byte[] bytes = Base64.decode(result.getUserImageString().replaceAll("(\r\n|\r|\n)",""));
                                uploadImageBytes(4,bytes);
                                model.saveInfo("1", "", String.valueOf(Float.parseFloat(result.getSimilarity()) - 10))
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {

                                            }
                                        });
                            } else {
                                // An SDK failure sends 774, saves a "0" record with the SDK's
                                // reason and score "0", and shows the reason through
                                // handleResponseCode.
                                if (handler != null) {
                                    handler.sendEmptyMessage(774);
                                }
                                model.saveInfo("0", result.getError().getReason(), "0")
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean aBoolean) {

                                            }
                                        });
                                handleResponseCode( "", result.getError().getReason(), true);
                            }
                        } else {
                            // A null result follows the failure path with a fixed message instead
                            // of an SDK reason.
                            if (handler != null) {
                                handler.sendEmptyMessage(774);
                            }
                            model.saveInfo( "0", "活体识别失败", "0")
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {

                                        }
                                    });
                            handleResponseCode("", "活体识别失败", true);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // Sends 775 with Boolean false, the same code and payload type that reset uses.
                // The handler therefore treats a login failure like a negative license check.
                view.dismissProgressDialog();
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 775;
                    message.obj = false;
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void checkOrder(String code) {
        // A true result shows a success toast and moves the view to step 1. A false result only
        // closes the dialog.
        view.showProgressDialog("正在验证用户，请稍候…");
        subscriptions.add(model.checkOrder(code)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        if (aBoolean) {
                            view.showToast(R.string.verify_success);
                            view.onStep(1, true);
                        }
                    }
                }));
    }

    @Override
    public void retry() {
        // Sends the current similarity as a string, for example 82.0 as "82.0". Success moves the
        // view to step 4 and resets the model through startFaceCheck.
        view.showProgressDialog(R.string.uploading_data);
        subscriptions.add(model.checkPhone(similarity + "")
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissProgressDialog();
                        if (aBoolean) {
                            view.onStep(4, true);
                            startFaceCheck();
                        } else {
                            view.showToast(R.string.upload_data_fail);
                        }
                    }
                }));
    }

    @Override
    public float getProgress() {
        return similarity;
    }

    @Override
    public void reset() {
        // Fetches the liveness license on the io scheduler and delivers on the main thread. The
        // handler gets 775 with a Boolean obj that is true when checkCachedLicense returns a
        // positive value.
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(Observable.unsafeCreate(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        Manager manager = new Manager(App.instance);
                        LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(App.instance);
                        manager.registerLicenseManager(livenessLicenseManager);
                        String uuid = ConUtil.getUUIDString(App.instance);
                        manager.takeLicenseFromNetwork(uuid);
                        // The emission is skipped when the subscription was cancelled during the
                        // network fetch.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(livenessLicenseManager.checkCachedLicense() > 0);
                            subscriber.onCompleted();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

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
                    public void onNext(Boolean state) {
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 775;
                            message.obj = state;
                            handler.sendMessage(message);
                        }
                    }
                }));
    }

    @Override
    public boolean isCompressed() {
        // The pass value is parsed as a float and the comparison is strict. With a pass value of
        // "80", a similarity of 82.0 gives true and 80.0 gives false.
        float passed = Float.parseFloat(model.getPassValue());
        return similarity > passed;
    }

}
