/*
 * Handles clicks on the About screen's back title button. onClick wraps the call in an AspectJ
 * join point and hands it to filterClick_aroundBody2, which drops a click that comes too soon
 * after the last accepted one and otherwise finishes the activity. The last-click time sits in
 * FilterOnClickEvent's static state, so every listener that reads it shares it.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AboutActivity$1 implements View.OnClickListener {
    public AboutActivity$1(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        filterClick_aroundBody2(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public final AboutActivity activity;

    static {
        initJoinPoint();
    }

    /**
     * Called from the static initializer, so joinPointStaticPart is set before any onClick builds
     * a join point from it.
     */
    public static void initJoinPoint() {
        Factory factory = new Factory("AboutActivity.java", AboutActivity$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AboutActivity$1", "android.view.View", "v", "", "void"), 58);
    }

    public static JoinPoint.StaticPart joinPointStaticPart;

    public static final void finishActivity_aroundBody0(AboutActivity$1 thiz, View v, JoinPoint joinPoint) {
        thiz.activity.finish();
    }

    /** 过滤快速重复点击，间隔足够时才执行点击逻辑 */
    public static final void filterClick_aroundBody2(AboutActivity$1 thiz, View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // If the last accepted click were at 10000 ms and the interval 500 ms, a click at 10300 ms
        // gives 300 < 500 and is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        } else {
            // The time is stored before the action runs, so a finish that throws still blocks
            // clicks for the interval. The Throwable is only printed.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity_aroundBody0(thiz, v, joinPoint1);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
