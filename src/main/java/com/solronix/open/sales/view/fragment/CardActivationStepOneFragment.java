/*
 * Hosts a BridgeWebView that is set up with the presenter as its bridge and first loads the URL
 * from getVersionText. The presenter can later post message 528 with a String URL to the
 * fragment's handler, which loads it in the same view. The web view is paused and resumed with the
 * fragment and destroyed with its view.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.utils.WebViewUtil;

import java.lang.ref.WeakReference;

/**
 * 套卡激活第一步
 */

public class CardActivationStepOneFragment extends AbsBaseFragment<CardActivationContract.Presenter> {

    @BindView(R.id.bridgeWebView_card_activation_step_one_web) public BridgeWebView mBridgeWebView;

    /**
     * Created with the fragment, so setPresenter can bind it to the presenter even before any view
     * exists.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    public Unbinder mUnBinder;

    @Override public int initContentResId() {
        return R.layout.fragment_card_activation_step_one;
    }

    @Override public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override public void initViews() {
        // The presenter must also implement IWebPresenter, or this cast throws ClassCastException.
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);

        mBridgeWebView.loadUrl(mPresenter.getVersionText());
    }

    public void loadUrl(String url) {
        mBridgeWebView.loadUrl(url);
    }

    @Override public void setPresenter(CardActivationContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.bindHandler(mHandler);
    }

    /**
     * The web view is torn down first. The handler's reference is then cleared and its queue
     * emptied, so a pending 528 cannot load into a destroyed view.
     */
    @Override public void onDestroyView() {
        WebViewUtil.destroyWebView(mBridgeWebView);
        super.onDestroyView();
        mHandler.clearFragment();
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }

    @Override public void onResume() {
        super.onResume();
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override public void onPause() {
        WebViewUtil.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<CardActivationStepOneFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepOneFragment reference) {
            fragmentRef = new WeakReference<>(reference);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            CardActivationStepOneFragment cardActivationStepOneFragment = fragmentRef.get();
            // Only a missing fragment is checked; destroyed views are covered by onDestroyView
            // emptying the queue.
            if (cardActivationStepOneFragment == null) {
                return;
            }
            switch (msg.what) {
                case 528:
                    // Objects that are not Strings are ignored without a load.
                    if (msg.obj instanceof String) {
                        cardActivationStepOneFragment.loadUrl((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
