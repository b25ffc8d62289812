/*
 * First step of a card-opening flow, which shows a BridgeWebView configured with the presenter as
 * its web bridge and loads the presenter's page URL. The presenter gets mHandler in setPresenter
 * and can post message 528 with a URL string to load another page. WebView pause, resume and
 * teardown follow the fragment lifecycle. On view destruction the handler's weak reference is
 * cleared and its queue emptied, and bindViews points it back at this fragment when a new view is
 * bound.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.utils.WebViewUtil;

import java.lang.ref.WeakReference;

/**
 * <p><b>Package:</b> com.solronix.open.sales.view.fragment </p>
 * <p><b>Project:</b> OpenSales </p>
 * <p><b>Classname:</b> OpenYMCardStepOneFragment </p>
 * <p><b>Description:</b> 优漫卡开卡流程第一页 </p>
 */
public class OpenYMCardStepOneFragment extends AbsBaseFragment<OpenYMCardContract.Presenter>{

    @BindView(R.id.bridgeWebView_open_ym_card_step_one_web)
    public BridgeWebView mBridgeWebView;

    public Unbinder mUnBinder;

    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
        // Needed because onDestroyView clears this reference while the same handler object lives
        // on; without it a rebuilt view would never receive 528.
        mHandler.fragmentRef = new WeakReference<>(this);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_ym_card_step_one;
    }

    @Override
    public void initViews() {
        // 配置webview
        //访问网页
        WebViewUtil.configureWebView(mBridgeWebView, ((IWebPresenter) mPresenter));
        mBridgeWebView.loadUrl(mPresenter.getPageUrl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void loadUrl(String url) {
        // Called by the handler for message 528.
        mBridgeWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Destroyed while still bound, before unbind nulls the field.
        WebViewUtil.destroyWebView(mBridgeWebView);
        super.onDestroyView();
        // The reference is cleared first and then queued messages are removed. A pending 528 is
        // discarded, and any later message finds no fragment until bindViews sets it again.
        mHandler.clearFragment();
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, and resumed after super.onResume, in mirrored order.
        WebViewUtil.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override
    public void setPresenter(OpenYMCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.setHandler(mHandler);
    }

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenYMCardStepOneFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenYMCardStepOneFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenYMCardStepOneFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 528:
                    // Only a String obj is loaded; any other payload is ignored.
                    if (msg.obj instanceof String) {
                        fragment.loadUrl((String) msg.obj);
                    }
                    break;
            }
        }
    }

}
