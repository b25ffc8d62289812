/*
 * Listener for the signature dialog's dismiss button. After passing the shared click debounce, it
 * hides the dialog. If the page shows no signature image, it also unchecks the agreement checkbox
 * so the page goes back to its unsigned state.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApplyForSellCardActivity$3 implements View.OnClickListener{
  private final ApplyForSellCardActivity activity;
  public ApplyForSellCardActivity$3(ApplyForSellCardActivity activity) {
    this.activity = activity;
  }

  private static JoinPoint.StaticPart pointcut = null;

 static {
  initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("ApplyForSellCardActivity.java", ApplyForSellCardActivity$3.class);
    pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ApplyForSellCardActivity$3", "android.view.View", "v", "", "void"), 175);
  }

  /**
   * Ignores clicks that come too soon after the previous one.
   */
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, v);
    FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    ProceedingJoinPoint outerJoinPoint = (ProceedingJoinPoint)joinPoint;
    // Clicks within the interval of a click accepted by any of the page's other debounced
    // listeners are dropped here too, because the last click time is a single shared value.
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        dismissSignatureAndUncheck(this, v, outerJoinPoint);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

  }

  /**
   * Closes the signature dialog and unchecks the box if no signature is shown.
   */
  private static final void dismissSignatureAndUncheck(ApplyForSellCardActivity$3 listener, View v, JoinPoint joinPoint) {
      listener.activity.mDialogSignature.dismiss();
      // Unchecking fires the activity's onChecked(false), which dismisses the dialog again and
      // disables the submit button. mDialogSignature is already set at this point, since this
      // listener can only be clicked on the shown dialog.
      if (listener.activity.mPiv.getVisibility() != View.VISIBLE)
      {
          listener.activity.mCheckBox.setChecked(false);
      }
  }
}
