/*
 * Declares the model, view and presenter interfaces for account consumption details: the
 * presenter's queryDetails takes a type string, the model exposes a query by that string as an
 * Observable list, and the view receives the list in onResp.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;

import java.util.List;

import rx.Observable;

public interface AccountConsumptionDetailsContract {

    interface Model extends IModel {
        Observable<List<AccountConsumptionDetailsRespEntity>> queryDetails(String type);
    }

    interface View extends IView<Presenter> {
        void onResp(List<AccountConsumptionDetailsRespEntity> resp);
    }

    interface Presenter extends IPresenter<View, Model> {
        void queryDetails(String type);
    }
}
