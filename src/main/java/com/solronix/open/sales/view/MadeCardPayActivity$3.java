/*
 * Opens the device manager screen when the title bar's Bluetooth status is clicked while no device
 * is connected, the case setBleStatus handles in its else branch. Each click becomes a join point,
 * which filterDuplicateClick checks against the shared last-click time before calling
 * openDeviceManager.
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

/**
 * 右上角蓝牙状态被点击时动作
 */
public class MadeCardPayActivity$3 implements View.OnClickListener  {
    public final MadeCardPayActivity activity;
    public MadeCardPayActivity$3(MadeCardPayActivity activity) {
        this.activity = activity;
    }
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$3.class);
        // The static part describing onClick is made once when the class loads and is reused for
        // every click.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$3", "android.view.View", "v", "", "void"), 121);
    }

    public static final void openDeviceManager(MadeCardPayActivity$3 objLocal, View view, JoinPoint joinPoint) {
        MadeCardPayActivity activity = objLocal.activity;
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    public static final void filterDuplicateClick(final MadeCardPayActivity$3 objLocal, final View v, final JoinPoint joinPoint, FilterOnClickEvent aspect, final ProceedingJoinPoint joinPoint2) {
        // 距上次点击未超过间隔时间的点击视为重复点击，予以过滤
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamping the time before the action means a click that fails still blocks the next
            // one for a full interval; with a 500 ms interval, clicks at 0 and 400 ms run once,
            // and a click at 600 ms runs again.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openDeviceManager(objLocal, v, joinPoint2);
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
