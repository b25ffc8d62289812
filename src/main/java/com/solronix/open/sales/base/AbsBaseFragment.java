/*
 * A base fragment that builds its view in a fixed order. It inflates the subclass layout, and when
 * needState() is true it wraps that layout in a full-size FrameLayout. It then calls bindViews,
 * initData, initViews and preparePresenter, in that order. The presenter is borrowed from the host
 * activity when that activity implements IView. setState swaps an error layout and the root layout
 * inside the wrapper, and onDestroyView drops that error layout so a new one is built with the
 * next view.
 */
package com.solronix.open.sales.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.ViewClickFilter;

/**
 * @description Fragment抽象基类
 */

public abstract class AbsBaseFragment<T extends IPresenter> extends Fragment {

    /**
     * needState()为true时包裹根布局的容器，错误状态View也添加在其中
     */
    public ViewGroup mContainer;
    public View mRootView;
    public LayoutInflater mInflater;

    /**
     * 组合{@link IPresenter}，取自所在Activity
     */
    public T mPresenter;

    /**
     * App全局上下文
     */
    public Context mAppContext;

    /**
     * 初始化根布局
     *
     * @return 布局layout
     */
    public abstract int initContentResId();

    /**
     * 绑定控件
     */
    public abstract void bindViews(View layout);

    /**
     * 初始化数据，为绑定控件提供数据来源
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initViews();

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mAppContext = App.instance;

        // With a null parent the inflated view is not attached anywhere. It is either added to
        // mContainer or returned directly, and its root layout_* attributes are not applied.
        mRootView = inflater.inflate(initContentResId(), null, false);
        View targetView;
        if (needState()) {
            mContainer = new FrameLayout(getContext());
            // -1 is MATCH_PARENT, so the wrapper fills its parent in both directions.
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            mContainer.addView(mRootView);
            targetView = mContainer;
        } else {
            targetView = mRootView;
        }

        // When the wrapper is used, subclasses receive mContainer rather than mRootView, and
        // findViewById still reaches views inside mRootView. mPresenter is only set after
        // initViews, so it may still be null inside these three hooks.
        bindViews(targetView);
        initData(savedInstanceState);
        initViews();
        preparePresenter();

        return needState() ? mContainer : mRootView;
    }

    @Override
    public void onDestroyView() {
        ViewClickFilter.reset();
        // Clearing this makes the first setState after the view is recreated inflate a fresh error
        // layout into the new container and bind the new webView.
        mStateLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, this retries getting the presenter from the activity.
        // It does nothing if a presenter is already set.
        if (!hidden) {
            preparePresenter();
        }
    }

    public void goBack() {
    }

    public void preparePresenter() {
        // The unchecked cast assumes the activity's presenter type matches T. A mismatch surfaces
        // as a ClassCastException where mPresenter is used as T.
        if (mPresenter == null && getActivity() instanceof IView) {
            //noinspection unchecked
            setPresenter((T) ((IView) getActivity()).getPresenter());
        }
    }

    /**
     * @param presenter Fragment订阅的{@link IPresenter}
     */
    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    /**
     * {@link #needState()} 返回false时，此处失效
     */
    public View mStateLayout;

    /**
     * 设置状态
     *
     * @param flag    -1:正常，0:异常
     * @param webView 重新加载时需要
     */
    public void setState(int flag, final BridgeWebView webView) {
        // Without the wrapper there is no container to hold the error layout, so the call is
        // ignored.
        if (!needState()) {
            return;
        }
        /**
         * 第一次进来时预处理
         */
        boolean firstIn = false;
        // The error layout and its click listener are created once per view, so later calls reuse
        // them and reloads go to the webView passed on the first call for that view.
        if (mStateLayout == null) {
            firstIn = true;
            // mContainer is passed only to build FrameLayout layout params. Because the view is
            // added after mRootView, it stacks above it.
            mStateLayout = mInflater.inflate(R.layout.layout_network_error, mContainer, false);
            mContainer.addView(mStateLayout);
        }
        if (firstIn) {
            Button nbutton = (Button) mStateLayout.findViewById(R.id.button_network_error);
            nbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 过滤间隔内的重复点击
                    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                        FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
                        try {
                            webView.reload();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
                    }
                }
            });
        }
        if (mStateLayout == null) {
            return;
        }
        // Only 0 and -1 change visibility. Any other flag leaves both views as they were,
        // including on the first call.
        switch (flag) {
            case 0://异常状态
                mStateLayout.setVisibility(View.VISIBLE);
                mRootView.setVisibility(View.GONE);
                break;
            case -1://正常状态
                mStateLayout.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 默认不需要状态
     *
     * @return 是否需要
     */
    public boolean needState() {
        // Subclasses return true to get the wrapper container and make setState take effect.
        return false;
    }

    /**
     * 显示Toast
     */
    public void showToast(@StringRes int resId) {
        // Uses the application context, falling back to App.instance once the fragment is detached
        // and getContext() returns null.
        Context ctx = (getContext() == null ? App.instance : getContext().getApplicationContext());
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     */
    public void showToast(String msg) {
        Context ctx = (getContext() == null ? App.instance : getContext().getApplicationContext());
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

}
