/*
 * Connects a fragment to the views in its layout and sends clicks on thirteen of those views to
 * the fragment's single onClick(View). The constructor looks up every view by id under a given
 * root. Some views are assigned to fields on the fragment. Some receive a click listener, and a
 * few get both. The click targets are also kept in this object's own fields so that unbind() can
 * detach them later. Calling unbind() reverses both steps and can be called only once.
 */
package com.solronix.open.sales.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class HomeTabMoreFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() sets it to null. A null value then marks the binding
   * as already cleared.
   */
  public HomeTabMoreFragment target;

  /**
   * This field and each View field below holds one view that has a click listener. unbind() can
   * then remove the listener without looking the id up again.
   */
  public View viewTitleRight;

  public View viewMerchantState;

  public View viewPermitManagement;

  public View viewAbout;

  public View viewPolicies;

  public View viewLogout;

  public View viewCompanyProfile;

  public View viewHelp;

  public View viewChangePhone;

  public View viewReceivablesManagement;

  /**
   * Refers to the whole invite-code container, not the mTextViewInviteCode text bound below. A tap
   * anywhere in the row therefore reaches onClick.
   */
  public View viewInviteCodeContainer;

  public View viewJoinContract;

  public View viewChangeAddress;

  /**
   * Must run on the UI thread. Every id must exist under source with the stated type. If one is
   * missing or has the wrong type, the lookup throws, and the fragment is left only partly bound.
   */
  @UiThread
  public HomeTabMoreFragment_ViewBinding(final HomeTabMoreFragment target, View source) {
    this.target = target;

    // A single local variable is reused for each view that needs both a field and a listener, or
    // only a listener.
    View view;
    target.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_phone, "field 'mTextViewPhone'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_name, "field 'mTextViewName'", TextView.class);
    target.mImageViewHead = Utils.findRequiredViewAsType(source, R.id.imageView_home_tab_fragment_head, "field 'mImageViewHead'", ImageView.class);
    target.mTextViewTitleLeft = Utils.findRequiredViewAsType(source, R.id.textView_common_title_left, "field 'mTextViewTitleLeft'", TextView.class);
    target.mTextViewTitleCenter = Utils.findRequiredViewAsType(source, R.id.textView_common_title_center, "field 'mTextViewTitleCenter'", TextView.class);
    // One lookup serves two roles here. findRequiredView finds the view once, then castView checks
    // its type for the field. The description string names both uses so a lookup error points to
    // both.
    view = Utils.findRequiredView(source, R.id.imageView_common_title_right, "field 'mImageViewTitleRight' and method 'onClick'");
    target.mImageViewTitleRight = Utils.castView(view, R.id.imageView_common_title_right, "field 'mImageViewTitleRight'", ImageView.class);
    viewTitleRight = view;
    // The anonymous listener captures the final target. All thirteen listeners call the same
    // target.onClick(v), so the fragment has to tell views apart by v. The debouncing base class
    // drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFrameLayoutTitleContainer = Utils.findRequiredViewAsType(source, R.id.frameLayout_common_title_container, "field 'mFrameLayoutTitleContainer'", FrameLayout.class);
    target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_status, "field 'mTextViewStatus'", TextView.class);
    target.mTextViewState = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_state, "field 'mTextViewState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_merchant_state, "field 'mTextViewMerchantState' and method 'onClick'");
    target.mTextViewMerchantState = Utils.castView(view, R.id.textView_home_tab_more_fragment_merchant_state, "field 'mTextViewMerchantState'", TextView.class);
    viewMerchantState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextViewInviteCode = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_my_invite_code, "field 'mTextViewInviteCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frameLayout_home_tab_more_fragment_permit_management_container, "field 'mFrameLayoutPermitManagement' and method 'onClick'");
    target.mFrameLayoutPermitManagement = Utils.castView(view, R.id.frameLayout_home_tab_more_fragment_permit_management_container, "field 'mFrameLayoutPermitManagement'", FrameLayout.class);
    viewPermitManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextViewPermitExpireDate = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_permit_expire_date, "field 'mTextViewPermitExpireDate'", TextView.class);
    // From here on, each view gets a listener only. The fragment has no field for it, so the only
    // reference to the view is the field in this binding.
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_policies, "method 'onClick'");
    viewPolicies = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_more_logout, "method 'onClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_company_profile, "method 'onClick'");
    viewCompanyProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_help, "method 'onClick'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_change_phone, "method 'onClick'");
    viewChangePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_receivables_management, "method 'onClick'");
    viewReceivablesManagement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_home_tab_more_fragment_my_invite_code_container, "method 'onClick'");
    viewInviteCodeContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_join_contract, "method 'onClick'");
    viewJoinContract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_change_address, "method 'onClick'");
    viewChangeAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before this.target is cleared. This lets the rest of the
    // method still reach the fragment. A second call then finds null and throws instead of
    // clearing twice.
    HomeTabMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field that the constructor set, so the fragment no longer holds views
    // after they are released. This list has to match the field assignments in the constructor.
    target.mTextViewPhone = null;
    target.mTextViewName = null;
    target.mImageViewHead = null;
    target.mTextViewTitleLeft = null;
    target.mTextViewTitleCenter = null;
    target.mImageViewTitleRight = null;
    target.mFrameLayoutTitleContainer = null;
    target.mTextViewStatus = null;
    target.mTextViewState = null;
    target.mTextViewMerchantState = null;
    target.mTextViewInviteCode = null;
    target.mFrameLayoutPermitManagement = null;
    target.mTextViewPermitExpireDate = null;

    // Removing each listener also drops the anonymous listener's captured reference to the
    // fragment. The View fields are nulled afterwards. This loop assumes the constructor finished,
    // because any field left unset would be null here.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewMerchantState.setOnClickListener(null);
    viewMerchantState = null;
    viewPermitManagement.setOnClickListener(null);
    viewPermitManagement = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewPolicies.setOnClickListener(null);
    viewPolicies = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewCompanyProfile.setOnClickListener(null);
    viewCompanyProfile = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewChangePhone.setOnClickListener(null);
    viewChangePhone = null;
    viewReceivablesManagement.setOnClickListener(null);
    viewReceivablesManagement = null;
    viewInviteCodeContainer.setOnClickListener(null);
    viewInviteCodeContainer = null;
    viewJoinContract.setOnClickListener(null);
    viewJoinContract = null;
    viewChangeAddress.setOnClickListener(null);
    viewChangeAddress = null;
  }
}
