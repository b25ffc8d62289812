/*
 * Binds the views of the personal-info supplement screen to fields of a
 * PersonalInfoSupplementActivity, routes their events back to it, and undoes all of this on
 * unbind. The two-argument constructor looks up each view by id under a source view and stores it
 * in the activity's field. The two edit texts get a TextWatcher that calls the activity's
 * afterTextChanged. The address, sell-city, three photo views and submit button get debounced
 * click listeners that call onViewClicked. Each view that carries a listener is also kept in a
 * field here, so unbind can detach the listener from that same view.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

public class PersonalInfoSupplementActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public PersonalInfoSupplementActivity target;

  /**
   * Kept only so unbind can remove storeNameTextWatcher from this exact view; each later view
   * field is paired with its listener in the same way.
   */
  public View storeNameView;

  public TextWatcher storeNameTextWatcher;

  public View addressView;

  public View detailAddressView;

  public TextWatcher detailAddressTextWatcher;

  public View sellCityView;

  public View doorPhotoView;

  public View insidePhotoView;

  public View bossPhotoView;

  public View submitView;

  @UiThread
  public PersonalInfoSupplementActivity_ViewBinding(PersonalInfoSupplementActivity target) {
    // Uses the window's decor view as the root for every lookup, so the activity's content must
    // already be inflated or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoSupplementActivity_ViewBinding(final PersonalInfoSupplementActivity target,
      View source) {
    this.target = target;

    // Reused for each looked-up view before it is cast, stored in the activity and remembered for
    // unbind.
    View view;
    // The result text has no listener, so only the activity field is set and no view is kept for
    // unbind.
    target.mTextViewResult = Utils.findRequiredViewAsType(source, R.id.textView_personal_info_supplement_result, "field 'mTextViewResult'", TextView.class);
    // findRequiredView throws when the id is absent under source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.editText_personal_info_supplement_store_name, "field 'mEditTextStoreName' and method 'afterTextChanged'");
    target.mEditTextStoreName = Utils.castView(view, R.id.editText_personal_info_supplement_store_name, "field 'mEditTextStoreName'", EditText.class);
    storeNameView = view;
    // The activity is notified from onTextChanged, so it runs on every edit, before the Editable
    // callback; the other two callbacks are left empty.
    storeNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(storeNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.textView_personal_info_supplement_address, "field 'mTextViewAddress' and method 'onViewClicked'");
    target.mTextViewAddress = Utils.castView(view, R.id.textView_personal_info_supplement_address, "field 'mTextViewAddress'", TextView.class);
    addressView = view;
    // The clicked view is passed through, so the single onViewClicked must tell the address,
    // sell-city, photo and submit views apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both edit texts call the same no-argument afterTextChanged, so the activity cannot tell from
    // the call which field changed.
    view = Utils.findRequiredView(source, R.id.editText_personal_info_supplement_detail_address, "field 'mEditTextDetailAddress' and method 'afterTextChanged'");
    target.mEditTextDetailAddress = Utils.castView(view, R.id.editText_personal_info_supplement_detail_address, "field 'mEditTextDetailAddress'", EditText.class);
    detailAddressView = view;
    detailAddressTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(detailAddressTextWatcher);
    view = Utils.findRequiredView(source, R.id.textView_personal_info_supplement_sell_city, "field 'mTextViewSellCity' and method 'onViewClicked'");
    target.mTextViewSellCity = Utils.castView(view, R.id.textView_personal_info_supplement_sell_city, "field 'mTextViewSellCity'", TextView.class);
    sellCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The door-photo id fills the field named mImageViewOutsidePhoto.
    view = Utils.findRequiredView(source, R.id.imageView_personal_info_supplement_door_photo, "field 'mImageViewOutsidePhoto' and method 'onViewClicked'");
    target.mImageViewOutsidePhoto = Utils.castView(view, R.id.imageView_personal_info_supplement_door_photo, "field 'mImageViewOutsidePhoto'", ImageView.class);
    doorPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_personal_info_supplement_inside_photo, "field 'mImageViewInsidePhoto' and method 'onViewClicked'");
    target.mImageViewInsidePhoto = Utils.castView(view, R.id.imageView_personal_info_supplement_inside_photo, "field 'mImageViewInsidePhoto'", ImageView.class);
    insidePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_personal_info_supplement_boss_photo, "field 'mImageViewBossPhoto' and method 'onViewClicked'");
    target.mImageViewBossPhoto = Utils.castView(view, R.id.imageView_personal_info_supplement_boss_photo, "field 'mImageViewBossPhoto'", ImageView.class);
    bossPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Like the result text, the layout has no listener and needs no entry for unbind.
    target.mLayoutFather = Utils.findRequiredViewAsType(source, R.id.layout_personal_info_supplement_father, "field 'mLayoutFather'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_personal_info_supplement_submit, "field 'mButtonSubmit' and method 'onViewClicked'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_personal_info_supplement_submit, "field 'mButtonSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied before the field is cleared, so the nulling below still reaches the
    // activity.
    PersonalInfoSupplementActivity target = this.target;
    // A null target means unbind already ran, so bindings can be cleared at most once per binding
    // object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the views be collected along with the released
    // binding.
    target.mTextViewResult = null;
    target.mEditTextStoreName = null;
    target.mTextViewAddress = null;
    target.mEditTextDetailAddress = null;
    target.mTextViewSellCity = null;
    target.mImageViewOutsidePhoto = null;
    target.mImageViewInsidePhoto = null;
    target.mImageViewBossPhoto = null;
    target.mLayoutFather = null;
    target.mButtonSubmit = null;

    ((TextView) storeNameView).removeTextChangedListener(storeNameTextWatcher);
    // The watcher is removed from the stored view before both references are dropped; clearing the
    // field first would leave the watcher attached.
    storeNameTextWatcher = null;
    storeNameView = null;
    // Clearing the click listeners releases the anonymous listeners, each of which holds the
    // activity.
    addressView.setOnClickListener(null);
    addressView = null;
    ((TextView) detailAddressView).removeTextChangedListener(detailAddressTextWatcher);
    detailAddressTextWatcher = null;
    detailAddressView = null;
    sellCityView.setOnClickListener(null);
    sellCityView = null;
    doorPhotoView.setOnClickListener(null);
    doorPhotoView = null;
    insidePhotoView.setOnClickListener(null);
    insidePhotoView = null;
    bossPhotoView.setOnClickListener(null);
    bossPhotoView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
