/*
 * Shows the recharge-bonus records as a paged list that the presenter fills by calling
 * onRefreshComplete. initCreate binds the views and attaches the presenter. initTitle builds the
 * title bar, whose right button opens an explanation dialog. initViews wires the list so that
 * pull-to-refresh asks for page 1 and the adapter's load-more asks for the next page. Each gesture
 * turns the other off until its answer arrives, so mPageNum still holds the requested page when
 * onRefreshComplete reads it.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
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
import com.solronix.open.sales.adapter.RechargeDonateAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.RechargeDonateContract;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.presenter.RechargeDonatePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/*充值赠送记录界面*/
public class RechargeDonateActivity
        extends AbsBaseActivity<RechargeDonateContract.Presenter>
        implements RechargeDonateContract.View {

    /*页面上限*/
    public static final int PAGE_SIZE = 30;

    @BindView(R.id.smoothRefreshLayout_common_history_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView_common_history_activity)
    public RecyclerView mRecyclerView;

    /**
     * Made visible only when page 1 comes back null or empty.
     */
    @BindView(R.id.textView_common_history_activity_no_data)
    public TextView mTextViewNoData;

    public RechargeDonateAdapter mAdapter;

    /**
     * Explains the record kinds of the list; its button dismisses it.
     */
    public Dialog mDialog;

    /**
     * One-based page sent with each request. Pull-to-refresh resets it to 1 and each load-more
     * raises it by one.
     */
    public int mPageNum = 1;

    @Override
    public int initContentResId() {
        return R.layout.activity_common_history;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new RechargeDonatePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The 说明 button on the right opens the explanation dialog through showDialog; the back
        // button on the left gets a RechargeDonateActivity$2 listener.
        new TitleUtil(this).setRightTextWithIcon(0, "说明", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        }).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new RechargeDonateActivity$2(this))
                .setCenterTitle(0, "充值赠送记录");
    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new RechargeDonateAdapter(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Dividers are 1 pixel thick in colorDivider, inset on the left by the horizontal margin
        // and on the right by the zero padding, and are also drawn under the last row.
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
            // Runs for a pull or for autoRefresh. Load-more is switched off first so that no
            // next-page request can move mPageNum away from 1 before this page returns.
            @Override
            public void a(boolean automatic) {
                mAdapter.setEnableLoadMore(false);
                mPageNum = 1;
                mPresenter.loadHistory(mPageNum, PAGE_SIZE);
            }
        });
        //请求数据
        mRefreshLayout.autoRefresh(true);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Called when the list reaches its end. For example, after page 1 with 30 rows,
            // mPageNum goes to 2 and page 2 of size 30 is requested.
            @Override
            public void onLoadMoreRequested() {
                // Pull-to-refresh stays off until this later page arrives.
                mRefreshLayout.setDisableRefresh(true);
                ++mPageNum;
                mPresenter.loadHistory(mPageNum, PAGE_SIZE);
            }
        }, mRecyclerView);
    }

    /**
     * The dialog is built once and reused; the kinds it names are the ones the list shows.
     */
    private void showDialog() {
        if (null == mDialog) {
            mDialog = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_done,
                    "赠送：充值赠送到账的金额\n支出：从赠送余额中扣除的金额\n返还：退回赠送余额的金额",
                    new RechargeDonateActivity$5(this));
        }
        // Skipping show when the dialog is already visible keeps a repeated tap on 说明 from showing
        // it again.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Reads mPageNum to tell a page-1 answer from a later page: page 1 replaces all rows, and a
     * later page is appended.
     */
    @Override
    public void onRefreshComplete(List<HistoryItemEntity> data) {
        // The empty view is only for page 1. An empty later page keeps the rows already shown.
        if (mPageNum == 1 && (null == data || data.isEmpty())) {
            mTextViewNoData.setVisibility(View.VISIBLE);
        } else {
            mTextViewNoData.setVisibility(View.GONE);
        }
        if (mPageNum == 1) {
            mAdapter.setNewData(data);
            // A null page 1 leaves load-more off, as the refresh listener set it, so only another
            // pull can load again.
            if (null != data) {
                // A short first page means nothing more exists.
                if (data.size() < PAGE_SIZE) {
                    // For example, 12 rows against PAGE_SIZE 30 go here, while 30 rows take the
                    // other branch and turn load-more back on.
                    mAdapter.disableLoadMoreIfNotFullPage();
                } else {
                    mAdapter.setEnableLoadMore(true);
                }
            }
            // Ends the refresh animation begun by the pull or by autoRefresh.
            mRefreshLayout.refreshComplete();
        } else {
            if (null != data) {
                mAdapter.addData(data);
                // A full later page, such as 30 rows, leaves load-more ready for the next page; a
                // short or null page marks the end of the list.
                if (data.size() >= PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreEnd();
            }
            // Undoes the disable set in onLoadMoreRequested, so pulling works again once the later
            // page is handled.
            mRefreshLayout.setDisableRefresh(false);
        }
    }
}
