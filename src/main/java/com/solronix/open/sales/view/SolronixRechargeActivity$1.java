/*
 * Click listener for the title bar's right text: it opens SolronixRechargeHistoryActivity,
 * building the intent from the owning activity's mAppContext.
 */
package com.solronix.open.sales.view;

public class SolronixRechargeActivity$1 implements android.view.View.OnClickListener {
    public final SolronixRechargeActivity activity;

    public SolronixRechargeActivity$1(SolronixRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        this.activity.startActivity(new android.content.Intent(this.activity.mAppContext, SolronixRechargeHistoryActivity.class));
    }
}
