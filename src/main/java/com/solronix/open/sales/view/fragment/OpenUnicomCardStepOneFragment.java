/*
 * First step of the card-opening flow: it hosts a BridgeWebView that WebViewUtil configures with
 * the presenter and that loads the presenter's URL. The fragment's SafeLifeCycleHandler is handed
 * to the presenter in setPresenter. A message with code 528 and a String object makes the fragment
 * load that URL. The WebView follows the fragment lifecycle through WebViewUtil. onDestroyView
 * detaches the handler and drops its queued messages. reLoadWeb reloads the page only when the
 * presenter reports a location change.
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
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.utils.WebViewUtil;

import java.lang.ref.WeakReference;

public class OpenUnicomCardStepOneFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {
    @BindView(R.id.bridgeWebView_open_card_step_one_fragment_web)
    public BridgeWebView mBridgeWebView;

    /**
     * Created with the fragment itself, so it exists when setPresenter hands it to the presenter,
     * which can happen before any view is bound.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);
    public Unbinder mUnBinder;

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenUnicomCardStepOneFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepOneFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepOneFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only code 528 is handled, and a non-String object is ignored rather than cast.
            if (msg.what == 528) {
                if (msg.obj instanceof String) {
                    String url = (String) msg.obj;
                    fragment.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.setHandler(mHandler);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_one;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
        // Points the handler at this fragment again, since onDestroyView clears the reference; a
        // recreated view then receives messages again.
        mHandler.fragmentRef = new WeakReference<>(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
    }

    @Override
    public void initViews() {
        // The presenter must also implement IWebPresenter, or this cast throws ClassCastException.
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        mBridgeWebView.loadUrl(mPresenter.getWebUrl());
    }

    public void loadUrl(String url){
        mBridgeWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // The WebView is torn down before the base class destroys the view.
        WebViewUtil.destroyWebView(mBridgeWebView);

        super.onDestroyView();

        // Clearing the reference and removing every queued message stops a late 528 from loading
        // into a destroyed WebView.
        mHandler.clearFragment();
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause and resumed after super.onResume.
        WebViewUtil.pauseWebView(mBridgeWebView);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    public void reLoadWeb() {
        // mBridgeWebView is null before binding and after ButterKnife unbinds, so the null checks
        // let this be called at any time.
        if(mPresenter != null && mBridgeWebView != null && mPresenter.checkLocationChanged()) {
            mBridgeWebView.reload();
        }
    }
}
