/*
 * Drives the third step of the replace-card flow. It stores the old card number and asks the
 * connected reader to act, then turns the reader's result into identity fields. It uploads the
 * avatar and up to four photos and asks the server to verify the identity. Finally it packs
 * everything into a ReplaceCardUploadDataReqEntity for the next screen. The identity fields and
 * image names are shared state filled in by asynchronous callbacks and read later by verifyIdCard,
 * so saveIdCardNo must run first, since oldCardNo keys every upload and report. Each request's
 * subscription is added to the inherited subscriptions collection.
 */
package com.solronix.open.sales.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyrelio.sdk.IDCardItem;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ReplaceCardStepThreeContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyIDCardRespEntity;
import com.solronix.open.sales.model.ReplaceCardStepThreeRepository;
import com.solronix.open.sales.view.ReplaceCardMegLiveActivity;
import com.solronix.open.sales.view.ReplaceCardStepFourActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.Subscriber;

/**
 * description：以旧换新第三步中间件
 */
public class ReplaceCardStepThreePresenter extends AbsPresenter<ReplaceCardStepThreeContract.View, ReplaceCardStepThreeContract.Model> implements ReplaceCardStepThreeContract.Presenter {

    /**
     * 旧机号
     */
    public String oldCardNo;
    /**
     * 身份证信息
     */
    public byte[] avatarBytes;
    /**
     * Filled by onResultObject from whichever reader type answered; idCardType, passNumber and
     * passCardNo are passed on as received codes to the server request and to the params built in
     * verifyIdCard.
     */
    public String idName, idAddress, idCardNo, idCardType, idValidPeriod, passNumber, passCardNo;

    /**
     * 图片名称
     */
    public String firstImgName, secondImgName, thirdImgName, fourthImgName, avatarImgName;

    @Override
    public void attachView(ReplaceCardStepThreeContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The repository is created here, so model is null until attachView runs; it is attached
        // to the activity rather than the application context.
        model = new ReplaceCardStepThreeRepository();
        model.attach(this.view.getActivity());
    }

    @Override
    public void uploadPhoto(final int index, Bitmap bitmap) {
        // Index 0 to 3 selects which of firstImgName to fourthImgName receives the returned name,
        // e.g. index 2 fills thirdImgName; any other index still reports success to the view but
        // stores nothing.
        subscriptions.add(model.uploadPhoto(oldCardNo, index, bitmap)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure toast shows only when handleError did not already deal with
                        // the error, and the view is told the photo failed either way.
                        if (!handleError(e)) {
                            view.showToast(R.string.upload_photo_fail);
                        }
                        view.photoUploadResult(index, false);
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity entity) {
                        boolean uploadSucc = true;
                        // A null response counts as a failed upload and leaves the stored name
                        // unchanged.
                        if (entity == null) {
                            uploadSucc = false;
                            view.photoUploadResult(index, uploadSucc);
                            return;
                        }
                        if (index == 0) {
                            firstImgName = entity.getImgName();
                        } else if (index == 1) {
                            secondImgName = entity.getImgName();
                        } else if (index == 2) {
                            thirdImgName = entity.getImgName();
                        } else if (index == 3) {
                            fourthImgName = entity.getImgName();
                        }
                        view.photoUploadResult(index, uploadSucc);
                    }

                })
        );
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void startReadCard() {

    }

    @Override
    public void saveIdCardNo(String idCardNo) {
        // Spaces are stripped so a number typed with separators is stored in plain form; oldCardNo
        // is then reused as the key for every later upload, report and request.
        this.oldCardNo = idCardNo.replaceAll(" ", "");
        // When the reader is connected a progress dialog is shown and cancelRead is called on the
        // device manager; the dialog is dismissed later in onResultObject or onResultString.
        if (DeviceManager.getInstance().isConnected()) {
            view.showProgressDialog(R.string.try_to_read_identity);
            DeviceManager.getInstance().cancelRead();//ID读卡按钮点击,读取设备身份证数据
        } else {
            view.showDeviceDisconnectedDialog();
        }
    }

    @Override
    public void onResultObject(int resultCode, Object result) {
        if (resultCode == 513 ||
                resultCode == 515) {//设备连接或断开连接回调
            view.checkBleState();
        } else if (resultCode == 769) {//读取身份数据成功回调
            if (result instanceof IDCardItem) {//kaer 读卡器读取的数据实体
                IDCardItem cardItem = (IDCardItem) result;
                idName = cardItem.partyName;
                idCardNo = cardItem.certNumber;
                idAddress = cardItem.certAddress;
                // The validity period joins two reader fields, so an effective value A and expiry
                // B become "A-B"; the Bitmap photo is converted to PNG bytes so both reader types
                // leave avatarBytes as a byte array.
                idValidPeriod = cardItem.effDate + "-" + cardItem.expDate;
                avatarBytes = toPngBytes(cardItem.photo);
                idCardType = "1";
            } else {//sunrise 读卡器读取的数据实体
                // Any result that is not an IDCardItem is cast to IdentityCardZ.
                IdentityCardZ identityCardZ = (IdentityCardZ) result;
                idName = identityCardZ.name;
                idCardNo = identityCardZ.cardNo;
                idAddress = identityCardZ.address;
                idValidPeriod = identityCardZ.period;
                avatarBytes = identityCardZ.avatar;
                if ("J".equals(identityCardZ.idType)) {
                    idCardType = "6";
                    passNumber = identityCardZ.PassNu;
                    passCardNo = identityCardZ.PassCardNo;
                } else {
                    idCardType = "1";
                    // Pass fields are cleared for cards whose idType is not "J" so values from an
                    // earlier read are not sent with the next request.
                    passCardNo = null;
                    passNumber = null;
                }
            }
            // A successful read is reported with status "1" and an empty message, the counterpart
            // of the "0" report in onResultString.
            subscriptions.add(model.uploadIdCardInfo("1", "", idCardNo, oldCardNo));
            view.dismissProgressDialog();
            // The avatar upload and the verify request run concurrently and finish independently;
            // avatarImgName is only set once the upload responds.
            uploadAvatar(avatarBytes);
            requestIdCardVerify();//收到读卡成功回调后,立马调用识别接口
            view.setIdCardInfo(idAddress, idCardNo, idName);
        }
    }

    @Override
    public void onResultString(int resultCode, String errMsg) {
        super.onResultString(resultCode, errMsg);
        view.dismissProgressDialog();
        //以下错误码之外的读卡失败信息才上报
        if (resultCode != -4 &&
                resultCode != -2 &&
                resultCode != -8 &&
                resultCode != -3) {
            // Failure is reported with status "0", the reader's message and an empty ID number
            // unless the code is -4, -2, -8 or -3; e.g. code -5 is reported, while code -2 only
            // shows the toast.
            subscriptions.add(model
                    .uploadIdCardInfo("0", errMsg, "", oldCardNo));
        }
        view.showToast(errMsg);
    }

    @Override
    public void verifyIdCard(String certifyId, String certifyUrl, String contentId, String
            ticketId, String orderNo) {

        // Terminal type and id stay empty strings unless the reader is connected and has a device
        // entity; the type is then the SunRise string resource, a space and the device address.
        String terminalType = "";
        String terminalId = "";
        if (DeviceManager.getInstance().isConnected()) {
            DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
            if (deviceEntity != null) {
                terminalType = App.instance.getString(R.string.SunRise) + " " + deviceEntity.getAddress();
                terminalId = deviceEntity.getSerial();
            }
        }
        // The request uses whatever identity fields and image names exist at this moment; an
        // upload that has not answered leaves its name null here.
        ReplaceCardUploadDataReqEntity params = new ReplaceCardUploadDataReqEntity
                (oldCardNo, idName, idCardNo, idAddress, firstImgName, secondImgName, thirdImgName, fourthImgName,
                avatarImgName, terminalType, terminalId, idValidPeriod, ticketId, orderNo,
                "", "腾讯云", "", idCardType,
                passNumber, passCardNo);

        // contentId "1" or "3" routes to ReplaceCardMegLiveActivity with the avatar bytes and
        // avatar image name; any other value, including null, goes straight to step four with only
        // the URL and params.
        if ("1".equals(contentId) || "3".equals(contentId)) {
            ReplaceCardMegLiveActivity.start(view.getActivity(), avatarBytes, certifyId,
                    certifyUrl, params, contentId, avatarImgName);
        } else
            ReplaceCardStepFourActivity.start(view.getActivity(), certifyUrl, params);
    }

    /**
     * Sends the read identity fields for verification and passes a non-null response to the view;
     * a null response or an error shows request_fail, on the error path after handleError has run,
     * and the progress dialog is dismissed in onCompleted.
     */
    private void requestIdCardVerify() {
        view.showProgressDialog(R.string.being_canceled);
        subscriptions.add(model.verifyIdCard(this.oldCardNo, idName, idCardNo, idAddress,
                idValidPeriod, idCardType)
                .subscribe(new Subscriber<VerifyIDCardRespEntity>() {
                    @Override
                    public void onCompleted() {
                        view.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        view.showToast(R.string.request_fail);
                    }

                    @Override
                    public void onNext(VerifyIDCardRespEntity verifyIDCardRespEntity) {
                        if (verifyIDCardRespEntity != null) {
                            view.setVerifyIDCardResult(verifyIDCardRespEntity);
                        } else {
                            view.showToast(R.string.request_fail);
                        }
                    }
                }));
    }

    @Override
    public String getPhotoFilePath() {
        return model.getPhotoFilePath();
    }

    @Override
    public void compressPhotoFile(File file, BitmapCallback callback) {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving the decoded
        // bitmap's memory at the cost of alpha; the compressed Bitmap is delivered to the caller's
        // callback.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public void compressPhotoBytes(byte[] photoBytes, BitmapCallback callback) {
        // Same options as compressPhotoFile, applied to an image already held in memory.
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(photoBytes).asBitmap().withOptions(options).compress(callback);
    }

    @Override
    public String getPhoneNum() {
        // Returns the device entity's address as the phone number, or an empty string when there
        // is no device entity.
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        if (deviceEntity != null) {
            String phoneNum = deviceEntity.getAddress();
            return phoneNum;
        }
        return "";
    }

    /**
     * 上传图片
     */
    private void uploadAvatar(byte[] photoBytes) {
        // On error avatarImgName is reset to null so a name from an earlier upload is not sent; a
        // null response leaves the previous value in place.
        subscriptions.add(model.uploadPhotoData(oldCardNo, photoBytes).subscribe(new Subscriber<UploadPhotoRespEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                avatarImgName = null;
                if (!handleError(e)) {
                    view.showToast(R.string.upload_photo_fail);
                }
            }

            @Override
            public void onNext(UploadPhotoRespEntity uploadPhotoPespEntity) {
                if (uploadPhotoPespEntity == null) return;
                avatarImgName = uploadPhotoPespEntity.getImgName();
            }
        }));
    }

    /**
     * bitmap转字节数组
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the bitmap must not be null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
}
