/*
 * Click listener that bleStateChanged installs on the title's device button when the link is
 * reported as lost; its body starts DeviceManagerActivity. onClick turns each click into a join
 * point using the static description built when the class loads. It then calls onClickAround,
 * which compares the current time with the last-click time held statically by FilterOnClickEvent.
 * The body runs only if the configured interval has elapsed.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MadeWhiteCardActivity$5 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$5(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Built once in the static initializer, so the join point in onClick never starts from a
        // null description.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$5.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$5",
                "android.view.View", "v", "", "void"), 183);
    }

    public static final void onClickBody(MadeWhiteCardActivity$5 listener, View view, JoinPoint joinPoint)
    {
        MadeWhiteCardActivity activity = listener.this$0;
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$5 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // The check is inclusive: with interval 500 and last click 2000, a click at 2500 passes
        // and one at 2499 is dropped. The last-click time is static on FilterOnClickEvent, so the
        // other listeners using it share it.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before the body, so a tap that arrives while the device screen opens counts
            // from this click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // A failure inside the body is printed and does not escape onClick.
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view)
    {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
