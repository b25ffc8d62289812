/*
 * Collects a company applicant's store name, licence number, city, region, street address and
 * three photos for this sign-up step, then hands them on in a request entity. Text edits, picker
 * results and upload outcomes all lead into validate, which marks faulty fields and enables submit
 * only when every check passes and the presenter reports a company account. Each photo slot
 * follows one cycle: a tap opens the camera, the returned file is compressed through the
 * presenter, and the bitmap is shown and uploaded under tag 0, 1 or 2. The presenter's result
 * message then updates that slot. The presenter reports back only through SafeLifeCycleHandler,
 * which is bound in initData and detached in onDestroyView.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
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
import butterknife.Unbinder;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.view.CameraActivity;
import com.solronix.open.sales.view.ShowPhotoActivity;
import com.solronix.open.sales.view.SignUpCompanyUploadDataActivity;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class SignUpUploadDataStepTwoCompanyFragment extends AbsBaseFragment<SignUpUploadDataContract.Presenter> {

    /**
     * The six request codes come in pairs per photo slot. The take codes make onActivityResult
     * compress and upload a new shot, while the show codes come back from the preview screen and
     * lead to a retake, so all six must stay distinct.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;//拍摄正面照片请求码
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;//拍摄反面照片请求码
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;//拍摄手持照片请求码
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;//显示正面照片请求码
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;//显示反面照片请求码
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;//显示手持照片请求码

    /**
     * Set by bindViews and released in onDestroyView, so the view bindings live only between those
     * two calls.
     */
    public Unbinder mUnBinder;
    /**
     * Created in initData and handed to the presenter; setHandler re-binds this same instance, and
     * onDestroyView detaches it from the fragment.
     */
    public SafeLifeCycleHandler mHandler;

    @BindView(R.id.linearLayout_sign_up_upload_data_step_two_company_fragment_father)
    public LinearLayout mLayoutFather;
    @BindView(R.id.editText_sign_up_upload_data_step_two_company_fragment_store_name)
    public EditText mEditTextStoreName;
    @BindView(R.id.editText_sign_up_upload_data_step_two_company_fragment_license_number)
    public EditText mEditTextLicenseNumber;
    @BindView(R.id.textView_sign_up_upload_data_step_two_company_fragment_city)
    public TextView mTextViewCity;
    @BindView(R.id.textView_sign_up_upload_data_step_two_company_fragment_store_address)
    public TextView mTextViewAddress;
    @BindView(R.id.editText_sign_up_upload_data_step_two_company_fragment_address)
    public EditText mEditTextAddress;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_positive_photo)
    public ProportionImageView mProportionImageViewPositivePhoto;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_back_photo)
    public ProportionImageView mProportionImageViewBackPhoto;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_holding_photo)
    public ProportionImageView mProportionImageViewHoldingPhoto;
    @BindView(R.id.textView_sign_up_upload_data_step_two_company_fragment_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_sign_up_upload_data_step_two_company_fragment_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_sign_up_upload_data_step_two_company_fragment_hand_watermark)
    public TextView mTextViewHandWatermark;
    @BindView(R.id.button_sign_up_upload_data_step_two_company_fragment_submit)
    public Button mButtonSubmit;


    @Override
    public int initContentResId() {
        return R.layout.fragment_sign_up_upload_data_step_two_company;
    }

    @Override
    public void bindViews(View view) {
        // The ButterKnife binding also wires the @OnClick and @OnTextChanged handlers below, so
        // none of them fire before this call.
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler holds this fragment only weakly, and the presenter posts upload results and
        // city choices to it as messages.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.bindHandler(mHandler);
    }

    @Override
    public void initViews() {
        //拦截回车键
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for events carrying the Enter key code, which stops the
                // default Enter handling in these fields; editor actions delivered with no
                // KeyEvent return false and keep their normal behaviour.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        };
        // Only the address and store name fields get this listener; the licence number field keeps
        // its default Enter behaviour.
        mEditTextAddress.setOnEditorActionListener(editorActionListener);
        mEditTextStoreName.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void goBack() {
        // Re-runs initViews, which attaches a fresh Enter listener to the same two fields; no
        // other state is reset.
        initViews();
    }

    /**
     * Every change in these four views triggers a full validation pass. The region text view is
     * not in this list, so its picker callback calls validate itself.
     */
    @OnTextChanged({R.id.editText_sign_up_upload_data_step_two_company_fragment_store_name,
            R.id.editText_sign_up_upload_data_step_two_company_fragment_license_number,
            R.id.editText_sign_up_upload_data_step_two_company_fragment_address,
            R.id.textView_sign_up_upload_data_step_two_company_fragment_city})
    public void afterTextChanged(Editable edit) {
        validate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, leaving the image view and its progress as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            File file;
            BitmapCallback callback;
            // Every branch that does not assign both file and callback returns, so both are
            // definitely assigned when control falls out of the switch to the compression call.
            switch (requestCode) {
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    file = PhotoHolder.getFrontDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            // On success the bitmap is shown with progress 0 while its upload runs
                            // under tag 0. On failure a placeholder drawable is restored, chosen
                            // by whether the presenter's current step index is 0.
                            if (isSuccess) {
                                mProportionImageViewPositivePhoto.setImageBitmap(bitmap);
                                mProportionImageViewPositivePhoto.setProgress(0f);
                                mPresenter.uploadPhoto(0, bitmap);
                            } else if (mPresenter.getCurrentStepIndex() == 0) {
                                mProportionImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                            } else {
                                mProportionImageViewPositivePhoto.setImageResource(R.drawable.idphoto07);
                            }
                        }
                    };
                    break;
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    file = PhotoHolder.getBackDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                mProportionImageViewBackPhoto.setImageBitmap(bitmap);
                                mProportionImageViewBackPhoto.setProgress(0f);
                                mPresenter.uploadPhoto(1, bitmap);
                            } else if (mPresenter.getCurrentStepIndex() == 0) {
                                mProportionImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                            } else {
                                mProportionImageViewBackPhoto.setImageResource(R.drawable.idphoto07);
                            }
                        }
                    };
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    file = PhotoHolder.getHoldDir();
                    callback = new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            // Same flow as the other two slots with tag 2; only its placeholder
                            // for a non-zero step differs from theirs.
                            if (isSuccess) {
                                mProportionImageViewHoldingPhoto.setImageBitmap(bitmap);
                                mProportionImageViewHoldingPhoto.setProgress(0f);
                                mPresenter.uploadPhoto(2, bitmap);
                            } else if (mPresenter.getCurrentStepIndex() == 0) {
                                mProportionImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                            } else {
                                mProportionImageViewHoldingPhoto.setImageResource(R.drawable.idphoto06);
                            }
                        }
                    };
                    break;
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    // A preview that returns RESULT_OK with data leads straight to a retake for
                    // this slot. The new shot comes back later under the take code, so compression
                    // happens on that result and this branch returns first.
                    if (data == null) { //未返回数据时不执行任何操作
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 5), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    return;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    if (data == null) { //未返回数据时不执行任何操作
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 6), REQUEST_CODE_TAKE_BACK_PHOTO);
                    return;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    if (data == null) { //未返回数据时不执行任何操作
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                    return;
                default:
                    // Unknown request codes return here, so compressPhotoFile is reached only
                    // after one of the three take codes.
                    return;
            }
            mPresenter.compressPhotoFile(file, callback);
        }
    }

    @OnClick({R.id.button_sign_up_upload_data_step_two_company_fragment_submit,
            R.id.textView_sign_up_upload_data_step_two_company_fragment_store_address,
            R.id.textView_sign_up_upload_data_step_two_company_fragment_city,
            R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_positive_photo,
            R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_back_photo,
            R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_holding_photo})
    public void onViewClicked(View view) {
        Intent showPhotoIntent;
        Activity activity;
        ProportionImageView transitionView;
        switch (view.getId()) {
            case R.id.button_sign_up_upload_data_step_two_company_fragment_submit:
                // The presenter's entity supplies the rest of the request. The four setters below
                // overwrite those fields with the current screen text, placing the licence number
                // in the idCard field and the picked region in shopAddress.
                SignUpUploadDataReqEntity entity = mPresenter.buildSignUpRequest();
                entity.setCompanyName(mEditTextStoreName.getText().toString());//公司名称
                entity.setIdCard(mEditTextLicenseNumber.getText().toString());//工商营业执照号
                entity.setShopAddress(mTextViewAddress.getText().toString());//公司所在地区
                entity.setShopSpecificAddress(mEditTextAddress.getText().toString());//公司详细地址
                SignUpCompanyUploadDataActivity.start(getActivity(), entity);
                break;
            case R.id.textView_sign_up_upload_data_step_two_company_fragment_city:
                // The chosen city arrives later as message 515. onSelectCity then writes it into
                // this view, and that text change reaches afterTextChanged, so validation runs.
                mPresenter.loadCityList();
                break;
            case R.id.textView_sign_up_upload_data_step_two_company_fragment_store_address:
                View decorView = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view in the activity holds focus, using
                // the clicked view's window token.
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(getActivity());
                cityPickerPopWindow.a(mLayoutFather);
                cityPickerPopWindow.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String address, String areaCode) {
                        // Separators are stripped before display, so a pick of "A-B-C" is shown as
                        // "ABC". The area code is not kept.
                        mTextViewAddress.setText(address.replaceAll("-",""));
                        // Needed because this text view is not part of the text-change binding
                        // above.
                        validate();
                    }
                });
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_positive_photo:
                // Progress 1 means the last upload succeeded, so only then does a tap open the
                // preview with a shared-element transition. Progress 0 (upload pending), -1
                // (upload failed) or any other value sends the user back to the camera.
                if (mProportionImageViewPositivePhoto.getProgress() != 1f) {
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 5), REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 5, false);
                    activity = getActivity();
                    transitionView = mProportionImageViewPositivePhoto;
                    getActivity().startActivityForResult(showPhotoIntent, REQUEST_CODE_SHOW_POSITIVE_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_back_photo:
                if (mProportionImageViewBackPhoto.getProgress() != 1f) {
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 6), REQUEST_CODE_TAKE_BACK_PHOTO);
                } else {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 6, false);
                    activity = getActivity();
                    transitionView = mProportionImageViewBackPhoto;
                    getActivity().startActivityForResult(showPhotoIntent, REQUEST_CODE_SHOW_BACK_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_company_fragment_holding_photo:
                if (mProportionImageViewHoldingPhoto.getProgress() != 1f) {
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 3), REQUEST_CODE_TAKE_HAND_PHOTO);
                } else {
                    showPhotoIntent = ShowPhotoActivity.createIntent(getContext(), 3, false);
                    activity = getActivity();
                    transitionView = mProportionImageViewHoldingPhoto;
                    getActivity().startActivityForResult(showPhotoIntent, REQUEST_CODE_SHOW_HAND_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tags match the uploadPhoto calls: 0 front, 1 back, 2 holding. Any other tag changes no view
     * but still revalidates. Setting progress to 1 is what later turns a tap on that image from a
     * retake into a preview.
     */
    private void onUploadPhotoSuccess(int tag) {
        if (tag == 0) {
            mProportionImageViewPositivePhoto.setProgress(1f);
            mTextViewPositiveWatermark.setText(createWatermark());
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        } else if (tag == 1) {
            mProportionImageViewBackPhoto.setProgress(1f);
            mTextViewBackWatermark.setText(createWatermark());
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
        } else if (tag == 2) {
            mProportionImageViewHoldingPhoto.setProgress(1f);
            mTextViewHandWatermark.setText(createWatermark());
            mTextViewHandWatermark.setVisibility(View.VISIBLE);
        }
        validate();
    }

    /**
     * Progress -1 marks the failed upload. Because it is not 1, the next tap on that image reopens
     * the camera.
     */
    private void onUploadPhotoFail(int tag) {
        if (tag == 0) {
            mProportionImageViewPositivePhoto.setProgress(-1f);
        } else if (tag == 1) {
            mProportionImageViewBackPhoto.setProgress(-1f);
        } else if (tag == 2) {
            mProportionImageViewHoldingPhoto.setProgress(-1f);
        }
        validate();
    }

    private void onSelectCity(String cityName) {
        // setText fires the text-change binding on this view, which runs validate.
        mTextViewCity.setText(cityName);
    }

    private String createWatermark() {
        // Stamped with the time the upload result is handled, formatted by the shared date-time
        // format, together with the value of getLicensePhotoPath and a fixed closing line. Each
        // successful upload re-stamps only its own slot.
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date(System.currentTimeMillis())) + "\n\n工号:" + mPresenter.getLicensePhotoPath() + "\n\n二次使用无效";
    }

    private void validate() {
        // Every check runs even after an earlier one fails, so one pass gives every faulty field
        // its fail icon.
        boolean isComplete = true;
        if (mEditTextStoreName.length() < 1) {
            isComplete = false;
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
        } else {
            mEditTextStoreName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // For example, "1234567" (7 characters) fails and shows the icon, while "12345678" passes
        // and clears it.
        if (mEditTextLicenseNumber.length() < 8) {
            isComplete = false;
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
        } else {
            mEditTextLicenseNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (mTextViewCity.length() == 0) {
            isComplete = false;
            mTextViewCity.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
        } else {
            // When filled, the city view shows an arrow drawable rather than none, unlike the edit
            // fields.
            mTextViewCity.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.sssdk_oks_arrow_each), null);
        }
        // Street addresses shorter than 3 characters fail; "ab" is rejected and "abc" passes.
        if (mEditTextAddress.length() < 3) {
            isComplete = false;
            mEditTextAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
        } else {
            mEditTextAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // An empty region blocks submit but shows no fail icon.
        if (mTextViewAddress.length() == 0) {
            isComplete = false;
        }
        // Even a fully valid form stays disabled unless the presenter reports a company account.
        if (isComplete && mPresenter.isCompanyAccount()) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the weak reference and removing all pending messages stops presenter results
        // from touching unbound views. The null check in handleMessage drops any message that
        // still arrives.
        super.onDestroyView();
        mUnBinder.unbind();
        mHandler.clearFragment(); //解除Fragment引用
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 通过弱引用持有Fragment的Handler,接收Presenter发送的消息
     */
    public static class SafeLifeCycleHandler extends Handler {
        //持有Fragment的弱引用
        public WeakReference<SignUpUploadDataStepTwoCompanyFragment> fragmentRef;

        public SafeLifeCycleHandler(SignUpUploadDataStepTwoCompanyFragment fragment) {
            this.fragmentRef = new WeakReference<SignUpUploadDataStepTwoCompanyFragment>(fragment);
        }

        public void clearFragment() {
            this.fragmentRef.clear(); //解除持有的Fragment
        }

        @Override
        public void handleMessage(Message msg) {
            // Taking one strong reference keeps the fragment reachable for the rest of this call.
            SignUpUploadDataStepTwoCompanyFragment fragment = this.fragmentRef.get();//获取Fragment的强引用
            if (fragment == null) { //如果已被回收或已解除引用则不处理
                return;
            }
            // Messages 512 and 513 must carry an Integer tag and 515 a String, or the cast throws.
            // Other codes are ignored.
            switch (msg.what) {
                case 512: {
                    fragment.onUploadPhotoSuccess((int) msg.obj);
                    break;
                }
                case 513: {
                    fragment.onUploadPhotoFail((int) msg.obj);
                    break;
                }
                case 515: {
                    fragment.onSelectCity((String) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Re-binds the existing handler to the presenter and skips when there is no presenter. It
     * binds whatever mHandler holds, which is null before initData has run.
     */
    public void setHandler() {
        if (mPresenter != null) {
            mPresenter.bindHandler(mHandler);
        }
    }
}
