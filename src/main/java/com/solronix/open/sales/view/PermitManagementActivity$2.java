/*
 * Starts the permit image download from the title entry, behind the shared click throttle. onClick
 * passes a fresh join point to the advice, which runs download_aroundBody0 only when the interval
 * since the last accepted click has passed; that time is kept statically in FilterOnClickEvent.
 * The body takes the URL from the object the presenter returns from getShqp and hands it back to
 * the same presenter.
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
 * Download entry of the title. It downloads the permit image.
 */
public class PermitManagementActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final PermitManagementActivity activity;

    static {
        ajc$preClinit();
    }

    public PermitManagementActivity$2(PermitManagementActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("PermitManagementActivity.java", PermitManagementActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PermitManagementActivity$2", "android.view.View", "v", "", "void"), 119);
    }

    public static final void download_aroundBody0(final PermitManagementActivity$2 listener, View v, JoinPoint joinPoint) {
        // If getShqp returns null, this line throws inside the advice's try; the error is only
        // printed, and no download starts.
        listener.activity.mPresenter.download(listener.activity.mPresenter.getShqp().getUrl());
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(PermitManagementActivity$2 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Repeated taps within the interval start one download.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                download_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // A dropped tap leaves only this log line.
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
