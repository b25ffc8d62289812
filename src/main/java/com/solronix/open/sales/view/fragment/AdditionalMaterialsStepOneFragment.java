/*
 * Takes the user's phone number, optionally prefilled from the host activity's intent, and submits
 * it to the presenter for an order check, or opens a help page. The submit button is enabled only
 * while the field holds exactly 13 characters. A weakly held handler is created lazily in
 * setPresenter and bound to the presenter; onDestroyView clears its fragment reference and drops
 * its pending messages.
 */
package com.solronix.open.sales.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.view.CommonWebActivity;

import java.lang.ref.WeakReference;

public class AdditionalMaterialsStepOneFragment extends AbsBaseFragment<AdditionalMaterialsContract.Presenter> {
    @BindView(R.id.editText_additional_materials_step_one_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.button_additional_materials_step_one_submit)
    public Button mButtonLogin;
    public Unbinder mUnBinder;

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_additional_materials_step_one;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        if (null != getActivity()) {
            // Reads the "extra_phone" string extra of the hosting activity; a missing or empty
            // value leaves the field as it is.
            String phoneNumber = getActivity().getIntent().getStringExtra("extra_phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                mEditTextPhone.setText(phoneNumber);
                // Moves the cursor after the prefilled text so typing continues at the end.
                mEditTextPhone.setSelection(mEditTextPhone.length());
            }
        }
    }

    @OnClick({R.id.button_additional_materials_step_one_submit, R.id.textView_additional_materials_step_one_usual_problem})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_additional_materials_step_one_submit:
                // The presenter receives the number as PhoneNumberUtil.getPlainText returns it,
                // not the raw EditText content.
                String phoneNumber = PhoneNumberUtil.getPlainText(mEditTextPhone);
                mPresenter.checkOrder(phoneNumber);
                break;
            case R.id.textView_additional_materials_step_one_usual_problem:
                Intent intent = CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.usual_problem),
                        "https://help.example/appEntry/realNameCheckQA.html", true);
                startActivity(intent);
                break;
        }

    }

    @OnTextChanged({R.id.editText_additional_materials_step_one_phone})
    public void afterTextChanged() {
        // Length counts every character in the field as displayed, so 12 or 14 characters both
        // disable the button.
        if (mEditTextPhone.getText().length() == 13) {
            mButtonLogin.setEnabled(true);
        } else {
            mButtonLogin.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
        mHandler.clearFragment();
        // Passing null removes every pending callback and message on this handler, so nothing
        // queued runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void preparePresenter() {
        super.preparePresenter();
        // If this runs before setPresenter has created mHandler, null is bound; setPresenter binds
        // again once the handler exists.
        mPresenter.bindHandler(mHandler);
    }

    @Override
    public void setPresenter(AdditionalMaterialsContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Created on the first setPresenter only, so later calls reuse the same handler and weak
        // reference.
        if (mHandler == null) {
            mHandler = new SafeLifeCycleHandler(this);
        }
        mPresenter.bindHandler(mHandler);
    }


    public SafeLifeCycleHandler mHandler;

    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<AdditionalMaterialsStepOneFragment> fragmentRef;

        public SafeLifeCycleHandler(AdditionalMaterialsStepOneFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearFragment() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            AdditionalMaterialsStepOneFragment fragment = fragmentRef.get();
            // Null once clearFragment has run or the fragment was collected; no message type is
            // handled past this check.
            if (fragment == null) {
                return;
            }
        }
    }
}
