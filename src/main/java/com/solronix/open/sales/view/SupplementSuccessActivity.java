/*
 * Sets the layout, attaches a SupplementSuccessPresenter and builds a title bar. The title's back
 * button, through SupplementSuccessActivity$1, opens HomeActivity and finishes this screen.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SupplementSuccessContract;
import com.solronix.open.sales.presenter.SupplementSuccessPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 补充资料成功后展示的activity
 *
 * @see AbsBaseActivity
 * @see SupplementSuccessContract.View
 */
public class SupplementSuccessActivity extends AbsBaseActivity<SupplementSuccessContract.Presenter>
        implements SupplementSuccessContract.View {

    @Override
    public int initContentResId() {
        return R.layout.activity_supplement_success;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // No view binding is done here, since this class declares no bound fields.
        mPresenter = new SupplementSuccessPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The listener receives this activity so its click body can start HomeActivity from it and
        // then finish it.
        new TitleUtil(this)
                .setLeftText(0,
                        R.string.back,
                        R.drawable.selector_bg_title_left_back,
                        new SupplementSuccessActivity$1(this))
                .setCenterTextRes(R.string.supplement_merchant_info);
    }
}
