/*
 * Cancel button of the pay-confirmation dialog. It only dismisses the dialog, so no recharge
 * request is sent and the chosen amount stays as it was.
 */
package com.solronix.open.sales.view;

public class SolronixRechargeActivity$8 implements android.view.View.OnClickListener {
    public final SolronixRechargeActivity activity;

    public SolronixRechargeActivity$8(SolronixRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        this.activity.mPayDialog.dismiss();
    }
}
