/*
 * Declares empty Presenter, Model and View roles for the supplement success screen, which add
 * nothing to the base IPresenter, IModel and IView.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

public interface SupplementSuccessContract {
    interface Presenter extends IPresenter<View, Model> {
    }

    interface Model extends IModel {
    }

    interface View extends IView<Presenter> {
    }
}
