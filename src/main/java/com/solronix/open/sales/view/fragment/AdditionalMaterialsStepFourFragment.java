/*
 * Shows the outcome of the liveness check and lets the user submit or check again. setSimilarity
 * draws that state from the presenter's score and pass flag. It runs from initData, after a face
 * result arrives in onActivityResult, and for each message 775 that still finds the fragment
 * through the nested handler. That handler holds the fragment weakly, is given to the presenter in
 * setPresenter, and loses its reference in onDestroyView, just after the views are unbound.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.utils.ViewClickFilter;

import java.lang.ref.WeakReference;

public class AdditionalMaterialsStepFourFragment extends AbsBaseFragment<AdditionalMaterialsContract.Presenter> {
    @BindView(R.id.button_additional_materials_step_four_submit)
    public Button mButtonPay;
    @BindView(R.id.imageView_additional_materials_step_four_detect_result)
    public ImageView mImageViewDetectResult;
    @BindView(R.id.textView_additional_materials_step_four_detect_result)
    public TextView mTextViewDetectResult;
    @BindView(R.id.button_additional_materials_step_four_detect_again)
    public Button mButtonDetectAgain;
    @BindView(R.id.textView_additional_materials_step_four_aliveness_similarity)
    public TextView mTextViewSimilarity;
    public Unbinder mUnBinder;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        preparePresenter();
        // Draws the initial pass or fail state before any result arrives, so submit starts
        // disabled unless the presenter already reports a pass.
        setSimilarity();
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_additional_materials_step_four;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        int RESULT_OK = Activity.RESULT_OK;
        // The request code is not checked, so any RESULT_OK result whose resultCode extra equals
        // R.string.verify_success counts as a face result; data must then be non-null.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            int res = bundle.getInt("resultCode", 0);
            // A missing resultCode extra defaults to 0, which fails this comparison, so nothing is
            // submitted.
            if (res == R.string.verify_success) {
                byte[] delta = bundle.getByteArray("image");
                String files = bundle.getString("delta");
                mPresenter.submitFace(files, delta);
                setSimilarity();
            }
        }
    }

    private void setSimilarity() {
        // Appending "" turns the progress value into its string form for the text view.
        mTextViewSimilarity.setText(mPresenter.getProgress() + "");

        // isCompressed picks the state: true shows the success icon, green text and an enabled
        // submit button, false the fail icon, red text and a disabled one, so submit is clickable
        // only after a pass.
        if (mPresenter.isCompressed()) {
            mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng02);
            mTextViewDetectResult.setText(R.string.aliveness_detect_success);
            mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
            mButtonPay.setEnabled(true);
        } else {
            mImageViewDetectResult.setImageResource(R.drawable.icon_yanzheng01);
            mTextViewDetectResult.setText(R.string.aliveness_detect_fail);
            mTextViewDetectResult.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
            mButtonPay.setEnabled(false);
        }
    }

    @OnClick({R.id.button_additional_materials_step_four_submit,
            R.id.button_additional_materials_step_four_detect_again})
    public void onViewClicked(View view) {
        // Clicks that ViewClickFilter.isFastClick reports as a rapid repeat are dropped before
        // reaching the presenter.
        if(ViewClickFilter.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.button_additional_materials_step_four_submit:
                mPresenter.retry();
                break;
            case R.id.button_additional_materials_step_four_detect_again:
                mPresenter.finishStep();
                break;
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
        // A result posted after this must not reach the unbound views.
        mHandler.clearFragment();
    }

    @Override
    public void setPresenter(AdditionalMaterialsContract.Presenter presenter) {
        super.setPresenter(presenter);
        // mHandler is initialised with the fragment, so it is already non-null when bound here.
        mPresenter.bindHandler(mHandler);
    }

    private void onDataUploaded() {
        if (mButtonDetectAgain != null) {
            mButtonDetectAgain.setVisibility(View.GONE);
        }
    }

    /**
     * The default Handler constructor ties it to the looper of the thread that builds the
     * fragment, and handleMessage runs there.
     */
    public SafeLifeCycleHandler mHandler = new SafeLifeCycleHandler(this);

    public static class SafeLifeCycleHandler extends Handler {
        /**
         * Weak so messages waiting in the looper do not keep a destroyed fragment in memory.
         */
        public WeakReference<AdditionalMaterialsStepFourFragment> fragmentRef;

        public SafeLifeCycleHandler(AdditionalMaterialsStepFourFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            AdditionalMaterialsStepFourFragment fragment = fragmentRef.get();
            // Null after clearFragment or collection, and the message is then dropped; the view
            // itself is not checked here.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 775:{
                    fragment.setSimilarity();
                    break;
                }
            }
        }
    }
}
