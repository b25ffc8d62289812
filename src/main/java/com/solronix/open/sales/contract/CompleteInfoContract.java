/*
 * Declares the merchant-info completion screen's contract: a card read fills the view through
 * setIdInfo, photos are uploaded by type, and an eight-field submission goes through the model as
 * a CompleteMerchantInfoReqEntity. The completion id from getCompleteInfoId is what
 * queryAuditResult takes, and the view's goNextPage takes an id.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.CompleteMerchantInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.CompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetCompleteInfoAuditResultEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

/**
 * 完善进件信息 contract 约束页.
 */
public interface CompleteInfoContract {
    /**
     * Two page steps, numbered 1 and 2 with no zero step.
     */
    int INFO_STEP_ONE = 1;
    int INFO_STEP_TWO = 2;

    interface Presenter extends IPresenter<View, CompleteInfoContract.Model> {
        void loadCompleteInfo();

        /**
         * All eight fields are plain Strings in a fixed order, so swapping two arguments still
         * compiles; match callers to the parameter names.
         */
        void submitCompleteInfo(String remarkName, String cardId, String address, String
                phoneNumber, String bankCard, String province, String city, String area);

        /**
         * 上传商户资料图片
         */
        void uploadPhotoFor(String type, Bitmap bitmap);

        /**
         * Model.observeInfo emits Booleans and View.onDeviceChanged takes no arguments.
         */
        void readCard();

        String getCompleteInfoId();
    }

    interface View extends IView<CompleteInfoContract.Presenter> {

        void photoUploaded(String url);

        void goNextPage(String id);

        void goHomeView();

        void showFailDialog(String info);

        void setIdInfo(String name, String idNumber, String address, String birth);

        void onDeviceChanged();
    }

    interface Model extends IModel {
        /**
         * Takes the id that getCompleteInfoId returns.
         */
        Observable<GetCompleteInfoAuditResultEntity> queryAuditResult(String completeInfoId);

        String getCompleteInfoId();

        Observable<UploadPhotoRespEntity> uploadPhotoBytes(String type, byte[] bytes);

        /**
         * The presenter's submitCompleteInfo takes eight loose strings, while this call takes a
         * single request entity.
         */
        Observable<CompleteMerchantInfoRespEntity> submitMerchantInfo(CompleteMerchantInfoReqEntity  completeMerchantInfoReqEntity);

        Observable<Boolean> checkInfo(String name, String idCardNumber, String address);

        Observable<Boolean> observeInfo();
    }
}
