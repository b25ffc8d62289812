/*
 * Declares the store-address change screen's contract: the model can fetch the merchant's current
 * area and submit a new area code and street, and the view shows an area and a street through
 * setAddress.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.GetMerchantAreaInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import rx.Observable;

/**
 * 修改商户所在地 contract 约束页.
 */
public interface ChangeStoreAddressContract {
    interface Presenter extends IPresenter<ChangeStoreAddressContract.View, ChangeStoreAddressContract.Model> {

        /**
         * Takes the same two strings, in the same order, as Model.changeAddressRemote.
         */
        void changeAddress(String areaCode, String street);
    }

    interface View extends IView<ChangeStoreAddressContract.Presenter> {

        void setAddress(String area, String street);
    }

    interface Model extends IModel {

        Observable<HttpRespEntity> changeAddressRemote(String areaCode, String street);

        /**
         * Emits the area entity inside an HttpRespEntity, like changeAddressRemote.
         */
        Observable<HttpRespEntity<GetMerchantAreaInfoRespEntity>> fetchMerchantArea();
    }
}
