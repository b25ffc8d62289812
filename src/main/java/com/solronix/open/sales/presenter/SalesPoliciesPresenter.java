package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.SalesPoliciesContract;

/**
 * Adds nothing to AbsPresenter: the screen uses its tag and saveInBackground only, so it needs no
 * model.
 */
public class SalesPoliciesPresenter extends AbsPresenter<SalesPoliciesContract.View, SalesPoliciesContract.Model>
        implements SalesPoliciesContract.Presenter {
}
