/*
 * Listener for the left title-bar item of CheckImsiActivity that finishes the activity and filters
 * out rapid repeat taps. onClick turns the click into an AspectJ join point using staticPart,
 * which is prepared once when the class loads, and hands it to aroundOnClick. That method lets the
 * tap through to closeActivity only when enough time has passed since the last accepted click
 * recorded in FilterOnClickEvent.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CheckImsiActivity$3 implements View.OnClickListener {
    public CheckImsiActivity$3(CheckImsiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        aroundOnClick(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public final CheckImsiActivity activity;
    public static JoinPoint.StaticPart staticPart = null;

    // 注册 onClick 的 AspectJ 静态连接点
    static {
        // Runs at class initialisation, ahead of any onClick.
        createStaticPart();
    }

    public static void createStaticPart() {
        Factory factory;
        factory = new Factory("CheckImsiActivity.java", CheckImsiActivity$3.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CheckImsiActivity$3",
                "android.view.View", "v", "",  "void"),
                108);
    }

    public static final void closeActivity(CheckImsiActivity$3 checkImsiActivity, final View view, JoinPoint joinPoint) {
        checkImsiActivity.activity.finish();
    }

    // 两次点击间隔不足时忽略本次点击
    public static final void aroundOnClick(CheckImsiActivity$3 checkImsiActivity, final View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Because the time is stamped before closeActivity, a second tap within the interval
            // cannot call finish again; any Throwable from the call is printed rather than thrown.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                closeActivity(checkImsiActivity, view, joinPoint1);
            } catch (Throwable point) {
                point.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
