/*
 * Opens the device manager from the title-bar right item that checkBleState installs while the
 * presenter reports a connected device. onClick builds an AspectJ join point from the class-load
 * static part and forwards to onFilteredClick, which starts the activity only when the time since
 * the last accepted click reaches the FilterOnClickEvent interval and otherwise logs a warning.
 * The last-click time is one static value shared with all other listeners that go through
 * FilterOnClickEvent.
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
 * Opens the device manager from the title bar while a device is connected; clicks pass through FilterOnClickEvent.
 */
public class ReplaceCardStepThreeActivity$2 implements View.OnClickListener {
  /**
   * Supplies both the context for the intent and the activity that starts it.
   */
  public final ReplaceCardStepThreeActivity activity;

  public ReplaceCardStepThreeActivity$2(ReplaceCardStepThreeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
    final FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    onFilteredClick(ReplaceCardStepThreeActivity$2.this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
  }

  public static JoinPoint.StaticPart staticPart = null;

  static {
    // Fills staticPart when the class loads, ahead of any click.
    initJoinPoint();
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("ReplaceCardStepThreeActivity.java", ReplaceCardStepThreeActivity$2.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepThreeActivity$2", "android.view.View", "v", "", "void"),154);
  }

  public static final void openDeviceManager(ReplaceCardStepThreeActivity$2 listener, View view, JoinPoint joinPoint) {
      // Passes true to DeviceManagerActivity.createIntent, the same argument used by the
      // disconnected-state listener and the device dialog listeners.
      listener.activity.startActivity(DeviceManagerActivity.createIntent(listener.activity.getActivity(),true));
  }

  public static final void onFilteredClick(ReplaceCardStepThreeActivity$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
    // Example: interval 500, last accepted click at 8000; a click at 8200 is filtered, a click at
    // 8600 opens the manager.
    if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime())>=FilterOnClickEvent.getClickInterval()) {
        // Stamped before the action so a failure in startActivity still starts a new window.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            openDeviceManager(listener,view,joinPoint1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }else{
        Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
    }
  }
}
