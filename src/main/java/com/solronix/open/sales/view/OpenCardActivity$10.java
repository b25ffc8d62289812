/*
 * Shows one of three account dialogs after dismissing the activity's progress dialog. It is a
 * Runnable that showActivationDialog posts to mHandlerMainThread with two flags. Without
 * permission, the no-permission layout is used whatever the review flag says; with permission, the
 * review flag picks the under-review or the need-activation layout.
 */
package com.solronix.open.sales.view;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.DialogUtil;

public class OpenCardActivity$10 implements Runnable {
    public final OpenCardActivity activity;
	/**
	 * Both flags are copied when the Runnable is created, so the dialog reflects the values passed
	 * to showActivationDialog, not anything that changes before run.
	 */
	public final boolean val$hasAccessFinePermission;
	public final boolean val$isAccountUnderReview;
	
    public OpenCardActivity$10(OpenCardActivity openCardActivity, boolean flag, boolean flag1) {
        activity = openCardActivity;
        val$hasAccessFinePermission = flag;
        val$isAccountUnderReview = flag1;
    }
    @Override
    public void run() {
        activity.dismissProgressDialog();
        if(val$hasAccessFinePermission) {
            if(val$isAccountUnderReview) {
                // Each run builds a new dialog and overwrites mDialogActivation, so the activity
                // only keeps a reference to the latest one.
                activity.mDialogActivation = DialogUtil.createDoneDialog(activity,
                        R.layout.layout_dialog_account_under_review,
                        null,
                        new OpenCardActivity$10$1(this));
                if(!activity.mDialogActivation.isShowing()){
                    activity.mDialogActivation.show();
                }
            }else {
                activity.mDialogActivation = DialogUtil.createDoneDialog(activity,
                        R.layout.layout_dialog_need_activation,
                        null,
                        new OpenCardActivity$10$2(this));
                if(!activity.mDialogActivation.isShowing()){
                    activity.mDialogActivation.show();
                }
            }
        }else {
            activity.mDialogActivation = DialogUtil.createDoneDialog(activity,
                    R.layout.layout_dialog_no_permisson,
                    null,
                    new OpenCardActivity$10$3(this));
            if(!activity.mDialogActivation.isShowing()){
                activity.mDialogActivation.show();
            }
        }

    }
}
