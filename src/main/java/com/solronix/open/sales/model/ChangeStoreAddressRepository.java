/*
 * Loads the merchant's current area information and submits a new store area code and address.
 * Both are direct HttpRepository calls whose replies go back unchanged to the presenter, and the
 * class holds no state.
 */
package com.solronix.open.sales.model;

import android.content.Context;

import com.solronix.open.sales.contract.ChangeStoreAddressContract;
import com.solronix.open.sales.entity.http.resp.GetMerchantAreaInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

public class ChangeStoreAddressRepository implements ChangeStoreAddressContract.Model {

    @Override
    public void attach(Context context) {

    }

    @Override
    public Observable<HttpRespEntity<GetMerchantAreaInfoRespEntity>> fetchMerchantArea() {
        return HttpRepository.getInstance().getMerchantAreaInfo();
    }

    @Override
    public Observable<HttpRespEntity> changeAddressRemote(String areaCode, String address) {
        // Area code and address are passed on without checks.
        return HttpRepository.getInstance().changeStoreAddress(areaCode, address);
    }

    @Override
    public void destroy() {

    }
}
