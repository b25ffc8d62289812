/*
 * Handles clicks on the back item in the title bar of the add-job-number screen, which closes that
 * screen, and throttles repeated taps. onClick wraps each click in an AspectJ join point built
 * from a static part that the class initializer creates once. It then passes the click to
 * filterOnClick. That method checks elapsed real time against the last click time held in
 * FilterOnClickEvent's static accessors, so the time is shared with every listener that uses them.
 * Only when the interval has passed does it record the new time and run onClickBody.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AddJobNumberActivity$1 implements View.OnClickListener {
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final AddJobNumberActivity activity;

  public AddJobNumberActivity$1(AddJobNumberActivity activity) {
    this.activity = activity;
  }

  static {
    // Runs once when the class loads, so onClickStaticPart is set before any onClick can build a
    // join point from it.
    initStaticPart();
  }

  public static void initStaticPart() {
    Factory factory = new Factory("AddJobNumberActivity.java", AddJobNumberActivity$1.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AddJobNumberActivity$1",
            "android.view.View", "view", "", "void"), 103);
  }

  public static final void onClickBody(AddJobNumberActivity$1 listener, View view, JoinPoint joinPoint) {
    listener.activity.finish();
  }

  // Drops clicks that follow the previous one within the filter interval
  public static final void filterOnClick(AddJobNumberActivity$1 listener, View view, JoinPoint joinPoint,
      FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
    // For example, with an interval of 500 ms and a last click at 10,000 ms, a tap at 10,300 ms is
    // dropped and a tap at 10,500 ms passes.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      // The time is stored before the body runs, so a body that throws still counts as a click for
      // the next check.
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
