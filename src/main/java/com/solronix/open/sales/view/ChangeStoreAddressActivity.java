/*
 * Edits the store address as two parts: a region picked from a city picker popup and shown in a
 * clickable text view, and a free-text detail address. The picker callback and edits to the detail
 * field both run setButtonState, so submit is enabled only while both parts are non-empty. The
 * presenter can prefill both parts through setAddress and receives them as plain strings when
 * submit is clicked.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ChangeStoreAddressContract;
import com.solronix.open.sales.presenter.ChangeStoreAddressPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * <p>
 * <Pre>
 * 修改门店地址
 * </Pre>
 */
public class ChangeStoreAddressActivity extends AbsBaseActivity<ChangeStoreAddressContract.Presenter>
        implements ChangeStoreAddressContract.View {

    @BindView(R.id.textView_change_store_address_address)
    public TextView mTextViewStoreAddress;
    @BindView(R.id.editText_change_store_address_detail_address)
    public EditText mEditTextDetailAddress;
    @BindView(R.id.layout_change_store_address_father)
    public LinearLayout mLayoutFather;
    @BindView(R.id.button_change_store_address_submit)
    public Button mButtonSubmit;

    /**
     * Picker callback. Hyphens are removed from the region name before it is shown, so "A-B-C"
     * becomes "ABC". The code argument is not used.
     */
    private CityPickerPopWindow.CityPickListener mListener = new CityPickerPopWindow.CityPickListener() {
        @Override
        public void a(String fullCityName, String code) {
            mTextViewStoreAddress.setText(fullCityName.replaceAll("-", ""));
            setButtonState();
        }
    };

    @Override
    public int initContentResId() {
        return R.layout.activity_change_store_address;
    }
    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new ChangeStoreAddressPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText(0, R.string.change_store_address);

    }

    @OnTextChanged(R.id.editText_change_store_address_detail_address)
    public void afterTextChanged() {
        // Every change to the detail text re-checks submit, including changes made in code by
        // setAddress.
        setButtonState();
    }

    private void setButtonState(){
        // Both texts only need to be non-empty, and whitespace counts: a single space in the
        // detail field enables submit.
        if(mEditTextDetailAddress.length() > 0&&mTextViewStoreAddress.length()>0){
            mButtonSubmit.setEnabled(true);
        }else{
            mButtonSubmit.setEnabled(false);
        }
    }

    @OnClick({R.id.textView_change_store_address_address, R.id.button_change_store_address_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_change_store_address_address:
                // 关闭软键盘
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Each tap builds a new popup, anchors it to the root layout and then attaches the
                // listener.
                CityPickerPopWindow window = new CityPickerPopWindow(getActivity());
                window.a(mLayoutFather);
                window.a(mListener);
                break;
            case R.id.button_change_store_address_submit:
                // The region text is sent exactly as shown, with its hyphens already removed.
                mPresenter.changeAddress(mTextViewStoreAddress.getText().toString(),
                        mEditTextDetailAddress.getText().toString());
                break;
        }
    }

    @Override
    public void setAddress(String address, String detailAddress) {
        // The region is set first because setting the detail text fires the text watcher, so its
        // setButtonState call sees both new values; the region view has no watcher of its own.
        this.mTextViewStoreAddress.setText(address);
        this.mEditTextDetailAddress.setText(detailAddress);
    }
}
