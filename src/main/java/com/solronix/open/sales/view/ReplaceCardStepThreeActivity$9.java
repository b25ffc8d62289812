/*
 * Clears the drawing surface of the signature dialog from one of its buttons. onClick builds an
 * AspectJ join point and passes it to onFilteredClick, which runs clearSignature only if the time
 * since the last accepted click reaches the FilterOnClickEvent interval. The last-click time is
 * one static value, so a clear tapped right after another filtered click anywhere is dropped. The
 * SignatureView is looked up inside the dialog on every click instead of being held in a field.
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

/**
 * Clears the signature pad of the signature dialog; clicks pass through FilterOnClickEvent.
 */
public class ReplaceCardStepThreeActivity$9 implements View.OnClickListener {
  /**
   * Used to reach the signature dialog field.
   */
  public final ReplaceCardStepThreeActivity activity;

  public ReplaceCardStepThreeActivity$9(ReplaceCardStepThreeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
    final FilterOnClickEvent filterOnClickEvent = FilterOnClickEvent.aspectOf();
    onFilteredClick(ReplaceCardStepThreeActivity$9.this, view, joinPoint, filterOnClickEvent, (ProceedingJoinPoint) joinPoint);
  }

  public static JoinPoint.StaticPart staticPart = null;

  static {
    // Fills staticPart at class load so makeJP has it on the first click.
    initJoinPoint();
  }

  public static void initJoinPoint() {
    Factory factory = new Factory("ReplaceCardStepThreeActivity.java", ReplaceCardStepThreeActivity$9.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ReplaceCardStepThreeActivity$9", "android.view.View", "v", "", "void"),435);
  }

  public static final void clearSignature(ReplaceCardStepThreeActivity$9 listener, View view, JoinPoint joinPoint) {
      // When no dialog exists nothing is cleared; otherwise the SignatureView with id
      // signatureView_dialog_signature is found inside the dialog and cleared.
      if (listener.activity.mDialogSignature != null) {
          ((SignatureView) ButterKnife.findById(listener.activity.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
      }
  }

  public static final void onFilteredClick(ReplaceCardStepThreeActivity$9 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint1) {
    // For example, interval 500 and last accepted click at 6000: a tap at 6250 is filtered, a tap
    // at 6500 clears.
    if ((SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime())>=FilterOnClickEvent.getClickInterval()) {
        // Stamped before clearing, so a failed clear still opens a new window.
        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
        try {
            clearSignature(listener,view,joinPoint1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }else{
        Log.w("FilterOnClickEvent","Duplicate clicks have been filtered");
    }
  }
}
