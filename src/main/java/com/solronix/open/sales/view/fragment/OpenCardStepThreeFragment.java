/*
 * Runs the liveness-check step of card opening. The next button asks the presenter to verify a
 * face, and the previous button returns to step 1. The presenter answers through
 * SafeLifeCycleHandler: a successful licence check launches LivenessActivity, and a failed check
 * relabels the button for another try. State is saved and restored through the presenter.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.livenesslib.LivenessActivity;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.OpenCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * 开通页面 - 第三步 - 活体识别
 */
public class OpenCardStepThreeFragment extends AbsBaseFragment<OpenCardContract.Presenter> {

    /**
     * Keeps only a weak reference to the fragment and drops messages once the fragment is
     * collected or its view is destroyed. Code 545 must carry a Boolean in msg.obj; 536 and 537
     * both call onCheckFail.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<OpenCardStepThreeFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenCardStepThreeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragmentRef() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {

            OpenCardStepThreeFragment fragment = fragmentRef.get();

            if (fragment == null || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case 545:
                    fragment.onCheckLicense((Boolean) msg.obj);
                    break;
                case 536:
                    fragment.onCheckFail();
                    break;
                case 537:
                    fragment.onCheckFail();
                    break;
                default:
                    break;
            }
        }
    }

    @BindView(R.id.button_open_card_step_three_fragment_next_step)
    public Button mButtonNextStep;
    @BindView(R.id.button_open_card_step_three_fragment_last_step)
    public Button mButtonLastStep;

    public Unbinder mUnBinder;

    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_card_step_three;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The label is set only when the presenter restores nothing from the bundle. It reads
        // retry or start depending on whether an aliveness image already exists.
        if (!this.mPresenter.restoreState(savedInstanceState)){
            if (mPresenter.hasAlivenessImage()) {
                mButtonNextStep.setText("重新识别");
            } else {
                mButtonNextStep.setText("开始识别");
            }
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void setPresenter(OpenCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state is written into the same bundle that restoreState reads back in
        // initData.
        this.mPresenter.saveInstanceState(outState);
    }

    @OnClick({R.id.button_open_card_step_three_fragment_next_step, R.id.button_open_card_step_three_fragment_last_step,})
    public void onViewClicked(View view) {

        // Rapid repeat taps are ignored before either button is handled, so verifyFace is not
        // started twice by one double tap.
        if (ViewClickFilter.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_open_card_step_three_fragment_next_step:
                mPresenter.verifyFace();
                break;
            case R.id.button_open_card_step_three_fragment_last_step:
                mPresenter.goToStep(1);
                break;
            default:
                break;
        }
    }

    private void onCheckFail() {
        mButtonNextStep.setText(R.string.detect_aliveness_again);
    }

    private void onCheckLicense(boolean isSuccess) {
        if (isSuccess) {
            Intent intent = new Intent(getActivity(), LivenessActivity.class);
            // Started from the host activity, so the result with request code 769 goes to the
            // activity's onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent, 769);
        } else {
            showToast("初始化活体识别SDK失败");
        }
    }



}
