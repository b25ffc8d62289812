/*
 * Connects the company upload-data activity to its layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. It attaches listeners that forward clicks to
 * onViewClicked and checkbox changes to onCheckedChanged. Each view that gets a listener is also
 * kept in this object's own fields, which unbind relies on. Bind only once the layout is in place,
 * and call unbind at most once; it nulls the activity's fields and detaches every listener it set.
 */
package com.solronix.open.sales.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solronix.open.sales.R;
import com.solronix.open.sales.widget.ProportionImageView;

public class SignUpCompanyUploadDataActivity_ViewBinding implements Unbinder {
  /**
   * Reference to the bound activity. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  public SignUpCompanyUploadDataActivity target;

  /**
   * Each view that received a listener is kept here so unbind can remove that listener; these
   * fields are assigned in the constructor and nulled in unbind.
   */
  public View viewPositivePhoto;

  public View viewBackPhoto;

  public View viewHoldingPhoto;

  public View viewAgreeAgreement;

  public View viewSignature;

  public View viewSubmit;

  public View viewReadAgain;

  public View viewSignatureContent;

  public View viewPrivacy;

  @UiThread
  public SignUpCompanyUploadDataActivity_ViewBinding(SignUpCompanyUploadDataActivity target) {
    // Uses the window's decor view as the search root, so every id below must be reachable from
    // the activity's window once its content is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpCompanyUploadDataActivity_ViewBinding(final SignUpCompanyUploadDataActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener.
    View view;
    // Utils.findRequiredViewAsType throws IllegalStateException, quoting the description string,
    // when the id is missing from source or the view has another type.
    target.mEditTextIdName = Utils.findRequiredViewAsType(source, R.id.editText_sign_up_company_upload_data_id_name, "field 'mEditTextIdName'", EditText.class);
    target.mEditTextIdNumber = Utils.findRequiredViewAsType(source, R.id.editText_sign_up_company_upload_data_id_number, "field 'mEditTextIdNumber'", EditText.class);
    target.mEditTextIdAddress = Utils.findRequiredViewAsType(source, R.id.editText_sign_up_company_upload_data_id_address, "field 'mEditTextIdAddress'", EditText.class);
    target.mEditTextIdPeriod = Utils.findRequiredViewAsType(source, R.id.editText_sign_up_company_upload_data_id_period, "field 'mEditTextIdPeriod'", EditText.class);
    // Lookup and cast are split because the same view goes into the activity field, into
    // viewPositivePhoto and gets a click listener; the description names both the field and the
    // method, so one error message covers either use.
    view = Utils.findRequiredView(source, R.id.imageView_sign_up_company_upload_data_position_photo, "field 'mProportionImageViewPositivePhoto' and method 'onViewClicked'");
    target.mProportionImageViewPositivePhoto = Utils.castView(view, R.id.imageView_sign_up_company_upload_data_position_photo, "field 'mProportionImageViewPositivePhoto'", ProportionImageView.class);
    viewPositivePhoto = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicking after an earlier one. Otherwise it calls doClick, which forwards to the activity's
    // shared onViewClicked, where views are told apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Back photo, holding photo, signature and submit follow the same pattern, all routed to the
    // same onViewClicked.
    view = Utils.findRequiredView(source, R.id.imageView_sign_up_company_upload_data_back_photo, "field 'mProportionImageViewBackPhoto' and method 'onViewClicked'");
    target.mProportionImageViewBackPhoto = Utils.castView(view, R.id.imageView_sign_up_company_upload_data_back_photo, "field 'mProportionImageViewBackPhoto'", ProportionImageView.class);
    viewBackPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_sign_up_company_upload_data_hand_photo, "field 'mProportionImageViewHoldingPhoto' and method 'onViewClicked'");
    target.mProportionImageViewHoldingPhoto = Utils.castView(view, R.id.imageView_sign_up_company_upload_data_hand_photo, "field 'mProportionImageViewHoldingPhoto'", ProportionImageView.class);
    viewHoldingPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The agreement checkbox gets a check-change listener instead of a click listener, so
    // onCheckedChanged fires on any state change, including setChecked from code. The cast is
    // needed because view is typed as View.
    view = Utils.findRequiredView(source, R.id.checkBox_sign_up_company_upload_data_agree_agreement, "field 'mCheckBoxAgreeAgreement' and method 'onCheckedChanged'");
    target.mCheckBoxAgreeAgreement = Utils.castView(view, R.id.checkBox_sign_up_company_upload_data_agree_agreement, "field 'mCheckBoxAgreeAgreement'", CheckBox.class);
    viewAgreeAgreement = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.proportionImageView_sign_up_company_upload_data_signature, "field 'mProportionImageViewSignature' and method 'onViewClicked'");
    target.mProportionImageViewSignature = Utils.castView(view, R.id.proportionImageView_sign_up_company_upload_data_signature, "field 'mProportionImageViewSignature'", ProportionImageView.class);
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sign_up_company_upload_data_submit, "field 'mButtonSubmit' and method 'onViewClicked'");
    target.mButtonSubmit = Utils.castView(view, R.id.button_sign_up_company_upload_data_submit, "field 'mButtonSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Watermark text views are only stored on the activity; with no listener attached they need no
    // entry in the view fields.
    target.mTextViewPositiveWatermark = Utils.findRequiredViewAsType(source, R.id.textView_sign_up_company_upload_data_position_watermark, "field 'mTextViewPositiveWatermark'", TextView.class);
    target.mTextViewBackWatermark = Utils.findRequiredViewAsType(source, R.id.textView_sign_up_company_upload_data_back_watermark, "field 'mTextViewBackWatermark'", TextView.class);
    target.mTextViewHandWatermark = Utils.findRequiredViewAsType(source, R.id.textView_sign_up_company_upload_data_hand_watermark, "field 'mTextViewHandWatermark'", TextView.class);
    // These three text views have no activity field: they are looked up only to attach a click
    // listener, so the description mentions just the method.
    view = Utils.findRequiredView(source, R.id.textView_sign_up_company_upload_data_read_again, "method 'onViewClicked'");
    viewReadAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_sign_up_company_upload_data_signature_content, "method 'onViewClicked'");
    viewSignatureContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_sign_up_company_upload_data_signature_yt_privacy, "method 'onViewClicked'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpCompanyUploadDataActivity target = this.target;
    // A repeated unbind fails fast here instead of dereferencing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the activity sees null instead of views from a torn-down layout.
    target.mEditTextIdName = null;
    target.mEditTextIdNumber = null;
    target.mEditTextIdAddress = null;
    target.mEditTextIdPeriod = null;
    target.mProportionImageViewPositivePhoto = null;
    target.mProportionImageViewBackPhoto = null;
    target.mProportionImageViewHoldingPhoto = null;
    target.mCheckBoxAgreeAgreement = null;
    target.mProportionImageViewSignature = null;
    target.mButtonSubmit = null;
    target.mTextViewPositiveWatermark = null;
    target.mTextViewBackWatermark = null;
    target.mTextViewHandWatermark = null;

    // Detaching the anonymous listeners, each of which holds the activity, keeps views that
    // outlive this binding from referencing it.
    viewPositivePhoto.setOnClickListener(null);
    viewPositivePhoto = null;
    viewBackPhoto.setOnClickListener(null);
    viewBackPhoto = null;
    viewHoldingPhoto.setOnClickListener(null);
    viewHoldingPhoto = null;
    ((CompoundButton) viewAgreeAgreement).setOnCheckedChangeListener(null);
    viewAgreeAgreement = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewReadAgain.setOnClickListener(null);
    viewReadAgain = null;
    viewSignatureContent.setOnClickListener(null);
    viewSignatureContent = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
  }
}
