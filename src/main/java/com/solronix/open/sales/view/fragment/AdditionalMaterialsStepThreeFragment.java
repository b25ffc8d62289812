/*
 * Drives the liveness step: the next button asks the presenter to finish the step, and the nested
 * handler, given to the presenter in setPresenter, turns messages into UI actions. Message 775
 * carries a boolean that either starts the liveness screen with request code 769 or shows an
 * initialisation-failure toast; message 774 relabels the button for another attempt. A result with
 * code 769, RESULT_OK and a verify_success code has its face data passed to the presenter.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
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
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

public class AdditionalMaterialsStepThreeFragment extends AbsBaseFragment<AdditionalMaterialsContract.Presenter> {
    @BindView(R.id.button_additional_materials_step_three_fragment_next_step)
    public Button mButtonNextStep;
    public Unbinder mUnBinder;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 769 matches the request code used in onCheckLicense; any other request is ignored here.
        if (requestCode == 769) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int res = bundle.getInt("resultCode", 0);
                // A missing resultCode extra defaults to 0, which fails this check, so nothing is
                // submitted.
                if (res == R.string.verify_success) {
                    byte[] delta = bundle.getByteArray("image");
                    String files = bundle.getString("delta");
                    mPresenter.submitFace(files, delta);
                }
            }
        }
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_additional_materials_step_three;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {

    }

    @OnClick({R.id.button_additional_materials_step_three_fragment_next_step, R.id.button_additional_materials_step_three_fragment_last_step})
    public void onViewClicked(View view) {
        if(ViewClickFilter.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.button_additional_materials_step_three_fragment_next_step:
                mPresenter.finishStep();
                break;
            case R.id.button_additional_materials_step_three_fragment_last_step:
                mPresenter.goToStep(1);
                break;
               default:break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
    }


    /**
     * Created with the fragment, so setPresenter always binds a non-null handler; onDestroyView
     * here does not clear the reference, which the getView check in handleMessage covers.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<AdditionalMaterialsStepThreeFragment> fragmentRef;

        public SafeLifeCycleHandler(AdditionalMaterialsStepThreeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            AdditionalMaterialsStepThreeFragment fragment = fragmentRef.get();
            // Besides a cleared or collected reference, a fragment whose view is already destroyed
            // is skipped, since both actions touch views or the activity.
            if (fragment == null || fragment.getView() == null) {
                return;
            }
            switch (msg.what) {
                case 775: {
                    // msg.obj must be a Boolean; the cast unboxes it, so null or another type
                    // throws here.
                    fragment.onCheckLicense((boolean) msg.obj);
                    break;
                }
                case 774: {
                    fragment.onCheckFail();
                    break;
                }
                default:break;
            }
        }
    }

    @Override
    public void setPresenter(AdditionalMaterialsContract.Presenter presenter) {
        super.setPresenter(presenter);
        mPresenter.bindHandler(mHandler);
    }

    private void onCheckLicense(boolean singleCheckResult) {
        if (singleCheckResult) {
            Intent intent = new Intent(getActivity(), LivenessActivity.class);
            // Started on the activity rather than the fragment, so the result with code 769 is
            // delivered to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 769);
        } else {
            showToast("初始化活体识别SDK失败");
        }
    }

    private void onCheckFail() {
        // Only the label changes; a click still routes to finishStep, so the same path runs again.
        mButtonNextStep.setText(R.string.detect_aliveness_again);
    }
}
