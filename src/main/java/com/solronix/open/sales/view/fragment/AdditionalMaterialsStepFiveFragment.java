/*
 * Shows the last step of the additional-materials flow: initViews copies values from the shared
 * presenter into three text views, and a click handler goes back through the host activity. Views
 * bound in bindViews are released in onDestroyView, so they are valid only between those calls.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.AdditionalMaterialsContract;
import com.solronix.open.sales.utils.PhoneNumberUtil;

public class AdditionalMaterialsStepFiveFragment extends AbsBaseFragment<AdditionalMaterialsContract.Presenter> {
    @BindView(R.id.textView_additional_materials_step_third_phone_number)
    public TextView mTextViewPhoneNumber;
    @BindView(R.id.textView_additional_materials_step_third_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_additional_materials_step_third_order_date)
    public TextView mTextViewOrderDate;
    public Unbinder mUnBinder;

    @Override
    public void bindViews(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_additional_materials_step_five;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // Each text view is filled once from a presenter getter when the view is built; the phone
        // line goes through PhoneNumberUtil.formatPhoneNumber first, and nothing here refreshes
        // these texts later.
        mTextViewOrderDate.setText(mPresenter.getIdCardImagePath());
        mTextViewOrderId.setText(mPresenter.getRealName());
        mTextViewPhoneNumber.setText(PhoneNumberUtil.formatPhoneNumber(mPresenter.getAddress()));
        CharSequence signatureSn;
        if (!TextUtils.isEmpty(mPresenter.getSn())) {
            signatureSn = new SpannableStringBuilder("(" + mPresenter.getSn() + "," + mPresenter.getSignature() + ")");
            ((SpannableStringBuilder) signatureSn).setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(mAppContext, R.color.orange)),
                    1,
                    mPresenter.getSn().length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            signatureSn = new SpannableStringBuilder("(" + mPresenter.getSignature() + ")");
        }
    }

    @OnClick(2131296344)
    public void onClick() {
        // getActivity() is null while the fragment is detached, so the back press is skipped then
        // instead of throwing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in bindViews; the bound view fields must not be
        // used after this.
        mUnBinder.unbind();
    }

    @Override
    public void setPresenter(AdditionalMaterialsContract.Presenter presenter) {
        super.setPresenter(presenter);
        // Unlike the earlier steps, passes null rather than a handler, so no handler of this
        // fragment is given to the presenter.
        mPresenter.bindHandler(null);
    }
}
