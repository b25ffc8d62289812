/*
 * Declares the contract for the personal-info supplement form. The presenter handles city choice,
 * photo upload by index and final submission, and the model returns each server call as an RxJava
 * Observable. The view receives the selected city, the fetched info and a prompt to refresh its
 * button state.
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

public interface PersonalInfoSupplementContract {

    interface Presenter extends IPresenter<View,Model>{
        void selectCity(String provinceCode, String cityCode);

        void uploadPhoto(int index, Bitmap bitmap);

        void uploadSupplementInfo(UploadSupplementInfoReqEntity entity);

        /**
         * Gives the readiness answer as a boolean. The view's setButtonState() takes no argument,
         * so the state to show is not passed to it.
         */
        boolean isReadyToSubmit();
    }

    interface View extends IView<Presenter>{
        void onSelectedCity(String provinceCode, String cityCode);

        void setInfo(GetSupplementInfoRespEntity eEntity);

        void setButtonState();
    }

    interface Model extends IModel{

        Observable<String> getCityPageUrl(String provinceCode, String cityCode);

        Observable<UploadPhotoRespEntity> uploadPhoto(int index, Bitmap bitmap);

        Observable<HttpRespEntity> uploadSupplementInfo(UploadSupplementInfoReqEntity entity);

        Observable<GetSupplementInfoRespEntity> querySupplementInfo();
    }
}
