/*
 * Right-button handler of the recharge-success dialog: it dismisses the dialog, then finishes the
 * owning activity and leaves the recharge screen.
 */
package com.solronix.open.sales.view;

public class SolronixRechargeActivity$6 implements android.view.View.OnClickListener {
    public final SolronixRechargeActivity activity;

    public SolronixRechargeActivity$6(SolronixRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        this.activity.mDialogRechargeSucccess.dismiss();
        this.activity.finish();
    }
}
