/*
 * Click handler for the title bar's right text in DeviceManagerActivity; it starts or stops the
 * Bluetooth device scan. onClick wraps each click in an AspectJ join point and hands it to
 * aroundOnClick. aroundOnClick compares the current time with the last accepted click time, which
 * FilterOnClickEvent keeps statically, and runs the toggle body only when the configured interval
 * has passed. The Integer tag that the activity keeps on the clicked view decides whether the body
 * starts or stops scanning.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class DeviceManagerActivity$1 implements android.view.View.OnClickListener {

    /**
     * Owning activity, used only to reach its presenter.
     */
    public final DeviceManagerActivity activity;

    public DeviceManagerActivity$1(DeviceManagerActivity activity) {
                this.activity = activity;
            }

    /**
     * Filled once by the static initializer below; onClick passes it to makeJP on every click, so
     * it must be set before any click arrives.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DeviceManagerActivity.java", DeviceManagerActivity$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.DeviceManagerActivity$1", "android.view.View", "v", "", "void"), 101);
    }

    @Override
    public void onClick(View v) {
        // A new join point is built per click and carries this listener and the clicked view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.DeviceManagerActivity$1.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    /**
     * Toggle body run only after a click passes the throttle; the join point argument is not read
     * here.
     */
    public static final void toggleScan_aroundBody0(DeviceManagerActivity$1 listener, View v, JoinPoint joinPoint) {
        // A missing or non-Integer tag does nothing. The activity sets the tag in initViews,
        // onScanStarted and onScanFinished. Tag 0 (STATE_START_SCAN) starts a scan, and any other
        // integer, such as 1 (STATE_STOP_SCAN), stops it.
        if (v.getTag() instanceof Integer){
            int tag = (int) v.getTag();
            if(tag == DeviceManagerActivity.STATE_START_SCAN){
                listener.activity.mPresenter.startDeviceScan();
            }else{
                listener.activity.mPresenter.stopScan();
            }
        }
    }

    public static final void aroundOnClick(DeviceManagerActivity$1 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot open or close the
        // window. Example: with a 500 ms interval and the last accepted click at 10000, a click at
        // 10300 gives 300 < 500 and is dropped, while one at 10600 gives 600 and runs.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            // The timestamp is stored before the body runs, so a body that throws still blocks
            // repeats. The static time is shared by every listener in these files, so a click on
            // one listener also throttles the others.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                toggleScan_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Any Throwable from the body is printed and swallowed, so a failing presenter
                // call cannot crash the click dispatch.
                e.printStackTrace();
            }
        } else {
            // Rejected clicks are only logged; nothing runs.
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
