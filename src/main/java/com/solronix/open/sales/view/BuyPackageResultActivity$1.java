/*
 * Handles a click on a BuyPackageResultActivity view by opening HomeActivity and finishing the
 * result screen. The click goes through only if it passes a time filter that uses
 * FilterOnClickEvent's static last-click time. onClick builds a join point for the call and passes
 * it to onClickAround. onClickAround compares the time elapsed since the last accepted click with
 * the click interval. If enough time has passed, it records the new time and runs onClickBody.
 * Otherwise it logs and drops the click.
 */
package com.solronix.open.sales.view;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BuyPackageResultActivity$1 implements View.OnClickListener
{
  /**
   * Built once by the static initializer and reused for every click, so onClick only creates the
   * per-call join point.
   */
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final BuyPackageResultActivity this$0;

  static
  {
    initStaticPart();
  }

  public BuyPackageResultActivity$1(BuyPackageResultActivity activity)
  {
    this$0 = activity;
  }

  public static void initStaticPart()
  {
    Factory factory;
    onClickStaticPart = (factory = new Factory("BuyPackageResultActivity.java", BuyPackageResultActivity$1.class))
        .makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.BuyPackageResultActivity$1",
        "android.view.View", "view", "", "void"), 80);
  }

  public static final void onClickBody(BuyPackageResultActivity$1 listener, View view, JoinPoint joinPoint)
  {
    Activity activity = listener.this$0;
    // finish follows startActivity, so the result screen closes only after the home screen has
    // been launched.
    activity.startActivity(HomeActivity.createIntent(activity, 0));
    listener.this$0.finish();
  }

  // Runs the click body only if enough time has passed since the last accepted click.
  public static final void onClickAround(BuyPackageResultActivity$1 listener, View view, JoinPoint joinPoint,
      FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
  {
    // Example with an interval of 500: if the last accepted click was at 1000, a click at 1400 is
    // dropped and a click at 1600 is accepted.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      // The time is recorded before the body runs, so a body that throws still counts as a click;
      // its exception is printed and goes no further.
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
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }
}
