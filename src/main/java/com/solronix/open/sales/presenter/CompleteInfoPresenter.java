/*
 * Drives the merchant info completion screen. It takes identity card read results from the device
 * callbacks, shows the card fields, records each read outcome and uploads the card photo. It also
 * uploads other photos on request. Each successful upload stores the returned image name in a
 * field chosen by photo type, and submitCompleteInfo sends those names with the form. When the
 * reply asks for an audit, the audit result decides whether the view moves on or shows a failure
 * dialog.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyrelio.sdk.IDCardItem;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.CompleteInfoContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.http.req.CompleteMerchantInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.CompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetCompleteInfoAuditResultEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.CompleteInfoRepository;

import java.io.ByteArrayOutputStream;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class CompleteInfoPresenter extends AbsPresenter<CompleteInfoContract.View, CompleteInfoContract.Model>
        implements CompleteInfoContract.Presenter {
    /**
     * Image names returned by uploads, set by photo type in uploadPhoto; each stays null until its
     * upload succeeds and is sent as is on submit.
     */
    private String handPhotoName;
    private String backPhotoName;
    private String frontPhotoName;
    private String holdingPhotoName;

    /**
     * 标记正在等待读卡结果
     */
    private boolean isWaitingForCard = false;

    /**
     * Written by the background thread started in loadPendingValue and read on the caller's
     * thread, hence volatile; it is null until that thread finishes.
     */
    private volatile String pendingValue;

    @Override
    public void onResultObject(int code, Object object) {
        // Code 769 is handled as a finished card read, the other listed codes only tell the view
        // the device changed, and all other codes are ignored.
        if (code == 769) {//读卡成功
            view.dismissProgressDialog();
            // Defaults stay empty and bytes null when the object is neither card type, so the view
            // gets blank fields and no photo is uploaded.
            String name = "";
            String number = "";
            String address = "";
            String expire = "";
            byte[] bytes = null;
            if (object instanceof IDCardItem) {
                IDCardItem cardItem = (IDCardItem) object;
                name = cardItem.partyName.trim();
                number = cardItem.certNumber.trim();
                address = cardItem.certAddress.trim();
                // The expiry is the two dates joined by a dash, so an effDate of A and an expDate
                // of B give "A-B", while the other card type supplies a ready period string.
                expire = cardItem.effDate + "-" + cardItem.expDate;
                bytes = bitmapToPng(cardItem.photo);
            } else if (object instanceof IdentityCardZ) {
                IdentityCardZ cardZ = (IdentityCardZ) object;
                name = cardZ.name.trim();
                number = cardZ.cardNo.trim();
                address = cardZ.address.trim();
                expire = cardZ.period.trim();
                bytes = cardZ.avatar;
            }
            view.setIdInfo(name, number, address, expire);
            // Records a successful read with the card number before the flag is cleared, then
            // sends the card photo as type 5, which uploadPhoto stores as the hand photo name.
            saveIdInfoRecord("1", "", number);
            isWaitingForCard = false;
            uploadPhoto("5", bytes);
        } else if (code == 513
                || code == 260
                || code == 514
                || code == 515) {//设备变化
            view.onDeviceChanged();
        }
    }

    @Override
    public void onResultString(int code, String result) {
        // Only a failure that arrives while a read is pending is recorded, with the message as the
        // error; the dialog is closed and the toast shown for every string result.
        if (isWaitingForCard) {
            saveIdInfoRecord("0", result, "");
        }
        isWaitingForCard = false;
        view.dismissProgressDialog();
        view.showToast(result);
    }

    @Override
    public void attachView(CompleteInfoContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository must be attached to the app context before loadPendingValue, whose thread
        // calls into it.
        model = new CompleteInfoRepository();
        model.attach(view.getAppContext());
        loadPendingValue();
    }

    @Override
    public void uploadPhotoFor(String photoType, Bitmap bitmap) {
        uploadPhoto(photoType, bitmapToPng(bitmap));
    }

    @Override
    public void submitCompleteInfo(String industry, String legalPerson, String contact,
                                   String contactPhone, String orderId, String province,
                                   String city, String district) {
        // The request uses whatever photo names the uploads have stored so far, with null for any
        // type not yet uploaded.
        view.showProgressDialog(R.string.being_canceled);
        CompleteMerchantInfoReqEntity reqEntity = new CompleteMerchantInfoReqEntity(legalPerson,
                industry, contact, contactPhone, orderId, province, city, district,
                handPhotoName, frontPhotoName, backPhotoName, holdingPhotoName);
        Subscription subscription = model.submitMerchantInfo(reqEntity)
                .subscribe(new Subscriber<CompleteMerchantInfoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(CompleteMerchantInfoRespEntity respEntity) {
                        view.dismissProgressDialog();
                        if (respEntity != null) {
                            // An isAudit of "1" means an audit query follows; any other value goes
                            // straight to the next page with the hand photo name, and a null reply
                            // only closes the dialog.
                            if ("1".equals(respEntity.getIsAudit())) {
                                //需要审核 查询审核结果
                                queryAuditResult(respEntity.getOrderId());
                            } else {
                                view.goNextPage(handPhotoName);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public String getCompleteInfoId() {
        // May return null if called before the loader thread has set the value.
        return pendingValue;
    }

    @Override
    public void loadCompleteInfo() {
        Subscription subscription = model.observeInfo()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Any emitted value, true or false, sends the view home.
                        view.goHomeView();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void readCard() {
        // Stops with a toast when no device is connected, leaving the waiting flag unchanged.
        if (!DeviceManager.getInstance().isConnected()) {
            view.showToast(R.string.device_did_not_connected);
            return;
        }
        view.showProgressDialog(R.string.try_to_read_identity);
        DeviceManager.getInstance().cancelRead();
        // Sets the flag so that a string result from the device during this read is recorded as a
        // failed read in onResultString.
        isWaitingForCard = true;
    }

    private void loadPendingValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                pendingValue = model.getCompleteInfoId();
            }
        }).start();
    }

    /**
     * 查询审核结果
     *
     * @param orderId 订单ID
     */
    private void queryAuditResult(String orderId) {
        view.showProgressDialog(R.string.info_is_auditing);
        Subscription subscription = model.queryAuditResult(orderId)
                .subscribe(new Subscriber<GetCompleteInfoAuditResultEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        if (!handleError(e)) {
                            view.showToast(R.string.audit_fail);
                        }
                    }

                    @Override
                    public void onNext(GetCompleteInfoAuditResultEntity resultEntity) {
                        if (resultEntity != null) {
                            // Result "1" moves on and "2" shows the failure description; other
                            // results change nothing in the view, and the dialog closes on
                            // completion or error.
                            if ("1".equals(resultEntity.getResult())) {
                                view.goNextPage(handPhotoName);
                            } else if ("2".equals(resultEntity.getResult())) {
                                view.showFailDialog(resultEntity.getDesc());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 上传照片
     *
     * @param photoType 照片类型
     * @param bytes     byte array
     */
    private void uploadPhoto(String photoType, byte[] bytes) {
        // A null photo, as from an unrecognized card object, skips the upload.
        if (bytes == null) {
            return;
        }
        Subscription subscription = model.uploadPhotoBytes(photoType, bytes)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On an upload error the user is told, and the photo's name stays at its previous value.
                    @Override
                    public void onError(Throwable e) {
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity uploadPhotoRespEntity) {
                        if (uploadPhotoRespEntity != null) {
                            // Types 1, 2, 3 and 5 fill the front, back, holding and hand names;
                            // any other type stores nothing but still notifies the view, and a
                            // null reply notifies nothing.
                            switch (photoType) {
                                case "1":
                                    frontPhotoName = uploadPhotoRespEntity.getImgName();
                                    break;
                                case "2":
                                    backPhotoName = uploadPhotoRespEntity.getImgName();
                                    break;
                                case "3":
                                    holdingPhotoName = uploadPhotoRespEntity.getImgName();
                                    break;
                                case "5":
                                    handPhotoName = uploadPhotoRespEntity.getImgName();
                                    break;
                            }
                            view.photoUploaded(photoType);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * bitmap to byte[] png
     *
     * @param bitmap Bitmap
     * @return byte[]
     */
    private byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * 记录读卡结果
     *
     * @param success 读取状态
     * @param message 错误信息
     * @param idNo    身份证号
     */
    private void saveIdInfoRecord(String success, String message, String idNo) {
        // Success is sent as "1" with the card number and an empty message, or "0" with the error
        // message and an empty number; the reply and any error are ignored, so recording never
        // affects the screen.
        Subscription subscription = model.checkInfo(success, message, idNo)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean done) {

                    }
                });
        subscriptions.add(subscription);
    }
}
