/*
 * Handles clicks on the message tab of a SlidingTab. onClick wraps the click in an AspectJ join
 * point and calls filterDuplicateClick. That method lets the click through only when the elapsed
 * realtime since the last accepted click, stored statically in FilterOnClickEvent, reaches the
 * click interval. A click that passes runs showMessageTab, which turns the message text orange,
 * shows its icon, dims and hides the other three tabs, then reports index 2. The static block
 * prepares callSite first.
 */
package com.solronix.open.sales.widget;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SlidingTab$3 implements View.OnClickListener {

  /**
   * Text colours are set before icon visibility, and the listener is called last, so it sees the
   * restyled tabs. The index update is skipped when no listener is registered.
   */
  public static final void showMessageTab(final SlidingTab$3 listener, View v, JoinPoint thisJoinPoint) {
    SlidingTab.getAnnouncementText(listener.tab).setTextColor(listener.tab.getResources().getColor(R.color.textColorWhiteThird));
    SlidingTab.getRealTimeText(listener.tab).setTextColor(listener.tab.getResources().getColor(R.color.textColorWhiteThird));
    SlidingTab.getMessageText(listener.tab).setTextColor(listener.tab.getResources().getColor(R.color.orange));
    SlidingTab.getPressCenterText(listener.tab).setTextColor(listener.tab.getResources().getColor(R.color.textColorWhiteThird));

    SlidingTab.getAnnouncementIcon(listener.tab).setVisibility(View.INVISIBLE);
    SlidingTab.getRealTimeIcon(listener.tab).setVisibility(View.INVISIBLE);
    SlidingTab.getMessageIcon(listener.tab).setVisibility(View.VISIBLE);
    SlidingTab.getPressCenterIcon(listener.tab).setVisibility(View.INVISIBLE);

    if (SlidingTab.getTabClickListener(listener.tab) != null){
      SlidingTab.assignTabIndex(listener.tab, 2);
      SlidingTab.getTabClickListener(listener.tab).onTabSelected(SlidingTab.getTabIndex(listener.tab));
    }
  }

  /**
   * Skips the click if it follows the previous one too closely.
   */
  public static final void filterDuplicateClick(final SlidingTab$3 listener, View v, JoinPoint thisJoinPoint,
      FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint) {
    // Example with a 300 ms interval: a previous accepted click at 2000 and this one at 2200 give
    // 200, under 300, so only a warning is logged.
    long l = SystemClock.elapsedRealtime();
    if ((l - FilterOnClickEvent.getLastClickTime()) >= FilterOnClickEvent.getClickInterval()) {
      // Recording the time before running the tab change means a second tap during a slow callback
      // is still filtered.
      FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
      try {
        showMessageTab(listener, v, joinPoint);
      } catch (Throwable throwable) {
        // Catching Throwable keeps an exception in onTabSelected from crashing the click handling.
        throwable.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
  }

  static {
    initCallSite();
  }

  public final SlidingTab tab;

  public SlidingTab$3(SlidingTab tab) {
    this.tab = tab;
  }

  /**
   * Generate the callSite for AspectJ
   */
  public static void initCallSite() {
     // The factory records the source file and this class for the method signature built next.
     Factory factory = new Factory("SlidingTab.java", SlidingTab$3.class);
    callSite = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
    factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.widget.SlidingTab$3", "android.view.View", "v", "", "void"), 106);
  }

  public static JoinPoint.StaticPart callSite;

  @Override
  public void onClick(View v) {
    // callSite must already be set by the static initializer, or the join point has no static
    // part.
    JoinPoint thisJoinPoint = Factory.makeJP(callSite, this, this, v);
    ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) thisJoinPoint;
    filterDuplicateClick(this, v, thisJoinPoint, FilterOnClickEvent.aspectOf(), joinPoint);
  }
}
