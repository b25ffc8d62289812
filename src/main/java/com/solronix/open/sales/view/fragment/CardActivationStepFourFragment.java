/*
 * Shows a fixed detection-failure result beside a value read from the presenter, and sends the
 * presenter to step 2 or step 1 depending on which of the two buttons is pressed.
 */
package com.solronix.open.sales.view.fragment;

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

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.CardActivationContract;

/**
 * 套卡激活第四步 人脸比对.
 */

public class CardActivationStepFourFragment extends AbsBaseFragment<CardActivationContract.Presenter> {
    @BindView(R.id.textView_card_activation_step_four_aliveness_similarity) public TextView mTextViewSimilarity;
    @BindView(R.id.imageView_card_activation_step_four_detect_result) public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_card_activation_step_four_detect_result) public TextView mTextViewDetectResult;
    @BindView(R.id.button_card_activation_step_four_pay) public Button mButtonPay;
    public Unbinder mUnBinder;

    @Override public int initContentResId() {
        return R.layout.fragment_card_activation_step_four;
    }

    @Override public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    /**
     * The fail icon and fail text are set regardless of the value shown in the similarity view.
     */
    @Override public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        mTextViewSimilarity.setText(mPresenter.getPasswordText());
        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewDetectResult.setText(R.string.aliveness_detect_fail);
        mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
    }

    @Override public void initViews() {

    }

    /**
     * Lets the presenter write its own state into the same bundle the fragment saves.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    @Override public void setPresenter(CardActivationContract.Presenter presenter) {
        super.setPresenter(presenter);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    /**
     * One listener serves both buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.button_card_activation_step_four_pay, R.id.button_card_activation_step_four_last_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_card_activation_step_four_pay:
                // The presenter's onDestroy runs before the step change, and the step change still
                // goes to that same presenter object.
                mPresenter.onDestroy();
                mPresenter.setCurrentStep(2);
                break;
            case R.id.button_card_activation_step_four_last_step:
                mPresenter.setCurrentStep(1);
                break;
        }
    }
}
