/*
 * Merchant detail screen that fills its views from a CommercialTenantEntity carried in the
 * launching intent and asks the presenter to reload it on restart. createIntent packs the entity
 * and two string flags under the INTENT_ keys, and initViews reads them back. Both initViews and
 * querySuccess pass the entity to setUI, which maps string codes to level icons, upgrade hints,
 * labels, visibility and clickability. onClick sends taps on the signature row, the business-scope
 * row and the detail button to other screens. The main-account flag, read from the intent each
 * time, decides the detail button and whether the business scope can be tapped.
 */
package com.solronix.open.sales.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.CommercialTenantContract;
import com.solronix.open.sales.entity.http.resp.CommercialTenantEntity;
import com.solronix.open.sales.presenter.CommercialTenantPresenter;
import com.solronix.open.sales.utils.TitleUtil;

/**
 * 商户信息-商户Activity
 */
public class CommercialTenantActivity extends AbsBaseActivity<CommercialTenantContract.Presenter> implements CommercialTenantContract.View {
    /**
     * Extra keys written by createIntent and read back in initViews and setUI.
     */
    public static final String INTENT_INFO = "info";
    public static final String INTENT_IS_MAIN_ACCOUNT = "is_main_account";
    public static final String INTENT_POPULARIZE = "popularize";

    @BindView(R.id.textView_commercial_tenant_name)
    public TextView mTextViewName;

    @BindView(R.id.textView_commercial_tenant_property)
    public TextView mTextViewProperty;

    @BindView(R.id.imageView_commercial_tenant_line)
    public ImageView mImageViewLine;

    @BindView(R.id.relativeLayout_commercial_tenant_address)
    public RelativeLayout mRelativeLayoutAddress;

    @BindView(R.id.textView_commercial_tenant_address)
    public TextView mTextViewAddress;

    @BindView(R.id.textView_commercial_tenant_sign_state)
    public TextView mTextViewSignState;

    @BindView(R.id.relativeLayout_commercial_tenant_signature)
    public RelativeLayout mRelativeLayoutSignature;

    @BindView(R.id.imageView_commercial_tenant_current_level)
    public ImageView mImageViewCurrentLevel;

    @BindView(R.id.textView_commercial_tenant_next_level)
    public TextView mTextViewNextLevel;

    @BindView(R.id.textView_commercial_tenant_create_time)
    public TextView mTextViewCreateTime;

    @BindView(R.id.textView_commercial_tenant_sign_time)
    public TextView mTextViewSignTime;

    @BindView(R.id.textView_commercial_tenant_business_scope)
    public TextView mTextViewBusinessScope;

    @BindView(R.id.textView_commercial_tenant_privilege)
    public TextView mTextViewPrivilege;

    @BindView(R.id.textView_commercial_tenant_type)
    public TextView mTextViewType;

    @BindView(R.id.textView_commercial_tenant_store_address)
    public TextView mTextViewStoreAddress;

    @BindView(R.id.textView_commercial_tenant_channel_id)
    public TextView mTextViewChannelId;

    @BindView(R.id.button_commercial_tenant_check_detail)
    public Button mButtonDetail;

    @BindView(R.id.linearLayout_commercial_tenant_business_scope_container)
    public LinearLayout mLinearLayoutScopeContainer;

    @Override
    public int initContentResId() {
        return R.layout.activity_commercial_tenant;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new CommercialTenantPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        final TitleUtil titleUtil = new TitleUtil(this);
        titleUtil.setLeftText(0, R.string.back, R.drawable.selector_bg_title_left_back, new CommercialTenantActivity$1(this))
                .setCenterText(0, R.string.commercial_tenant_info);
    }

    @Override
    public void initViews() {
        // If the intent carries no entity, nothing is filled in here, and only a later
        // querySuccess call fills the views.
        CommercialTenantEntity commercialTenantEntity = getIntent().getParcelableExtra(INTENT_INFO);
        if (commercialTenantEntity != null) {
            //如果是子账号的话，隐藏查看存取款明细按钮
            if ("0".equals(getIntent().getStringExtra(INTENT_IS_MAIN_ACCOUNT))) {
                mButtonDetail.setVisibility(View.GONE);
            }
            setUI(commercialTenantEntity);
        }
    }

    @OnClick({R.id.relativeLayout_commercial_tenant_signature
            , R.id.linearLayout_commercial_tenant_business_scope_container, R.id.button_commercial_tenant_check_detail})
    public void onClick(View view) {
        // Starts null so that the shared startActivity at the end runs only for cases that set it;
        // the business-scope case starts its own screen through startView instead.
        Intent intent = null;
        switch (view.getId()) {
            // setUI makes this row clickable only when the merchant's sign flag is "1".
            case R.id.relativeLayout_commercial_tenant_signature:
                String signUrl = "https://portal.example:4443/ums/views/signedInfo.html";
                // The signature screen is a CommonWebActivity that gets the presenter's tag, a
                // title and a fixed address.
                intent = CommonWebActivity.createIntent(this, mPresenter.getTag(), getString(R.string.signature_detail), signUrl, true);
                break;
            case R.id.linearLayout_commercial_tenant_business_scope_container:
                startView(new Intent(getAppContext(), BusinessScopeActivity.class));
                break;
            case R.id.button_commercial_tenant_check_detail:
                intent = new Intent(this, DepositActivity.class);
                break;
            default:
                break;
        }

        if (null != intent) {
            startActivity(intent);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Asks the presenter to reload the merchant whenever the activity restarts after being
        // stopped, for example on return from a screen that onClick opened; querySuccess is how a
        // loaded entity reaches setUI.
        mPresenter.loadTenant();
    }

    @Override
    public void querySuccess(CommercialTenantEntity commercialTenantEntity) {
        setUI(commercialTenantEntity);
    }

    private void setUI(CommercialTenantEntity commercialTenantEntity) {
        //判断当前商户等级
        if ("1".equals(commercialTenantEntity.getLevel())) {
            mImageViewCurrentLevel.setImageResource(R.drawable.icon_level01);
            if ("2".equals(commercialTenantEntity.getNextLevel())) {
                // The format gets the target level's name and getNeedNums; for example, level "1"
                // with next level "3" and 5 needed names the VIP merchant with 5.
                mTextViewNextLevel.setText(String.format(getString(R.string.upgrade_level_need_open_card), getString(R.string.platinum_merchant), commercialTenantEntity.getNeedNums()));
            } else if ("3".equals(commercialTenantEntity.getNextLevel())) {
                mTextViewNextLevel.setText(String.format(getString(R.string.upgrade_level_need_open_card), getString(R.string.vip_merchant), commercialTenantEntity.getNeedNums()));
            } else {
                mTextViewNextLevel.setText("");
            }
        } else if ("2".equals(commercialTenantEntity.getLevel())) {
            mImageViewCurrentLevel.setImageResource(R.drawable.icon_level02);
            mTextViewNextLevel.setText(String.format(getString(R.string.upgrade_level_need_open_card), getString(R.string.vip_merchant), commercialTenantEntity.getNeedNums()));
        } else if ("3".equals(commercialTenantEntity.getLevel())) {
            mImageViewCurrentLevel.setImageResource(R.drawable.icon_level03);
            mTextViewNextLevel.setText("");
        }

        mTextViewStoreAddress.setText(commercialTenantEntity.getStoreAddress());
        mTextViewPrivilege.setText(commercialTenantEntity.getUsePower());
        mTextViewAddress.setText(commercialTenantEntity.getAddress());
        mTextViewChannelId.setText(commercialTenantEntity.getDealerId());
        mTextViewCreateTime.setText(commercialTenantEntity.getCreateTime());
        mTextViewName.setText(commercialTenantEntity.getCompanyName());

        // Merchant type "1" counts as a company, and the address row and its divider line are
        // hidden; any other value shows the personal label.
        if ("1".equals(commercialTenantEntity.getMerchantType())) {
            mTextViewProperty.setText(R.string.company);
            //公司地址不显示
            mImageViewLine.setVisibility(View.GONE);
            mRelativeLayoutAddress.setVisibility(View.GONE);
        } else {
            mTextViewProperty.setText(R.string.personal);
        }

        mTextViewType.setText(commercialTenantEntity.getNatureNickName());

        // Only sign "1" enables the signature row, so onClick can open the signature screen only
        // for signed merchants.
        if ("1".equals(commercialTenantEntity.getSign())) {
            mTextViewSignState.setText(R.string.has_signed);
            mRelativeLayoutSignature.setClickable(true);
        } else {
            mTextViewSignState.setText(R.string.has_not_signed);
            mRelativeLayoutSignature.setClickable(false);
        }
        mTextViewSignTime.setText(commercialTenantEntity.getSignTime());

        mTextViewBusinessScope.setText(commercialTenantEntity.getAttributeStr());
        // 主账号可点击经营范围并显示右侧箭头，子账号不可点击
        if ("1".equals(getIntent().getStringExtra(INTENT_IS_MAIN_ACCOUNT))) {
            //主账号
            mLinearLayoutScopeContainer.setClickable(true);
            mTextViewBusinessScope.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yyz_ic_arrow_each, 0);
        } else {
            //子账号
            mLinearLayoutScopeContainer.setClickable(false);
            // Setting all four drawables to null removes the arrow that the main-account branch
            // may have set.
            mTextViewBusinessScope.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * isMainAccount should be "1" for a main account and "0" for a sub account, the values that
     * setUI and initViews compare against.
     */
    public static Intent createIntent(Context context, CommercialTenantEntity commercialTenantEntity, String isMainAccount, String popularize) {
        Intent intent = new Intent(context, CommercialTenantActivity.class);
        intent.putExtra(INTENT_INFO, commercialTenantEntity);
        intent.putExtra(INTENT_IS_MAIN_ACCOUNT, isMainAccount);
        intent.putExtra(INTENT_POPULARIZE, popularize);
        return intent;
    }
}
