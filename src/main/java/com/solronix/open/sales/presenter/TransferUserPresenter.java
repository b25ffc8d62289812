/*
 * Drives a user-transfer flow from ID card read to submission. Card results arrive through
 * `onResultObject` and `onResultString`. A good read fills the identity fields, binds the device,
 * uploads the card photo and requests a pre-audit. Its order id is then polled by
 * `requestAheadAudit` until a non-"0" flag reaches the view. Photos uploaded by type record server
 * image names. `submitTransfer` gathers all this public state into one request, either for a later
 * activity or sent directly. `verifyIdentity` must be called before card results arrive, since it
 * sets the terminal number used by binding and pre-audit.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.centerm.mid.util.Md5Util;
import com.cyrelio.sdk.IDCardItem;
import com.renletro.icardreader.model.IdentityCardZ;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.TransferUserContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.model.TransferUserRepository;
import com.solronix.open.sales.view.TransferUserStepFourActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.Subscriber;
import rx.Subscription;

public class TransferUserPresenter extends AbsPresenter<TransferUserContract.View, TransferUserContract.Model>
        implements TransferUserContract.Presenter {

    /**
     * Latest device-binding subscription; it is replaced on every card result, with the previous
     * one unsubscribed first.
     */
    public Subscription readCardSubscription;
    /**
     * Card photo bytes: PNG-encoded for an `IDCardItem`, taken as-is from an `IdentityCardZ`; they
     * are uploaded and later passed to the step-four activity.
     */
    public byte[] avatarBytes;
    /**
     * Filled from the last successful card read; `headImageName` is instead set by the photo
     * upload and cleared if that upload fails.
     */
    public String userName, papersCode, userAddress, deadLine, papersType, headImageName;
    /**
     * Set only when the card's `idType` is "J"; any other read resets it to null.
     */
    public String passNu;
    public String passCardNo;
    /**
     * Server names of photos uploaded through `uploadPhoto`, one per image type "1" to "4".
     */
    public String papersImageName, backImageName, fourthImageName, handImageName;
    /**
     * Set from the phone number given to `verifyIdentity` and sent as the terminal number in
     * binding and pre-audit requests.
     */
    public String terminalNo;
    public String flowType;
    /**
     * Last non-"0" flag from pre-audit polling; `readCard` clears it, and the local "2" results
     * from `notifyAuditError` never set it.
     */
    public String auditFlag;
    /**
     * Order id from the pre-audit response; it drives polling and goes into the submit request.
     */
    public String sysOrderId;
    /**
     * Current polling subscription, kept separately so `readCard` can stop polling for an earlier
     * card.
     */
    public Subscription aheadAuditSubscription;
    public String sourceTag;

    @Override
    public void startReadCard() {

    }

    /**
     * Only result 769 is processed here; any other code only reaches the base implementation.
     */
    @Override
    public void onResultObject(int result, Object obj) {
        super.onResultObject(result, obj);
        if (result == 769) {
            // Cancels a binding request still pending from an earlier result before a new one
            // starts.
            if (readCardSubscription != null && !readCardSubscription.isUnsubscribed()) {
                readCardSubscription.unsubscribe();
            }
            view.dismissProgressDialog();
            // If `obj` is neither card type, the fields keep their earlier values (null on a first
            // read) and the flow below still runs with them.
            if (obj instanceof IDCardItem) {
                IDCardItem idCard = (IDCardItem) obj;
                userName = idCard.partyName;
                papersCode = idCard.certNumber;
                userAddress = idCard.certAddress;
                // Joins the effective and expiry dates with a hyphen.
                deadLine = idCard.effDate + "-" + idCard.expDate;
                avatarBytes = toPngBytes(idCard.photo);
                papersType = "1";
            } else if (obj instanceof IdentityCardZ) {
                IdentityCardZ idCard = (IdentityCardZ) obj;
                userName = idCard.name.trim();
                userAddress = idCard.address.trim();
                papersCode = idCard.cardNo.trim();
                deadLine = idCard.period.trim();
                avatarBytes = idCard.avatar;
                // Cards of type "J" use papers type "6" and carry the two pass numbers; every
                // other card uses "1" and nulls them, so numbers from an earlier read are not
                // submitted.
                if ("J".equals(idCard.idType)) {
                    papersType = "6";
                    passNu = idCard.PassNu;
                    passCardNo = idCard.PassCardNo;
                } else {
                    papersType = "1";
                    passNu = null;
                    passCardNo = null;
                }
            }
            // A successful read binds with status "1" and an empty message; `onResultString` uses
            // "0" with the error text.
            readCardSubscription = model.bindDevice("1", "", papersCode, terminalNo);
            subscriptions.add(readCardSubscription);
            // The photo upload runs alongside the pre-audit, so `headImageName` may still be unset
            // if the user submits before it returns.
            uploadHeadImage(avatarBytes);
            view.readIdentitySuccess(userName, papersCode, userAddress);
            //请求转网预审核
            subscriptions.add(model.verifyTransferUser(userName, papersCode, userAddress, deadLine, terminalNo, "3", papersType)
                    .subscribe(new Subscriber<TransferUserAheadAuditRespEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The result of `handleError` is not checked here; the view always
                            // also gets a flag "2" audit result asking for a new card read.
                            handleError(e);
                            notifyAuditError("预审核失败，请重新读取身份证信息");
                        }

                        @Override
                        public void onNext(TransferUserAheadAuditRespEntity aheadAuditRespEntity) {
                            if (aheadAuditRespEntity != null) {
                                sysOrderId = aheadAuditRespEntity.getSysOrderId();
                                requestAheadAudit();
                            } else {
                                notifyAuditError("预审核失败，请重新读取身份证信息");
                            }
                        }
                    }));
        }
    }

    /**
     * On error it subscribes again at once with the same order id, with no delay or attempt limit.
     * Each attempt is added to `subscriptions` and replaces the field. A response with flag "0"
     * causes no callback and no new request from this method.
     */
    private void requestAheadAudit() {
        aheadAuditSubscription = model.checkAheadAudit(sysOrderId)
                .subscribe(new Subscriber<AheadAuditRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        requestAheadAudit();
                    }

                    @Override
                    public void onNext(AheadAuditRespEntity auditRespEntity) {
                        if (!"0".equals(auditRespEntity.getFlag())) {
                            auditFlag = auditRespEntity.getFlag();
                            view.onAuditResult(auditRespEntity);
                        }
                    }
                });
        subscriptions.add(aheadAuditSubscription);
    }

    /**
     * Builds a local result with flag "2" so a failed pre-audit reaches the view through the same
     * `onAuditResult` path as a server answer.
     */
    private void notifyAuditError(String errorMsg) {
        AheadAuditRespEntity auditRespEntity = new AheadAuditRespEntity();
        auditRespEntity.setFlag("2");
        auditRespEntity.setDesc(errorMsg);
        view.onAuditResult(auditRespEntity);
    }

    @Override
    public void onResultString(int result, String errMsg) {
        super.onResultString(result, errMsg);
        if (result != -4 && result != -2 && result != -8 && result != -3) {
            if (readCardSubscription != null && !readCardSubscription.isUnsubscribed()) {
                readCardSubscription.unsubscribe();
            }
            readCardSubscription = model.bindDevice("0", errMsg, papersCode, terminalNo);
            subscriptions.add(readCardSubscription);
        }
        view.dismissProgressDialog();
        view.showToast(errMsg);
    }

    @Override
    public void attachView(TransferUserContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new TransferUserRepository();
        model.attach(this.view.getAppContext());
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    private byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * The image is uploaded under the view's phone number. A failure clears `headImageName` so a
     * stale name is not submitted, while a null response leaves the previous name in place.
     */
    private void uploadHeadImage(byte[] imageBytes) {
        subscriptions.add(model.uploadPhotoData(view.getPhoneNum(), imageBytes)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        headImageName = null;
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity photoRespEntity) {
                        if (photoRespEntity != null) {
                            headImageName = photoRespEntity.getImgName();
                        }
                    }
                }));
    }

    @Override
    public void verifyIdentity(String phoneNum, String flowType, String sourceTag) {
        this.terminalNo = phoneNum;
        this.flowType = flowType;
        this.sourceTag = sourceTag;
    }

    @Override
    public void readCard() {
        auditFlag = null;
        if (aheadAuditSubscription != null && !aheadAuditSubscription.isUnsubscribed()) {
            aheadAuditSubscription.unsubscribe();
        }
        if (!DeviceManager.getInstance().isConnected()) {
            view.showDeviceIsDisConnectedDialog();
            // The `hasListener` check keeps repeated calls from registering the inherited listener
            // more than once.
            if (!DeviceManager.getInstance().hasListener(deviceListener)) {
                DeviceManager.getInstance().addListener(deviceListener);
            }
        } else {
            //提示正在读取身份证信息,并开始读取
            view.showProgressDialog(R.string.try_to_read_identity);
            DeviceManager.getInstance().cancelRead();
        }
    }

    @Override
    public void compressPhoto(Bitmap bitmap, BitmapCallback bitmapCallback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(bitmapCallback); // Compress bitmap
    }

    @Override
    public void compressPhotoUri(Uri uri, BitmapCallback bitmapCallback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(uri).asBitmap().withOptions(options).compress(bitmapCallback);
    }

    @Override
    public void compressPhotoFile(File file, BitmapCallback bitmapCallback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        options.config = Bitmap.Config.RGB_565;
        Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(bitmapCallback);
    }

    @Override
    public void uploadPhoto(String phoneNum, String imageType, Bitmap bitmap) {
        Subscription subscription = model.uploadPhoto(phoneNum, imageType, bitmap)
                .subscribe(new Subscriber<UploadPhotoRespEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!handleError(e)) {
                            view.showToast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onNext(UploadPhotoRespEntity photoRespEntity) {
                        if (photoRespEntity != null) {
                            view.setImageViewProgress(imageType);
                            if ("1".equals(imageType)) {//正面照
                                papersImageName = photoRespEntity.getImgName();
                            } else if ("2".equals(imageType)) {//背面照
                                backImageName = photoRespEntity.getImgName();
                            } else if ("3".equals(imageType)) {//第四张照
                                fourthImageName = photoRespEntity.getImgName();
                            } else if ("4".equals(imageType)) {
                                handImageName = photoRespEntity.getImgName();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void destroy() {
        super.destroy();
        File holdFile = getHoldPhotoFile();
        if (holdFile.exists()) {
            holdFile.delete();
        }
        File signFile = getSignPhotoFile();
        if (signFile.exists()) {
            signFile.delete();
        }
        File frontFile = getFrontPhotoFile();
        if (frontFile.exists()) {
            frontFile.delete();
        }
        File backFile = getBackPhotoFile();
        if (backFile.exists()) {
            backFile.delete();
        }
    }

    @Override
    public File getHoldPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "transfer_user_back.jpg");
    }

    @Override
    public File getSignPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "transfer_user_positive.jpg");
    }

    @Override
    public File getFrontPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "transfer_user_holding.jpg");
    }

    @Override
    public File getBackPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        return new File(dir, "transfer_user_signature.jpg");
    }

    @Override
    public String getAuditFlag() {
        return auditFlag;
    }

    @Override
    public void submitTransfer(String password, String confirmPwd, String frontPapersImageName, String oldBackImageName, String nearPapersImageName) {
        String phoneNum = password.replaceAll(" ", "");
        String newPwd = "";
        if (!TextUtils.isEmpty(confirmPwd)) {
            newPwd = Md5Util.getMd5String(confirmPwd + "ytcrm").toLowerCase();
        }
        TransferUserReqEntity reqEntity = new TransferUserReqEntity();
        reqEntity.setBackImage(backImageName);
        reqEntity.setDeadLine(deadLine);
        DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
        String mac = "";
        if (entity != null) {
            mac = entity.getAddress();
        }
        reqEntity.setDevMacAddr(mac);
        reqEntity.setDevSN(getDeviceDescription());
        reqEntity.setFormerBackImage(oldBackImageName);
        reqEntity.setFormerFourthImage(nearPapersImageName);
        reqEntity.setHandImage(handImageName);
        reqEntity.setFormerPaperImage(frontPapersImageName);
        reqEntity.setFourthImage(fourthImageName);
        reqEntity.setPapersImage(papersImageName);
        reqEntity.setPassword(newPwd);
        reqEntity.setPhoneNumber(phoneNum);
        reqEntity.setUserAddress(userAddress);
        reqEntity.setUserName(userName);
        reqEntity.setPapersCode(papersCode);
        reqEntity.setHeadImageName(headImageName);
        reqEntity.setSysOrderId(sysOrderId);
        reqEntity.setPapersType(papersType);

        reqEntity.setPassNu(passNu);
        reqEntity.setPassCardNo(passCardNo);

        // Flow types "1" and "3" hand the complete request, the avatar bytes and the source tag to
        // the step-four activity instead of sending it here.
        if ("1".equals(flowType) || "3".equals(flowType)) {
            Intent intent = TransferUserStepFourActivity.createIntent(view.getAppContext(), reqEntity, sourceTag, avatarBytes, headImageName, flowType);
            view.getActivity().startActivity(intent);
        } else {
            // Other flow types submit directly; the dialog closes on completion or error, and only
            // a non-null response shows the success dialog.
            view.showProgressDialog(R.string.being_canceled);
            subscriptions.add(model.submitTransfer(reqEntity)
                    .subscribe(new Subscriber<HttpRespEntity>() {
                        @Override
                        public void onCompleted() {
                            view.dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.dismissProgressDialog();
                            if (!handleError(e)) {
                                view.showToast(R.string.request_fail);
                            }
                        }

                        @Override
                        public void onNext(HttpRespEntity httpRespEntity) {
                            if (httpRespEntity != null) {
                                view.showSuccessDialog();
                            }
                        }
                    }));
        }
    }

    @Override
    public String getIdCardNo() {
        // Delegates to the repository.
        return model.getIdCardNo();
    }

    private String getDeviceDescription() {
        // Returns an empty string when the device is disconnected, has no entity, or reports a
        // status other than 1 or 2. Otherwise it returns the status's label resource plus a space
        // and the device address, so status 2 gives "<label> <address>".
        boolean isConnected = DeviceManager.getInstance().isConnected();
        if (isConnected) {
            DeviceEntity entity = DeviceManager.getInstance().getDeviceEntity();
            if (entity != null) {
                String type;
                int status = DeviceManager.getInstance().getStatus();
                if (status == 1) {
                    type = view.getAppContext().getString(R.string.SunRise);
                } else if (status == 2) {
                    type = view.getAppContext().getString(R.string.GHC);
                } else {
                    return "";
                }
                return type + " " + entity.getAddress();
            }
        }
        return "";
    }
}
