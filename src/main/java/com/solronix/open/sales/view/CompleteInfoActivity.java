/*
 * Runs the merchant-info completion screen. Each step re-reads the
 * IsNeedCompleteMerchantInfoRespEntity stored under INTENT_DATA, and that entity decides which
 * sections show, what back does and which inputs enable submit. Three ID photos go from
 * CameraActivity through Tiny compression into the image views, then to the presenter for upload.
 * Each image's progress stays 0 until photoUploaded sets it to 1, and that value chooses between
 * retaking and viewing the photo. CompleteInfoPresenter calls back through setIdInfo,
 * photoUploaded, goNextPage, goHomeView and showFailDialog, and the title's right side follows
 * DeviceManager's connection state.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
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

import com.diycoder.citypick.widget.CityPickerPopWindow;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.CompleteInfoContract;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.presenter.CompleteInfoPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.PhotoHolder;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.ProportionImageView;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.util.Date;

/**
 * @description：补全商户信息
 */

public class CompleteInfoActivity extends AbsBaseActivity<CompleteInfoContract.Presenter> implements
    CompleteInfoContract.View {

  /**
   * 拍摄身份证正面照片请求码
   */
  public static final int REQUEST_CODE_TAKE_POSITIVE_PHOTO = 0x101;

  /**
   * 拍摄身份证反面照片请求码
   */
  public static final int REQUEST_CODE_TAKE_BACK_PHOTO = 0x102;

  /**
   * 拍摄手持身份证照片请求码
   */
  public static final int REQUEST_CODE_TAKE_HAND_PHOTO = 0x103;

  /**
   * 显示身份证正面照片请求码
   */
  public static final int REQUEST_CODE_SHOW_POSITIVE_PHOTO = 0x104;

  /**
   * 显示身份证反面照片请求码
   */
  public static final int REQUEST_CODE_SHOW_BACK_PHOTO = 0x105;

  /**
   * 显示手持身份证照片请求码
   */
  public static final int REQUEST_CODE_SHOW_HAND_PHOTO = 0x106;

  /**
   * 下一步跳转请求码
   */
  public static final int REQUEST_CODE_NEXT_STEP = 0x174;

  /**
   * intent数据
   */
  public static final String INTENT_DATA = "extra_intent_data";

  /**
   * intent来源信息
   */
  public static final String INTENT_FROM = "extra_intent_from";

  /**
   * 跳转至完善商户信息Activity
   *
   * @param context    上下文对象
   * @param intentData 是否需要补全商户信息实体类对象
   * @param intentFrom 来源
   * @return Intent
   */
  public static Intent createIntent(Context context, IsNeedCompleteMerchantInfoRespEntity
      intentData, int intentFrom) {
    // The entity goes in as a Parcelable extra and the source as an int; this class only ever
    // reads INTENT_DATA back.
    Intent intent = new Intent(context, CompleteInfoActivity.class);
    intent.putExtra(INTENT_DATA, intentData);
    intent.putExtra(INTENT_FROM, intentFrom);
    return intent;
  }

  /**
   * 姓名,身份证号码,身份证地址,身份证有效期的布局父布局
   */
  @BindView(R.id.layout_complete_info_id)
  public LinearLayout mLayoutInfoId;

  /**
   * 商户地址,详细地址的布局父布局
   */
  @BindView(R.id.layout_complete_info_store)
  public LinearLayout mLayoutInfoStore;

  /**
   * 布局整体父布局,用于选择省市县时使用
   */
  @BindView(R.id.layout_complete_info_father)
  public LinearLayout mLayoutFather;

  /**
   * 输入姓名
   */
  @BindView(R.id.editText_complete_info_id_name)
  public EditText mEditTextIdName;

  /**
   * 输入身份证号码
   */
  @BindView(R.id.editText_complete_info_id_number)
  public EditText mEditTextIdNumber;

  /**
   * 输入身份证地址
   */
  @BindView(R.id.editText_complete_info_id_address)
  public EditText mEditTextIdAddress;

  /**
   * 输入身份证有效期
   */
  @BindView(R.id.editText_complete_info_id_period)
  public EditText mEditTextPeriod;

  /**
   * 店铺省市县
   */
  @BindView(R.id.textView_complete_info_store_address)
  public TextView mTextViewStoreAddress;

  /**
   * 详细地址
   */
  @BindView(R.id.editText_complete_info_store_detail_address)
  public EditText mEditTextDetailAddress;

  /**
   * 身份证正面照
   */
  @BindView(R.id.imageView_complete_info_position_photo)
  public ProportionImageView mSquareImageViewPositivePhoto;

  /**
   * 身份证正面照水印
   */
  @BindView(R.id.textView_complete_info_position_watermark)
  public TextView mTextViewPositiveWatermark;

  /**
   * 身份证反面照片
   */
  @BindView(R.id.imageView_complete_info_back_photo)
  public ProportionImageView mSquareImageViewBackPhoto;

  /**
   * 身份证反面照片水印
   */
  @BindView(R.id.textView_complete_info_back_watermark)
  public TextView mTextViewBackWatermark;

  /**
   * 手持身份证照片
   */
  @BindView(R.id.imageView_complete_info_hand_photo)
  public ProportionImageView mSquareImageViewHoldingPhoto;

  /**
   * 手持身份证照片水印
   */
  @BindView(R.id.textView_complete_info_hand_watermark)
  public TextView mTextViewHoldingWatermark;

  /**
   * 提交按钮
   */
  @BindView(R.id.button_complete_info_submit)
  public Button mButtonSubmit;

  /**
   * 顶部提示信息
   */
  @BindView(R.id.textView_complete_info_notice)
  public TextView mTextViewNotice;

  /**
   * 辅助类
   */
  public TitleUtil mTitleUtil;

  /**
   * 审核失败Dialog
   */
  public Dialog mFailDialog;

  /**
   * 市
   */
  public String mArea;

  @Override
  public int initContentResId() {
    return R.layout.activity_complete_info;
  }

  @Override
  public void initCreate(Bundle savedInstanceState) {
    // Binding comes first because later init steps such as initTitle and initViews touch the
    // @BindView fields, which stay null until bind runs.
    ButterKnife.bind(this);
    mPresenter = new CompleteInfoPresenter();
    // Attaching here gives mPresenter its view before any click or activity result can call into
    // it.
    mPresenter.attachView(this, savedInstanceState);
  }

  @Override
  public void initTitle() {
    IsNeedCompleteMerchantInfoRespEntity intentData = getIntent().getParcelableExtra
        (INTENT_DATA);
    // When isPerfection is "1" the left button uses the complete_later label and acts like the
    // back key; any other value makes it return to LoginActivity. Putting the constant first keeps
    // a null field from throwing.
    if ("1".equals(intentData.getIsPerfection())) {
      mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.complete_later,
          R.drawable.selector_bg_title_left_back, new CompleteInfoActivity$1(this))
          .setCenterText(0, R.string.merchant_info_complete);
    } else {
      mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.back,
          R.drawable.selector_bg_title_left_back, new CompleteInfoActivity$2(this))
          .setCenterText(0, R.string.merchant_info_complete);
    }
  }

  @Override
  public void initViews() {
    IsNeedCompleteMerchantInfoRespEntity intentData = getIntent().getParcelableExtra
        (INTENT_DATA);
    // Type "1" keeps both sections, "2" hides the store section and "3" hides the ID section; any
    // other value shows both and sets no notice text.
    if ("1".equals(intentData.getOperationType())) {
      /*身份、地址信息全部输入*/
      mTextViewNotice.setText(R.string.complete_info_notice1);
    } else if ("2".equals(intentData.getOperationType())) {
      /*只输入身份信息及照片*/
      mTextViewNotice.setText(R.string.complete_info_notice2);
      mLayoutInfoStore.setVisibility(View.GONE);
    } else if ("3".equals(intentData.getOperationType())) {
      /*只输入商户地址、详细地址*/
      mTextViewNotice.setText(R.string.complete_info_notice3);
      mLayoutInfoId.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean needAdjustResize() {
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored, so a photo slot keeps its previous image and progress.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_TAKE_POSITIVE_PHOTO:
          // On success the compressed front photo is shown with progress reset to 0, and it
          // uploads under tag "1", the key photoUploaded uses to mark it done.
          compressPhoto(PhotoHolder.getFrontDir(), new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
              if (isSuccess) {
                mSquareImageViewPositivePhoto.setImageBitmap(bitmap);
                mSquareImageViewPositivePhoto.setProgress(0f);
                mPresenter.uploadPhotoFor("1", bitmap);
              } else {
                // On failure only the placeholder image comes back; progress is left as it was.
                mSquareImageViewPositivePhoto.setImageResource(R.drawable.id_photo01);
              }
            }
          });
          break;
        case REQUEST_CODE_TAKE_BACK_PHOTO:
          compressPhoto(PhotoHolder.getBackDir(), new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
              if (isSuccess) {
                mSquareImageViewBackPhoto.setImageBitmap(bitmap);
                mSquareImageViewBackPhoto.setProgress(0f);
                // Tag "2" pairs with the back-photo case in photoUploaded.
                mPresenter.uploadPhotoFor("2", bitmap);
              } else {
                mSquareImageViewBackPhoto.setImageResource(R.drawable.id_photo02);
              }
            }
          });
          break;
        case REQUEST_CODE_TAKE_HAND_PHOTO:
          compressPhoto(PhotoHolder.getHoldDir(), new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap) {
              if (isSuccess) {
                mSquareImageViewHoldingPhoto.setImageBitmap(bitmap);
                mSquareImageViewHoldingPhoto.setProgress(0f);
                // The hand photo uploads as "3" even though CameraActivity and ShowPhotoActivity
                // are given 4 for it; photoUploaded keys on "3".
                mPresenter.uploadPhotoFor("3", bitmap);
              } else {
                mSquareImageViewHoldingPhoto.setImageResource(R.drawable.id_photo03);
              }
            }
          });
          break;
        case REQUEST_CODE_SHOW_POSITIVE_PHOTO:
          // A RESULT_OK from the photo viewer with non-null data reopens the camera with the
          // matching take code, so its result re-enters the compress-and-upload path above.
          if (null == data) {
            return;
          }
          startActivityForResult(CameraActivity.createIntent(this, 1),
              REQUEST_CODE_TAKE_POSITIVE_PHOTO);
          break;
        case REQUEST_CODE_SHOW_BACK_PHOTO:
          if (null == data) {
            return;
          }
          startActivityForResult(CameraActivity.createIntent(this, 2),
              REQUEST_CODE_TAKE_BACK_PHOTO);
          break;
        case REQUEST_CODE_SHOW_HAND_PHOTO:
          if (null == data) {
            return;
          }
          startActivityForResult(CameraActivity.createIntent(this, 4),
              REQUEST_CODE_TAKE_HAND_PHOTO);
          break;
        // When the next-step screen returns RESULT_OK, this screen closes too.
        case REQUEST_CODE_NEXT_STEP:
          finish();
          break;
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    // The connection state is re-read each time the screen returns, since it may have changed
    // while another activity was in front.
    onDeviceChanged();
  }

  @Override
  public void onDeviceChanged() {
    // This dereferences mTitleUtil, which initTitle assigns, so it must run after initTitle. Both
    // branches open DeviceManagerActivity; only the label, icon and colour differ.
    if (!DeviceManager.getInstance().isConnected()) {
      mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected),
          R.drawable
              .icon_xh_equipment_01,
          new CompleteInfoActivity$8(this));
      mTitleUtil.setRightTextColor(android.R.color.white);
    } else {
      DeviceEntity deviceEntity = DeviceManager.getInstance().getDeviceEntity();
      // A connected manager with no device entity gets an empty label, not null.
      mTitleUtil.setRightTextWithIcon(0, deviceEntity != null ? deviceEntity.getAddress() : "",
          R.drawable
              .icon_xh_equipment_02,
          new CompleteInfoActivity$9(this));
      mTitleUtil.setRightTextColor(R.color.green);
    }
  }

  /**
   * 输入框监听
   */
  @OnTextChanged({R.id.editText_complete_info_store_detail_address,
      R.id.editText_complete_info_id_name})
  public void afterTextChanged() {
    // The detail address and name fields are watched. setIdInfo and photoUploaded also re-check
    // the button.
    setButtonState();
  }

  /**
   * 点击时触发
   *
   * @param view view
   */
  @OnClick({R.id.textView_complete_info_read_card, R.id.textView_complete_info_store_address,
      R.id.button_complete_info_submit, R
      .id.imageView_complete_info_position_photo,
      R.id.imageView_complete_info_back_photo, R.id.imageView_complete_info_hand_photo})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.textView_complete_info_read_card:
        mPresenter.readCard();
        break;
      case R.id.textView_complete_info_store_address:
        // The keyboard is hidden, using the clicked view's window token, only when some view holds
        // focus.
        if (getActivity().getCurrentFocus() != null)
          ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow
                  (view
                      .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Each click builds a new picker, anchored to mLayoutFather, the whole-screen parent.
        CityPickerPopWindow mCityPickerPopWindow = new CityPickerPopWindow(getActivity());
        mCityPickerPopWindow.a(mLayoutFather);
        mCityPickerPopWindow.a(new CityPickerPopWindow.CityPickListener() {
          @Override
          public void a(String city, String zipCode) {
            // The picked value is '-'-separated, so "A-B-C" shows as "ABC" and sets mArea to "AB".
            // The code needs at least two parts, and the button is re-checked because the address
            // changed.
            mTextViewStoreAddress.setText(city.replaceAll("-", ""));
            String[] cityStr = city.split("-");
            mArea = cityStr[0] + cityStr[1];
            setButtonState();
          }
        });
        break;
      case R.id.button_complete_info_submit:
        // All six fields are read whatever the operation type, so hidden sections still pass their
        // current text. mArea stays null until a city is picked, and the presenter gets
        // operationType to tell the cases apart.
        String idName = mEditTextIdName.getText().toString();
        String idNumber = mEditTextIdNumber.getText().toString();
        String idAddress = mEditTextIdAddress.getText().toString();
        String storeAddress = mTextViewStoreAddress.getText().toString();
        String detailAddress = mEditTextDetailAddress.getText().toString();
        String period = mEditTextPeriod.getText().toString();
        IsNeedCompleteMerchantInfoRespEntity data = getIntent().getParcelableExtra(INTENT_DATA);
        mPresenter.submitCompleteInfo(idName, idNumber, idAddress, period, storeAddress,
            detailAddress, mArea,
            data.getOperationType());
        break;
      case R.id.imageView_complete_info_position_photo:
        // Progress 1 means the upload was confirmed, so a tap opens the viewer with a
        // shared-element transition. Any other value, pending or failed, opens the camera to take
        // the photo again.
        if (mSquareImageViewPositivePhoto.getProgress() != 1f) {
          startActivityForResult(CameraActivity.createIntent(this, 1),
              REQUEST_CODE_TAKE_POSITIVE_PHOTO);
        } else {
          startActivityForResult(ShowPhotoActivity.createIntent(this,
              1, false),
              REQUEST_CODE_SHOW_POSITIVE_PHOTO, ActivityOptionsCompat
                  .makeSceneTransitionAnimation
                      (getActivity(), mSquareImageViewPositivePhoto, getString(R.string
                          .transition_show_photo)).toBundle());
        }
        break;
      case R.id.imageView_complete_info_back_photo:
        // Same rule for the back photo, which uses type 2 for both screens.
        if (mSquareImageViewBackPhoto.getProgress() != 1f) {
          startActivityForResult(CameraActivity.createIntent(this, 2),
              REQUEST_CODE_TAKE_BACK_PHOTO);
        } else {
          startActivityForResult(ShowPhotoActivity.createIntent(this,
              2, false),
              REQUEST_CODE_SHOW_BACK_PHOTO, ActivityOptionsCompat
                  .makeSceneTransitionAnimation
                      (getActivity(), mSquareImageViewBackPhoto, getString(R.string
                          .transition_show_photo)).toBundle());
        }
        break;
      case R.id.imageView_complete_info_hand_photo:
        // Same rule for the hand photo, which uses type 4 for both screens.
        if (mSquareImageViewHoldingPhoto.getProgress() != 1f) {
          startActivityForResult(CameraActivity.createIntent(this, 4),
              REQUEST_CODE_TAKE_HAND_PHOTO);
        } else {
          startActivityForResult(ShowPhotoActivity.createIntent(this,
              4, false),
              REQUEST_CODE_SHOW_HAND_PHOTO, ActivityOptionsCompat
                  .makeSceneTransitionAnimation
                      (getActivity(), mSquareImageViewHoldingPhoto, getString(R.string
                          .transition_show_photo)).toBundle());
        }
        break;
    }
  }

  @Override
  public void photoUploaded(String photoType) {
    // photoType matches the tags sent to uploadPhotoFor. An unknown type changes no image, but the
    // button is still re-checked.
    switch (photoType) {
      case "1":
        // Progress 1 is what setButtonState and onViewClicked read as "uploaded"; the watermark
        // stamps the moment of confirmation.
        mSquareImageViewPositivePhoto.setProgress(1f);
        mTextViewPositiveWatermark.setVisibility(View.VISIBLE);
        mTextViewPositiveWatermark.setText(createWatermark());
        break;
      case "2":
        mSquareImageViewBackPhoto.setProgress(1f);
        mTextViewBackWatermark.setVisibility(View.VISIBLE);
        mTextViewBackWatermark.setText(createWatermark());
        break;
      case "3":
        mSquareImageViewHoldingPhoto.setProgress(1f);
        mTextViewHoldingWatermark.setVisibility(View.VISIBLE);
        mTextViewHoldingWatermark.setText(createWatermark());
        break;
    }
    setButtonState();
  }

  private String createWatermark() {
    // Builds three parts separated by blank lines: the current time in
    // Constant.Format.dateTimeFormat, the presenter's getCompleteInfoId value and a fixed closing
    // line. A new Date is taken per call, so each photo shows its own confirmation time.
    return "业务办理时间:" + Constant.Format.dateTimeFormat.format(new Date())
        + "\n\n工号:"
        + mPresenter.getCompleteInfoId()
        + "\n\n二次使用无效";
  }

  /**
   * 根据各数据判断提交按钮是否可以点击
   */
  private void setButtonState() {
    IsNeedCompleteMerchantInfoRespEntity intentData = getIntent().getParcelableExtra
        (INTENT_DATA);
    // Type "1" needs the name, all three photos at progress 1, the store address and the detail
    // address. Type "2" drops the address checks, and type "3" needs only the two address fields.
    // ID number, ID address and period are never checked. For example, type "3" with a city picked
    // but no detail address falls through and disables the button.
    if ("1".equals(intentData.getOperationType())) {
      /*身份、地址信息全部输入*/
      if (!TextUtils.isEmpty(mEditTextIdName.getText())
          && mSquareImageViewPositivePhoto.getProgress() == 1f
          && mSquareImageViewBackPhoto.getProgress() == 1f
          && mSquareImageViewHoldingPhoto.getProgress() == 1f
          && !TextUtils.isEmpty(mTextViewStoreAddress.getText())
          && !TextUtils.isEmpty(mEditTextDetailAddress.getText())) {
        mButtonSubmit.setEnabled(true);
        return;
      }
    } else if ("2".equals(intentData.getOperationType())) {
      /*只输入身份信息及照片*/
      if (!TextUtils.isEmpty(mEditTextIdName.getText())
          && mSquareImageViewPositivePhoto.getProgress() == 1f
          && mSquareImageViewBackPhoto.getProgress() == 1f
          && mSquareImageViewHoldingPhoto.getProgress() == 1f) {
        mButtonSubmit.setEnabled(true);
        return;
      }
    } else if ("3".equals(intentData.getOperationType())) {
      /*只输入商户地址、详细地址*/
      if (!TextUtils.isEmpty(mTextViewStoreAddress.getText())
          && !TextUtils.isEmpty(mEditTextDetailAddress.getText())) {
        mButtonSubmit.setEnabled(true);
        return;
      }
    } else {
      // An unknown operation type returns early and leaves the button as it was.
      return;
    }
    mButtonSubmit.setEnabled(false);
  }

  @Override
  public void setIdInfo(String idName, String idNumber, String idAddress, String period) {
    // Setting the name also fires afterTextChanged through its binding; the explicit check below
    // still covers a name that did not change.
    mEditTextIdName.setText(idName);
    mEditTextIdNumber.setText(idNumber);
    mEditTextIdAddress.setText(idAddress);
    mEditTextPeriod.setText(period);
    setButtonState();
  }

  /**
   * 压缩图片
   *
   * @param file     Image file
   * @param callback Compress call back
   */
  private void compressPhoto(File file, BitmapCallback callback) {
    Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
    // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, which halves the bitmap's memory
    // and drops alpha.
    options.config = Bitmap.Config.RGB_565;
    Tiny.getInstance().source(file).asBitmap().withOptions(options).compress(callback);
  }

  /**
   * 活体检测
   */
  @Override
  public void goNextPage(String verifyToken) {
    IsNeedCompleteMerchantInfoRespEntity intentData = getIntent().getParcelableExtra
        (INTENT_DATA);
    // With the living-identity switch at "1", the flow moves to CompleteInfoMegLiveActivity;
    // otherwise the presenter loads the completion info. An empty name field sends the entity's
    // stored name, ID number and head portrait, while a filled one sends the typed name and number
    // plus verifyToken.
    if ("1".equals(intentData.getLivingIdentifySwitch())) {
      Intent intent;
      if (TextUtils.isEmpty(mEditTextIdName.getText())) {
        intent = CompleteInfoMegLiveActivity.createIntent(this, intentData.getSimilarity(),
            intentData.getIdentityCardName(), intentData.getIdentityCard(), intentData.getHeadPortrait
                (), intentData.getIsSource(), false);
      } else {
        intent = CompleteInfoMegLiveActivity.createIntent(this, intentData.getSimilarity(),
            mEditTextIdName
                .getText().toString(), mEditTextIdNumber
                .getText().toString(), verifyToken, intentData.getIsSource(), false);
      }
      // Finishing after the start keeps back on the next screen from returning here.
      startActivity(intent);
      finish();
    } else {
      mPresenter.loadCompleteInfo();
    }
  }

  @Override
  public void goHomeView() {
    // Home replaces this screen in the back stack.
    startActivity(new Intent(this, HomeActivity.class));
    finish();
  }

  @Override
  public void showFailDialog(String failReason) {
    // Each call builds a new dialog into mFailDialog with audit_fail as title and failReason as
    // message; CompleteInfoActivity$7 dismisses it.
    mFailDialog = DialogUtil.createFailDialog(this, getString(R.string.audit_fail), null,
        failReason,
        new CompleteInfoActivity$7(this));
    mFailDialog.show();
  }

  @Override
  public void onBackPressed() {
    IsNeedCompleteMerchantInfoRespEntity intentData = getIntent().getParcelableExtra
        (INTENT_DATA);
    // Mirrors the title's left buttons. With the living-identity switch on, clearing the name
    // first sends goNextPage down its branch that uses the entity's identity data with an empty
    // verifyToken.
    if ("1".equals(intentData.getIsPerfection())) {
      mEditTextIdName.setText("");
      goNextPage("");
    } else {
      startView(new Intent(mAppContext, LoginActivity.class));
      finish();
    }
  }
}
