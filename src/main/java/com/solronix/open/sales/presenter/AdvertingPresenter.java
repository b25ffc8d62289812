/*
 * Serves as a pass-through for the advertising screen. attachView creates the repository.
 * parseIntent hands the launch Intent to the model, and the getters read back whatever the model
 * holds, unchanged.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AdvertingContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.model.AdvertingRepository;

public class AdvertingPresenter extends AbsPresenter<AdvertingContract.View,AdvertingContract.Model> implements AdvertingContract.Presenter{
    @Override
    public void attachView(AdvertingContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Until this runs, model is null, and each forwarding method below dereferences it.
        this.model = new AdvertingRepository();
        this.model.attach(view.getAppContext());
    }

    @Override
    public void parseIntent(Intent intent) {
        model.parseIntent(intent);
    }

    @Override public int getCount() {
        return model.getCount();
    }

    @Override public boolean isWelcomeShown() {
        return model.isWelcomeShown();
    }

    @Override public AdvertingEntity getAdvertising() {
        return model.getAdvertising();
    }
}
