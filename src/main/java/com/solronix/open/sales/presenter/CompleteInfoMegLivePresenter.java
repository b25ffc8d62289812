/*
 * Runs a liveness face-verification flow. startMegLive asks the model for verification parameters,
 * and when the face type is "3" launchSdk initialises WbCloudFaceVerifySdk and starts verification
 * once the SDK login succeeds. The outcome sets the shared score field, is recorded through
 * saveVerifyResult, and is submitted through cancelOrder, whose response can send the user to the
 * home view. isAboveThreshold compares score with the view's pass value to choose between
 * submitting and showing the score. Requests are added to subscriptions, and model is created in
 * attachView, so attachView must run before startMegLive.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CompleteInfoMegLiveContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.CompleteInfoMegLiveRepository;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.SystemInfoUtil;

import rx.Subscriber;

public class CompleteInfoMegLivePresenter extends AbsPresenter<CompleteInfoMegLiveContract.View, CompleteInfoMegLiveContract.Model>
        implements CompleteInfoMegLiveContract.Presenter {

    /**
     * Written by the SDK result callback and read by isAboveThreshold and cancelOrder; it stays
     * "0" until a successful verification replaces it.
     */
    public String score = "0";

    /**
     * 初始化在线识别sdk
     */
    private void launchSdk(final TencentFaceVerifyRespEntity bean, final String imgName) {
        //初始化WbCloudFaceVerifySdk,传入相关参数
        Bundle inputData = new Bundle();
        // Built as "lgt=<longitude>;lat=<latitude>" from the current location and passed as the
        // fifth InputData argument.
        String language = "lgt=" + BDLocationUtil.getInstance().getLocation().getLongitude() + ";lat=" + BDLocationUtil.getInstance().getLocation().getLatitude();

        // The SDK reads its parameters from this bundle under the key "inputData"; everything
        // except the local IP, the location string and the fixed REFLECTION mode comes from the
        // server response.
        inputData.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                bean.getFaceId(),
                bean.getOrderNo(),
                SystemInfoUtil.getLocalIpAddress(),
                language,
                bean.getAppid(),
                bean.getApiVersion(),
                bean.getNonce(),
                bean.getUserId(),
                bean.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                bean.getLicence()));
        //初始化传入相关参数
        WbCloudFaceVerifySdk.getInstance().initSdk(view.getAppContext(), inputData, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginFailed(WbFaceError error) {
                // A failed login only closes the progress dialog; nothing is recorded or
                // submitted.
                view.dismissProgressDialog();
            }

            @Override
            public void onLoginSuccess() {

                view.dismissProgressDialog();

                // Verification starts only from the login success callback, so it runs after the
                // SDK has been initialised.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(view.getActivity(), new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) { // 刷脸成功
                                // The similarity string is lowered by 10 before being stored; for
                                // example "85.5" becomes 75.5f and score becomes "75.5".
                                score = (Float.parseFloat(result.getSimilarity()) - 10) + "";
                                // Passing scores are submitted with status "1", which leads home
                                // on response; failing ones only show the score on the view.
                                if (isAboveThreshold()) {
                                    cancelOrder("", "1", "", bean.getOrderNo(), bean.getFaceId());
                                } else {
                                    view.setMegLiveResult(score);
                                }
                                // Runs for both passing and failing scores, recording status "1"
                                // with the adjusted score; imgName here is the order id passed
                                // from startMegLive.
                                saveVerifyResult(imgName, score, "1", "");
                            } else { // 刷脸失败
                                // A failed verification is recorded with score "0" and the SDK
                                // error description, then submitted with status "2", which does
                                // not navigate home.
                                saveVerifyResult(imgName, "0", "0", result.getError().getDesc());
                                cancelOrder("", "2", result.getError().getDesc(), bean.getOrderNo(), bean.getFaceId());
                            }
                        } else { // 没有识别结果
                            // A null result is handled like a failure, with an empty reason.
                            saveVerifyResult(imgName, "0", "0", "");
                            cancelOrder("", "2", "", bean.getOrderNo(), bean.getFaceId());
                        }

                    }
                });
            }
        });
    }

    private void saveVerifyResult(String imgName, String score, String identifyStatus, String failReason) {
        // All subscriber callbacks are empty, so neither the outcome nor any error of this request
        // reaches the view.
        subscriptions.add(model.verifyMegLive(view.getAppContext(), imgName, identifyStatus, failReason, score)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String result, final String score, String content, String orderNo, String faceId) {
        view.showProgressDialog(R.string.being_canceled);
        // The score parameter carries the status ("1" or "2"), while this.score supplies the
        // numeric score, so both reach the model.
        subscriptions.add(model.submitMegLive(this.score, result, score, content, orderNo, faceId)
                .subscribe(new Subscriber<HttpRespEntity>() {
                    @Override
                    public void onNext(HttpRespEntity httpRespEntity) {
                        // Only status "1" with a non-null response navigates home; status "2" just
                        // closes the dialog on completion.
                        if (httpRespEntity != null && "1".equals(score)) { // 回到首页
                            view.goHomeView();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();

                        // When handleError returns false, a generic request-failure toast is
                        // shown.
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    /**
     * Uploads the captured image bytes, then either submits with status "1" using the returned
     * image name, or shows the score when it does not pass the threshold.
     */
    private void uploadPhoto(final byte[] bitmap, final String orderNo, final String faceId) {
        view.showProgressDialog("正在上传活体识别照片，请稍候…");
        subscriptions.add(model.uploadLiveImage(bitmap)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (isAboveThreshold()) { // 上传成功后，如果活体检测通过
                            cancelOrder(uploadPhotoRespEntity.getImgName(), "1", "", orderNo, faceId);

                        } else { // 上传成功后，如果活体检测不通过
                            view.dismissProgressDialog();
                            view.setMegLiveResult(score);
                        }
                    }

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
                }));
    }

    /**
     * True only when both the pass value and score are non-empty and score is strictly greater;
     * for pass value "75", score "75.5" gives true, "75" gives false, and an empty pass value
     * gives false.
     */
    private boolean isAboveThreshold() {
        String passValue = view.getPassValue();
        if (!TextUtils.isEmpty(passValue) && !TextUtils.isEmpty(score)) { // 分数与阀值比较
            float threshhold = Float.parseFloat(passValue);
            float count = Float.parseFloat(score);
            return count > threshhold;
        } else {
           return false;
        }
    }

    @Override
    public void attachView(CompleteInfoMegLiveContract.View view, @Nullable Bundle bundle) {
        super.attachView(view, bundle);

        // The repository is created and attached after super.attachView, so the model used by
        // every request exists only once a view is attached.
        model = new CompleteInfoMegLiveRepository();
        model.attach(view.getAppContext());
    }

    /**
     * 开始在线活体识别的SDK，步骤：
     * 1，获取参数
     * 2，判断识别模式
     * 3，初始化SDK
     * 4，登录成功后，开始识别
     */
    @Override
    public void startMegLive(final String accountId, final String orderId, final String certId) {
        view.showProgressDialog(R.string.initializing_aliveness_service);
        subscriptions.add(model.queryMegLive(accountId, orderId, certId)
        .subscribe(new Subscriber<TencentFaceVerifyRespEntity>() {
            @Override
            public void onNext(TencentFaceVerifyRespEntity tencentFaceVerifyRespEntity) {
                // Only face type "3" proceeds to the SDK; any other type closes the dialog and
                // shows a mode-mismatch toast.
                if ("3".equals(tencentFaceVerifyRespEntity.getFacetype())) { // 活体识别方式
                    launchSdk(tencentFaceVerifyRespEntity, orderId);
                } else {
                    view.dismissProgressDialog();
                    view.showToast("识别模式不匹配");
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissProgressDialog();

                // Unlike cancelOrder, no fallback toast is shown when handleError returns false.
                handleError(e);
            }
        }));
    }

}
