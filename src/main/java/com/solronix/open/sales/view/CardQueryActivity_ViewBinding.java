/*
 * Binds the card query screen's views from a root view into the activity's fields. It also routes
 * four of them to the activity's single onClick(View): the scan text, the two "more" texts and the
 * query button. That method must therefore tell the four apart by the view it receives. The
 * constructor does every lookup in one pass and fails on the first missing or wrongly typed id,
 * while unbind reverses the work by nulling every field and detaching each listener. The binding
 * keeps the activity and the four clickable views so unbind can reach them later, and it may be
 * unbound only once.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * Unbinder lets the owner release the views through unbind without knowing this concrete binding
 * type.
 */
public class CardQueryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects that the
   * bindings were already released.
   */
  public CardQueryActivity activity;

  /**
   * Kept only so unbind can remove the listener set on the scan view; moreView,
   * activityInfoMoreView and queryButton serve the same purpose for their views.
   */
  public View scanView;

  public View moreView;

  public View activityInfoMoreView;

  public View queryButton;

  /**
   * Searches the activity's whole window through its decor view, so the content view must already
   * be set when this runs or the required lookups fail.
   */
  @UiThread
  public CardQueryActivity_ViewBinding(CardQueryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardQueryActivity_ViewBinding(final CardQueryActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType also checks the widget class, so an id that exists with a different
    // type fails here instead of assigning a wrong view. Because there is no rollback, a failure
    // partway leaves the earlier fields assigned and the later ones untouched.
    activity.mTextViewCardNum = Utils.findRequiredViewAsType(source, R.id.textView_card_query_card_num, "field 'mTextViewCardNum'", TextView.class);
    activity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_card_query, "field 'mProgressBar'", ProgressBar.class);
    activity.mTextViewOperator = Utils.findRequiredViewAsType(source, R.id.textView_card_query_operator, "field 'mTextViewOperator'", TextView.class);
    activity.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_card_query_card_status, "field 'mTextViewStatus'", TextView.class);
    activity.mTextViewMadeCardTime = Utils.findRequiredViewAsType(source, R.id.textView_card_query_made_card_time, "field 'mTextViewMadeCardTime'", TextView.class);
    activity.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_card_query_phone, "field 'mTextViewPhone'", TextView.class);
    activity.mTextViewCity = Utils.findRequiredViewAsType(source, R.id.textView_card_query_city, "field 'mTextViewCity'", TextView.class);
    activity.mTextViewFaceValue = Utils.findRequiredViewAsType(source, R.id.textView_card_query_face_value, "field 'mTextViewFaceValue'", TextView.class);
    activity.mTextViewSetMeal = Utils.findRequiredViewAsType(source, R.id.textView_card_query_set_meal, "field 'mTextViewSetMeal'", TextView.class);
    activity.mTextViewPackage = Utils.findRequiredViewAsType(source, R.id.textView_card_query_package, "field 'mTextViewPackage'", TextView.class);
    // The scan text is both a field and a click target, so it is fetched once as a plain View and
    // cast afterwards; the description names both uses so an error message covers either.
    View view = Utils.findRequiredView(source, R.id.textView_card_query_scan, "field 'mTextViewScan' and method 'onClick'");
    activity.mTextViewScan = Utils.castView(view, R.id.textView_card_query_scan, "field 'mTextViewScan'", TextView.class);
    scanView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before doClick runs. Each of
    // the four listeners passes the clicked view unchanged to the same activity.onClick, so any
    // clickable id added here also needs handling there.
    scanView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    activity.mNumInfoLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_card_query_num_info, "field 'mNumInfoLayout'", LinearLayout.class);
    activity.mActivityTimeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_card_query_activity_time, "field 'mActivityTimeLayout'", RelativeLayout.class);
    activity.mTextViewActivityTime = Utils.findRequiredViewAsType(source, R.id.textView_card_query_activity_time, "field 'mTextViewActivityTime'", TextView.class);
    activity.mFirstRechargeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_card_query_first_recharge, "field 'mFirstRechargeLayout'", RelativeLayout.class);
    activity.mTextViewFirstRecharge = Utils.findRequiredViewAsType(source, R.id.textView_card_query_first_recharge, "field 'mTextViewFirstRecharge'", TextView.class);
    activity.mActivityInfoLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_card_query_activity_info, "field 'mActivityInfoLayout'", ConstraintLayout.class);
    activity.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.textView_card_query_user_name, "field 'mTextViewUserName'", TextView.class);
    activity.mTextViewActivityJobNum = Utils.findRequiredViewAsType(source, R.id.textView_card_query_activity_job_num, "field 'mTextViewActivityJobNum'", TextView.class);
    activity.mTextViewActivityChannel = Utils.findRequiredViewAsType(source, R.id.textView_card_query_activity_channel, "field 'mTextViewActivityChannel'", TextView.class);
    activity.mBelongToLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_card_query_belong_to, "field 'mBelongToLayout'", RelativeLayout.class);
    activity.mTextViewBelongTo = Utils.findRequiredViewAsType(source, R.id.textView_card_query_belong_to, "field 'mTextViewBelongTo'", TextView.class);
    activity.mMadeCardInfoLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_card_query_made_card_info, "field 'mMadeCardInfoLayout'", ConstraintLayout.class);
    activity.mTextViewNumType = Utils.findRequiredViewAsType(source, R.id.textView_card_query_made_card_info_num_type, "field 'mTextViewNumType'", TextView.class);
    // Fetched without a type argument, so any View found at this id is accepted without a class
    // check.
    activity.mViewDividerFour = Utils.findRequiredView(source, R.id.view_card_query_basic_info_divider_four, "field 'mViewDividerFour'");
    activity.mTextViewRemark = Utils.findRequiredViewAsType(source, R.id.textView_card_query_remark, "field 'mTextViewRemark'", TextView.class);
    activity.mTextViewRemarkTitle = Utils.findRequiredViewAsType(source, R.id.textView_card_query_basic_info_remark_title, "field 'mTextViewRemarkTitle'", TextView.class);
    activity.mTextViewMadeCardJobNum = Utils.findRequiredViewAsType(source, R.id.textView_card_query_made_card_job_num, "field 'mTextViewMadeCardJobNum'", TextView.class);
    activity.mTextViewMadeCardLocation = Utils.findRequiredViewAsType(source, R.id.textView_card_query_made_card_location, "field 'mTextViewMadeCardLocation'", TextView.class);
    activity.mNumParagraphLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_card_query_num_paragraph, "field 'mNumParagraphLayout'", RelativeLayout.class);
    activity.mTextViewNumParagraph = Utils.findRequiredViewAsType(source, R.id.textView_card_query_num_paragraph, "field 'mTextViewNumParagraph'", TextView.class);
    activity.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textView_card_query_activity_info, "field 'mTextViewTitle'", TextView.class);
    activity.mBasicLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout_card_query_basic_info, "field 'mBasicLayout'", ConstraintLayout.class);
    activity.mTextViewActivityLocation = Utils.findRequiredViewAsType(source, R.id.textView_card_query_activity_location, "field 'mTextViewActivityLocation'", TextView.class);
    activity.mBelongToALayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_card_query_belong_to_a, "field 'mBelongToALayout'", RelativeLayout.class);
    activity.mTextViewBelongToA = Utils.findRequiredViewAsType(source, R.id.textView_card_query_belong_to_a, "field 'mTextViewBelongToA'", TextView.class);
    activity.mViewDividerFive = Utils.findRequiredView(source, R.id.view_card_query_made_card_info_divider_five, "field 'mViewDividerFive'");
    activity.mTextViewNumTypeTitle = Utils.findRequiredViewAsType(source, R.id.textView_card_query_made_card_info_num_type_title, "field 'mTextViewNumTypeTitle'", TextView.class);
    activity.mEditTextPhoneNum = Utils.findRequiredViewAsType(source, R.id.editText_card_query_phone_number, "field 'mEditTextPhoneNum'", EditText.class);
    // The local view is reused for the three listener-only views below. They get no activity
    // field, only a binding field that unbind uses to detach the listener.
    view = Utils.findRequiredView(source, R.id.textView_card_query_mde_card_more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_card_query_activity_info_more, "method 'onClick'");
    activityInfoMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_card_query, "method 'onClick'");
    queryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied to a local before the null check so its fields can still be cleared
    // after this.activity is nulled. A second call finds null and throws, so unbind must run
    // exactly once per binding.
    CardQueryActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Clearing each field stops the activity from holding views after release; any activity code
    // that reads these fields after unbind sees null.
    activity.mTextViewCardNum = null;
    activity.mProgressBar = null;
    activity.mTextViewOperator = null;
    activity.mTextViewStatus = null;
    activity.mTextViewMadeCardTime = null;
    activity.mTextViewPhone = null;
    activity.mTextViewCity = null;
    activity.mTextViewFaceValue = null;
    activity.mTextViewSetMeal = null;
    activity.mTextViewPackage = null;
    activity.mTextViewScan = null;
    activity.mNumInfoLayout = null;
    activity.mActivityTimeLayout = null;
    activity.mTextViewActivityTime = null;
    activity.mFirstRechargeLayout = null;
    activity.mTextViewFirstRecharge = null;
    activity.mActivityInfoLayout = null;
    activity.mTextViewUserName = null;
    activity.mTextViewActivityJobNum = null;
    activity.mTextViewActivityChannel = null;
    activity.mBelongToLayout = null;
    activity.mTextViewBelongTo = null;
    activity.mMadeCardInfoLayout = null;
    activity.mTextViewNumType = null;
    activity.mViewDividerFour = null;
    activity.mTextViewRemark = null;
    activity.mTextViewRemarkTitle = null;
    activity.mTextViewMadeCardJobNum = null;
    activity.mTextViewMadeCardLocation = null;
    activity.mNumParagraphLayout = null;
    activity.mTextViewNumParagraph = null;
    activity.mTextViewTitle = null;
    activity.mBasicLayout = null;
    activity.mTextViewActivityLocation = null;
    activity.mBelongToALayout = null;
    activity.mTextViewBelongToA = null;
    activity.mViewDividerFive = null;
    activity.mTextViewNumTypeTitle = null;
    activity.mEditTextPhoneNum = null;

    // Removing the listeners drops the anonymous objects that each hold the activity, so the views
    // no longer reference it. These calls rely on the constructor having completed, because these
    // four fields are set only there.
    scanView.setOnClickListener(null);
    scanView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    activityInfoMoreView.setOnClickListener(null);
    activityInfoMoreView = null;
    queryButton.setOnClickListener(null);
    queryButton = null;
  }
}
