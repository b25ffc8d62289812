/*
 * Runs the launch screen. When this activity is the task root it creates a LaunchPresenter,
 * requests five runtime permissions and then calls navigateNext, and the presenter answers through
 * one of the go* methods. Each go* method starts the next screen and finishes this one. The advert
 * route preloads up to three banner images with Glide, and both the first image's load result and
 * a two-second delayed task open the advert screen. A zero-size BridgeWebView is added in onResume
 * and destroyed in onDestroy.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.LaunchContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.presenter.LaunchPresenter;
import com.solronix.open.sales.utils.WebViewUtil;
import com.solronix.open.sales.widget.statusbar.StatusBarCompat;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class LaunchActivity extends AbsBaseActivity<LaunchContract.Presenter> implements LaunchContract.View {
    /**
     * Bound by ButterKnife in initCreate; it only hosts the hidden web view added in onResume.
     */
    @BindView(R.id.frameLayout_launch_container)
    public FrameLayout mFrameLayout;
    /**
     * Null until the first onResume, and set back to null in onDestroy.
     */
    public BridgeWebView mWebView;

    @Override
    public boolean canNotShowLogoutDialog() {
        return true;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void goAdvertingView(final AdvertingEntity advertingEntity) {
        // A null entity, a null list or an empty list goes to the else branch, which opens the
        // advert screen at once with the same, possibly null, entity.
        if (advertingEntity != null && advertingEntity.getBannerList() != null && advertingEntity.getBannerList().size() > 0) {
            // The listener opens the advert screen whether the first image loads or fails, so a
            // slow network does not leave the splash showing.
            Glide.with(this).load(advertingEntity.getBannerList().get(0).getImgUrl()).listener(new SafeCycleRequestListener(this, advertingEntity)).preload();
            // Fallback after 2000 ms that opens the advert screen whether or not the first image
            // has finished loading.
            mHandlerMainThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startView(AdvertingActivity.createIntent(mAppContext, false, advertingEntity));
                    finish();
                }
            }, 2 * 1000);
            // The nested size checks preload the second image when there are two banners and the
            // third when there are three or more; any banners after the third are not preloaded
            // here.
            if (advertingEntity.getBannerList().size() > 1) {
                // 第二张广告图片预加载
                Glide.with(this).load(advertingEntity.getBannerList().get(1).getImgUrl()).preload();
                if (advertingEntity.getBannerList().size() > 2) {
                    // 第三张 广告图片预加载
                    Glide.with(this).load(advertingEntity.getBannerList().get(2).getImgUrl()).preload();
                }
            }
        } else {
            startView(AdvertingActivity.createIntent(mAppContext, false, advertingEntity));
            finish();
        }
    }

    @Override
    public void goHomeView() {
        startView(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void goLoginView() {
        startView(new Intent(mAppContext, LoginActivity.class));
        finish();
    }

    @Override
    public void goWelcomeView() {
        // Welcome mode passes true with no advert entity.
        startView(AdvertingActivity.createIntent(mAppContext, true, null));
        finish();
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must happen before onResume adds the web view to mFrameLayout.
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarDarkMode(this, false);
        // A second launch into an existing task finishes here, before a presenter is created or
        // attached.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // initViews later calls navigateNext on this presenter, so it must be attached first.
        mPresenter = new LaunchPresenter();
        mPresenter.attachView(this,savedInstanceState);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        // The Boolean result is ignored, so navigation goes ahead whether or not the permissions
        // were granted.
        requestPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                mPresenter.navigateNext();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回按钮
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed after the base teardown and then nulled, so a later onResume
        // would build a new one.
        super.onDestroy();
        if (mWebView != null) {
            WebViewUtil.destroyWebView(mWebView);
        }
        mWebView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check creates the view once per instance; 0×0 layout params at index 0 keep it
        // invisible beneath the container's other children.
        if (mWebView == null) {
            mWebView = new BridgeWebView(this);
            WebViewUtil.configureWebView(mWebView, null);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(0,0);
            mFrameLayout.addView(mWebView,0,layoutParams);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is reachable only
     * through activityRef.
     */
    public static class SafeCycleRequestListener<T> implements RequestListener<T> {
        public WeakReference<LaunchActivity> activityRef;
        public AdvertingEntity advertingEntity;

        private SafeCycleRequestListener(LaunchActivity activity, AdvertingEntity advertingEntity) {
            this.activityRef = new WeakReference<LaunchActivity>(activity);
            this.advertingEntity = advertingEntity;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // If the activity has already been collected, the callback does nothing.
            if (activityRef.get() != null) {
                activityRef.get().startView(AdvertingActivity.createIntent(activityRef.get(),false,advertingEntity));
                activityRef.get().finish();
            }
            // Returning false leaves Glide to carry on with its normal handling of the failure.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Same navigation as on failure: open the advert screen with the stored entity and
            // finish.
            if (activityRef.get() != null) {
                activityRef.get().startView(AdvertingActivity.createIntent(activityRef.get(),false,advertingEntity));
                activityRef.get().finish();
            }
            return false;
        }
    }
}
