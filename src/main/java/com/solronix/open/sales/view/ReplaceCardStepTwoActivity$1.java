/*
 * Closes ReplaceCardStepTwoActivity when its title back text is tapped, dropping taps that come
 * too soon after the last accepted one. onClick builds an AspectJ join point from the static part
 * prepared at class load and hands it to onClickAround. onClickAround checks the time against a
 * last-click timestamp that FilterOnClickEvent holds statically and shares with every listener of
 * this screen, and only then runs onClickBody.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReplaceCardStepTwoActivity$1 implements View.OnClickListener {
    /**
     * Stays null until the static block below runs. It is then reused for every click instead of
     * being rebuilt each time.
     */
    public static JoinPoint.StaticPart onClickPart = null;
    public final ReplaceCardStepTwoActivity activity;

    static {
        // Runs once when the class loads, so onClickPart is ready before the first onClick.
        initJoinPoints();
    }

    public ReplaceCardStepTwoActivity$1(ReplaceCardStepTwoActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("ReplaceCardStepTwoActivity.java", ReplaceCardStepTwoActivity$1.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepTwoActivity$1",
                        "android.view.View", "v", "", "void"), 91);
    }

    public static final void onClickBody(ReplaceCardStepTwoActivity$1 listener, View v, JoinPoint point) {
        // finish ends the screen. The activity passes this listener to TitleUtil as the back
        // action.
        listener.activity.finish();
    }

    // Drops clicks that come sooner than the filter interval after the last accepted one
    public static final void onClickAround(ReplaceCardStepTwoActivity$1 listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // Example: last accepted click at 10000 ms, interval 500 ms. A tap at 10300 gives 300 and
        // is dropped, while a tap at 10500 gives 500 and passes because the test is >=.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so the click counts even if the body
            // throws.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
