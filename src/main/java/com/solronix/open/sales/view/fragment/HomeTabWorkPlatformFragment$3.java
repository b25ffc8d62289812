/*
 * Handles the resume button of the replace-card recovery dialog: it dismisses the dialog and opens
 * the replace-card step that matches the order's status code. The click takes the same path as the
 * cancel listener, through a join point and onClickFiltered. It therefore shares the static click
 * throttle in FilterOnClickEvent, so a resume click within the interval after a cancel click is
 * dropped.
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

public class HomeTabWorkPlatformFragment$3 implements View.OnClickListener {
    public final HomeTabWorkPlatformFragment fragment;
    public final ReplaceCardOrderRecoverRespEntity entity;

    public HomeTabWorkPlatformFragment$3(HomeTabWorkPlatformFragment fragment, ReplaceCardOrderRecoverRespEntity entity) {
        this.fragment = fragment;
        this.entity = entity;
    }

    public static final void routeReplaceCardStep(HomeTabWorkPlatformFragment$3 fragment$3,
                                                   View view, JoinPoint joinPoint) {
        fragment$3.fragment.mReplaceCardDialog.dismiss();
        // Status 1001 opens step four with the whole entity. 1002 or 1003 opens step five or six
        // depending on isShowAccept, and 1004 or 1005 opens step six. Any other code, null
        // included, only closes the dialog, since equals is always called on the literal.
        if("1001".equals(fragment$3.entity.getOrderStatusCode())){
            ReplaceCardStepFourActivity.start(fragment$3.fragment.getActivity(),fragment$3.entity);
        }else if("1002".equals(fragment$3.entity.getOrderStatusCode())
                || "1003".equals(fragment$3.entity.getOrderStatusCode())){
            // Only the exact string "1" picks step five, which also receives the user name and
            // papers code. Anything else, null included, falls to step six with just phone number,
            // order id and create time.
            if("1".equals(fragment$3.entity.getIsShowAccept())){
                fragment$3.fragment.startActivity(ReplaceCardStepFiveActivity.createIntent(fragment$3.fragment.getActivity(), fragment$3.entity.getPhoneNumber(), fragment$3.entity.getSysOrderId(), fragment$3.entity.getCreateTime(),fragment$3.entity.getUserName(),fragment$3.entity.getPapersCode()));
            }else{
                fragment$3.fragment.startActivity(ReplaceCardStepSixActivity.createIntent(fragment$3.fragment.getActivity(), fragment$3.entity.getPhoneNumber(), fragment$3.entity.getSysOrderId(), fragment$3.entity.getCreateTime()));
            }
        }else if("1004".equals(fragment$3.entity.getOrderStatusCode())
                || "1005".equals(fragment$3.entity.getOrderStatusCode())){
            fragment$3.fragment.startActivity(ReplaceCardStepSixActivity.createIntent(fragment$3.fragment.getActivity(), fragment$3.entity.getPhoneNumber(), fragment$3.entity.getSysOrderId(), fragment$3.entity.getCreateTime()));
        }
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void onClickFiltered(HomeTabWorkPlatformFragment$3 fragment$3, View view, JoinPoint joinPoint,
                                                      FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // Same throttle as the cancel listener. The last-click time is written before the body
        // runs, so a body that throws is still an accepted click and blocks the next one for a
        // full interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                routeReplaceCardStep(fragment$3, view, (JoinPoint) proceedingJoinPoint);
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
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("HomeTabWorkPlatformFragment.java", HomeTabWorkPlatformFragment$3.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.HomeTabWorkPlatformFragment$3", "android.view.View", "v", "", "void"), 241);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickFiltered(this, view, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }
}
