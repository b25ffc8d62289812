// Stand-in for the WeBank cloud face verification SDK (com.webank.facelight.tools), an online
// service that no registry serves and that cannot be reached from here. It lets the app's code run
// and nothing more: signing in to the service fails with an error saying the service is not
// available (a parameter error when the Bundle has no "inputData"), and a verification finishes
// unsuccessful with the same error. Listeners hear on the main thread.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        final WbFaceError error = loginError(data);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    public void initSdk(Context context, Bundle data, final FaceVerifyLoginListener listener) {
        final WbFaceError error = loginError(data);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final WbFaceVerifyResult result = new WbFaceVerifyResult(false, "0", null, unavailable());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }

    private static WbFaceError loginError(Bundle data) {
        if (data == null || !(data.getSerializable("inputData") instanceof InputData)) {
            return new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "PARAMS", "传入参数有误", "inputData is missing");
        }
        return unavailable();
    }

    private static WbFaceError unavailable() {
        return new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "UNAVAILABLE",
                "人脸核身服务不可用", "the face verification service is not available here");
    }

    /** The older SDK's login listener. */
    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(WbFaceError error);
    }

    /** What a verification is started with, put in the Bundle as "inputData". */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String clientIp;
        public final String gps;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String clientIp, String gps, String openApiAppId,
                         String openApiAppVersion, String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
