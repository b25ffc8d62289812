/*
 * Shows the paged list of request history with pull-to-refresh and load-more. A refresh resets
 * mPageNum to 1 and asks the presenter for PAGE_SIZE rows from offset "0". A load-more request
 * raises mPageNum, takes the next offset from the adapter and disables refresh until the answer
 * arrives. onQueried handles the presenter's reply by page: page 1 replaces the data and decides
 * whether load-more is allowed, while later pages append their rows and either end or continue
 * loading.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.BusinessScopeHistoryAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.BusinessScopeHistoryContract;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;
import com.solronix.open.sales.presenter.BusinessScopeHistoryPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/**
 * 服务区域历史记录
 */
public class BusinessScopeHistoryActivity extends AbsBaseActivity<BusinessScopeHistoryContract.Presenter>
        implements BusinessScopeHistoryContract.View {

    public static final int PAGE_SIZE = 20;
    @BindView(R.id.recyclerView_common_history_activity)
    public RecyclerView mRecyclerView;
    @BindView(R.id.textView_common_history_activity_no_data)
    public TextView mTextViewNoData;
    @BindView(R.id.smoothRefreshLayout_common_history_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;
    /**
     * A value of 1 means the next onQueried result is the first page; any other value means the
     * result is appended.
     */
    public int mPageNum = 1;
    public BusinessScopeHistoryAdapter mAdapter;


    @Override
    public int initContentResId() {
        return R.layout.activity_common_history;
    }

    @Override
    public void initCreate(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new BusinessScopeHistoryPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new BusinessScopeHistoryActivity$1(this))
                .setCenterText(0, R.string.request_records);
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new BusinessScopeHistoryAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1).showLastDivider().build());
        mRecyclerView.setAdapter(mAdapter);

        // Paging is driven by the adapter's load-more listener set below, not by the refresh
        // layout.
        mRefreshLayout.setDisableLoadMore(true);
        mRefreshLayout.setEnablePinContentView(true);
        mRefreshLayout.setEnableKeepRefreshView(true);
        mRefreshLayout.setEnablePinRefreshViewWhileLoading(true);
        mRefreshLayout.setEnableNextPtrAtOnce(true);
        mRefreshLayout.setMaxMoveRatio(1.5f);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean isRefresh) {
                // Load-more is turned off while a refresh runs; onQueried turns it back on only
                // when the first page comes back full.
                mAdapter.setEnableLoadMore(false);
                mPageNum = 1;
                mPresenter.queryHistory("0", String.valueOf(PAGE_SIZE));
            }
        });
        mRefreshLayout.autoRefresh(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Refresh is disabled here and re-enabled only in the later-page branch of
                // onQueried.
                mRefreshLayout.setDisableRefresh(true);
                mPageNum++;
                mPresenter.queryHistory(mAdapter.getQueryStart(), String.valueOf(PAGE_SIZE));
            }
        }, mRecyclerView);
    }


    @Override
    public void onQueried(List<BusinessScopeHistoryEntity> history) {
        // The no-data text appears only when the first page is null or empty; an empty later page
        // leaves the existing rows visible.
        if (mPageNum == 1 && (history == null || history.isEmpty())) {
            mTextViewNoData.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.GONE);
        }
        if (mPageNum == 1) {
            mAdapter.setNewData(history);
            // If the first page is null, neither branch below runs, so load-more keeps the
            // disabled state the refresh listener gave it.
            if (history != null) {
                // Example: 7 rows < 20 means there is no second page, while exactly 20 rows enable
                // load-more for another request.
                if (history.size() < PAGE_SIZE) {
                    //text is not full page, loadMore disable
                    mAdapter.disableLoadMoreIfNotFullPage();
                } else {
                    mAdapter.setEnableLoadMore(true);
                }
            }
            mRefreshLayout.refreshComplete();
        } else {
            if (history != null) {
                mAdapter.addData(history);
                // A full page of 20 rows keeps load-more going; fewer rows, or null, mark the end
                // of the list.
                if (history.size() >= PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreEnd();
            }
            // Re-enables the refresh that the load-more listener disabled.
            mRefreshLayout.setDisableRefresh(false);
        }
    }
}
