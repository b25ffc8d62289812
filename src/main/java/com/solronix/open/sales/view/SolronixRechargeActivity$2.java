/*
 * Click listener for the title bar's left back text; it finishes the owning recharge activity and
 * so closes the screen.
 */
package com.solronix.open.sales.view;

public class SolronixRechargeActivity$2 implements android.view.View.OnClickListener {
    public final SolronixRechargeActivity activity;

    public SolronixRechargeActivity$2(SolronixRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        this.activity.finish();
    }
}
