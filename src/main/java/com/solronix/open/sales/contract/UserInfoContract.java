/*
 * Declares the roles for a user-profile screen. The presenter loads profile data and a QR code
 * bitmap from model Observables and forwards them to the view's success, failure and QR callbacks.
 * City choice leaves through an Intent from the view; the model's updateCity stores both code and
 * name, while the view receives only the name.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;

import rx.Observable;

public interface UserInfoContract {
    interface Model extends IModel {
        Observable<QueryUserInfoRespEntity> queryUserInfo();
        Observable<Bitmap> queryQrCode();
        Observable<UserEntity> queryUserEntity();
        Observable<Boolean> updateCity(String cityCode,String cityName);
    }
    interface View extends IView<Presenter> {
        void goSelectedCity(Intent intent);
        void onQuerySuccess(QueryUserInfoRespEntity queryUserInfoRespEntity);
        void onQueryFail();
        void onReceiveQrCode(Bitmap bitmap);
        void onSelectedCity(String cityName);
    }
    interface Presenter extends IPresenter<View, Model> {
        void loadUserInfo();
        void loadQrCode();
        /*跳转到选择城市界面*/
        void selectCity();
    }

}
