/*
 * Full-screen advert pager that moves to HomeActivity when it is done. The presenter reads the
 * launch intent and supplies the page count and each page's fragment. A self-reposting runnable
 * advances one page every 5000 ms, and a progress timer running count × 5000 ms calls goHomeView
 * when it ends. The skip button and pulling the pager to load more also call goHomeView, which
 * stops auto-scrolling, starts the home screen and finishes. Back presses are ignored.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AdvertingContract;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.presenter.AdvertingPresenter;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.view.fragment.AdvertingFragment;
import com.solronix.open.sales.widget.CircleIndicator;
import com.solronix.open.sales.widget.CustomLoadDetailFooter;
import com.solronix.open.sales.widget.ScaleProgressView;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

/**
 * 广告页界面实现
 */
public class AdvertingActivity extends AbsBaseActivity<AdvertingContract.Presenter> implements AdvertingContract.View {

    @BindView(R.id.smoothRefreshLayout_adverting_container)
    public HorizontalSmoothRefreshLayout mSmoothRefreshLayout;
    @BindView(R.id.circleIndicator_adverting_indicator)
    public CircleIndicator mCircleIndicator;
    @BindView(R.id.scaleProgressView_adverting_timer)
    public ScaleProgressView mScaleProgressView;
    @BindView(R.id.viewPager_adverting_pager)
    public ViewPager mViewPager;

    //自动滚动
    public Runnable mAutoScrollRunnable = new Runnable() {
        // Reposts itself every 5000 ms until the last page, and stops for good once the user drags
        // the pager.
        @Override
        public void run() {
            int currentIndex = mViewPager.getCurrentItem();
            int count = mPresenter.getCount();
            // Pages are numbered 0 to count - 1, so this stops once the last page is reached.
            if (currentIndex >= count - 1) {
                return;
            } else {
                // With 3 pages: page 0 moves to 1 and reposts, page 1 moves to 2 and reposts, and
                // at page 2 the check above returns.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandlerMainThread.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Both values are stored as extras under fixed keys, and the presenter reads them through
     * parseIntent.
     */
    public static Intent createIntent(Context context, boolean isWelcome, AdvertingEntity bean) {
        Intent intent = new Intent(context, AdvertingActivity.class);
        intent.putExtra("extra_is_welcome", isWelcome);
        intent.putExtra("extra_bean", bean);
        return intent;
    }

    @Override
    public boolean canNotShowLogoutDialog() {
        return true;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AdvertingPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.parseIntent(getIntent());
        // Makes the window full screen, hiding the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        // Pins the timer to the right edge, pushed down by the status bar height.
        ViewGroup.MarginLayoutParams layoutParams = new SmoothRefreshLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this);
        mScaleProgressView.setLayoutParams(layoutParams);
        // Matches the auto-scroll pace. For example, 3 pages give a 15,000 ms run from 100 down to
        // 0, after which onProgressEnd goes home.
        mScaleProgressView.setAnimationDuration(mPresenter.getCount() * 5000);
        mScaleProgressView.setProgress(100);
        mScaleProgressView.setProgressAnimated(0, true);
        mScaleProgressView.setListener(new ScaleProgressView.onAnimatorEndListener() {
            @Override
            public void onProgressEnd() {
                goHomeView();
            }
        });
        CustomLoadDetailFooter footer = new CustomLoadDetailFooter(this);
        // Only load-more is enabled, so the footer can appear only when the user pulls the pager
        // at its end.
        mSmoothRefreshLayout.setDisableRefresh(true);//禁用下拉刷新
        mSmoothRefreshLayout.setDisableLoadMore(false);//使能上拉加载
        mSmoothRefreshLayout.setLoadingMinTime(0);//加载最小时间
        mSmoothRefreshLayout.setEnableOverScroll(false);//禁用越过滚动
        mSmoothRefreshLayout.setFooterView(footer);
        mSmoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean isRefresh) {
                // Closing with zero duration and completing the refresh at once means the footer
                // does not animate before home opens.
                mSmoothRefreshLayout.setDurationToClose(0);
                mSmoothRefreshLayout.refreshComplete();
                goHomeView();
            }
        });
        // The adapter reads the page count from the presenter once, so it must be built after the
        // presenter can report it.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mPresenter);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a drag removes the runnable, and nothing posts it again, so manual paging
                // ends auto-scrolling.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandlerMainThread.removeCallbacks(mAutoScrollRunnable);
                }
            }
        });
        mCircleIndicator.setViewPager(mViewPager);
        // The indicator observes the adapter so its dots follow the adapter's data changes.
        adapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
        // The first automatic page turn happens 5000 ms after setup.
        mHandlerMainThread.postDelayed(mAutoScrollRunnable, 5000);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_advertising;
    }

    @OnClick(R.id.textView_skip)
    public void onViewClicked() {
        goHomeView();
    }

    /**
     * 跳转到主页界面
     */
    @Override
    public void goHomeView() {
        // Removes any pending page turn so it does not run after the activity finishes.
        mHandlerMainThread.removeCallbacks(mAutoScrollRunnable);
        startView(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    public static class PagerAdapter  extends FragmentPagerAdapter {
        public final AdvertingContract.Presenter mPresenter;
        /**
         * Captured at construction; later changes to the presenter's count are not reflected.
         */
        public final int mCount;

        private PagerAdapter(FragmentManager fm, AdvertingContract.Presenter presenter) {
            super(fm);
            mPresenter = presenter;
            mCount = mPresenter.getCount();
        }
        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment holding its position and the presenter.
            // FragmentPagerAdapter calls this only for positions that have no fragment yet.
            return AdvertingFragment.newInstance(position, mPresenter);
        }

    }
}
