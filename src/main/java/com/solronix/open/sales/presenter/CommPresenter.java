package com.solronix.open.sales.presenter;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.base.AbsPresenter;

/**
 * Common presenter for screens without a contract of their own (camera, photo preview): it gives
 * them the base presenter's lifecycle and nothing else, and has no model.
 */
public class CommPresenter extends AbsPresenter<IView<IPresenter>, IModel> {
}
