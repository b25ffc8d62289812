/*
 * Click listener for the confirm button of the replace-card recovery dialog. It captures the
 * fragment and the order entity when it is constructed. onClick wraps the click in an AspectJ join
 * point whose static part is built once when the class loads. guardedClick applies the same
 * debounce as the cancel button. If the click passes, openReplaceCardStep dismisses the dialog and
 * starts the replace-card step activity that the order's status code selects.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.view.ReplaceCardStepFiveActivity;
import com.solronix.open.sales.view.ReplaceCardStepFourActivity;
import com.solronix.open.sales.view.ReplaceCardStepSixActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeTabFeaturesFragment$2 implements View.OnClickListener {
    public final HomeTabFeaturesFragment fragment;
    public final ReplaceCardOrderRecoverRespEntity entity;

    public HomeTabFeaturesFragment$2(HomeTabFeaturesFragment fragment, ReplaceCardOrderRecoverRespEntity entity) {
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
     * Called only from the static initializer, so staticPart is ready before the first click.
     */
    public static void initStaticPart() {
        Factory factory = new Factory("HomeTabFeaturesFragment.java", HomeTabFeaturesFragment$2.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabFeaturesFragment$2", "android.view.View", "v", "", "void"), 131);
    }

    // resumes the replace-card flow at the step matching the order status
    public static final void openReplaceCardStep(HomeTabFeaturesFragment$2 listener,View v, JoinPoint joinPoint){
        // The dialog is dismissed before routing, so it closes even when the status code matches
        // no branch and nothing is started.
        listener.fragment.mReplaceCardDialog.dismiss();
        // Status 1001 starts step four through its static start helper and passes the whole
        // entity; the other branches build intents from single fields instead.
        if ("1001".equals(listener.entity.getOrderStatusCode())) {
            ReplaceCardStepFourActivity.start(listener.fragment.getActivity(), listener.entity);
        } else if ("1004".equals(listener.entity.getOrderStatusCode()) || "1005".equals(listener.entity.getOrderStatusCode())) {
            listener.fragment.startActivity(ReplaceCardStepSixActivity.createIntent(listener.fragment.getActivity(), listener.entity.getPhoneNumber(), listener.entity.getSysOrderId(), listener.entity.getCreateTime()));
        } else if ("1002".equals(listener.entity.getOrderStatusCode()) || "1003".equals(listener.entity.getOrderStatusCode())) {
            // For 1002 or 1003, exactly "1" in isShowAccept opens step five, which also gets the
            // user name and papers code. Any other value, null included, falls back to the same
            // step-six intent used for 1004 and 1005.
            if ("1".equals(listener.entity.getIsShowAccept())) {
                listener.fragment.startActivity(ReplaceCardStepFiveActivity.createIntent(listener.fragment.getActivity(), listener.entity.getPhoneNumber(), listener.entity.getSysOrderId(), listener.entity.getCreateTime(), listener.entity.getUserName(), listener.entity.getPapersCode()));
            } else {
                listener.fragment.startActivity(ReplaceCardStepSixActivity.createIntent(listener.fragment.getActivity(), listener.entity.getPhoneNumber(), listener.entity.getSysOrderId(), listener.entity.getCreateTime()));
            }
        }
    }

    /**
     * Shares the static last-click time with the cancel button and the feature tiles, so tapping
     * confirm within the interval after tapping cancel is filtered out.
     */
    public static final void guardedClick(HomeTabFeaturesFragment$2 listener,View v,JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        if(SystemClock.elapsedRealtime()-FilterOnClickEvent.getLastClickTime()>=FilterOnClickEvent.getClickInterval()){
            // Recorded before routing runs, so an exception in routing does not reopen the window
            // for a retry.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openReplaceCardStep(listener,v,joinPoint1);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }else {
            Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
        }
    }
}
