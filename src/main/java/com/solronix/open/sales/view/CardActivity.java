/*
 * Shows the result of a card check and offers the next step. createIntent packs the ICCID, read
 * type and a CardActivityCheckRespEntity into extras. initCreate binds the views, then creates a
 * CardActivityPresenter, attaches it and passes it the intent. initViews fills the screen from the
 * same extras, choosing colors, visible rows and the button from the entity's status string. A
 * button click reads the status and ids back from the presenter, opens one of three activities and
 * finishes this one.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CardActivityContract;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;
import com.solronix.open.sales.presenter.CardActivityPresenter;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

public class CardActivity extends AbsBaseActivity<CardActivityContract.Presenter>
    implements CardActivityContract.View {

  @BindView(R.id.imageView_card_activity_phone)
  public ImageView mImageViewPhone;
  @BindView(R.id.textView_card_operator)
  public TextView mTextViewOperator;
  @BindView(R.id.textView_card_activity_attribute)
  public TextView mTextViewAttribute;
  @BindView(R.id.textView_card_activity_notice)
  public TextView mTextViewNotice;
  @BindView(R.id.textView_card_activity_number)
  public TextView mTextViewNumber;
  @BindView(R.id.textView_card_activity_phone_title)
  public TextView mTextViewPhoneTitle;
  @BindView(R.id.textView_card_activity_phone)
  public TextView mTextViewPhone;
  @BindView(R.id.textView_card_activity_city)
  public TextView mTextViewCity;
  @BindView(R.id.textView_card_activity_face_value)
  public TextView mTextViewFaceValue;
  @BindView(R.id.textView_card_activity_face_value_title)
  public TextView mTextViewFaceValueTitle;
  @BindView(R.id.textView_card_activity_other_money)
  public TextView mTextViewOtherMoney;
  @BindView(R.id.textView_card_activity_set_meal)
  public TextView mTextViewSetMeal;
  @BindView(R.id.textView_card_activity_package)
  public TextView mTextViewPackage;
  @BindView(R.id.constraintLayout_card_activity_detail_info)
  public ConstraintLayout mConstraintLayout;
  @BindView(R.id.button_card_activity)
  public Button mButton;

  /**
   * 创建跳转到本类的Intent
   *
   * @return Intent
   */
  public static Intent createIntent(Context context, String iccid, String readType, CardActivityCheckRespEntity entity) {
    // These keys are read back in initViews, and the entity is read there with getParcelableExtra.
    Intent intent = new Intent(context, CardActivity.class);
    intent.putExtra("extra_key_entity", entity);
    intent.putExtra("extra_key_iccid", iccid);
    intent.putExtra("extra_key_read_type", readType);
    return intent;
  }

  @Override
  public int initContentResId() {
    return R.layout.activity_card;
  }

  @Override
  public void initCreate(Bundle savedInstanceState) {
    // Fills the @BindView fields that initViews and onViewClicked use.
    ButterKnife.bind(this);
    mPresenter = new CardActivityPresenter();
    mPresenter.attachView(this, savedInstanceState);
    // onViewClicked later reads status, tag, title, read type and ICCID from the presenter rather
    // than from the extras.
    mPresenter.handleIntent(getIntent());
  }

  @Override
  public void initTitle() {
    // CardActivity$1 finishes this activity when the left title text is clicked, dropping rapid
    // repeat clicks.
    new TitleUtil(this)
        .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CardActivity$1(this))
        .setCenterText(0, R.string.card_activation);
  }

  @Override
  public void initViews() {
    mTextViewNumber.setText(getIntent().getStringExtra("extra_key_iccid"));
    CardActivityCheckRespEntity entity = getIntent().getParcelableExtra("extra_key_entity");
    mTextViewAttribute.setText(entity.getStatusText());
    mTextViewOperator.setText(entity.getCardTypeText());
    // The notice is shown only when there is a description, the status is not 4, 5 or 6, and the
    // error state is not "0"; otherwise it keeps its layout visibility.
    if (!TextUtils.isEmpty(entity.getDescStr()) && !"4".equals(entity.getStatus()) && !"5".equals(entity.getStatus())
        && !"6".equals(entity.getStatus()) && !"0".equals(entity.getErrorState())) {
      mTextViewNotice.setText(entity.getDescStr());
      mTextViewNotice.setVisibility(View.VISIBLE);
    }
    // Statuses 3 and 99 (red) and 2 (blue) only hide the phone row; the detail layout and the
    // button keep their layout visibility. Every other status shows the detail layout.
    if ("3".equals(entity.getStatus()) || "99".equals(entity.getStatus())) {
      mTextViewAttribute.setTextColor(ContextCompat.getColor(mAppContext, R.color.red));
      mTextViewPhoneTitle.setVisibility(View.GONE);
      mTextViewPhone.setVisibility(View.GONE);
    } else if ("2".equals(entity.getStatus())) {
      mTextViewAttribute.setTextColor(ContextCompat.getColor(mAppContext, R.color.blue));
      mTextViewPhoneTitle.setVisibility(View.GONE);
      mTextViewPhone.setVisibility(View.GONE);
    } else {
      mConstraintLayout.setVisibility(View.VISIBLE);
      // Button rule: status 5 always shows it, and status 4, or status 6 with error state "0",
      // also shows it. For example, status 6 with error state "1" hides it.
      if ("5".equals(entity.getStatus())) {
        mTextViewPhoneTitle.setText(R.string.phone_paragraph);
        mButton.setVisibility(View.VISIBLE);
      } else {
        if ("4".equals(entity.getStatus()) || ("6".equals(entity.getStatus()) && "0".equals(entity.getErrorState()))) {
          mButton.setVisibility(View.VISIBLE);
        } else {
          mButton.setVisibility(View.GONE);
        }
        mTextViewPhoneTitle.setText(R.string.phone_number2);
      }
      // The phone text is set even for status 5, which only changes the row title.
      mTextViewPhone.setText(MathUtil.formatPhoneNumber(entity.getPhone()));
      mTextViewCity.setText(entity.getCityName());
      // An empty price shows "--"; otherwise the price goes through MathUtil.fenToYuan into the
      // yuan format string.
      if (TextUtils.isEmpty(entity.getFacePrice())) {
        mTextViewFaceValue.setText("--");
      } else {
        mTextViewFaceValue.setText(String.format(getString(R.string.yuan), MathUtil.fenToYuan
            (entity.getFacePrice())));
      }
      // Status 1 retitles the price row, colors it orange, fills the other-money text from the
      // select and prestore prices, and turns the status text green. Other statuses here use the
      // primary color and blue.
      if ("1".equals(entity.getStatus())) {
        mTextViewFaceValueTitle.setText(R.string.price2);
        mTextViewFaceValue.setTextColor(ContextCompat.getColor(mAppContext, R.color.orange));
        mTextViewOtherMoney.setText(String.format(getString(R.string.card_query_price_detail), MathUtil.fenToYuan
            (entity.getSelectPrice()), MathUtil.fenToYuan(entity.getPrestorePrice())));
        mTextViewAttribute.setTextColor(ContextCompat.getColor(mAppContext, R.color.green));
      } else {
        mTextViewFaceValueTitle.setText(R.string.face_value2);
        mTextViewFaceValue.setTextColor(ContextCompat.getColor(mAppContext, R.color.textColorBlackPrimary));
        mTextViewAttribute.setTextColor(ContextCompat.getColor(mAppContext, R.color.blue));
      }
      if (TextUtils.isEmpty(entity.getPackageName())) {
        mTextViewSetMeal.setText("--");
      } else if (TextUtils.isEmpty(entity.getFeeDescribe())) {
        mTextViewSetMeal.setText(entity.getPackageName());
      } else {
        // 套餐名称用主文字色，其后的资费说明用灰色
        String noticeText = String.format(getString(R.string.set_meal_detail), entity.getPackageName(),
            entity.getFeeDescribe());
        SpannableStringBuilder builder = new SpannableStringBuilder(noticeText);
        // The split point is the package name's length, which matches only if set_meal_detail puts
        // the name first. For example, name "Basic" (5 chars) in a 20-char text gets primary color
        // on 0–5 and gray on 5–20.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackPrimary)), 0,
            entity.getPackageName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorGray)), entity
            .getPackageName().length(), noticeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSetMeal.setText(builder);
      }
      // getOptionals() is dereferenced without a check, so it must be non-null here. An empty list
      // shows "--".
      if (entity.getOptionals().size() == 0) {
        mTextViewPackage.setText("--");
      } else {
        mTextViewPackage.setText(entity.getOptionalText());
      }
    }

  }

  @OnClick(R.id.button_card_activity)
  public void onViewClicked() {
    // Any status other than 4, 5 or 6 does nothing, and the screen stays open.
    if ("4".equals(mPresenter.getStatus())) {
      startActivity(CardActivationActivity.createIntent(this, mPresenter.getTag(), mPresenter.getActivityTitle(),
          null));
      // Each branch finishes after starting the next screen, so going back from it skips this one.
      finish();
    } else if ("5".equals(mPresenter.getStatus())) {
      startActivity(CommonWebActivity.createIntent(this, mPresenter.getTag(), getString(R.string.card_activation),
          mPresenter.getReadType(), false));
      finish();
    } else if ("6".equals(mPresenter.getStatus())) {
      startActivity(OpenYMCardActivity.createIntent(this, mPresenter.getTag(), mPresenter.getIccidValue(), null));
      finish();
    }
  }
}
