/*
 * Shows a waiting screen and, two seconds after initData, asks the presenter to read the card
 * through a delayed message sent to its own handler. The presenter answers with 581 or 580. 581
 * reveals the content area and a banner of web views, one per item returned by listUnicomOrders.
 * 580 shows a red failure text and a retry button. The handler is created in initData, so initData
 * must run before onDestroyView, which uses it.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;

import java.lang.ref.WeakReference;

public class CardActivationStepSevenFragment extends AbsBaseFragment<CardActivationContract.Presenter> {
    @BindView(R.id.linearLayout_audit_content) public LinearLayout mLayoutContent;
    @BindView(R.id.linearLayout_audit_wait) public LinearLayout mLayoutWait;
    @BindView(R.id.textView_audit_waiting) public TextView mTextViewWait;
    @BindView(R.id.button_audit_get_again) public Button mButtonGetAgain;
    @BindView(R.id.textView_audit_phone) public TextView mTextViewPhone;
    @BindView(R.id.textView_audit_package) public TextView mTextViewPackage;
    @BindView(R.id.textView_audit_number_level) public TextView mTextViewLevel;
    @BindView(R.id.textView_audit_local) public TextView mTextViewLocal;
    @BindView(R.id.textView_audit_name) public TextView mTextViewIDName;
    @BindView(R.id.textView_audit_id_number) public TextView mTextViewIDNumber;
    @BindView(R.id.banner_card_activation_step_seven) public CustomBanner mBanner;
    public Unbinder mUnBinder;
    /**
     * Kept so onDestroyView can empty the queue and clear the reference; it is null until initData
     * runs.
     */
    private SafeLifeCycleHandler mHandler;

    @Override public int initContentResId() {
        return R.layout.fragment_card_activation_step_seven;
    }

    @Override public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override public void initData(@Nullable Bundle savedInstanceState) {
        // The chained assignment keeps the field for cleanup while the local variable is used to
        // bind the handler and send the first message.
        Handler handler = mHandler = new SafeLifeCycleHandler(this);
        mPresenter.bindHandler(handler);
        // 2_000 ms delay: message 582 comes back to this handler and calls getAcceptOrderDelay two
        // seconds later.
        handler.sendEmptyMessageDelayed(582, 2_000);
    }

    /**
     * The delay comes from the queued message; this method only starts the card read.
     */
    private void getAcceptOrderDelay() {
        mPresenter.startReadCard();
    }

    /**
     * Swaps the waiting layout for the content and fills the banner from the presenter's list,
     * with a view creator that builds and loads each page.
     */
    private void onGetAcceptOrderSuccess() {
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutWait.setVisibility(View.GONE);
        mBanner.setPages(new CustomBanner.ViewCreator() {
            @Override
            public View createView(Context context, int position) {
                // Each page gets a new WebView built on the activity context rather than the
                // context passed in.
                WebView webView = new WebView(getActivity());
                webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
                webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
                WebSettings webSetting = webView.getSettings();
                // Wide viewport together with overview mode fits the page to the view's width;
                // zoom works by gesture because the on-screen controls are hidden.
                webSetting.setUseWideViewPort(true);
                webSetting.setLoadWithOverviewMode(true);
                webSetting.setSupportZoom(true);
                webSetting.setBuiltInZoomControls(true);
                webSetting.setDisplayZoomControls(false);
                // Cached content is used when present, and the network only otherwise.
                webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSetting.setLoadsImagesAutomatically(true);
                webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
                return webView;
            }

            @Override
            public void updateUI(Context context, View view, int position, Object data) {
                // Each banner item must be the accept-order entity; its image name is loaded as
                // the page URL.
                String url = ((UnicomAcceptOrderEntity) data).getImageName();
                WebView webView = (WebView) view;
                webView.loadUrl(url);
            }
        }, mPresenter.listUnicomOrders());
    }

    /**
     * Replaces the animated top drawable with the alarm icon and reveals the retry button.
     */
    private void onGetAcceptOrderFail() {
        mButtonGetAgain.setVisibility(View.VISIBLE);
        mTextViewWait.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alarm, 0, 0);
        mTextViewWait.setText(R.string.get_accept_order_fail);
        mTextViewWait.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
    }

    @Override public void initViews() {
        mTextViewPhone.setText(mPresenter.getRemarkText());
        mTextViewLevel.setText(mPresenter.getMerchantIdText());
        mTextViewLocal.setText(mPresenter.getCardNumberText());

        ((AnimationDrawable) mTextViewWait.getCompoundDrawables()[1]).start();
        mTextViewPackage.setText(mPresenter.getSnText());
        mTextViewIDName.setText(mPresenter.getBankName());
        mTextViewIDNumber.setText(mPresenter.getSignatureText());
    }

    /**
     * Pending messages are removed before the reference is cleared, so no queued 580, 581 or 582
     * reaches a destroyed view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.clearFragment();
        mUnBinder.unbind();
    }

    @OnClick({R.id.button_card_activation_step_seven_submit, R.id.button_audit_get_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_card_activation_step_seven_submit:
                mPresenter.startSubmit();
                break;
            case R.id.button_audit_get_again:
                // Retry reads the card again at once with no delay, and it leaves the failure text
                // and button as they are.
                mPresenter.startReadCard();
                break;
            default:
                break;
        }
    }

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<CardActivationStepSevenFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepSevenFragment reference) {
            fragmentRef = new WeakReference<>(reference);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            CardActivationStepSevenFragment cardActivationStepSevenFragment = fragmentRef.get();
            // Only a missing fragment is checked; onDestroyView empties the queue to cover
            // destroyed views.
            if (cardActivationStepSevenFragment == null) {
                return;
            }
            switch (msg.what) {
                case 582:
                    cardActivationStepSevenFragment.getAcceptOrderDelay();
                    break;
                case 580:
                    cardActivationStepSevenFragment.onGetAcceptOrderFail();
                    break;
                case 581:
                    cardActivationStepSevenFragment.onGetAcceptOrderSuccess();
                    break;
                default:
                    break;
            }
        }
    }
}
