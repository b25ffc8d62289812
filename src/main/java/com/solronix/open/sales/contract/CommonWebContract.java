/*
 * Declares the contract for a general web page opened by Intent: the model reads the Intent and
 * exposes url, title, tag and static and advertising flags, and the presenter adds navigation
 * checks and a share URL for the view.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IWebModel;
import com.solronix.open.sales.IWebPresenter;
import com.solronix.open.sales.IWebView;

/**
 * 普通web页面 contract 约束页.
 */
public interface CommonWebContract {
    /**
     * Each key lines up by name with a Model getter: getUrl, getTitle, isStatic, isAdvertising and
     * getTag.
     */
    String EXTRA_URL = "extra_url";

    String EXTRA_TITLE = "extra_title";

    String EXTRA_IS_STATIC = "extra_is_static";

    String EXTRA_IS_ADVERTING = "extra_is_adverting";

    String EXTRA_TAG = "extra_tag";

    interface Presenter extends IWebPresenter<CommonWebContract.View, CommonWebContract.Model> {
        String getPageUrl();

        String getTitle();

        boolean canGoBack();

        boolean canRefresh();

        boolean isDeviceConnected();

        String getShareUrl();

        @Override
        void handleIntent(Intent intent);
    }

    interface View extends IWebView<CommonWebContract.Presenter> {
        void loadUrl(String title, String url);

        void reload();
    }

    interface Model extends IWebModel {
        String getUrl();

        /**
         * The tag of the page that opened this one.
         */
        String getTag();

        void readIntent(Intent intent);

        String getTitle();

        boolean isStatic();

        boolean isAdvertising();
    }
}
