package com.solronix.open.sales.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay callback. The WeChat app starts this activity (the SDK looks for
 * {@code <package>.wxapi.WXPayEntryActivity}) when a PayReq sent by one of the pay presenters
 * ends; the result goes out on RxBus as BusEventWXPayEntryEntity, which those presenters
 * (deposit, flow/phone recharge, made-card pay, open-card, Unicom, card activation) receive on the
 * main thread. The screen has no views and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, Constant.Key.wechatAppId);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * errCode as WeChat gives it: 0 paid, -2 cancelled by the user, anything else failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.get().post(new BusEventWXPayEntryEntity(resp.errCode));
        }
        finish();
    }
}
