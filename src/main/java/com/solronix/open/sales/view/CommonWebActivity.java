/*
 * Hosts a bridge web view for an H5 page whose title and URL come from the presenter, which is
 * given the launching Intent. initCreate binds views, creates the presenter, attaches this view
 * and passes the Intent. initTitle and initViews then read getTitle and getPageUrl from that
 * presenter, so they depend on handleIntent having run first. initTitle picks a right-hand
 * title-bar control by matching the title or URL. The presenter drives later navigation through
 * loadUrl, reload and pageReload, and the static createIntent overloads pack the extras this
 * screen is launched with.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.contract.CommonWebContract;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.presenter.CommonWebPresenter;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.utils.WebViewUtil;

/**
 * 通用 H5 页面 Activity
 */
public class CommonWebActivity extends AbsWebBaseActivity<CommonWebContract.Presenter> implements CommonWebContract
        .View {
    /**
     * Filled by ButterKnife.bind in initCreate and null before that, so it is not ready until
     * binding has run.
     */
    @BindView(R.id.bridgeWebView_common_web_activity)
    public BridgeWebView mBridgeWebView;

    /**
     * Created in initTitle. pageReload also uses it to change the centre title, so that call needs
     * initTitle to have run already.
     */
    public TitleUtil mTitleUtil;

    @Override
    public int initContentResId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CommonWebPresenter();
        // The view is attached before handleIntent so the presenter has its view while it reads
        // the Intent extras.
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this);
        // The back button calls onBackPressed, so the title-bar button and the hardware back key
        // share the same go-to-home check.
        mTitleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }).setCenterTitle(0, mPresenter.getTitle());

        // The first matching branch wins. Most branches compare the title with localized string
        // resources, so editing those strings changes which control appears. The URL branch is
        // reached only when the first two titles do not match.
        if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.sales_records))) {
            mTitleUtil.setRightImage(0, R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.feedback_info))) {
            mTitleUtil.setRightTextWithRes(0, R.string.my_feedback, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (mPresenter.getPageUrl().contains("unicomPackageDetails")) {
            mTitleUtil.setRightTextWithRes(0, R.string.all_set_meal, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.sell_unicom_card_policy))) {
            mTitleUtil.setRightImage(0, R.drawable.url_switch, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 过滤重复点击
                    if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
                        // The time is recorded before the switch is tried, so a click that fails
                        // still starts the throttle window.
                        FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
                        try {
                            // This is an exact string match against the current URL. Any other
                            // URL, including the same page with a query string, falls into the
                            // else branch.
                            if ("https://cards.example/sellcard/sellCard.html".equals(CommonWebActivity.this.mBridgeWebView.getUrl())) {
                                CommonWebActivity.this.mBridgeWebView.a("https://cards.example/sellcard/sellCard_tz.html");
                            } else {
                                CommonWebActivity.this.mBridgeWebView.a("https://cards.example/sellcard/sellCard.html");
                            }
                        } catch (Throwable e) {
                            // A failure is only printed, so the activity keeps running and the
                            // page stays where it was.
                            e.printStackTrace();
                        }
                    } else {
                        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
                    }
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.made_card_order))) {
            mTitleUtil.setRightImage(0, R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.made_white_card_order))) {
            mTitleUtil.setRightImage(0, R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.circulation_order))) {
            mTitleUtil.setRightImage(0, R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.my_card))) {
            mTitleUtil.setRightTextWithRes(0, R.string.made_card_order, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (TextUtils.equals(mPresenter.getTitle(), getString(R.string.my_white_card))) {
            mTitleUtil.setRightTextWithRes(0, R.string.made_white_card_order, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void initViews() {
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        // The page is loaded through one of two routes, chosen by the presenter's canGoBack.
        if (mPresenter.canGoBack()) {
            mBridgeWebView.c();
            mBridgeWebView.a(mPresenter.getPageUrl());
        } else {
            mBridgeWebView.loadUrl(mPresenter.getPageUrl());
        }
    }

    @Override
    public void loadUrl(String url, String title) {
        // Does nothing if the web view is not bound. The title argument is ignored here, unlike in
        // pageReload.
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (mBridgeWebView != null) {
            mBridgeWebView.reload();
        }
    }

    @Override
    public void pageReload(String url, String title) {
        // Unlike loadUrl, this has no null check and also updates the title, so it needs both
        // mBridgeWebView and mTitleUtil to be set.
        mBridgeWebView.loadUrl(url);
        mTitleUtil.setCenterTitle(0, title);
    }

    @Override
    public void setHeader(HeaderInfo headerInfo) {
        super.setHeader(headerInfo);
        // TextUtils.isEmpty is true for both null and "", so either value removes the title bar
        // after the base class has applied the header.
        if (TextUtils.isEmpty(headerInfo.getTitle())) {
            removeTitle();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so when canRefresh is true HomeActivity is started as
        // this screen closes.
        if (mPresenter.canRefresh()) {
            startView(new Intent(mAppContext, HomeActivity.class));
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause and resumed after super.onResume, so it is
        // paused only around the time the activity is paused.
        WebViewUtil.pauseWebView(mBridgeWebView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeWebView(mBridgeWebView);
    }

    @Override
    public void onDestroy() {
        // The web view and the disconnected-device dialog are released before super.onDestroy.
        WebViewUtil.destroyWebView(mBridgeWebView);
        dismissDeviceIsDisConnectedDialog();
        super.onDestroy();
    }

    //******************************生成 Intent***************************************************************************
    public static Intent createIntent(Context context, @NonNull String from, @NonNull String title, @NonNull String url,
                                      boolean isStaticPage) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // Extras are stored under fixed string keys, so any reader must use the same key names.
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_tag", from);
        intent.putExtra("extra_is_static", isStaticPage);
        return intent;
    }

    public static Intent createIntent(Context context, @NonNull String from, @NonNull String title, @NonNull String url,
                                      boolean isStaticPage, boolean isAdverting) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_tag", from);
        intent.putExtra("extra_is_static", isStaticPage);
        // This is the only difference from the other overload, which leaves the advertising extra
        // absent. A reader of that extra then gets whatever default it passes in.
        intent.putExtra("extra_is_adverting", isAdverting);
        return intent;
    }
    //*****************************************end****************************************************************************
}
