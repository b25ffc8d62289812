/*
 * Recharge screen built on AbsBaseActivity. initCreate binds the annotated views, creates a
 * RechargePresenter and attaches this view to it together with the saved state. initTitle sets a
 * back action that finishes the screen, a centre title, and a right action that opens the recharge
 * history; both actions go through listener classes that filter duplicate clicks. initViews lays
 * out the recycler view as a three-column grid with fixed item spacing.
 */
package com.solronix.open.sales.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.RechargeContract;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.presenter.RechargePresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class RechargeActivity extends AbsBaseActivity<RechargeContract.Presenter> implements RechargeContract.View {
    /**
     * Filled by ButterKnife.bind in initCreate and null before that call.
     */
    @BindView(R.id.editText_recharge_phone)
    public EditText mEditText;
    @BindView(R.id.recyclerView_recharge)
    public RecyclerView mRecyclerView;

    @Override
    public int initContentResId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The presenter is created and attached with the saved state, so it can restore itself and
        // report back through the view methods below.
        mPresenter = new RechargePresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // Each TitleUtil setter returns a helper that the next setter is called on, so the left,
        // centre and right parts are set in one chained expression.
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new RechargeActivity$2(this)).setCenterText(0, R.string.account_recharge).setRightTextWithRes(0, R.string.recharge_record, new RechargeActivity$1(this));
    }

    @Override
    public void initViews() {
        // Three columns, so each row holds three items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 30 on top and 20 on each side, in pixels; the bottom stays 0, so
                // rows are separated only by the next row's top offset.
                rect.top = 30;
                rect.left = 20;
                rect.right = 20;
            }
        });
    }

    @OnClick(2131298344)
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void wxPayEntry(int i) {
    }

    @Override
    public void showRechargeSuccessDialog() {
    }

    @Override
    public void onCheckPhoneResult(CheckPhoneRespEntity checkPhoneRespEntity) {
    }
}
