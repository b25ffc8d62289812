/*
 * Screen with a fixed layout and no bound views. It attaches its presenter and sets up a title bar
 * whose back button opens HomeActivity and closes this screen, instead of just returning to the
 * previous screen.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ChangeStoreAddressSuccessContract;
import com.solronix.open.sales.presenter.ChangeStoreAddressSuccessPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * <p>
 * <Pre>
 * 修改门店信息
 * </Pre>
 */
public class ChangeStoreAddressSuccessActivity extends AbsBaseActivity<ChangeStoreAddressSuccessContract.Presenter>
        implements ChangeStoreAddressSuccessContract.View {

    @Override
    public int initContentResId() {
        return R.layout.activity_change_store_address_success;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // No view binding happens here, because this screen has no bound fields or handlers to
        // attach.
        mPresenter = new ChangeStoreAddressSuccessPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //返回首页
                        startActivity(new Intent(ChangeStoreAddressSuccessActivity.this, HomeActivity.class));
                        // Finishing after HomeActivity starts removes this screen from the back
                        // stack, so back navigation does not return to it.
                        finish();
                    }
                }).setCenterTextRes(R.string.change_store_address);
    }
}
