/*
 * Hosts the first open-card step as a JsBridge web page: the web view is configured against the
 * presenter, which must also implement IWebPresenter, and loads the presenter's URL. The presenter
 * receives this fragment's handler when it is attached and can later post code 528 with a String
 * to load another URL. The web view is paused, resumed and destroyed along with the fragment's
 * lifecycle.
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
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.utils.WebViewUtil;

import java.lang.ref.WeakReference;

/**
 * 开户--第一步
 */

public class OpenCardStepOneFragment extends AbsBaseFragment<OpenCardContract.Presenter> {
    @BindView(R.id.bridgeWebView_open_card_step_one_fragment_web)
    public BridgeWebView mBridgeWebView;
    public Unbinder mUnBinder;
    /**
     * Created with the fragment, before any presenter is attached, so setPresenter can hand it
     * over at once.
     */
    public SafeLifeCycleHandler mHandler=new SafeLifeCycleHandler(this);
    @Override
    public void bindViews(View container) {
        mUnBinder = ButterKnife.bind(this, container);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_one;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // Without a presenter there is nothing to load, so the hosting activity is closed instead.
        if (mPresenter == null) {
            getActivity().finish();
            return;
        }
        // The cast requires the presenter to implement IWebPresenter as well as the contract.
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        mBridgeWebView.loadUrl(mPresenter.getUrl());
    }

    public void loadUrl(String s){
        mBridgeWebView.loadUrl(s);
    }
    @Override
    public void onPause() {
        WebViewUtil.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    /**
     * 重新加载web
     */
    public void reloadWeb() {
        // Reloads only when the presenter reports a location change, and does nothing while the
        // presenter or the web view is missing.
        if (mPresenter != null && mBridgeWebView != null && mPresenter.isLocationChanged()) {
            mBridgeWebView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before super.onDestroyView and before unbinding, while the
        // bound field still refers to it.
        WebViewUtil.destroyWebView(mBridgeWebView);
        super.onDestroyView();
        mHandler.clearFragment();
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }
    @Override
    public void setPresenter(OpenCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Registers this fragment's handler with the presenter each time a presenter is attached.
        mPresenter.setHandler(mHandler);
    }
    public static class SafeLifeCycleHandler extends Handler{
        public WeakReference<OpenCardStepOneFragment> fragmentRef;
        public SafeLifeCycleHandler(OpenCardStepOneFragment fragment){
            fragmentRef=new WeakReference<>(fragment);
        }
        public void clearFragment(){
            fragmentRef.clear();
        }
        @Override
        public void handleMessage(Message msg) {
            OpenCardStepOneFragment fragment = fragmentRef.get();
            if (fragment == null)return;
            switch(msg.what){
                case 528:
                    // Payloads that are not Strings are ignored rather than cast.
                    if (msg.obj instanceof String) {
                        fragment.loadUrl((String)msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
