/*
 * Handles the title's left button when isPerfection is not "1": it opens LoginActivity through
 * startView with the app context, then finishes the outer activity.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.view.View;

public class CompleteInfoActivity$2 implements View.OnClickListener {
    private final CompleteInfoActivity outer;

    public CompleteInfoActivity$2(CompleteInfoActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.startView(new Intent(outer.mAppContext, LoginActivity.class));
        outer.finish();
    }

}
