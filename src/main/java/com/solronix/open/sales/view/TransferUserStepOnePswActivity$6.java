/*
 * Dismisses the device-not-connected dialog from its first button when the activity reuses an
 * existing dialog and rebinds its buttons. Like the other listeners here, onClick builds a join
 * point, and filterClick checks the time since the last accepted click, stored statically in
 * FilterOnClickEvent. Only then does dismissDialog run.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepOnePswActivity$6 implements View.OnClickListener {

    public static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Owning activity; it holds the dialog field.
     */
    public final TransferUserStepOnePswActivity activity;

    public TransferUserStepOnePswActivity$6(TransferUserStepOnePswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        TransferUserStepOnePswActivity$6.filterClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    public static final void dismissDialog(TransferUserStepOnePswActivity$6 thisObj, View v, JoinPoint joinPoint){
                // The dialog field is already set here, because this listener is only bound to a
                // dialog the activity created earlier.
                thisObj.activity.mDialogDeviceDisconnect.dismiss();
    }

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("TransferUserStepOnePswActivity.java", TransferUserStepOnePswActivity$6.class);
        clickJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepOnePswActivity$6", "android.view.View", "v", "", "void"),
                163);
    }
    // Runs the click only if the filter interval has passed since the last accepted click
    public static final void filterClick(TransferUserStepOnePswActivity$6 thisObj,View view,JoinPoint joinPoint,FilterOnClickEvent filterOnClickEvent,ProceedingJoinPoint proceedingJoinPoint){
        // Accepted clicks on any listener of this screen update the same last click time. A
        // dismiss that comes within the interval after another accepted click is dropped with a
        // warning.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                TransferUserStepOnePswActivity$6.dismissDialog(thisObj,view,proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
