/*
 * Logs a merchant in through LoginSupport, builds HomeActivity from the intent the login started,
 * and drives its tabs through the radio group. Fragments are found by the tag in HomeActivity.TABS
 * and checked for type, visibility and the server data they show. The bridge test calls the web
 * view's "_bridgeNative" interface by reflection with a pageJump action, then checks which screen
 * each step code starts. The home field is set by logInToHome and read by every other helper, so
 * each test must log in first.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.solronix.open.sales.AppTestBase;
import com.solronix.open.sales.LoginSupport;
import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.view.fragment.HomeTabAccountFragment;
import com.solronix.open.sales.view.fragment.HomeTabFeaturesFragment;
import com.solronix.open.sales.view.fragment.HomeTabMoreFragment;
import com.solronix.open.sales.view.fragment.HomeTabWorkPlatformFragment;
import com.solronix.open.sales.view.fragment.HomeTabXiNiuAccountFragment;
import com.solronix.open.sales.view.fragment.HomeTabCardPanelFragment;
import com.solronix.open.sales.view.fragment.HomeTabInterpersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;

import standin.server.Store;

/** The home shell, its tabs and the home page's bridge step codes. */
public class HomeJobTest extends AppTestBase {

    private static final String PHONE = "13700137000";

    /**
     * Set only by logInToHome; tab, pageJump and addOldTab all dereference it.
     */
    private HomeActivity home;

    private HomeActivity logInToHome(Store.User merchant) throws Exception {
        Intent next = LoginSupport.logInAndWait(server, merchant.phone);
        // The login must have started HomeActivity; otherwise the test stops here instead of
        // building home from the wrong intent.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        return home;
    }

    private Fragment tab(int index) {
        // FragmentManager.findFragmentByTag gives null when no fragment with the tab's tag is
        // attached, so callers use this after the tab has been shown.
        return home.mFragmentManager.findFragmentByTag(HomeActivity.TABS[index].tag);
    }

    private void waitForText(final TextView view, final String text) throws Exception {
        waitUntil(text + " on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares against any CharSequence, so styled or spannable text
                // matches without calling toString().
                return text.contentEquals(view.getText());
            }
        });
    }

    @Test
    public void homeTabsShowWhatTheServerHolds() throws Exception {
        Store.User merchant = LoginSupport.activatedMerchant(server, PHONE);
        // The balance is held in fen; 12345 shows as "123.45" on the account tab below.
        merchant.balance = 12345;
        merchant.userName = "张三";
        Store.User invitee = server.store().createUser("13700137001");
        // The invitee's sign-up data carries the merchant's invite code, which makes the team
        // tab's guest count read "1".
        invitee.signUpData = new JsonObject();
        invitee.signUpData.addProperty("inviteCode", merchant.inviteCode);
        logInToHome(merchant);
        assertTrue(tab(HomeActivity.TAB_INDEX_HOME) instanceof HomeTabCardPanelFragment);

        home.mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_interpersonal);
        HomeTabInterpersonalFragment team = (HomeTabInterpersonalFragment) tab(HomeActivity.TAB_INDEX_TEAM);
        waitForText(team.mTextViewItemOneGuestCount, "1");
        // Switching tabs hides the previous fragment instead of removing it, so the same fragment
        // instance stays findable by its tag.
        assertTrue(tab(HomeActivity.TAB_INDEX_HOME).isHidden());

        home.mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_discover);
        assertTrue(tab(HomeActivity.TAB_INDEX_DISCOVER) instanceof HomeTabWorkPlatformFragment);
        assertTrue(team.isHidden());

        home.mRadioGroupButtonContainer.check(R.id.radioButton_home_activity_account);
        HomeTabAccountFragment account = (HomeTabAccountFragment) tab(HomeActivity.TAB_INDEX_MY);
        // the balance and the user's name come with two answers of their own
        waitForText(account.mTextViewBalance, "123.45");
        waitForText(account.mTextViewName, "张三");
        assertTrue(team.isHidden());

        // Clicking the card-panel button, rather than checking it in the group, must also move
        // mTabCheckedIndex back to the home index.
        home.mRadioButtonCardPanel.performClick();
        assertEquals(HomeActivity.TAB_INDEX_HOME, home.mTabCheckedIndex);
        assertTrue(!tab(HomeActivity.TAB_INDEX_HOME).isHidden());
    }

    @Test
    public void threeTypedCharactersOfferTheSearchTheButtonOpens() throws Exception {
        logInToHome(LoginSupport.activatedMerchant(server, PHONE));
        HomeTabCardPanelFragment panel = (HomeTabCardPanelFragment) tab(HomeActivity.TAB_INDEX_HOME);
        // With three typed characters, the "more" text turns into the last_word_search label.
        panel.mEditTextSearch.setText("678");
        assertEquals(home.getString(R.string.last_word_search), panel.mTextViewMore.getText().toString());
        // Clearing the started-activity queue makes waitForNextActivity return the search screen,
        // not a screen started earlier during setup.
        shadowOf(home).clearNextStartedActivities();
        panel.mTextViewMore.performClick();
        Intent search = waitForNextActivity(home);
        // The typed text ends up as the input query on the search page URL handed to the web
        // screen.
        assertTrue(search.getStringExtra("extra_url").endsWith("search.qwt.html?input=678"));
    }

    /** Sends what the home page sends through its bridge: pageJump with the Base64 of the action's JSON. */
    private Intent pageJump(String json) throws Exception {
        BridgeWebView web = ((HomeTabCardPanelFragment) tab(HomeActivity.TAB_INDEX_HOME)).mBridgeWebView;
        // Robolectric's web view shadow keeps the objects added with addJavascriptInterface. This
        // one is what the page's script calls as _bridgeNative.
        Object page = shadowOf(web).getJavascriptInterface("_bridgeNative");
        Method send = page.getClass().getMethod("send", String.class, String.class, String.class);
        // setAccessible lets invoke reach send even when the interface object's class is not
        // public.
        send.setAccessible(true);
        // Arguments are the action name, the Base64 of the UTF-8 JSON, and an empty third value.
        // This matches how the page itself sends a jump.
        send.invoke(page, "pageJump", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "");
        return waitForNextActivity(home);
    }

    @Test
    public void bridgeStepCodesOpenTheirScreens() throws Exception {
        logInToHome(LoginSupport.activatedMerchant(server, PHONE));
        // Clears anything queued during login so each pageJump result is the screen its own step
        // code started.
        shadowOf(home).clearNextStartedActivities();
        assertEquals(SignUpUploadDataActivity.class.getName(), pageJump("{\"stepCode\":\"2003\"}").getComponent().getClassName());
        // An unlisted code such as 999 with a url opens that url in CommonWebActivity.
        Intent web = pageJump("{\"stepCode\":\"999\",\"depiction\":\"号码详情\",\"url\":\"http://127.0.0.1/page.html\"}");
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BuyPackageActivity.class.getName(), pageJump("{\"stepCode\":\"2002\"}").getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), pageJump("{\"stepCode\":\"2004\"}").getComponent().getClassName());
        // Step code 1 picks its screen from data: bizType 4 with cardType 2 opens activation,
        // bizType 1 with cardType 2 opens OpenUnicomCardActivity, and bizType 1 with cardType 1
        // opens OpenCardActivity.
        assertEquals(CardActivationActivity.class.getName(),
                pageJump("{\"stepCode\":\"1\",\"data\":{\"bizType\":\"4\",\"cardType\":\"2\"}}").getComponent().getClassName());
        assertEquals(OpenUnicomCardActivity.class.getName(),
                pageJump("{\"stepCode\":\"1\",\"data\":{\"bizType\":\"1\",\"cardType\":\"2\"}}").getComponent().getClassName());
        assertEquals(OpenCardActivity.class.getName(),
                pageJump("{\"stepCode\":\"1\",\"data\":{\"bizType\":\"1\",\"cardType\":\"1\"}}").getComponent().getClassName());
    }

    /**
     * Adds a fragment by hand into home's content container, after giving it home's presenter.
     * commitNowAllowingStateLoss runs the transaction at once, so the fragment's views exist when
     * this returns.
     */
    private Fragment addOldTab(Fragment fragment, String tag) {
        ((com.solronix.open.sales.base.AbsBaseFragment) fragment).setPresenter(home.getPresenter());
        home.mFragmentManager.beginTransaction().add(R.id.frameLayout_home_activity_content_container, fragment, tag).commitNowAllowingStateLoss();
        return fragment;
    }

    @Test
    public void oldTabsOpenWithTheirContent() throws Exception {
        Store.User merchant = LoginSupport.activatedMerchant(server, PHONE);
        // 500 fen is expected to show as "5.00" on the old account tab.
        merchant.balance = 500;
        merchant.userName = "李四";
        logInToHome(merchant);
        HomeTabXiNiuAccountFragment account = (HomeTabXiNiuAccountFragment) addOldTab(new HomeTabXiNiuAccountFragment(), "old_account");
        waitForText(account.mTextViewBalance, "5.00");
        final HomeTabMoreFragment more = (HomeTabMoreFragment) addOldTab(new HomeTabMoreFragment(), "old_more");
        waitForText(more.mTextViewName, "李四");
        HomeTabFeaturesFragment features = (HomeTabFeaturesFragment) addOldTab(new HomeTabFeaturesFragment(), "old_features");
        // The old features tab lists one row for each entry in HomeContract.SUPPORTED_TYPES.
        assertEquals(HomeContract.SUPPORTED_TYPES.size(), features.mAdapter.getItemCount());
    }
}
