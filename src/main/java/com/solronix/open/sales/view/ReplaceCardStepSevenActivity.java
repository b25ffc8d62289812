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
 * 补换卡第七步：写卡完成。Shows the order of the card the presenter of step six has just written (its
 * number and creation time, as step six hands them on); the title button,
 * the done button and back all return to the home screen, since the replace-card steps before this
 * one have finished themselves.
 */
public class ReplaceCardStepSevenActivity extends AbsBaseActivity {

    public static final String INTENT_ORDER_ID = "extra_intent_order_id";

    public static final String INTENT_CREATE_TIME = "extra_intent_create_time";

    @BindView(R.id.textView_replace_card_step_seven_order_id)
    public TextView mTextViewOrderId;
    @BindView(R.id.textView_replace_card_step_seven_create_time)
    public TextView mTextViewCreateTime;

    public static void start(Context context, String orderId, String createTime) {
        Intent intent = new Intent(context, ReplaceCardStepSevenActivity.class);
        intent.putExtra(INTENT_ORDER_ID, orderId);
        intent.putExtra(INTENT_CREATE_TIME, createTime);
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
        mTextViewOrderId.setText("订单号：" + getIntent().getStringExtra(INTENT_ORDER_ID));
        mTextViewCreateTime.setText("下单时间：" + getIntent().getStringExtra(INTENT_CREATE_TIME));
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
