/*
 * createIntent packs the phone number, the ICCID and two count strings under the INTENT_ keys.
 * initViews reads them back by the same keys to fill the three bound text views. initCreate binds
 * those views with ButterKnife and attaches a MakeCardRecordResultPresenter. The title's back
 * button and the done button both just finish the activity.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MakeCardRecordResultContract;
import com.solronix.open.sales.presenter.MakeCardRecordResultPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 制卡补录结果：the record's photos passed the audit. Shows the number, the card and the
 * used/allowed record count; done and back return to the record check screen below.
 */
public class MadeCardRecordResultActivity extends AbsBaseActivity<MakeCardRecordResultContract.Presenter>
        implements MakeCardRecordResultContract.View {

    public static final String INTENT_PHONE = "extra_intent_phone";

    public static final String INTENT_ICCID = "extra_intent_iccid";

    /**
     * The count extras are passed as strings and joined as text. They are never parsed as numbers.
     */
    public static final String INTENT_BACK_RECORD_COUNT = "extra_intent_back_record_count";

    public static final String INTENT_POWER_COUNT = "extra_intent_power_count";

    @BindView(R.id.textView_made_card_record_result_phone)
    public TextView mTextViewPhone;
    @BindView(R.id.textView_made_card_record_result_card_num)
    public TextView mTextViewCardNum;
    @BindView(R.id.textView_made_card_record_result_try_count)
    public TextView mTextViewTryCount;

    public static Intent createIntent(Context context, String phone, String iccid, String backRecordCount, String powerCount) {
        Intent intent = new Intent(context, MadeCardRecordResultActivity.class);
        intent.putExtra(INTENT_PHONE, phone);
        intent.putExtra(INTENT_ICCID, iccid);
        intent.putExtra(INTENT_BACK_RECORD_COUNT, backRecordCount);
        intent.putExtra(INTENT_POWER_COUNT, powerCount);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_made_card_record_result;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // This fills the @BindView fields from the layout given by initContentResId. Until it
        // runs, those fields are null.
        ButterKnife.bind(this);
        mPresenter = new MakeCardRecordResultPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setCenterTextRes(R.string.make_card_record);
    }

    @Override
    public void initViews() {
        // The phone extra is required, because its length is read directly. For example, "1380013"
        // (7 characters) shows as "1380013****", while an 11-character number shows unchanged.
        String phone = getIntent().getStringExtra(INTENT_PHONE);
        // Same display as the upload screen: a number shorter than 11 digits gets a mask suffix,
        // and the count reads "used/allowed".
        mTextViewPhone.setText(phone.length() < 11 ? phone + "****" : phone);
        mTextViewCardNum.setText(getIntent().getStringExtra(INTENT_ICCID));
        // Extras "2" and "5" display as "2/5". A missing extra comes back null from getStringExtra
        // and prints as "null".
        mTextViewTryCount.setText(getIntent().getStringExtra(INTENT_BACK_RECORD_COUNT) + "/"
                + getIntent().getStringExtra(INTENT_POWER_COUNT));
    }

    @OnClick(R.id.button_made_card_record_result_done)
    public void onViewClicked() {
        finish();
    }
}
