/*
 * Fourth step of a card-opening flow, showing the similarity value from the presenter together
 * with a detection result. Previous returns the presenter to step 1, while pay opens
 * LivenessActivity with request 769 and moves the presenter to step 2. Unlike the other steps this
 * one keeps no handler, so the presenter cannot post messages to it.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.livenesslib.LivenessActivity;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

/**
 * <p><b>Package:</b> com.solronix.open.sales.view.fragment </p>
 * <p><b>Project:</b> OpenSales </p>
 * <p><b>Classname:</b> OpenYMCardStepFourFragment </p>
 * <p><b>Description:</b> 优漫卡开户流程第四页面 </p>
 */
public class OpenYMCardStepFourFragment extends AbsBaseFragment<OpenYMCardContract.Presenter> {

    @BindView(R.id.textView_open_ym_card_step_four_detect_result)
    public TextView mTextViewDetectResult;
    @BindView(R.id.textView_open_ym_card_step_four_aliveness_similarity)
    public TextView mTextViewSimilarity;
    @BindView(R.id.imageView_open_ym_card_step_four_detect_result)
    public ImageView mImageViewDetectResult;

    public Unbinder mUnBinder;


    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_ym_card_step_four;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        mTextViewSimilarity.setText(mPresenter.getSimilarity());
        // 处理受审结果
        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewDetectResult.setText(R.string.aliveness_detect_fail);
        mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    @Override
    public void setPresenter(OpenYMCardContract.Presenter presenter) {
        // Only delegates to the base class; no handler is passed to the presenter.
        super.setPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle the fragment saves.
        mPresenter.saveInstanceState(outState);
    }


    @OnClick({R.id.button_open_ym_card_step_four_last_step, R.id.button_open_ym_card_step_four_pay})
    public void onViewClicked(View view) {
        if(ViewClickFilter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.button_open_ym_card_step_four_last_step:
                mPresenter.setCurrentStep(1);
                break;
            case R.id.button_open_ym_card_step_four_pay:
                //开始缴费
                getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 769);
                // The activity is launched first and the step changed after; the result for
                // request 769 goes to the host activity.
                mPresenter.setCurrentStep(2);
                break;
        }
    }
}
