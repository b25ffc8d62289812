/*
 * Declares the card-activity screen's contract; only the presenter adds methods, taking the
 * launching Intent through handleIntent, while View and Model add nothing to their base
 * interfaces.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 卡激活 contract 约束页.
 */
public interface CardActivityContract {
    /**
     * Same string as CardActivationContract.EXTRA_KEY_ENTITY, so an extra written under one key is
     * read under the other.
     */
    String EXTRA_KEY_ENTITY = "extra_key_entity";

    String EXTRA_READ_TYPE = "extra_key_read_type";

    String EXTRA_KEY_ICCID = "extra_key_iccid";

    interface Presenter extends IPresenter<CardActivityContract.View, CardActivityContract.Model> {

        boolean isValidIccid(String iccidString);

        String getStatus();

        String getReadType();

        void handleIntent(Intent intent);

        String getIccidValue();

        String getActivityTitle();
    }

    interface View extends IView<CardActivityContract.Presenter> {

    }


    interface Model extends IModel {
    }
}
