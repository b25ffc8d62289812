/*
 * Listener for the Done button of the application result dialog. When the shared click debounce
 * accepts a click, it dismisses the result dialog and ends the page. If the page was opened with
 * the from-web extra set, it first starts HomeActivity.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApplyForSellCardActivity$5 implements View.OnClickListener{
  private final ApplyForSellCardActivity activity;
  public ApplyForSellCardActivity$5(ApplyForSellCardActivity activity) {
    this.activity = activity;
  }

  private static JoinPoint.StaticPart pointcut = null;

 static {
  initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("ApplyForSellCardActivity.java", ApplyForSellCardActivity$5.class);
    pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ApplyForSellCardActivity$5", "android.view.View", "view", "", "void"), 232);
  }

  /**
   * Ignores clicks that come too soon after the previous one.
   */
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, view);
    FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    ProceedingJoinPoint outerJoinPoint = (ProceedingJoinPoint)joinPoint;
    // Throwables from the action are caught and printed, so a failure while dismissing or
    // navigating does not escape the click handler.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        closeSuccessDialog(this, view, outerJoinPoint);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

  }

  /**
   * Closes the result dialog, returns to the home page when opened from the web, and closes the page.
   */
  private static final void closeSuccessDialog(ApplyForSellCardActivity$5 listener, View view, JoinPoint joinPoint) {
      listener.activity.mDialogApplyForSuccess.dismiss();
      // The extra defaults to false, so an intent built without it just finishes the page.
      // HomeActivity is started from mAppContext before finish, so the new page is launched while
      // this one is still alive.
      if (listener.activity.getIntent().getBooleanExtra(ApplyForSellCardActivity.INTENT_IS_FROM_WEB, false))
      {
          listener.activity.startActivity(new Intent(listener.activity.mAppContext, HomeActivity.class));
      }
      listener.activity.finish();
  }
}
