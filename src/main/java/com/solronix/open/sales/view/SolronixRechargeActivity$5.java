/*
 * Left-button handler of the recharge-success dialog. It dismisses the dialog and resets the form
 * for another recharge: both text fields are emptied, the pay section is hidden (8 is View.GONE)
 * and both preset groups are unchecked.
 */
package com.solronix.open.sales.view;

public class SolronixRechargeActivity$5 implements android.view.View.OnClickListener {
    public final SolronixRechargeActivity activity;

    public SolronixRechargeActivity$5(SolronixRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        this.activity.mDialogRechargeSucccess.dismiss();
        // Emptying the phone also fires the phone field's text-change handler, which sets
        // isPhoneCanUse back to false, so the next number must be verified again.
        this.activity.mEditTextPhone.setText("");
        this.activity.mEditTextMoney.setText("");
        this.activity.mLinearLayout.setVisibility(8);
        this.activity.mTextViewPayWay.setVisibility(8);
        this.activity.mRadioGroup1.clearCheck();
        this.activity.mRadioGroup2.clearCheck();
    }
}
