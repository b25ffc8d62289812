/*
 * Collects supplementary merchant details: store name, a region picked from a popup, a detailed
 * address, a sales city, and three photos taken through CameraActivity. Each photo comes back
 * through onActivityResult. It is compressed with Tiny, previewed with Glide and handed to the
 * presenter for upload. Typing, picking and photo changes all call setButtonState, which enables
 * submit only when every text field is filled and the presenter reports all pictures. The
 * presenter can push existing data into setInfo, which either closes the screen, locks the form
 * read-only, or shows a review failure, depending on the review status.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CompanyInfoSupplementContract;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.presenter.CompanyInfoSupplementPresenter;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

/**
 * Acts as the contract's View: the presenter calls setInfo, setButtonState and onSelectedCity, and
 * this class calls back into the presenter for uploads, the city selector and submission.
 */
public class CompanyInfoSupplementActivity extends AbsBaseActivity<CompanyInfoSupplementContract.Presenter> implements CompanyInfoSupplementContract.View {

    /**
     * These fields stay null until ButterKnife.bind runs in initCreate, so no view may be touched
     * before then.
     */
    @BindView(R.id.imageView_company_info_supplement_door_photo)
    public ImageView mImageViewDoorPhoto;
    @BindView(R.id.imageView_company_info_supplement_inside_photo) public ImageView mImageViewInsidePhoto;
    @BindView(R.id.imageView_company_info_supplement_boss_photo) public ImageView mImageViewBossPhoto;
    @BindView(R.id.button_company_info_supplement_submit) public Button mButtonSubmit;
    @BindView(R.id.editText_company_info_supplement_store_name) public EditText mEditTextStoreName;
    @BindView(R.id.textView_company_info_supplement_address) public TextView mTextViewAddress;
    @BindView(R.id.editText_company_info_supplement_detail_address) public EditText mEditTextDetailAddress;
    @BindView(R.id.textView_company_info_supplement_sell_city) public TextView mTextViewSellCity;
    @BindView(R.id.layout_company_info_supplement_father) public LinearLayout mLayoutFather;
    @BindView(R.id.textView_company_info_supplement_result) public TextView mTextViewResult;
    /**
     * Created in initTitle; setInfo later changes its right-hand text and action, so setInfo
     * relies on initTitle having already run.
     */
    public TitleUtil mTitleUtil;

    /**
     * Each request code ties a camera launch in onViewClicked to its photo location, preview
     * ImageView and upload argument in onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_OUTSIDE_PHOTO = 257;
    public static final int REQUEST_CODE_TAKE_INSIDE_PHOTO = 258;
    public static final int REQUEST_CODE_TAKE_COMPOUND_PHOTO = 259;

    @Override
    public int initContentResId() {
        return R.layout.activity_company_info_supplement;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes before the presenter is attached so that any presenter callback into this
        // view finds the bound widgets.
        ButterKnife.bind(this);
        mPresenter = new CompanyInfoSupplementPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterTextRes(R.string.supplement_merchant_info);
    }

    @Override
    public void initViews() {
        // The tag holds the city code alongside the visible name; openCitySelector and submit read
        // it back, and onSelectedCity and setInfo overwrite both together.
        mTextViewSellCity.setText("全国");
        mTextViewSellCity.setTag("100");
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the current picture and upload state unchanged.
        if (resultCode != RESULT_OK) return;
        File targetFile;
        BitmapCallback bitmapCallback;
        switch (requestCode) {
            case REQUEST_CODE_TAKE_OUTSIDE_PHOTO:
                targetFile = PhotoHolder.getDoorOutsideDir();
                bitmapCallback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        // On failure nothing is shown or uploaded; on success the preview gets 40
                        // px rounded corners and the bitmap is passed to the presenter with 6.
                        if (isSuccess) {
                            Glide.with(getAppContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(40))).into(mImageViewDoorPhoto);
                            mPresenter.uploadPhoto(6, bitmap);
                        }
                    }
                };
                break;
            case REQUEST_CODE_TAKE_INSIDE_PHOTO:
                // Same flow as the door photo, but with its own location, the inside ImageView and
                // upload argument 7.
                targetFile = PhotoHolder.getDoorInsideDir();
                bitmapCallback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            Glide.with(getAppContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(40))).into(mImageViewInsidePhoto);
                            mPresenter.uploadPhoto(7, bitmap);
                        }
                    }
                };
                break;
            case REQUEST_CODE_TAKE_COMPOUND_PHOTO:
                // Same flow again, with the boss ImageView and upload argument 8.
                targetFile = PhotoHolder.getCompoundDir();
                bitmapCallback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            Glide.with(getAppContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(40))).into(mImageViewBossPhoto);
                            mPresenter.uploadPhoto(8, bitmap);
                        }
                    }
                };
                break;
            // Unknown request codes return here, which also guarantees targetFile and
            // bitmapCallback are assigned before compressPhoto is reached.
            default: return;
        }
        compressPhoto(targetFile, bitmapCallback);
    }

    private void compressPhoto(File targetFile, BitmapCallback bitmapCallback) {
        Tiny.BitmapCompressOptions bitmapCompressOptions = new Tiny.BitmapCompressOptions();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so a
        // 1000x1000 photo needs about 2 MB instead of 4 MB.
        bitmapCompressOptions.config = Bitmap.Config.RGB_565;
        // The compressed bitmap is delivered to the matching callback chosen in onActivityResult,
        // not returned from this method.
        Tiny.getInstance().source(targetFile).asBitmap().withOptions(bitmapCompressOptions).compress(bitmapCallback);
    }

    @Override
    public void onSelectedCity(String chooseCity, String chooseCityCode) {
        mTextViewSellCity.setText(chooseCity);
        mTextViewSellCity.setTag(chooseCityCode);
        setButtonState();
    }

    /**
     * Runs on each edit in either field, so the submit button tracks the input as the user types.
     */
    @OnTextChanged({R.id.editText_company_info_supplement_store_name, R.id.editText_company_info_supplement_detail_address})
    public void afterTextChanged() {
        setButtonState();
    }

    @OnClick({R.id.imageView_company_info_supplement_door_photo, R.id.imageView_company_info_supplement_inside_photo,
            R.id.imageView_company_info_supplement_boss_photo, R.id.button_company_info_supplement_submit,
    R.id.textView_company_info_supplement_sell_city, R.id.textView_company_info_supplement_address})
    public void onViewClicked(View view) {
        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.imageView_company_info_supplement_door_photo:
                // Each photo view launches CameraActivity with a distinct int argument and its own
                // request code, so the result can be routed to the right image.
                intent = CameraActivity.createIntent(this, 8);
                requestCode = REQUEST_CODE_TAKE_OUTSIDE_PHOTO;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.imageView_company_info_supplement_inside_photo:
                intent = CameraActivity.createIntent(this, 9);
                requestCode = REQUEST_CODE_TAKE_INSIDE_PHOTO;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.imageView_company_info_supplement_boss_photo:
                intent = CameraActivity.createIntent(this, 10);
                requestCode = REQUEST_CODE_TAKE_COMPOUND_PHOTO;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.textView_company_info_supplement_sell_city:
                // Passes the current name and code so the selector can start from the existing
                // choice; the result arrives through onSelectedCity.
                mPresenter.openCitySelector(mTextViewSellCity.getText().toString(), mTextViewSellCity.getTag().toString());
                break;
            case R.id.textView_company_info_supplement_address:
                // Closes the soft keyboard before the popup opens, using the clicked view's window
                // token; this is skipped when nothing has focus.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(CompanyInfoSupplementActivity.this);
                cityPickerPopWindow.a(mLayoutFather);
                cityPickerPopWindow.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String chooseCity, String chooseCityCode) {
                        // Hyphens are stripped from the picked value, so "A-B-C" is stored as
                        // "ABC", and that string is what submit later sends as the addresses.
                        mTextViewAddress.setText(chooseCity.replaceAll("-", ""));
                        setButtonState();
                    }
                });
                break;
            case R.id.button_company_info_supplement_submit:
                // Builds the request from what is on screen at tap time: merchant type is fixed to
                // "2", and the city name and code come from the text and tag of the same view. The
                // photos are not part of this entity.
                UploadSupplementInfoReqEntity uploadSupplementInfoReqEntity = new UploadSupplementInfoReqEntity();
                uploadSupplementInfoReqEntity.setCompanyName(mEditTextStoreName.getText().toString());
                uploadSupplementInfoReqEntity.setAddresses(mTextViewAddress.getText().toString());
                uploadSupplementInfoReqEntity.setStoreAddress(mEditTextDetailAddress.getText().toString());
                uploadSupplementInfoReqEntity.setMerchantType("2");
                uploadSupplementInfoReqEntity.setCityName(mTextViewSellCity.getText().toString());
                uploadSupplementInfoReqEntity.setCityCode(mTextViewSellCity.getTag().toString());
                mPresenter.submitSupplementInfo(uploadSupplementInfoReqEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void setButtonState() {
        // Every text field needs at least two characters, so a one-character store name such as
        // "A" keeps the button disabled. The default city text "全国" has length 2 and passes. The
        // presenter must also report all three pictures.
        mButtonSubmit.setEnabled(mEditTextStoreName.length() > 1 && mEditTextDetailAddress.length() > 1 &&
            mTextViewSellCity.length() > 1 && mTextViewAddress.length() > 1 && mPresenter.hasAllPictures());
    }

    @Override
    public void setInfo(GetSupplementInfoRespEntity info) {
        // Fields are filled before the status is checked, so they hold server values in every
        // branch.
        mEditTextStoreName.setText(info.getCompanyName());
        mTextViewAddress.setText(info.getAddresses());
        mEditTextDetailAddress.setText(info.getStoreAddress());
        mTextViewSellCity.setText(info.getSellCityName());
        mTextViewSellCity.setTag(info.getSellCityCode());
        // Status 0 shows a toast and closes the screen without showing the form.
        if (info.getIsSuccess() == 0) {
            showToast("您的商户资料正在审核中");
            finish();
        } else if (info.getIsSuccess() == 1) {
            // 审核成功
            mTextViewResult.setText(info.getHintCont());
            mTextViewResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_right, 0, 0, 0);
            mTextViewResult.setTextColor(ContextCompat.getColor(this, R.color.green));
            // 设置资料不可修改
            mEditTextStoreName.setFocusable(false);
            mEditTextDetailAddress.setFocusable(false);
            mTextViewAddress.setClickable(false);
            mTextViewSellCity.setClickable(false);
            mImageViewDoorPhoto.setClickable(false);
            mImageViewInsidePhoto.setClickable(false);
            mImageViewBossPhoto.setClickable(false);
            // Server photos are loaded without the rounded-corner transform used for new captures.
            Glide.with(getAppContext()).load(info.getDoorPictureOut()).into(mImageViewDoorPhoto);
            Glide.with(getAppContext()).load(info.getDoorPictureIn()).into(mImageViewInsidePhoto);
            Glide.with(getAppContext()).load(info.getPeoplePicture()).into(mImageViewBossPhoto);
            // Removing the arrow drawables signals that address and city can no longer be picked.
            mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTextViewSellCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mButtonSubmit.setVisibility(View.GONE);
            mTitleUtil.setRightText("资料更改");
            // Only state 1 gets an action that reopens the form for editing; otherwise it stays
            // read-only.
            if (info.getState() == 1) {
                mTitleUtil.setRightTextWithRes(0, R.string.change_merchant_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlocking must restore focusableInTouchMode as well, because
                        // setFocusable(false) also cleared it. The photos are reset to the add
                        // placeholder, so fresh pictures are needed before resubmitting.
                        mButtonSubmit.setVisibility(View.VISIBLE);
                        mEditTextStoreName.setFocusable(true);
                        mEditTextDetailAddress.setFocusable(true);
                        mEditTextStoreName.setFocusableInTouchMode(true);
                        mEditTextDetailAddress.setFocusableInTouchMode(true);
                        mEditTextStoreName.requestFocus();
                        mTextViewAddress.setClickable(true);
                        mTextViewSellCity.setClickable(true);
                        mImageViewDoorPhoto.setClickable(true);
                        mImageViewInsidePhoto.setClickable(true);
                        mImageViewBossPhoto.setClickable(true);

                        mImageViewDoorPhoto.setImageResource(R.drawable.icon_add_picture);
                        mImageViewInsidePhoto.setImageResource(R.drawable.icon_add_picture);
                        mImageViewBossPhoto.setImageResource(R.drawable.icon_add_picture);
                        mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yyz_ic_arrow_each, 0);
                        mTextViewSellCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yyz_ic_arrow_each, 0);
                    }
                });
            }
        } else if (info.getIsSuccess() == 2) {
            // 审核失败
            mTextViewResult.setText(info.getHintCont());
            // Status 2 shows the server hint in red with the wrong icon, and the form stays
            // editable so the user can correct and resubmit.
            mTextViewResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wrong, 0, 0, 0);
            mTextViewResult.setTextColor(ContextCompat.getColor(getAppContext(), R.color.red));
        } else {
            // 审核异常
            mTextViewResult.setVisibility(View.GONE);
        }
    }
}
