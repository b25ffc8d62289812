/*
 * Handles the title bar's back control on the scan screen: an accepted click returns
 * RESULT_CANCELED and finishes the activity. The static initializer prepares onClickStaticPart
 * before any click arrives. onClick turns each click into a join point for onClickAroundAdvice,
 * which compares the current elapsed-realtime clock with the last click time and interval kept by
 * FilterOnClickEvent. Clicks inside that interval are only logged.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 标题栏返回按钮的点击逻辑
 *
 */
public class CaptureActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final CaptureActivity activity;

    static {
        initStaticPart();
    }

    public CaptureActivity$1(CaptureActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("CaptureActivity.java", CaptureActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CaptureActivity$1",
                        "android.view.View", "v", "", "void"), 58);
    }

    public static final void onClickBody(CaptureActivity$1 listener, View v, JoinPoint joinPoint) {
        listener.activity.setResult(CaptureActivity.RESULT_CANCELED);
        listener.activity.finish();
    }

    // 过滤短时间内的重复点击
    public static final void onClickAroundAdvice(CaptureActivity$1 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is written before onClickBody runs, so a click whose body throws still
            // starts a new filtering window. The Throwable is printed and not rethrown.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
