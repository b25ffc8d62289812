/*
 * Backs a web page screen: the model reads the URL, title, tag and flags from the launching
 * intent, and the presenter answers the view's questions from it. It reports the device connection
 * state to the JavaScript bridge. It also listens on RxBus for page-back and refresh events,
 * registering in attachView and unregistering in destroy so the bus stops calling into a destroyed
 * screen.
 */
package com.solronix.open.sales.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.base.AbsWebPresenter;
import com.solronix.open.sales.contract.CommonWebContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.bus.BusEventRefreshWebEntity;
import com.solronix.open.sales.entity.bus.BusEventWebPageBackEntity;
import com.solronix.open.sales.model.CommonWebRepository;

public class CommonWebPresenter extends AbsWebPresenter<CommonWebContract.View, CommonWebContract.Model> implements CommonWebContract.Presenter {

    @Override
    public void handleIntent(Intent intent) {
        model.readIntent(intent);
    }

    @Override
    public void attachView(CommonWebContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        model = new CommonWebRepository();
        model.attach(view.getAppContext());
        // register eventbus
        RxBus.get().register(this);
    }

    @Override
    public String getPageUrl() {
        return model.getUrl();
    }

    @Override
    public String getTitle() {
        return model.getTitle();
    }

    @Override
    public boolean canGoBack() {
        // Back navigation is allowed exactly when the model's static flag is set.
        return model.isStatic();
    }

    @Override
    public boolean canRefresh() {
        // Refresh is allowed exactly when the model's advertising flag is set.
        return model.isAdvertising();
    }

    @Override
    public String getShareUrl() {
        // The share URL is the same URL the page loads.
        return model.getUrl();
    }

    @Override
    public String getFromTag() {
        return model.getTag();
    }

    @Override
    public void onBridgeInit(CallBackFunction function) {
        // 回调
        boolean deviceConnected = DeviceManager.getInstance().isConnected();
        // The bridge receives "1" when a device is connected and "0" otherwise, before any dialog
        // is shown.
        function.onCallBack(deviceConnected ? "1" : "0");

        if (!deviceConnected) {
            view.showDeviceIsDisConnectedDialog();
        }
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        view.showDeviceIsDisConnectedDialog();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Only events whose tag equals this presenter's tag are handled, so other open web screens
        // ignore them; the event's data is loaded along with its URL.
        if (entity.getTag().equals(tag)) {
            view.loadUrl(entity.getUrl(), entity.getData());
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshWeb(BusEventRefreshWebEntity entity) {
        // There is no tag check here, so every registered web presenter reloads its page.
        view.reload();
    }

    @Override
    public void destroy() {
        super.destroy();
        // unregister eventbus
        RxBus.get().unregister(this);
    }
}
