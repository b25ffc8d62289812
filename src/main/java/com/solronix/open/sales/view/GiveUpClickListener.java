/*
 * Shows the give-up confirmation dialog when the left item of the title bar is tapped. initTitle
 * installs this listener there. onClick builds an AspectJ join point from the static part prepared
 * at class load. throttleClick checks the shared last-click time in FilterOnClickEvent before
 * calling changeToActivity, which opens that dialog instead of starting an activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GiveUpClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public GiveUpClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped title view is passed as the join point's argument.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", GiveUpClickListener.class);
        // The static part describes the execution of a public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$1",
                "android.view.View",
                "v",
                "",
                "void"), 98);
    }

    public static final void changeToActivity(GiveUpClickListener giveUpClickListener, View v, JoinPoint point) {
        // This goes through the same path as the back key, so both reuse one lazily built dialog.
        giveUpClickListener.activity.showGiveUpDialog();
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final GiveUpClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with a 500 ms interval, two taps 200 ms apart show the dialog once and log
        // a warning for the second tap.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the dialog opens, so a failure while opening it still
            // counts as a click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                changeToActivity(o, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
