/*
 * Adds no behaviour of its own; all presenter work for this screen comes from AbsPresenter and its
 * bound contract types.
 */
package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ChangeStoreAddressSuccessContract;

public class ChangeStoreAddressSuccessPresenter
        extends AbsPresenter<ChangeStoreAddressSuccessContract.View, ChangeStoreAddressSuccessContract.Model>
        implements ChangeStoreAddressSuccessContract.Presenter {
}
