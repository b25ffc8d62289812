/*
 * Liveness check step of card activation. The next-step button's label reflects whether a check
 * was already done, and presenter messages either mark the check as failed or report the liveness
 * SDK license result. A successful license check starts LivenessActivity from the host activity.
 * State is saved to and restored from the bundle through the presenter, and rapid clicks are
 * dropped by ViewClickFilter.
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
import com.solronix.open.sales.contract.CardActivationContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * @Description 开卡激活第三步：活体识别
 */

public class CardActivationStepThreeFragment extends AbsBaseFragment<CardActivationContract.Presenter> {
    /**
     * Holds the fragment weakly. Unlike the step six handler it does not check getView, so
     * onCheckFail guards against unbound views itself.
     */
    public static class SafeLifeCycleHandler extends Handler {

        public WeakReference<CardActivationStepThreeFragment> fragmentRef;

        public SafeLifeCycleHandler(CardActivationStepThreeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            CardActivationStepThreeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 536:
                case 537:
                    fragment.onCheckFail();
                    break;
                case 545:
                    // msg.obj must be a Boolean for code 545, since it is cast and unboxed.
                    fragment.onCheckLicense((Boolean) msg.obj);
                    break;
            }
        }
    }

    // 上一步
    @BindView(R.id.button_card_activation_step_three_last_step)
    public Button mButtonLastStep;
    // 下一步
    @BindView(R.id.button_card_activation_step_three_next_step)
    public Button mButtonNextStep;

    /**
     * Registered with the presenter in setPresenter so it can receive the 536, 537 and 545
     * messages.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);
    public Unbinder mUnBinder;

    @Override
    public int initContentResId() {
        return R.layout.fragment_card_activation_step_three;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The label is only set from isAuthorized when the presenter did not restore its state
        // from the bundle.
        if (!mPresenter.restoreFromBundle(savedInstanceState)) {
            if (mPresenter.isAuthorized()) {
                mButtonNextStep.setText("重新识别");
            } else {
                mButtonNextStep.setText("开始识别");
            }
        }
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void setPresenter(CardActivationContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.bindHandler(mHandler);
    }

    private void onCheckFail() {
        // The button is null once the views are unbound, so a late failure message is ignored.
        if (mButtonNextStep == null) {
            return;
        }
        mButtonNextStep.setText(R.string.detect_aliveness_again);
    }

    private void onCheckLicense(boolean isSuccess) {
        if (isSuccess) {
            // Started through the activity, so result code 769 is delivered to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 769);
        } else {
            showToast("初始化活体识别SDK失败");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreFromBundle in initData, so the presenter's state survives recreation.
        mPresenter.saveInstanceState(outState);
    }

    @OnClick({R.id.button_card_activation_step_three_last_step, R.id.button_card_activation_step_three_next_step})
    public void onViewClicked(View view) {
        // Clicks that come too soon after the previous one are ignored before the button id is
        // checked.
        if (ViewClickFilter.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_card_activation_step_three_last_step:
                // Going back sends the presenter to step 1.
                mPresenter.setCurrentStep(1);
                break;
            case R.id.button_card_activation_step_three_next_step:
                mPresenter.onDestroy();
                break;
            default:
                break;
        }
    }
}
