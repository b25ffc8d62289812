/*
 * Declares the company-info supplement screen's contract: the model loads existing supplement
 * info, uploads photos, resolves a city-picker page URL and submits an
 * UploadSupplementInfoReqEntity. The view receives the loaded info, a chosen city and a cue to
 * refresh its button state.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;

import rx.Observable;

/**
 * 单位信息补充 contract 约束页.
 */
public interface CompanyInfoSupplementContract {
    interface Presenter extends IPresenter<CompanyInfoSupplementContract.View, CompanyInfoSupplementContract.Model> {

        void uploadPhoto(int photoType, Bitmap bitmap);

        /**
         * Takes the same type and name strings as Model.getCityPageUrl and View.onSelectedCity, so
         * one pair of values runs from opening the picker to the chosen city.
         */
        void openCitySelector(String type, String name);

        /**
         * View.setButtonState takes no arguments, so the view can use this check to decide the
         * button state.
         */
        boolean hasAllPictures();

        /**
         * The presenter and model submit the same request entity type; the model emits an
         * HttpRespEntity.
         */
        void submitSupplementInfo(UploadSupplementInfoReqEntity uploadSupplementInfoReqEntity);
    }

    interface View extends IView<CompanyInfoSupplementContract.Presenter> {

        void setInfo(GetSupplementInfoRespEntity getSupplementInfoRespEntity);

        void onSelectedCity(String type, String name);

        void setButtonState();
    }

    interface Model extends IModel {

        Observable<UploadPhotoRespEntity> uploadPhoto(int photoType, Bitmap bitmap);

        Observable<HttpRespEntity> submitSupplementInfo(UploadSupplementInfoReqEntity uploadSupplementInfoReqEntity);

        Observable<GetSupplementInfoRespEntity> getSupplementInfo();

        Observable<String> getCityPageUrl(String type, String name);
    }
}
