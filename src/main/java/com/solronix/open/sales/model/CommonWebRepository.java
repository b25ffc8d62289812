/*
 * Holds the page settings for the shared web screen, filled from the launching Intent by
 * readIntent and served to the web base class through the getters. readIntent must run before the
 * getters; until then the strings are null and the flags false.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.solronix.open.sales.base.AbsWebRepository;
import com.solronix.open.sales.contract.CommonWebContract;

public class CommonWebRepository extends AbsWebRepository implements CommonWebContract.Model {
    public String title;
    public String url;
    public String tag;
    public boolean isStaticPage;
    public boolean isAdvertising;

    @Override
    public boolean isStatic() {
        return isStaticPage;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isAdvertising() {
        return isAdvertising;
    }

    @Override
    @CallSuper
    public void attach(Context context) {
        super.attach(context);
    }

    @Override
    public void readIntent(Intent intent) {
        // Missing string extras come back as null, and missing boolean extras as false.
        title = intent.getStringExtra("extra_title");
        url = intent.getStringExtra("extra_url");
        tag = intent.getStringExtra("extra_tag");
        isStaticPage = intent.getBooleanExtra("extra_is_static", false);
        isAdvertising = intent.getBooleanExtra("extra_is_adverting", false);
    }

    @Override
    @CallSuper
    public void destroy() {
        // Only the strings are cleared; the two flags keep their values until readIntent runs
        // again.
        title = null;
        url = null;
        tag = null;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

}
