/*
 * Last step of the card activation flow. bindViews binds the phone text view, and initViews fills
 * it from the presenter's getPhoneNumberText. The home button hands the end of the flow to the
 * host activity. Its handler casts the host to CardActivationContract.View, so this fragment only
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
import com.solronix.open.sales.contract.CardActivationContract;

/**
 * Description : 成卡激活-最后一步：激活申请已提交，返回首页
 */

public class CardActivationStepEightFragment extends AbsBaseFragment<CardActivationContract.Presenter> {

    // 手机号
    @BindView(R.id.textView_card_activation_step_eight_phone)
    public TextView mTextViewPhone;

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_card_activation_step_eight;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // mTextViewPhone is null until bindViews has run, and mPresenter must already be set here.
        mTextViewPhone.setText(mPresenter.getPhoneNumberText());
    }

    /**
     * The flow is over: the host ends it and opens the home screen, as its title button does.
     */
    @OnClick(R.id.button_card_activation_step_eight_main_page)
    public void onClick(View v) {
        ((CardActivationContract.View) getActivity()).onOpenCardFinished();
    }
}
