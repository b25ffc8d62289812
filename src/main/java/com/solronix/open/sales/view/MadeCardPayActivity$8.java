/*
 * Closes the confirm-payment dialog when its cancel button is clicked, after the same
 * duplicate-click check the title listeners use. onClick wraps the click in a join point for
 * filterDuplicateClick, which updates the shared click time in FilterOnClickEvent and then calls
 * dismissPayDialog.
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
 * 确认支付对话框取消按钮被点击时动作
 */
public class MadeCardPayActivity$8 implements View.OnClickListener  {
    public final MadeCardPayActivity activity;
    public MadeCardPayActivity$8(MadeCardPayActivity activity) {
        this.activity = activity;
    }
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$8.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$8", "android.view.View", "v", "", "void"), 252);
    }

    public static final void dismissPayDialog(MadeCardPayActivity$8 objLocal, View view, JoinPoint joinPoint) {
        // mPayDialog is assigned in showPayDialog before this listener is attached to its button,
        // so it is set whenever this runs; the dismissed dialog is kept and shown again by the
        // next showPayDialog.
        objLocal.activity.mPayDialog.dismiss();
    }

    public static final void filterDuplicateClick(final MadeCardPayActivity$8 objLocal, final View v, final JoinPoint joinPoint, FilterOnClickEvent aspect, final ProceedingJoinPoint joinPoint2) {
        // 距上次点击未超过间隔时间的点击视为重复点击，予以过滤
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissPayDialog(objLocal, v, joinPoint2);
            } catch (Throwable throwable) {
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
