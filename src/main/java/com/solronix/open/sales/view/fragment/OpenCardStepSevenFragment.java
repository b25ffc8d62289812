/*
 * Shows the acceptance-order step: after a delay it asks the presenter to check the order and
 * waits behind an animated indicator. It then shows either the order pages in a banner or a retry
 * button. Control runs through a SafeLifeCycleHandler given to the presenter. Code 582, posted by
 * initData itself, triggers the check, and codes 580 and 581 switch the view to failure or
 * success. The summary fields come from the presenter, and the submit button asks the presenter to
 * fetch payment.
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
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * 开户--第七步--联通受理单
 */

public class OpenCardStepSevenFragment extends AbsBaseFragment<OpenCardContract.Presenter>{
    @BindView(R.id.banner_open_card_step_six)
    public CustomBanner mBanner;
    @BindView(R.id.textView_audit_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_audit_number_level)
    public TextView mTextViewLevel;
    @BindView(R.id.textView_audit_local)
    public TextView mTextViewLocal;
    @BindView(R.id.textView_audit_waiting)
    public TextView mTextViewWait;
    @BindView(R.id.textView_audit_package)
    public TextView mTextViewPackage;
    @BindView(R.id.textView_audit_name)
    public TextView mTextViewIDName;
    @BindView(R.id.textView_audit_id_number)
    public TextView mTextViewIDNumber;
    @BindView(R.id.linearLayout_audit_wait)
    public LinearLayout mLayoutWait;
    @BindView(R.id.linearLayout_audit_content)
    public LinearLayout mLayoutContent;
    @BindView(R.id.button_audit_get_again)
    public Button mButtonGetAgain;
    public Unbinder mUnBinder;
    /**
     * Created in initData and detached in onDestroyView.
     */
    public SafeLifeCycleHandler mHandler;
    @Override
    public void bindViews(View container) {
        mUnBinder = ButterKnife.bind(this, container);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_seven;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.setHandler(mHandler);
        // The first check starts 2000 ms later through the handler rather than directly, so it is
        // dropped if the view is destroyed first.
        mHandler.sendEmptyMessageDelayed(582,2000);
    }

    @Override
    public void initViews() {
        mTextViewPhone.setText(mPresenter.getPhoneNumberValue());
        mTextViewLevel.setText(mPresenter.getNumberLevelText());
        mTextViewLocal.setText(mPresenter.getPhoneGeo());
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top drawable,
        // which the layout must supply as an AnimationDrawable.
        Drawable[] drawables = mTextViewWait.getCompoundDrawables();
        ((AnimationDrawable)drawables[1]).start();
        mTextViewPackage.setText(mPresenter.getPackageTitle());
        mTextViewIDName.setText(mPresenter.getIdentityName());
        mTextViewIDNumber.setText(mPresenter.getIdentityNumber());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
        // Removing queued messages also cancels a 582 still pending from initData.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearFragment();
    }


    /**
     * Same action as the retry button, reached here through the delayed message.
     */
    private void onGetAcceptOrder() {
        mPresenter.checkUnlockOrder();
    }

    private void onGetAcceptOrderFail() {
        mButtonGetAgain.setVisibility(View.VISIBLE);
        // Replacing the top drawable with the alarm icon takes the waiting animation off the
        // screen.
        mTextViewWait.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm, 0, 0);
        mTextViewWait.setText(R.string.get_accept_order_fail);
        mTextViewWait.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
    }

    /**
     * Swaps the waiting layout for the content layout and fills the banner with one page per entry
     * of getUnicomAcceptOrders.
     */
    private void onGetAcceptOrderSuccess() {
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutWait.setVisibility(View.GONE);
        mBanner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int position) {
                // Each page is its own WebView with scroll bars hidden, pinch zoom without
                // on-screen controls, and cached content preferred over the network.
                WebView webView = new WebView(getActivity());
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);

                WebSettings webSettings = webView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                return webView;
            }

            @Override
            public void updateUI(Context context, View view, int position, Object data) {
                // Each data item must be an UnicomAcceptOrderEntity; its getImageName value is
                // loaded as the page URL.
                UnicomAcceptOrderEntity unicomAcceptOrderEntity = (UnicomAcceptOrderEntity) data;
                String url = unicomAcceptOrderEntity.getImageName();
                ((WebView) view).loadUrl(url);
            }
        }, mPresenter.getUnicomAcceptOrders());
    }
    /**
     * Delivers messages to this fragment through a weak reference; once the fragment is cleared or
     * collected, messages are dropped, and unknown codes are ignored.
     */
    public static class SafeLifeCycleHandler extends Handler{
        public WeakReference<OpenCardStepSevenFragment> fragmentRef;
        public SafeLifeCycleHandler(OpenCardStepSevenFragment fragment){
            fragmentRef=new WeakReference<>(fragment);
        }
        public void clearFragment(){
            fragmentRef.clear();
        }
        @Override
        public void handleMessage(Message msg) {
            OpenCardStepSevenFragment fragment = fragmentRef.get();
            if (fragment == null)return;
            switch(msg.what){
                case 582:
                    fragment.onGetAcceptOrder();
                    break;
                case 580:
                    fragment.onGetAcceptOrderFail();
                    break;
                case 581:
                    fragment.onGetAcceptOrderSuccess();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.button_audit_get_again, R.id.button_open_card_step_six_submit})
    public void onClick(View view) {
        // Ignores taps that ViewClickFilter treats as too fast.
        if (ViewClickFilter.isFastClick())return;
        switch (view.getId()) {
            case R.id.button_audit_get_again:
                // Retries the check directly; the failure text and button stay shown until success
                // hides the waiting layout.
                mPresenter.checkUnlockOrder();
                break;
            case R.id.button_open_card_step_six_submit:
                // Submit only asks the presenter for payment; no views change here.
                mPresenter.fetchPayment();
                break;
        }
    }
}
