/*
 * Handles the close control of the signature dialog behind a shared time gate: onClick wraps the
 * click in an AspectJ join point and passes it to onFilteredClick, which runs
 * dismissSignatureDialog only if the elapsed time since the last accepted click reaches the
 * FilterOnClickEvent interval. The last-click time lives in static FilterOnClickEvent state, so a
 * recent click on any other listener using it also blocks this one. The action reads three public
 * fields of the activity.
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
 * Closes the signature dialog and unticks the agreement if no signature is shown; clicks pass through FilterOnClickEvent.
 */
public class ReplaceCardStepThreeActivity$10 implements View.OnClickListener {
  public final ReplaceCardStepThreeActivity activity;

  public ReplaceCardStepThreeActivity$10(ReplaceCardStepThreeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
    final FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    onFilteredClick(ReplaceCardStepThreeActivity$10.this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
  }

  public static JoinPoint.StaticPart staticPart = null;

  static {
    // Prepared at class load so onClick never builds a join point from a null static part.
    initJoinPoint();
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("ReplaceCardStepThreeActivity.java", ReplaceCardStepThreeActivity$10.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepThreeActivity$10", "android.view.View", "v", "", "void"),444);
  }

  public static final void dismissSignatureDialog(ReplaceCardStepThreeActivity$10 listener, View view, JoinPoint joinPoint) {
      // The dialog is dismissed before the checkbox test, so the agreement state is fixed up after
      // the dialog is gone.
      listener.activity.mDialogSignature.dismiss();
      // Unchecking fires the activity's onChecked handler, which dismisses the dialog again when
      // signing is required and recomputes whether the next-step button is enabled; if the box is
      // already unchecked no handler runs.
      if (listener.activity.mImageViewSignature.getVisibility() != View.VISIBLE) {
          listener.activity.mCheckboxAgreement.setChecked(false);
      }
  }

  public static final void onFilteredClick(ReplaceCardStepThreeActivity$10 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
    // With an interval of 500 and a last accepted click at 2000, a click at 2499 is dropped and
    // one at 2500 passes because the test is >=.
    if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime())>=FilterOnClickEvent.getClickInterval()) {
        // Updated only on accepted clicks, before the action, so a throwing action still resets
        // the window.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            dismissSignatureDialog(listener,view,joinPoint1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }else{
        Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
    }
  }
}
