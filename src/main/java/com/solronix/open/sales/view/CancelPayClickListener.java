/*
 * Closes FlowRechargeActivity's confirm-payment dialog on a cancel click, but drops clicks that
 * come too soon after the last accepted one. onClick builds a join point from the static part made
 * when the class loads and hands it to filterClick, which calls handleClick only once the shared
 * interval has passed.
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
 * 确认充值弹窗的取消按钮点击监听
 */
public class CancelPayClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final FlowRechargeActivity activity;

    static {
        initStaticPart();
    }

    public CancelPayClickListener(FlowRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //拦截onClick(View) 并且过滤掉重复的View快速点击（连续点击）事件
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        filterClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void handleClick(CancelPayClickListener listener, View v, JoinPoint point) {
        listener.activity.mPayDialog.dismiss();
    }

    /**
     * 距上次点击的时间不小于间隔时才执行点击，否则过滤掉
     */
    public static final void filterClick(CancelPayClickListener listener, View v, JoinPoint point,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingPoint) {
        // The last-click time is static in FilterOnClickEvent, so every listener that uses it
        // shares it. For example, with a 500 ms interval, a click at 1300 ms after one accepted at
        // 1000 ms is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before handleClick runs, so a click whose handler throws still
            // starts a new interval; the throwable is only printed.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleClick(listener, v, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    /**
     * 在静态初始化块中调用，初始化onClick连接点的静态信息
     */
    public static void initStaticPart() {
        Factory factory = new Factory("FlowRechargeActivity.java", CancelPayClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FlowRechargeActivity$8", "android.view.View", "v", "", "void"), 282);
    }
}
