/*
 * Click handler passed as the second listener when the device-not-connected dialog is first built.
 * An accepted click closes the dialog and opens the device manager screen. onClick builds a
 * JoinPoint from the statically prepared joinPointStaticPart, and onClickFiltered checks
 * FilterOnClickEvent's click interval. dismissDialogAndStartDeviceManager then performs both steps
 * in order.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$5 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$5(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$5 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialogAndStartDeviceManager(target,view,jp);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissDialogAndStartDeviceManager(CardActivationReadCardActivity$5 target, View view, JoinPoint joinPoint) {
        // Dismissing comes first; if dismiss throws, the launch below is skipped and
        // onClickFiltered prints the throwable.
        target.activity.mDialogTwoButton.dismiss();
        // Request code 258 routes the result to the activity branch that hides the read-again
        // button and starts reading on RESULT_OK.
        target.activity.startActivityForResult(DeviceManagerActivity.createIntent(target.activity.getActivity(), true), 258);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$5.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$5", "android.view.View", "v", "", "void"), 229);
    }

    static {
        initJoinPoint();
    }
}
