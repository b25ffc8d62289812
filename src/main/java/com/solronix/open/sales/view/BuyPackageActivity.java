/*
 * Drives the package purchase form: it shows the price sent back by the presenter, checks the
 * shipping and optional merchant-signing fields as the user types, and enables the pay button only
 * when every required field passes. initCreate binds the views with ButterKnife, attaches
 * BuyPackagePresenter and starts the price query. The answer arrives in onQueriedPrice and decides
 * whether the merchant section is shown; checkCanPay depends on that visibility, the checkbox and
 * the spinner position. Dialogs are kept in public fields so the separate click-listener classes
 * can dismiss or inspect them. Tapping pay sends one of three payPackage argument sets, chosen by
 * merchant-section visibility and spinner position.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.BuyPackageContract;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.presenter.BuyPackagePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyPackageActivity extends AbsBaseActivity<BuyPackageContract.Presenter> implements BuyPackageContract.View {

    @BindView(R.id.linearLayout_new_buy_package_progress_container)
    public LinearLayout mLinearLayoutProgressContainer;

    @BindView(R.id.frameLayout_new_buy_package)
    public FrameLayout mLayoutFather;

    @BindView(R.id.editText_new_buy_package_user_name)
    public EditText mEditTextUserName;

    @BindView(R.id.editText_new_buy_package_user_phone)
    public EditText mEditTextUserPhone;

    @BindView(R.id.editText_new_buy_package_user_address)
    public EditText mEditTextUserAddress;

    @BindView(R.id.editText_new_buy_package_zip_code)
    public EditText mEditTextZipCode;

    @BindView(R.id.editText_merchant_info_name)
    public EditText mEditTextMerchantName;

    @BindView(R.id.editText_merchant_info_id_number)
    public EditText mEditTextIdNumber;

    @BindView(R.id.editText_merchant_info_store_name)
    public EditText mEditTextStoreName;

    @BindView(R.id.editText_merchant_info_contact_name)
    public EditText mEditTextContactName;

    @BindView(R.id.editText_merchant_info_license_number)
    public EditText mEditTextLicenseNumber;



    @BindView(R.id.textView_new_buy_package_original_amount)
    public TextView mTextViewOriginalAmount;

    @BindView(R.id.textView_new_buy_package_pay_amount)
    public TextView mTextViewPayAmount;

    @BindView(R.id.textView_new_buy_package_user_city)
    public TextView mTextViewUserCity;

    @BindView(R.id.textView_new_buy_package_hint)
    public TextView mTextViewHint;

    @BindView(R.id.textView_new_buy_package_pay)
    public TextView mTextViewPay;

    /**
     * Visible only when the price response asks for signing; checkCanPay and the pay click both
     * branch on this visibility.
     */
    @BindView(R.id.layout_new_buy_package_merchant_info)
    public ConstraintLayout mLayoutMerchantInfo;

    @BindView(R.id.imageView_merchant_info_sign)
    public ProportionImageView mImageViewSign;

    /**
     * Ticking it opens the signature dialog; while the merchant section is visible, pay stays
     * disabled unless this box is ticked.
     */
    @BindView(R.id.checkBox_merchant_info)
    public CheckBox mCheckBox;

    @BindView(R.id.layout_merchant_info_personal)
    public ConstraintLayout mLayoutPersonal;

    @BindView(R.id.layout_merchant_info_enterprise)
    public ConstraintLayout mLayoutEnterprise;

    /**
     * Position 0 selects the personal fields (name and ID number); any other position selects the
     * enterprise fields.
     */
    @BindView(R.id.spinner_merchant_info)
    public Spinner mSpinner;

    /**
     * 签名对话框
     */
    public Dialog mDialogSignature;

    @Override
    public int initContentResId() {
        return R.layout.activity_new_buy_kmeng_package;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound before the presenter is attached and queried, because the query's
        // callbacks write into the bound fields.
        ButterKnife.bind(this);
        mPresenter = new BuyPackagePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.queryPrice();
    }

    @Override
    public void initTitle() {
        // The back control goes through BackClickListener, so it finishes the activity subject to
        // the shared click throttle.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new BackClickListener(this))
                .setCenterText(0, R.string.buy_kmeng_package);
    }

    @Override
    public void initViews() {
        InputFilter filter = new InputFilter() {
            // Rejects the whole inserted chunk if any of its characters is in the class below,
            // which covers ASCII and full-width punctuation plus whitespace; e.g. pasting "Room 5"
            // is dropped entirely because of the space, while typing letters one at a time passes.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：\"”“’。，、？\\s]";
                // The pattern is compiled on every edit; returning an empty string discards the
                // change, and returning source keeps it as typed.
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(source.toString());
                if (m.find()) return "";
                return source;
            }
        };
        // The phone, ZIP code and ID number fields are left without this filter.
        mEditTextUserName.setFilters(new InputFilter[]{filter});
        mEditTextUserAddress.setFilters(new InputFilter[]{filter});
        mEditTextMerchantName.setFilters(new InputFilter[]{filter});
        mEditTextStoreName.setFilters(new InputFilter[]{filter});
        mEditTextContactName.setFilters(new InputFilter[]{filter});
        mEditTextLicenseNumber.setFilters(new InputFilter[]{filter});


        // Spinner entries come from a string array resource; the personal option must stay at
        // position 0 to match onItemSelected and checkCanPay.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinner_bug_package, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    /**
     * Bound to all nine inputs, so any edit refreshes every field's right-hand fail icon and then
     * the pay button state.
     */
    @OnTextChanged(value = {
            R.id.editText_new_buy_package_user_name,
            R.id.editText_new_buy_package_user_address,
            R.id.editText_new_buy_package_user_phone,
            R.id.editText_new_buy_package_zip_code,
            R.id.editText_merchant_info_name,
            R.id.editText_merchant_info_id_number,
            R.id.editText_merchant_info_store_name,
            R.id.editText_merchant_info_contact_name,
            R.id.editText_merchant_info_license_number})
    public void afterTextChanged() {
        // The name needs at least 2 characters, the address at least 5 and the phone at least 13;
        // lengths count every character the field holds.
        if (mEditTextUserName.length() > 1) {
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextUserAddress.length() > 4) {
            mEditTextUserAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextUserAddress.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextUserPhone.length() >= 13) {
            mEditTextUserPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextUserPhone.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        // The ZIP code is optional: empty passes, 1 to 5 characters show the fail icon, and 6 or
        // more clear it here, while checkCanPay accepts only exactly 6.
        if (mEditTextZipCode.length() < 6 && mEditTextZipCode.length() != 0) {
            mEditTextZipCode.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        } else {
            mEditTextZipCode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Merchant fields need just one character each and are marked whether or not their section
        // is visible; checkCanPay ignores them when the merchant layout is gone.
        if (mEditTextMerchantName.length() > 0) {
            mEditTextMerchantName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextMerchantName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextIdNumber.length() > 0) {
            mEditTextIdNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextIdNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextStoreName.length() > 0) {
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextContactName.length() > 0) {
            mEditTextContactName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextContactName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        if (mEditTextLicenseNumber.length() > 0) {
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mAppContext, R.drawable.icon_verify_fail), null);
        }

        // Runs last so the button reflects the lengths just checked.
        checkCanPay();
    }

    @OnCheckedChanged(R.id.checkBox_merchant_info)
    public void checked(boolean isChecked) {
        // Ticking shows the signature dialog; unticking dismisses it. CloseSignatureClickListener
        // also unticks the box, which lands here again and re-checks pay.
        if (isChecked) {
            showSignatureDialog();
        } else {
            mDialogSignature.dismiss();
        }
        checkCanPay();
    }

    /**
     * Pay is enabled when the shipping fields pass and either the merchant section is hidden, or
     * the box is ticked and the chosen type's fields are filled. Example: phone 13 characters, a
     * two-letter name, ZIP empty, address 5 characters, a city picked, section visible, box
     * ticked, spinner at 1, store and contact filled but licence empty, so pay is disabled.
     */
    private void checkCanPay() {
        // The ZIP clause reduces to length 0 or exactly 6; the city text must be non-empty, and
        // the city picker is what fills it.
        if (mEditTextUserPhone.length() >= 13 && mEditTextUserName.length() > 1 && (mEditTextZipCode.length() == 0 || (mEditTextZipCode.length() > 0 && mEditTextZipCode.length() == 6))
                && mEditTextUserAddress.length() > 4 && mTextViewUserCity.length() > 0) {
            if (mLayoutMerchantInfo.getVisibility() == View.VISIBLE) {
                if (mCheckBox.isChecked()) {
                    if (mSpinner.getSelectedItemPosition() == 0) {
                        // 个人
                        if (mEditTextMerchantName.length() > 0 && mEditTextIdNumber.length() > 0) {
                            mTextViewPay.setEnabled(true);
                        } else {
                            mTextViewPay.setEnabled(false);
                        }
                    } else {
                        // 企业
                        if (mEditTextStoreName.length() > 0 && mEditTextContactName.length() > 0 && mEditTextLicenseNumber.length() > 0) {
                            mTextViewPay.setEnabled(true);
                        } else {
                            mTextViewPay.setEnabled(false);
                        }
                    }
                } else {
                    mTextViewPay.setEnabled(false);
                }
            } else {
                // 不需要填写签约信息
                mTextViewPay.setEnabled(true);
            }
        } else {
            mTextViewPay.setEnabled(false);
        }
    }

    @Override
    public void onQueriedPhone(String telephone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditTextUserPhone.setText(telephone);
            }
        });

    }

    @Override
    public void showQueryPayStateProgress() {
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the progress overlay is up, so
        // the form cannot be edited or paid again in the meantime.
        mLinearLayoutProgressContainer.setVisibility(View.VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void hideQueryPayStateProgress() {
        // Re-validation runs before touches are restored, so the pay button already has its right
        // state when the user can tap again.
        afterTextChanged();
        mLinearLayoutProgressContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onQueriedPrice(QueryPackagePriceRespEntity entity) {
        // A merchant status other than "1", null included, shows the repeat-purchase dialog and
        // returns before any price or hint is displayed.
        if (!TextUtils.equals("1", entity.getMerchantStatus())) {
            showNotifyRepeatBoughtDialog();
            return;
        }
        // History status "3" shows the payment-in-progress dialog but does not return, so the form
        // is still filled in below it.
        if (entity.getHistoryStatus().equals("3")) {
            showPaymentInProgressDialog();
        }

        // needSign "1" shows the merchant section, which adds the checkbox and the type-specific
        // fields to the pay rule.
        if ("1".equals(entity.getNeedSign())) {
            mLayoutMerchantInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutMerchantInfo.setVisibility(View.GONE);
        }

        /*
         * 比较原价和卖价。如果原价和卖价（折扣价）不等，那么显示原价的样式，划掉；否则正常显示
         */

        int price;
        int showPrice;
        String priceAmount;
        String showPriceAmount;

        String acceptPrice = entity.getPrice();
        String originalPrice = entity.getShowPrice();
        DecimalFormat format = Constant.Format.moneyFormat;

        // Prices are integer strings in hundredths and are divided by 100 for display. Equal
        // strings, both null included, show only the pay amount; e.g. "1990" becomes the ￥ sign
        // plus format(19.9f). A non-numeric value falls back to 0.
        if (TextUtils.equals(acceptPrice, originalPrice)) {
            mTextViewOriginalAmount.setVisibility(View.GONE);
            price = 0;
            try {
                price = Integer.parseInt(originalPrice);
            } catch (NumberFormatException ignore) {
            }
            priceAmount = "￥" + format.format((float) price / 100);
            mTextViewPayAmount.setText(priceAmount);
        } else {
            // When the prices differ, the pay amount uses price and the original amount uses
            // showPrice with strike-through; e.g. "990" and "1990" give ￥ format(9.9f) and a
            // struck ￥ format(19.9f).
            if (acceptPrice != null && originalPrice != null) {
                price = 0;
                showPrice = 0;
                try {
                    price = Integer.parseInt(acceptPrice);
                } catch (NumberFormatException ignore) {
                }
                priceAmount = "￥" + format.format((float) price / 100);
                mTextViewPayAmount.setText(priceAmount);

                try {
                    showPrice = Integer.parseInt(originalPrice);
                } catch (NumberFormatException ignore) {
                }
                showPriceAmount = "￥" + format.format((float) showPrice / 100);
                mTextViewOriginalAmount.setText(showPriceAmount);
                // setFlags replaces all existing paint flags with strike-through plus
                // anti-aliasing.
                mTextViewOriginalAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mTextViewOriginalAmount.setVisibility(View.VISIBLE);
            } else if (acceptPrice != null) {
                mTextViewOriginalAmount.setVisibility(View.GONE);
                price = 0;
                try {
                    price = Integer.parseInt(acceptPrice);
                } catch (NumberFormatException ignore) {
                }
                priceAmount = "￥" + format.format((float) price / 100);
                mTextViewPayAmount.setText(priceAmount);
            }
        }

        mTextViewHint.setText(entity.getDescStr());
    }

    @Override
    public void onQueriedStatus(String status) {
        // Status "1" starts a fresh price query, which re-applies the dialogs and visibility
        // through onQueriedPrice; any other status, null included, shows the repeat-purchase
        // dialog.
        if (TextUtils.equals("1", status)) {
            mPresenter.queryPrice();
        } else {
            showNotifyRepeatBoughtDialog();
        }
    }

    /**
     * Payment-in-progress dialog; it is rebuilt on each showPaymentInProgressDialog call and
     * dismissed by PaymentInProgressClickListener.
     */
    public Dialog mSingleButtonDialog;

    @Override
    public void showPaymentInProgressDialog() {
        // A new dialog is built on every call, so any previous one that is still showing is
        // dismissed first to keep only one of them on screen.
        if (mSingleButtonDialog != null && mSingleButtonDialog.isShowing()) {
            mSingleButtonDialog.dismiss();
        }
        mSingleButtonDialog = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_payment_in_progress, (String) null,
                new PaymentInProgressClickListener(this));

        if (!mSingleButtonDialog.isShowing()) mSingleButtonDialog.show();
    }

    /**
     * 再次购买套餐的提示对话框
     */
    public Dialog mTwoButtonDialog;

    private void showNotifyRepeatBoughtDialog() {
        // Unlike the in-progress dialog, this one is built once and reused, so its message and
        // listener stay fixed.
        if (mTwoButtonDialog == null) {
            mTwoButtonDialog = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_notify_repeat_bought,
                    getString(R.string.are_you_sure_you_want_to_buy_again), new RepeatBoughtClickListener(this));
        }
        if (!mTwoButtonDialog.isShowing()) mTwoButtonDialog.show();
    }

    /**
     * 展示签约相关的对话框
     */
    private void showSignatureDialog() {
        // Built lazily on first need and then reused; the three listeners reach it through the
        // public field to clear, close or confirm.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new ClearSignatureClickListener(this),
                    new CloseSignatureClickListener(this), new ConfirmSignatureClickListener(this));
        }
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    @OnClick(value = {
            R.id.textView_new_buy_package_pay,
            R.id.textView_new_buy_package_user_city,
            R.id.textView_merchant_info_agreement,
            R.id.imageView_merchant_info_sign
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_new_buy_package_pay:
                // Without the merchant section the type argument is empty and the merchant name
                // and ID are still sent. The address argument is the city text joined to the
                // street address with no separator, and the phone goes through
                // PhoneNumberUtil.getPlainText.
                if (mLayoutMerchantInfo.getVisibility() == View.GONE) {
                    mPresenter.payPackage(
                            mEditTextUserName.getText().toString(),
                            mTextViewUserCity.getText() + mEditTextUserAddress.getText().toString(),
                            PhoneNumberUtil.getPlainText(mEditTextUserPhone),
                            mEditTextZipCode.getText().toString(),
                            "3",
                            "",
                            mEditTextMerchantName.getText().toString(),
                            mEditTextIdNumber.getText().toString(),
                            ""
                    );
                } else {
                    // A non-zero spinner position sends type "1" with the store name, the licence
                    // number stripped of spaces and the contact name; position 0 sends type "2"
                    // with the merchant name, the ID number and an empty last argument.
                    if (mSpinner.getSelectedItemPosition() != 0) {
                        mPresenter.payPackage(
                                mEditTextUserName.getText().toString(),
                                mTextViewUserCity.getText() + mEditTextUserAddress.getText().toString(),
                                PhoneNumberUtil.getPlainText(mEditTextUserPhone),
                                mEditTextZipCode.getText().toString(),
                                "3",
                                "1",
                                mEditTextStoreName.getText().toString(),
                                mEditTextLicenseNumber.getText().toString().replaceAll(" ", ""),
                                mEditTextContactName.getText().toString()
                        );
                    } else {
                        mPresenter.payPackage(
                                mEditTextUserName.getText().toString(),
                                mTextViewUserCity.getText() + mEditTextUserAddress.getText().toString(),
                                PhoneNumberUtil.getPlainText(mEditTextUserPhone),
                                mEditTextZipCode.getText().toString(),
                                "3",
                                "2",
                                mEditTextMerchantName.getText().toString(),
                                mEditTextIdNumber.getText().toString(),
                                ""
                        );
                    }
                }
                break;
            case R.id.textView_new_buy_package_user_city:
                // The keyboard is hidden only when some view has focus, so it does not cover the
                // picker.
                if (getCurrentFocus() != null) {
                    InputMethodManager suppressKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    suppressKeyboard.hideSoftInputFromWindow(view.getWindowToken(), 2);
                }
                CityPickerPopWindow cityPicker = new CityPickerPopWindow(this);
                cityPicker.a(mLayoutFather);
                cityPicker.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String province, String city) {
                        // Hyphens are stripped from the picked text before display, e.g. "A-B"
                        // shows as "AB"; pay is then re-checked because the city is part of the
                        // rule.
                        mTextViewUserCity.setText(province.replaceAll("-", ""));
                        checkCanPay();
                    }
                });
                break;
            case R.id.textView_merchant_info_agreement:
                // Opens the merchant agreement page in CommonWebActivity, passing the presenter's
                // tag and a fixed address.
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(),
                        getString(R.string.merchant_agreement_title), "https://agreement.example/joinAgreement.html", true));
                break;
            case R.id.imageView_merchant_info_sign:
                showSignatureDialog();
                break;
            default:
                break;
        }
    }

    @OnItemSelected(R.id.spinner_merchant_info)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Switches between the personal and enterprise field groups and re-checks pay, since the
        // required fields depend on the position.
        if (position == 0) {
            mLayoutPersonal.setVisibility(View.VISIBLE);
            mLayoutEnterprise.setVisibility(View.GONE);
        } else {
            mLayoutPersonal.setVisibility(View.GONE);
            mLayoutEnterprise.setVisibility(View.VISIBLE);
        }
        checkCanPay();
    }
}
