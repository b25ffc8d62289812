/*
 * Shows monthly consumption records in an expandable list that keeps one month group open at a
 * time. initViews wires the adapter, opens group 0 and asks the presenter for the current month.
 * Each later group expansion collapses the previously selected group, updates the adapter's
 * selection and queries again for that month. The presenter delivers results through onResp, which
 * hands them to the adapter.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.AccountConsumptionDetailsAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.presenter.AccountConsumptionDetailsPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

public class AccountConsumptionDetailsActivity extends AbsBaseActivity<AccountConsumptionDetailsContract.Presenter> implements AccountConsumptionDetailsContract.View {
    @BindView(R.id.recyclerView_account_consumption_details)
    public ExpandableListView mRecyclerView;

    @Override
    public int initContentResId() {
        return R.layout.activity_account_consumption_details;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AccountConsumptionDetailsPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        TitleUtil t = new TitleUtil(this);
        t.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new AccountConsumptionDetailsActivity$1(this)).setCenterText(0, R.string.consumption_detail);
    }

    @Override
    public void initViews() {
        mAdapter = new AccountConsumptionDetailsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Puts the group indicator in the rightmost 70 pixels, e.g. a width of 1080 gives bounds
        // 1010 to 1080.
        mRecyclerView.setIndicatorBounds(width - 70, width);
        // Group 0 is expanded before the listener is registered, so this opening triggers no
        // query. The explicit queryDetails call below covers it.
        mRecyclerView.expandGroup(0);

        mRecyclerView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Expanding the group that is already selected skips the collapse but still
                // queries again.
                if (i != mAdapter.getSelectedPosition()) {
                    mRecyclerView.collapseGroup(mAdapter.getSelectedPosition());
                    mAdapter.setSelectedPosition(i);
                }
                //回调presenter
                mPresenter.queryDetails(mAdapter.getSelectedMonthKey());
            }
        });
        //回调presenter
        mPresenter.queryDetails(mAdapter.getCurrentMonthKey());
    }

    @Override
    public void onResp(List<AccountConsumptionDetailsRespEntity> entities) {
        mAdapter.setRecords(entities);
    }

    /**
     * Null until initViews creates it, and both onResp and the expand listener rely on it.
     */
    public AccountConsumptionDetailsAdapter mAdapter;
}
