/*
 * Listener for the signature dialog's clear button, handed to DialogUtil.createSignatureDialog by
 * the activity. Each click goes through the same debounce as the page's other listeners: it is
 * compared against the last accepted click time held by FilterOnClickEvent, and only when enough
 * time has passed is that time updated and the drawing wiped.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ApplyForSellCardActivity$2 implements View.OnClickListener{
  private final ApplyForSellCardActivity activity;
  public ApplyForSellCardActivity$2(ApplyForSellCardActivity activity) {
    this.activity = activity;
  }

  private static JoinPoint.StaticPart pointcut = null;

 static {
  initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("ApplyForSellCardActivity.java", ApplyForSellCardActivity$2.class);
    pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ApplyForSellCardActivity$2", "android.view.View", "v", "", "void"), 166);
  }

  /**
   * Ignores clicks that come too soon after the previous one.
   */
  public void onClick(View v) {
    JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, v);
    FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    ProceedingJoinPoint outerJoinPoint = (ProceedingJoinPoint)joinPoint;
    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
      // The time is recorded before the action runs, so a click still counts against the interval
      // even if the action throws.
      FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
      try {
        clearSignature(this, v, outerJoinPoint);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

  }

  /**
   * Clears the signature drawn in the signature dialog.
   */
  private static final void clearSignature(ApplyForSellCardActivity$2 listener, View v, JoinPoint joinPoint) {
    // The dialog is read through the activity on each click. If it has not been created there is
    // nothing to clear; otherwise the SignatureView is found by id inside the dialog's own
    // content.
    if (listener.activity.mDialogSignature != null)
    {
        ((SignatureView) ButterKnife.findById(listener.activity.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
    } 
  }
}
