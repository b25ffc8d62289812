/*
 * Closes the step-five fragment's search-fail dialog, then finishes the host activity.
 */
package com.solronix.open.sales.view.fragment;

import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {

    private final CardActivationStepFiveFragment fragment;

    public DismissOnClickListener(CardActivationStepFiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog field is set by the time it is clicked, because the dialog is shown only
        // after being assigned.
        fragment.mOpenSearchFailDialog.dismiss();
        fragment.getActivity().finish();
    }
}
