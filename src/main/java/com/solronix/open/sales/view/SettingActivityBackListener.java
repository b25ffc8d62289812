/*
 * Title-bar back-button listener that closes the settings screen it was given by calling finish on
 * that activity.
 */
package com.solronix.open.sales.view;

import android.view.View;

/**
 * 设置界面 - 标题栏返回，关闭页面
 */

public class SettingActivityBackListener implements View.OnClickListener {
    public final SettingActivity mActivity;

    public SettingActivityBackListener(SettingActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
