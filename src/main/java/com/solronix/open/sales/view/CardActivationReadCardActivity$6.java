/*
 * Click handler bound as the first listener when the existing device-not-connected dialog is shown
 * again; an accepted click only dismisses it. The static initializer prepares joinPointStaticPart,
 * and onClick wraps each click in a JoinPoint. onClickFiltered allows the action only after
 * FilterOnClickEvent's interval has passed since the last accepted click, and logs a warning
 * otherwise.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$6 implements View.OnClickListener {
    /**
     * Set once from the static block before any click can be handled.
     */
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$6(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$6 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted time is recorded before the action runs, so even a failing dismiss
            // counts as the last click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialog(target,view,jp);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
    public static final void dismissDialog(CardActivationReadCardActivity$6 target, View view, JoinPoint joinPoint) {
        // Only bound to a dialog already stored in mDialogTwoButton, so the field is non-null
        // here.
        target.activity.mDialogTwoButton.dismiss();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$6.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$6", "android.view.View", "v", "", "void"), 238);
    }

    static {
        initJoinPoint();
    }
}
