/*
 * Last step of the Unicom card opening flow. bindViews binds the phone text view, and initViews
 * fills it from the presenter's getPhoneNumber. The home button hands the end of the flow to the
 * host activity. Its handler casts the host to OpenUnicomCardContract.View, so this fragment only
 * works inside an activity that implements that interface.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenUnicomCardContract;

/**
 * Description : 联通开卡-最后一步：开卡申请已提交，返回首页
 */

public class OpenUnicomCardStepNineFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {

    // 手机号
    @BindView(R.id.textView_open_unicom_card_step_nine_phone)
    public TextView mTextViewPhone;

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_nine;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // mTextViewPhone is null until bindViews has run, and mPresenter must already be set here.
        mTextViewPhone.setText(mPresenter.getPhoneNumber());
    }

    /**
     * The flow is over: the host ends it and opens the home screen, as its title button does.
     */
    @OnClick(R.id.button_open_unicom_card_step_nine_main_page)
    public void onClick(View v) {
        ((OpenUnicomCardContract.View) getActivity()).onOpenCardFinished();
    }
}
