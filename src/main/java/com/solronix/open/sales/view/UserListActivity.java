/*
 * Lists users in a vertical RecyclerView. initCreate binds views, attaches the presenter and
 * requests the list at once. initViews sets up the layout manager, the divider and an adapter, and
 * getUserListSuccess hands the returned list to that adapter.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.UserListAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.UserListContract;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;
import com.solronix.open.sales.presenter.UserListInfoPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 用户列表界面
 */
public class UserListActivity extends AbsBaseActivity<UserListContract.Presenter> implements UserListContract.View {

    @BindView(R.id.recyclerView_user_list)
    public RecyclerView mRecyclerView;
    public UserListAdapter mAdapter;

    @Override
    public int initContentResId() {
        return R.layout.actiivity_user_list;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new UserListInfoPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // getUserListSuccess writes to mAdapter, which initViews creates, so the result must not
        // be delivered before initViews has run.
        mPresenter.loadUserList();
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new UserListActivity$1(this))
                .setCenterText(0, R.string.user_list);
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Dividers are 1 px and drawn in colorDivider. They are inset by the horizontal margin on
        // the left and the zero-padding dimension on the right, and are also drawn after the last
        // row.
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).marginResId(R.dimen.activity_horizontal_margin,R.dimen.view_common_zero_padding)
                .color(ContextCompat.getColor(getActivity(), R.color.colorDivider))
                .size(1)
                .showLastDivider()
                .build()
        );
        mAdapter = new UserListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getUserListSuccess(UserListInfoRespEntity entity) {
        // Passes the response's info list straight to the adapter, with no filtering or sorting
        // here.
        mAdapter.setData(entity.getInfoList());
    }
}
