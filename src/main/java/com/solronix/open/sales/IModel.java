package com.solronix.open.sales;

import android.content.Context;

/**
 * Base of every screen's model (the contracts' Model interfaces). A presenter attaches its model
 * to a context once, right after creating it, and AbsPresenter.destroy() releases it.
 */
public interface IModel {

    /**
     * Hands the model the context it reads its data sources from (the user database, preferences).
     *
     * @param context usually the view's application context
     */
    void attach(Context context);

    /**
     * Releases what the model holds. Called once by AbsPresenter.destroy().
     */
    void destroy();
}
