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
 * <p>
 * <Pre>
 * 第一步，显示当前绑定的手机号，确认后进入第二步输入新的手机号
 * </Pre>
 */
public class ChangePhoneNumStepOneActivity extends AbsBaseActivity {

    /**
     * Extra key for the current number: createIntent writes it, initViews shows it and step two
     * receives it as the old number.
     */
    public static final String INTENT_PHONE_NUM = "phone_num";

    @BindView(R.id.textView_change_phone_num_one_current_num)
    public TextView mTextViewCurrentPhoneNum;

    public static Intent createIntent(Context context, String phoneNum) {
        Intent intent = new Intent(context, ChangePhoneNumStepOneActivity.class);
        intent.putExtra(INTENT_PHONE_NUM, phoneNum);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_change_phone_num_one;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new ChangePhoneNumStepOneActivity$1(this))
                .setCenterText(0, R.string.change_phone_num);
    }

    @Override
    public void initViews() {
        mTextViewCurrentPhoneNum.setText(getIntent().getStringExtra(INTENT_PHONE_NUM));
    }

    @OnClick(R.id.button_change_phone_num_one_change)
    public void onViewClicked() {
        // Step two sends the code to the new number and finishes the change on its own.
        startActivity(ChangePhoneNumStepTwoActivity.createIntent(this, getIntent().getStringExtra(INTENT_PHONE_NUM)));
    }
}
