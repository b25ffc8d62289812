/*
 * Opens the activity's give-up dialog when the title bar's left button is clicked, dropping clicks
 * that come too soon after the last accepted one. onClick wraps the click in a join point and
 * passes it to filterDuplicateClick, which checks and stamps the shared click time before acting.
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
 * 标题左侧放弃按钮被点击时动作
 */
public class MadeCardPayActivity$1 implements View.OnClickListener  {
    public final MadeCardPayActivity activity;
    public MadeCardPayActivity$1(MadeCardPayActivity activity) {
        this.activity = activity;
    }
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$1", "android.view.View", "v", "", "void"), 101);
    }

    public static final void showGiveUpDialog(MadeCardPayActivity$1 objLocal, View view, JoinPoint joinPoint) {
        objLocal.activity.showGiveUpDialog();
    }

    public static final void filterDuplicateClick(final MadeCardPayActivity$1 objLocal, final View v, final JoinPoint joinPoint, FilterOnClickEvent aspect, final ProceedingJoinPoint joinPoint2) {
        // 距上次点击未超过间隔时间的点击视为重复点击，予以过滤
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the action runs, so even a failing action starts a new
            // interval; if the interval were 500 ms, a click 300 ms later is dropped and one 600
            // ms later passes.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                showGiveUpDialog(objLocal, v, joinPoint2);
            } catch (Throwable throwable) {
                // Any failure is printed and swallowed so it never reaches the click dispatch.
                throwable.printStackTrace();
            }
        }else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
