/*
 * Title-bar back-button listener that closes the sales-policy screen it was given by calling
 * finish on that activity.
 */
package com.solronix.open.sales.view;

import android.view.View;

/**
 * 销售政策 - 标题栏返回，关闭页面
 */

public class SalesPoliciesActivityBackListener implements View.OnClickListener {
    public final SalesPoliciesActivity mActivity;

    public SalesPoliciesActivityBackListener(SalesPoliciesActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }
}
