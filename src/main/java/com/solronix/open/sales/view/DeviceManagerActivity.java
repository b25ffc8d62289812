/*
 * Screen listing nearby Bluetooth devices through DeviceAdapter, acting as the View for
 * DeviceManagerPresenter. initCreate binds views and attaches the presenter, initTitle builds the
 * title bar and its listeners, and initViews sets up the list and aligns the switch, title and
 * progress bar with the current Bluetooth state. The presenter then drives the screen through
 * onScanStarted, onScanFinished, onBluetoothEnabled, onBluetoothDisabled and updateDevices. The
 * right title text's tag, kept in step by those callbacks, tells DeviceManagerActivity$1 whether a
 * tap starts or stops a scan. When opened with needReturn true, the screen finishes with RESULT_OK
 * once a connect made here leads to a connected device.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.DeviceAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.DeviceManagerContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.view.DeviceItemEntity;
import com.solronix.open.sales.presenter.DeviceManagerPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import rx.Subscriber;

/**
 * @Description Bluetooth device management
 */
public class DeviceManagerActivity extends AbsBaseActivity<DeviceManagerContract.Presenter> implements DeviceManagerContract.View {

    /**
     * Extra key for the needReturn flag; initViews reads it into mNeedFinish, defaulting to false.
     */
    public static final String INTENT_EXTRA_KEY_NEED_REATURN = "extra_key_return";

    /**
     * Tag values stored on the right title text: 0 means the next tap starts a scan, 1 means it
     * stops one.
     */
    public static final int STATE_START_SCAN = 0;
    public static final int STATE_STOP_SCAN = 1;

    @BindView(R.id.recyclerView_device_manager_activity)
    public RecyclerView mRecyclerView;

    @BindView(R.id.switchButton_device_manager_activity_bluetooth_switch)
    public SwitchButton mSwitchButtonBluetooth;

    @BindView(R.id.progressBar_device_manager_scan_progress)
    public ProgressBar mProgressBar;

    public TitleUtil mTitleUtil;

    public DeviceAdapter mAdapter;

    /**
     * Copied from the intent extra in initViews; together with isTryConnectDevice it decides
     * whether updateDevices closes the screen.
     */
    public boolean mNeedFinish = false;

    /**
     * Set only by connect, so a device that was already connected before this screen opened does
     * not trigger the automatic finish.
     */
    public boolean isTryConnectDevice = false;

    public static Intent createIntent(Context context,boolean needReturn) {
        Intent intent = new Intent(context, DeviceManagerActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_NEED_REATURN,needReturn);

        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_device_manager;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter is created here; initViews, onResume and the listeners all dereference
        // mPresenter, so this must run before them.
        mPresenter = new DeviceManagerPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this);
        // The back text gets DeviceManagerActivity$2. The right text starts hidden with the rescan
        // label and DeviceManagerActivity$1, and initViews or the scan callbacks make it visible.
        mTitleUtil.setLeftText(View.VISIBLE, R.string.back, R.drawable.selector_bg_title_left_back, new DeviceManagerActivity$2(this))
                .setCenterText(View.VISIBLE,R.string.device_manager)
                .setRightTextWithRes(View.GONE, R.string.rescan, new DeviceManagerActivity$1(this));
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .marginResId(
                                R.dimen.view_common_zero_padding
                                ,R.dimen.view_common_zero_padding
                        )
                        .color(ContextCompat.getColor(getActivity(),R.color.colorDivider))
                        .size(1)
                        .showLastDivider()
                        .build()
        );
        mAdapter = new DeviceAdapter(this,getLayoutInflater());
        mRecyclerView.setAdapter(mAdapter);

        // With Bluetooth already on, the UI is put into the scanning state and a scan starts at
        // once. setCheckedImmediatelyNoEvent changes the switch without calling onCheckedChanged.
        if (mPresenter.isBluetoothOn()) {
            mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(true);
            mTitleUtil.setRightTextVisibility(View.VISIBLE);
            mTitleUtil.getRightText().setText(R.string.stop_scan);
            // Tag 1 makes the next tap on the right text stop this scan.
            mTitleUtil.getRightText().setTag(STATE_STOP_SCAN);
            mProgressBar.setVisibility(View.VISIBLE);

            mPresenter.startDeviceScan();

        } else {
            // With Bluetooth off, the rescan control and progress bar are hidden and no scan is
            // started.
            mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(false);
            mTitleUtil.setRightTextVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }

        mNeedFinish = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_NEED_REATURN,false);
    }


    @Override
    public void onResume() {
        // Permissions are checked again on every resume, so revoking them while the screen is in
        // the background closes it on return.
        super.onResume();
        // 检测蓝牙 and 检测权限
        requestPermission(Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed permission request shows a toast and closes the screen.
                        showToast(R.string.check_bluetooth_permission);
                        DeviceManagerActivity.this.finish();
                    }

                    @Override
                    public void onNext(Boolean isGrant) {
                        if (isGrant) {
							// The UI is changed only when the switch disagrees with the Bluetooth
							// state, so ordinary resumes leave a running scan alone. onScanStarted
							// here updates the UI only and does not start a scan.
							if (mPresenter.isBluetoothOn()) {
								if (!mSwitchButtonBluetooth.isChecked()) {
									mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(true);
									onScanStarted();
								}
							} else {
								// With Bluetooth off, the progress bar is always hidden. The list
								// and the rescan control are cleared only if the switch still
								// shows on.
								mProgressBar.setVisibility(View.GONE);
								if(mSwitchButtonBluetooth.isChecked()){
									mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(false);
									mTitleUtil.setRightTextVisibility(View.GONE);
									mAdapter.clear();
								}
							}
                        } else {
                            // A denied permission closes the screen without a toast.
                            DeviceManagerActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void onBluetoothEnabled() {
        // The switch is set without firing onCheckedChanged, so the presenter is not asked to
        // refresh.
        if(!mSwitchButtonBluetooth.isChecked()) {
            mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(true);
        }
        mTitleUtil.setRightTextVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBluetoothDisabled() {
        // Turning off clears the device list and hides the scan controls, mirroring the off branch
        // of initViews.
        if(mSwitchButtonBluetooth.isChecked()) {
            mSwitchButtonBluetooth.setCheckedImmediatelyNoEvent(false);
        }
        mTitleUtil.setRightTextVisibility(View.GONE);
        mAdapter.clear();
        mProgressBar.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.switchButton_device_manager_activity_bluetooth_switch)
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // If the user turns the switch on while the presenter is not scanning, the switch is reset
        // and a toast is shown. setChecked(false) does fire this listener again, this time with
        // false, and that call then runs refreshDevices.
        if (isChecked) {
            if(!mPresenter.isScanning()) {
                dismissProgressDialog();
                mSwitchButtonBluetooth.setChecked(false);
                showToast(R.string.please_check_open_bluetooth_permission);
            }
        } else {
            // Switching off, or the reset above, asks the presenter to refresh the device list.
            mPresenter.refreshDevices();
        }
    }

    /**
     * 更新列表
     */
    @Override
    public void updateDevices(List<DeviceItemEntity> list) {
        // The list is always updated first; the remaining checks only decide whether to leave the
        // screen.
        mAdapter.setDevices(list);

        if (!DeviceManager.getInstance().isConnected()){
            return;
        }

        // The screen finishes with RESULT_OK only if three things hold: a device is connected, the
        // caller asked for a return, and a connect was attempted on this screen.
        if (mNeedFinish) {
            if (isTryConnectDevice) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 清除列表
     */
    @Override
    public void clearDevices() {
        mAdapter.clear();
    }

    @Override
    public void onScanFinished() {
        // At the end of a scan the right text becomes rescan with tag 0, so the next tap in
        // DeviceManagerActivity$1 starts a new scan.
        mTitleUtil.setRightTextVisibility(View.VISIBLE);
        mTitleUtil.getRightText()
                .setText(R.string.rescan);
        mTitleUtil.getRightText()
                .setTag(STATE_START_SCAN);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScanStarted() {
        // Tag 1 here makes the next tap on the right text stop the running scan.
        mTitleUtil.setRightTextVisibility(View.VISIBLE);
        mTitleUtil.getRightText()
                .setText(R.string.stop_scan);
        mTitleUtil.getRightText().setTag(STATE_STOP_SCAN);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void connect(DeviceEntity deviceEntity) {
        // The flag is set before connecting so that the updateDevices call following a successful
        // connection can finish the screen.
        isTryConnectDevice = true;
        mPresenter.connect(deviceEntity);
    }

    @Override
    public void disconnect() {
        mPresenter.disconnect();
    }
}
