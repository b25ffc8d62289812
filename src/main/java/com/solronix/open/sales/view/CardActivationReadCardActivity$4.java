/*
 * Click handler passed as the first listener when the device-not-connected dialog is first built;
 * an accepted click only dismisses that dialog. The static initializer fills joinPointStaticPart,
 * and onClick wraps the click in a JoinPoint. onClickFiltered runs dismissDialog only when
 * FilterOnClickEvent's interval has elapsed since the last accepted click, otherwise it logs a
 * warning.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;
    public CardActivationReadCardActivity$4(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint threadPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,threadPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) threadPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$4 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted time is recorded before the action, so a dismiss that throws still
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

    public static final void dismissDialog(CardActivationReadCardActivity$4 target, View view, JoinPoint joinPoint) {
        // The activity assigns mDialogTwoButton from the result of the call that receives this
        // listener, so by the time a click arrives the field holds the dialog.
        target.activity.mDialogTwoButton.dismiss();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$4.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$4", "android.view.View", "v", "", "void"), 223);
    }

    static {
        initJoinPoint();
    }
}
