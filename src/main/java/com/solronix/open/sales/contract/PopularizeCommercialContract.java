/*
 * Declares the contract for the commercial-promotion query: the model fetches one
 * PopularizeCommercialRespEntity as an Observable, and the view receives it through querySuccess.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;

import rx.Observable;

public interface PopularizeCommercialContract {

    /**
     * Declares no methods beyond those inherited from IPresenter.
     */
    interface Presenter extends IPresenter<View,Model>{

    }

    interface View extends IView<Presenter>{
        void querySuccess(PopularizeCommercialRespEntity eEntity);
    }

    interface Model extends IModel{
        Observable<PopularizeCommercialRespEntity> queryPopularizeCommercial();
    }
}
