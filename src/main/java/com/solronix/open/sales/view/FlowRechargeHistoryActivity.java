/*
 * Shows two recharge histories on one screen, switched by a radio button: flow recharges in
 * mRecyclerViewList and telephone history, paged by mPageNum and PAGE_SIZE, in
 * mRecyclerViewTelephone. Pull-to-refresh, the tab switch and each adapter's load-more footer ask
 * the presenter for data, and the presenter answers through the onQuery, onReQuery and
 * onGetTelephoneHistorySuccess callbacks. While a load-more page is pending, pull-to-refresh is
 * disabled, and it is re-enabled when that page's result or failure arrives.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.FlowRechargeHistoryAdapter;
import com.solronix.open.sales.adapter.SolronixRechargeHistoryAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.FlowRechargeHistoryContract;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.presenter.FlowRechargeHistoryPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

public class FlowRechargeHistoryActivity extends AbsBaseActivity<FlowRechargeHistoryContract.Presenter> implements FlowRechargeHistoryContract.View {
    /**
     * Rows requested per telephone history page; a page shorter than this is taken as the last
     * one.
     */
    public static final int PAGE_SIZE = 30;
    @BindView(R.id.recyclerView_flow_recharge_history_activity_list)
    public RecyclerView mRecyclerViewList;
    @BindView(R.id.textView_flow_recharge_history_activity_no_data)
    public TextView mTextViewNoData;
    @BindView(R.id.smoothRefreshLayout_flow_recharge_history_activity_container)
    public MaterialSmoothRefreshLayout mSmoothRefreshLayoutContainer;

    @BindView(R.id.radioButton_flow_recharge_history_telephone)
    public RadioButton mRadioButtonTelephone;
    @BindView(R.id.recyclerView_recharge_history_telephone)
    public RecyclerView mRecyclerViewTelephone;

    public FlowRechargeHistoryAdapter mAdapter;

    public SolronixRechargeHistoryAdapter mTelephoneAdapter;
    /**
     * 1-based page index used only by the telephone list; reset to 1 on refresh and tab switch,
     * raised by load-more.
     */
    public int mPageNum = 1;

    @Override
    public int initContentResId() {
        return R.layout.activity_flow_recharge_history;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The refresh and load-more listeners set up in initViews call mPresenter, so it must
        // exist before they fire.
        mPresenter = new FlowRechargeHistoryPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The back text gets the throttled listener, which finishes this activity.
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new FlowRechargeHistoryActivity$1(this)).
                setCenterText(0, R.string.recharge_record);
    }

    @Override
    public void initViews() {
        mAdapter = new FlowRechargeHistoryAdapter(this, null);
        mTelephoneAdapter = new SolronixRechargeHistoryAdapter(this);

        mRecyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewList.setHasFixedSize(true);
        mRecyclerViewList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.view_common_large_padding, R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build());
        mRecyclerViewList.setAdapter(mAdapter);

        mRecyclerViewTelephone.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewTelephone.setHasFixedSize(true);
        mRecyclerViewTelephone.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.view_common_large_padding, R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build());
        mRecyclerViewTelephone.setAdapter(mTelephoneAdapter);

        // Paging is done by the adapters' own footers, so the layout only handles pull-to-refresh.
        mSmoothRefreshLayoutContainer.setDisableLoadMore(true);
        mSmoothRefreshLayoutContainer.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void a(boolean isAutoRefresh) {
                if (mRadioButtonTelephone.isChecked()) {
                    mTelephoneAdapter.setEnableLoadMore(false);
                    mPageNum = 1;
                    mPresenter.queryHistory(mPageNum, PAGE_SIZE);
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mPresenter.queryFlowRecharges();
                }
            }
        });
        mSmoothRefreshLayoutContainer.materialStyle();
        mAdapter.setOnLoadMoreListener(() -> {
            // A pull is blocked while a page is being appended; onQuerySucceed and onQueryFail
            // turn it back on.
            mSmoothRefreshLayoutContainer.setDisableRefresh(true);

            mPresenter.reQueryFlowRecharges();
        }, mRecyclerViewList);

        mTelephoneAdapter.setOnLoadMoreListener(() -> {
            mSmoothRefreshLayoutContainer.setDisableRefresh(true);
            // The page advances before the request, so after page 1 this asks for page 2 of 30
            // rows.
            mPageNum = mPageNum + 1;
            mPresenter.queryHistory(mPageNum, PAGE_SIZE);
        }, mRecyclerViewTelephone);
        // Triggers the refresh listener above, so the initially visible list loads without a pull.
        mSmoothRefreshLayoutContainer.autoRefresh(false);
    }

    @OnCheckedChanged(R.id.radioButton_flow_recharge_history_telephone)
    public void onChecked(boolean isChecked) {
        if (isChecked) {
            mPageNum = 1;

            mRecyclerViewList.setVisibility(View.GONE);
            mRecyclerViewTelephone.setVisibility(View.VISIBLE);

            mPresenter.queryHistory(mPageNum, PAGE_SIZE);
        } else {
            mRecyclerViewList.setVisibility(View.VISIBLE);
            mRecyclerViewTelephone.setVisibility(View.GONE);

            mPresenter.queryFlowRecharges();
        }
        mSmoothRefreshLayoutContainer.setDisableLoadMore(true);
    }
    // ****************************** 获取已充值的流量记录 *********************************
    @Override
    public void onQuerySucceed(List<FlowRechargesItemEntity> list) {
        mAdapter.addData(list);
        if (mPresenter.isRequesting()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        mSmoothRefreshLayoutContainer.setDisableRefresh(false);
    }

    @Override
    public void onQueryFail() {
        mSmoothRefreshLayoutContainer.setDisableRefresh(false);
        mAdapter.loadMoreFail();
    }

    @Override
    public void onReQuerySucceed(List<FlowRechargesItemEntity> list) {
        if (!list.isEmpty()) {
            mTextViewNoData.setVisibility(View.GONE);
            mRecyclerViewList.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.VISIBLE);
            mRecyclerViewList.setVisibility(View.GONE);
        }

        mAdapter.setNewData(list);
        if (mPresenter.isRequesting()) {
            mAdapter.disableLoadMoreIfNotFullPage();
        } else {
            mAdapter.setEnableLoadMore(true);
        }
        mSmoothRefreshLayoutContainer.refreshComplete();
    }

    @Override
    public void onReQueryFail() {
        // Load-more, switched off when the refresh began, is switched back on after a failed
        // reload.
        mTextViewNoData.setVisibility(View.VISIBLE);
        mRecyclerViewList.setVisibility(View.GONE);
        mSmoothRefreshLayoutContainer.refreshComplete();
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onGetTelephoneHistorySuccess(List<HistoryItemEntity> list) {
        // No-data shows only when page 1 is null or empty; an empty later page keeps the rows
        // already shown.
        if ((mPageNum == 1) && (list == null || list.isEmpty())) {
            mTextViewNoData.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.GONE);
        }
        if (mPageNum == 1) {
            mTelephoneAdapter.setNewData(list);
            if (list != null) {
                // Example: 12 rows is under 30, so load-more is disabled if they do not fill the
                // screen; 30 rows enables it. A null page 1 leaves load-more as the refresh left
                // it.
                if (list.size() < PAGE_SIZE) {
                    mTelephoneAdapter.disableLoadMoreIfNotFullPage();
                } else {
                    mTelephoneAdapter.setEnableLoadMore(true);
                }
            }
            mSmoothRefreshLayoutContainer.refreshComplete();
        } else {
            if (list != null) {
                mTelephoneAdapter.addData(list);
                // For later pages a full 30-row page keeps load-more open, while a shorter or null
                // page ends it.
                if (list.size() >= PAGE_SIZE) {
                    mTelephoneAdapter.loadMoreComplete();
                } else {
                    mTelephoneAdapter.loadMoreEnd();
                }
            } else {
                mTelephoneAdapter.loadMoreEnd();
            }
            // Refresh was disabled when this load-more started, so it is re-enabled here.
            mSmoothRefreshLayoutContainer.setDisableRefresh(false);
        }
    }
}
