package com.solronix.open.sales.impl;

import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.device.IDeviceManager;

import java.lang.ref.WeakReference;

/**
 * Device-result listener of a presenter. It holds the presenter weakly, so a registered listener
 * does not keep a finished screen alive; once the presenter is gone the results are dropped.
 */
public class IWeakDeviceResultListener implements IDeviceManager.OnDeviceResultListener {
    private final WeakReference<IPresenter> presenterRef;

    public IWeakDeviceResultListener(IPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onResult(int errorCode, Object extra) {
        IPresenter presenter = presenterRef.get();
        if (presenter != null) {
            presenter.onResultObject(errorCode, extra);
        }
    }

    @Override
    public void onResult(int errorCode, String info) {
        IPresenter presenter = presenterRef.get();
        if (presenter != null) {
            presenter.onResultString(errorCode, info);
        }
    }
}
