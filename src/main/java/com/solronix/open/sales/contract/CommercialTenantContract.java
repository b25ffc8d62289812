/*
 * Declares the onboarding-result screen's contract: the presenter has loadTenant and the model has
 * fetchUserInfo, which emits a QueryUserInfoRespEntity. The view's querySuccess takes a
 * CommercialTenantEntity, a different type from what the model emits.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.CommercialTenantEntity;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;

import rx.Observable;

/**
 * 进件结果 contract 约束页
 */
public interface CommercialTenantContract {

    interface Presenter extends IPresenter<CommercialTenantContract.View, CommercialTenantContract.Model> {

        void loadTenant();
    }

    interface View extends IView<CommercialTenantContract.Presenter> {

        void querySuccess(CommercialTenantEntity commercialTenantEntity);
    }

    interface Model extends IModel {

        Observable<QueryUserInfoRespEntity> fetchUserInfo();
    }
}
