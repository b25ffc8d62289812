package com.solronix.open.sales.view;

import android.view.View;

/**
 * 设置界面 - 退出登录弹框确认，退出登录
 */

public class SettingActivityLogoutConfirmListener implements View.OnClickListener {
    public final SettingActivity mActivity;

    public SettingActivityLogoutConfirmListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed first; unbindDevice then logs out at the server, clears the local
        // data and opens the login screen.
        mActivity.mDialogLogout.dismiss();
        mActivity.mPresenter.unbindDevice();
    }
}
