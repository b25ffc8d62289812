/*
 * Screen for adding a job number from a phone number, a verification code, a name and a city. The
 * three edit fields feed afterTextChanged, which enables or disables the get-code and submit
 * buttons. Clicks are forwarded to the presenter to load user info, request a code or add the job
 * number. The presenter calls back through setAuthCodeButtonAccount, setCity, showDialogSuccess
 * and clearPhoneEditText to update the form. In initCreate, views are bound, then the presenter is
 * created and attached, and only then is submit called.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AddJobNumberContract;
import com.solronix.open.sales.presenter.AddJobNumberPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class AddJobNumberActivity extends AbsBaseActivity<AddJobNumberContract.Presenter> implements AddJobNumberContract.View {

    @BindView(R.id.editText_job_number_manage_phone)
    public EditText mEditTextPhone;
    @BindView(R.id.editText_job_number_manage_auth_code)
    public EditText mEditTextAuthCode;
    @BindView(R.id.button_job_number_manage_get_auth_code)
    public Button mButtonGetAuthCode;
    @BindView(R.id.editText_job_number_manage_name)
    public EditText mEditTextName;
    @BindView(R.id.textView_job_number_manage_in_city)
    public TextView mTextViewCity;
    @BindView(R.id.button_job_number_manage_submit)
    public Button mButtonSubmit;
    public Dialog mDialogSuccess;

    @Override
    public int initContentResId() {
        return R.layout.activity_add_job_number;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must happen first, so the @BindView fields are non-null before any presenter
        // callback touches them.
        ButterKnife.bind(this);
        mPresenter = new AddJobNumberPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // submit is called right after attachView, so the presenter already holds this view when
        // it runs.
        mPresenter.submit();
    }

    @Override
    public void initTitle() {
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new AddJobNumberActivity$1(this))
                .setCenterText(0, R.string.add_user);
    }

    @Override
    public void initViews() {

    }

    @OnTextChanged({R.id.editText_job_number_manage_phone,R.id.editText_job_number_manage_auth_code,R.id.editText_job_number_manage_name})
    public void afterTextChanged() {
        // The phone field counts as complete only at exactly 13 characters of displayed text. The
        // digits that are actually sent are extracted separately by PhoneNumberUtil.getPlainText.
        if (mEditTextPhone.getText().length() == 13) {
            // The get-code button is toggled only while its text equals one of these two fixed
            // labels. Any other text set through setAuthCodeButtonAccount leaves its enabled state
            // alone.
            if ("\u83b7\u53d6\u9a8c\u8bc1\u7801".equals(mButtonGetAuthCode.getText()) || "\u91cd\u65b0\u83b7\u53d6".equals(mButtonGetAuthCode.getText())) {
                mButtonGetAuthCode.setEnabled(true);
            }
            // The city comes from setCity rather than typing, and setCity repeats this same check
            // because city changes do not reach this listener.
            if (mEditTextAuthCode.getText().length() > 0 && mEditTextName.getText().length() > 0 && mTextViewCity.getText().length() >0) {
                mButtonSubmit.setEnabled(true);
            } else {
                mButtonSubmit.setEnabled(false);
            }
        } else {
            if ( "\u83b7\u53d6\u9a8c\u8bc1\u7801".equals(mButtonGetAuthCode.getText()) || "\u91cd\u65b0\u83b7\u53d6".equals(mButtonGetAuthCode.getText())) {
                mButtonGetAuthCode.setEnabled(false);
            }
            // An incomplete phone number always disables submit, whatever the other fields hold.
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.button_job_number_manage_get_auth_code,R.id.button_job_number_manage_submit,R.id.rl_job_number_manage_choose_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_job_number_manage_choose_city:
                // The city row only asks the presenter to load user info; nothing is written to
                // the city view here.
                mPresenter.loadUserInfo();
                break;
            case R.id.button_job_number_manage_get_auth_code:
                mPresenter.requestVerifyCode(PhoneNumberUtil.getPlainText(mEditTextPhone));
                break;
            case R.id.button_job_number_manage_submit:
                // The name is trimmed, while the code is sent exactly as typed.
                mPresenter.addJobNumber(PhoneNumberUtil.getPlainText(mEditTextPhone)
                        ,mEditTextName.getText().toString().trim()
                        ,mEditTextAuthCode.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void setAuthCodeButtonAccount(boolean enabled, String account) {
        mButtonGetAuthCode.setEnabled(enabled);
        mButtonGetAuthCode.setText(account);
    }

    @Override
    public void setCity(String city) {
        mTextViewCity.setText(city);
        // Same three conditions as afterTextChanged, checked in a different order. mTextViewCity
        // is not a watched field, so setting the city text would not trigger that listener.
        if (mEditTextName.length() > 0 && mEditTextAuthCode.getText().length() > 0 && (mEditTextPhone.getText().length() == 13)) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    @Override
    public void showDialogSuccess() {
        // The dialog is built once and reused on later successes.
        if (mDialogSuccess == null) {
            mDialogSuccess = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_done, getString(R.string.add_job_number_success), new AddJobNumberActivity$2(this));
        }
        mDialogSuccess.show();
    }

    @Override
    public void clearPhoneEditText() {
        // Clearing a watched field fires afterTextChanged, which disables both buttons, as long as
        // the get-code button shows one of its two labels.
        mEditTextPhone.setText("");
    }
}
