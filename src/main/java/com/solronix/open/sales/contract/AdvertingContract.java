/*
 * Declares the interfaces for an advertising screen. The Presenter mirrors each of the Model's
 * four methods: parsing the launching Intent, a count, whether the welcome was shown, and the
 * AdvertingEntity. The View's only operation is going to the home view.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.AdvertingEntity;

public interface AdvertingContract {
    String EXTRA_IS_WELCOME = "extra_is_welcome";
    String EXTRA_BEAN = "extra_bean";

    interface Model extends IModel {

        void parseIntent(Intent intent);
        int getCount();

        boolean isWelcomeShown();

        AdvertingEntity getAdvertising();
    }

    interface View extends IView<Presenter> {
        void goHomeView();

    }

    interface Presenter extends IPresenter<View, Model> {

        void parseIntent(Intent intent);
        int getCount();

        boolean isWelcomeShown();

        AdvertingEntity getAdvertising();
    }
}
