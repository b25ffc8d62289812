package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 补换卡第七步：写卡完成。Shows the card the presenter of step six has just written; the title button,
 * the done button and back all return to the home screen, since the replace-card steps before this
 * one have finished themselves.
 */
public class ReplaceCardStepSevenActivity extends AbsBaseActivity {

    public static final String INTENT_CARD_NO = "extra_intent_card_no";

    public static final String INTENT_CARD_TYPE = "extra_intent_card_type";

    @BindView(R.id.textView_replace_card_step_seven_card_no)
    public TextView mTextViewCardNo;
    @BindView(R.id.textView_replace_card_step_seven_card_type)
    public TextView mTextViewCardType;

    public static void start(Context context, String cardNo, String cardType) {
        Intent intent = new Intent(context, ReplaceCardStepSevenActivity.class);
        intent.putExtra(INTENT_CARD_NO, cardNo);
        intent.putExtra(INTENT_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_seven;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.main_page, R.drawable.selector_bg_title_left_back, new ReplaceCardStepSevenActivity$1(this))
                .setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {
        mTextViewCardNo.setText("卡号：" + getIntent().getStringExtra(INTENT_CARD_NO));
        mTextViewCardType.setText("类型：" + getIntent().getStringExtra(INTENT_CARD_TYPE));
    }

    @OnClick(R.id.button_replace_card_step_seven_done)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * The flow is over, so back opens the home screen instead of returning to the write-card step.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
