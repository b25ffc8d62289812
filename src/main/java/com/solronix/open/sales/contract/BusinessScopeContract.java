/*
 * Declares the interfaces for business scope: the model fetches a BusinessScopeEntity and checks
 * an area and phone pair as an Observable<Boolean>. The view receives the operator list, an
 * in-audit notice, or a hand-off to apply for sale with that same area and phone.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;

import java.util.List;

import rx.Observable;

public interface BusinessScopeContract {

    interface Model extends IModel {
        Observable<BusinessScopeEntity> getBusinessScope();

        Observable<Boolean> checkScope(String area, String phone);

    }

    interface Presenter extends IPresenter<View, Model> {
        void queryScope();

        void checkScope(String area, String phone);
    }

    interface View extends IView<Presenter> {
        void onQueried(List<BusinessScopeEntity.OperatorEntity> scopes);

        void onRequestInAudit();

        void goToApplyForSell(String area, String phone);
    }
}
