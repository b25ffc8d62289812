/*
 * Declares the interfaces for business scope history: the presenter's queryHistory takes a type
 * and a day string, the model returns the history list as an Observable, and the view receives it
 * in onQueried.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;

import java.util.List;

import rx.Observable;

public interface BusinessScopeHistoryContract {

    interface Model extends IModel {
        Observable<List<BusinessScopeHistoryEntity>> queryHistory(String type, String day);
    }

    interface View extends IView<Presenter> {
        void onQueried(List<BusinessScopeHistoryEntity> histories);
    }

    interface Presenter extends IPresenter<View, Model> {

        void queryHistory(String type, String day);
    }
}
