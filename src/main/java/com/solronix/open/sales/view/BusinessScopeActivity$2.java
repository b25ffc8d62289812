/*
 * Closes BusinessScopeActivity when the back text in its title bar is tapped, but only after the
 * shared FilterOnClickEvent interval check passes. The static join-point part is built once when
 * the class loads. Each onClick wraps the view in a join point and calls onClickAroundAdvice. That
 * method either calls onClickBody, which calls finish on the owning activity, or logs a warning
 * and drops the tap.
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
 * 返回按钮，重复点击由 FilterOnClickEvent 过滤
 */
public class BusinessScopeActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final BusinessScopeActivity this$0;

    static {
        initStaticPart();
    }

    public BusinessScopeActivity$2(BusinessScopeActivity activity) {
        this$0 = activity;
    }

    public static void initStaticPart() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("BusinessScopeActivity.java", BusinessScopeActivity$2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BusinessScopeActivity$2",
                "android.view.View", "v", "", "void"), 58);
    }

    public static final void onClickBody(BusinessScopeActivity$2 listener, View view, JoinPoint point) {
        listener.this$0.finish();
    }

    // 距上次点击未超过间隔时忽略本次点击
    public static final void onClickAroundAdvice(BusinessScopeActivity$2 listener, View view, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // Example: say the interval is 500 ms and the last accepted click was at 10,000 ms. A tap
        // at 10,300 ms gives 300 < 500, so it is logged and dropped. A tap at 10,500 ms passes and
        // becomes the new last click.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAroundAdvice(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
