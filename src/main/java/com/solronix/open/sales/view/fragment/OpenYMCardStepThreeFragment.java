/*
 * Third step of a card-opening flow, which starts face verification through the presenter and
 * reacts to the presenter's replies. The presenter gets mHandler in setPresenter. Message 545
 * carries a boolean that either opens LivenessActivity with request 769 or shows a toast, and
 * messages 536 and 537 relabel the next button. The initial label is set only when the presenter
 * reports no saved state. Previous returns the presenter to step 1.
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
import com.solronix.open.sales.contract.OpenYMCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * <p><b>Package:</b> com.solronix.open.sales.view.fragment </p>
 * <p><b>Project:</b> OpenSales </p>
 * <p><b>Classname:</b> OpenYMCardStepThreeFragment </p>
 * <p><b>Description:</b> 优漫卡开户流程第三步通知响应页面 </p>
 */
public class OpenYMCardStepThreeFragment extends AbsBaseFragment<OpenYMCardContract.Presenter> {

    @BindView(R.id.button_open_ym_card_step_three_next_step)
    public Button mButtonNextStep;

    public Unbinder mUnBinder;


    /**
     * A field initializer, so it exists before setPresenter hands it over.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_ym_card_step_three;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // With saved state the label is left alone; otherwise it reads "重新识别" (identify again)
        // when the presenter reports face verification required, else "开始识别" (start identifying).
        if (!mPresenter.hasSavedState(savedInstanceState)) {
            if (mPresenter.isFaceVerifyRequired()) {
                mButtonNextStep.setText("重新识别");
            } else {
                mButtonNextStep.setText("开始识别");
            }
        }
    }

    @Override
    public void setPresenter(OpenYMCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls mButtonNextStep, which handleMessage checks before it calls onCheckFail
        // or onCheckLicense.
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the bundle that hasSavedState inspects on recreation.
        mPresenter.saveInstanceState(outState);
    }

    @OnClick({R.id.button_open_ym_card_step_three_last_step, R.id.button_open_ym_card_step_three_next_step})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped before the switch runs.
        if(ViewClickFilter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.button_open_ym_card_step_three_last_step:
                mPresenter.setCurrentStep(1);
                break;
            case R.id.button_open_ym_card_step_three_next_step:
                mPresenter.startTencentFaceVerify();
                break;
        }
    }

    private void onCheckLicense(boolean result) {
        if (result) {
            // Started through the host activity, so the result for request 769 reaches the
            // activity's onActivityResult.
            getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 769);
        } else {
            showToast("初始化活体识别SDK失败");
        }
    }

    private void onCheckFail() {
        // No null check here; handleMessage guarantees the button is bound.
        mButtonNextStep.setText(R.string.detect_aliveness_again);
    }

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenYMCardStepThreeFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenYMCardStepThreeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without action once the fragment is collected, the reference has been
            // cleared, or the fragment's views are not bound.
            OpenYMCardStepThreeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.mButtonNextStep == null) {
                return;
            }
            switch (msg.what) {
                case 545:
                    // The sender must put a Boolean in obj; the cast throws on null or another
                    // type.
                    fragment.onCheckLicense((boolean) msg.obj);
                    break;
                case 536:
                // 536 and 537 share one handler; any other what value is ignored.
                case 537:
                    fragment.onCheckFail();
                    break;
            }
        }
    }
}
