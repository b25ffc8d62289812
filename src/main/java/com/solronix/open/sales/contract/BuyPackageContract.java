/*
 * Declares the interfaces for buying a package: querying the price and pay state, paying with bank
 * card details plus a photo, creating the order and uploading a payment proof. The view receives
 * price, phone and status results, can show a payment-in-progress dialog, and shows and hides a
 * progress indicator around pay-state queries.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;

import rx.Observable;

public interface BuyPackageContract {

    interface Model extends IModel {
        Observable<QueryPackagePriceRespEntity> getPrice();

        /**
         * Takes the nine strings of the presenter's payPackage in the same order, plus a Bitmap
         * that payPackage does not take, so the photo must come from presenter state.
         */
        Observable<PayForModelRespEntity> payForModel(String bankCardOwner,
                                                      String idNumber,
                                                      String bankCardNumber,
                                                      String bankMobile,
                                                      String bankName,
                                                      String code,
                                                      String cityCode,
                                                      String price,
                                                      String type,
                                                      Bitmap photo);

        Observable<BuyPackageResultRespEntity> createOrder();

        /**
         * The model has three status calls: getPayStatus and queryPayState return
         * Observable<String>, while checkPaid returns Observable<Boolean>.
         */
        Observable<String> getPayStatus();

        String getPhone();

        Observable<String> queryPayState();

        Observable<Boolean> checkPaid();

    }

    interface View extends IView<Presenter> {
        void onQueriedStatus(String status);

        void onQueriedPrice(QueryPackagePriceRespEntity result);

        void onQueriedPhone(String phone);

        void showPaymentInProgressDialog();

        /**
         * A show and hide pair for the indicator displayed while pay state is being queried.
         */
        void showQueryPayStateProgress();

        void hideQueryPayStateProgress();
    }

    interface Presenter extends IPresenter<View, Model> {

        void queryPayState();

        void queryPrice();

        void payPackage(String bankCardOwner, String idNumber, String bankCardNumber, String bankMobile, String bankName, String code, String cityCode, String price, String type);

        void buyPackage();

        void uploadPayProof(Bitmap payProof);
    }
}
