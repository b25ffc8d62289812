/*
 * Connects ChangeStoreAddressActivity's views to its fields and handlers, and later undoes that
 * wiring. The constructor finds each view by id under the source view, casts it into the
 * activity's field, and attaches listeners that send clicks to onViewClicked and text changes to
 * afterTextChanged. The views that carry listeners, and the watcher itself, are kept in fields so
 * unbind can detach them and clear every reference. Each instance can be unbound only once.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;

/**
 * <p>
 * <Pre>
 * 修改门店地址
 * </Pre>
 */
public class ChangeStoreAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  public ChangeStoreAddressActivity target;

  /**
   * Kept only so unbind can remove the click listener attached here.
   */
  public View addressView;
  public TextWatcher detailAddressWatcher;
  public View detailAddressView;
  public View submitView;

  @UiThread
  public ChangeStoreAddressActivity_ViewBinding(ChangeStoreAddressActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeStoreAddressActivity_ViewBinding(final ChangeStoreAddressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.textView_change_store_address_address, "field 'mTextViewStoreAddress' and method 'onViewClicked'");
    target.mTextViewStoreAddress = Utils.castView(view, R.id.textView_change_store_address_address, "field 'mTextViewStoreAddress'", TextView.class);
    addressView = view;
    // The region text and the submit button both call the same handler, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editText_change_store_address_detail_address, "field 'mEditTextDetailAddress' and method 'afterTextChanged'");
    target.mEditTextDetailAddress = Utils.castView(view, R.id.editText_change_store_address_detail_address, "field 'mEditTextDetailAddress'", EditText.class);
    detailAddressView = view;
    // Only onTextChanged forwards the event, so the activity's afterTextChanged runs during the
    // text change rather than after it.
    detailAddressWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(detailAddressWatcher);
    // The root layout is only looked up and cast, because no listener is attached to it.
    target.mLayoutFather = Utils.findRequiredViewAsType(source, R.id.layout_change_store_address_father, "field 'mLayoutFather'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_change_store_address_submit, "field 'mButtonSubmit' and method 'onViewClicked'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_change_store_address_submit, "field 'mButtonSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeStoreAddressActivity target = this.target;
    // A second unbind fails here instead of acting on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewStoreAddress = null;
    target.mEditTextDetailAddress = null;
    target.mLayoutFather = null;
    target.mButtonSubmit = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the released activity.
    addressView.setOnClickListener(null);
    addressView = null;
    ((TextView) detailAddressView).removeTextChangedListener(detailAddressWatcher);
    detailAddressWatcher = null;
    detailAddressView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
