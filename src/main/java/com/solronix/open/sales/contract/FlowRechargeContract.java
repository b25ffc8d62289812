/*
 * Declares the data top-up screen's contract. The presenter checks a phone number's carrier,
 * validity and support, then takes a checked phone and carrier. The view receives a price list
 * with area, city, status, store level, area code and phone, and can mark a price, reject a number
 * or show success. The model verifies and checks phones, fetches top-up info and submits orders;
 * its two submit calls return different shapes.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.RechargeEntity;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;

import java.util.List;

import rx.Observable;

/**
 * 流量充值 contract 约束页.
 */
public interface FlowRechargeContract {
    interface Presenter extends IPresenter<FlowRechargeContract.View, FlowRechargeContract.Model> {

        void loadRechargeList();

        /**
         * getCarrierName, isPhoneValid and isNumberSupported all take the same originalString, as
         * does Model.verifyPhone.
         */
        String getCarrierName(String originalString);

        boolean isPhoneValid(String originalString);

        boolean isNumberSupported(String originalString);

        /**
         * Takes a name and an index, while View.onSelectPrice takes an id and an index.
         */
        void selectPrice(String name, int index);

        /**
         * Takes a data string and a carrier string, while Model.checkPhoneRemote takes only the
         * data string.
         */
        void checkPhone(String dataString, String carrierString);

        void startRecharge();

        /**
         * Takes the same three strings, in the same order, as Model.submitRechargeOrder.
         */
        void submitRecharge(String phone, String privilegeId, String payChannel);

        /**
         * setPhone and setPriceIndex take no result, so startRecharge, which has no parameters,
         * works from values set beforehand.
         */
        void setPhone(String phone);

        void setPriceIndex(int priceIndex);
    }

    interface View extends IView<FlowRechargeContract.Presenter> {
        /**
         * Seven String arguments follow the list in a fixed order, so swapping two still compiles;
         * match callers by parameter name.
         */
        void onCheckPhoneResult(List<RechargeEntity> rechargeList, String area, String city, String status,
                                String storeLevel,String areaCode,String phone);

        void showRechargeSuccessDialog();

        void onSelectPrice(String id, int index);

        void notSupportPhone();
    }

    interface Model extends IModel {

        Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhone(String originalString);

        Observable<HttpRespEntity<CheckPhoneRespEntity>> checkPhoneRemote(String dataString);

        Observable<HttpRespEntity> fetchRechargeInfo(String phone);

        Observable<HttpRespEntity> submitRechargeOrder(String phone, String privilegeId, String payChannel);

        /**
         * The third parameter is payType here, where submitRechargeOrder names it payChannel.
         */
        Observable<HttpRespEntity<SolronixRechargeRespEntity>> submitSolronixRecharge(String phone, String privilegeId, String payType);

        /**
         * Emits the entity unwrapped, unlike submitSolronixRecharge, which wraps it in
         * HttpRespEntity.
         */
        Observable<SolronixRechargeRespEntity> fetchRechargeResult(String phone, String aId, String rechargePrice, String channelId);
    }
}
