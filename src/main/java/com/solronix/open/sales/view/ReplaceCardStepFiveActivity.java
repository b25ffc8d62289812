/*
 * Shows step five of a SIM card replacement flow: it reads phone, order id, creation time and the
 * ID holder's name and number from the launching Intent, displays them and at once asks the
 * presenter to query the accept order for that order id. The presenter answers through
 * setAcceptRestlt, which either fills a banner with one WebView page per returned entry or
 * switches the status line to a failure state and reveals a button that reruns the query.
 * Submitting calls createAcceptOrder, and goNextPage forwards phone, order id and creation time to
 * step six.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.donkingliang.banner.CustomBanner;
import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ReplaceCardStepFiveContract;
import com.solronix.open.sales.entity.http.resp.UnicomAcceptOrderEntity;
import com.solronix.open.sales.presenter.ReplaceCardStepFivePresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.FilterClick;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.ArrayList;

/**
 * Desc: 更换SIM卡第五步(查询受理进度页面)
 */

public class ReplaceCardStepFiveActivity extends AbsBaseActivity<ReplaceCardStepFiveContract.Presenter> implements ReplaceCardStepFiveContract.View {

    /**
     * Extra keys shared by createIntent and every getIntent() read in this class, so a key changed
     * here stays consistent on both sides.
     */
    public static final String INTENT_PHONE = "extra_intent_phone";
    public static final String INTENT_ORDER_ID = "extra_intent_order_id";
    public static final String INTENT_CREATE_TIME = "extra_intent_create_time";
    public static final String INTENT_ID_NAME = "extra_intent_id_name";
    public static final String INTENT_ID_NUM = "extra_intent_id_num";

    @BindView(R.id.textView_replace_card_step_five_phone) public TextView mTextViewPhone;
    @BindView(R.id.textView_replace_card_step_five_audit_status) public TextView mTextViewStatus;
    @BindView(R.id.textView_replace_card_step_five_name) public TextView mTextViewName;
    @BindView(R.id.textView_replace_card_step_five_id_number) public TextView mTextViewNum;
    @BindView(R.id.button_replace_card_step_five_get_accept_order) public Button mButtonGetAcceptOrder;
    @BindView(R.id.button_replace_card_step_five_submit) public Button mButtonSubmit;
    /**
     * setAcceptRestlt shows mLayoutAfter and hides mLayoutBefore only when the query returns a
     * non-null list.
     */
    @BindView(R.id.linearLayout_replace_card_step_five_after_get) public LinearLayout mLayoutAfter;
    @BindView(R.id.linearLayout_replace_card_step_five_before_get) public LinearLayout mLayoutBefore;
    @BindView(R.id.banner_replace_card_step_five) public CustomBanner mBanner;


    /**
     * Built in initTitle and reused by checkBleState to rewrite the right-hand title text, so
     * checkBleState relies on it already being set.
     */
    public TitleUtil mTitleUtil;
    /**
     * Created lazily on the first showGiveUpDialog call and kept, so later back presses reuse the
     * same dialog instead of building a new one.
     */
    public Dialog mDialogGiveUp;

    public static Intent createIntent(Context context, String phone, String orderId, String createTime, String idName, String idNum) {
        Intent intent = new Intent(context, ReplaceCardStepFiveActivity.class);
        intent.putExtra(INTENT_PHONE, phone);
        intent.putExtra(INTENT_ORDER_ID, orderId);
        intent.putExtra(INTENT_CREATE_TIME, createTime);
        intent.putExtra(INTENT_ID_NAME, idName);
        intent.putExtra(INTENT_ID_NUM, idNum);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_replace_card_step_five;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        // The presenter is attached before the query is sent because it reports its result back
        // through this view.
        mPresenter = new ReplaceCardStepFivePresenter();
        mPresenter.attachView(this, savedInstanceState);

        String orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        // The query starts on creation, so the result can appear without the user tapping the
        // fetch button.
        mPresenter.queryAcceptOrder(orderId);
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this).setLeftText(0, R.string.give_up, -1, new View.OnClickListener() {
            @FilterClick
            @Override
            public void onClick(View v) {
                // 显示放弃确认弹窗
                showGiveUpDialog();
            }
        }).setCenterText(0, R.string.replace_card);
    }

    @Override
    public void initViews() {
        String phone = getIntent().getStringExtra(INTENT_PHONE);
        String idName = getIntent().getStringExtra(INTENT_ID_NAME);
        String idNum = getIntent().getStringExtra(INTENT_ID_NUM);
        mTextViewPhone.setText(phone);
        // Index 1 of getCompoundDrawables is the top drawable (order is left, top, right, bottom);
        // the cast requires the layout to set an AnimationDrawable there.
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextViewStatus.getCompoundDrawables()[1];
        animationDrawable.start();
        mTextViewName.setText(idName);
        mTextViewNum.setText(idNum);
    }

    @OnClick({R.id.button_replace_card_step_five_get_accept_order,R.id.button_replace_card_step_five_submit})
    public void onClick(View view){
        switch (view.getId()){
            // Reruns the same query as initCreate; this button is made visible by setAcceptRestlt
            // when a fetch returns null.
            case R.id.button_replace_card_step_five_get_accept_order:
                String orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
                mPresenter.queryAcceptOrder(orderId);
                break;
            case R.id.button_replace_card_step_five_submit:
                //提交受理单
                mPresenter.createAcceptOrder(getIntent().getStringExtra(INTENT_ORDER_ID));
                break;
        }
    }

    @Override
    public void onStart() {
        // Running the check on every onStart refreshes the title after returning from
        // DeviceManagerActivity.
        super.onStart();
        // 更新蓝牙连接状态
        checkBleState();
    }

    /**
     * 检测蓝牙连接状态
     */
    @Override
    public void checkBleState(){
        TitleUtil titleUtil;
        int textColor;
        // Both branches open DeviceManagerActivity on tap; only the text, icon and colour differ,
        // the presenter's phone number in green when connected and the not-connected text in white
        // otherwise.
        if (mPresenter.isDeviceConnected()) {
            // 显示手机号码
            titleUtil = mTitleUtil.setRightTextWithIcon(0, mPresenter.getPhoneNum(), R.drawable.icon_xh_equipment_02, new View.OnClickListener() {
                @FilterClick
                @Override
                public void onClick(View v) {
                    // 进入配置信息页
                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                }
            });
            textColor = R.color.green;
        } else {
            // 显示设备未连接
            titleUtil = mTitleUtil.setRightTextWithIcon(0, getString(R.string.device_not_connected), R.drawable.icon_xh_equipment_01, new View.OnClickListener() {
                @FilterClick
                @Override
                public void onClick(View v) {
                    // 进入配置信息页
                    startActivity(new Intent(mAppContext, DeviceManagerActivity.class));
                }
            });
            textColor = android.R.color.white;
        }
        // Receives a colour resource id and applies it to whichever TitleUtil the chosen branch
        // returned.
        titleUtil.setRightTextColor(textColor);
    }


    final void showGiveUpDialog(){
        if(mDialogGiveUp == null){
            mDialogGiveUp = DialogUtil.createDismissOnLeftDialog(this, R.layout.layout_dialog_give_up_open_card, new DialogUtil.OnLeftRightClickListener() {
                @Override
                public void onLeftClick() {
                    // The left button only closes the dialog; the right button leaves the flow
                    // through ActivitySwitcher.toLogin.
                    mDialogGiveUp.dismiss();
                }

                @Override
                public void onRightClick() {
                    // 退出操作
                    ActivitySwitcher.toLogin(mAppContext);
                }
            });
        }

        // The guard keeps show from being called again while the dialog is already on screen.
        if(!mDialogGiveUp.isShowing()){
            mDialogGiveUp.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it asks for the same confirmation as the title's
        // give-up button.
        showGiveUpDialog();
    }

    @Override
    public void setAcceptRestlt(ArrayList<UnicomAcceptOrderEntity> acceptOrder) {
        // Null is the failure signal; any non-null list, even an empty one, takes this branch.
        // With two entries the banner gets two pages, each a WebView loading that entry's image
        // name.
        if(null != acceptOrder){
            mLayoutAfter.setVisibility(View.VISIBLE);
            mLayoutBefore.setVisibility(View.GONE);
            mBanner.setPages(new CustomBanner.ViewCreator() {
                @Override
                public View createView(final Context context, int position) {

                    // Wide viewport with overview mode fits the loaded page to the view width,
                    // pinch zoom stays enabled with the on-screen controls hidden, and cached
                    // content is preferred over the network.
                    WebView webView = new WebView(getActivity());
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webSettings.setLoadsImagesAutomatically(true);
                    webSettings.setDefaultTextEncodingName("utf-8");
                    return webView;
                }
                @Override
                public void updateUI(Context context, View webView, int position, Object data) {
                    // Each data object is one element of acceptOrder, so the cast holds; its image
                    // name is passed directly to loadUrl as the address.
                    UnicomAcceptOrderEntity data1 = (UnicomAcceptOrderEntity) data;
                    String imageUrl = data1.getImageName();
                    WebView webView1 = (WebView) webView;
                    webView1.loadUrl(imageUrl);
                }
            }, acceptOrder);
        }else{
            mButtonGetAcceptOrder.setVisibility(View.VISIBLE);
            // Replacing the top drawable with a static alarm icon also removes the animation
            // started in initViews; mLayoutBefore stays visible, so the failure text shows in
            // place of the result.
            mTextViewStatus.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_alarm,0,0);
            mTextViewStatus.setText(R.string.get_accept_order_fail);
            mTextViewStatus.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
        }

    }

    @Override
    public void goNextPage() {
        // Step six receives phone, order id and creation time; the ID name and number are not
        // forwarded.
        Intent intent = ReplaceCardStepSixActivity.createIntent(ReplaceCardStepFiveActivity.this,
                getIntent().getStringExtra(INTENT_PHONE),
                getIntent().getStringExtra(INTENT_ORDER_ID),
                getIntent().getStringExtra(INTENT_CREATE_TIME));
        startActivity(intent);
    }
}
