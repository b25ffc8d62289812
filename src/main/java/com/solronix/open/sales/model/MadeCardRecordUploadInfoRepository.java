/*
 * Holds the state of one record re-submission: the verify record read from the launching Intent,
 * uploaded ID image names, and the order id returned by the audit. The flow must run in order:
 * attach, then parseIntent, then uploadIdImage as needed, then submitAudit, then queryAuditResult.
 * Each step reads fields set by the earlier ones, and a missing step surfaces as a null
 * dereference or a null order id. loadWatermarkPath separately builds the watermark text stamped
 * on the photos.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.MadeCardRecordUploadInfoContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.req.MakeCardRecordAuditReqEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description : 开卡记录信息录入数据管理中心
 */

public class MadeCardRecordUploadInfoRepository implements MadeCardRecordUploadInfoContract.Model {
    private Context context;

    /**
     * Set only by parseIntent. submitAudit and uploadIdImage dereference it without a null check.
     */
    private MakeCardRecordVerifyRespEntity recordVerifyEntity;
    /**
     * Filled from the submitAudit response, and read again by queryAuditResult on every poll.
     */
    private String sysOrderId;
    /**
     * Image names returned by successful uploads for idType "1", "2" and any other value. They
     * stay null until an upload succeeds.
     */
    private String imageName;
    private String backImageName;
    private String handImageName;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public Observable<String> loadWatermarkPath() {
        // The text is built when the stream is subscribed, not when this method is called, so the
        // timestamp reflects subscription time. The database read runs on the computation
        // scheduler and the result is delivered on the main thread. It needs the context set by
        // attach. The isUnsubscribed check skips emitting to a subscriber that has already gone.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String watermark = new StringBuilder().append("业务办理时间:")
                        .append(Constant.Format.dateTimeFormat.format(new Date())).append("\n\n")
                        .append("工号:")
                        .append(CommDbSource.getInstance(context).getRegName()).append("\n\n")
                        .append("二次使用无效").toString();
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(watermark);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void parseIntent(Intent intent) {
        recordVerifyEntity = intent.getParcelableExtra("intent_extra_data");
    }

    @Override
    public MakeCardRecordVerifyRespEntity getVerifyInfo() {
        return recordVerifyEntity;
    }

    @Override
    public Observable<MakeCardRecordAuditRespEntity> submitAudit(String idName, String idNo,
                                                                 String phone, String imei) {
        // An empty slot falls back to the image name already on the verify record. A newly
        // uploaded image therefore replaces only its own slot, and a failed upload keeps the
        // original name.
        MakeCardRecordAuditReqEntity recordAuditEntity = new MakeCardRecordAuditReqEntity(
                recordVerifyEntity.getPhone(),
                idNo,
                idName,
                imei,
                phone,
                recordVerifyEntity.getOrderType(),
                recordVerifyEntity.getSysOrderId(),
                TextUtils.isEmpty(imageName) ? recordVerifyEntity.getImageName() : imageName,
                TextUtils.isEmpty(backImageName) ? recordVerifyEntity.getBackImageName() : backImageName,
                TextUtils.isEmpty(handImageName) ? recordVerifyEntity.getHandImageName() : handImageName
        );
        return HttpRepository.getInstance()
                .submitRecordAudit(recordAuditEntity)
                .map(new Func1<MakeCardRecordAuditRespEntity, MakeCardRecordAuditRespEntity>() {
                    @Override
                    public MakeCardRecordAuditRespEntity call(MakeCardRecordAuditRespEntity result) {
                        // Only a non-null response updates sysOrderId. Otherwise the value from an
                        // earlier submit, or null, stays in place for queryAuditResult.
                        if (result != null) {
                            sysOrderId = result.getSysOrderId();
                        }
                        return result;
                    }
                });
    }

    /**
     * Stops once the status is anything other than "0", including null, and passes that final
     * result on. Until then it polls forever, so the caller must unsubscribe. Each tick re-reads
     * sysOrderId, so a later submitAudit changes which order is polled.
     */
    @Override
    public Observable<MakeCardRecordGetAuditRespEntity> queryAuditResult() {
        // Poll every 2 seconds until the status is no longer "0"
        Observable<MakeCardRecordGetAuditRespEntity> queryAuditObs = Observable.interval(2, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<MakeCardRecordGetAuditRespEntity>>() {
                    @Override
                    public Observable<MakeCardRecordGetAuditRespEntity> call(Long aLong) {
                        return HttpRepository.getInstance().queryRecordAuditResult(sysOrderId);
                    }
                })
                .takeUntil(new Func1<MakeCardRecordGetAuditRespEntity, Boolean>() {
                    @Override
                    public Boolean call(MakeCardRecordGetAuditRespEntity result) {
                        if (!"0".equals(result.getStatus())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        return queryAuditObs;
    }

    @Override
    public Observable<MakeCardRecordUploadImgRespEntity> uploadIdImage(Bitmap bitmap, final String idType) {
        // The slot is cleared before uploading, so if this upload fails submitAudit falls back to
        // the verify record's name rather than reusing an earlier upload's name.
        if ("1".equals(idType)) {
            imageName = null;
        } else if ("2".equals(idType)) {
            backImageName = null;
        } else {
            handImageName = null;
        }
        return HttpRepository.getInstance()
                .uploadRecordImage(recordVerifyEntity.getPhone(),
                        idType,
                        bitmap,
                        recordVerifyEntity.getOrderType(),
                        recordVerifyEntity.getSysOrderId()).map(new Func1<MakeCardRecordUploadImgRespEntity, MakeCardRecordUploadImgRespEntity>() {
                    @Override
                    public MakeCardRecordUploadImgRespEntity call(MakeCardRecordUploadImgRespEntity result) {
                        if (result != null) {
                            if ("1".equals(idType)) {
                                imageName = result.getImgName();
                            } else if ("2".equals(idType)) {
                                backImageName = result.getImgName();
                            } else {
                                handImageName = result.getImgName();
                            }
                        }
                        return result;
                    }
                });
    }

    @Override
    public void destroy() {

    }


}
