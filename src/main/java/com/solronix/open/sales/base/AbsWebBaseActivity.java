/*
 * Base for web-page activities that shows the dialogs a page requests and a network-error layout.
 * showDialog first lets the presenter handle the code and checks for an upgrade dialog. It then
 * builds a two-button dialog for exactly two items, or a single-button alert for any other
 * non-empty list. The two-button dialog field is also reused by the device-disconnected dialog, so
 * the two flows overwrite each other's text and listeners. Each dialog is created on first use and
 * rebound later with fresh listener objects. setState adds an error layout to the content view
 * once and toggles it against the root container.
 */
package com.solronix.open.sales.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.utils.BDLocationUtil;
import com.solronix.open.sales.utils.DialogUtil;

/**
 * WEB页面基类
 * <p>
 */

public abstract class AbsWebBaseActivity<T extends IWebPresenter> extends AbsBaseActivity<T> implements IWebView<T> {

    /**
     * 设备连接断开对话框
     */
    public Dialog mDialogTwoButton;

    /**
     * 最外层布局容器
     */
    public ViewGroup mViewGroup;

    /**
     * 状态布局
     */
    public View mStateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the parent that setState attaches the error layout to. If it is still null,
        // setState never creates that layout.
        mViewGroup = (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * 打开系统地理位置授权界面（没有定位权限优先跳转到权限界面，已经有定位权限才跳转到地理位置定位开关界面）
     *
     * @param mContext 上下文
     */
    public static void startLocationSettingActivity(Context mContext) {
        Intent intent;
        // The app's details screen is chosen while location permission is missing. Once permission
        // exists, the location-source settings screen opens instead.
        if (!BDLocationUtil.getInstance().hasLocationPermission()) {
            // 打开权限界面
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else {
            // 直接打开系统地理位置授权界面
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        // Set on both paths because callers pass mAppContext. Starting an activity from a context
        // that is not an Activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the chosen screen is missing, the same intent, still carrying the new-task flag,
            // is retargeted to the general settings screen. The package data is cleared so it does
            // not reach that screen.
            intent.setData(null);
            intent.setAction(Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void showDialog(String code, String message, String[] items, final CallBackFunction callBack) {
        // When the presenter handles the code itself and returns true, no dialog is shown.
        if (((IWebPresenter) mPresenter).handleResponseCode(code, message, false)) {
            return;
        }
        // An upgrade dialog on screen blocks this request entirely; it is not queued.
        if (isUpgradeDialogShown()) {
            return;
        }
        // A null or empty items array shows nothing, because both dialog types need at least
        // items[0].
        if (items == null || items.length <= 0) {
            return;
        }
        // Exactly two items selects the two-button dialog. One item, or three or more, selects the
        // alert, which uses only items[0]; the rest are ignored.
        if (items.length == 2) {
            // First use builds the dialog with listeners $2 and $3, which hold this call's code
            // and callback.
            if (mDialogTwoButton == null) {
                mDialogTwoButton = DialogUtil.createCommonTwoButtonDialog(this
                        , message
                        , R.drawable.icon_alarm
                        , items[0]
                        , items[1]
                        , R.color.blue
                        , R.color.red
                        , new AbsWebBaseActivity$2(this, code)
                        , new AbsWebBaseActivity$3(this, callBack, code)
                        , false);
            } else {
                // Rebinding swaps in $4 and $5, so the buttons answer with the newest code and
                // callback, not those of the first call.
                DialogUtil.bindCommonTwoButton(mDialogTwoButton, message, R.drawable.icon_alarm
                        , items[0]
                        , items[1]
                        , R.color.blue
                        , R.color.red
                        , new AbsWebBaseActivity$4(this, code)
                        , new AbsWebBaseActivity$5(this, callBack, code)
                        , false);
            }
            // The isShowing check avoids calling show on a dialog that is already visible, for
            // example when it was only rebound with new text.
            if (!mDialogTwoButton.isShowing()) {
                mDialogTwoButton.show();
            }
        } else {
            // The alert is created once with listener $6. Later calls rebind it with $7, carrying
            // the latest callback and code.
            if (mAlertDialog == null) {
                mAlertDialog = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_alert, items[0], new AbsWebBaseActivity$6(this, callBack, code));
            } else {
                DialogUtil.bindDoneDialog(mAlertDialog, items[0], new AbsWebBaseActivity$7(this, callBack, code));
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        // mDialogTwoButton is shared with showDialog. If showDialog created it first, this branch
        // rebinds that dialog instead of creating the device-not-connected one.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createDeviceNotConnectedDialog(this
                    , new AbsWebBaseActivity$8(this)
                    , new AbsWebBaseActivity$9(this));
        } else {
            // Rebinding installs $10 and $11, which dismiss, and dismiss then open the device
            // manager, matching $8 and $9.
            DialogUtil.bindDeviceNotConnectedDialog(mDialogTwoButton
                    , new AbsWebBaseActivity$10(this)
                    , new AbsWebBaseActivity$11(this));
        }
        if (!mDialogTwoButton.isShowing()) {
            mDialogTwoButton.show();
        }
    }

    @Override
    public void dismissDeviceIsDisConnectedDialog() {
        // Safe to call when the dialog was never created or is already hidden. It also closes the
        // dialog if showDialog last used it.
        if (mDialogTwoButton != null && mDialogTwoButton.isShowing()) {
            mDialogTwoButton.dismiss();
        }
    }

    @Override
    public void setState(int state, final BridgeWebView webView) {
        // The error layout is inflated and added only once. Its refresh button keeps the webView
        // from that first call, so later calls with another webView do not change what it reloads.
        if (mStateLayout == null && mViewGroup != null) {
            mStateLayout = mInflater.inflate(R.layout.layout_network_error, mViewGroup, false);
            mViewGroup.addView(mStateLayout);
            Button btnRefresh = (Button) mStateLayout.findViewById(R.id.button_network_error);
            btnRefresh.setOnClickListener(new AbsWebBaseActivity$1(this, webView));
        }
        // Without a content container nothing was created, so any state is ignored.
        if (mStateLayout == null) {
            return;
        }
        // Only 0 and -1 change visibility. Any other value leaves both views as they were.
        switch (state) {
            case 0:
                // 显示网络错误布局
                mLinearLayoutRootContainer.setVisibility(View.GONE);
                mStateLayout.setVisibility(View.VISIBLE);
                break;
            case -1:
                // 恢复正常内容
                mLinearLayoutRootContainer.setVisibility(View.VISIBLE);
                mStateLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setHeader(HeaderInfo headerInfo) {

    }
}
