/*
 * Shows the withdraw history as a paged list, with pull-to-refresh at the top and load-more at the
 * list end. Both paths ask the presenter for PAGE_SIZE records starting at mSkip, and the
 * presenter answers through onRefreshComplete. That method tells a first page from a later one by
 * whether mSkip is still 0 when the answer arrives. A refresh resets mSkip and turns load-more
 * off, and a load-more turns refresh off, so the two kinds of request do not overlap. The list
 * mixes month titles with records, and only records advance mSkip and decide whether another page
 * may exist.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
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
import com.solronix.open.sales.adapter.WithdrawHistoryAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.WithdrawHistoryContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.presenter.WithdrawHistoryPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/*提现记录界面，点击记录进入提现详情*/
public class WithdrawHistoryActivity
        extends AbsBaseActivity<WithdrawHistoryContract.Presenter>
        implements WithdrawHistoryContract.View {

    /*页面上限*/
    public static final int PAGE_SIZE = 20;

    /**
     * Month filter sent with each request; empty asks for every month.
     */
    public static final String ALL_MONTHS = "";

    @BindView(R.id.smoothRefreshLayout_common_history_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView_common_history_activity)
    public RecyclerView mRecyclerView;

    @BindView(R.id.textView_common_history_activity_no_data)
    public TextView mTextViewNoData;

    public WithdrawHistoryAdapter mAdapter;

    /**
     * Records already loaded, sent as the skip of the next request. A refresh resets it to 0.
     */
    public int mSkip = 0;

    @Override
    public int initContentResId() {
        return R.layout.activity_common_history;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new WithdrawHistoryPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new WithdrawHistoryActivity$1(this))
                .setCenterText(0, R.string.withdraw_history);
    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter opens the withdraw detail with this activity as its context.
        mAdapter = new WithdrawHistoryAdapter(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The divider is inset at the start by the activity margin and not at the end, is 1 pixel
        // thick, and is also drawn under the last row.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.activity_horizontal_margin, R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build());
        mRecyclerView.setAdapter(mAdapter);

        // Paging runs through the adapter's load-more, so the refresh layout only handles
        // pull-to-refresh.
        mRefreshLayout.setDisableLoadMore(true);
        mRefreshLayout.setEnablePinContentView(true);
        mRefreshLayout.setEnableKeepRefreshView(true);
        mRefreshLayout.setEnablePinRefreshViewWhileLoading(true);
        mRefreshLayout.setEnableNextPtrAtOnce(true);
        mRefreshLayout.setMaxMoveRatio(1.5f);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean automatic) {
                // Load-more is off while a refresh runs, so no later page is requested with an
                // mSkip that is about to be reset.
                mAdapter.setEnableLoadMore(false);
                // Zero makes onRefreshComplete treat the answer as a first page.
                mSkip = 0;
                mPresenter.loadHistory(mSkip, PAGE_SIZE, ALL_MONTHS);
            }
        });
        //请求数据
        mRefreshLayout.autoRefresh(true);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh stays off until this later page arrives.
                mRefreshLayout.setDisableRefresh(true);
                // mSkip counts the records loaded so far, so after one full page this asks from
                // record 20.
                mPresenter.loadHistory(mSkip, PAGE_SIZE, ALL_MONTHS);
            }
        }, mRecyclerView);
    }

    @Override
    public void onRefreshComplete(List<HistoryItemEntity> data) {
        // Read before mSkip grows below; after that it would be non-zero for any page with
        // records.
        boolean firstPage = mSkip == 0;
        // Month titles (type 0) come mixed in; only the records (type 1) count towards the page.
        int records = 0;
        if (null != data) {
            for (HistoryItemEntity item : data) {
                if (item.getItemType() == 1) {
                    records++;
                }
            }
        }
        // Example: a first page of 2 month titles and 20 records sets mSkip to 20 and enables
        // load-more. A next page of 1 title and 7 records brings it to 27 and ends load-more.
        mSkip += records;
        // The empty view is only for the first page. An empty later page keeps the rows shown.
        if (firstPage && records == 0) {
            mTextViewNoData.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.GONE);
        }
        if (firstPage) {
            mAdapter.setNewData(data);
            // With null data, load-more stays off, as the refresh listener left it.
            if (null != data) {
                if (records < PAGE_SIZE) {
                    // Fewer records than a full page means there is nothing more to fetch for now.
                    mAdapter.disableLoadMoreIfNotFullPage();
                } else {
                    mAdapter.setEnableLoadMore(true);
                }
            }
            mRefreshLayout.refreshComplete();
        } else {
            if (null != data) {
                mAdapter.addData(data);
                if (records >= PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                // A null later page ends load-more with no rows added.
                mAdapter.loadMoreEnd();
            }
            // Undoes the load-more listener's lock on pull-to-refresh.
            mRefreshLayout.setDisableRefresh(false);
        }
    }
}
