/*
 * Handles the upload and pre-audit of ID images for a card record. attachView creates the
 * repository and attaches the application context, and parseIntent hands it the launching Intent,
 * so both must run before any request. Each image upload reports progress per image type, and
 * images can first be compressed into RGB_565 bitmaps through Tiny. submitAudit sends the old
 * phone number and three image references, and on a non-null reply chains into queryAuditStatus.
 * That query ends the wait only for status "1" or "2". startWatermark fetches a path from the
 * model and passes it back to the view with the requested type.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.MadeCardRecordUploadInfoContract;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.model.MadeCardRecordUploadInfoRepository;
import com.solronix.open.sales.throwable.HttpErrorMsgException;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.Subscriber;

public class MadeCardRecordUploadInfoPresenter extends AbsPresenter<MadeCardRecordUploadInfoContract.View, MadeCardRecordUploadInfoContract.Model> implements MadeCardRecordUploadInfoContract.Presenter {

    @Override
    public void attachView(MadeCardRecordUploadInfoContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        this.model = new MadeCardRecordUploadInfoRepository();
        // The model gets the application context right after it is created, before any request is
        // made.
        model.attach(this.view.getAppContext());
    }

    @Override
    public void parseIntent(Intent intent) {
        model.parseIntent(intent);
    }

    @Override
    public void uploadIdImage(final Bitmap bitmap, final String type) {
        subscriptions.add(model.uploadIdImage(bitmap, type).subscribe(new Subscriber<MakeCardRecordUploadImgRespEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // For HttpErrorMsgException the exception's own message is shown; any other error
                // gets the generic upload-failure text.
                if (e instanceof HttpErrorMsgException) {
                    view.showToast(e.getMessage());
                } else {
                    view.showToast(R.string.upload_photo_fail);
                }
                // Progress -1 marks the upload for this type as failed, and 1 marks it as done.
                view.setImageViewProgress(type, -1);
            }

            @Override
            public void onNext(MakeCardRecordUploadImgRespEntity makeCardRecordUploadImgRespEntity) {
                if (makeCardRecordUploadImgRespEntity != null) {
                    view.setIdInfo(type, makeCardRecordUploadImgRespEntity);
                    view.setImageViewProgress(type, 1);
                } else {
                    // A null reply is treated as a failed upload, just like an error.
                    view.setImageViewProgress(type, -1);
                }
            }
        }));
    }

    @Override
    public void startWatermark(final int type) {
        subscriptions.add(model.loadWatermarkPath().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // A failed path lookup never reaches onCreateWatermark; the user is told instead.
            @Override
            public void onError(Throwable e) {
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(String s) {
                view.onCreateWatermark(type, s);
            }
        }));
    }

    @Override
    public void submitAudit(String oldPhone, String imgZm, String imgBm, String imgGc) {
        // The progress bar stays up from submission through the status query, and is hidden by
        // whichever step ends the flow.
        view.showProgressBar(R.string.doing_ahead_audit);
        subscriptions.add(model.submitAudit(oldPhone, imgZm, imgBm, imgGc).subscribe(new Subscriber<MakeCardRecordAuditRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(MakeCardRecordAuditRespEntity makeCardRecordAuditRespEntity) {
                if (makeCardRecordAuditRespEntity != null) {
                    // The audit status is queried only after the submission returns a non-null
                    // reply.
                    queryAuditStatus();
                } else {
                    view.hideProgressBar();
                }
            }
        }));
    }

    @Override
    public void compressImage(Uri source, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 stores each pixel in two bytes instead of the four used by ARGB_8888, halving
        // bitmap memory. The compressed bitmap is delivered to callback.
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(source)
                .asBitmap()
                .withOptions(options)
                .compress(callback);
    }

    @Override
    public void compressImage(File source, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // Uses the same RGB_565 compression as the Uri variant, but reads from a file.
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(source)
                .asBitmap()
                .withOptions(options)
                .compress(callback);
    }

    @Override
    public MakeCardRecordVerifyRespEntity getVerifyInfo() {
        return model.getVerifyInfo();
    }

    private void queryAuditStatus() {
        subscriptions.add(model.queryAuditResult().subscribe(new Subscriber<MakeCardRecordGetAuditRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                if (!handleError(e)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(MakeCardRecordGetAuditRespEntity makeCardRecordGetAuditRespEntity) {
                if (makeCardRecordGetAuditRespEntity != null) {
                    // Only status "1" or "2" hides the progress bar and passes the status and
                    // message to the view. Any other status leaves the bar shown and reports
                    // nothing.
                    if ("1".equals(makeCardRecordGetAuditRespEntity.getStatus())
                            || "2".equals(makeCardRecordGetAuditRespEntity.getStatus())) {
                        view.hideProgressBar();
                        view.onAuditResult(makeCardRecordGetAuditRespEntity.getStatus(), makeCardRecordGetAuditRespEntity.getMsg());
                    }
                } else {
                    view.hideProgressBar();
                    // A null status reply is reported to the user as a failed pre-audit.
                    view.showToast(R.string.ahead_audit_fail);
                }
            }
        }));
    }
}
