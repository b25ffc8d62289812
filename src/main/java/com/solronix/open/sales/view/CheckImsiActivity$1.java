/*
 * Click listener that opens DeviceManagerActivity from its CheckImsiActivity while dropping
 * repeated taps. onClick wraps each click in an AspectJ join point built from the static part
 * prepared at class load, then passes it to aroundOnClick. aroundOnClick checks the click time
 * before calling openDeviceManager. The last accepted click time lives in static
 * FilterOnClickEvent state, so every listener that uses those calls shares it.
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

public class CheckImsiActivity$1 implements View.OnClickListener {
    public CheckImsiActivity$1(CheckImsiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(staticPart, this, this, view);
        aroundOnClick(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public final CheckImsiActivity activity;
    public static JoinPoint.StaticPart staticPart = null;

    // 注册 onClick 的 AspectJ 静态连接点
    static {
        // Class initialisation runs before any instance exists, so staticPart is set before
        // onClick first uses it.
        createStaticPart();
    }

    public static void createStaticPart() {
        Factory factory;
        factory = new Factory("CheckImsiActivity.java", CheckImsiActivity$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CheckImsiActivity$1",
                "android.view.View", "v", "",  "void"),
                80);
    }

    public static final void openDeviceManager(CheckImsiActivity$1 checkImsiActivity, final View view, JoinPoint joinPoint) {
        checkImsiActivity.activity.startActivity(new Intent(checkImsiActivity.activity.mAppContext, DeviceManagerActivity.class));
    }

    // 两次点击间隔不足时忽略本次点击
    public static final void aroundOnClick(CheckImsiActivity$1 checkImsiActivity, final View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the action runs, so it still counts if openDeviceManager
            // throws; the Throwable is only printed and never leaves onClick.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                openDeviceManager(checkImsiActivity, view, joinPoint1);
            } catch (Throwable point) {
                point.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
