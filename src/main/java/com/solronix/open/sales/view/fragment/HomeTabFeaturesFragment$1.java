/*
 * Click listener for the cancel button of the replace-card recovery dialog. It holds the fragment
 * and the recovered order. onClick builds an AspectJ join point from the static part prepared when
 * the class loads, then hands control to guardedClick. guardedClick applies the shared debounce
 * and only then lets handleRecoverClick dismiss the dialog and pass the order id to the presenter.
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

public class HomeTabFeaturesFragment$1 implements View.OnClickListener {
    public final HomeTabFeaturesFragment fragment;
    public final ReplaceCardOrderRecoverRespEntity entity;

    public HomeTabFeaturesFragment$1(HomeTabFeaturesFragment fragment, ReplaceCardOrderRecoverRespEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardedClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }

    /**
     * Runs once from the static block, so staticPart is set before any onClick builds a join point
     * from it.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("HomeTabFeaturesFragment.java", HomeTabFeaturesFragment$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabFeaturesFragment$1", "android.view.View", "v", "", "void"), 124);
    }

    /**
     * Dismisses the dialog first, then sends the order's sys order id to uploadAvatar.
     * mReplaceCardDialog must already be set, which showRecoverReplaceCardDialog does before it
     * attaches this listener.
     */
    public static final void handleRecoverClick(HomeTabFeaturesFragment$1 listener,View v, JoinPoint joinPoint){
        listener.fragment.mReplaceCardDialog.dismiss();
        listener.fragment.mPresenter.uploadAvatar(listener.entity.getSysOrderId());
    }

    public static final void guardedClick(HomeTabFeaturesFragment$1 listener,View v,JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // The last-click time lives in static FilterOnClickEvent state that all three listeners
        // share. For example, with an interval of 500 and a last click at 10000, a click at 10300
        // gives 300 and is only logged.
        if(SystemClock.elapsedRealtime()-FilterOnClickEvent.getLastClickTime()>=FilterOnClickEvent.getClickInterval()){
            // The time is recorded before the handler runs, so a click whose handler throws still
            // starts a new interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleRecoverClick(listener,v,joinPoint1);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }else {
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
        }
    }
}
