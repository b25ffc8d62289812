/*
 * Presenter for the supplement-success screen; it adds nothing to `AbsPresenter` beyond binding
 * the contract's view and model types.
 */
package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SupplementSuccessContract;

public class SupplementSuccessPresenter
        extends AbsPresenter<SupplementSuccessContract.View, SupplementSuccessContract.Model>
        implements SupplementSuccessContract.Presenter {
}
