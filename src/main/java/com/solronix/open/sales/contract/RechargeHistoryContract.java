/*
 * Declares the contract for paged recharge history. The presenter's loadHistory takes the same
 * page number and size as the model's queryHistory Observable, and the view receives the page's
 * items as a List through omRefreshComplete.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.entity.view.HistoryItemEntity;

import java.util.List;

import rx.Observable;

public interface RechargeHistoryContract {

    interface Presenter extends IPresenter<View,Model>{
        void loadHistory(int pageNo, int pageSize);
    }

    interface View extends IView<Presenter>{
        void omRefreshComplete(List<HistoryItemEntity> data);
    }

    interface Model extends IModel{
        Observable<List<HistoryItemEntity>> queryHistory(int pageNo, int pageSize);
    }
}
