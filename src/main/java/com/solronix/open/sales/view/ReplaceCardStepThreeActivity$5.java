/*
 * Closes the device-disconnected dialog and opens the device manager from the dialog's second
 * button when the dialog is first created. onClick wraps the click in an AspectJ join point and
 * calls onFilteredClick, which runs dismissDeviceDialogAndOpenManager only once the time since the
 * last accepted click reaches the FilterOnClickEvent interval. The last-click time is a single
 * static value, so a click on another filtered control just before this one can cause it to be
 * dropped.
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
 * Closes a newly created device-disconnected dialog and opens the device manager; clicks pass through FilterOnClickEvent.
 */
public class ReplaceCardStepThreeActivity$5 implements View.OnClickListener {
  /**
   * Gives access to the dialog field and the context used for the new intent.
   */
  public final ReplaceCardStepThreeActivity activity;

  public ReplaceCardStepThreeActivity$5(ReplaceCardStepThreeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
    final FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    onFilteredClick(ReplaceCardStepThreeActivity$5.this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
  }

  public static JoinPoint.StaticPart staticPart = null;

  static {
    // Initialises staticPart at class load.
    initJoinPoint();
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("ReplaceCardStepThreeActivity.java", ReplaceCardStepThreeActivity$5.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepThreeActivity$5", "android.view.View", "v", "", "void"),181);
  }

  public static final void dismissDeviceDialogAndOpenManager(ReplaceCardStepThreeActivity$5 listener, View view, JoinPoint joinPoint) {
      // The dialog is dismissed first so it is gone when the device manager comes to the front.
      listener.activity.mDeviceDisconnectedDialog.dismiss();
      listener.activity.startActivity(DeviceManagerActivity.createIntent(listener.activity.getActivity(),true));
  }

  public static final void onFilteredClick(ReplaceCardStepThreeActivity$5 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
    // For example, interval 500 and last accepted click at 7000: a click at 7100 is dropped, one
    // at 7500 both dismisses and navigates.
    if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime())>=FilterOnClickEvent.getClickInterval()) {
        // Set before the two steps run, so an exception in either still counts as a click.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissDeviceDialogAndOpenManager(listener,view,joinPoint1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }else{
        Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
    }
  }
}
