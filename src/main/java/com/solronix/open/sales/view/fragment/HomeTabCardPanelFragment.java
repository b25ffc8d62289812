/*
 * Shows a web page in a BridgeWebView under a header bar that follows the page's scroll position,
 * with a search field and a button that opens either a search page or an advanced-filter page.
 * initData takes the presenter, falling back to the host activity's, and registers a
 * weak-reference handler through which reload, state and load-URL messages arrive. Scroll changes
 * reach onScrollChanged through the web view's ViewTreeObserver, and checkListener keeps that
 * registration on whichever observer the view currently has. mPaused records whether onPause
 * paused the web view, so every path that shows or loads content resumes it first.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.WebViewUtil;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.widget.ClearEditText;

import java.lang.ref.WeakReference;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.utils.SRReflectUtil;

public class HomeTabCardPanelFragment extends AbsBaseFragment<HomeContract.Presenter> implements ViewTreeObserver.OnScrollChangedListener {

    @BindView(R.id.smoothRefreshLayout_home_tab_card_panel)
    public SmoothRefreshLayout mRefreshLayout;

    @BindView(R.id.relativeLayout_home_tab_card_panel_fragment_header)
    public RelativeLayout mRelativeLayoutHeader;
    @BindView(R.id.textView_home_tab_card_panel_fragment_header_title)
    public TextView mTextViewTitle;
    @BindView(R.id.textView_home_tab_card_panel_fragment_header_search_desc)
    public ClearEditText mEditTextSearch;
    @BindView(R.id.textView_home_tab_card_panel_fragment_header_more)
    public TextView mTextViewMore;


    @BindView(R.id.bridgeWebView_home_tab_card_panel_fragment)
    public BridgeWebView mBridgeWebView;

    public SafeLifeCycleHandler mHandler;

    /**
     * Scroll distance in pixels at which onScrollChanged stops fading the header and pins it fully
     * shifted up; read from the title_height dimension in bindViews.
     */
    public int mTitleHeight;

    /**
     * The observer the scroll listener is currently on, kept so removal targets the same instance;
     * null again after onDestroyView.
     */
    public ViewTreeObserver mViewTreeObserver;

    public Unbinder mUnBinder;

    public boolean mPaused = false;

    @Override
    public boolean needState() {
        return true;
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_card_panel;
    }

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
        int padding = mRefreshLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.view_common_large_padding);
        // Top padding equals the status bar height so the header content sits below the status
        // bar, while the other sides use the common large padding.
        int paddingTop = DensityUtil.getStatusBarHeight(mRefreshLayout.getContext());
        mTitleHeight = getResources().getDimensionPixelOffset(R.dimen.title_height);
        mRelativeLayoutHeader.setPadding(padding, paddingTop, padding, padding);
        mRelativeLayoutHeader.requestLayout();
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Three or more characters switch the button label.
                if (s.length() > 2) {
                    mTextViewMore.setText(R.string.last_word_search);
                } else {
                    mTextViewMore.setText(R.string.advance_search);
                }
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler must exist before registerHandler below, and mPresenter must be non-null by
        // then; if none is set yet it is taken from the host activity when that activity
        // implements HomeContract.View.
        mHandler = new SafeLifeCycleHandler(this);
        if (mPresenter == null && getActivity() instanceof HomeContract.View) {
            mPresenter = ((HomeContract.View) getActivity()).getPresenter();
        }
        mPresenter.registerHandler(mHandler);
    }

    @Override
    public void initViews() {
        // needState returns true, so the base class's state handling applies; without network it
        // is given state 0 for the web view, and the page is still configured and loaded
        // afterwards.
        if (!mPresenter.isNetworkAvailable()) {
            setState(0, mBridgeWebView);
        }
        mRefreshLayout.setDisableLoadMore(true);
        mRefreshLayout.setDisableRefresh(true);
        mRefreshLayout.setEnableOverScroll(false);
        WebViewUtil.configureWebView(mBridgeWebView, (IWebPresenter) mPresenter);
        mBridgeWebView.loadUrl("https://sales.example:3443/kmweb/2020010700/pages/qwt/index.qwt.html");
        // The load-finish callback below and later onResume and onHiddenChanged calls run
        // checkListener, in case the web view has since been given a different observer.
        mViewTreeObserver = mBridgeWebView.getViewTreeObserver();
        mViewTreeObserver.addOnScrollChangedListener(this);
        mBridgeWebView.setLoadFinishListener(new BridgeWebView.OnLoadFinishListener() {

            @Override
            public void a() {
                HomeTabCardPanelFragment.this.checkListener();
            }
        });
    }

    /**
     * Moves the scroll listener to the web view's current ViewTreeObserver when it has changed.
     */
    private void checkListener() {
        ViewTreeObserver viewTreeObserver = mBridgeWebView.getViewTreeObserver();
        // Compared by identity; the listener is added to the new observer before being removed
        // from the old one, and a null old observer is simply replaced.
        if (viewTreeObserver != mViewTreeObserver) {
            viewTreeObserver.addOnScrollChangedListener(this);
            if (mViewTreeObserver != null) {
                removeScrollListener();
            }
            mViewTreeObserver = viewTreeObserver;
        }
    }

    /**
     * Takes the scroll listener off mViewTreeObserver. Calling remove on an observer that is no
     * longer alive throws IllegalStateException, so a dead observer takes the other path.
     */
    private void removeScrollListener() {
        if (mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnScrollChangedListener(this);
        } else {
            SRReflectUtil.a(mViewTreeObserver, this);
        }
    }

    @Override
    public void onDestroyView() {
        // The scroll listener comes off before the web view is destroyed, and the field is nulled
        // so checkListener never removes from it again.
        if (mViewTreeObserver != null) {
            removeScrollListener();
            mViewTreeObserver = null;
        }
        WebViewUtil.destroyWebView(mBridgeWebView);
        super.onDestroyView();
        // With the weak reference cleared and every pending message removed, a message posted
        // later is dropped instead of reaching views ButterKnife is about to unbind.
        mHandler.clearFragmentRef();
        mHandler.removeCallbacksAndMessages(null);
        mUnBinder.unbind();
    }

    @OnClick({R.id.textView_home_tab_card_panel_fragment_header_more})
    public void onClick(View view) {
        // Any exception from the input method manager is swallowed so the navigation below still
        // happens.
        if (mPresenter.getView().isKeyboardActive()) {
            InputMethodManager imm = (InputMethodManager) mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                if (imm != null) {
                    imm.toggleSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0, 0);
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        // Same three-character threshold as the text watcher, so the action matches the button
        // label: typed text goes URI-encoded into the search page query, otherwise the filter page
        // gets the presenter's getSimPhone value.
        if (mEditTextSearch.length() > 2) {
            mPresenter.getView().startView(CommonWebActivity.createIntent(getContext(), mPresenter.getTag(), getString(R.string.search_numbers),
                    "https://sales.example:3443/kmweb/2020010700/pages/common/card/search.qwt.html?input=" + Uri.encode(mEditTextSearch.getText().toString()), false));

        } else {
            mPresenter.getView().startView(CommonWebActivity.createIntent(getContext(), mPresenter.getTag(), getString(R.string.advance_search),
                    "https://sales.example:3443/kmweb/2020010700/pages/common/card/filterCondition.qwt.html?backUrl=index&type=5&cityData=" + mPresenter.getSimPhone(), false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if onPause paused it; the listener check and URL load are skipped while
        // hidden, since onHiddenChanged does that work when the fragment is shown.
        if (mBridgeWebView != null && mPaused) {
            WebViewUtil.resumeWebView(mBridgeWebView);
            mPaused = false;
        }
        if (mBridgeWebView != null && !isHidden()) {
            checkListener();
            String phoneNumber = mPresenter.getPhoneNumber();
            // A non-empty string from getPhoneNumber is loaded as a URL; an empty or null one
            // leaves the current page.
            if (!TextUtils.isEmpty(phoneNumber)) {
                mBridgeWebView.loadUrl(phoneNumber);
            }
        }
    }

    @Override
    public void onPause() {
        WebViewUtil.pauseWebView(mBridgeWebView);
        mPaused = true;
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // mPresenter is null-checked because it is only set in initData; the handler is
            // registered again on every show.
            if (mPresenter != null) {
                checkListener();
                mPresenter.registerHandler(mHandler);
                String phoneNumber = mPresenter.getPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mBridgeWebView.loadUrl(phoneNumber);
                }
            }
        }
    }

    public void reloadWeb() {
        if (mBridgeWebView != null) {
            // Resuming here and clearing mPaused keeps the flag in step, so the next onResume does
            // not resume the web view a second time.
            if (mPaused) {
                WebViewUtil.resumeWebView(mBridgeWebView);
                mPaused = false;
            }
            mBridgeWebView.scrollTo(0, 0);
            mBridgeWebView.reload();
        }
    }

    public void loadUrl(String url) {
        if (mBridgeWebView != null) {
            if (mPaused) {
                WebViewUtil.resumeWebView(mBridgeWebView);
                mPaused = false;
            }
            mBridgeWebView.loadUrl(url);
        }
    }


    /**
     * Holds the fragment only through a WeakReference so queued messages do not keep it alive;
     * once the reference is empty every message is dropped, and codes other than 261, 265 and 257
     * are ignored.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<HomeTabCardPanelFragment> fragmentRef;

        public SafeLifeCycleHandler(HomeTabCardPanelFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            HomeTabCardPanelFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 261:
                    fragment.reloadWeb();
                    break;
                case 265:
                    // msg.obj must be a String holding a decimal integer, or the cast or
                    // Integer.valueOf throws.
                    fragment.setState(Integer.valueOf((String) msg.obj), fragment.mBridgeWebView);
                    break;
                case 257:
                    fragment.loadUrl((String) msg.obj);
                    break;
            }
        }
    }

    @Override
    public void onScrollChanged() {
        // Once the web view has scrolled at least mTitleHeight the header is pinned fully shifted
        // up with the title hidden; below that it moves up with the scroll while the title fades
        // and the background gains opacity.
        float scrollY = mBridgeWebView.getScrollY();
        HeaderInfo headerInfo = mPresenter.getHeaderInfo();
        if (scrollY >= mTitleHeight) {
            // With header info, the header is visible only when its title is non-empty; without
            // header info it is hidden.
            if (headerInfo != null) {
                if (TextUtils.isEmpty(headerInfo.getTitle())) {
                    mRelativeLayoutHeader.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutHeader.setVisibility(View.VISIBLE);
                }
                String backgroundColor = headerInfo.getBackgroundColor();
                mTextViewTitle.setAlpha(0.0F);
                mRelativeLayoutHeader.setBackgroundColor(Color.parseColor(backgroundColor));
            } else {
                mRelativeLayoutHeader.setVisibility(View.GONE);
            }
            mRelativeLayoutHeader.setTranslationY(-mTitleHeight);
        } else {
            if (headerInfo != null) {
                if (TextUtils.isEmpty(headerInfo.getTitle())) {
                    mRelativeLayoutHeader.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutHeader.setVisibility(View.VISIBLE);
                }
                String backgroundColor = headerInfo.getBackgroundColor();
                // Only a seven-character #RRGGBB colour is handled; any other form leaves the
                // title alpha and background as they were.
                if (backgroundColor != null && backgroundColor.startsWith("#") && backgroundColor.length() == 7) {
                    // Example: mTitleHeight 100 and scrollY 50 give i 0.5, title alpha 0.5 and
                    // (int) 127.5 = 127, hex 7f, so #336699 becomes #7f336699; scrollY 2 gives 5,
                    // padded to 05.
                    float i = scrollY / mTitleHeight;
                    mTextViewTitle.setAlpha(1 - i);
                    // Prefix the colour with an alpha byte that grows with the scroll distance
                    String hex = Integer.toHexString((int) (i * 255));
                    backgroundColor = "#" + (hex.length() < 2 ? "0" + hex : hex) + backgroundColor.substring(1);
                    mRelativeLayoutHeader.setBackgroundColor(Color.parseColor(backgroundColor));
                }
            } else {
                mRelativeLayoutHeader.setVisibility(View.GONE);
            }
            // The header moves up by exactly the scrolled distance, reaching -mTitleHeight where
            // the upper branch takes over.
            mRelativeLayoutHeader.setTranslationY(-scrollY);
        }
    }
}
