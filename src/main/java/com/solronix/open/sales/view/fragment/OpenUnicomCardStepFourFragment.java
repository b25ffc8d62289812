/*
 * Liveness-check step of the card-opening flow. On data init it shows the presenter's similarity
 * value and sets the failed-detection icon and red fail text. The pay button launches
 * LivenessActivity through the host activity with request code 769 and moves the presenter to step
 * 2. The last-step button moves it back to step 1. Clicks that ViewClickFilter reports as too fast
 * are dropped, and presenter state is saved along with the fragment's instance state.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.livenesslib.LivenessActivity;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

/**
 * UpdateInfo:开卡开户 活体检测
 */
public class OpenUnicomCardStepFourFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {
    @BindView(R.id.textView_open_unicom_card_step_four_aliveness_similarity)
    public TextView mTextViewSimilarity;
    @BindView(R.id.imageView_open_unicom_card_step_four_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_open_unicom_card_step_four_detect_result)
    public TextView mTextViewDetectResult;
    @BindView(R.id.button_open_unicom_card_step_four_pay)
    public Button mButtonPay;
    public Unbinder mUnBinder;

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        super.setPresenter(presenter);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_four;
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter is prepared before its similarity value is read.
        preparePresenter();
        mTextViewSimilarity.setText(mPresenter.getSimilarity());

        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewDetectResult.setText(R.string.aliveness_detect_fail);
        mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @OnClick({R.id.button_open_unicom_card_step_four_pay, R.id.button_open_unicom_card_step_four_last_step})
    public void onViewClicked(View view) {
        // The filter runs before the switch, so a rapid double tap neither launches two liveness
        // screens nor changes the step twice.
        if (ViewClickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_open_unicom_card_step_four_pay:
                // Started on the activity, not the fragment, so the result with request code 769
                // is delivered to the activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 769);
                // The step is advanced right after the launch, without waiting for the liveness
                // result.
                mPresenter.setStep(2);
                break;
            case R.id.button_open_unicom_card_step_four_last_step:
                mPresenter.setStep(1);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Presenter state goes into the same bundle after the base class has written its own
        // state.
        mPresenter.saveInstanceState(savedInstanceState);
    }
}
