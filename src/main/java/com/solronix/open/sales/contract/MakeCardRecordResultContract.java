package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 补录结果 contract 约束页. The result page needs nothing beyond the base presenter, model and view.
 */
public interface MakeCardRecordResultContract {
    interface Presenter extends IPresenter<View, Model> {
    }

    interface View extends IView<Presenter> {
    }

    interface Model extends IModel {
    }
}
