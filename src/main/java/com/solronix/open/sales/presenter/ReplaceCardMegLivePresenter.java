/*
 * Drives the liveness step of card replacement. On attach it creates the repository and checks the
 * face-liveness licence on a background thread, closing the screen if the check fails. Two submit
 * paths lead to the same upload: submitReplaceCardData asks the model for a similarity score,
 * stores it in the similarity field and uploads a photo, while submitReplaceCardImages fetches
 * face-verify parameters and uploads the image once the face SDK logs in. uploadLivingPhoto then
 * compares the stored similarity with the view's pass value and either opens step four or reports
 * the score back to the view. Score results and SDK login failures are also recorded through
 * prepareMegLive, whose outcome is ignored, and every Rx subscription is added to subscriptions.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.livenesslib.util.ConUtil;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardMegLiveContract;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.ReplaceCardMegLiveRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.SystemInfoUtil;
import com.solronix.open.sales.view.ReplaceCardStepFourActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：补卡活体检测P层
 */
public class ReplaceCardMegLivePresenter extends AbsPresenter<ReplaceCardMegLiveContract.View,
        ReplaceCardMegLiveContract.Model> implements ReplaceCardMegLiveContract.Presenter {

    /** 活体比对评分 */
    public String similarity;

    /**
     * Creates the repository that every model call in this presenter goes through, then starts the
     * licence check straight away, after super.attachView has run.
     */
    @Override
    public void attachView(ReplaceCardMegLiveContract.View view, @Nullable Bundle savedInstanceState) {

        super.attachView(view, savedInstanceState);

        model = new ReplaceCardMegLiveRepository();
        // 初始化活体SDK (中间会判断licence是否过期)
        initLivenessSdk();

    }

    /**
     * Requests a similarity score for the live and ID photos under bizToken; the progress dialog
     * is dismissed on completion or error. A null response only shows a failure toast. A response
     * with or without result_ref1 is also recorded through prepareMegLive, with the phone number
     * passed as the flow number.
     */
    @Override
    public void submitReplaceCardData(final String flowTag, final ReplaceCardUploadDataReqEntity uploadDataReqEntity,
                                      final byte[] livePicByte, final byte[] photoPicByte, String bizToken) {
        view.showProgressDialog(R.string.comparison_similarity);
        subscriptions.add(
                // 请求活体比较评分
                model.verifyMegLive(uploadDataReqEntity.getUserName(), livePicByte, photoPicByte, bizToken)
                        .subscribe(new Subscriber<MegLivesRespEntity>() {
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
                            public void onNext(MegLivesRespEntity megLivesRespEntity) {
                                if (megLivesRespEntity != null) {
                                    MegLivesRespEntity.ResultRef1Bean result_ref1 = megLivesRespEntity.getResult_ref1();
                                    // When result_ref1 is present, its confidence is kept as a
                                    // string in the shared similarity field, so a confidence of
                                    // 87.5 becomes "87.5"; isSimilarityHigher later reads that
                                    // value. The upload then sends photoPicByte.
                                    if (result_ref1 != null) {
                                        // 返回比对评分
                                        similarity = result_ref1.getConfidence() + "";
                                        // 分析阈值进判断下一步，并上传活体图片
                                        uploadLivingPhoto(flowTag, photoPicByte, uploadDataReqEntity);
                                        // Records a success ("1") with the score, while the upload
                                        // started above decides on its own which screen comes
                                        // next.
                                        prepareMegLive(uploadDataReqEntity.getPhone(), uploadDataReqEntity.getPapersCode(),
                                                similarity, uploadDataReqEntity.getPhone(), "1", "");
                                    } else {
                                        // Without a score, records a failure ("0") with similarity
                                        // "0" and the server's error_message, then lets
                                        // handleResponseCode report that message.
                                        prepareMegLive(uploadDataReqEntity.getPhone(), uploadDataReqEntity.getPapersCode(),
                                                "0", uploadDataReqEntity.getPhone(), "0", megLivesRespEntity.getError_message());
                                        handleResponseCode("", megLivesRespEntity.getError_message(), true);
                                    }
                                } else {
                                    // A null body shows a generic failure toast only; nothing is
                                    // recorded or uploaded.
                                    view.showToast(R.string.meg_live_fail);
                                }
                            }
                        }));
    }

    /**
     * Fetches face-verify parameters for the user's name, ID number and phone, signed with sign
     * and nonce.
     */
    @Override
    public void submitReplaceCardImages(final String flowTag, final byte[] imageByte,
                                        final ReplaceCardUploadDataReqEntity uploadDataReqEntity,
                                        String sign, String nonce) {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(
                // 请求腾讯活体认证信息
                model.verifyTencentFace(uploadDataReqEntity.getUserName(), uploadDataReqEntity.getPapersCode(), uploadDataReqEntity.getPhone(), sign, nonce)
                        .subscribe(new Subscriber<TencentFaceVerifyRespEntity>() {
                            // Does not dismiss the dialog, so it stays up while startFaceVerify's
                            // SDK login runs; the login-failure callback or the later upload
                            // dismisses it.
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
                                // Only a facetype of "3" continues to the face SDK; any other
                                // value, including null, dismisses the dialog and shows a
                                // mode-mismatch toast.
                                if ("3".equals(tencentFaceVerifyRespEntity.getFacetype())) {
                                    startFaceVerify(flowTag, tencentFaceVerifyRespEntity, imageByte, uploadDataReqEntity);
                                } else {
                                    view.dismissProgressDialog();
                                    view.showToast("识别模式不匹配");
                                }
                            }
                        }));
    }

    /**
     * method desc：拉起腾讯活体认证SDK
     */
    private void startFaceVerify(final String flowTag, TencentFaceVerifyRespEntity tencentFaceVerifyRespEntity,
                                 final byte[] imageByte, final ReplaceCardUploadDataReqEntity uploadDataReqEntity) {
        Bundle param = new Bundle();

        // The location is sent as "lgt=<longitude>;lat=<latitude>", for example
        // "lgt=116.4;lat=39.9", read through two separate getLocation calls.
        String keyValue = "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude()
                + ";lat=" + BDLocationUtil.getInstance().getLocation().getLatitude();
        // Builds the SDK input from the server response plus the local IP address and the location
        // string, in REFLECTION mode.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                tencentFaceVerifyRespEntity.getFaceId(),
                tencentFaceVerifyRespEntity.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(),
                keyValue,
                tencentFaceVerifyRespEntity.getAppid(),
                tencentFaceVerifyRespEntity.getApiVersion(),
                tencentFaceVerifyRespEntity.getNonce(),
                tencentFaceVerifyRespEntity.getUserId(),
                tencentFaceVerifyRespEntity.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,//活体检测类型
                tencentFaceVerifyRespEntity.getLicence()
        );
        param.putSerializable("inputData", inputData);
        // On login success the flow goes straight to uploadLivingPhoto with imageByte. The pass
        // check there uses the similarity field as set by an earlier submitReplaceCardData, and
        // fails when that field was never set.
        WbCloudFaceVerifySdk.getInstance().initSdk(this.view.getAppContext(), param, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {

            @Override
            public void onLoginSuccess() {
                uploadLivingPhoto(flowTag, imageByte, uploadDataReqEntity);
            }

            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                view.dismissProgressDialog();
                // A failure is recorded as result "0" with the error description. A null error
                // only dismisses the dialog.
                if (wbFaceError != null) {
                    prepareMegLive(uploadDataReqEntity.getPhone(), uploadDataReqEntity.getPapersCode(),
                            "0", uploadDataReqEntity.getPhone(), "0", wbFaceError.getDesc());
                    // Each recognised domain shows the error description as a toast, and both
                    // compare-server branches do the same. An error from any other domain is
                    // recorded but shows nothing.
                    if (TextUtils.equals(wbFaceError.getDomain(), WbFaceError.WBFaceErrorDomainCompareServer)) {
                        // 服务端返回的错误码
                        if (!TextUtils.equals(wbFaceError.getCode(), WbFaceError.WBFaceErrorCodeSDKInternalError)) {
                            // 业务错误
                            view.showToast(wbFaceError.getDesc());
                        } else {
                            // SDK 内部错误
                            view.showToast(wbFaceError.getDesc());
                        }
                    } else if (TextUtils.equals(wbFaceError.getDomain(), WbFaceError.WBFaceErrorDomainParams)) {
                        // 参数错误
                        view.showToast(wbFaceError.getDesc());
                    } else if (TextUtils.equals(wbFaceError.getDomain(), WbFaceError.WBFaceErrorDomainNativeProcess)) {
                        // 本地错误
                        view.showToast(wbFaceError.getDesc());
                    }
                }
            }
        });
    }

    /**
     * method desc：上传活体图片
     */
    private void uploadLivingPhoto(final String flowTag, final byte[] picturePath, final ReplaceCardUploadDataReqEntity uploadDataReqEntity) {
        // Replaces the caller's progress message with an upload message. The dialog is dismissed
        // on completion or error.
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadPhoto(uploadDataReqEntity.getPhone(),
                "22", picturePath)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The generic upload-failure toast appears only when handleError returns
                        // false, so the two messages are never shown together.
                        if (!handleError(e)) {
                            view.showToast(R.string.upload_photo_fail);
                        }
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        // On a pass, the score and the server's image name are copied into the
                        // request entity, step four opens with it, and this screen finishes. On a
                        // fail, the view shows the score and the user stays here.
                        if (isSimilarityHigher()) {
                            uploadDataReqEntity.setSimilarity(similarity);
                            uploadDataReqEntity.setLivingImgName(uploadPhotoRespEntity.getImgName());
                            ReplaceCardStepFourActivity.start(view.getActivity(), flowTag, uploadDataReqEntity);
                            view.finish();
                        } else {
                            // 不符合, 活体检测不通过
                            view.setMegLiveResult(similarity);
                        }
                    }
                }));
    }

    /**
     * method desc ：保存活体检测结果
     *
     * @param phone      客户手机号码
     * @param idNo       客户身份证号码
     * @param similarity 比较评分
     * @param flowNo     流水号
     * @param result     处理结果 1 成功，0失败
     * @param failCause  失败原因
     */
    private void prepareMegLive(String phone, String idNo, String similarity, String flowNo, String result, String failCause) {
        // Fire-and-forget: all three callbacks are empty, so a failed save is silent and never
        // blocks the flow. The model takes result and failCause before similarity and flowNo,
        // unlike this method's parameter order, so arguments must be matched by name when editing.
        subscriptions.add(
                model.prepareMegLive(view.getAppContext(), phone, idNo, result, failCause, similarity, flowNo)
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

    /**
     * method desc ：初始化 旷视证书验证
     */
    private void initLivenessSdk() {
        // The licence fetch runs on an io thread because takeLicenseFromNetwork contacts the
        // licence server. Results come back on the main thread, where the view is touched.
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(
                Observable.unsafeCreate(new Observable.OnSubscribe<Boolean>() {
                    // Both managers are built on the App.instance context, and the licence manager
                    // is registered with the manager before the network fetch.
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        //创建 manager 实例(context)
                        Manager manager = new Manager(App.instance);
                        //创建授权实例(context)
                        LivenessLicenseManager licenseManager = new LivenessLicenseManager(App.instance);
                        //将 licenseManager 注册到 manager
                        manager.registerLicenseManager(licenseManager);
                        //从授权服务器获取授权文件
                        manager.takeLicenseFromNetwork(ConUtil.getUUIDString(App.instance));
                        // Emits only while the subscriber is still attached. The licence counts as
                        // valid only when checkCachedLicense returns a value above zero, so zero
                        // or a negative value gives false.
                        if (!subscriber.isUnsubscribed()) {
                            //验证 licence 是否过期
                            subscriber.onNext(licenseManager.checkCachedLicense() > 0);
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
                                // An exception during the fetch only dismisses the dialog; unlike
                                // an invalid licence, it neither toasts nor finishes the screen.
                                view.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(Boolean licenceValiable) {
                                // An invalid or expired licence closes the screen, since no
                                // liveness check can run without it.
                                if (!licenceValiable) {
                                    view.showToast("初始化活体识别SDK失败");
                                    view.finish();
                                }
                            }
                        }));
    }

    /**
     * method desc ：判断比较评分是否高于界面设置的通过值
     */
    private boolean isSimilarityHigher() {
        // Passes only when both strings are non-empty and the score is strictly above the pass
        // value. For example, "85.5" against "80" passes and "80" against "80" fails. A null or
        // empty value on either side fails without parsing, and a non-numeric string makes
        // Float.parseFloat throw NumberFormatException.
        String value = view.getPassValue();
        //符合算通过
        return !TextUtils.isEmpty(value)
                && !TextUtils.isEmpty(similarity)
                && Float.parseFloat(similarity) > Float.parseFloat(value);
    }
}
