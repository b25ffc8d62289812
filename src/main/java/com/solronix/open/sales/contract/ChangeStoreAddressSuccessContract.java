/*
 * Declares an empty contract for the address-change success screen; its three types add nothing to
 * IPresenter, IView and IModel beyond tying themselves together.
 */
package com.solronix.open.sales.contract;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

/**
 * 修改商户地址成功 contract 约束页.
 */
public interface ChangeStoreAddressSuccessContract {
    interface Presenter extends IPresenter<View, ChangeStoreAddressSuccessContract.Model> {

    }

    interface View extends IView<ChangeStoreAddressSuccessContract.Presenter> {

    }

    interface Model extends IModel {

    }
}
