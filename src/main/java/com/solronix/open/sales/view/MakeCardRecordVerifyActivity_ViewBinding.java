/*
 * Connects the activity's bound fields and its two click handlers to views found under a layout
 * root, and undoes that in unbind. The constructor looks up each required view by id, assigns five
 * fields on the target, and routes clicks on the scan text and the verify button to onViewClicked.
 * The two clickable views are kept so unbind can detach their listeners. unbind can succeed only
 * once; a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.ClearEditText;

public class MakeCardRecordVerifyActivity_ViewBinding implements Unbinder {
  public MakeCardRecordVerifyActivity target;

  public View viewScan;

  public View viewVerify;

  @UiThread
  public MakeCardRecordVerifyActivity_ViewBinding(MakeCardRecordVerifyActivity target) {
    // The decor view is the default search root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MakeCardRecordVerifyActivity_ViewBinding(final MakeCardRecordVerifyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing; the quoted text names the
    // field or method in that error.
    target.mEditTextPhoneNumber = Utils.findRequiredViewAsType(source, R.id.editText_make_card_verify_phone_number, "field 'mEditTextPhoneNumber'", ClearEditText.class);
    target.mTextViewReason = Utils.findRequiredViewAsType(source, R.id.textView_make_card_verify_reason, "field 'mTextViewReason'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_make_card_progressing_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewProgressingTitle = Utils.findRequiredViewAsType(source, R.id.textView_make_card_progressing_title, "field 'mTextViewProgressingTitle'", TextView.class);
    target.mViewProgressingDivider = Utils.findRequiredView(source, R.id.view_make_card_progressing_divider, "field 'mViewProgressingDivider'");
    view = Utils.findRequiredView(source, R.id.textView_make_card_verify_scan, "method 'onViewClicked'");
    viewScan = view;
    // The debouncing listener filters repeated rapid clicks before onViewClicked is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_make_card_verify, "method 'onViewClicked'");
    viewVerify = view;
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
    MakeCardRecordVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above and throw.
    this.target = null;

    target.mEditTextPhoneNumber = null;
    target.mTextViewReason = null;
    target.mRecyclerView = null;
    target.mTextViewProgressingTitle = null;
    target.mViewProgressingDivider = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewVerify.setOnClickListener(null);
    viewVerify = null;
  }
}
