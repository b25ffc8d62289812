/*
 * Fetches the merchant's user information from HttpRepository and moves delivery to the Android
 * main thread, so the presenter can update views directly; it holds no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.CommercialTenantContract;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CommercialTenantRepository implements CommercialTenantContract.Model {

    @Override
    public void attach(Context context) {

    }

    @Override
    public Observable<QueryUserInfoRespEntity> fetchUserInfo() {
        return HttpRepository.getInstance().queryUserInfo().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {

    }

}
