/*
 * Hosts a four-tab home screen whose tab fragments share one container, switched by a bottom radio
 * group, and serves as the view for a home presenter that drives the QR-code, unread, update,
 * login and header callbacks. On creation it binds views, creates and attaches the presenter,
 * requests a QR code, then restores the saved tab index or picks the first tab. Tab changes flow
 * from checkCompoundButton to the radio buttons, whose handlers call selectTab, which adds the
 * chosen fragment on first use and hides the others. The selected index in mTabCheckedIndex is
 * shared by selectTab, the card-panel click handler, setHeader and state saving.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.base.AbsWebBaseActivity;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.Tab;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.web.HeaderInfo;
import com.solronix.open.sales.presenter.HomePresenter;
import com.solronix.open.sales.utils.DensityUtil;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.HomeTabAccountFragment;
import com.solronix.open.sales.view.fragment.HomeTabCardPanelFragment;
import com.solronix.open.sales.view.fragment.HomeTabInterpersonalFragment;
import com.solronix.open.sales.view.fragment.HomeTabWorkPlatformFragment;
import com.solronix.open.sales.widget.CustomCenterDialog;

public class HomeActivity extends AbsWebBaseActivity<HomeContract.Presenter> implements HomeContract.View {
    public static final int TAB_INDEX_HOME = 0;
    public static final int TAB_INDEX_TEAM = 1;
    public static final int TAB_INDEX_DISCOVER = 2;
    public static final int TAB_INDEX_MY = 3;
    /**
     * Indexed by the TAB_INDEX constants; each entry's tag is the fragment-manager tag used to
     * find that tab's fragment again, so tags must stay distinct and unchanged across recreation.
     */
    public static final Tab[] TABS = new Tab[4];
    static {
        TABS[TAB_INDEX_HOME]        = new Tab("tab_card_panel"          , HomeTabCardPanelFragment.class          ,R.string.main_page);
        TABS[TAB_INDEX_TEAM]        = new Tab("tab_interpersonal"       , HomeTabInterpersonalFragment.class      ,R.string.team);
        TABS[TAB_INDEX_DISCOVER]    = new Tab("tab_card_work_platform"  , HomeTabWorkPlatformFragment.class       ,R.string.discover);
        TABS[TAB_INDEX_MY]          = new Tab("tab_account"             , HomeTabAccountFragment.class            ,R.string.mine);
    }
    @BindView(R.id.frameLayout_home_activity_content_container)
    public FrameLayout mFrameLayoutContentContainer;
    @BindView(R.id.radioGroup_home_activity_bottom_button_container)
    public RadioGroup mRadioGroupButtonContainer;
    @BindView(R.id.radioButton_home_activity_card_panel)
    public RadioButton mRadioButtonCardPanel;
    @BindView(R.id.radioButton_home_activity_discover)
    public RadioButton mRadioButtonDiscover;
    public TitleUtil mTitleUtil;
    public FragmentManager mFragmentManager;
    /**
     * Starts at -1 so the first selectTab call for any index, including 0, passes the equality
     * check; the value is also written to the saved-state bundle.
     */
    public int mTabCheckedIndex = -1;
    /**
     * Created lazily by showQrCodeDialog and then reused; null until the first show and again
     * after onDestroy.
     */
    public Dialog mDialogQrCode;

    /**
     * The "index" extra is read back in onNewIntent, where a value from 0 to 3 selects that tab
     * and a negative one leaves the tab unchanged.
     */
    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_home;
    }

    @Override
    public boolean enableTitle() {
        return false;
    }

    @Override
    public int initTitleResId() {
        return R.layout.layout_home_title;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding must come before checkCompoundButton, which clicks or checks the bound radio
        // buttons.
        ButterKnife.bind(this);
        FilterOnClickEvent.init();
        mPresenter = new HomePresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.generateQrCode();
        // Stored before a tab is chosen because selectTab and the click handler look fragments up
        // through it.
        mFragmentManager = getSupportFragmentManager();
        // Without saved state the first tab is chosen; otherwise the index saved by
        // onSaveInstanceState is restored, defaulting to 0 if the key is absent, and a saved -1
        // matches no case in checkCompoundButton so nothing is selected.
        if (!mPresenter.hasSavedState(savedInstanceState)) {
            checkCompoundButton(0);
        } else {
            int selectedIndex = savedInstanceState.getInt("home_state_key_selected_index", 0);
            checkCompoundButton(selectedIndex);
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Only three of the four buttons route here; the card-panel button goes through onClick so a
     * repeat tap can reload it, and unchecked events return early so only the newly checked button
     * reaches selectTab.
     */
    @OnCheckedChanged(value = {
            R.id.radioButton_home_activity_account,
            R.id.radioButton_home_activity_discover,
            R.id.radioButton_home_activity_interpersonal
    })
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int tabIndex;
        switch (compoundButton.getId()) {
            case R.id.radioButton_home_activity_account:
                if (isChecked) tabIndex = TAB_INDEX_MY;
                else return;
                break;
            case R.id.radioButton_home_activity_discover:
                if (isChecked) tabIndex = TAB_INDEX_DISCOVER;
                else return;
                break;
            case R.id.radioButton_home_activity_interpersonal:
                if (isChecked) tabIndex = TAB_INDEX_TEAM;
                else return;
                break;
            default: return;
        }
        selectTab(tabIndex);
    }

    @OnClick(value = R.id.radioButton_home_activity_card_panel)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioButton_home_activity_card_panel:
                // Tapping home while home is already shown reloads its web content instead of
                // switching; the instanceof check also covers a fragment that does not exist yet.
                if (mTabCheckedIndex == TAB_INDEX_HOME) {
                    Fragment cardPanelFragment = mFragmentManager.findFragmentByTag(TABS[TAB_INDEX_HOME].tag);
                    if (cardPanelFragment instanceof HomeTabCardPanelFragment) {
                        ((HomeTabCardPanelFragment) cardPanelFragment).reloadWeb();
                    }
                } else {
                    selectTab(TAB_INDEX_HOME);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The QR dialog is dismissed and dropped here so it does not outlive the activity window.
        if (mDialogQrCode != null) {
            mDialogQrCode.dismiss();
        }
        mDialogQrCode = null;
        dismissDeviceIsDisConnectedDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The -1 default means an intent without the extra leaves the current tab as it is.
        int index = intent.getIntExtra("index", -1);
        if (index >= 0) {
            checkCompoundButton(index);
        }
    }

    @Override
    public void onReceiveQrCode(String base64str, Bitmap qrCode) {
        // A QR result is applied only while the dialog is on screen; one that arrives after
        // dismissal is dropped, and showQrCodeDialog requests a fresh code on every show.
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            ImageView imageView = (ImageView) mDialogQrCode.findViewById(R.id.imageView_my_qr_code_dialog_qr_code);
            imageView.setImageBitmap(qrCode);
            TextView textView = (TextView) mDialogQrCode.findViewById(R.id.textView_my_qr_code_dialog_invite_code);
            textView.setText(base64str);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread and update checks run on every resume, not only at creation.
        mPresenter.checkUnread();
        mPresenter.checkUpdate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
        // Saved under the same key that initCreate reads when it restores the tab.
        outState.putInt("home_state_key_selected_index", mTabCheckedIndex);
    }

    @Override
    public void pageReload(String url, String title) {
        // Precondition: the home fragment must already exist, which only happens once selectTab
        // has chosen the home tab; the cast also requires it to be a HomeTabCardPanelFragment.
        HomeTabCardPanelFragment cardPanelFragment = (HomeTabCardPanelFragment) mFragmentManager.findFragmentByTag(TABS[TAB_INDEX_HOME].tag);

        cardPanelFragment.loadUrl(url);
        // The centre title is changed only when a TitleUtil has been set on this activity.
        if (mTitleUtil != null) {
            mTitleUtil.setCenterTitle(0, title);
        }
    }

    @Override
    public void startLoginView() {
        // Finishing before starting the login screen takes the home screen off the back stack, so
        // back from login does not return here.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Swaps the discover button's top drawable: a count above 0 uses the unread selector, while 0
     * or a negative count uses the plain one.
     */
    @Override
    public void updateUnread(int totalUnreadCount) {
        (totalUnreadCount > 0 ? mRadioButtonDiscover : mRadioButtonDiscover).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, totalUnreadCount > 0 ? R.drawable.selector_table_more_unread : R.drawable.selector_table_more), null, null);
    }

    @Override
    public boolean isKeyboardActive() {
        // Keyboard heuristic comparing the visible window height with three quarters of the screen
        // height plus the status bar; for a 1920 screen and 72 status bar the threshold is 1440 +
        // 72 = 1512, so a visible height of 1000 counts as active and 1848 does not.
        Rect r = new Rect();
        View parentView = findViewById(android.R.id.content);
        parentView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        return height < DensityUtil.getScreenHeight(mAppContext) / 4f * 3f + DensityUtil.getStatusBarHeight(mAppContext);
    }

    @Override
    public void checkAdditional() {
        // Only a user whose sign is "3" sees the under-review message; every other case, including
        // a null user, sees the not-activated message.
        UserEntity userEntity = mPresenter.getUser();
        if (userEntity != null && userEntity.getSign().equals("3")) {
            showToast(R.string.your_activation_request_is_under_review);
        } else {
            showToast(R.string.you_have_not_activated_yet);
        }
    }

    @Override
    public void setHeader(HeaderInfo headerInfo) {
        // Header changes are passed on only to the card-panel fragment and only while the home tab
        // is selected; headerInfo itself is not read here.
        if (mTabCheckedIndex == TAB_INDEX_HOME) {
            Fragment cardPanelFragment = mFragmentManager.findFragmentByTag(TABS[TAB_INDEX_HOME].tag);
            if (cardPanelFragment instanceof HomeTabCardPanelFragment) {
                ((HomeTabCardPanelFragment) cardPanelFragment).onScrollChanged();
            }
        }
    }

    @Override
    public void showQrCodeDialog() {
        // The dialog and its layout are built once and reused, but each call still asks the
        // presenter for a new code, which arrives through onReceiveQrCode.
        if (mDialogQrCode == null) {
            mDialogQrCode = new CustomCenterDialog(this);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_my_qr_code, null);
            mDialogQrCode.setContentView(view);
        }
        if (!mDialogQrCode.isShowing()) {
            mDialogQrCode.show();
        }
        mPresenter.refreshQrCode();
    }

    @Override
    public void showYTSecretDealDialog() {
        // A new dialog is built on each call; since back and outside touches cannot close it, the
        // listener set on the right button, which receives the dialog, is how it is closed.
        CustomCenterDialog dialog = new CustomCenterDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_secret_deal, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WebView webView = (WebView) view.findViewById(R.id.webView_dialog);
        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) webView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is not shown when certificate checks
                // fail.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://sales.example/appEntry/privacyAgreement.html");
        view.findViewById(R.id.button_dialog_right).setOnClickListener(new HomeActivity$2(this, dialog));
        dialog.show();
    }

    @Override
    public void dismissQrCodeDialog() {
        if (mDialogQrCode != null && mDialogQrCode.isShowing()) {
            mDialogQrCode.dismiss();
        }
    }

    @Override
    public void deviceConnected() {

    }

    @Override
    public void deviceDisconnected() {

    }

    /**
     * Index 0 goes through performClick, which runs onClick and so selects or reloads home;
     * indexes 1 to 3 check a radio button, which reaches onCheckedChanged only if that button was
     * not already checked; any other index does nothing.
     */
    private void checkCompoundButton(int index) {
        switch (index) {
            case TAB_INDEX_HOME: mRadioButtonCardPanel.performClick(); break;
            case TAB_INDEX_TEAM: mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_interpersonal); break;
            case TAB_INDEX_DISCOVER: mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_discover); break;
            case TAB_INDEX_MY: mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_account); break;
        }
    }

    /**
     * For each tab it looks up the fragment by tag: a missing one is created by reflection only
     * for the chosen tab, then added and shown, while existing ones get the presenter set again,
     * so fragments restored after recreation hold the new presenter, and are shown or hidden;
     * every tab class must extend AbsBaseFragment and have a public no-argument constructor.
     */
    private synchronized void selectTab(int checkedIndex) {
        // Repeat selections of the current tab return here before any transaction is started.
        if (mTabCheckedIndex == checkedIndex) return;
        mTabCheckedIndex = checkedIndex;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        try {
            for (int i = 0; i < TABS.length; i++) {
                Fragment fragment = mFragmentManager.findFragmentByTag(TABS[i].tag);
                if (fragment == null) {
                    if (checkedIndex == i) {
                        fragment = (Fragment) TABS[i].clazz.newInstance();
                        ((AbsBaseFragment) fragment).setPresenter(mPresenter);
                        transaction.add(R.id.frameLayout_home_activity_content_container, fragment, TABS[i].tag).show(fragment);
                    }
                } else {
                    ((AbsBaseFragment) fragment).setPresenter(mPresenter);
                    if (checkedIndex == i) transaction.show(fragment);
                    else transaction.hide(fragment);
                }
            }
            // Applies the transaction synchronously, so a later findFragmentByTag sees the new
            // fragment, and it does not throw when called after state has been saved.
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
