/*
 * Declares the roles for a transfer step that collects photos. The presenter compresses an image
 * given as a Bitmap, Uri or File and hands the result to a BitmapCallback, then uploads a Bitmap
 * through the model keyed by ICCID and photo type. The view shows progress per photo type. Four
 * getters expose one File per photo slot, and the view reports success or a disconnected device
 * through dialogs.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Observable;

/**
 * description: 转网待拍摄照片界面
 */
public interface TransferUserStepTwoContract {
    interface Model extends IModel {
        Observable<UploadPhotoRespEntity> uploadPhoto(String iccid, String photoType, Bitmap bitmap);
        String getPhoneNum4();
    }
    interface View extends IView<Presenter> {
        String getPhoneNum();
        void setImageViewProgress(String photoType);
        void showSuccessDialog();
        void showDeviceIsDisConnectedDialog();
    }
    interface Presenter extends IPresenter<View, Model> {
        void compressBitmap(Bitmap bitmap, BitmapCallback bitmapCallback);
        void compressUri(Uri uri, BitmapCallback bitmapCallback);
        void compressFile(File file, BitmapCallback bitmapCallback);
        void uploadPhoto(String iccid, String photoType, Bitmap bitmap);
        void submitTransferInfo(String reqId, String phoneNo, String checkIdCard, String appCheckIdCard, String custId);
        String getPhoneNum5();
        File getFirstPhotoFile();
        File getSecondPhotoFile();
        File getThirdPhotoFile();
        File getFourthPhotoFile();
        void submit();
    }
}
