package com.solronix.open.sales.presenter;

import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.AboutContract;

/**
 * Adds nothing to AbsPresenter: the about screen only uses the base update check, so it needs no
 * model.
 */
public class AboutPresenter extends AbsPresenter<AboutContract.View, AboutContract.Model>
        implements AboutContract.Presenter {
}
