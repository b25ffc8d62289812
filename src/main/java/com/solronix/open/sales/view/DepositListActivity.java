/*
 * Shows the user's deposit log as a vertical list, with a "no data" message when there are no
 * entries. initCreate binds the views, creates a DepositListPresenter, attaches this view and asks
 * it to load the list. The presenter delivers entries through refreshList, which toggles the empty
 * message and passes the entries to DepositListAdapter. refreshList relies on mAdapter, which is
 * created in initViews.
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

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.DepositListAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.DepositListContract;
import com.solronix.open.sales.entity.http.resp.DepositDetailListEntity;
import com.solronix.open.sales.presenter.DepositListPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

/**
 * 押金日志列表
 *
 */

public class DepositListActivity extends AbsBaseActivity<DepositListContract.Presenter> implements DepositListContract.View {

    @BindView(R.id.recyclerView_deposit_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.textView_deposit_list_no_data)
    public TextView mTextViewNoData;

    /**
     * Assigned in initViews; refreshList calls it without a null check.
     */
    public DepositListAdapter mAdapter;

    @Override
    public int initContentResId() {
        return R.layout.activity_deposit_list;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so mRecyclerView and mTextViewNoData exist before the presenter can
        // call refreshList.
        ButterKnife.bind(this);
        mPresenter = new DepositListPresenter();
        mPresenter.attachView(this,savedInstanceState);
        mPresenter.loadDepositList();
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back,
                        R.drawable.selector_bg_title_left_back, new DepositListActivity$1(this))
                .setCenterText(0, R.string.deposit_detail);

    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DepositListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Draws a 1-pixel divider after every row, including the last. It is inset on the left by
        // the large padding and not at all on the right.
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(R.dimen.view_common_large_padding, R.dimen.view_common_zero_padding).color(ContextCompat.getColor(getActivity(), R.color.colorDivider)).size(1).showLastDivider().build());

    }


    @Override
    public void refreshList(List<DepositDetailListEntity> list) {
        // A null or empty list shows the no-data message. The adapter still receives the list as
        // it is, including null.
        mTextViewNoData.setVisibility(list==null||list.size()==0?View.VISIBLE:View.GONE);
        mAdapter.setData(list);
    }

}
