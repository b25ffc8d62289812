/*
 * Shows a confirmation screen with no title bar, whose done button and back key both open
 * HomeActivity and finish this activity, so the user never returns to the screen before it.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;

public class CreatedVisitorActivity extends AbsBaseActivity {

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public int initContentResId() {
        return R.layout.activity_created_visitor;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {

    }

    @OnClick(R.id.button_created_visitor_done)
    public void onViewClicked() {
        // Shares one exit path with the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Goes to the home screen instead of the previous screen; finish removes this screen from
        // the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
