/*
 * Shows the account balance passed in the launching Intent above a bridge web view that loads the
 * account page. initCreate binds views, creates and attaches the CommonWebPresenter, and passes it
 * the Intent. initViews needs that presenter to set up the bridge, so it must run after
 * initCreate. The presenter can then drive the page through loadUrl and reload. The lifecycle
 * methods pass resume, pause and destroy on to the web view. The recharge link opens
 * RechargeActivity.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.contract.CommonWebContract;
import com.solronix.open.sales.presenter.CommonWebPresenter;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.utils.WebViewUtil;

public class DealHistoryWebActivity extends AbsWebBaseActivity<CommonWebContract.Presenter> implements CommonWebContract.View{

    @BindView(R.id.textView_deal_history_account_balance)
    public TextView mTextViewAccountBalance;
    @BindView(R.id.bridgeWebView_deal_history_web)
    public BridgeWebView mBridgeWebView;
    /**
     * Extra key shared by createIntent and initViews.
     */
    public static final String INTENT_BALANCE = "balance";


    /**
     * Callers should start this screen through here so the balance is stored under the key that
     * initViews reads.
     */
    public static Intent createIntent(Context context, String accountBalance){
        Intent intent = new Intent(context, DealHistoryWebActivity.class);
        intent.putExtra(INTENT_BALANCE, accountBalance);
        return intent;
    }


    @Override
    public int initContentResId() {
        return R.layout.activity_deal_history_web;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter must exist and be attached before handleIntent reads the Intent.
        mPresenter = new CommonWebPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void initTitle() {
        // Sends back clicks through the duplicate-click filter in DealHistoryWebActivity$1 instead
        // of calling onBackPressed directly.
        new TitleUtil(this)
                .setLeftText(View.VISIBLE, R.string.back, R.drawable.selector_bg_title_left_back, new DealHistoryWebActivity$1(this))
                .setCenterText(View.VISIBLE, R.string.withdraw_detail);
    }

    @Override
    public void initViews() {
        // The cast works only if the presenter also implements IWebPresenter; otherwise it throws
        // ClassCastException.
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        // Fixed start page; a later loadUrl from the presenter replaces it.
        mBridgeWebView.loadUrl("https://portal.example:3443/kmweb/2020010700/pages/views/account/account.html");
        String accountBalance = getIntent().getStringExtra(INTENT_BALANCE);
        // With no balance extra, the text view keeps its layout default.
        if (accountBalance != null){
            mTextViewAccountBalance.setText(accountBalance);
        }
    }


    @Override
    public void loadUrl(String url, String title) {
        if (mBridgeWebView != null){
            mBridgeWebView.loadUrl(url);
        }
    }

    @Override
    public void pageReload(String title, String url) {

    }

    @Override
    public void reload() {
        if (mBridgeWebView != null){
            mBridgeWebView.reload();
        }
    }

    @OnClick(R.id.textView_deal_history_recharge)
    public void onClick(View view) {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view after super and pauses it before super, so it runs only while the
        // activity is active.
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override
    public void onPause() {
        WebViewUtil.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tears down the web view and any device-disconnected dialog before super.onDestroy.
        WebViewUtil.destroyWebView(mBridgeWebView);
        dismissDeviceIsDisConnectedDialog();
        super.onDestroy();
    }
}
