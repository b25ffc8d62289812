/*
 * Model for the card-info entry screen, built around one WebMadeCardEntity handed in with
 * setCardInfo. The entity's order id and make type drive the audit submission, image upload, audit
 * polling and final order submission through the HttpRepository singleton, so setCardInfo must
 * come first. getOrderNo reads from CommDbSource through the context given to attach.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.solronix.open.sales.contract.MadeCardUploadInfoContract;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardUploadImgRespEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description : 做卡信息录入数据管理中心
 */

public class MadeCardUploadInfoRepository implements MadeCardUploadInfoContract.Model {
    private Context context;
    /**
     * Every network method dereferences this without a null check, so it must be set before any of
     * them is called.
     */
    private WebMadeCardEntity cardEntity;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void setCardInfo(WebMadeCardEntity entity) {
        this.cardEntity = entity;
    }

    @Override
    public WebMadeCardEntity getCardInfo() {
        return cardEntity;
    }

    @Override
    public Observable<HttpRespEntity> submitAudit(String name, String idCardNo, String idCardPositiveImg, String idCardNegativeImg) {
        return HttpRepository.getInstance()
                .submitMadeCardAudit(cardEntity.getSysOrderId(),
                        cardEntity.getMakeType(), name, idCardNo,
                        idCardPositiveImg,
                        idCardNegativeImg);
    }

    /**
     * The stop rule checks getResult rather than a status field: polling ends on the first reply
     * whose result is not "0", null included, and that reply is emitted before the stream
     * completes. Each tick re-reads the entity's order id.
     */
    @Override
    public Observable<MakeCardGetAuditRespEntity> queryAuditResult() {
        // Poll every 2 seconds until the result is no longer "0"
        Observable<MakeCardGetAuditRespEntity> queryAuditObs = Observable.interval(2, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<MakeCardGetAuditRespEntity>>() {
                    @Override
                    public Observable<MakeCardGetAuditRespEntity> call(Long aLong) {
                        return HttpRepository.getInstance().queryMadeCardAuditResult(cardEntity.getSysOrderId());
                    }
                })
                .takeUntil(new Func1<MakeCardGetAuditRespEntity, Boolean>() {
                    @Override
                    public Boolean call(MakeCardGetAuditRespEntity result) {
                        if (!"0".equals(result.getResult())) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        return queryAuditObs;
    }

    @Override
    public Observable<HttpRespEntity> submitInfo() {
        // Make type "2" routes to the YMF submit endpoint; any other value, null included, uses
        // the standard one.
        if ("2".equals(cardEntity.getMakeType())) {
            return HttpRepository.getInstance().submitYmfOrder(cardEntity.getSysOrderId());
        }
        return HttpRepository.getInstance().submitOrder(cardEntity.getSysOrderId());
    }

    @Override
    public Observable<MakeCardUploadImgRespEntity> uploadIdImage(Bitmap bitmap, final String idType) {
        return HttpRepository.getInstance()
                .uploadMadeCardImage(cardEntity.getSysOrderId(),
                        idType,
                        cardEntity.getMakeType(),
                        bitmap);
    }

    @Override
    public void destroy() {

    }

    /**
     * The returned value is the registration name stored in CommDbSource, not a field of the card
     * entity.
     */
    @Override
    public String getOrderNo() {
        return CommDbSource.getInstance(context).getRegName();
    }
}
