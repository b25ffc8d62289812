/*
 * Calls the native bridge handlers of the app's web screens the way a page script would, and
 * checks what the screens do in answer. call invokes the page-side send method by reflection with
 * a handler name, Base64 data and a callback id. ask adds a fresh callback id and polls the web
 * view's last loaded URL, where the native side writes its answer as a javascript: call. jump
 * sends pageJump and returns the Intent the host activity started. Answers and reloads are
 * observed only through the shadow's last loaded URL.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.solronix.open.sales.R;
import com.solronix.open.sales.SignedInTestBase;
import com.solronix.open.sales.entity.bus.BusEventWebPayEntity;
import com.solronix.open.sales.view.fragment.HomeTabCardPanelFragment;
import com.solronix.open.sales.view.fragment.OpenCardStepOneFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * The bridge handlers of a common web page, called as a page would through the bridge
 * stand-in's page side. Pages are addressed on the stand-in server; Robolectric's WebView loads
 * nothing.
 */
public class CommonWebJobTest extends SignedInTestBase {

    /**
     * Prefix of the URL the native side loads to answer a callback. answerTo accepts a last URL
     * only if it starts with this.
     */
    private static final String RESPOND = "javascript:WebViewJavascriptBridge._respond(";
    /**
     * Counter for callback ids. It is static and never reset, so ids stay unique across all tests
     * in the class.
     */
    private static int calls;

    @Test
    public void pageGetsTheUserTheAuthHeaderAndServerAnswers() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");

        // getUserInfo answers with Base64 JSON, so the answer is decoded before parsing.
        JsonObject user = json(decode(ask(web.mBridgeWebView, "getUserInfo", "")));
        assertEquals(userId, user.get("uid").getAsString());
        assertEquals("0", user.get("sign").getAsString());

        // The user id is sent Base64-encoded like every other payload. Only that the header value
        // is not empty is checked.
        JsonObject auth = json(decode(ask(web.mBridgeWebView, "getAuth", encode(userId))));
        assertFalse(auth.get("BoryaAuth").getAsString().isEmpty());

        // A path with no host: the answer holds the server's code and the logged-in user's data,
        // showing that the request reached the server.
        JsonObject answer = json(decode(ask(web.mBridgeWebView, "httpRequest", encode("{\"url\":\"/qwums/c/user/info\"}"))));
        assertEquals("200", answer.get("code").getAsString());
        assertEquals(PHONE, answer.getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void pageJumpsOpenTheirScreens() throws Exception {
        logIn();
        CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");
        // The opener's presenter tag is what the next page must receive as extra_tag.
        String from = web.mPresenter.getTag();

        // stepCode 999 opens another common web page, titled by its depiction.
        Intent next = jump(web, "{\"stepCode\":\"999\",\"depiction\":\"订单详情\",\"url\":\"" + server.url() + "/pages/order.html\"}");
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("订单详情", next.getStringExtra("extra_title"));
        assertEquals(from, next.getStringExtra("extra_tag"));
        assertFalse(next.getBooleanExtra("extra_is_static", true));
        // stepCode 800 opens a page flagged as static, while 999 above does not.
        assertTrue(jump(web, "{\"stepCode\":\"800\",\"url\":\"" + server.url() + "/pages/a.html\"}").getBooleanExtra("extra_is_static", false));
        assertEquals(ShareActivity.class.getName(), jump(web, "{\"stepCode\":\"2004\"}").getComponent().getClassName());
        assertEquals(BuyPackageActivity.class.getName(), jump(web, "{\"stepCode\":\"2009\"}").getComponent().getClassName());
        assertEquals(ApplyForSellCardActivity.class.getName(),
                jump(web, "{\"stepCode\":\"2005\",\"data\":{\"cardType\":\"2\",\"scopeId\":\"2\"}}").getComponent().getClassName());
        // Open-card data: biz type 4/5 activates before the card type is looked at.
        assertEquals(CardActivationActivity.class.getName(),
                jump(web, "{\"stepCode\":\"1\",\"data\":{\"bizType\":\"4\",\"cardType\":\"2\"}}").getComponent().getClassName());
        // With bizType 1, cardType "2" and cardType "1" lead to two different open-card screens.
        assertEquals(OpenUnicomCardActivity.class.getName(),
                jump(web, "{\"stepCode\":\"1\",\"data\":{\"bizType\":\"1\",\"cardType\":\"2\"}}").getComponent().getClassName());
        assertEquals(OpenCardActivity.class.getName(),
                jump(web, "{\"stepCode\":\"1\",\"data\":{\"bizType\":\"1\",\"cardType\":\"1\"}}").getComponent().getClassName());
        // None of the jumps so far closes the page.
        assertFalse(web.isFinishing());

        // 2001 goes home and closes the page.
        assertEquals(HomeActivity.class.getName(), jump(web, "{\"stepCode\":\"2001\"}").getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageBackReloadsTheOpenersPage() throws Exception {
        logIn();
        CommonWebActivity opener = openPage("home", "我的卡", server.url() + "/pages/mycard.html");
        Intent next = jump(opener, "{\"stepCode\":\"999\",\"depiction\":\"订单详情\",\"url\":\"" + server.url() + "/pages/order.html\"}");
        // The second page is built from the jump's Intent, so it carries the opener's tag as
        // extra_tag.
        final CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();

        String back = server.url() + "/pages/mycard.html?refresh=1";
        // With load true, closing this page makes the opener's web view load the given URL; the
        // assertion below checks the opener, not this page.
        call(page.mBridgeWebView, "pageBack", encode("{\"load\":true,\"url\":\"" + back + "\"}"), "");
        waitUntil("the page to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(back, shadowOf(opener.mBridgeWebView).getLastLoadedUrl());
    }

    @Test
    public void pageDialogAnswersWithItsCode() throws Exception {
        logIn();
        final CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");
        // The page sends its dialog code with a fixed callback id. Pressing the right button must
        // answer that id with the code.
        call(web.mBridgeWebView, "dialog", encode("{\"code\":\"100\",\"content\":\"确认提交订单？\",\"btn\":[\"取消\",\"确定\"],\"yes\":\"1\"}"), "cb_dialog");
        waitUntil("the dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.mDialogTwoButton != null && web.mDialogTwoButton.isShowing();
            }
        });
        TextView message = web.mDialogTwoButton.findViewById(R.id.textView_dialog_common_message);
        assertEquals("确认提交订单？", message.getText().toString());
        web.mDialogTwoButton.findViewById(R.id.button_dialog_common_right_button).performClick();
        // The answer is the raw code, not Base64 like the getUserInfo answer.
        assertEquals("100", answerTo(web.mBridgeWebView, "cb_dialog"));
    }

    @Test
    public void readerStateAndPageErrorAndHeader() throws Exception {
        logIn();
        final CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");
        // No reader is connected: the page hears "0" and the screen offers to connect one.
        assertEquals("0", ask(web.mBridgeWebView, "isConnected", ""));
        assertTrue(web.mDialogTwoButton.isShowing());

        // handlerError "0" swaps the page container for the error state layout, and "-1" hides
        // that layout again. The main looper is idled after each call before checking.
        call(web.mBridgeWebView, "handlerError", "0", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.mStateLayout.getVisibility());
        assertEquals(View.GONE, web.mLinearLayoutRootContainer.getVisibility());
        call(web.mBridgeWebView, "handlerError", "-1", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, web.mStateLayout.getVisibility());

        String reload = server.url() + "/pages/other.html";
        // pageReload loads the given URL into the same web view; the depiction is sent along with
        // it.
        call(web.mBridgeWebView, "pageReload", encode("{\"url\":\"" + reload + "\",\"depiction\":\"其他\"}"), "");
        waitUntil("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reload.equals(shadowOf(web.mBridgeWebView).getLastLoadedUrl());
            }
        });

        // The children are counted first, so removing the title bar shows as one child fewer.
        final int children = web.mLinearLayoutRootContainer.getChildCount();
        // An empty title makes the screen take its title bar out of the root container.
        call(web.mBridgeWebView, "setHeader", encode("{\"title\":\"\"}"), "");
        waitUntil("the title bar to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.mLinearLayoutRootContainer.getChildCount() == children - 1;
            }
        });
    }

    @Test
    public void payRequestGoesOnTheBusWithThePageCallback() throws Exception {
        logIn();
        CommonWebActivity web = openPage("home", "订单支付", server.url() + "/pages/pay.html");
        final PayListener listener = new PayListener();
        // RxBus.get() is a shared bus, so the listener is unregistered in finally to stop it
        // hearing later tests even when an assertion fails.
        RxBus.get().register(listener);
        try {
            call(web.mBridgeWebView, "callPay", encode("{\"orderId\":\"SO1\"}"), "cb_pay");
            waitUntil("the pay request", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return listener.event != null;
                }
            });
            // Only that the event carries the page's callback is checked.
            assertTrue(listener.event.callback != null);
        } finally {
            RxBus.get().unregister(listener);
        }
    }

    public static class PayListener {
        BusEventWebPayEntity event;

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onPay(BusEventWebPayEntity event) {
            this.event = event;
        }
    }

    @Test
    public void homeCardPanelOpensMadeCardOrdersByStatus() throws Exception {
        // logIn returns the Intent that led to HomeActivity, so the home screen is built with the
        // same extras.
        Intent homeIntent = logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // The card panel is a fragment on the home screen, found by its "tab_card_panel" tag, and
        // its bridge web view is used directly.
        HomeTabCardPanelFragment panel = (HomeTabCardPanelFragment) home.getSupportFragmentManager().findFragmentByTag("tab_card_panel");
        BridgeWebView web = panel.mBridgeWebView;

        // Uses the host form of jump because the panel's jumps start activities from HomeActivity.
        // CREATED with audited "1" picks a pay screen by makeType ("1" and "2"), CREATED with
        // audited "0" goes to uploading info, and PAYED and GOTIMSI open the made-card screen for
        // each type.
        assertEquals(MadeCardPayActivity.class.getName(), jump(home, web, madeCard("CREATED", "1", "1")).getComponent().getClassName());
        assertEquals(MadeWhiteCardPayActivity.class.getName(), jump(home, web, madeCard("CREATED", "1", "2")).getComponent().getClassName());
        assertEquals(MadeCardUploadInfoActivity.class.getName(), jump(home, web, madeCard("CREATED", "0", "1")).getComponent().getClassName());
        assertEquals(MadeCardActivity.class.getName(), jump(home, web, madeCard("PAYED", "1", "1")).getComponent().getClassName());
        assertEquals(MadeWhiteCardActivity.class.getName(), jump(home, web, madeCard("GOTIMSI", "1", "2")).getComponent().getClassName());
    }

    @Test
    public void dealHistoryPageShowsBalanceAndClosesOnPageBack() throws Exception {
        logIn();
        final DealHistoryWebActivity history = Robolectric.buildActivity(DealHistoryWebActivity.class,
                DealHistoryWebActivity.createIntent(RuntimeEnvironment.getApplication(), "128.50")).setup().get();
        assertEquals("128.50", history.mTextViewAccountBalance.getText().toString());
        String userId = server.store().userByPhone(PHONE).userId;
        assertEquals(userId, json(decode(ask(history.mBridgeWebView, "getUserInfo", ""))).get("uid").getAsString());

        // With load false, the page closes without reloading anything.
        call(history.mBridgeWebView, "pageBack", encode("{\"load\":false}"), "");
        waitUntil("the page to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.isFinishing();
            }
        });
    }

    @Test
    public void openCardWebStepGetsTheBalanceAndOpensItsPage() throws Exception {
        logIn();
        CommonWebActivity web = openPage("home", "号卡", server.url() + "/pages/cards.html");
        // Step 1 with bizType "1" and cardType "1" opens OpenCardActivity, and the page's url is
        // carried on to the flow's web step.
        Intent open = jump(web, "{\"stepCode\":\"1\",\"url\":\"" + server.url() + "/pages/opencard.html\",\"data\":{\"bizType\":\"1\",\"cardType\":\"1\",\"orderStatusCode\":\"1000\",\"phoneNumber\":\"17000000009\"}}");
        final OpenCardActivity openCard = Robolectric.buildActivity(OpenCardActivity.class, open).setup().get();
        // The web step is added under the "open_card_step_one" tag and may appear after setup, so
        // the test polls for it.
        waitUntil("the web step", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return openCard.getSupportFragmentManager().findFragmentByTag("open_card_step_one") != null;
            }
        });
        OpenCardStepOneFragment stepOne = (OpenCardStepOneFragment) openCard.getSupportFragmentManager().findFragmentByTag("open_card_step_one");
        assertEquals(server.url() + "/pages/opencard.html", shadowOf(stepOne.mBridgeWebView).getLastLoadedUrl());

        // pageJump 2006 sent from inside the open-card flow both answers the page with JSON
        // holding leftFee and starts the recharge page.
        JsonObject balance = json(decode(ask(stepOne.mBridgeWebView, "pageJump",
                encode("{\"stepCode\":\"2006\",\"depiction\":\"充值\",\"url\":\"" + server.url() + "/pages/recharge.html\"}"))));
        assertTrue(balance.has("leftFee"));
        Intent recharge = waitForNextActivity(openCard);
        assertEquals(CommonWebActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(server.url() + "/pages/recharge.html", recharge.getStringExtra("extra_url"));
    }

    @Test
    public void pageAskingForANewVersionShowsTheMandatoryUpgrade() throws Exception {
        logIn();
        final CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");
        // The page sends a version, a file path and validTag 0; the screen is expected to show its
        // mandatory-upgrade dialog with that version.
        call(web.mBridgeWebView, "updateVersion", encode("{\"showVersion\":\"2.1.0\",\"filepath\":\"" + server.url() + "/app.apk\",\"validTag\":0}"), "");
        waitUntil("the upgrade dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.mDialogMandatoryUpgrade != null && web.mDialogMandatoryUpgrade.isShowing();
            }
        });
        TextView version = web.mDialogMandatoryUpgrade.findViewById(R.id.tv_version_number);
        assertEquals("2.1.0", version.getText().toString());
    }

    // ------------------------------------------------------------------------------------------

    static CommonWebActivity openPage(String from, String title, String url) {
        // Returns the screen after Robolectric's full setup, so its bridge web view exists for the
        // calls that follow.
        Intent intent = CommonWebActivity.createIntent(RuntimeEnvironment.getApplication(), from, title, url, false);
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    /** Calls the native handler as the page's WebViewJavascriptBridge.callHandler does. */
    static void call(BridgeWebView web, String handler, String data, String callbackId) throws Exception {
        // The "_bridgeNative" object is the one a page script calls. Its send method takes the
        // handler name, the data and the callback id, and is invoked by reflection with access
        // forced.
        Object pageSide = shadowOf(web).getJavascriptInterface("_bridgeNative");
        Method send = pageSide.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(pageSide, handler, data, callbackId);
    }

    /** Calls a handler and waits for the answer the page's callback receives. */
    static String ask(final BridgeWebView web, String handler, String data) throws Exception {
        // The prefix plus the incremented counter gives "cb_1" for the first ask and "cb_2" for
        // the next, so an earlier answer is never taken for this one.
        final String id = "cb_" + (++calls);
        call(web, handler, data, id);
        // A one-element array lets the anonymous Callable hand the answer out.
        final String[] answer = new String[1];
        waitUntil("the answer to " + handler, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                answer[0] = answerTo(web, id);
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    /** The answer last sent to the page for the callback, or null. */
    static String answerTo(BridgeWebView web, String id) throws Exception {
        // Only the last loaded URL is read, so an answer is seen only while nothing else has been
        // loaded after it.
        String last = shadowOf(web).getLastLoadedUrl();
        if (last == null || !last.startsWith(RESPOND)) {
            return null;
        }
        // For a last URL of RESPOND followed by "cb_3","X"); the prefix and the last two
        // characters are cut, and the added brackets give ["cb_3","X"]. "X" is returned only if
        // the id matches.
        JSONArray args = new JSONArray("[" + last.substring(RESPOND.length(), last.length() - 2) + "]");
        return id.equals(args.getString(0)) ? args.getString(1) : null;
    }

    /** Sends pageJump with the JSON a page sends and returns the screen it opened. */
    static Intent jump(CommonWebActivity web, String json) throws Exception {
        // Sends with an empty callback id and returns the next Intent the web activity starts.
        call(web.mBridgeWebView, "pageJump", encode(json), "");
        return waitForNextActivity(web);
    }

    /**
     * For a bridge hosted in a fragment, the started activity is looked for on the host activity.
     */
    static Intent jump(android.app.Activity host, BridgeWebView web, String json) throws Exception {
        call(web, "pageJump", encode(json), "");
        return waitForNextActivity(host);
    }

    /**
     * Builds a stepCode 2007 payload with a fixed order id and phone; only the status, audited and
     * makeType fields vary.
     */
    static String madeCard(String status, String audited, String makeType) {
        return "{\"stepCode\":\"2007\",\"data\":{\"sysOrderId\":\"SO1\",\"orderStatus\":\"" + status
                + "\",\"audited\":\"" + audited + "\",\"makeType\":\"" + makeType + "\",\"phoneNumber\":\"17000000001\"}}";
    }

    static String encode(String text) {
        // Standard Base64 of the UTF-8 bytes, with padding and no line breaks.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    static JsonObject json(String text) {
        // Throws if the text is not a JSON object.
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
