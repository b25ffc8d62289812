/*
 * Connects a SettingActivity to the views of its layout. The constructor looks up each required
 * view by id and stores five of them in the activity's fields. It attaches a debouncing click
 * listener to twelve views, and each listener passes the clicked view to target.onClick, so the
 * activity tells them apart by id. The binding keeps its own references to those twelve views so
 * that unbind can later detach the listeners. unbind may run only once; a second call throws
 * because the activity reference has already been cleared.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind, so it also marks whether the binding is
     * still live.
     */
    public SettingActivity activity;
    /**
     * Each of the twelve View fields holds a view that got a click listener, kept only so unbind
     * can remove that listener and drop the reference.
     */
    public View permitManagementView;
    public View cooperationView;
    public View aboutView;
    public View policiesView;
    public View logoutView;
    public View rightTitleView;
    public View companyProfileView;
    public View helpView;
    public View changePhoneView;
    public View receivablesView;
    public View inviteCodeContainerView;
    public View changeAddressView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist somewhere
        // in the activity's current content hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.activity = target;

        // findRequiredViewAsType throws instead of returning null when the id is missing or the
        // view has another type; the quoted text names the field in that error message.
        target.mTextViewInviteCode = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_my_invite_code, "field 'mTextViewInviteCode'", TextView.class);
        View view;
        // This view is both stored on the activity and given a listener, so it is looked up once
        // and then cast, rather than searched for twice.
        view = Utils.findRequiredView(source, R.id.frameLayout_home_tab_more_fragment_permit_management_container, "field 'mFrameLayoutPermitManagement' and method 'onClick'");
        target.mFrameLayoutPermitManagement = Utils.castView(view, R.id.frameLayout_home_tab_more_fragment_permit_management_container, "field 'mFrameLayoutPermitManagement'", FrameLayout.class);
        permitManagementView = view;
        // DebouncingOnClickListener drops rapid repeat taps before doClick runs, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTextViewPermitExpireDate = Utils.findRequiredViewAsType(source, R.id.textView_home_tab_more_fragment_permit_expire_date, "field 'mTextViewPermitExpireDate'", TextView.class);
        // The divider and the expiry-date text are bound as fields only, with no click handling.
        target.mViewCooperationDivider = Utils.findRequiredView(source, R.id.view_home_tab_more_fragment_cooperation_policies_divider, "field 'mViewCooperationDivider'");
        view = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_cooperation_policies, "field 'mTextViewCooperation' and method 'onClick'");
        target.mTextViewCooperation = Utils.castView(view, R.id.textView_home_tab_more_fragment_cooperation_policies, "field 'mTextViewCooperation'", TextView.class);
        cooperationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the views get no field on the activity, since only their clicks matter, so
        // the lookup description names just the method.
        aboutView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_about, "method 'onClick'");
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        policiesView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_policies, "method 'onClick'");
        policiesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        logoutView = Utils.findRequiredView(source, R.id.textView_more_logout, "method 'onClick'");
        logoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        rightTitleView = Utils.findRequiredView(source, R.id.imageView_common_title_right, "method 'onClick'");
        rightTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        companyProfileView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_company_profile, "method 'onClick'");
        companyProfileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        helpView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_help, "method 'onClick'");
        helpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        changePhoneView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_change_phone, "method 'onClick'");
        changePhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        receivablesView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_receivables_management, "method 'onClick'");
        receivablesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        inviteCodeContainerView = Utils.findRequiredView(source, R.id.linearLayout_home_tab_more_fragment_my_invite_code_container, "method 'onClick'");
        inviteCodeContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        changeAddressView = Utils.findRequiredView(source, R.id.textView_home_tab_more_fragment_change_address, "method 'onClick'");
        changeAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading the activity into a local first lets the null check and the clearing happen
        // before any field is touched.
        SettingActivity target = this.activity;
        // Guards against a second unbind: after the first call the activity is null and the stored
        // views below are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Clearing the activity's view fields lets the views be garbage collected with the layout
        // even if the activity object outlives it.
        target.mTextViewInviteCode = null;
        target.mFrameLayoutPermitManagement = null;
        target.mTextViewPermitExpireDate = null;
        target.mViewCooperationDivider = null;
        target.mTextViewCooperation = null;

        // Each listener captures the activity, so removing it breaks the link from the view back
        // to the activity before the binding drops the view.
        permitManagementView.setOnClickListener(null);
        permitManagementView = null;
        cooperationView.setOnClickListener(null);
        cooperationView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        policiesView.setOnClickListener(null);
        policiesView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        rightTitleView.setOnClickListener(null);
        rightTitleView = null;
        companyProfileView.setOnClickListener(null);
        companyProfileView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        changePhoneView.setOnClickListener(null);
        changePhoneView = null;
        receivablesView.setOnClickListener(null);
        receivablesView = null;
        inviteCodeContainerView.setOnClickListener(null);
        inviteCodeContainerView = null;
        changeAddressView.setOnClickListener(null);
        changeAddressView = null;
    }
}
