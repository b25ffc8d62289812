/*
 * Shows the audit stage of the card order: the chosen number, package and customer details stay on
 * screen while an animated wait message runs, and then either a banner of web pages appears or a
 * retry button does. initData posts message 582 through SafeLifeCycleHandler, and the handler
 * turns it into the presenter's checkFeeAndSubmit call about two seconds later. The same handler
 * is given to the presenter, and messages 581 and 580 on it switch the screen to the banner or to
 * the failure state. onDestroyView empties the handler queue and its fragment reference, so late
 * messages are ignored.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.donkingliang.banner.CustomBanner;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * <b>Description:</b> 第七步流程框显示审核（联通卡） Fragment<br>
 */

public class OpenUnicomCardStepSevenFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter>{

    @BindView(R.id.textView_unicom_audit_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_unicom_audit_number_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_unicom_audit_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_unicom_audit_waiting)
    public TextView mTextViewWait;
    @BindView(R.id.linearLayout_unicom_wait)
    public LinearLayout mLayoutWait;
    @BindView(R.id.linearLayout_unicom_content)
    public LinearLayout mLayoutContent;
    @BindView(R.id.banner_audit_order)
    public CustomBanner mBanner;
    @BindView(R.id.textView_open_card_step_five_package)
    public TextView mTextViewPackage;
    @BindView(R.id.textView_audit_name)
    public TextView mTextViewIDName;
    @BindView(R.id.textView_audit_id_number)
    public TextView mTextViewIDNumber;
    @BindView(R.id.button_unicom_audit_get_again)
    public Button mButtonGetAgain;
    public Unbinder mUnBinder;
    /**
     * Kept so onDestroyView can drop queued messages; the same instance is handed to the presenter
     * in initData.
     */
    private SafeLifeCycleHandler mHandler;

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_seven;
    }

    @Override
    public void initViews() {
        // 选号信息
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
        mTextViewLevel.setText(mPresenter.getNumberLevel());
        mTextViewLocal.setText(mPresenter.getNumberLocation());
        // Index 1 of getCompoundDrawables is the top drawable; the cast needs the layout to put an
        // AnimationDrawable there, or it throws ClassCastException.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mTextViewWait.getCompoundDrawables()[1];
        mAnimationDrawable.start();
        // 办理信息
        mTextViewPackage.setText(mPresenter.getPackageTitle());
        // 客户信息
        mTextViewIDName.setText(mPresenter.getName());
        mTextViewIDNumber.setText(mPresenter.getIdNumber());

    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this,view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 2s 之后请求接单
        SafeLifeCycleHandler handler = new SafeLifeCycleHandler(OpenUnicomCardStepSevenFragment.this);
        mHandler = handler;
        mPresenter.setHandler(handler);
        // 582 is routed to onGetAcceptOrderDelay, so the first checkFeeAndSubmit runs about 2000
        // ms after initData; if the view is destroyed first, onDestroyView removes the message
        // before it fires.
        handler.sendEmptyMessageDelayed(582, 2*1000);
    }

    @OnClick({R.id.button_unicom_audit_get_again,R.id.button_audit_order_submit})
    public void onClick(View view) {
        // Taps inside ViewClickFilter's interval are dropped, so a double tap does not send the
        // request twice.
        if (ViewClickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_unicom_audit_get_again:
                // Retry uses the same checkFeeAndSubmit call as the delayed 582 message.
                mPresenter.checkFeeAndSubmit();break;
            case R.id.button_audit_order_submit:mPresenter.submitAcceptOrder();break;
            default:break;
        }
    }

    public static class SafeLifeCycleHandler extends Handler {

        /**
         * Weak so a queued message, or the handler kept by the presenter, does not hold the
         * fragment once it is gone; clearFragment empties it at once.
         */
        public WeakReference<OpenUnicomCardStepSevenFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepSevenFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment(){
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepSevenFragment fragment = fragmentRef.get();
            // A cleared or collected reference means the fragment is gone, so the message is
            // dropped.
            if (fragment == null){
                return;
            }
            // 581：接单成功，580：接单失败，582：延时请求接单
            switch (msg.what){
                case 581:fragment.onGetAcceptOrderSuccess();break;
                case 580:fragment.onGetAcceptOrderFail();break;
                case 582:fragment.onGetAcceptOrderDelay();break;
                default:break;
            }
        }
    }

    private void onGetAcceptOrderFail(){
        mButtonGetAgain.setVisibility(View.VISIBLE);
        // Checked with instanceof instead of a cast because after a first failure the top drawable
        // is already the static alarm icon set below; a second failure would otherwise throw.
        Drawable mDrawable = mTextViewWait.getCompoundDrawables()[1];
        if (mDrawable instanceof AnimationDrawable){
            ((AnimationDrawable) mDrawable).stop();
        }
        // Zeros for left, right and bottom leave only the alarm icon, placed on top where the
        // animation was.
        mTextViewWait.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_alarm,0,0);
        mTextViewWait.setText(R.string.get_accept_order_fail);
        mTextViewWait.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
    }

    private void onGetAcceptOrderSuccess(){
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutWait.setVisibility(View.GONE);
        // Each page is a WebView built in createView and then filled in updateUI with the item
        // from getUnicomAcceptOrders at that position.
        mBanner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int position) {
                WebView mWebView = new WebView(getActivity());
                // 隐藏滚动条
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);
                WebSettings mSettings = mWebView.getSettings();
                mSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
                mSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                // 是否支持缩放，如果为false，那么放大缩小功能都会失效
                mSettings.setSupportZoom(true);
                // 设置是否使用它的内置变焦机制
                mSettings.setBuiltInZoomControls(true);
                // 设置是否显示缩放按钮
                mSettings.setDisplayZoomControls(false);
                // A cached copy is used whenever one exists, even if stale; the network is used
                // only when nothing is cached.
                mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
                // 设置是否让webview加载图片资源
                mSettings.setLoadsImagesAutomatically(true);
                mSettings.setDefaultTextEncodingName("utf-8");
                return mWebView;
            }

            @Override
            public void updateUI(Context context, View view, int position, Object o) {
                // The item's getImageName value is loaded directly as the page URL, so it must be
                // a full address the WebView can open.
                String mUrl = ((UnicomAcceptOrderEntity)o).getImageName();
                WebView mWebView = (WebView)view;
                mWebView.loadUrl(mUrl);
            }
        },mPresenter.getUnicomAcceptOrders());
    }

    private void onGetAcceptOrderDelay(){
        mPresenter.checkFeeAndSubmit();
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // A null token removes every pending message and callback, including a 582 not yet
            // fired; clearFragment then makes any message the presenter posts later a no-op.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.clearFragment();
        }
        super.onDestroyView();
        // Unbinding comes after the handler is cleared, so no message can reach fields that
        // ButterKnife has reset.
        mUnBinder.unbind();
    }
}
