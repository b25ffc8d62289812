/*
 * Cancels the camera screen when its cancel control is clicked: it returns RESULT_CANCELED and
 * finishes the activity, but ignores clicks that come too soon after the last accepted one. The
 * static initializer fills onClickStaticPart when the class loads. onClick wraps each click in a
 * join point built from it and hands it to onClickAroundAdvice. That method checks the last click
 * time and interval kept by FilterOnClickEvent and calls onClickBody only when the interval has
 * passed.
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
 * 取消逻辑
 *
 */
public class CameraActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final CameraActivity activity;

    static {
        initStaticPart();
    }

    public CameraActivity$1(CameraActivity activity) {
        this.activity = activity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("CameraActivity.java", CameraActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CameraActivity$1",
                        "android.view.View", "v", "", "void"), 108);
    }

    public static final void onClickBody(CameraActivity$1 listener, View v, JoinPoint joinPoint) {
        listener.activity.setResult(CameraActivity.RESULT_CANCELED);
        listener.activity.finish();
    }

    // 过滤短时间内的重复点击
    public static final void onClickAroundAdvice(CameraActivity$1 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses elapsedRealtime, which is unaffected by wall-clock changes. With an interval of 500
        // and a last click at 10000, a click at 10300 gives 300 and is dropped, while a click at
        // 10600 passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                >= FilterOnClickEvent.getClickInterval()) {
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
