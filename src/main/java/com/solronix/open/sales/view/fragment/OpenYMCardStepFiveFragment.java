/*
 * Fifth step of a card-opening flow: it shows the customer and order summary from the presenter,
 * then either waits for accept-order data or offers to submit the activation. When an upload is
 * required, message 576 is posted after 2000 ms and triggers the accept-order request. The
 * presenter, which gets mHandler in initData, replies with 577 on success, which fills a banner
 * with one WebView per order, or 578 on failure, which shows a retry button. That retry button
 * doubles as a submit button, chosen by its current label. onDestroyView drops every queued
 * message before unbinding the views.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * <p><b>Package:</b> com.solronix.open.sales.view.fragment </p>
 * <p><b>Project:</b> OpenSales </p>
 * <p><b>Classname:</b> OpenYMCardStepFiveFragment </p>
 * <p><b>Description:</b> 优漫卡开户流程第五页面 </p>
 */

public class OpenYMCardStepFiveFragment extends AbsBaseFragment<OpenYMCardContract.Presenter> {


    @BindView(R.id.banner_open_ym_card_step_five)
    public CustomBanner mBanner;
    @BindView(R.id.button_open_ym_card_step_five_submit)
    public Button mButton;
    @BindView(R.id.textView_open_ym_card_step_five_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_open_ym_card_step_five_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_open_ym_card_step_five_number_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_open_ym_card_step_five_name)
    public TextView mTextViewName;
    @BindView(R.id.textView_open_ym_card_step_five_id_number)
    public TextView mTextViewIdNumber;
    @BindView(R.id.textView_open_ym_card_step_five_package)
    public TextView mTextViewPackage;
    @BindView(R.id.button_open_ym_card_step_five_get_again)
    public Button mButtonGetAgain;
    @BindView(R.id.textView_open_ym_card_step_five_waiting)
    public TextView mTextViewWaiting;
    @BindView(R.id.linearLayout_open_ym_card_step_five_info)
    public LinearLayout mLayoutInfo;
    @BindView(R.id.linearLayout_open_ym_card_step_five_content)
    public LinearLayout mLayoutContent;

    public Unbinder mUnBinder;

    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);


    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_ym_card_step_five;
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
        mTextViewLevel.setText(mPresenter.getProvinceCode());
        mTextViewLocal.setText(mPresenter.getNumberArea());
        mTextViewName.setText(mPresenter.getCustomerName());
        mTextViewIdNumber.setText(mPresenter.getIdentityNumber());
        mTextViewPackage.setText(mPresenter.getPackageTitle());
        // 初始化页面
        if(mPresenter.isUploadRequired()) {
            // Message 576 runs onGetAcceptOrderDelay after 2 s. The next line starts the top
            // compound drawable (index 1 of left, top, right, bottom), which must be an
            // AnimationDrawable for the cast to work.
            mHandler.sendEmptyMessageDelayed(576, 2000L);
            ((AnimationDrawable) mTextViewWaiting.getCompoundDrawables()[1]).start();
        } else {
            mTextViewWaiting.setVisibility(View.GONE);
            mButtonGetAgain.setVisibility(View.VISIBLE);
            // This label is what onClick compares to choose between submitting and requesting
            // again.
            mButtonGetAgain.setText(R.string.submit_activity_apply);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // From here on the presenter can post 577 and 578 to this fragment.
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the delayed 576 too, so no request fires for a destroyed view; handleMessage
        // also checks getView() for null.
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }

    /**
     * 获取接单失败
     */
    private void onGetAcceptOrderFail() {
        // The static icon replaces the animated one, so the retry branch in onClick must set
        // animat_audit again before it casts to AnimationDrawable.
        mTextViewWaiting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm, 0, 0);
        mTextViewWaiting.setText(R.string.get_accept_order_fail);
        mTextViewWaiting.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        // A tap on this button is sent to onClick, which acts on its label.
        mButtonGetAgain.setVisibility(View.VISIBLE);
    }

    /**
     * 接单成功后刷新页面
     */
    private void onGetAcceptOrderSuccess() {
        // 设置Banner样式
        mBanner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int i) {

                // createView runs once per page, each getting its own WebView.
                WebView myWebView = new WebView(getActivity());
                myWebView.setHorizontalScrollBarEnabled(false);//水平不显示
                myWebView.setVerticalScrollBarEnabled(false); //垂直不显示
                WebSettings settings = myWebView.getSettings();
                // 设置自适应屏幕，两者合用
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                // Zooming stays possible by gesture, but no on-screen zoom buttons are shown.
                settings.setDisplayZoomControls(false);
                // Cached content is used whenever present, even if stale, and the network only
                // when nothing is cached.
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                settings.setLoadsImagesAutomatically(true); //支持自动加载图片
                settings.setDefaultTextEncodingName("utf-8");//设置编码格式

                return myWebView;
            }

            @Override
            public void updateUI(Context context, View view, int i, Object o) {
                // Each data item must be an accept-order entity; its image name is loaded as the
                // page URL.
                String url = ((UnicomAcceptOrderEntity) o).getImageName();
                WebView web = (WebView) view;
                web.loadUrl(url);
            }
        }, mPresenter.getUnicomAcceptOrders());

        // Replaces the waiting and info area with the banner content.
        mLayoutInfo.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
    }

    /**
     * 延迟读取接单信息
     */
    private void onGetAcceptOrderDelay() {
        //请求甩单数据
        mPresenter.requestUnicomAcceptOrder();
    }

    @OnClick({R.id.button_open_ym_card_step_five_get_again, R.id.button_open_ym_card_step_five_submit})
    public void onClick(View view) {
        if(ViewClickFilter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.button_open_ym_card_step_five_get_again:
                // Submits when the button carries the submit label, set in initViews when no
                // upload is needed; any other label means retry the request.
                if (getString(R.string.submit_activity_apply).equals(mButtonGetAgain.getText().toString())) {
                    mPresenter.submitActivation();
                } else {
                    //重新读取接单信息
                    mPresenter.requestUnicomAcceptOrder();
                    // Restores the animated drawable that onGetAcceptOrderFail replaced, so the
                    // cast on the next line holds.
                    mTextViewWaiting.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.animat_audit, 0, 0);
                    mTextViewWaiting.setText(R.string.getting_accept_order);
                    mTextViewWaiting.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                    ((AnimationDrawable) mTextViewWaiting.getCompoundDrawables()[1]).start();
                    // Stays hidden until a 578 failure shows it again.
                    mButtonGetAgain.setVisibility(View.GONE);
                }
                break;
            case R.id.button_open_ym_card_step_five_submit:
                mPresenter.submitActivation();
                break;
        }
    }

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenYMCardStepFiveFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenYMCardStepFiveFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            this.fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenYMCardStepFiveFragment fragment =  fragmentRef.get();
            // Ignores messages once the fragment is collected, its reference cleared, or its view
            // destroyed.
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            // 576 starts the request, 577 shows the result and 578 shows the failure; other values
            // are ignored.
            switch (msg.what) {
                case 577:
                    fragment.onGetAcceptOrderSuccess();
                    break;
                case 578:
                    fragment.onGetAcceptOrderFail();
                    break;
                case 576:
                    fragment.onGetAcceptOrderDelay();
                    break;
            }
        }
    }
}
