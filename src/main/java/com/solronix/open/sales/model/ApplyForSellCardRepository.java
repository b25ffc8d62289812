/*
 * Uploads a sell-card photo and submits a sell-card application by passing each call to
 * HttpRepository. attach and destroy hold no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.solronix.open.sales.contract.ApplyForSellCardContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * 申报业务
 */

public class ApplyForSellCardRepository implements ApplyForSellCardContract.Model {
    @Override
    public void attach(Context mContext) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<HttpRespEntity> uploadPhoto(Bitmap bitmap, String certificateId, String id) {
        // The arguments reach HttpRepository in a different order: certificate id, id, then
        // bitmap.
        return HttpRepository.getInstance().uploadSellCardPhoto(certificateId, id, bitmap);
    }

    @Override
    public Observable<HttpRespEntity> applyForSell(String body) {
        return HttpRepository.getInstance().applyForSellCard(body);
    }
}
