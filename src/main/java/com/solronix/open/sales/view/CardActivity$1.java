/*
 * Click listener that finishes a CardActivity, ignoring clicks that come too soon after the
 * previous one. onClick builds a join point from the static part made in the class initializer and
 * hands it to filterRapidClick. filterRapidClick compares elapsed real time with a last-click time
 * and an interval read through static FilterOnClickEvent methods, so that state is shared with
 * other users of those methods. Only an accepted click records the new time and calls
 * finishActivity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivity$1 implements View.OnClickListener {
  public final CardActivity activity;
  public static JoinPoint.StaticPart clickJoinPoint = null;

  static {
    initJoinPoints();
  }

  public CardActivity$1(CardActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    JoinPoint jp = Factory.makeJP(CardActivity$1.clickJoinPoint, this, this, v);
    filterRapidClick(this, v, jp, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) jp);
  }

  public static void initJoinPoints() {
    Factory factory = new Factory("CardActivity.java", CardActivity$1.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com" +
        ".solronix.open.sales.view.CardActivity$1", "android.view.View", "view", "", "void"), 90);
  }

  public static final void finishActivity(final CardActivity$1 listener, View v, JoinPoint
      joinPoint) {
    listener.activity.finish();
  }

  // 两次点击间隔小于最小间隔时忽略本次点击
  public static final void filterRapidClick(CardActivity$1 listener,
      View v, JoinPoint joinPoint,
      FilterOnClickEvent aspect,
      ProceedingJoinPoint point) {
    // For example, with an interval of 500 ms and a last click at 10000 ms, a click at 10300 gives
    // 300 < 500 and is dropped, while a click at 10600 passes.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
      Log.w(FilterOnClickEvent.class.getSimpleName(), "Duplicate clicks have been filtered");
    } else {
      // The time is stored before finishing, so the click counts even if finishActivity throws.
      FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
      try {
        finishActivity(listener, v, point);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }
}
