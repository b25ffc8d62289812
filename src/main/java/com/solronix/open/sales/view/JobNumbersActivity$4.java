/*
 * The delete dialog's right button passes a shared duplicate-click check before a job number is
 * removed. onClick builds a join point from the static part set up at class load and passes it to
 * the advice method. That method checks the elapsed-time clock against FilterOnClickEvent's last
 * accepted click. When the interval has passed, it stamps the new time and runs
 * deleteJobNumber_aroundBody0. The entity and dialog are fixed at construction, so each listener
 * instance deletes the entry it was built for.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.entity.http.resp.JobNumbersEntity;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Right button of the delete dialog. It closes the dialog and deletes the job number, which is
 * known by its phone number.
 */
public class JobNumbersActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final JobNumbersActivity activity;
    public final JobNumbersEntity entity;
    public final Dialog dialog;

    static {
        ajc$preClinit();
    }

    public JobNumbersActivity$4(JobNumbersActivity activity, JobNumbersEntity entity, Dialog dialog) {
        this.activity = activity;
        this.entity = entity;
        this.dialog = dialog;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("JobNumbersActivity.java", JobNumbersActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.JobNumbersActivity$4", "android.view.View", "v", "", "void"), 124);
    }

    public static final void deleteJobNumber_aroundBody0(final JobNumbersActivity$4 listener, View v, JoinPoint joinPoint) {
        // The dialog is closed first, so it is gone whatever the presenter does with the request.
        // The phone number is the only part of the entity that is sent.
        listener.dialog.dismiss();
        listener.activity.mPresenter.deleteJobNumber(listener.entity.getPhone());
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(JobNumbersActivity$4 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                deleteJobNumber_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // A dropped tap only logs a warning, and the dialog stays open.
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
