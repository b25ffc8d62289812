/*
 * Lets a user look up a card by typing a number or scanning a code, and shows the response in
 * sections chosen by card category. Input from the query button, or a scan result arriving in
 * onActivityResult, goes to the presenter's queryCard after clearResult hides the previous
 * sections. The presenter answers through querySuccess. That method fills the basic block and
 * dispatches on the card category to one of six setters. Each setter shows its own rows and,
 * unless isAllSee is "0", an extra activity or made-card section. The two "more" links open a web
 * page whose URL and content come from the presenter.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CardQueryContract;
import com.solronix.open.sales.entity.http.resp.CardQueryRespEntity;
import com.solronix.open.sales.presenter.CardQueryPresenter;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * The bound fields are filled by ButterKnife in initCreate. clearResult resets only the section
 * containers and the shared title, so each setter sets the visibility of the inner rows it relies
 * on.
 */
public class CardQueryActivity extends AbsBaseActivity<CardQueryContract.Presenter> implements CardQueryContract.View {

    @BindView(R.id.constraintLayout_card_query_basic_info)
    public ConstraintLayout mBasicLayout;

    @BindView(R.id.view_card_query_basic_info_divider_four)
    public View mViewDividerFour;

    @BindView(R.id.textView_card_query_card_num)
    public TextView mTextViewCardNum;

    @BindView(R.id.textView_card_query_operator)
    public TextView mTextViewOperator;

    @BindView(R.id.textView_card_query_card_status)
    public TextView mTextViewStatus;

    @BindView(R.id.textView_card_query_remark)
    public TextView mTextViewRemark;

    @BindView(R.id.textView_card_query_basic_info_remark_title)
    public TextView mTextViewRemarkTitle;

    @BindView(R.id.linearLayout_card_query_num_info)
    public LinearLayout mNumInfoLayout;

    @BindView(R.id.textView_card_query_phone)
    public TextView mTextViewPhone;

    @BindView(R.id.textView_card_query_city)
    public TextView mTextViewCity;

    @BindView(R.id.textView_card_query_face_value)
    public TextView mTextViewFaceValue;

    @BindView(R.id.textView_card_query_package)
    public TextView mTextViewPackage;

    @BindView(R.id.textView_card_query_set_meal)
    public TextView mTextViewSetMeal;

    @BindView(R.id.relativeLayout_card_query_num_paragraph)
    public RelativeLayout mNumParagraphLayout;

    @BindView(R.id.textView_card_query_num_paragraph)
    public TextView mTextViewNumParagraph;

    @BindView(R.id.constraintLayout_card_query_activity_info)
    public ConstraintLayout mActivityInfoLayout;

    /**
     * Despite its id, this single title view heads either the activity section or the made-card
     * section. The setters switch its text between R.string.activity_info and
     * R.string.made_card_info.
     */
    @BindView(R.id.textView_card_query_activity_info)
    public TextView mTextViewTitle;

    @BindView(R.id.relativeLayout_card_query_belong_to)
    public RelativeLayout mBelongToLayout;

    @BindView(R.id.textView_card_query_user_name)
    public TextView mTextViewUserName;

    @BindView(R.id.textView_card_query_activity_job_num)
    public TextView mTextViewActivityJobNum;

    @BindView(R.id.textView_card_query_activity_channel)
    public TextView mTextViewActivityChannel;

    @BindView(R.id.relativeLayout_card_query_activity_time)
    public RelativeLayout mActivityTimeLayout;

    @BindView(R.id.textView_card_query_activity_time)
    public TextView mTextViewActivityTime;

    @BindView(R.id.textView_card_query_activity_location)
    public TextView mTextViewActivityLocation;

    @BindView(R.id.constraintLayout_card_query_made_card_info)
    public ConstraintLayout mMadeCardInfoLayout;

    @BindView(R.id.textView_card_query_made_card_job_num)
    public TextView mTextViewMadeCardJobNum;

    @BindView(R.id.textView_card_query_made_card_time)
    public TextView mTextViewMadeCardTime;

    @BindView(R.id.textView_card_query_made_card_location)
    public TextView mTextViewMadeCardLocation;

    @BindView(R.id.relativeLayout_card_query_belong_to_a)
    public RelativeLayout mBelongToALayout;

    @BindView(R.id.textView_card_query_belong_to)
    public TextView mTextViewBelongTo;

    @BindView(R.id.textView_card_query_first_recharge)
    public TextView mTextViewFirstRecharge;

    @BindView(R.id.relativeLayout_card_query_first_recharge)
    public RelativeLayout mFirstRechargeLayout;

    @BindView(R.id.textView_card_query_belong_to_a)
    public TextView mTextViewBelongToA;

    /**
     * Holds the typed number, which may contain spaces; the length check in onClick counts them,
     * and they are stripped before querying.
     */
    @BindView(R.id.editText_card_query_phone_number)
    public EditText mEditTextPhoneNum;

    @BindView(R.id.progressBar_card_query)
    public ProgressBar mProgressBar;

    @BindView(R.id.textView_card_query_scan)
    public TextView mTextViewScan;

    @BindView(R.id.textView_card_query_made_card_info_num_type)
    public TextView mTextViewNumType;

    @BindView(R.id.textView_card_query_made_card_info_num_type_title)
    public TextView mTextViewNumTypeTitle;

    @BindView(R.id.view_card_query_made_card_info_divider_five)
    public View mViewDividerFive;

    public static final String INTENT_CARD_NUM = "card_num";

    /**
     * Builds the intent that opens this screen, storing terminalNum under the INTENT_CARD_NUM key.
     */
    public static Intent createIntent(Context context, String terminalNum) {
        Intent intent = new Intent(context, CardQueryActivity.class);
        intent.putExtra(INTENT_CARD_NUM, terminalNum);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_card_query;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Must run before anything touches the @BindView fields, which stay null until bound;
        // attaching the presenter afterwards means the views already exist if it calls back at
        // once.
        ButterKnife.bind(this);
        mPresenter = new CardQueryPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The title bar's back button finishes the screen through CardQueryBackClickListener,
        // which drops rapid repeat clicks.
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CardQueryBackClickListener(this))
                .setCenterText(0, R.string.card_inquiry);
    }

    @Override
    public void initViews() {

    }

    @OnClick({R.id.button_card_query, R.id.textView_card_query_scan, R.id.textView_card_query_activity_info_more, R.id.textView_card_query_mde_card_more})
    public void onClick(View view) {
        String url;
        String title;
        String content;
        switch (view.getId()) {
            case R.id.button_card_query:
                // Cleared before validating, so a rejected input also leaves the previous result
                // hidden.
                clearResult();
                // The length includes spaces: "123 4567 8901" has 13 characters and passes, and is
                // then sent as "12345678901".
                if (mEditTextPhoneNum.length() < 13) {
                    showToast(R.string.please_input_right_phone_number);
                    break;
                }
                mPresenter.queryCard(mEditTextPhoneNum.getText().toString().replaceAll(" ", ""));
                break;
            case R.id.textView_card_query_scan:
                // Starts the scanner with request code 0; its answer arrives in onActivityResult,
                // which checks only the result code.
                startActivityForResult(CaptureActivity.createIntent(mAppContext, (byte) 0), 0);
                break;
            case R.id.textView_card_query_activity_info_more:
                // Both "more" links use the presenter's tag as the page URL; they differ only in
                // the title and in the content passed (the query status here, the query result
                // text below).
                url = mPresenter.getTag();
                title = getString(R.string.activity_info);
                content = mPresenter.getQueryStatus();
                startActivity(CommonWebActivity.createIntent(this, url, title, content, false));
                break;
            case R.id.textView_card_query_mde_card_more:
                url = mPresenter.getTag();
                title = getString(R.string.made_card_info);
                content = mPresenter.getQueryResultText();
                startActivity(CommonWebActivity.createIntent(this, url, title, content, false));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK is ignored silently; with RESULT_OK but no extras, the
        // method also returns without a toast.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The scanned text under the "result" key must be non-empty and accepted by the
            // presenter's isValidNumber before a query is made.
            String result = bundle.getString("result");
            if (TextUtils.isEmpty(result) || !mPresenter.isValidNumber(result)) {
                showToast(R.string.please_scan_right_code);
            } else {
                // The typed number is emptied and the scanned value is shown as the card number at
                // once, with the progress bar visible until querySuccess hides it.
                clearResult();
                mEditTextPhoneNum.setText("");
                mTextViewCardNum.setText(result);
                mProgressBar.setVisibility(View.VISIBLE);
                mPresenter.queryCard(result);
            }
        }

    }

    @Override
    public void querySuccess(CardQueryRespEntity entity) {
        // Hidden before the null check so that a null response does not leave the spinner showing;
        // in that case the cleared sections stay hidden.
        mProgressBar.setVisibility(View.GONE);
        if (null == entity) {
            return;
        }
        mBasicLayout.setVisibility(View.VISIBLE);
        // Replaces any scanned value shown earlier with the ICCID from the response.
        mTextViewCardNum.setText(entity.getIccid());
        mTextViewOperator.setText(entity.getCardTypeText());
        mTextViewStatus.setText(entity.getStatusText());
        // The remarks row and its divider appear only when made-card info exists, and are hidden
        // explicitly otherwise because clearResult does not reset them.
        if (null != entity.getMakedCardInfo()) {
            mViewDividerFour.setVisibility(View.VISIBLE);
            mTextViewRemarkTitle.setVisibility(View.VISIBLE);
            mTextViewRemark.setVisibility(View.VISIBLE);
            mTextViewRemark.setText(entity.getMakedCardInfo().getRemarks());
        } else {
            mTextViewRemarkTitle.setVisibility(View.GONE);
            mTextViewRemark.setVisibility(View.GONE);
            mViewDividerFour.setVisibility(View.GONE);
        }
        // Card categories "2" to "7" each select one setter; any other value leaves only the basic
        // block visible. The constant is compared first, so a null category falls through without
        // error.
        if ("2".equals(entity.getCardCat())) {
            setKMActivityCardInfo(entity);
        } else if ("3".equals(entity.getCardCat())) {
            setKMCompleteCardInfo(entity);
        } else if ("4".equals(entity.getCardCat())) {
            setKMWhiteCardInfo(entity);
        } else if ("5".equals(entity.getCardCat())) {
            setYMActivityCardInfo(entity);
        } else if ("6".equals(entity.getCardCat())) {
            setYMCompleteCardInfo(entity);
        } else if ("7".equals(entity.getCardCat())) {
            setYMWhiteCardInfo(entity);
        }
    }

    /**
     * KM activity cards. This is the only setter that shows the first-recharge row, and the only
     * one that checks feeVoice for emptiness before building the styled set-meal text.
     */
    private void setKMActivityCardInfo(CardQueryRespEntity entity) {
        mNumInfoLayout.setVisibility(View.VISIBLE);
        mFirstRechargeLayout.setVisibility(View.VISIBLE);
        mActivityTimeLayout.setVisibility(View.VISIBLE);

        mTextViewActivityTime.setText(DateUtil.formatDate(entity.getActivedTime()));
        mTextViewPhone.setText(MathUtil.formatPhoneNumber(entity.getPhoneNumber()));
        mTextViewCity.setText(entity.getHome());
        mTextViewFaceValue.setText(String.format(getString(R.string.yuan3), MathUtil.fenToGroupedYuan(entity.getActualMoney())));
        mTextViewFirstRecharge.setText(String.format(getString(R.string.yuan3), MathUtil.fenToGroupedYuan(entity.getFirstCharge())));
        mTextViewPackage.setText(entity.getOptionalPackage());
        if (TextUtils.isEmpty(entity.getFeeVoice())) {
            mTextViewSetMeal.setText("");
        } else {
            String setMeal = String.format(getString(R.string.set_meal_detail), entity.getPackageStr(), entity.getFeeVoice());
            SpannableStringBuilder spannableSetMeal = new SpannableStringBuilder(setMeal);
            // The black span covers the first packageStr.length() characters of the formatted
            // text. The gray span starts at feeVoice's own length minus 2, clamped at 0, and that
            // offset counts from the start of the whole text. For example, a 6-character feeVoice
            // in a 20-character text colors indices 4 to 19 gray.
            spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackPrimary)), 0, entity.getPackageStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorGray)), Math.max(0, entity.getFeeVoice().length() - 2), setMeal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewSetMeal.setText(spannableSetMeal);
        }
        // When isAllSee is "0", only the card and number rows are shown, and the activity section
        // stays hidden from clearResult.
        if ("0".equals(entity.getIsAllSee())) {
            return;
        }

        mTextViewTitle.setVisibility(View.VISIBLE);
        mActivityInfoLayout.setVisibility(View.VISIBLE);
        mViewDividerFive.setVisibility(View.VISIBLE);
        mTextViewNumType.setVisibility(View.VISIBLE);
        mTextViewNumTypeTitle.setVisibility(View.VISIBLE);

        // Hidden explicitly because clearResult does not reset it, and an earlier YM activity
        // result may have shown it.
        mBelongToLayout.setVisibility(View.GONE);
        mTextViewTitle.setText(R.string.activity_info);
        mTextViewUserName.setText(entity.getUserName());
        mTextViewActivityJobNum.setText(entity.getOperator());
        mTextViewActivityChannel.setText(entity.getAppTypeText());
        mTextViewActivityLocation.setText(entity.getLocation());
        mTextViewNumType.setText(entity.getNumTypeText());

        // Biz types "4" and "5" add the made-card section below the activity section, reading the
        // operator, time and location from getMakedCardInfo().
        if ("4".equals(entity.getBizType()) || "5".equals(entity.getBizType())) {
            mMadeCardInfoLayout.setVisibility(View.VISIBLE);
            mTextViewMadeCardJobNum.setText(entity.getMakedCardInfo().getOperator());
            mTextViewMadeCardTime.setText(DateUtil.formatDate(entity.getMakedCardInfo().getMakedTime()));
            mTextViewMadeCardLocation.setText(entity.getMakedCardInfo().getLocation());
        }
    }

    /**
     * KM complete cards: the number rows without first recharge or activity time. Here the gray
     * span starts at feeVoice.length() with no clamp, and feeVoice is not checked for emptiness.
     */
    private void setKMCompleteCardInfo(CardQueryRespEntity entity) {
        mNumInfoLayout.setVisibility(View.VISIBLE);
        // Set to GONE explicitly, since an earlier KM activity result may have made these rows
        // visible and clearResult leaves them as they are.
        mFirstRechargeLayout.setVisibility(View.GONE);
        mActivityTimeLayout.setVisibility(View.GONE);
        mTextViewPhone.setText(MathUtil.formatPhoneNumber(entity.getPhoneNumber()));
        mTextViewCity.setText(entity.getHome());
        mTextViewFaceValue.setText(String.format(getString(R.string.yuan3), MathUtil.fenToGroupedYuan(entity.getActualMoney())));
        mTextViewPackage.setText(entity.getOptionalPackage());
        String setMeal = String.format(getString(R.string.set_meal_detail), entity.getPackageStr(), entity.getFeeVoice());
        SpannableStringBuilder spannableSetMeal = new SpannableStringBuilder(setMeal);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackPrimary)), 0, entity.getPackageStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorGray)), entity.getFeeVoice().length(), setMeal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSetMeal.setText(spannableSetMeal);

        if ("0".equals(entity.getIsAllSee())) {
            return;
        }
        mTextViewTitle.setVisibility(View.VISIBLE);
        mViewDividerFive.setVisibility(View.VISIBLE);
        mTextViewNumType.setVisibility(View.VISIBLE);
        mTextViewNumTypeTitle.setVisibility(View.VISIBLE);
        // Unlike the activity setter, the full view shows the made-card section directly under the
        // made-card title, with no activity section.
        mTextViewTitle.setText(R.string.made_card_info);
        mTextViewNumType.setText(entity.getNumTypeText());
        mMadeCardInfoLayout.setVisibility(View.VISIBLE);
        mTextViewMadeCardJobNum.setText(entity.getMakedCardInfo().getOperator());
        mTextViewMadeCardTime.setText(DateUtil.formatDate(entity.getMakedCardInfo().getMakedTime()));
        mTextViewMadeCardLocation.setText(entity.getMakedCardInfo().getLocation());
    }

    /**
     * KM white cards show only the number segment row instead of the number block; when isAllSee
     * is not "0", the made-card section and the number type follow.
     */
    private void setKMWhiteCardInfo(CardQueryRespEntity entity) {
        mNumParagraphLayout.setVisibility(View.VISIBLE);
        mTextViewNumParagraph.setText(entity.getSegmentPhone());
        if ("0".equals(entity.getIsAllSee())) {
            return;
        }
        mMadeCardInfoLayout.setVisibility(View.VISIBLE);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mViewDividerFive.setVisibility(View.VISIBLE);
        mTextViewNumType.setVisibility(View.VISIBLE);
        mTextViewNumTypeTitle.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(R.string.made_card_info);
        mTextViewMadeCardJobNum.setText(entity.getMakedCardInfo().getOperator());
        mTextViewMadeCardTime.setText(DateUtil.formatDate(entity.getMakedCardInfo().getMakedTime()));
        mTextViewMadeCardLocation.setText(entity.getMakedCardInfo().getLocation());
        mTextViewNumType.setText(entity.getNumTypeText());
    }

    /**
     * YM activity cards: like the KM activity case but without first recharge. The full view adds
     * the belong-to row and fills the channel from getActivedChannel rather than getAppTypeText;
     * no made-card section is shown.
     */
    private void setYMActivityCardInfo(CardQueryRespEntity entity) {
        mNumInfoLayout.setVisibility(View.VISIBLE);
        mFirstRechargeLayout.setVisibility(View.GONE);
        mActivityTimeLayout.setVisibility(View.VISIBLE);
        mTextViewActivityTime.setText(DateUtil.formatDate(entity.getActivedTime()));
        mTextViewPhone.setText(MathUtil.formatPhoneNumber(entity.getPhoneNumber()));
        mTextViewCity.setText(entity.getHome());
        mTextViewFaceValue.setText(String.format(getString(R.string.yuan3), MathUtil.fenToGroupedYuan(entity.getActualMoney())));
        mTextViewPackage.setText(entity.getOptionalPackage());
        String setMeal = String.format(getString(R.string.set_meal_detail), entity.getPackageStr(), entity.getFeeVoice());
        SpannableStringBuilder spannableSetMeal = new SpannableStringBuilder(setMeal);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackPrimary)), 0, entity.getPackageStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorGray)), entity.getFeeVoice().length(), setMeal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSetMeal.setText(spannableSetMeal);
        if ("0".equals(entity.getIsAllSee())) {
            return;
        }
        // Shown here but never reset by clearResult, which is why the KM activity setter hides it.
        mBelongToLayout.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(R.string.activity_info);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mActivityInfoLayout.setVisibility(View.VISIBLE);
        mTextViewUserName.setText(entity.getUserName());
        mTextViewActivityJobNum.setText(entity.getOperator());
        mTextViewActivityChannel.setText(entity.getActivedChannel());
        mTextViewActivityLocation.setText(entity.getLocation());
        mTextViewBelongTo.setText(entity.getChannel());
    }

    /**
     * YM complete cards: the same number rows as the KM complete case; the full view adds only the
     * made-card title and the belong-to-A row with the channel.
     */
    private void setYMCompleteCardInfo(CardQueryRespEntity entity) {
        mNumInfoLayout.setVisibility(View.VISIBLE);
        mFirstRechargeLayout.setVisibility(View.GONE);
        mActivityTimeLayout.setVisibility(View.GONE);
        mTextViewPhone.setText(MathUtil.formatPhoneNumber(entity.getPhoneNumber()));
        mTextViewCity.setText(entity.getHome());
        mTextViewFaceValue.setText(String.format(getString(R.string.yuan3), MathUtil.fenToGroupedYuan(entity.getActualMoney())));
        mTextViewPackage.setText(entity.getOptionalPackage());
        String setMeal = String.format(getString(R.string.set_meal_detail), entity.getPackageStr(), entity.getFeeVoice());
        SpannableStringBuilder spannableSetMeal = new SpannableStringBuilder(setMeal);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackPrimary)), 0, entity.getPackageStr().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableSetMeal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorGray)), entity.getFeeVoice().length(), setMeal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSetMeal.setText(spannableSetMeal);
        if ("0".equals(entity.getIsAllSee())) {
            return;
        }
        mTextViewTitle.setText(R.string.made_card_info);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mBelongToALayout.setVisibility(View.VISIBLE);
        mTextViewBelongToA.setText(entity.getChannel());
    }

    /**
     * The segment row is made visible and filled before the isAllSee check, so it shows in both
     * cases.
     */
    private void setYMWhiteCardInfo(CardQueryRespEntity entity) {
        mNumParagraphLayout.setVisibility(View.VISIBLE);
        mTextViewNumParagraph.setText(entity.getSegmentPhone());
        if ("0".equals(entity.getIsAllSee())) {
            return;
        }
        // The same full-view rows as the YM complete case: the title plus the belong-to-A row,
        // which clearResult does hide.
        mBelongToALayout.setVisibility(View.VISIBLE);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(R.string.made_card_info);
        mTextViewBelongToA.setText(entity.getChannel());
    }

    /**
     * Called before every query. It hides only the section containers and the shared title,
     * leaving inner rows such as first recharge, activity time and belong-to for each setter to
     * set.
     */
    private void clearResult() {
        mBasicLayout.setVisibility(View.GONE);
        mNumInfoLayout.setVisibility(View.GONE);
        mNumParagraphLayout.setVisibility(View.GONE);
        mActivityInfoLayout.setVisibility(View.GONE);
        mMadeCardInfoLayout.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.GONE);
        mBelongToALayout.setVisibility(View.GONE);
    }
}
