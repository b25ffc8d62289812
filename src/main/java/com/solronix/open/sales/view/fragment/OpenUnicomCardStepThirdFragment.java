/*
 * Third step of a card-opening flow, which starts face liveness detection through the presenter
 * and reacts to the presenter's results. The presenter receives mHandler in setPresenter and later
 * posts messages to it. Message 545 carries a boolean that either opens LivenessActivity or shows
 * a toast, and messages 536 and 537 relabel the next button. The button's first label depends on
 * whether the presenter restored saved state and whether the face is already verified. Previous
 * returns the presenter to step 1.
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
import com.solronix.open.sales.contract.OpenUnicomCardContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

/**
 * <p><b>Package:</b> com.solronix.open.sales.view.fragment </p>
 * <p><b>Project:</b> OpenSales </p>
 * <p><b>Classname:</b> OpenUnicomCardStepThirdFragment </p>
 * <p><b>Description:</b> 联通卡开通流程第三步通知响应页面 </p>
 */
public class OpenUnicomCardStepThirdFragment extends AbsBaseFragment<OpenUnicomCardContract.Presenter> {

    @BindView(R.id.button_open_unicom_card_step_third_fragment_next_step)
    public Button mButtonNextStep;
    @BindView(R.id.button_open_unicom_card_step_third_fragment_last_step)
    public Button mButtonLastStep;

    public Unbinder mUnBinder;

    /**
     * Built during construction, so it already exists when setPresenter hands it to the presenter.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    @Override
    public void bindViews(View rootView) {
        mUnBinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_open_unicom_card_step_third;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // When the presenter restores state from the bundle, the label is left alone; otherwise it
        // becomes "重新识别" (identify again) once the face is verified, else "开始识别" (start
        // identifying).
        if (!mPresenter.restoreState(savedInstanceState)) {
            if (mPresenter.isFaceVerified()) {
                mButtonNextStep.setText("重新识别");
            } else {
                mButtonNextStep.setText("开始识别");
            }
        }
    }

    @Override
    public void setPresenter(OpenUnicomCardContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.setHandler(mHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind nulls the bound button fields, which is why onCheckFail checks
        // mButtonNextStep for null.
        mUnBinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes presenter state into the bundle that restoreState reads back in initData.
        mPresenter.saveInstanceState(outState);
    }

    @OnClick({R.id.button_open_unicom_card_step_third_fragment_last_step,
            R.id.button_open_unicom_card_step_third_fragment_next_step})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped so the presenter is not called twice.
        if(ViewClickFilter.isFastClick()) return;
        switch (view.getId()) {
            case R.id.button_open_unicom_card_step_third_fragment_last_step:
                mPresenter.setStep(1);
                break;
            case R.id.button_open_unicom_card_step_third_fragment_next_step:
                mPresenter.initLivenessService();
                break;
        }
    }

    private void onCheckLicense(boolean result) {
        if (result) {
            // Started through the host activity, so the result for request 769 goes to the
            // activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(new Intent(getActivity(), LivenessActivity.class), 769);
        } else {
            showToast("初始化活体识别SDK失败");
        }
    }

    private void onCheckFail() {
        // A fail message can arrive after onDestroyView has unbound the views.
        if (mButtonNextStep == null) return;
        mButtonNextStep.setText(R.string.detect_aliveness_again);
    }

    /**
     * Static, and holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment alive.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<OpenUnicomCardStepThirdFragment> fragmentRef;

        public SafeLifeCycleHandler(OpenUnicomCardStepThirdFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            // After this, handleMessage ignores every message.
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            OpenUnicomCardStepThirdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 545:
                    // The sender must put a Boolean in obj; the cast throws on null or any other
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
