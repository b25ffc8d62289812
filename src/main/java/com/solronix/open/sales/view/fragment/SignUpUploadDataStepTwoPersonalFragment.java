/*
 * Second sign-up step for a personal applicant. It shows identity data read by the presenter,
 * takes three ID photos through CameraActivity, compresses and uploads them, and collects a drawn
 * signature through a dialog; submit is enabled only when validate passes. The presenter reports
 * back through SafeLifeCycleHandler messages, which call the private on* methods; these update
 * photo progress and watermarks and then re-run validate. initData must bind the handler before
 * results can arrive, and onDestroyView cuts it off. A tile progress of 1.0f switches a tap on
 * that tile from the camera to the photo viewer.
 */
package com.solronix.open.sales.view.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.SignUpUploadDataContract;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.view.CameraActivity;
import com.solronix.open.sales.view.CommonWebActivity;
import com.solronix.open.sales.view.ShowPhotoActivity;
import com.solronix.open.sales.widget.ProportionImageView;
import com.solronix.open.sales.widget.SignatureView;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class SignUpUploadDataStepTwoPersonalFragment extends
        AbsBaseFragment<SignUpUploadDataContract.Presenter> {

    /**
     * Camera request codes, one per photo slot; a RESULT_OK for any of them leads to compression
     * and upload in onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 259;

    /**
     * Viewer request codes; a RESULT_OK with data for any of them reopens the camera for the same
     * slot, so viewing can lead to a retake.
     */
    public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 260;
    public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 261;
    public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 262;

    public Unbinder mUnBinder;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_read_again)
    public TextView mTextViewReadAgain;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_identity_name)
    public TextView mTextViewIdentityName;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_identity_number)
    public TextView mTextViewIdentityNumber;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_store_address)
    public TextView mTextViewAddress;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_positive_photo)
    public ProportionImageView mProportionImageViewPositivePhoto;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_back_photo)
    public ProportionImageView mProportionImageViewBackPhoto;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_holding_photo)
    public ProportionImageView mProportionImageViewHoldingPhoto;
    @BindView(R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_signature)
    public ProportionImageView mProportionImageViewSignature;
    @BindView(R.id.editText_sign_up_upload_data_step_two_personal_fragment_store_address)
    public EditText mEditTextStoreAddress;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_positive_watermark)
    public TextView mTextViewPositiveWatermark;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_back_watermark)
    public TextView mTextViewBackWatermark;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_hand_watermark)
    public TextView mTextViewHandWatermark;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_address)
    public TextView mTextViewIdentityAddress;
    @BindView(R.id.checkBox_sign_up_upload_data_step_two_personal_fragment_agree_agreement)
    public CheckBox mCheckBoxAgreeAgreement;
    @BindView(R.id.button_sign_up_upload_data_step_two_personal_fragment_submit)
    public Button mButtonSubmit;
    @BindView(R.id.textView_sign_up_upload_data_step_two_personal_fragment_city)
    public TextView mTextViewCity;
    @BindView(R.id.linearLayout_sign_up_upload_data_step_two_personal_fragment_father)
    public LinearLayout mLayoutFather;
    /**
     * Created in initData and handed to the presenter, which posts its results to it.
     */
    public SafeLifeCycleHandler mHandler;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The handler is created before binding, so the presenter never gets a null handler here.
        mHandler = new SafeLifeCycleHandler(this);
        mPresenter.bindHandler(mHandler);
        // The read-again link passes true after clearing the form.
        mPresenter.setDeviceState(false);
    }

    private void clearUI() {
        // Clearing the watched text views fires afterTextChanged, so validate runs during the
        // reset; mTextViewAddress is not watched.
        mTextViewIdentityName.setText("");
        mTextViewIdentityNumber.setText("");
        mTextViewIdentityAddress.setText("");
        mTextViewAddress.setText("");
        mEditTextStoreAddress.setText("");
        mProportionImageViewPositivePhoto.reset();
        mProportionImageViewBackPhoto.reset();
        mProportionImageViewHoldingPhoto.reset();
        mProportionImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
        mProportionImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
        mProportionImageViewHoldingPhoto.setImageResource(R.drawable.id_photo03);
        mTextViewPositiveWatermark.setVisibility(View.GONE);
        mTextViewBackWatermark.setVisibility(View.GONE);
        mTextViewHandWatermark.setVisibility(View.GONE);
        // Unchecking fires onCheckedChanged with false, which does not open the signature dialog.
        mCheckBoxAgreeAgreement.setChecked(false);
        mProportionImageViewSignature.setVisibility(View.GONE);
        // Stays disabled until a later validate passes.
        mButtonSubmit.setEnabled(false);
    }

    @Override
    public void initViews() {
        mEditTextStoreAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only key events carrying Enter; IME actions that arrive with a null
                // event return false and get default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @OnClick({R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_positive_photo,
            R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_back_photo,
            R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_holding_photo,
            R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_signature,
            R.id.button_sign_up_upload_data_step_two_personal_fragment_submit,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_read_again,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_city,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_signature_content,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_store_address,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_signature_yt_privacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_sign_up_upload_data_step_two_personal_fragment_read_again:
                clearUI();
                mPresenter.setDeviceState(true);
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_positive_photo:
                // onUploadPhotoSuccess sets 1.0f; any other value, such as 0 while uploading or -1
                // after a failure, sends the tap to the camera.
                if (mProportionImageViewPositivePhoto.getProgress() != 1.0f) {
                    // A photo cannot be taken before the identity name has been filled in.
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first5);
                        return;
                    }
                    // Started from the host activity, so the result reaches the activity first;
                    // the request codes match the cases in onActivityResult. The int given to
                    // createIntent selects the slot, 1 to 3, and the viewer uses the same numbers.
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 1),
                            REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                } else {
                    // Opens the uploaded photo with a shared-element transition from the tile; a
                    // RESULT_OK with data from it triggers a retake.
                    getActivity().startActivityForResult(
                            ShowPhotoActivity.createIntent(getContext(), 1, false),
                            REQUEST_CODE_SHOW_POSITIVE_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            mProportionImageViewPositivePhoto, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_back_photo:
                if (mProportionImageViewBackPhoto.getProgress() != 1.0f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first5);
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 2),
                            REQUEST_CODE_TAKE_BACK_PHOTO);
                } else {
                    getActivity().startActivityForResult(
                            ShowPhotoActivity.createIntent(getContext(), 2, false),
                            REQUEST_CODE_SHOW_BACK_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            mProportionImageViewBackPhoto, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_holding_photo:
                if (mProportionImageViewHoldingPhoto.getProgress() != 1.0f) {
                    if (TextUtils.isEmpty(mTextViewIdentityName.getText())) {
                        showToast(R.string.please_read_id_card_first5);
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 3),
                            REQUEST_CODE_TAKE_HAND_PHOTO);
                } else {
                    getActivity().startActivityForResult(
                            ShowPhotoActivity.createIntent(getContext(), 3, false),
                            REQUEST_CODE_SHOW_HAND_PHOTO, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            mProportionImageViewHoldingPhoto, getString(R.string.transition_show_photo)).toBundle());
                }
                break;
            case R.id.button_sign_up_upload_data_step_two_personal_fragment_submit:
                String address = mTextViewAddress.getText().toString();
                String storeAddress = mEditTextStoreAddress.getText().toString();
                String identityName = mTextViewIdentityName.getText().toString();
                String identityNumber = mTextViewIdentityNumber.getText().toString();
                String identityAddress = mTextViewIdentityAddress.getText().toString();
                // Name, number and identity address are each passed twice, with null in the second
                // position, followed by the picked area and the typed store address.
                mPresenter.submitSignUp(identityName, null, identityNumber, identityAddress, identityName,
                        identityNumber, identityAddress, address, storeAddress);
                break;
            case R.id.textView_sign_up_upload_data_step_two_personal_fragment_signature_content:
                // Opens the agreement page in the in-app web view, titled from resources and
                // tagged with the presenter's tag.
                startActivity(CommonWebActivity.createIntent(getActivity(),
                        mPresenter.getTag(),
                        getString(R.string.cooperation_agreement), "https://agreement.example:3443/merchantJoinAgreement.html", true));
                break;
            case R.id.textView_sign_up_upload_data_step_two_personal_fragment_signature_yt_privacy:
                startActivity(CommonWebActivity.createIntent(getActivity(),
                        mPresenter.getTag(),
                        getString(R.string.yt_privacy2), "https://portal.example/appEntry/privacyAgreement.html", true));
                break;
            case R.id.proportionImageView_sign_up_upload_data_step_two_personal_fragment_signature:
                // If the box is unchecked, this only checks it, and the check handler then opens
                // the dialog.
                showSignatureDialog();
                break;
            case R.id.textView_sign_up_upload_data_step_two_personal_fragment_city:
                // The chosen city comes back later as message 515, which is handled by
                // onSelectCity.
                mPresenter.loadCityList();
                break;
            case R.id.textView_sign_up_upload_data_step_two_personal_fragment_store_address:
                //收起输入法
                if (getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                            .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The picker is anchored to the root layout. Its listener strips hyphens, so A-B-C
                // becomes ABC, and calls validate itself because mTextViewAddress is not among the
                // views watched by afterTextChanged.
                CityPickerPopWindow pickerPopWindow = new CityPickerPopWindow(getActivity());
                pickerPopWindow.a(mLayoutFather);
                pickerPopWindow.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String selectAddress, String zipCode) {
                        mTextViewAddress.setText(selectAddress.replaceAll("-", ""));
                        validate();
                    }
                });
                break;
        }
    }

    /**
     * 签名弹窗
     */
    private void showSignatureDialog() {
        // When the box is unchecked, checking it fires onCheckedChanged(true), which calls this
        // method again with the box checked and opens the dialog; returning here avoids a second
        // pass.
        if (!mCheckBoxAgreeAgreement.isChecked()) {
            mCheckBoxAgreeAgreement.setChecked(true);
            return;
        }
        // Built once and reused; the three listeners ($6 clear, $7 cancel, $8 save) each hold this
        // fragment.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(),
                    new SignUpUploadDataStepTwoPersonalFragment$6(this),
                    new SignUpUploadDataStepTwoPersonalFragment$7(this),
                    new SignUpUploadDataStepTwoPersonalFragment$8(this));
        }
        // Prevents a second show call on a dialog that is already open.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }

    /**
     * Public so the dialog listeners can dismiss the dialog and reach its SignatureView; stays
     * null until showSignatureDialog runs with the box checked.
     */
    public Dialog mDialogSignature;

    /**
     * Called by the cancel listener; does nothing when the dialog was never created or is already
     * hidden.
     */
    final void dismissSignatureDialog() {
        if (mDialogSignature != null && mDialogSignature.isShowing()) {
            mDialogSignature.dismiss();
        }
    }

    public void setHandler() {
        // Re-attaches mHandler to the presenter; if called before initData, it binds null.
        if (mPresenter != null) {
            mPresenter.bindHandler(mHandler);
        }
    }

    @Override
    public void bindViews(View fragmentRootView) {
        // The Unbinder is kept so onDestroyView can release the bound views.
        mUnBinder = ButterKnife.bind(this, fragmentRootView);
    }

    @Override
    public int initContentResId() {
        return R.layout.fragment_sign_up_upload_data_step_two_personal;
    }

    @Override
    public void goBack() {
        // Unchecking does not reopen the dialog; both the preview bitmap and the dialog pad are
        // emptied, so the user has to sign again.
        mCheckBoxAgreeAgreement.setChecked(false);
        mProportionImageViewSignature.setImageBitmap(null);
        if (mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
        // initViews only reinstalls the store-address editor listener.
        initViews();
    }

    public void onSelectCity(String citAddress) {
        // Setting the city text fires afterTextChanged, which re-runs validate.
        mTextViewCity.setText(citAddress);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the tiles stay as they were.
        if (Activity.RESULT_OK == resultCode) {
            File file;
            switch (requestCode) {
                case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
                    // A viewer result without data is ignored; with data it relaunches the camera
                    // for the same slot.
                    if (data == null) {
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 1),
                            REQUEST_CODE_TAKE_POSITIVE_PHOTO);
                    break;
                case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
                    // The file for this slot comes from PhotoHolder. On success the callback shows
                    // the bitmap, sets progress to 0 and uploads it with code 0.
                    file = PhotoHolder.getFrontDir();
                    mPresenter.compressPhotoFile(file, new BitmapCallback() {
                        @Override
                        public void callback(boolean b, Bitmap bitmap) {
                            if (b) {
                                mProportionImageViewPositivePhoto.setImageBitmap(bitmap);
                                mProportionImageViewPositivePhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(0, bitmap);
                            } else {
                                // On compression failure the placeholder depends on the
                                // presenter's step index: 0 picks one drawable, any other index
                                // picks the alternative.
                                if (mPresenter.getCurrentStepIndex() == 0) {
                                    mProportionImageViewPositivePhoto.setImageResource(R.drawable.idphoto01);
                                } else {
                                    mProportionImageViewPositivePhoto.setImageResource(R.drawable.idphoto07);
                                }
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_SHOW_BACK_PHOTO:
                    if (data == null) {
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 2),
                            REQUEST_CODE_TAKE_BACK_PHOTO);
                    break;
                case REQUEST_CODE_TAKE_BACK_PHOTO:
                    // Same flow as the front photo, with upload code 1.
                    file = PhotoHolder.getBackDir();
                    mPresenter.compressPhotoFile(file, new BitmapCallback() {
                        @Override
                        public void callback(boolean b, Bitmap bitmap) {
                            if (b) {
                                mProportionImageViewBackPhoto.setImageBitmap(bitmap);
                                mProportionImageViewBackPhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(1, bitmap);
                            } else {
                                if (mPresenter.getCurrentStepIndex() == 0) {
                                    mProportionImageViewBackPhoto.setImageResource(R.drawable.idphoto02);
                                } else {
                                    mProportionImageViewBackPhoto.setImageResource(R.drawable.idphoto07);
                                }
                            }
                        }
                    });
                    break;
                case REQUEST_CODE_SHOW_HAND_PHOTO:
                    if (data == null) {
                        return;
                    }
                    getActivity().startActivityForResult(CameraActivity.createIntent(getContext(), 3),
                            REQUEST_CODE_TAKE_HAND_PHOTO);
                    break;
                case REQUEST_CODE_TAKE_HAND_PHOTO:
                    // Same flow again, with upload code 2; this is the photo that
                    // isHoldPhotoUploaded gates in validate.
                    file = PhotoHolder.getHoldDir();
                    mPresenter.compressPhotoFile(file, new BitmapCallback() {
                        @Override
                        public void callback(boolean b, Bitmap bitmap) {
                            if (b) {
                                mProportionImageViewHoldingPhoto.setImageBitmap(bitmap);
                                mProportionImageViewHoldingPhoto.setProgress(0.0f);
                                mPresenter.uploadPhoto(2, bitmap);
                            } else {
                                if (mPresenter.getCurrentStepIndex() == 0) {
                                    mProportionImageViewHoldingPhoto.setImageResource(R.drawable.idphoto03);
                                } else {
                                    mProportionImageViewHoldingPhoto.setImageResource(R.drawable.idphoto06);
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    @OnCheckedChanged(R.id.checkBox_sign_up_upload_data_step_two_personal_fragment_agree_agreement)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a check opens the dialog; unchecks from clearUI, goBack or the cancel listener have
        // no effect here.
        if (isChecked) {
            showSignatureDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and tells the presenter to start card reading again as this
        // fragment goes away.
        mPresenter.startReadCard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first; clearing the reference and the pending messages then stops
        // queued presenter results from reaching them.
        mUnBinder.unbind();
        mHandler.clearFragmentRef();
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnTextChanged({R.id.editText_sign_up_upload_data_step_two_personal_fragment_store_address,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_city,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_identity_name,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_address,
            R.id.textView_sign_up_upload_data_step_two_personal_fragment_identity_number})
    public void afterTextChanged(Editable s) {
        // Any text change on a watched view re-checks the whole form.
        validate();
    }

    private void validate() {
        // Each check sets or clears a fail icon on its field and leaves valid false on failure, so
        // every field is marked in one pass instead of stopping at the first failure.
        boolean valid = true;
        if (mTextViewIdentityName.length() < 1) {
            mTextViewIdentityName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
            valid = false;
        } else {
            mTextViewIdentityName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Example: a 17-character number fails and shows the icon, while 18 or more passes.
        if (mTextViewIdentityNumber.length() < 18) {
            mTextViewIdentityNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
            valid = false;
        } else {
            mTextViewIdentityNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (mTextViewCity.length() == 0) {
            mTextViewCity.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
            valid = false;
        } else {
            // When filled, the city field shows an arrow icon in place of the fail icon.
            mTextViewCity.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.sssdk_oks_arrow_each), null);
        }
        // Needs at least 3 characters, the same as the store address below.
        if (mTextViewIdentityAddress.length() <= 2) {
            mTextViewIdentityAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
            valid = false;
        } else {
            mTextViewIdentityAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (mEditTextStoreAddress.length() < 3) {
            mEditTextStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_verify_fail), null);
            valid = false;
        } else {
            mEditTextStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // This field gets no icon; when it is empty it only blocks submit.
        if (mTextViewAddress.length() == 0) {
            valid = false;
        }

        // Besides the field checks, the holding photo must be uploaded and the agreement checked.
        // validate re-runs after each upload result, so submit can become enabled as soon as the
        // last requirement is met.
        if (valid && mPresenter.isHoldPhotoUploaded() && mCheckBoxAgreeAgreement.isChecked()) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    private void onFillIdentity() {
        // The values come from the presenter getters shown; setText also fires afterTextChanged
        // for these watched views.
        mTextViewIdentityName.setText(mPresenter.getFrontPhotoPath());
        mTextViewIdentityAddress.setText(mPresenter.getBackPhotoPath());
        mTextViewIdentityNumber.setText(mPresenter.getHoldPhotoPath());
        validate();
    }

    private void onReadIdentityFail() {
        // Shows the read-again link, which clears the form and calls setDeviceState(true).
        mTextViewReadAgain.setVisibility(View.VISIBLE);
        validate();
    }

    private void onUploadPhotoFail(int code) {
        ProportionImageView imageView;
        // Codes 0, 1 and 2 map to the three photo tiles; any other code, such as 3 from the
        // signature, maps to the signature preview.
        if (code == 0) {
            imageView = mProportionImageViewPositivePhoto;
        } else if (code == 1) {
            imageView = mProportionImageViewBackPhoto;
        } else if (code == 2) {
            imageView = mProportionImageViewHoldingPhoto;
        } else {
            imageView = mProportionImageViewSignature;
        }
        // -1 is not 1.0f, so the next tap on the tile opens the camera again.
        imageView.setProgress(-1.0f);
        validate();
    }

    private void onUploadPhotoSuccess(int code) {
        if (code == 0) {
            // 1.0f marks the slot as uploaded, so taps now open the viewer; the watermark carries
            // the time of this success.
            mProportionImageViewPositivePhoto.setProgress(1.0f);
            mTextViewPositiveWatermark.setText(createWatermark());
            mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        } else if (code == 1) {
            mProportionImageViewBackPhoto.setProgress(1.0f);
            mTextViewBackWatermark.setText(createWatermark());
            mTextViewBackWatermark.setVisibility(View.VISIBLE);
        } else if (code == 2) {
            mProportionImageViewHoldingPhoto.setProgress(1.0f);
            mTextViewHandWatermark.setText(createWatermark());
            mTextViewHandWatermark.setVisibility(View.VISIBLE);
        } else {
            // The signature gets 4.0f instead of 1.0f, and no watermark.
            mProportionImageViewSignature.setProgress(4.0f);
        }
        validate();
    }

    private String createWatermark() {
        // Three parts separated by blank lines: a label with the current time formatted by
        // Constant.Format.dateTimeFormat, a label with the presenter's getLicensePhotoPath value,
        // and a fixed closing line.
        return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date(System.currentTimeMillis())) + "\n\n工号:" + mPresenter.getLicensePhotoPath() + "\n\n二次使用无效";
    }

    /**
     * Forwards presenter messages to the fragment without keeping it alive; the default
     * constructor ties it to the Looper of the thread that creates it.
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<SignUpUploadDataStepTwoPersonalFragment> fragmentRef;

        public SafeLifeCycleHandler(SignUpUploadDataStepTwoPersonalFragment activity) {
            super();
            fragmentRef = new WeakReference<>(activity);
        }

        public void clearFragmentRef() {
            // After this, handleMessage finds null and drops each message.
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            SignUpUploadDataStepTwoPersonalFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 534 and 533 report a failed or a finished identity read; 512 and 513 carry an
            // Integer slot code in obj; 515 carries a city String. Any other code is ignored, and
            // an obj of the wrong type makes the cast throw.
            switch (msg.what) {
                case 534:
                    fragment.onReadIdentityFail();
                    break;
                case 533:
                    fragment.onFillIdentity();
                    break;
                case 512:
                    fragment.onUploadPhotoSuccess((int) msg.obj);
                    break;
                case 513:
                    fragment.onUploadPhotoFail((int) msg.obj);
                    break;
                case 515:
                    fragment.onSelectCity((String) msg.obj);
                    break;
            }
        }
    }

}
