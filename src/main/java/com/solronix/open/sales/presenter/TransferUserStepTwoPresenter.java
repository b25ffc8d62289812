/*
 * Runs the second step of the transfer flow: it compresses captured photos, uploads them, records
 * the server's image name for each photo slot, and then opens step three. The compress methods
 * each feed a file, bitmap or Uri to Tiny and deliver an RGB_565 bitmap to the caller's callback.
 * uploadPhoto saves the returned name into imgName5, imgName6 or imgName7 according to its index,
 * and submitTransferInfo reads those fields, so a slot whose upload has not succeeded passes null.
 * destroy deletes four fixed JPEG files in the external DCIM/Camera directory.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.TransferUserStepTwoContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.TransferUserStepTwoRepository;
import com.solronix.open.sales.view.TransferUserStepThreeActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;

public class TransferUserStepTwoPresenter extends AbsPresenter<TransferUserStepTwoContract.View, TransferUserStepTwoContract.Model> implements TransferUserStepTwoContract.Presenter {
    /**
     * These three fields are null until an upload for index "5", "6" or "7" succeeds; each later
     * success for the same index overwrites the name.
     */
    public String imgName5;
    public String imgName6;
    public String imgName7;

    @Override
    public void attachView(TransferUserStepTwoContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        model = new TransferUserStepTwoRepository();
        model.attach(this.view.getAppContext());
    }

    @Override
    public void compressFile(File file, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 stores each pixel in 2 bytes and has no alpha, half the memory of ARGB_8888; the
        // other two compress methods use the same option.
        options.config = Bitmap.Config.RGB_565;

        // Compression runs inside Tiny, and the result or failure reaches only the callback; this
        // method returns at once.
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressBitmap(Bitmap bitmap, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;

        Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressUri(Uri uri, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;

        Tiny.getInstance().source(uri).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void uploadPhoto(String url, final String index, Bitmap bitmap) {
        // A failed upload leaves the slot's name as it was and tells the user.
        subscriptions.add(model.uploadPhoto(url, index, bitmap).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Unless handleError deals with the error, an upload-failure toast appears;
                // nothing is stored.
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
            }

            @Override
            public void onNext(UploadPhotoRespEntity respEntity) {
                if (respEntity != null) {
                    // The view's progress is updated for any index, including one outside "5" to
                    // "7", for which no name is kept.
                    view.setImageViewProgress(index);
                    // Remember the uploaded image name for the photo slot
                    if ("5".equals(index)) {
                        imgName5 = respEntity.getImgName();
                    } else if ("6".equals(index)) {
                        imgName6 = respEntity.getImgName();
                    } else if ("7".equals(index)) {
                        imgName7 = respEntity.getImgName();
                    }
                }
            }
        }));
    }

    @Override
    public void submitTransferInfo(String name, String idCardNo, String issuingAuthority, String validStart, String validEnd) {
        // When the device is disconnected, only a dialog is shown and step three is not opened.
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
        } else {
            // The three image names go through as they stand, so a slot with no successful upload
            // passes null.
            view.startView(TransferUserStepThreeActivity.createIntent(view.getActivity(), name, idCardNo, imgName5, imgName6, imgName7, issuingAuthority, validStart, validEnd));
        }
    }

    @Override
    public void destroy() {
        // The base cleanup runs first; the photo files are removed afterwards.
        super.destroy();

        File file;

        file = getThirdPhotoFile();
        // The exists check skips files that were never captured; the result of delete is not
        // checked.
        if (file.exists()) {
            file.delete();
        }

        file = getFourthPhotoFile();
        if (file.exists()) {
            file.delete();
        }

        file = getFirstPhotoFile();
        if (file.exists()) {
            file.delete();
        }

        file = getSecondPhotoFile();
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void submit() {

    }

    @Override
    public File getFirstPhotoFile() {
        // All four photo files sit in the same external DCIM/Camera directory under fixed names,
        // so a new capture for a slot replaces the previous file.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "DCIM" + "/" + "Camera");
        return new File(dir, "transfer_user_holding.jpg");
    }

    @Override
    public String getPhoneNum5() {
        // Delegates to the repository's getPhoneNum4.
        return model.getPhoneNum4();
    }

    @Override
    public File getSecondPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "DCIM" + "/" + "Camera");
        return new File(dir, "transfer_user_signature.jpg");
    }

    @Override
    public File getThirdPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "DCIM" + "/" + "Camera");
        return new File(dir, "transfer_user_back.jpg");
    }

    @Override
    public File getFourthPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + "DCIM" + "/" + "Camera");
        return new File(dir, "transfer_user_positive.jpg");
    }
}
