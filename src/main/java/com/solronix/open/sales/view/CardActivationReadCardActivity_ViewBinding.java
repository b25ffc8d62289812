/*
 * Wires a CardActivationReadCardActivity's views to its fields and click handler, and releases
 * them again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up five TextViews by id and stores them on the target, and it routes clicks on
 * the read-again and scan views to target.onViewClicked through debouncing listeners. unbind may
 * run only once, because it clears target and a second call then throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class CardActivationReadCardActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this null value to detect that the bindings are already
   * cleared.
   */
  public CardActivationReadCardActivity target;

  public View viewReadAgain;

  public View viewScan;

  @UiThread
  public CardActivationReadCardActivity_ViewBinding(CardActivationReadCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardActivationReadCardActivity_ViewBinding(final CardActivationReadCardActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws, naming the field, if the id is absent from source or the view is not a
    // TextView.
    target.mTextViewDeviceState = Utils.findRequiredViewAsType(source, R.id.textView_card_activation_read_card_device_state, "field 'mTextViewDeviceState'", TextView.class);
    target.mTextViewNetState = Utils.findRequiredViewAsType(source, R.id.textView_card_activation_read_card_net_state, "field 'mTextViewNetState'", TextView.class);
    target.mTextViewHint = Utils.findRequiredViewAsType(source, R.id.textView_card_activation_read_card_hint, "field 'mTextViewHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_card_activation_read_card_read_again, "field 'mTextViewReadAgain' and method 'onViewClicked'");
    target.mTextViewReadAgain = Utils.castView(view, R.id.textView_card_activation_read_card_read_again, "field 'mTextViewReadAgain'", TextView.class);
    // Kept here so unbind can detach the listener after the target's field has been nulled.
    viewReadAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_card_activation_read_card_scan, "field 'mTextViewScan' and method 'onViewClicked'");
    target.mTextViewScan = Utils.castView(view, R.id.textView_card_activation_read_card_scan, "field 'mTextViewScan'", TextView.class);
    viewScan = view;
    // Both views share one handler, which tells them apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before clearing the field lets the field resets below still reach
    // the activity.
    CardActivationReadCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewDeviceState = null;
    target.mTextViewNetState = null;
    target.mTextViewHint = null;
    target.mTextViewReadAgain = null;
    target.mTextViewScan = null;

    viewReadAgain.setOnClickListener(null);
    viewReadAgain = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
