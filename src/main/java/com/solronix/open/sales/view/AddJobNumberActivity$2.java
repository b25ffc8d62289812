/*
 * Handles the done button of the add-job-number success dialog: it dismisses the dialog and then
 * closes the screen. Clicks go through the same throttle as the back listener. onClick builds a
 * join point from the static part made in the class initializer, and filterOnClick runs
 * onClickBody only when enough time has passed since the last click recorded in
 * FilterOnClickEvent's shared static state. Otherwise it logs a warning.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddJobNumberActivity$2 implements View.OnClickListener {
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final AddJobNumberActivity activity;

  public AddJobNumberActivity$2(AddJobNumberActivity activity) {
    this.activity = activity;
  }

  static {
    initStaticPart();
  }

  public static void initStaticPart() {
    Factory factory = new Factory("AddJobNumberActivity.java", AddJobNumberActivity$2.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AddJobNumberActivity$2",
            "android.view.View", "view", "", "void"), 130);
  }

  public static final void onClickBody(AddJobNumberActivity$2 listener, View view, JoinPoint joinPoint) {
    // mDialogSuccess is assigned in showDialogSuccess before the dialog is shown, so it is set by
    // the time this button can be tapped.
    listener.activity.mDialogSuccess.dismiss();
    // The dialog is dismissed before finishing so the screen does not close while its dialog
    // window is still showing.
    listener.activity.finish();
  }

  // Drops clicks that follow the previous one within the filter interval
  public static final void filterOnClick(AddJobNumberActivity$2 listener, View view, JoinPoint joinPoint,
      FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      // Recording the time before running the body means a throwing body still blocks taps that
      // follow too soon.
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        onClickBody(listener, view, proceedingJoinPoint);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
  }

  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    filterOnClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint)joinPoint);
  }
}
