/*
 * Closes the fail dialog that the outer activity's showFailDialog last stored in mFailDialog,
 * leaving the screen itself open.
 */
package com.solronix.open.sales.view;

import android.view.View;

public class CompleteInfoActivity$7 implements View.OnClickListener {
    private final CompleteInfoActivity outer;

    public CompleteInfoActivity$7(CompleteInfoActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.mFailDialog.dismiss();
    }

}
