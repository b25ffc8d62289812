package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 功能建设中：placeholder page for a feature that is not open yet. The title is the feature's own
 * label, passed in by the caller; back closes the page.
 */
public class FunctionInBuildingActivity extends AbsBaseActivity {

    /**
     * Extra key for the title text: createIntent writes it and initTitle reads it.
     */
    public static final String INTENT_TITLE = "extra_intent_title";

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, FunctionInBuildingActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_function_in_building;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // A static page: no views to bind and no presenter.
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new FunctionInBuildingActivity$1(this))
                .setCenterTitle(0, getIntent().getStringExtra(INTENT_TITLE));
    }

    @Override
    public void initViews() {

    }
}
