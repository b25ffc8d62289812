/*
 * Handles the cancel button of the replace-card recovery dialog: a click dismisses the fragment's
 * dialog and passes the order's system id to the presenter's uploadAvatar. onClick wraps the call
 * in an AspectJ join point and sends it through onClickFiltered, which drops clicks that come too
 * soon after the last accepted one. The last-click time is static state on FilterOnClickEvent, so
 * every listener that checks it this way shares it, including the resume button's listener.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeTabWorkPlatformFragment$2 implements View.OnClickListener {
    public final HomeTabWorkPlatformFragment fragment;
    public final ReplaceCardOrderRecoverRespEntity entity;

    public HomeTabWorkPlatformFragment$2(HomeTabWorkPlatformFragment fragment, ReplaceCardOrderRecoverRespEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    public static final void cancelRecoverOrder(HomeTabWorkPlatformFragment$2 fragment$2,
                                                 View view, JoinPoint joinPoint) {
        fragment$2.fragment.mReplaceCardDialog.dismiss();
        fragment$2.fragment.mPresenter.uploadAvatar(fragment$2.entity.getSysOrderId());
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void onClickFiltered(HomeTabWorkPlatformFragment$2 fragment$2, View view, JoinPoint joinPoint,
                                                      FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // A click passes only once at least the interval has elapsed. For example, with an
        // interval of 500 and a last accepted click at 10,000, a click at 10,300 is logged and
        // dropped, while one at 10,500 runs and becomes the new last click.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Any Throwable from the body is printed and swallowed, so it never reaches the
                // view system. The last-click time has already been updated, so a failed click
                // still counts as accepted.
                cancelRecoverOrder(fragment$2, view, (JoinPoint) proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w(FilterOnClickEvent.class.getSimpleName(), "Duplicate clicks have been filtered");
        }
    }

    public static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HomeTabWorkPlatformFragment.java", HomeTabWorkPlatformFragment$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabWorkPlatformFragment$2", "android.view.View", "v", "", "void"), 234);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickFiltered(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
