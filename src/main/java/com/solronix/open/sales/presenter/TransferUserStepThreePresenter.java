/*
 * Drives the third step of a user transfer: on attach it licenses a liveness SDK, then verifies
 * the customer's face and finally submits the transfer. Face checks take one of two paths: a
 * server-issued session that launches a face-verification SDK, or a server-side comparison of a
 * reference image and a live image. Both paths store the returned similarity in a field and report
 * the outcome through model.prepareMegLive, whose result is ignored. The image-comparison path
 * also uploads the live photo and keeps the returned file name. submitTransfer copies both stored
 * fields into the request, so they stay null unless a face path and the upload have already
 * delivered results.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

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
import com.solronix.open.sales.contract.TransferUserStepThreeContract;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.TransferUserStepThreeRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.Base64;
import com.solronix.open.sales.utils.SystemInfoUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferUserStepThreePresenter extends AbsPresenter<TransferUserStepThreeContract.View, TransferUserStepThreeContract.Model> implements TransferUserStepThreeContract.Presenter{
    /**
     * Holds the latest similarity as text, set either from the comparison confidence or from the
     * SDK result; null until one face path succeeds.
     */
    private String similarity;// 比对相似度
    /**
     * Set only in uploadPhoto's onNext and read by submitTransfer; stays null if no upload has
     * succeeded.
     */
    private String livingImgName;// 上传照片返回的文件名称

    @Override
    public void attachView(TransferUserStepThreeContract.View view, @Nullable Bundle bundle) {
        super.attachView(view, bundle);
        // A fresh repository is created on each attach, before initLivenessSdk or any submit
        // method uses model.
        model = new TransferUserStepThreeRepository();
        // 初始化活体识别SDK授权
        initLivenessSdk();
    }

    @Override
    public void submitTransfer(TransferUserReqEntity reqEntity) {
        // The dialog is dismissed in both onCompleted and onError, so it closes however the
        // request ends.
        view.showProgressDialog(R.string.being_canceled);
        // Fills in state captured earlier in the step; the vendor label is the same fixed string
        // whichever face path produced the similarity.
        reqEntity.setLivingImgName(livingImgName);
        reqEntity.setLivingWareName("腾讯云");
        reqEntity.setSimilarity(similarity);
        subscriptions.add(model.submitTransfer(reqEntity)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        // A generic failure toast appears only when handleError returns false.
                        if (!handleError(e)){
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // A null response still ends the request, but it shows no success dialog.
                        if (httpRespEntity != null) {
                            view.showSuccessDialog();
                        }
                    }
                }));
    }

    @Override
    public void submitFaceData(final String compareType, final String idCard, final String userName, final String orderId, String userId, final byte[] sourceImage, String verifyType) {
        // onCompleted below is empty, so after a matching response this dialog stays open until
        // startFaceVerify's login callbacks dismiss it.
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.verifyTencentFace(userId, orderId, idCard, compareType, verifyType)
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
                    public void onNext(TencentFaceVerifyRespEntity respEntity) {
                        // Only the type "3" launches the SDK; any other value, including null (the
                        // literal is the receiver of equals), closes the dialog and shows the
                        // mismatch toast.
                        if ("3".equals(respEntity.getFacetype())) {
                            startFaceVerify(respEntity, compareType, sourceImage, userName, idCard, orderId);
                        } else {
                            view.dismissProgressDialog();
                            view.showToast("识别模式不匹配");
                        }
                    }
                }));
    }

    @Override
    public void submitFaceImages(final String userName, final String orderId, final String idCard, String compareParam, byte[] referenceImage, final byte[] livingImage, String compareData) {
        view.showProgressDialog(R.string.comparison_similarity);
        // The first argument is always "1", and both the reference and the live image are sent for
        // comparison.
        subscriptions.add(model.verifyMegLive("1", compareParam, idCard, referenceImage, livingImage, compareData)
                .subscribe(new Subscriber<MegLivesRespEntity>() {
                    @Override
                    public void onNext(MegLivesRespEntity respEntity) {
                        if (respEntity != null) {
                            // A present first-reference result means the comparison produced a
                            // confidence; its absence is handled as a failure with the server's
                            // error message.
                            MegLivesRespEntity.ResultRef1Bean resultRef1 = respEntity.getResult_ref1();
                            if (resultRef1 != null) {
                                // String concatenation turns the numeric confidence into text, for
                                // example 92.5 becomes "92.5".
                                similarity = "" + resultRef1.getConfidence();
                                view.setMegLiveResult(similarity);
                                // The upload runs alongside the record call below and shows its
                                // own progress message over the comparison dialog.
                                uploadPhoto(orderId, livingImage);
                                // Records a success with status "1", an empty message and the
                                // confidence; the subscriber ignores the result and any error.
                                subscriptions.add(model.prepareMegLive(view.getAppContext(), userName, idCard, "1", "",
                                        String.valueOf(resultRef1.getConfidence()), orderId)
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onNext(Boolean saved) {}

                                            @Override
                                            public void onCompleted() {}

                                            @Override
                                            public void onError(Throwable e) {}
                                        }));
                            } else {
                                // Records a failure with status "0", the server's message and a
                                // similarity of "0", then hands the message to handleResponseCode
                                // with an empty code.
                                subscriptions.add(model.prepareMegLive(view.getAppContext(), userName, idCard, "0",
                                        respEntity.getError_message(), "0", orderId)
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onNext(Boolean saved) {}

                                            @Override
                                            public void onCompleted() {}

                                            @Override
                                            public void onError(Throwable e) {}
                                        }));
                                handleResponseCode("", respEntity.getError_message(), true);
                            }
                        } else {
                            // A null response body gets only a failure toast; the dialog closes in
                            // onCompleted.
                            view.showToast(R.string.meg_live_fail);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        handleError(e);
                    }
                }));
    }

    /**
     * 初始化活体识别SDK授权
     */
    private void initLivenessSdk() {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        // The license work blocks, so it is subscribed on the io scheduler and its result is
        // delivered on the main thread, where the view is touched.
        subscriptions.add(Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Manager manager = new Manager(App.instance);
                LivenessLicenseManager livenessLicenseManager;
                livenessLicenseManager = new LivenessLicenseManager(App.instance);
                manager.registerLicenseManager(livenessLicenseManager);
                // Fetches the license over the network, keyed by the device UUID string, before
                // the cached license is checked.
                manager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));
                // Skips emitting once the subscription has been cleared, so no view calls happen
                // after unsubscribe.
                if (!subscriber.isUnsubscribed()) {
                    // A cached license value above zero counts as licensed; zero or a negative
                    // value emits false.
                    subscriber.onNext(livenessLicenseManager.checkCachedLicense() > 0);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog; it does not finish the screen the way a
                        // false result does.
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Without a license the screen is closed, so the user cannot continue into
                        // a liveness check.
                        if (!aBoolean) {
                            view.showToast("初始化活体识别SDK失败");
                            view.finish();
                        }
                    }
                }));
    }

    /**
     * 上传客户活体照片
     *
     * @param orderId
     * @param photoFile
     */
    private void uploadPhoto(String orderId, final byte[] photoFile) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        // The photo type "22" is passed through unchanged together with the order id.
        subscriptions.add(model.uploadPhoto(orderId, "22", photoFile)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure toast appears only when handleError returns false; the
                        // dialog is closed either way.
                        if (!handleError(e)){
                            view.showToast(R.string.upload_photo_fail);
                        }
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        // This file name is later sent by submitTransfer as the living image name.
                        livingImgName = uploadPhotoRespEntity.getImgName();
                    }
                }));
    }

    /**
     * 启动刷脸认证
     *
     * @param respEntity     获取的刷脸认证签名及相关参数的对象
     * @param compareType    比对类型，1 为原图比对
     * @param sourceimage    原始照片
     * @param userName
     * @param idCard
     * @param orderId
     */
    private void startFaceVerify(TencentFaceVerifyRespEntity respEntity, final String compareType, byte[] sourceimage, final String userName, final String idCard, final String orderId) {
        Bundle data = new Bundle();
        // Builds the location string, for example longitude 116.4 and latitude 39.9 give
        // "lgt=116.4;lat=39.9".
        String latitudeAndLongitude = "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude()
                + ";lat=" + BDLocationUtil.getInstance().getLocation().getLatitude();
        // Combines the server's signed session fields with the local IP address and the location,
        // and selects the REFLECTION mode.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                respEntity.getFaceId(),
                respEntity.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(),
                latitudeAndLongitude,
                respEntity.getAppid(),
                respEntity.getApiVersion(),
                respEntity.getNonce(),
                respEntity.getUserId(),
                respEntity.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                respEntity.getLicence());
        data.putSerializable("inputData", inputData); // 人脸识别信息
        // Only compare type "1" adds the source photo as Base64; any other type sends just the
        // input data.
        if ("1".equals(compareType)){
            data.putString("compareType", "sourceImage");
            data.putString("sourcePhotoType", "2");
            data.putString("sourcePhotoStr", Base64.encode(sourceimage));
        }
        // Login is asynchronous; both callbacks close the dialog opened in submitFaceData, and
        // only a successful login starts the verification screen.
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                view.dismissProgressDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getAppContext(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // On success the SDK's similarity replaces the stored one and is recorded
                        // with status "1"; this path uploads no photo, so livingImgName keeps its
                        // earlier value.
                        if (result != null && result.isSuccess()) {
                            similarity = result.getSimilarity();
                            view.setMegLiveResult(similarity);
                            subscriptions.add(model.prepareMegLive(view.getAppContext(), userName, idCard, "1", "",
                                    similarity, orderId)
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onNext(Boolean saved) {}

                                        @Override
                                        public void onCompleted() {}

                                        @Override
                                        public void onError(Throwable e) {}
                                    }));
                        } else {
                            // Reads the error through null checks, so a null result or a missing
                            // error records an empty message.
                            WbFaceError error = result != null ? result.getError() : null;
                            String message = error != null ? error.getDesc() : "";
                            subscriptions.add(model.prepareMegLive(view.getAppContext(), userName, idCard, "0",
                                    message, "0", orderId)
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onNext(Boolean saved) {}

                                        @Override
                                        public void onCompleted() {}

                                        @Override
                                        public void onError(Throwable e) {}
                                    }));
                            // Failure is recorded with status "0" and a similarity of "0" before
                            // the user sees the toast.
                            view.showToast(R.string.meg_live_fail);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                view.dismissProgressDialog();
                // A failed login only shows a toast; nothing is recorded through prepareMegLive.
                view.showToast(R.string.meg_live_fail);
            }
        });
    }

    /**
     * 检查比对后认证结果数值
     *
     * @param threshold 设置的阈值
     * @param confidence 比对结果相似值
     * @return 相似值超过阈值时为 true
     */
    @Override
    public boolean checkVerifyCode(String threshold, String confidence){
        // Returns true only when both strings are non-empty and the confidence is strictly
        // greater, for example a threshold of "80" with a confidence of "80.5" gives true, while
        // "80" with "80" gives false; non-numeric text makes Float.parseFloat throw
        // NumberFormatException.
        return !(TextUtils.isEmpty(threshold) || TextUtils.isEmpty(confidence))
                && Float.parseFloat(confidence) > Float.parseFloat(threshold);
    }
}
