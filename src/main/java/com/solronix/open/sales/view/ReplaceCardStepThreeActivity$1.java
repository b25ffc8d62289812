/*
 * Turns a title-bar back click into finishing the owning activity, but only if enough time has
 * passed since the last accepted click. onClick builds an AspectJ join point from the static part
 * prepared at class load, fetches the FilterOnClickEvent aspect and hands both to onFilteredClick,
 * which applies the time gate and then calls finishActivity. The last-click time is read and
 * written through static FilterOnClickEvent methods, so it is one value shared with every listener
 * that uses them.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back button of the title bar; clicks pass through FilterOnClickEvent, which drops repeated clicks.
 */
public class ReplaceCardStepThreeActivity$1 implements View.OnClickListener {
  /**
   * Set once by the constructor; finishActivity closes this activity.
   */
  public final ReplaceCardStepThreeActivity activity;

  public ReplaceCardStepThreeActivity$1(ReplaceCardStepThreeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
    final FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    onFilteredClick(ReplaceCardStepThreeActivity$1.this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
  }

  public static JoinPoint.StaticPart staticPart = null;

  static {
    // Runs at class load, so staticPart is already set when onClick passes it to Factory.makeJP.
    initJoinPoint();
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("ReplaceCardStepThreeActivity.java", ReplaceCardStepThreeActivity$1.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepThreeActivity$1", "android.view.View", "v", "", "void"),132);
  }

  public static final void finishActivity(ReplaceCardStepThreeActivity$1 listener, View view, JoinPoint joinPoint) {
      listener.activity.finish();
  }

  public static final void onFilteredClick(ReplaceCardStepThreeActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
    // For example, with an interval of 500 and a last accepted click at 10000, a click at 10300
    // gives 300 and is dropped, while one at 10500 gives exactly 500 and passes.
    if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime())>=FilterOnClickEvent.getClickInterval()) {
        // Stamped before the action runs, so a click still counts if the action throws; dropped
        // clicks never move the stamp.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            finishActivity(listener,view,joinPoint1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }else{
        Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
    }
  }
}
