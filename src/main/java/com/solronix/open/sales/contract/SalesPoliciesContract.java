package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 销售政策 contract 约束页. The screen opens policy pages and records its visits through the base
 * presenter, so nothing is added here.
 */
public interface SalesPoliciesContract {
    interface Presenter extends IPresenter<View, Model> {
    }

    interface View extends IView<Presenter> {
    }

    interface Model extends IModel {
    }
}
