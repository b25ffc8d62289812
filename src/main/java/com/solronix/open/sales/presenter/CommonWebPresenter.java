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

/**
 * Presenter for a generic web page. It listens on RxBus from attach until destroy.
 */
public class CommonWebPresenter extends AbsWebPresenter<CommonWebContract.View, CommonWebContract.Model> implements CommonWebContract.Presenter {

    @Override
    public void handleIntent(Intent intent) {
        mModel.readIntent(intent);
    }

    @Override
    public void attachView(CommonWebContract.View view, @Nullable Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        mModel = new CommonWebRepository();
        // The model's database needs the application context before any other model call.
        mModel.initDb(view.getAppContext());
        // register eventbus
        RxBus.get().register(this);
    }

    @Override
    public String getPageUrl() {
        return mModel.getUrl();
    }

    @Override
    public String getTitle() {
        return mModel.getTitle();
    }

    @Override
    public boolean canGoBack() {
        return mModel.isStatic();
    }

    @Override
    public boolean canRefresh() {
        return mModel.isAdvertising();
    }

    @Override
    public String getShareUrl() {
        return mModel.getTag();
    }

    @Override
    public void onBridgeInit(CallBackFunction function) {
        // 回调
        boolean deviceConnected = DeviceManager.getInstance().isConnected();
        // The page's JS bridge receives "1" when the device is connected and "0" otherwise. The
        // reply goes out before any dialog is shown.
        function.onCallBack(deviceConnected ? "1" : "0");

        if (!deviceConnected) {
            mView.showDeviceIsDisConnectedDialog();
        }
    }

    @Override
    public boolean isDeviceConnected() {
        return DeviceManager.getInstance().isConnected();
    }

    @Override
    public void showDeviceIsDisConnectedDialog() {
        mView.showDeviceIsDisConnectedDialog();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPageBack(BusEventWebPageBackEntity entity) {
        // Only events addressed to this page's tag reload it. The event tag must be non-null, or
        // equals throws.
        if (entity.getTag().equals(tag)) {
            mView.loadUrl(entity.getUrl(), entity.getParams());
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRefreshWeb(BusEventRefreshWebEntity entity) {
        // No tag filter: every open web page reloads on this event.
        mView.reload();
    }

    @Override
    public void destroy() {
        super.destroy();
        // unregister eventbus
        RxBus.get().unregister(this);
    }
}
