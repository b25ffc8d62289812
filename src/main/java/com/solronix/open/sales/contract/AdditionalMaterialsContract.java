/*
 * Declares the contract for a multi-step materials flow. The Model holds the flow state (current
 * step, identity fields, images, token, order and device ids) alongside the remote checks, face
 * verification and uploads. The Presenter drives the steps and exposes that state to the View,
 * which is told of step changes through onStep and of device connection through dialog callbacks.
 * Model state can be written to a Bundle with saveState and read back with restoreState.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;

public interface AdditionalMaterialsContract {

    /**
     * Five consecutive step ids, from 0 to 4.
     */
    int STEP_INIT               = 0;
    int STEP_ID_CARD            = 1;
    int STEP_FACE               = 2;
    int STEP_SIGN               = 3;
    int STEP_RESULT             = 4;

    /**
     * Request codes run consecutively from 0x301 (769) to 0x308 (776), so no two of them are
     * equal.
     */
    int REQUEST_INIT            = 0x301;
    int REQUEST_FACE            = 0x302;
    int REQUEST_ID_CARD         = 0x303;
    int REQUEST_SIGN            = 0x304;
    int REQUEST_PHOTO           = 0x305;
    int REQUEST_ALBUM           = 0x306;
    int REQUEST_CROP            = 0x307;
    int REQUEST_PREVIEW         = 0x308;

    String EXTRA_PHONE          = "extra_phone";

    interface Model extends IModel {

        Observable<Boolean> checkOrder(String orderId);
        void  reset();

        Observable<Boolean> saveInfo(String name, String identity, String address);

        Observable<AheadAuditRespEntity> getAheadAudit();

        Observable<TransferUserAheadAuditRespEntity> getTransferAudit();

        Observable<Bitmap> recognizeFace(byte[] bytes);

        Observable<Boolean> verifyIdentity(String identity);

        /**
         * Both upload calls carry a progress int with the image, one as a Bitmap and one as
         * already-encoded bytes.
         */
        Observable<Boolean> uploadImage(int progress, Bitmap image);

        Observable<Boolean> uploadImageBytes(int progress, byte[] imageBytes);

        /**
         * Takes the image bytes first and the requestId second; the Presenter's submitFace takes
         * the same two values in the opposite order.
         */
        Observable<MegLivesRespEntity> verifyFace(byte[] bytes, String requestId);

        Observable<Boolean> checkPhone(String phone);

        boolean isReady();

        Observable<TencentFaceVerifyRespEntity> getFaceResult();

        Observable<Boolean> submitMaterials(String phone, String optCode);

        /**
         * Both state methods require a non-null Bundle, so callers must never pass null.
         */
        void saveState(@NonNull Bundle outState);

        void restoreState(@NonNull Bundle savedState);

        void clearData();

        void setData(Object data);

        String getPassValue();

        int getCurrentStep();

        void setStep(int step);


        String getIdCardImagePath();

        String getSignature();

        byte[] getImageBytes();
        String getToken();
        String getOrderId();
        String getDeviceId();
        String getPhone();
        String getRealName();
        String getIdNumber();
        String getAddress();
        String getSn();
        String getCardNo();
        String getName();
        String getCreateTime();

    }

    interface View extends IView<Presenter> {

        void onStep(int lastStep, boolean isSubmitSucceed);
        void onDeviceStateChanged();
        void showDeviceIsDisConnectedDialog();
        void dismissDeviceIsDisConnectedDialog();
        void showReadIdentityFailDialog();
    }

    interface Presenter extends IPresenter<View, Model> {

        void setStep(int step);

        String getCurrentPage();

        void goToStep(int step);

        void checkOrder(String orderId);

        int getCurrentStep();

        void finishStep();

        void retry();

        float getProgress();

        void startFaceCheck();

        String getToken();

        void compressImage(File file, BitmapCallback callback);

        /**
         * The Handler is supplied from outside, so any work posted through it runs on that
         * Handler's thread.
         */
        void bindHandler(Handler handler);

        void verifyIdentity(String identity);

        void uploadImage(int progress, Bitmap image);

        void uploadImageBytes(int progress, byte[] imageBytes);

        void submitFace(String requestId, byte[] imageBytes);

        String getIdCardImagePath();

        String getSignature();

        String getFaceResult();

        void reset();

        void clearData();

        boolean isConnected2();

        boolean isAuditPassed();

        boolean isDeviceReady();

        void setDeviceReady(boolean deviceReady);

        String getRealName();

        String getIdNumber();

        String getAddress();

        String getDeviceId();

        String getOrderId();

        String getPhone();

        String getSn();
        boolean isFaceChecked();

        boolean isCompressed();

    }
}
