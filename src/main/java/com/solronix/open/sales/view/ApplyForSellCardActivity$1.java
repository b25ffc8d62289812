/*
 * Handles the back button in the title bar of the sell-card application page. Each click is
 * checked against a click time shared through FilterOnClickEvent's static accessors, and only a
 * click that arrives at least one click interval after the last accepted one finishes the
 * activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApplyForSellCardActivity$1 implements View.OnClickListener{
  private final ApplyForSellCardActivity activity;
  public ApplyForSellCardActivity$1(ApplyForSellCardActivity activity) {
    this.activity = activity;
  }

  /**
   * Static join point description, built once when the class loads and used by every onClick call
   * to make its join point.
   */
  private static JoinPoint.StaticPart pointcut = null;

 static {
  initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("ApplyForSellCardActivity.java", ApplyForSellCardActivity$1.class);
    pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ApplyForSellCardActivity$1", "android.view.View", "view", "", "void"), 114);
  }

  /**
   * Ignores clicks that come too soon after the previous one.
   */
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
    FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    ProceedingJoinPoint outerJoinPoint = (ProceedingJoinPoint)joinPoint;
    // Example: if the last accepted click was at 10,000 ms and the interval is 500 ms, a click at
    // 10,300 ms is dropped, while one at 10,500 ms passes and becomes the new reference time.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        finishActivity(this, view, outerJoinPoint);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

  }

  /**
   * Closes the page.
   */
  private static final void finishActivity(ApplyForSellCardActivity$1 listener, View view, JoinPoint joinPoint) {
    listener.activity.finish();
  } 
}
