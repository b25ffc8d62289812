/*
 * Declares the interfaces for applying to sell cards: the model uploads a photo with a real name
 * and phone, then applies by phone, each returning an HttpRespEntity Observable. The presenter
 * loads an image into an ImageView, submits, applies and exposes the photo File, and the view
 * shows a success dialog with a title and subtitle.
 */
package com.solronix.open.sales.contract;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;

import java.io.File;

import rx.Observable;

public interface ApplyForSellCardContract {

    interface Model extends IModel {
        Observable<HttpRespEntity> uploadPhoto(Bitmap photo, String realName, String phone);

        Observable<HttpRespEntity> applyForSell(String phone);
    }

    interface View extends IView<Presenter> {
        void showApplyForSuccessDialog(String title, String subTitle);
    }

    interface Presenter extends IPresenter<View, Model> {
        void loadImage(ImageView imageView);

        void submitApply(String realName, String phone);

        void applyForSell(String phone);

        File getPhotoFile();
    }
}
