/*
 * Lets the user fill in store name, address region, detail address, sell city and three photos and
 * submit them, or view them read-only once the record comes back marked as accepted. The presenter
 * is created and attached in initCreate. The activity sends it the form through
 * uploadSupplementInfo and each compressed photo through uploadPhoto. setInfo, onSelectedCity and
 * setButtonState are this screen's contract callbacks. Photos come from CameraActivity through
 * startActivityForResult, are matched by request code in onActivityResult, then compressed with
 * Tiny, shown with rounded corners and uploaded. setButtonState reruns after each field change so
 * that submit is enabled only when the form is complete.
 */
package com.solronix.open.sales.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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
import com.solronix.open.sales.contract.PersonalInfoSupplementContract;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.presenter.PersonalInfoSupplementPresenter;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

import rx.functions.Action1;

/**
 * Description 补充信息
 */

public class PersonalInfoSupplementActivity extends AbsBaseActivity<PersonalInfoSupplementContract.Presenter> implements PersonalInfoSupplementContract.View {

    /**
     * The three codes (257, 258, 259) must stay distinct, because onActivityResult uses them to
     * tell which photo slot a CameraActivity result belongs to.
     */
    public static final int REQUEST_CODE_TAKE_OUTSIDE_PHOTO = 0x101;
    public static final int REQUEST_CODE_TAKE_INSIDE_PHOTO = 0x102;
    public static final int REQUEST_CODE_TAKE_COMPOUND_PHOTO = 0x103;

    @BindView(R.id.layout_personal_info_supplement_father)
    public LinearLayout mLayoutFather;
    @BindView(R.id.editText_personal_info_supplement_store_name)
    public EditText mEditTextStoreName;
    @BindView(R.id.textView_personal_info_supplement_address)
    public TextView mTextViewAddress;
    @BindView(R.id.editText_personal_info_supplement_detail_address)
    public EditText mEditTextDetailAddress;
    @BindView(R.id.textView_personal_info_supplement_sell_city)
    public TextView mTextViewSellCity;
    @BindView(R.id.imageView_personal_info_supplement_door_photo)
    public ImageView mImageViewOutsidePhoto;
    @BindView(R.id.imageView_personal_info_supplement_inside_photo)
    public ImageView mImageViewInsidePhoto;
    @BindView(R.id.imageView_personal_info_supplement_boss_photo)
    public ImageView mImageViewBossPhoto;
    @BindView(R.id.textView_personal_info_supplement_result)
    public TextView mTextViewResult;
    @BindView(R.id.button_personal_info_supplement_submit)
    public Button mButtonSubmit;
    /**
     * Created in initTitle. setInfo adds the right-side title control to it, so it must be set
     * before setInfo runs.
     */
    public TitleUtil mTitleUtil;

    /**
     * 压缩指定路径的Bitmap
     *
     * @param imageFile 图片文件
     */
    private void compressPhoto(File imageFile, BitmapCallback callback) {
        Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha. A
        // 1000x1000 photo takes about 2 MB instead of 4 MB.
        options.config = Bitmap.Config.RGB_565;
        // The compressed bitmap is delivered only through callback, not returned from this method.
        Tiny.getInstance().
                source(imageFile).asBitmap().withOptions(options).
                compress(callback);
    }

    private void startCamera(final int requestCode, final File file) {
        requestPermission(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // 启动相机 照相
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 通过FileProvider创建一个content类型的Uri
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getActivity(), "com.ytqwt.ytsk.PhotoFileProvider", file);
                        takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(takePhotoIntent, requestCode);
                } else {
                    showToast(R.string.you_have_rejected_camera_permissions);
                }
            }
        });
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_personal_info_supplement;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Views are bound first so that every @BindView field is set before the presenter is
        // attached.
        ButterKnife.bind(this);
        mPresenter = new PersonalInfoSupplementPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new PersonalInfoSupplementActivity$1(this))
                .setCenterTextRes(R.string.supplement_merchant_info);
    }

    @Override
    public void initViews() {
        // Default sell city: the shown name plus the code kept in the tag. Submit and selectCity
        // read the code back with getTag().toString(). The name is two characters long, so it
        // passes the length check in setButtonState on its own.
        mTextViewSellCity.setText("全国");
        mTextViewSellCity.setTag("100");
    }

    @Override
    public boolean needAdjustResize() {
        return true;
    }

    @OnClick({R.id.textView_personal_info_supplement_address, R.id.textView_personal_info_supplement_sell_city, R.id.button_personal_info_supplement_submit,
                    R.id.imageView_personal_info_supplement_door_photo, R.id.imageView_personal_info_supplement_inside_photo, R.id.imageView_personal_info_supplement_boss_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_personal_info_supplement_address: {
                // The keyboard is hidden before the picker opens. HIDE_NOT_ALWAYS hides it unless
                // it was opened explicitly with SHOW_FORCED.
                if (PersonalInfoSupplementActivity.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(this);
                cityPickerPopWindow.a(mLayoutFather);
                cityPickerPopWindow.a(new CityPickerPopWindow.CityPickListener() {
                    @Override
                    public void a(String cityName, String cityCode) {
                        // Dashes are removed from the picked name, so "A-B-C" becomes "ABC". The
                        // code is not kept, and only this text is submitted as the addresses
                        // value.
                        mTextViewAddress.setText(cityName.replaceAll("-", ""));
                        setButtonState();
                    }
                });
            }
            break;
            case R.id.textView_personal_info_supplement_sell_city: {
                // Passes the currently shown city name together with the code held in the tag.
                mPresenter.selectCity(mTextViewSellCity.getText().toString(), mTextViewSellCity.getTag().toString());
            }
            break;
            case R.id.button_personal_info_supplement_submit: {
                // 不需要校验，点击之前Button已经设置为灰色，点不了
                // 进行上传数据
                UploadSupplementInfoReqEntity entity = new UploadSupplementInfoReqEntity();
                entity.setCompanyName(mEditTextStoreName.getText().toString());
                entity.setAddresses(mTextViewAddress.getText().toString());
                entity.setStoreAddress(mEditTextDetailAddress.getText().toString());
                entity.setMerchantType("2");
                entity.setCityName(mTextViewSellCity.getText().toString());
                entity.setCityCode(mTextViewSellCity.getTag().toString());
                mPresenter.uploadSupplementInfo(entity);
            }
            break;
            case R.id.imageView_personal_info_supplement_door_photo: {
                // Each slot passes its own int to createIntent (8, 9 or 10). Its request code
                // routes the result back to the same slot in onActivityResult.
                Intent intent = CameraActivity.createIntent(this, 8);
                startActivityForResult(intent, REQUEST_CODE_TAKE_OUTSIDE_PHOTO);
            }
            break;
            case R.id.imageView_personal_info_supplement_inside_photo: {
                Intent intent = CameraActivity.createIntent(this, 9);
                startActivityForResult(intent, REQUEST_CODE_TAKE_INSIDE_PHOTO);
            }
            break;
            case R.id.imageView_personal_info_supplement_boss_photo: {
                Intent intent = CameraActivity.createIntent(this, 10);
                startActivityForResult(intent, REQUEST_CODE_TAKE_COMPOUND_PHOTO);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures leave the slot unchanged and start no upload.
        if (resultCode != RESULT_OK) return;
        File file;
        BitmapCallback callback;
        // Each case pairs the PhotoHolder file for its slot with a callback. The callback fills
        // the matching ImageView and uploads with its own kind number: 6, 7 or 8.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_OUTSIDE_PHOTO:
                file = PhotoHolder.getDoorOutsideDir();
                callback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            // RoundedCorners(40) rounds the corners with a 40 px radius before
                            // display. What gets uploaded is the compressed bitmap, not the file.
                            Glide.with(getAppContext()).load(bitmap)
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                            .into(mImageViewOutsidePhoto);
                            // 上传图片数据
                            mPresenter.uploadPhoto(6, bitmap);
                        }
                    }
                };
                break;
            case REQUEST_CODE_TAKE_INSIDE_PHOTO:
                file = PhotoHolder.getDoorInsideDir();
                callback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            Glide.with(getAppContext()).load(bitmap)
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                            .into(mImageViewInsidePhoto);
                            // 上传图片
                            mPresenter.uploadPhoto(7, bitmap);
                        }
                    }
                };
                break;
            case REQUEST_CODE_TAKE_COMPOUND_PHOTO:
                file = PhotoHolder.getCompoundDir();
                callback = new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap) {
                        if (isSuccess) {
                            Glide.with(getAppContext()).load(bitmap)
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                            .into(mImageViewBossPhoto);
                            // 上传图片
                            mPresenter.uploadPhoto(8, bitmap);
                        }
                    }
                };
                break;
            default:
                // Unknown request codes return here, so compressPhoto is reached only when file
                // and callback are both assigned.
                return;
        }
        // 将拍摄成功的照片压缩
        compressPhoto(file, callback);
    }

    @OnTextChanged({R.id.editText_personal_info_supplement_detail_address, R.id.editText_personal_info_supplement_store_name})
    public void afterTextChanged() {
        setButtonState();
    }

    @Override
    public void onSelectedCity(String cityName, String cityCode) {
        // Stores the name and code the same way initViews does, then rechecks the submit button.
        mTextViewSellCity.setText(cityName);
        mTextViewSellCity.setTag(cityCode);
        setButtonState();
    }

    @Override
    public void setInfo(GetSupplementInfoRespEntity entity) {
        // The fields are filled before the status check, so they hold the returned values in every
        // branch below.
        mEditTextStoreName.setText(entity.getCompanyName());
        mTextViewAddress.setText(entity.getAddresses());
        mEditTextDetailAddress.setText(entity.getStoreAddress());
        mTextViewSellCity.setText(entity.getSellCityName());
        mTextViewSellCity.setTag(entity.getSellCityCode());
        // isSuccess picks one of four modes. 0 shows a toast and closes the screen. 1 locks the
        // form and loads the stored photos. 2 shows the hint in red with a wrong icon and leaves
        // the form editable. Any other value hides the result line.
        if (entity.getIsSuccess() == 0) {
            showToast("您的商户资料正在审核中");
            finish();
        } else if (entity.getIsSuccess() == 1) {
            // 审核成功，我们可以直接显示。
            mTextViewResult.setText(entity.getHintCont());
            // Passing icon_right as the first argument puts the icon on the left of the text.
            mTextViewResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_right, 0, 0, 0);
            mTextViewResult.setTextColor(ContextCompat.getColor(PersonalInfoSupplementActivity.this, R.color.green));
            // 我们禁止这些控件的点击，所以不需要进行可用验证
            // 禁止编辑
            mEditTextStoreName.setFocusable(false);
            mEditTextDetailAddress.setFocusable(false);
            // 设置禁止点击
            mTextViewAddress.setClickable(false);
            mTextViewSellCity.setClickable(false);
            mImageViewOutsidePhoto.setClickable(false);
            mImageViewInsidePhoto.setClickable(false);
            mImageViewBossPhoto.setClickable(false);
            // 设置照片
            Glide.with(getAppContext())
                            .load(entity.getDoorPictureOut())
                            .into(mImageViewOutsidePhoto);
            Glide.with(getAppContext())
                            .load(entity.getDoorPictureIn())
                            .into(mImageViewInsidePhoto);
            Glide.with(getAppContext())
                            .load(entity.getPeoplePicture())
                            .into(mImageViewBossPhoto);
            // 移除箭头，因为不能点击
            mTextViewAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTextViewSellCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 隐藏确认按钮
            mButtonSubmit.setVisibility(View.GONE);
            // 添加右边文字
            mTitleUtil.setRightText("资料更改");
            // The edit control that runs PersonalInfoSupplementActivity$2 is attached only when
            // state is 1. In every other state the accepted form stays read-only.
            if (entity.getState() == 1) {
                mTitleUtil.setRightTextWithRes(0, R.string.change_merchant_info, new PersonalInfoSupplementActivity$2(this));
            }
        } else if (entity.getIsSuccess() == 2) {
            mTextViewResult.setText(entity.getHintCont());
            mTextViewResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wrong, 0, 0, 0);
            mTextViewResult.setTextColor(ContextCompat.getColor(getAppContext(), R.color.red));
        } else {
            mTextViewResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void setButtonState() {
        // Each of the four texts needs at least two characters (length > 1), so a one-character
        // store name such as "A" keeps the button disabled. Because && stops at the first false,
        // the presenter's isReadyToSubmit is evaluated only after all four length checks pass.
        if (mEditTextStoreName.length() > 1 && mEditTextDetailAddress.length() > 1 && mTextViewSellCity.length() > 1 && mTextViewAddress.length() > 1 && mPresenter.isReadyToSubmit()) {
            mButtonSubmit.setEnabled(true);
        } else {
            mButtonSubmit.setEnabled(false);
        }
    }
}
