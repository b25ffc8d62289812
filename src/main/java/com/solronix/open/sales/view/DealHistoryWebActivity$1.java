/*
 * Handles clicks on the back button in DealHistoryWebActivity's title bar, running its
 * onBackPressed through AspectJ around-advice that drops repeated clicks. The static initializer
 * builds the join point's static part once, when the class loads. Each onClick wraps the view in a
 * new join point and passes it to the filter body. The filter compares the time since the last
 * recorded click with FilterOnClickEvent's interval, and only if that has passed does it record
 * the time and call the original body. The last click time lives in FilterOnClickEvent's static
 * accessors, so it is shared by every listener that uses them.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DealHistoryWebActivity$1 implements View.OnClickListener {
    public DealHistoryWebActivity$1(DealHistoryWebActivity activity) {
        this.activity = activity;
    }

    static {
        initJoinPoint();
    }

    public final DealHistoryWebActivity activity;
    public static JoinPoint.StaticPart joinPointStaticPart;

    public static void initJoinPoint() {
        Factory factory = new Factory("DealHistoryWebActivity.java", DealHistoryWebActivity$1.class);
        // Describes the advised method: onClick taking one View and returning void.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.DealHistoryWebActivity$1", "android.view.View", "v", "", "void"), 66);
    }

    /**
     * Holds the listener's real body: it sends a back press to the owning activity.
     */
    public static final void onClick_aroundBody0(DealHistoryWebActivity$1 activity, View v, JoinPoint link) {
        activity.activity.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Creates a fresh join point per click, bound to this listener and the clicked view.
        JoinPoint linkOfFilterDuplicateClick = Factory.makeJP(joinPointStaticPart, this, this, v);
        filterDuplicateClick_aroundBody2(this, v, linkOfFilterDuplicateClick, FilterOnClickEvent.aspectOf(), ((ProceedingJoinPoint) linkOfFilterDuplicateClick));
    }

    public static final void filterDuplicateClick_aroundBody2(DealHistoryWebActivity$1 object, View v,
                                                              JoinPoint link,
                                                              FilterOnClickEvent filterOnClickEvent,
                                                              ProceedingJoinPoint proceedingJoinPoint) {
        //获取上次点击时间
        long lastTime = FilterOnClickEvent.getLastClickTime();
        //获取点击时间间隔
        long timeDuration = SystemClock.elapsedRealtime() - lastTime;
        // For example, with a 500 ms interval and a last click at 10000 ms, a click at 10300 ms
        // gives 300, which is under 500, so it is dropped.
        if (timeDuration < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        }
        //更新点击时间
        FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
        try {
            //执行原方法
            onClick_aroundBody0(object, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Prints and swallows anything the body throws, so nothing reaches the click
            // dispatcher.
            throwable.printStackTrace();
        }
    }

}
