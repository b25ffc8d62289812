/*
 * Shows message sessions in a RecyclerView inside a pull-to-refresh layout and swaps in a no-data
 * label when the presenter has no sessions. SafeLifeCycleHandler, which is registered with the
 * presenter, turns message 257 into a list redraw and message 258 into closing the refresh
 * indicator. onPullComplete closes the indicator and cancels the delayed fallback, and it is also
 * called on pause, on hide and after each redraw. The handler and the fallback runnable both hold
 * the fragment weakly and are both cleared in onDestroyView.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.MessageSessionsAdapter;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

public class MessageSessionsFragment extends AbsBaseFragment<MessageCenterContract.Presenter> {
    @BindView(R.id.smoothRefreshLayout_child_messages_fragment_container)
    public MaterialSmoothRefreshLayout                   mRefreshLayout;
    @BindView(R.id.recyclerView_child_messages_fragment_content)
    public RecyclerView                                  mRecyclerView;
    @BindView(R.id.textView_child_messages_fragment_no_data)
    public TextView                                      mTextViewNoData;
    @BindView(R.id.frameLayout_child_messages_fragment_container)
    public FrameLayout                                   mFrameLayout;
    public   Unbinder                            mUnBinder;
    /**
     * Non-null from construction, then replaced in initData by SafeLifeCycleHandler;
     * preparePresenter registers whichever handler this field holds at that moment.
     */
    public   Handler                             mHandler                                                                                         = new Handler();
    public   MessageSessionsAdapter mAdapter;
    /**
     * One instance serves both refresh directions, so a single removeCallbacks in onPullComplete
     * drops any pending fallback.
     */
    public SafeCycleDelayCompleteRefreshRunnable mDelayFinishRefreshRunnable;

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_child_messages;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // mAdapter stays null until this line, and onMessageSessionsUpdate ignores updates while
        // it is null.
        mAdapter = new MessageSessionsAdapter(mInflater, mPresenter.getView());
        mDelayFinishRefreshRunnable = new SafeCycleDelayCompleteRefreshRunnable(this);
        mHandler = new SafeLifeCycleHandler(this);
    }

    @Override
    public void initViews() {
        // Load-more is enabled so the pull-up branch of the listener below can fire.
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.materialStyle();
        mRefreshLayout.setLoadingMinTime(50L);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean isRefreshing) {
                // Both directions post a 50-second fallback that calls onPullComplete in case no
                // reply comes. onPullComplete removes it when a reply does arrive. A refresh calls
                // pullMessages(true), and a pull-up loads more messages.
                if (isRefreshing) {
                    mHandler.postDelayed(mDelayFinishRefreshRunnable, 50000L);
                    mPresenter.pullMessages(true);
                } else {
                    mHandler.postDelayed(mDelayFinishRefreshRunnable, 50000L);
                    mPresenter.loadMoreMessages();
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(ContextCompat.getColor(getActivity(), R.color.colorDivider)).size(1).showLastDivider().build());

        // Sessions are requested after the adapter is attached, so an update can be drawn straight
        // away.
        mPresenter.loadSessions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Order matters here. The indicator is closed while views are still bound, then pending
        // fallbacks and messages are dropped and the runnable's and handler's references are
        // cleared. Only after that are the views unbound.
        onPullComplete();
        mHandler.removeCallbacksAndMessages(null);
        // The field still holds the plain Handler if initData never ran, and that handler has no
        // reference to clear.
        if (mHandler instanceof SafeLifeCycleHandler) {
            ((SafeLifeCycleHandler) mHandler).clearFragmentRef();
        }
        SafeCycleDelayCompleteRefreshRunnable.releaseRunnable(mDelayFinishRefreshRunnable);
        mPresenter = null;
        mUnBinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes any open indicator; showing again reloads the sessions.
        if (hidden) {
            onPullComplete();
        } else {
            mPresenter.loadSessions();
        }
    }

    /**
     * The scroll target follows whichever view is visible: the RecyclerView when there are
     * sessions, the frame container when the list is null or empty. The adapter then gets the
     * presenter's sessions and the indicator is closed.
     */
    public void onMessageSessionsUpdate() {
        if(mAdapter != null) {
            mRefreshLayout.materialStyle();
            List<MessageSessionEntity> sessions = mPresenter.getSessions();
            if(sessions != null && !sessions.isEmpty()) {
                mTextViewNoData.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRefreshLayout.setScrollTargetView(mRecyclerView);
            } else {
                mTextViewNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mRefreshLayout.setScrollTargetView(mFrameLayout);
            }
            mAdapter.setSessions(mPresenter.getSessions());
            onPullComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPullComplete();
    }

    public void onPullComplete() {
        // The fallback is cancelled first, so it cannot fire after a reply has already closed the
        // indicator.
        mHandler.removeCallbacks(mDelayFinishRefreshRunnable);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.refreshComplete();
        } else {
            // When no refresh is running, for example after a load-more, the footer close duration
            // is set to 0 for this call and then restored to 350, so the footer closes at once; a
            // refreshing header closes with its normal duration.
            mRefreshLayout.setDurationToCloseFooter(0);
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setDurationToCloseFooter(350);
        }
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        mPresenter.registerHandler(mHandler);
    }

    /**
     * Calls onPullComplete only while the weakly held fragment is still alive; after
     * releaseRunnable clears the reference, run does nothing.
     */
    public static class SafeCycleDelayCompleteRefreshRunnable implements Runnable {
        public WeakReference<MessageSessionsFragment> fragmentRef;

        public SafeCycleDelayCompleteRefreshRunnable(MessageSessionsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private void clearFragmentRef() {
            fragmentRef.clear();
        }

        public static void releaseRunnable(SafeCycleDelayCompleteRefreshRunnable runnable) {
            runnable.clearFragmentRef();
        }

        @Override
        public void run() {
            if(fragmentRef.get() != null) {
                fragmentRef.get().onPullComplete();
            }
        }
    }

    /**
     * Uses the same weak-reference pattern as the runnable and is created in initData, so its
     * messages are handled on that thread's looper.
     */
    public static class SafeLifeCycleHandler extends android.os.Handler {
        public WeakReference<MessageSessionsFragment> fragmentRef;

        public SafeLifeCycleHandler(MessageSessionsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            MessageSessionsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // sessions updated
                case 257:
                    fragment.onMessageSessionsUpdate();
                    break;
                // request finished
                case 258:
                    fragment.onPullComplete();
                    break;
                default:
                    break;
            }
        }
    }
}
