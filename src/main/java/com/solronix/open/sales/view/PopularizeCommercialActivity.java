/*
 * Shows the merchants list in a RecyclerView, with a no-data text as fallback. initCreate binds
 * the views and then attaches the presenter, whose answer arrives in querySuccess; that method
 * feeds the list to MerchantsAdapter and toggles the no-data text. MerchantsAdapter turns each
 * list entry into one row and maps the status code to an activated or not activated label.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.PopularizeCommercialContract;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;
import com.solronix.open.sales.presenter.PopularizeCommercialPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

/**
 * 推广商户：the merchants this account has brought in. The presenter queries them once when it
 * attaches and hands the answer to querySuccess.
 */
public class PopularizeCommercialActivity extends AbsBaseActivity<PopularizeCommercialContract.Presenter>
        implements PopularizeCommercialContract.View {

    /**
     * Null until ButterKnife.bind in initCreate.
     */
    @BindView(R.id.textView_popularize_commercial_no_data)
    public TextView mTextViewNoData;

    @BindView(R.id.recyclerView_popularize_commercial)
    public RecyclerView mRecyclerView;

    /**
     * Made with the activity, so querySuccess can fill it whether or not initViews has attached it
     * to the RecyclerView yet.
     */
    public MerchantsAdapter mAdapter = new MerchantsAdapter();

    @Override
    public int initContentResId() {
        return R.layout.activity_popularize_commercial;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes before attachView, so the bound views are set before the presenter can
        // answer.
        ButterKnife.bind(this);
        mPresenter = new PopularizeCommercialPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new PopularizeCommercialActivity$1(this))
                .setCenterText(0, R.string.popularize);
    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void querySuccess(PopularizeCommercialRespEntity entity) {
        // The presenter passes the answer on unchecked; no answer or an empty list keeps the
        // no-data text.
        List<PopularizeCommercialRespEntity.ListBean> list = entity == null ? null : entity.getList();
        mAdapter.setNewData(list);
        // For example, a list of three merchants gives three rows and hides the text.
        mTextViewNoData.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 推广商户列表适配器：name, phone, sign-up time and whether the merchant is activated ("75").
     */
    public static class MerchantsAdapter extends BaseQuickAdapter<PopularizeCommercialRespEntity.ListBean, BaseViewHolder> {

        public MerchantsAdapter() {
            // Null data gives an adapter with no rows until setNewData is called.
            super(R.layout.layout_item_popularize_commercial, null);
        }

        @Override
        public void convert(BaseViewHolder helper, PopularizeCommercialRespEntity.ListBean item) {
            // Any status other than exactly "75", null included, shows not activated;
            // TextUtils.equals accepts a null status without throwing.
            helper.setText(R.id.textView_item_popularize_commercial_name, item.getUserName())
                    .setText(R.id.textView_item_popularize_commercial_phone, item.getPhone())
                    .setText(R.id.textView_item_popularize_commercial_create_time, item.getCreateTime())
                    .setText(R.id.textView_item_popularize_commercial_status,
                            TextUtils.equals("75", item.getStatus()) ? R.string.activated : R.string.not_activated);
        }
    }
}
