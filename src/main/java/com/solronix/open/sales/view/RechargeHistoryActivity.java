/*
 * Shows the recharge history as a paged list with pull-to-refresh. Pull-to-refresh resets to page
 * 1, and load-more at the list end advances the page; both ask the presenter for PAGE_SIZE items.
 * The presenter answers through omRefreshComplete, which replaces or appends the adapter data and
 * decides whether another page may be requested. Each path switches the other off while its
 * request runs, so only one path changes mPageNum at a time.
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
import com.solronix.open.sales.adapter.RechargeHistoryAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.RechargeHistoryContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.presenter.RechargeHistoryPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/*充值记录界面*/
public class RechargeHistoryActivity
        extends AbsBaseActivity<RechargeHistoryContract.Presenter>
        implements RechargeHistoryContract.View {

    /*页面上限*/
    public static final int PAGE_SIZE = 30;

    @BindView(R.id.smoothRefreshLayout_common_history_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView_common_history_activity)
    public RecyclerView mRecyclerView;


    @BindView(R.id.textView_common_history_activity_no_data)
    public TextView mTextViewNoData;

    public RechargeHistoryAdapter mAdapter;

    /**
     * 1-based number of the page last requested. Refresh resets it, load-more increments it before
     * requesting, and omRefreshComplete reads it to tell a first page from an appended one.
     */
    public int mPageNum = 1;

    @Override
    public int initContentResId() {
        return R.layout.activity_common_history;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // mPresenter must be assigned here because both the refresh listener and the load-more
        // listener call it.
        mPresenter = new RechargeHistoryPresenter();
        mPresenter.attachView(this, savedInstanceState);

    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new RechargeHistoryActivity$1(this))
                .setCenterText(0, R.string.account_recharge_record);
    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new RechargeHistoryAdapter(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.activity_horizontal_margin, R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build());
        mRecyclerView.setAdapter(mAdapter);

        // Load-more is driven by the adapter listener set below, not by the refresh layout.
        mRefreshLayout.setDisableLoadMore(true);//禁用加载更多
        mRefreshLayout.setEnablePinContentView(true);
        mRefreshLayout.setEnableKeepRefreshView(true);
        mRefreshLayout.setEnablePinRefreshViewWhileLoading(true);
        mRefreshLayout.setEnableNextPtrAtOnce(true);
        mRefreshLayout.setMaxMoveRatio(1.5f);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean automatic) {
                // Load-more stays off while page 1 is fetched. omRefreshComplete turns it back on
                // only when a full page arrives.
                mAdapter.setEnableLoadMore(false);
                mPageNum = 1;
                mPresenter.loadHistory(mPageNum, PAGE_SIZE);
            }
        });
        //请求数据
        mRefreshLayout.autoRefresh(true);


        // Passing the RecyclerView lets the adapter watch that list for reaching its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Refresh is blocked until this page returns, so a pull cannot reset mPageNum in
                // the middle of a load-more request.
                mRefreshLayout.setDisableRefresh(true);
                ++mPageNum;
                mPresenter.loadHistory(mPageNum, PAGE_SIZE);
            }
        }, mRecyclerView);
    }

    @Override
    public void omRefreshComplete(List<HistoryItemEntity> itemEntities) {

        // The empty-state text shows only for an empty or null first page. An empty later page
        // keeps the existing list visible.
        if (mPageNum == 1 && (null == itemEntities || itemEntities.isEmpty())) {//第一次没有负载数据 展示无数据界面
            mTextViewNoData.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.GONE);
        }
        if (mPageNum == 1) {

            mAdapter.setNewData(itemEntities);      //第一次请求
            if (null != itemEntities) {
                // A short first page means no more data: 12 items against PAGE_SIZE 30 disable
                // load-more, while exactly 30 enable it. A null list leaves load-more off, as the
                // refresh listener set it.
                if (itemEntities.size() < PAGE_SIZE) {

                    mAdapter.disableLoadMoreIfNotFullPage();
                } else {

                    mAdapter.setEnableLoadMore(true);
                }
            }
            // Only page-1 responses end the refresh indicator, since only the refresh path starts
            // it.
            mRefreshLayout.refreshComplete();
        } else {
            if (null != itemEntities) {
                mAdapter.addData(itemEntities);
                // A full page of 30 keeps load-more open for the next page. Anything shorter,
                // including an empty list, ends it.
                if (itemEntities.size() >= PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreEnd();           //关闭load more
            }
            // Refresh was blocked when load-more started and is allowed again once the appended
            // page is handled.
            mRefreshLayout.setDisableRefresh(false);
        }
    }
}
