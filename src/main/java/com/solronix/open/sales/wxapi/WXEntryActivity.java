package com.solronix.open.sales.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.entity.bus.BusEventWXLoginEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat callback for everything but payment (the SDK looks for
 * {@code <package>.wxapi.WXEntryActivity}). The answer to a SendAuth request, sent by the
 * withdraw and refund presenters to get the user's WeChat authorisation code, goes out on RxBus
 * as BusEventWXLoginEntity; answers to shares only close the screen. The screen has no views.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
     * errCode as WeChat gives it: 0 authorised (code holds the authorisation code), -2 cancelled
     * by the user, anything else failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            RxBus.get().post(new BusEventWXLoginEntity(resp.errCode, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
