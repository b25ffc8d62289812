/*
 * Shows the liveness-detection step. It displays the presenter's similarity text beside a fixed
 * failure icon and a red failure message. The user can go back to step 1, or run face verification
 * and move to step 2. The presenter's instance state is saved along with the fragment's.
 */
package com.solronix.open.sales.view.fragment;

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

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

/**
 * 开户--第四步:检测
 */

public class OpenCardStepFourFragment extends AbsBaseFragment<OpenCardContract.Presenter>{
    @BindView(R.id.textView_open_card_step_four_aliveness_similarity)
    public TextView mTextViewSimilarity;
    @BindView(R.id.imageView_open_card_step_four_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_open_card_step_four_detect_result)
    public TextView mTextViewDetectResult;
    public Unbinder mUnBinder;
    @Override
    public void bindViews(View container) {
        mUnBinder=ButterKnife.bind(this,container);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_four;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter must be prepared before getSimilarityText is read.
        preparePresenter();
        mTextViewSimilarity.setText(mPresenter.getSimilarityText());
        // The icon and failure message are set whatever the similarity text says.
        mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
        mTextViewDetectResult.setText(R.string.aliveness_detect_fail);
        mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext,R.color.red));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle after the fragment's own, so it is restored
        // together with the fragment.
        mPresenter.saveInstanceState(outState);
    }
    @Override
    public void setPresenter(OpenCardContract.Presenter presenter) {
        super.setPresenter(presenter);
    }

    @OnClick({R.id.button_open_card_step_four_last_step, R.id.button_open_card_step_four_pay})
    public void onViewClicked(View view) {
        // Taps that ViewClickFilter judges too close to the previous one are ignored, so a double
        // tap cannot run the step change twice.
        if (ViewClickFilter.isFastClick())return;
        switch (view.getId()) {
            case R.id.button_open_card_step_four_last_step:
                mPresenter.goToStep(1);
                break;
            case R.id.button_open_card_step_four_pay:
                // verifyFace runs before the move to step 2.
                mPresenter.verifyFace();
                mPresenter.goToStep(2);
                break;
        }
    }
}
