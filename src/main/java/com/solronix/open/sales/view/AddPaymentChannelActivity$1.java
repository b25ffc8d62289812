/*
 * Handles clicks on the back item of the add-payment-channel screen: it marks the result as
 * cancelled and closes the screen, with repeated taps filtered. onClick builds an AspectJ join
 * point from the static part created in the class initializer and hands it to filterOnClick.
 * filterOnClick compares elapsed real time with the last click time in FilterOnClickEvent's shared
 * static state, runs onClickBody only if the interval has passed, and otherwise logs the dropped
 * tap.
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

public class AddPaymentChannelActivity$1 implements View.OnClickListener {
  public static JoinPoint.StaticPart onClickStaticPart = null;
  public final AddPaymentChannelActivity activity;

  public AddPaymentChannelActivity$1(AddPaymentChannelActivity activity) {
    this.activity = activity;
  }

  static {
    initStaticPart();
  }

  public static void initStaticPart() {
    Factory factory = new Factory("AddPaymentChannelActivity.java", AddPaymentChannelActivity$1.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AddPaymentChannelActivity$1",
            "android.view.View", "view", "", "void"), 60);
  }

  public static final void onClickBody(AddPaymentChannelActivity$1 listener, View view, JoinPoint joinPoint) {
    // The result is set before finish so the launching screen sees RESULT_CANCELED rather than
    // whatever result was last set.
    listener.activity.setResult(Activity.RESULT_CANCELED);
    listener.activity.finish();
  }

  // Drops clicks that follow the previous one within the filter interval
  public static final void filterOnClick(AddPaymentChannelActivity$1 listener, View view, JoinPoint joinPoint,
      FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      // The new time is stored before the body runs, so even a throwing body resets the interval.
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        onClickBody(listener, view, proceedingJoinPoint);
      } catch (Throwable e) {
        // Failures in the body are printed and not rethrown.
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
