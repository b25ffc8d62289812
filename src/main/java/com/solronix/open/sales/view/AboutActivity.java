/*
 * About screen: binds its views, attaches an AboutPresenter, shows a back button that finishes the
 * screen and a fixed version label, and forwards the check-update click to the presenter.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AboutContract;
import com.solronix.open.sales.presenter.AboutPresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class AboutActivity extends AbsBaseActivity<AboutContract.Presenter> implements AboutContract.View {
    @BindView(R.id.textView_about_activity_version)
    public TextView mTextViewVersion;

    @Override
    public int initContentResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // ButterKnife fills mTextViewVersion here, and the field stays null until this call.
        ButterKnife.bind(this);
        mPresenter = new AboutPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        TitleUtil t = new TitleUtil(this);
        t.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new AboutActivity$1(this))
                .setCenterText(0, R.string.about);
    }

    @Override
    public void initViews() {
        // The label is the app name followed by a fixed " V1.0.7" suffix, not a value read from
        // the package.
        String s = getString(R.string.app_name) + " V1.0.7";
        mTextViewVersion.setText(s);
    }

    @OnClick({R.id.textView_about_activity_check_and_update})
    public void onClick(View v) {
        if (v.getId() == R.id.textView_about_activity_check_and_update) {
            // Only the check-and-update view reaches this call, and the presenter gets false as
            // its argument.
            mPresenter.checkUpdate(false);
        }
    }
}
