package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 关于 contract 约束页. The screen only shows the version and asks for an update check, which the
 * base presenter already offers.
 */
public interface AboutContract {
    interface Presenter extends IPresenter<View, Model> {
    }

    interface View extends IView<Presenter> {
    }

    interface Model extends IModel {
    }
}
