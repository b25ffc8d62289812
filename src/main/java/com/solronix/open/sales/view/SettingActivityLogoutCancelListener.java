/*
 * Cancel-button listener for the logout dialog. It dismisses the dialog through the activity's
 * mDialogLogout field, which showLogoutDialog created before the dialog could be shown.
 */
package com.solronix.open.sales.view;

import android.view.View;

/**
 * 设置界面 - 退出登录弹框取消，关闭弹框
 */

public class SettingActivityLogoutCancelListener implements View.OnClickListener {
    public final SettingActivity mActivity;

    public SettingActivityLogoutCancelListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        mActivity.mDialogLogout.dismiss();
    }
}
