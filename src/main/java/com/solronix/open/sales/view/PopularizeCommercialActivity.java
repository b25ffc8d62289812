package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.PopularizeCommercialContract;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;
import com.solronix.open.sales.presenter.PopularizeCommercialPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 推广商户：the merchants this account has brought in. The presenter queries them once when it
 * attaches and hands the answer to querySuccess.
 */
public class PopularizeCommercialActivity extends AbsBaseActivity<PopularizeCommercialContract.Presenter>
        implements PopularizeCommercialContract.View {

    @BindView(R.id.textView_popularize_commercial_no_data)
    public TextView mTextViewNoData;

    @Override
    public int initContentResId() {
        return R.layout.activity_popularize_commercial;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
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

    }

    @Override
    public void querySuccess(PopularizeCommercialRespEntity entity) {
        // The presenter passes the answer on unchecked; no answer keeps the no-data text.
        mTextViewNoData.setVisibility(entity == null ? View.VISIBLE : View.GONE);
    }
}
