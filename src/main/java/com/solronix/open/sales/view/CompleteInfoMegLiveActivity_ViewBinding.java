/*
 * Binds the completion screen's six display views and two buttons from a root view into the
 * activity's fields, and undoes that on unbind. The constructor looks up each view by id and casts
 * it to its field's type. Both buttons get debouncing listeners that forward to the same
 * target.onViewClicked, so that method must tell the buttons apart by the clicked view's id. The
 * binding keeps both button views so unbind can detach their listeners. unbind may run only once,
 * because it nulls target and a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class CompleteInfoMegLiveActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  public CompleteInfoMegLiveActivity target;

  /**
   * Kept only so unbind can remove this button's listener.
   */
  public View viewSubmit;

  public View viewLastStep;

  @UiThread
  public CompleteInfoMegLiveActivity_ViewBinding(CompleteInfoMegLiveActivity target) {
    // Uses the window's decor view as the search root, so every lookup covers the whole window and
    // the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteInfoMegLiveActivity_ViewBinding(final CompleteInfoMegLiveActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the library's error if the id is missing or the
    // view has the wrong type.
    target.mImageViewDetectResult = Utils.findRequiredViewAsType(source, R.id.imageView_complete_info_meg_live_detect_result, "field 'mImageViewDetectResult'", ImageView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_complete_info_meg_live_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewNoticeOne = Utils.findRequiredViewAsType(source, R.id.textView_complete_info_meg_live_notice_one, "field 'mTextViewNoticeOne'", TextView.class);
    target.mTextViewAlivenessSimilarity = Utils.findRequiredViewAsType(source, R.id.textView_complete_info_meg_live_aliveness_similarity, "field 'mTextViewAlivenessSimilarity'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_complete_info_meg_live, "field 'mLinearLayout'", LinearLayout.class);
    target.mTextViewNoticeTwo = Utils.findRequiredViewAsType(source, R.id.textView_complete_info_meg_live_notice_two, "field 'mTextViewNoticeTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_complete_info_meg_live_submit, "field 'mButtonMegLive' and method 'onViewClicked'");
    target.mButtonMegLive = Utils.castView(view, R.id.button_complete_info_meg_live_submit, "field 'mButtonMegLive'", Button.class);
    viewSubmit = view;
    // The debounced listener forwards to onViewClicked rather than handling the click here, so the
    // submit logic stays in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_complete_info_meg_live_last_step, "field 'mButtonLastStep' and method 'onViewClicked'");
    target.mButtonLastStep = Utils.castView(view, R.id.button_complete_info_meg_live_last_step, "field 'mButtonLastStep'", Button.class);
    viewLastStep = view;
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
    CompleteInfoMegLiveActivity target = this.target;
    // Guards against a double unbind, since the fields below would otherwise be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewDetectResult = null;
    target.mTextViewTitle = null;
    target.mTextViewNoticeOne = null;
    target.mTextViewAlivenessSimilarity = null;
    target.mLinearLayout = null;
    target.mTextViewNoticeTwo = null;
    target.mButtonMegLive = null;
    target.mButtonLastStep = null;

    // Clears the listeners so the views no longer hold the activity through the anonymous listener
    // classes.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewLastStep.setOnClickListener(null);
    viewLastStep = null;
  }
}
