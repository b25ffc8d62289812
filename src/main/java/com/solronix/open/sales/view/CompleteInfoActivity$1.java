/*
 * Handles the title's left button when isPerfection is "1": it clears the name field and calls
 * goNextPage with an empty token, the same as the back key.
 */
package com.solronix.open.sales.view;

import android.view.View;

public class CompleteInfoActivity$1 implements View.OnClickListener {
    private final CompleteInfoActivity outer;

    public CompleteInfoActivity$1(CompleteInfoActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.mEditTextIdName.setText("");
        outer.goNextPage("");
    }

}
