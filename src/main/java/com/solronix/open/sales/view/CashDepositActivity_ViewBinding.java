/*
 * Binds nine cash deposit views from a root view into CashDepositActivity's fields in one pass and
 * clears them again on unbind; no listeners are attached. A missing id or wrong widget type fails
 * the constructor at that lookup. unbind may run only once, because the cleared target field is
 * how it detects a second call.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class CashDepositActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields later; null means the bindings are already
   * cleared.
   */
  public CashDepositActivity target;

  @UiThread
  public CashDepositActivity_ViewBinding(CashDepositActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashDepositActivity_ViewBinding(CashDepositActivity target, View source) {
    this.target = target;

    // Each lookup also checks the widget class, so an id bound to another type fails here rather
    // than assigning a wrong view; the quoted strings only feed the error message.
    target.mTextViewNotice = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_notice, "field 'mTextViewNotice'", TextView.class);
    target.mTextViewAccount = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_account, "field 'mTextViewAccount'", TextView.class);
    target.mTextViewMoney = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_money, "field 'mTextViewMoney'", TextView.class);
    target.mTextViewOnline = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_online, "field 'mTextViewOnline'", TextView.class);
    target.mTextViewSatisfyTime = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_satisfy_time, "field 'mTextViewSatisfyTime'", TextView.class);
    target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_current_status, "field 'mTextViewStatus'", TextView.class);
    target.mTextViewRefundTime = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_back_time, "field 'mTextViewRefundTime'", TextView.class);
    target.mTextViewPayOrder = Utils.findRequiredViewAsType(source, R.id.textView_cash_deposit_pay_order, "field 'mTextViewPayOrder'", TextView.class);
    target.mLayoutRefund = Utils.findRequiredViewAsType(source, R.id.layout_cash_deposit_refund, "field 'mLayoutRefund'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the fields can still be cleared after this.target is nulled; a second
    // call finds null and throws IllegalStateException.
    CashDepositActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this, any activity code that reads these fields gets null.
    target.mTextViewNotice = null;
    target.mTextViewAccount = null;
    target.mTextViewMoney = null;
    target.mTextViewOnline = null;
    target.mTextViewSatisfyTime = null;
    target.mTextViewStatus = null;
    target.mTextViewRefundTime = null;
    target.mTextViewPayOrder = null;
    target.mLayoutRefund = null;
  }
}
