/*
 * A click listener that clears the holder's input field, but only after passing each click through
 * a time-based filter that shares one last-click time through FilterOnClickEvent's static
 * accessors. The static initializer builds the join point description once. onClick then wraps
 * each click in a join point and hands it to onClickAroundAdvice, which decides whether
 * onClickBody runs.
 */
package com.solronix.open.sales.holder;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CallLogViewHolder$2 implements android.view.View.OnClickListener {

    public static JoinPoint.StaticPart staticPart = null;

    public final CallLogViewHolder holder;

    static {
        initStaticPart();
    }

    public CallLogViewHolder$2(CallLogViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Builds the join point description of {@link #onClick(View)} used by the click filter.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("CallLogViewHolder.java", CallLogViewHolder$2.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.holder.CallLogViewHolder$2",
                        "android.view.View", "v", "", "void"), 64);
    }

    /**
     * Clears the input field.
     */
    public static final void onClickBody(CallLogViewHolder$2 listener, View v, JoinPoint joinPoint) {
        listener.holder.editText.setText("");
    }

    /**
     * Runs the click only if enough time has passed since the last accepted click.
     */
    public static final void onClickAroundAdvice(CallLogViewHolder$2 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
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
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
