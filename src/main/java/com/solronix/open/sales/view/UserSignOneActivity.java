/*
 * First signing step: a screen without a title whose only action is its submit button. The button
 * opens the agreement signing screen and finishes this one, so back does not return here.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;

public class UserSignOneActivity extends AbsBaseActivity {
    @Override
    public boolean enableTitle() {
        // Turns off the shared title bar, which is why initTitle is empty.
        return false;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_user_sign_1;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {

    }

    @OnClick(R.id.button_sign_1_submit)
    public void onClick() {
        startActivity(new Intent(this, UserSignActivity.class));
        finish();
    }
}
