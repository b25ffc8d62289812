/*
 * Model for the third transfer step, covering liveness checks, photo upload and the final transfer
 * submission. prepareMegLive stores a liveness log in CommDbSource, uploads every stored log and
 * saves them again once the server answers "200". It gets its database from the Context argument,
 * not from attach. verifyTencentFace and verifyMegLive choose request values or endpoints from
 * cardType, with "1" as the special value in both. submitTransfer stamps the device address before
 * sending.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.contract.TransferUserStepThreeContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TransferUserStepThreeRepository implements TransferUserStepThreeContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Returns a cold Observable: nothing is saved until the caller subscribes, and the save then
     * runs on an io thread. It emits true or false for the upload's success, or completes with no
     * item when the save fails or no logs are stored.
     */
    @Override
    public Observable<Boolean> prepareMegLive(Context context, String verifyToken, String deviceNo, final String mobileNo, final String custName, final String idCardNo, String cardType) {
        final CommDbSource dbSource = CommDbSource.getInstance(context);
        return Observable.unsafeCreate(new Observable.OnSubscribe<List<AlivenessLogEntity>>() {
            @Override
            public void call(Subscriber<? super List<AlivenessLogEntity>> subscriber) {
                // The log id is the current time in milliseconds as text. deviceNo, verifyToken
                // and cardType are stored as given, next to the fixed constants.
                AlivenessLogEntity alivenessLogEntity = new AlivenessLogEntity(String.valueOf(System.currentTimeMillis()), "2", "腾讯云", mobileNo, custName, idCardNo, verifyToken, "3", deviceNo, cardType);
                if (dbSource.saveAlivenessLog(alivenessLogEntity)) {
                    subscriber.onNext(dbSource.getAlivenessLogs());
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<List<AlivenessLogEntity>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final List<AlivenessLogEntity> alivenessLogEntities) {
                // Null comes from a failed save; in either case the upload is skipped.
                if((alivenessLogEntities==null)||alivenessLogEntities.isEmpty()){
                    return Observable.empty();
                }
                return HttpRepository.getInstance().uploadAlivenessLogs(alivenessLogEntities).map(new Func1<HttpRespEntity, Boolean>() {
                    @Override
                    public Boolean call(HttpRespEntity httpRespEntity) {
                        // Success means a non-null response with code "200"; the uploaded list is
                        // then passed to saveAlivenessLogs.
                        if((httpRespEntity!=null)&&(TextUtils.equals(httpRespEntity.getCode(), "200"))){
                            dbSource.saveAlivenessLogs(alivenessLogEntities);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Sets devSN to the current device address, or to the empty string when no device entity
     * exists, then sends the changed request.
     */
    @Override
    public Observable<HttpRespEntity> submitTransfer(TransferUserReqEntity transferUserReqEntity) {
        // 设置设备序列号
        DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
        String devSN = "";
        if(deviceEntity!=null){
            devSN = deviceEntity.getAddress();
        }
        transferUserReqEntity.setDevSN(devSN);
        return HttpRepository.getInstance().submitTransfer(transferUserReqEntity);
    }

    /**
     * faceData is sent as the card number only when cardType is "1"; any other cardType sends an
     * empty string. The fourth request argument is "2" whatever cardType is.
     */
    @Override
    public Observable<TencentFaceVerifyRespEntity> verifyTencentFace(String mobileNo, String appId, String sign, String cardType, String faceData) {
        String cardNo = "";
        if("1".equals(cardType)){
            cardNo = faceData;
        }
        return HttpRepository.getInstance().verifyTencentFace(mobileNo,appId,sign,"2",cardNo);
    }

    /**
     * cardType "1" sends the video data; any other value sends idCardNo instead. frontData and
     * mobileNo go with both requests.
     */
    @Override
    public Observable<MegLivesRespEntity> verifyMegLive(String cardType, String verifyToken, String idCardNo, byte[] videoData, byte[] frontData, String mobileNo) {
        if("1".equals(cardType)) {
            return HttpRepository.getInstance().verifyMegLiveByVideo(verifyToken,videoData,frontData,mobileNo);
        }else{
            return  HttpRepository.getInstance().verifyMegLiveByIdCard(verifyToken,idCardNo,frontData,mobileNo);
        }
    }

    @Override
    public Observable<UploadPhotoRespEntity> uploadPhoto(String custName, String idCardNo, byte[] bitmapData) {
        return HttpRepository.getInstance().uploadTransferPhoto(custName,idCardNo,bitmapData);
    }
}
