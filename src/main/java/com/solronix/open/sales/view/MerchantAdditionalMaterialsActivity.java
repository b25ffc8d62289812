/*
 * Screen for reviewing, correcting and submitting a merchant's additional materials: text fields,
 * three merchant photos, three ID photos and a signed agreement. After binding, initCreate asks
 * the presenter for the stored data. onQueried picks a company or personal layout from the
 * merchant type, inflates it, binds every field and prefills it. A click on a photo slot either
 * goes to the presenter's selectPhoto or opens the camera. onActivityResult then chains camera
 * capture, compression, watermarking and local display, and the presenter reports back through
 * onCreatedWatermark and onPhotoUploaded. Text edits, checkbox changes and upload results rerun
 * checkCanUpload, which marks bad fields and enables submit only when everything passes.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MerchantAdditionalMaterialsContract;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.presenter.MerchantAdditionalMaterialsPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.callback.BitmapCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MerchantAdditionalMaterialsActivity extends AbsBaseActivity<MerchantAdditionalMaterialsContract.Presenter> implements MerchantAdditionalMaterialsContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    // Static part of the onClick join point used by the click filter aspect.
    public static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * The only view bound by ButterKnife, in initCreate. Every other view field is looked up in
     * onQueried after a layout has been inflated into this container, so those fields stay null
     * until then.
     */
    @BindView(R.id.frameLayout_merchant_additional_materials_container)
    public FrameLayout mFrameLayoutContainer;

    /**
     * Root of the inflated layout, passed to the city picker popup in handleClick.
     */
    public ConstraintLayout mLayoutFather;

    public TextView mTextViewCompany;
    public TextView mTextViewName;
    public TextView mTextViewNumber;
    /**
     * The text holds the city name and the tag holds the city code, which handleClick and
     * checkCanUpload read back as a String.
     */
    public TextView mTextViewCity;
    /**
     * Holds the shop area. It is prefilled from getShopAddress and replaced by the area picked in
     * the popup, with hyphens stripped.
     */
    public TextView mTextViewProvince;

    /**
     * Merchant photo slots whose progress records state: 1 when a picture from the server or a
     * non-empty upload is present, 0 while a new capture is processed, and -1 after an empty
     * upload id. handleClick tests for exactly 1.
     */
    public ProportionImageView mFrontImageView;
    public ProportionImageView mBackImageView;
    public ProportionImageView mHandImageView;
    /**
     * Signature slot. Its progress becomes 4 after a non-empty signature upload id and -1 after an
     * empty one, and the signature dialog's close listener reads it.
     */
    public ProportionImageView mSignatureImageView;

    /**
     * ID photo slots, bound only in the company layout.
     */
    public ProportionImageView mUserFrontImageView;
    public ProportionImageView mUserBackImageView;
    public ProportionImageView mUserHandImageView;

    /**
     * Labels over the merchant photos. onCreatedWatermark fills them, and onPhotoUploaded shows or
     * hides them.
     */
    public TextView mTextViewPositiveWatermark;
    public TextView mTextViewBackWatermark;
    public TextView mTextViewHoldingWatermark;

    /**
     * Same labels for the ID photo slots.
     */
    public TextView mTextViewUserPositiveWatermark;
    public TextView mTextViewUserBackWatermark;
    public TextView mTextViewUserHoldingWatermark;

    /**
     * Store address. checkCanUpload only checks that it is non-empty, and both submit calls send
     * it.
     */
    public EditText mEditTextStoreAddress;
    /**
     * Agreement box. Checking it opens the signature dialog, and submit stays disabled while it is
     * unchecked.
     */
    public CheckBox mCheckBox;
    public Button mButtonSubmit;
    /**
     * Bound only in the personal layout; checkCanUpload skips it while it is null.
     */
    public TextView mTextViewAddress;

    /**
     * Created on first need in showSignatureDialog and reused afterwards.
     */
    public Dialog mDialogSignature;
    /**
     * Built once in onQueryFailed and reused on later failures.
     */
    public Dialog mDialogTwoButton;

    static {
        initJoinPoint();
    }

    /**
     * Runs once from the static block when the class loads. onClick pairs the resulting static
     * part with each click's view to form a join point.
     */
    public static void initJoinPoint() {
        Factory factory = new Factory("MerchantAdditionalMaterialsActivity.java", MerchantAdditionalMaterialsActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MerchantAdditionalMaterialsActivity", "android.view.View", "view", "", "void"), 341);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_merchant_additional_materials;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come first so the container exists before onQueried inflates into it.
        ButterKnife.bind(this);
        mPresenter = new MerchantAdditionalMaterialsPresenter();
        // The view is attached before the query, because the reply comes back through this
        // activity's callbacks such as onQueried or onQueryFailed.
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.queryAdditionalInfo();
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
        // The back button's listener finishes the activity, going through the same click filter.
        titleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new MerchantAdditionalMaterialsActivity$1(this)).setCenterText(0, R.string.merchant_additional_materials);
    }

    @Override
    public void initViews() {

    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onAccountUnderView() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            RequestBuilder<?> builder;
            ProportionImageView imageView;
            Intent intent = null;
            int requestCodeGo = 0;
            // Two stages share this switch. Codes 257–262 start the camera with a mode and a
            // follow-up code: 257→1/263, 258→2/264, 259→4/265, 260→5/272, 261→6/273, 262→7/274.
            // Codes 263–265 and 272–274 handle the photo the camera produced. Any other code does
            // nothing.
            switch (requestCode) {
                case 257:
                    intent = CameraActivity.createIntent(this, 1);
                    requestCodeGo = 263;
                    break;
                case 258:
                    intent = CameraActivity.createIntent(this, 2);
                    requestCodeGo = 264;
                    break;
                case 259:
                    intent = CameraActivity.createIntent(this, 4);
                    requestCodeGo = 265;
                    break;
                case 260:
                    intent = CameraActivity.createIntent(this, 5);
                    requestCodeGo = 272;
                    break;
                case 261:
                    intent = CameraActivity.createIntent(this, 6);
                    requestCodeGo = 273;
                    break;
                case 262:
                    intent = CameraActivity.createIntent(this, 7);
                    requestCodeGo = 274;
                    break;
                case 263:
                    // Codes 263–265 serve both the personal photos and the company ID photos, and
                    // isAdditionalComplete decides the slot. When it is true the picture goes to
                    // the merchant slot with isUser false; otherwise it goes to the ID slot with
                    // isUser true.
                    if (mPresenter.isAdditionalComplete()) {
                        // The compressed bitmap from the callback goes to watermarkPhoto with type
                        // 0. Types 0, 1 and 2 are the front, back and hand slots that
                        // onCreatedWatermark and onPhotoUploaded switch on.
                        mPresenter.compressPhoto(PhotoHolder.getFrontDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(false, 0, bitmap);
                            }
                        });
                        // Progress 0 marks the slot while the new picture is processed;
                        // onPhotoUploaded later sets 1 or -1.
                        mFrontImageView.setProgress(0);
                        imageView = mFrontImageView;
                        // Both caches are skipped, so the file at this path is read again rather
                        // than showing a copy kept from an earlier load.
                        builder = Glide.with(this).load(PhotoHolder.getFrontDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    } else {
                        // Same steps with isUser true and the ID slot.
                        mPresenter.compressPhoto(PhotoHolder.getFrontDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(true, 0, bitmap);
                            }
                        });
                        mUserFrontImageView.setProgress(0);
                        imageView = mUserFrontImageView;
                        builder = Glide.with(this).load(PhotoHolder.getFrontDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                    break;
                case 264:
                    if (mPresenter.isAdditionalComplete()) {
                        mPresenter.compressPhoto(PhotoHolder.getBackDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(false, 1, bitmap);
                            }
                        });
                        mBackImageView.setProgress(0);
                        imageView = mBackImageView;
                        builder = Glide.with(this).load(PhotoHolder.getBackDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    } else {
                        mPresenter.compressPhoto(PhotoHolder.getBackDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(true, 1, bitmap);
                            }
                        });
                        mUserBackImageView.setProgress(0);
                        imageView = mUserBackImageView;
                        builder = Glide.with(this).load(PhotoHolder.getBackDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                    break;
                case 265:
                    if (mPresenter.isAdditionalComplete()) {
                        mPresenter.compressPhoto(PhotoHolder.getHoldDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(false, 2, bitmap);
                            }
                        });
                        mHandImageView.setProgress(0);
                        imageView = mHandImageView;
                        builder = Glide.with(this).load(PhotoHolder.getHoldDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    } else {
                        mPresenter.compressPhoto(PhotoHolder.getHoldDir(), new BitmapCallback() {
                            @Override
                            public void callback(boolean isSuccess, Bitmap bitmap) {
                                mPresenter.watermarkPhoto(true, 2, bitmap);
                            }
                        });
                        mUserHandImageView.setProgress(0);
                        imageView = mUserHandImageView;
                        builder = Glide.with(this).load(PhotoHolder.getHoldDir()).skipMemoryCache(true);
                        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                    break;
                // Codes 272–274 come only from the company left, right and hand photo flows, so
                // they always use the merchant slots with isUser false.
                case 272:
                    mPresenter.compressPhoto(PhotoHolder.getFrontDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            mPresenter.watermarkPhoto(false, 0, bitmap);
                        }
                    });
                    mFrontImageView.setProgress(0);
                    imageView = mFrontImageView;
                    builder = Glide.with(this).load(PhotoHolder.getFrontDir()).skipMemoryCache(true);
                    builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    break;
                case 273:
                    mPresenter.compressPhoto(PhotoHolder.getBackDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            mPresenter.watermarkPhoto(false, 1, bitmap);
                        }
                    });
                    mBackImageView.setProgress(0);
                    imageView = mBackImageView;
                    builder = Glide.with(this).load(PhotoHolder.getBackDir()).skipMemoryCache(true);
                    builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    break;
                case 274:
                    mPresenter.compressPhoto(PhotoHolder.getHoldDir(), new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            mPresenter.watermarkPhoto(false, 2, bitmap);
                        }
                    });
                    mHandImageView.setProgress(0);
                    imageView = mHandImageView;
                    // Same load as the other cases, except Glide gets the view's own context.
                    builder = Glide.with(imageView.getContext()).load(PhotoHolder.getHoldDir()).skipMemoryCache(true);
                    builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    break;
            }
            // Only the 257–262 cases set an intent, and they chain straight into the camera with
            // the follow-up code.
            if (intent != null) {
                startActivityForResult(intent, requestCodeGo);
            }
        }
    }

    @Override
    public void onAdditionalSucceed() {
        // With both flags true, showActivationDialog shows the local under-review dialog.
        showActivationDialog(true, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking opens the signature dialog; unchecking closes it if it is showing.
        if (isChecked) {
            showSignatureDialog();
        } else {
            if (mDialogSignature != null && mDialogSignature.isShowing()) {
                mDialogSignature.dismiss();
            }
        }
        // Runs on every change, because the box is part of the submit condition.
        checkCanUpload();
    }

    @Override
    public void onClick(View v) {
        // A join point is built for each click from the static part, with this activity as both
        // this and target and the view as the argument, then handed to filterClick.
        JoinPoint onClickJointPoint = Factory.makeJP(clickJoinPoint, this, this, v);

        filterClick(this, v, onClickJointPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) onClickJointPoint);
    }

    /**
     * Static, so filterClick can call it with the activity passed in; every action reads views
     * bound in onQueried. Photo cases only set an intent and request code, and the single
     * startActivityForResult at the end launches the camera.
     */
    public static final void handleClick(final MerchantAdditionalMaterialsActivity activity, View v, JoinPoint joinPoint) {
        Intent intent = null;
        int requestCode = 0;
        // The company and personal layouts use different ids for the same action, so paired cases
        // share a body.
        switch (v.getId()) {
            case R.id.textView_company_merchant_additional_materials_sale_of_city:
            case R.id.textView_personal_merchant_additional_materials_sale_of_city:
                // The current city name and the code in its tag go to the presenter.
                activity.mPresenter.selectCity(activity.mTextViewCity.getText().toString(), (String) activity.mTextViewCity.getTag());
                break;
            case R.id.textView_company_merchant_additional_materials_address:
            case R.id.textView_personal_merchant_additional_materials_address:
                // The soft keyboard is hidden first, and only when some view holds focus, so it
                // does not sit over the picker.
                if (activity.getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                CityPickerPopWindow pickerPopWin = new CityPickerPopWindow(activity.getActivity());
                pickerPopWin.a(activity.mLayoutFather);
                pickerPopWin.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String pickedArea,String pickedZipCode) {
                        // Hyphens are removed from the picked area, so "A-B-C" becomes "ABC". This
                        // view has no text watcher, so the form is rechecked explicitly.
                        activity.mTextViewProvince.setText(pickedArea.replaceAll("-", ""));
                        activity.checkCanUpload();
                    }
                });
                break;
            case R.id.proportionImageView_company_merchant_additional_materials_left_photo:
                // A progress of exactly 1 means a picture is already stored, so the presenter gets
                // the slot's isUser flag and code 260, which onActivityResult maps to the same
                // camera step. Otherwise the camera opens at once with mode 5 and code 272. The
                // other photo cases follow this pattern with their own numbers.
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 260);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 5);
                    requestCode = 272;
                }
                break;
            case R.id.proportionImageView_personal_merchant_additional_materials_front_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 257);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 1);
                    requestCode = 263;
                }
                break;
            case R.id.proportionImageView_company_merchant_additional_materials_right_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 261);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 6);
                    requestCode = 273;
                }
                break;
            case R.id.proportionImageView_personal_merchant_additional_materials_back_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 258);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 2);
                    requestCode = 264;
                }
                break;
            case R.id.proportionImageView_company_merchant_additional_materials_hand_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 262);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 7);
                    requestCode = 274;
                }
                break;
            case R.id.proportionImageView_personal_merchant_additional_materials_hand_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(false, 259);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 4);
                    requestCode = 265;
                }
                break;
            // The company ID photos reuse the personal codes 257–259 and 263–265 with isUser true.
            // onActivityResult then routes the captured picture by isAdditionalComplete.
            case R.id.proportionImageView_company_merchant_additional_materials_user_left_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(true, 257);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 1);
                    requestCode = 263;
                }
                break;
            case R.id.proportionImageView_company_merchant_additional_materials_user_right_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(true, 258);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 2);
                    requestCode = 264;
                }
                break;
            case R.id.proportionImageView_company_merchant_additional_materials_user_hand_photo:
                if (((ProportionImageView)v).getProgress() == 1.0f) {
                    activity.mPresenter.selectPhoto(true, 259);
                } else {
                    intent = CameraActivity.createIntent(v.getContext(), 4);
                    requestCode = 265;
                }
                break;
            // Either signature slot opens the dialog, checking the agreement box first if it is
            // unchecked.
            case R.id.proportionImageView_company_merchant_additional_materials_signature:
            case R.id.proportionImageView_personal_merchant_additional_materials_signature:
                activity.showSignatureDialog();
                break;
            // The company submit sends the company name and no identity address; the personal
            // submit below sends mTextViewAddress and no company name.
            case R.id.button_company_merchant_additional_materials_submit:
                activity.mPresenter.saveAdditional(activity.mTextViewCompany.getText().toString(),
                        activity.mTextViewName.getText().toString(), activity.mTextViewNumber.getText().toString(),
                        activity.mTextViewCity.getText().toString(), (String) activity.mTextViewCity.getTag(), activity.mTextViewProvince.getText().toString(), activity.mEditTextStoreAddress.getText().toString());
                break;
            case R.id.button_personal_merchant_additional_materials_submit:
                activity.mPresenter.submitAdditional(activity.mTextViewName.getText().toString(), activity.mTextViewNumber.getText().toString(), activity.mTextViewAddress.getText().toString(), activity.mTextViewCity.getText().toString(), (String) activity.mTextViewCity.getTag(), activity.mTextViewProvince.getText().toString(), activity.mEditTextStoreAddress.getText().toString());
                break;
            case R.id.textView_company_merchant_additional_materials_signature_content:
            case R.id.textView_personal_merchant_additional_materials_signature_content:
                // Opens the agreement page in CommonWebActivity with the presenter's tag, the
                // agreement title and a fixed page address.
                activity.startActivity(CommonWebActivity.createIntent(activity.getActivity(), activity.mPresenter.getTag(), activity.getString(R.string.cooperation_agreement), "https://sales.example:3443/merchantJoinAgreement.html", true));
                break;
        }
        // Only photo cases that chose the camera set an intent; the other cases have already
        // acted.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // Runs the click only when the filter interval since the last accepted click has passed.
    public static final void filterClick(MerchantAdditionalMaterialsActivity activity, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint joinPoint2) {

        // This window is shared with every other listener that uses FilterOnClickEvent's static
        // timestamp.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else { FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                // handleClick gets the join point cast to ProceedingJoinPoint. Anything it throws
                // is printed and dropped.
                handleClick(activity, view, joinPoint2);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreatedWatermark(final boolean isUser, final int watermarkType, final String watermark) {
        // Types 0, 1 and 2 pick the front, back and hand labels, and isUser picks the ID set or
        // the merchant set. Other types change nothing.
        switch (watermarkType) {
            case 0:
                if (isUser) {
                    mTextViewUserPositiveWatermark.setText(watermark);
                } else {
                    mTextViewPositiveWatermark.setText(watermark);
                }
                break;
            case 1:
                if (isUser) {
                    mTextViewUserBackWatermark.setText(watermark);
                } else {
                    mTextViewBackWatermark.setText(watermark);
                }
                break;
            case 2:
                if (isUser) {
                    mTextViewUserHoldingWatermark.setText(watermark);
                } else {
                    mTextViewHoldingWatermark.setText(watermark);
                }
                break;
        }
    }

    @Override
    public void onJustCity(String id) {
        // Opens CommonWebActivity with the city title, passing id where the agreement link passes
        // its page address, and false as the last flag instead of true.
        startActivity(CommonWebActivity.createIntent(this, mPresenter.getTag(), getString(R.string.select_city), id, false));
    }

    @Override
    public void onJustImageUrl(int requestCode, String id) {
        // The request code comes back to onActivityResult; for 257–262 a RESULT_OK there opens the
        // camera.
        startActivityForResult(ShowRemotePhotoActivity.createIntent(this, id), requestCode);
    }

    @Override
    public void onPhotoUploaded(final boolean isUser, final int photoType, String id) {
        // For photo types 0–2, an empty id sets the slot to -1 and hides its label. A non-empty id
        // sets it to 1, shows the label and asks the presenter to upload that photo. Type 3 is the
        // signature.
        switch (photoType) {
            case 0:
                if (TextUtils.isEmpty(id)) {
                    if (isUser) {
                        mUserFrontImageView.setProgress(-1);
                        mTextViewUserPositiveWatermark.setVisibility(View.GONE);
                    } else {
                        mFrontImageView.setProgress(-1);
                        mTextViewPositiveWatermark.setVisibility(View.GONE);
                    }
                } else {
                    if (isUser) {
                        mUserFrontImageView.setProgress(1);
                        mTextViewUserPositiveWatermark.setVisibility(View.VISIBLE);
                    } else {
                        mFrontImageView.setProgress(1);
                        mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
                    }
                    mPresenter.uploadPhoto(isUser, photoType);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(id)) {
                    if (isUser) {
                        mUserBackImageView.setProgress(-1);
                        mTextViewUserBackWatermark.setVisibility(View.GONE);
                    } else {
                        mBackImageView.setProgress(-1);
                        mTextViewBackWatermark.setVisibility(View.GONE);
                    }
                } else {
                    if (isUser) {
                        mUserBackImageView.setProgress(1);
                        mTextViewUserBackWatermark.setVisibility(View.VISIBLE);
                    } else {
                        mBackImageView.setProgress(1);
                        mTextViewBackWatermark.setVisibility(View.VISIBLE);
                    }
                    mPresenter.uploadPhoto(isUser, photoType);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(id)) {
                    if (isUser) {
                        mUserHandImageView.setProgress(-1);
                        mTextViewUserHoldingWatermark.setVisibility(View.GONE);
                    } else {
                        mHandImageView.setProgress(-1);
                        mTextViewHoldingWatermark.setVisibility(View.GONE);
                    }
                } else {
                    if (isUser) {
                        mUserHandImageView.setProgress(1);
                        mTextViewUserHoldingWatermark.setVisibility(View.VISIBLE);
                    } else {
                        mHandImageView.setProgress(1);
                        mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
                    }
                    mPresenter.uploadPhoto(isUser, photoType);
                }
                break;
            case 3:
                // Progress 4 is the value the signature dialog's close listener expects; anything
                // else makes it uncheck the agreement.
                if (!TextUtils.isEmpty(id)) {
                    mSignatureImageView.setProgress(4);
                } else {
                    mSignatureImageView.setProgress(-1);
                }
                break;
        }
        // Rechecks after every type, including ones no case handles.
        checkCanUpload();
    }

    @Override
    public void onQueried(MerchantAdditionalInfoRespEntity entity) {
        // A null entity leaves the screen unchanged and skips the recheck.
        if (entity != null) {
            // Type "1" builds the company form and "2" the personal one. Any other type closes the
            // screen and returns before checkCanUpload.
            if (TextUtils.equals(entity.getMerchantType(), "1")) {
                // Clearing first means a repeated query replaces the form instead of stacking a
                // second copy.
                mFrameLayoutContainer.removeAllViews();
                mInflater.inflate(R.layout.layout_company_merchant_additional_materials, mFrameLayoutContainer, true);
                mLayoutFather = (ConstraintLayout) findViewById(R.id.layout_merchant_additional_materials_father);
                mTextViewCompany = (TextView) findViewById(R.id.editText_company_merchant_additional_materials_company_name);
                mTextViewCompany.setText(entity.getCompanyName());
                // Each watcher is added after its prefill. If it came first, setText would run
                // checkCanUpload before views it dereferences, such as mCheckBox and
                // mButtonSubmit, are bound.
                mTextViewCompany.addTextChangedListener(this);
                mTextViewNumber = (TextView) findViewById(R.id.editText_company_merchant_additional_materials_identity_number);
                mTextViewNumber.setText(entity.getBusinessLicence());
                mTextViewNumber.addTextChangedListener(this);
                mTextViewCity = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_sale_of_city);
                mTextViewCity.setText(entity.getCityName());
                // The city code travels in the tag; checkCanUpload and the submit calls read it
                // back.
                mTextViewCity.setTag(entity.getCityCode());
                mTextViewCity.addTextChangedListener(this);
                mTextViewCity.setOnClickListener(this);
                mTextViewProvince = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_address);
                mTextViewProvince.setOnClickListener(this);
                mEditTextStoreAddress = (EditText) findViewById(R.id.editText_company_merchant_additional_materials_store_address);
                mTextViewProvince.setText(entity.getShopAddress());
                mEditTextStoreAddress.setText(entity.getShopSpecificAddress());
                mEditTextStoreAddress.addTextChangedListener(this);
                // Puts the cursor at the end of the prefilled address.
                mEditTextStoreAddress.setSelection(mEditTextStoreAddress.length());
                mFrontImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_left_photo);
                // Progress 1 marks the server picture as present, so a click goes to selectPhoto
                // instead of the camera.
                mFrontImageView.setProgress(1);
                mFrontImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getDoorPictureLeft())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mFrontImageView);
                mBackImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_right_photo);
                mBackImageView.setProgress(1);
                mBackImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getDoorPictureRight())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mBackImageView);
                mHandImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_hand_photo);
                mHandImageView.setProgress(1);
                mHandImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getHandPicture())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mHandImageView);
                // No progress is set here; it changes only when a signature upload reports back
                // through onPhotoUploaded.
                mSignatureImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_signature);
                mSignatureImageView.setOnClickListener(this);
                mCheckBox = (CheckBox) findViewById(R.id.checkBox_company_merchant_additional_materials_agree);
                mCheckBox.setOnCheckedChangeListener(this);
                mTextViewPositiveWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_left_photo_watermark);
                mTextViewBackWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_right_photo_watermark);
                mTextViewHoldingWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_hand_photo_watermark);
                mButtonSubmit = (Button) findViewById(R.id.button_company_merchant_additional_materials_submit);
                mButtonSubmit.setOnClickListener(this);
                findViewById(R.id.textView_company_merchant_additional_materials_signature_content).setOnClickListener(this);
                ((TextView)findViewById(R.id.textView_company_merchant_additional_materials_reason)).setText(entity.getRemark());

                // In the company layout the name comes from the ID card and gets no watcher. The
                // ID number and address go into local views that nothing else reads.
                mTextViewName = (TextView) findViewById(R.id.textView_company_merchant_addition_materials_id_name);
                TextView personalNumber = (TextView) findViewById(R.id.textView_company_merchant_addition_materials_id_num);
                TextView personalAddress = (TextView) findViewById(R.id.textView_company_merchant_addition_materials_id_address);
                mTextViewName.setText(entity.getIdentityCardName());
                personalNumber.setText(entity.getIdentityCard());
                personalAddress.setText(entity.getIdentityCardAddress());
                findViewById(R.id.textView_company_merchant_additional_materials_signature_yt_privacy).setOnClickListener(new MerchantAdditionalMaterialsActivity$2(this));

                mUserFrontImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_user_left_photo);
                mTextViewUserPositiveWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_user_left_photo_watermark);
                mUserBackImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_user_right_photo);
                mTextViewUserBackWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_user_right_photo_watermark);
                mUserHandImageView = (ProportionImageView) findViewById(R.id.proportionImageView_company_merchant_additional_materials_user_hand_photo);
                mTextViewUserHoldingWatermark = (TextView) findViewById(R.id.textView_company_merchant_additional_materials_user_hand_photo_watermark);

                mUserFrontImageView.setOnClickListener(this);
                mUserBackImageView.setOnClickListener(this);
                mUserHandImageView.setOnClickListener(this);

                // Each ID photo loads only when the server sent a non-empty address for it.
                if (!TextUtils.isEmpty(entity.getIdentifyPhotoFront())) {
                    Glide
                            .with(this)
                            .load(entity.getIdentifyPhotoFront())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mUserFrontImageView);
                }
                if (!TextUtils.isEmpty(entity.getIdentifyPhotoReverse())) {
                    Glide
                            .with(this)
                            .load(entity.getIdentifyPhotoReverse())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mUserBackImageView);
                }
                if (!TextUtils.isEmpty(entity.getIdentifyPhotoHand())) {
                    Glide
                            .with(this)
                            .load(entity.getIdentifyPhotoHand())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mUserHandImageView);
                }
            } else if (TextUtils.equals(entity.getMerchantType(), "2")) {
                // The personal form follows the same flow with its own ids. It adds an identity
                // address field and binds no company field.
                mFrameLayoutContainer.removeAllViews();
                mInflater.inflate(R.layout.layout_personal_merchant_additional_materials, mFrameLayoutContainer, true);
                mLayoutFather = (ConstraintLayout) findViewById(R.id.layout_merchant_additional_materials_father);
                mTextViewName = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_user_name);
                mTextViewName.setText(entity.getUserName());
                mTextViewName.addTextChangedListener(this);
                mTextViewNumber = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_identity_number);
                mTextViewNumber.setText(entity.getBusinessLicence());
                mTextViewNumber.addTextChangedListener(this);
                mTextViewAddress = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_identity_address);
                mTextViewAddress.setText(entity.getAddress());
                mTextViewAddress.addTextChangedListener(this);
                mTextViewCity = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_sale_of_city);
                mTextViewCity.setText(entity.getCityName());
                mTextViewCity.setTag(entity.getCityCode());
                mTextViewCity.addTextChangedListener(this);
                mTextViewCity.setOnClickListener(this);
                mTextViewProvince = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_address);
                mTextViewProvince.setOnClickListener(this);
                mEditTextStoreAddress = (EditText) findViewById(R.id.editText_personal_merchant_additional_materials_store_address);
                mTextViewProvince.setText(entity.getShopAddress());
                mEditTextStoreAddress.setText(entity.getShopSpecificAddress());
                mEditTextStoreAddress.addTextChangedListener(this);
                mEditTextStoreAddress.setSelection(mEditTextStoreAddress.length());
                mFrontImageView = (ProportionImageView) findViewById(R.id.proportionImageView_personal_merchant_additional_materials_front_photo);
                mFrontImageView.setProgress(1);
                mFrontImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getDoorPictureLeft())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mFrontImageView);
                mBackImageView = (ProportionImageView) findViewById(R.id.proportionImageView_personal_merchant_additional_materials_back_photo);
                mBackImageView.setProgress(1);
                mBackImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getDoorPictureRight())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mBackImageView);
                mHandImageView = (ProportionImageView) findViewById(R.id.proportionImageView_personal_merchant_additional_materials_hand_photo);
                mHandImageView.setProgress(1);
                mHandImageView.setOnClickListener(this);
                Glide
                        .with(this)
                        .load(entity.getHandPicture())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mHandImageView);
                mSignatureImageView = (ProportionImageView) findViewById(R.id.proportionImageView_personal_merchant_additional_materials_signature);
                mSignatureImageView.setOnClickListener(this);
                mCheckBox = (CheckBox) findViewById(R.id.checkBox_personal_merchant_additional_materials_agree);
                mCheckBox.setOnCheckedChangeListener(this);
                mTextViewPositiveWatermark = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_front_photo_watermark);
                mTextViewBackWatermark = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_back_photo_watermark);
                mTextViewHoldingWatermark = (TextView) findViewById(R.id.textView_personal_merchant_additional_materials_hand_photo_watermark);
                mButtonSubmit = (Button) findViewById(R.id.button_personal_merchant_additional_materials_submit);
                mButtonSubmit.setOnClickListener(this);
                findViewById(R.id.textView_personal_merchant_additional_materials_signature_content).setOnClickListener(this);
                ((TextView)findViewById(R.id.textView_personal_merchant_additional_materials_reason)).setText(entity.getRemark());

                findViewById(R.id.textView_personal_merchant_additional_materials_signature_yt_privacy).setOnClickListener(new MerchantAdditionalMaterialsActivity$3(this));
            } else {
                finish();
                return;
            }
            // Runs once all views are bound, setting the icons and submit state for the prefilled
            // data.
            checkCanUpload();
        }
    }

    @Override
    public void onQueryFailed() {
        // Returns early while the base class's alert dialog is showing, so two dialogs do not
        // stack.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        // Built once, with the dismiss-and-finish listener as its first button.
        if (mDialogTwoButton == null) {
            mDialogTwoButton = DialogUtil.createCommonTwoButtonDialog(this, "\u83b7\u53d6\u4e0a\u6b21\u8ba4\u8bc1\u8d44\u6599\u5931\u8d25\uff0c\u8bf7\u9009\u62e9\u64cd\u4f5c", R.drawable.icon_alarm, "\u53d6\u6d88", "\u91cd\u8bd5", R.color.blue, R.color.blue, new MerchantAdditionalMaterialsActivity$4(this), new MerchantAdditionalMaterialsActivity$5(this), false);
        }
        mDialogTwoButton.show();
    }

    @Override
    public void onSelectedCity(String name, String cityCode) {
        // The tag is set before the text, because setText fires the watcher and checkCanUpload,
        // which must read the new code.
        mTextViewCity.setTag(cityCode);
        mTextViewCity.setText(name);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in a watched field rechecks the whole form.
        checkCanUpload();
    }

    @Override
    public void showActivationDialog(boolean underReview, boolean close) {
        // Only when both flags are true is the local under-review dialog shown; any other
        // combination goes to the base class.
        if (underReview && close) {
            // Any showing copy is dismissed, and a new dialog is built on every call. Its button
            // goes home through the click filter.
            if (mDialogAccountUnderView != null && mDialogAccountUnderView.isShowing()) {
                mDialogAccountUnderView.dismiss();
            }
            mDialogAccountUnderView = DialogUtil.createDoneDialog(this, R.layout.layout_dialog_info_been_submit_account_under_review, null, new MerchantAdditionalMaterialsActivity$7(this));
            if (!mDialogAccountUnderView.isShowing()) {
                mDialogAccountUnderView.show();
            }
        } else {
            super.showActivationDialog(underReview, close);
        }
    }

    /**
     * Each check marks an empty or short field with the failure icon and clears needCheck, and
     * removes the icon when the field passes. Submit is enabled only if every check passed,
     * validateAdditional accepts the values and the agreement box is checked. Views missing from
     * the current layout are skipped where null-guarded. The unguarded ones must be bound already,
     * so this runs only after onQueried.
     */
    final void checkCanUpload() {
        String company = "";
        boolean needCheck = true;
        // Null in the personal layout, so no company check runs there.
        if (mTextViewCompany != null) {
            company = mTextViewCompany.getText().toString();
            if (TextUtils.isEmpty(company)) {
                mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getAppContext(), R.drawable.icon_verify_fail), null);
                needCheck = false;
            } else {
                mTextViewCompany.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        String name = mTextViewName.getText().toString();
        // The name is required only while isAdditionalComplete is true; otherwise its icon is
        // always cleared.
        if (mPresenter.isAdditionalComplete() && TextUtils.isEmpty(name)) {
            mTextViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getAppContext(), R.drawable.icon_verify_fail), null);
            needCheck = false;
        } else {
            mTextViewName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        String number = mTextViewNumber.getText().toString();
        // The number needs at least 8 characters: "1234567" fails and gets the icon, while
        // "12345678" passes this check.
        if (TextUtils.isEmpty(number) || number.length() < 8) {
            mTextViewNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getAppContext(), R.drawable.icon_verify_fail), null);
            needCheck = false;
        } else {
            mTextViewNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        String address = "";
        // Null in the company layout, so the address check runs only on the personal form.
        if (mTextViewAddress != null) {
            address = mTextViewAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getAppContext(), R.drawable.icon_verify_fail), null);
                needCheck = false;
            } else {
                mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        String province = mTextViewProvince.getText().toString();
        // An empty area blocks submit but puts no icon on this view.
        if (TextUtils.isEmpty(province)) {
            needCheck = false;
        }

        String storeAddress = mEditTextStoreAddress.getText().toString();
        // The store address only has to be non-empty; it is not one of the values passed to
        // validateAdditional.
        if (TextUtils.isEmpty(storeAddress)) {
            mEditTextStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getAppContext(), R.drawable.icon_verify_fail), null);
            needCheck = false;
        } else {
            mEditTextStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        String city = mTextViewCity.getText().toString();
        String cityCode = (String) mTextViewCity.getTag();
        // && short-circuits, so validateAdditional is not called once a field check has failed,
        // and the checkbox is read last.
        if (needCheck && mPresenter.validateAdditional(company, name, number, address, city, cityCode, province) && mCheckBox.isChecked()) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }

    /**
     * Opens the signature dialog, making sure the agreement box is checked first.
     */
    private void showSignatureDialog() {
        // If the box is unchecked, checking it fires onCheckedChanged, which calls this method
        // again with the box checked and so shows the dialog. The return prevents a second show
        // here.
        if (!mCheckBox.isChecked()) {
            mCheckBox.setChecked(true);
            return;
        }
        // Created once with the clear listener, the close listener and a third listener, then
        // reused.
        if (mDialogSignature == null) {
            mDialogSignature = DialogUtil.createSignatureDialog(getActivity(), new MerchantAdditionalMaterialsActivity$17(this), new MerchantAdditionalMaterialsActivity$18(this), new MerchantAdditionalMaterialsActivity$19(this));
        }
        // Guards against showing the dialog twice when it is already up.
        if (!mDialogSignature.isShowing()) {
            mDialogSignature.show();
        }
    }
}
