/*
 * Shows the sales-policy menu. Each tapped entry opens CommonWebActivity with a localized title
 * and a fixed web page. The title bar gets a back button that closes the screen. The presenter is
 * built and attached in initCreate, and every click branch reads mPresenter.getTag(), so clicks
 * depend on that step having run. Three of the six entries first pass the presenter a fixed code
 * through saveInBackground, and that call always comes before the page is launched.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.SalesPoliciesContract;
import com.solronix.open.sales.presenter.SalesPoliciesPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 销售政策
 */

public class SalesPoliciesActivity extends AbsBaseActivity<SalesPoliciesContract.Presenter> implements SalesPoliciesContract.View {


    @Override
    public int initContentResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding here connects the six ids in the @OnClick annotation to onViewClicked; without
        // it taps on those entries do nothing.
        ButterKnife.bind(this);
        // The presenter is created and attached before use because every click branch reads it.
        mPresenter = new SalesPoliciesPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // The left button closes this activity through SalesPoliciesActivityBackListener; the
        // centre shows the policies title string.
        new TitleUtil(this)
                .setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new SalesPoliciesActivityBackListener(this))
                .setCenterText(0, R.string.policies);
    }

    @Override
    public void initViews() {

    }

    /**
     * Only these six ids reach this method. The switch has no default, so a new entry needs both
     * its id listed here and a matching case below.
     */
    @OnClick({R.id.textView_sales_policies_activity_refunds_desc, R.id.textView_sales_policies_activity_cooperation_explain, R.id.textView_sales_policies_activity_sales_discount, R.id.textView_sales_policies_activity_sell_unicom_card, R.id.textView_sales_policies_activity_incentive_policy, R.id.textView_sales_policies_activity_commission_raiders})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_sales_policies_activity_refunds_desc:
                // Each case follows the same pattern: the presenter tag, a localized title string
                // and a fixed page address are passed to CommonWebActivity.createIntent, and the
                // result is launched.
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.refunds_desc), "https://portal.sales.example/refundExplain.html", true));
                break;
            case R.id.textView_sales_policies_activity_cooperation_explain:
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.cooperation_explain), "https://partner.example/unicomCooperationExplain.html", true));
                break;
            case R.id.textView_sales_policies_activity_sales_discount:
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.sales_discount), "https://web.sales.example:3443/web/2020010700/pages/views/ext/discount.html", true));
                break;
            case R.id.textView_sales_policies_activity_sell_unicom_card:
                // The code is handed to the presenter before the page opens, so it is passed even
                // if the launch fails.
                mPresenter.saveInBackground("C008");
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.sell_unicom_card_policy), "https://partner.example/ucsellcard/unicomSellCard.html", true));
                break;
            case R.id.textView_sales_policies_activity_incentive_policy:
                mPresenter.saveInBackground("C010");
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.incentive_policy), "https://web.sales.example:3443/web/2020010700/pages/views/ext/excitation.html", true));
                break;
            case R.id.textView_sales_policies_activity_commission_raiders:
                mPresenter.saveInBackground("C009");
                startActivity(CommonWebActivity.createIntent(getActivity(), mPresenter.getTag(), getString(R.string.commission_raiders), "https://portal.sales.example/raiders/index.html", true));
                break;
        }
    }

}
