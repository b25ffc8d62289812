/*
 * Click handler for the title bar's back text in DeviceManagerActivity; it finishes the activity.
 * onClick builds a join point and routes it through aroundOnClick. aroundOnClick applies the same
 * FilterOnClickEvent throttle as the other listeners and runs the close body only for clicks
 * outside the shared interval.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class DeviceManagerActivity$2 implements android.view.View.OnClickListener {

    /**
     * Activity that the close body finishes.
     */
    public final DeviceManagerActivity activity;
    public DeviceManagerActivity$2(DeviceManagerActivity activity) {
                this.activity = activity;
            }

    /**
     * Set once in the static initializer and used by every onClick call.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DeviceManagerActivity.java", DeviceManagerActivity$2.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.DeviceManagerActivity$2", "android.view.View", "v", "", "void"), 94);
    }

    @Override
    public void onClick(View v) {
        // The join point records this listener and the clicked view for the throttle path.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.DeviceManagerActivity$2.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    /**
     * Close body. It ignores the view and the join point and simply finishes the owning activity.
     */
    public static final void closeActivity_aroundBody0(DeviceManagerActivity$2 listener, View v, JoinPoint joinPoint) {
        listener.activity
                .finish();
    }

    public static final void aroundOnClick(DeviceManagerActivity$2 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // Throttle check against the static last-click time shared with the other listeners. A
        // back tap that comes within the interval of any earlier accepted click is dropped.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            // Recorded before finishing, so a quick second tap is filtered even while the activity
            // is still closing.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                closeActivity_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Exceptions from finish are printed rather than rethrown.
                e.printStackTrace();
            }
        } else {
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
