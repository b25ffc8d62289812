/*
 * Finds each view the purchase screen needs inside a source view, stores it in the matching field
 * of BuyPackageActivity, and attaches listeners that call back into the activity. Nine text fields
 * call afterTextChanged on every edit, four clickable views call onClick, the check box calls
 * checked with its new state, and the spinner calls onItemSelected. The binding keeps its own
 * references to each view that has a listener, and to each text watcher, so that unbind can detach
 * exactly those listeners later. unbind works once after construction; it clears the activity's
 * view fields and every listener, and a second call throws.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.ProportionImageView;

public class BuyPackageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null and uses that null value to detect a second call.
   */
  public BuyPackageActivity target;

  /**
   * Each view and watcher pair is kept because removeTextChangedListener needs the very same
   * watcher instance; a new watcher would leave the original attached.
   */
  public View userNameView;
  public TextWatcher userNameWatcher;
  public View userPhoneView;
  public TextWatcher userPhoneWatcher;
  public View userAddressView;
  public TextWatcher userAddressWatcher;
  public View zipCodeView;
  public TextWatcher zipCodeWatcher;
  /**
   * Views with click, check or selection listeners are kept only so unbind can clear the listener
   * by setting it to null.
   */
  public View payView;
  public View merchantNameView;
  public TextWatcher merchantNameWatcher;
  public View idNumberView;
  public TextWatcher idNumberWatcher;
  public View storeNameView;
  public TextWatcher storeNameWatcher;
  public View contactNameView;
  public TextWatcher contactNameWatcher;
  public View licenseNumberView;
  public TextWatcher licenseNumberWatcher;
  public View checkBoxView;
  public View spinnerView;
  public View signImageView;
  public View userCityView;
  public View agreementView;

  @UiThread
  public BuyPackageActivity_ViewBinding(BuyPackageActivity target) {
    // Searches the activity's window decor view, so the activity's content view must already be
    // set. Otherwise findRequiredView finds no view for the first id and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyPackageActivity_ViewBinding(final BuyPackageActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup. Each found view is copied into its own field before
    // the next lookup overwrites the local.
    View view;
    view = Utils.findRequiredView(source, R.id.editText_new_buy_package_user_name, "field 'mEditTextUserName' and method 'afterTextChanged'");
    target.mEditTextUserName = Utils.castView(view, R.id.editText_new_buy_package_user_name, "field 'mEditTextUserName'", EditText.class);
    userNameView = view;
    // Only onTextChanged does any work. The activity's afterTextChanged is called from
    // onTextChanged, once per edit, with no arguments. Typing "ab" therefore produces two calls,
    // and the activity must read the fields itself to see what changed.
    userNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameWatcher);
    // Same watcher pattern as the name field. All nine text fields share one callback, so a call
    // does not tell the activity which field changed.
    view = Utils.findRequiredView(source, R.id.editText_new_buy_package_user_phone, "field 'mEditTextUserPhone' and method 'afterTextChanged'");
    target.mEditTextUserPhone = Utils.castView(view, R.id.editText_new_buy_package_user_phone, "field 'mEditTextUserPhone'", EditText.class);
    userPhoneView = view;
    userPhoneWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(userPhoneWatcher);
    view = Utils.findRequiredView(source, R.id.editText_new_buy_package_user_address, "field 'mEditTextUserAddress' and method 'afterTextChanged'");
    target.mEditTextUserAddress = Utils.castView(view, R.id.editText_new_buy_package_user_address, "field 'mEditTextUserAddress'", EditText.class);
    userAddressView = view;
    userAddressWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(userAddressWatcher);
    view = Utils.findRequiredView(source, R.id.editText_new_buy_package_zip_code, "field 'mEditTextZipCode' and method 'afterTextChanged'");
    target.mEditTextZipCode = Utils.castView(view, R.id.editText_new_buy_package_zip_code, "field 'mEditTextZipCode'", EditText.class);
    zipCodeView = view;
    zipCodeWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(zipCodeWatcher);
    // Display-only views are found and typed in one step with no listener. The binding keeps no
    // reference to them, and unbind only nulls the activity's field.
    target.mTextViewPayAmount = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_pay_amount, "field 'mTextViewPayAmount'", TextView.class);
    target.mTextViewOriginalAmount = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_original_amount, "field 'mTextViewOriginalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_new_buy_package_pay, "field 'mTextViewPay' and method 'onClick'");
    target.mTextViewPay = Utils.castView(view, R.id.textView_new_buy_package_pay, "field 'mTextViewPay'", TextView.class);
    payView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a fast double tap reaches onClick once. onClick also receives clicks from the sign
    // image, city and agreement views, so it must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTextViewHint = Utils.findRequiredViewAsType(source, R.id.textView_new_buy_package_hint, "field 'mTextViewHint'", TextView.class);
    target.mLinearLayoutProgressContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_new_buy_package_progress_container, "field 'mLinearLayoutProgressContainer'", LinearLayout.class);
    // The merchant-info text fields below use the same watcher pattern and the same
    // afterTextChanged callback as the buyer fields above.
    view = Utils.findRequiredView(source, R.id.editText_merchant_info_name, "field 'mEditTextMerchantName' and method 'afterTextChanged'");
    target.mEditTextMerchantName = Utils.castView(view, R.id.editText_merchant_info_name, "field 'mEditTextMerchantName'", EditText.class);
    merchantNameView = view;
    merchantNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(merchantNameWatcher);
    view = Utils.findRequiredView(source, R.id.editText_merchant_info_id_number, "field 'mEditTextIdNumber' and method 'afterTextChanged'");
    target.mEditTextIdNumber = Utils.castView(view, R.id.editText_merchant_info_id_number, "field 'mEditTextIdNumber'", EditText.class);
    idNumberView = view;
    idNumberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(idNumberWatcher);
    view = Utils.findRequiredView(source, R.id.editText_merchant_info_store_name, "field 'mEditTextStoreName' and method 'afterTextChanged'");
    target.mEditTextStoreName = Utils.castView(view, R.id.editText_merchant_info_store_name, "field 'mEditTextStoreName'", EditText.class);
    storeNameView = view;
    storeNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(storeNameWatcher);
    view = Utils.findRequiredView(source, R.id.editText_merchant_info_contact_name, "field 'mEditTextContactName' and method 'afterTextChanged'");
    target.mEditTextContactName = Utils.castView(view, R.id.editText_merchant_info_contact_name, "field 'mEditTextContactName'", EditText.class);
    contactNameView = view;
    contactNameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(contactNameWatcher);
    view = Utils.findRequiredView(source, R.id.editText_merchant_info_license_number, "field 'mEditTextLicenseNumber' and method 'afterTextChanged'");
    target.mEditTextLicenseNumber = Utils.castView(view, R.id.editText_merchant_info_license_number, "field 'mEditTextLicenseNumber'", EditText.class);
    licenseNumberView = view;
    licenseNumberWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(licenseNumberWatcher);
    // These two containers get no listener; only the activity's fields are set.
    target.mLayoutPersonal = Utils.findRequiredViewAsType(source, R.id.layout_merchant_info_personal, "field 'mLayoutPersonal'", ConstraintLayout.class);
    target.mLayoutEnterprise = Utils.findRequiredViewAsType(source, R.id.layout_merchant_info_enterprise, "field 'mLayoutEnterprise'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.checkBox_merchant_info, "field 'mCheckBox' and method 'checked'");
    target.mCheckBox = Utils.castView(view, R.id.checkBox_merchant_info, "field 'mCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.checked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.spinner_merchant_info, "field 'mSpinner' and method 'onItemSelected'");
    target.mSpinner = Utils.castView(view, R.id.spinner_merchant_info, "field 'mSpinner'", Spinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemSelected(parent, itemView, position, id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Shares the debounced onClick with the pay button.
    view = Utils.findRequiredView(source, R.id.imageView_merchant_info_sign, "field 'mImageViewSign' and method 'onClick'");
    target.mImageViewSign = Utils.castView(view, R.id.imageView_merchant_info_sign, "field 'mImageViewSign'", ProportionImageView.class);
    signImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLayoutMerchantInfo = Utils.findRequiredViewAsType(source, R.id.layout_new_buy_package_merchant_info, "field 'mLayoutMerchantInfo'", ConstraintLayout.class);
    // The city text view is clickable rather than editable, so it gets a click listener instead of
    // a text watcher.
    view = Utils.findRequiredView(source, R.id.textView_new_buy_package_user_city, "field 'mTextViewUserCity' and method 'onClick'");
    target.mTextViewUserCity = Utils.castView(view, R.id.textView_new_buy_package_user_city, "field 'mTextViewUserCity'", TextView.class);
    userCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLayoutFather = Utils.findRequiredViewAsType(source, R.id.frameLayout_new_buy_package, "field 'mLayoutFather'", FrameLayout.class);
    // The agreement view has a click listener but no activity field. The description therefore
    // names only the method, and unbind has no field to null for it.
    view = Utils.findRequiredView(source, R.id.textView_merchant_info_agreement, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Reads the target into a local and clears the field before any cleanup, so a repeated call
    // throws instead of running the cleanup again against views that are already null.
    BuyPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any later access to them from the
    // activity throws NullPointerException.
    target.mEditTextUserName = null;
    target.mEditTextUserPhone = null;
    target.mEditTextUserAddress = null;
    target.mEditTextZipCode = null;
    target.mTextViewPayAmount = null;
    target.mTextViewOriginalAmount = null;
    target.mTextViewPay = null;
    target.mTextViewHint = null;
    target.mLinearLayoutProgressContainer = null;
    target.mEditTextMerchantName = null;
    target.mEditTextIdNumber = null;
    target.mEditTextStoreName = null;
    target.mEditTextContactName = null;
    target.mEditTextLicenseNumber = null;
    target.mLayoutPersonal = null;
    target.mLayoutEnterprise = null;
    target.mCheckBox = null;
    target.mSpinner = null;
    target.mImageViewSign = null;
    target.mLayoutMerchantInfo = null;
    target.mTextViewUserCity = null;
    target.mLayoutFather = null;

    ((TextView) userNameView).removeTextChangedListener(userNameWatcher);
    // The watcher is removed before the reference is dropped. Each watcher holds the final target
    // parameter, not the target field, so a watcher left attached would keep calling the activity
    // after unbind.
    userNameWatcher = null;
    userNameView = null;
    ((TextView) userPhoneView).removeTextChangedListener(userPhoneWatcher);
    userPhoneWatcher = null;
    userPhoneView = null;
    ((TextView) userAddressView).removeTextChangedListener(userAddressWatcher);
    userAddressWatcher = null;
    userAddressView = null;
    ((TextView) zipCodeView).removeTextChangedListener(zipCodeWatcher);
    zipCodeWatcher = null;
    zipCodeView = null;
    // Passing null removes the debounced click listener along with its captured reference to the
    // activity.
    payView.setOnClickListener(null);
    payView = null;
    ((TextView) merchantNameView).removeTextChangedListener(merchantNameWatcher);
    merchantNameWatcher = null;
    merchantNameView = null;
    ((TextView) idNumberView).removeTextChangedListener(idNumberWatcher);
    idNumberWatcher = null;
    idNumberView = null;
    ((TextView) storeNameView).removeTextChangedListener(storeNameWatcher);
    storeNameWatcher = null;
    storeNameView = null;
    ((TextView) contactNameView).removeTextChangedListener(contactNameWatcher);
    contactNameWatcher = null;
    contactNameView = null;
    ((TextView) licenseNumberView).removeTextChangedListener(licenseNumberWatcher);
    licenseNumberWatcher = null;
    licenseNumberView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    // Check-box and spinner listeners are cleared the same way, by passing null to their setters.
    checkBoxView = null;
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    // The last three clickable views are released in the order they were bound.
    signImageView.setOnClickListener(null);
    signImageView = null;
    userCityView.setOnClickListener(null);
    userCityView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
