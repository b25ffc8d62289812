/*
 * Passes the popularize-commercial query straight to the shared HTTP repository. It holds no
 * state, so attach and destroy do nothing, and no scheduler is set here.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.PopularizeCommercialContract;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;

import rx.Observable;

public class PopularizeCommercialRepository implements PopularizeCommercialContract.Model {
    @Override
    public void attach(Context context) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public Observable<PopularizeCommercialRespEntity> queryPopularizeCommercial() {
        return HttpRepository.getInstance().getPopularizeCommercial();
    }
}
