package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solronix.open.sales.SignedInTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * J33: the bridge handlers of a common web page, called as a page would through the bridge
 * stand-in's page side. Pages are addressed on the stand-in server; Robolectric's WebView loads
 * nothing.
 */
public class CommonWebJobTest extends SignedInTestBase {

    private static final String RESPOND = "javascript:WebViewJavascriptBridge._respond(";
    private static int calls;

    @Test
    public void pageGetsTheUserTheAuthHeaderAndServerAnswers() throws Exception {
        logIn();
        String userId = server.store().userByPhone(PHONE).userId;
        CommonWebActivity web = openPage("home", "我的卡", server.url() + "/pages/mycard.html");

        JsonObject user = json(decode(ask(web.mBridgeWebView, "getUserInfo", "")));
        assertEquals(userId, user.get("uid").getAsString());
        assertEquals("0", user.get("sign").getAsString());

        JsonObject auth = json(decode(ask(web.mBridgeWebView, "getAuth", encode(userId))));
        assertFalse(auth.get("BoryaAuth").getAsString().isEmpty());

        JsonObject answer = json(decode(ask(web.mBridgeWebView, "httpRequest", encode("{\"url\":\"/qwums/c/user/info\"}"))));
        assertEquals("200", answer.get("code").getAsString());
        assertEquals(PHONE, answer.getAsJsonObject("data").get("phone").getAsString());
    }

    // ------------------------------------------------------------------------------------------

    static CommonWebActivity openPage(String from, String title, String url) {
        Intent intent = CommonWebActivity.createIntent(RuntimeEnvironment.getApplication(), from, title, url, false);
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    /** Calls the native handler as the page's WebViewJavascriptBridge.callHandler does. */
    static void call(BridgeWebView web, String handler, String data, String callbackId) throws Exception {
        Object pageSide = shadowOf(web).getJavascriptInterface("_bridgeNative");
        Method send = pageSide.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(pageSide, handler, data, callbackId);
    }

    /** Calls a handler and waits for the answer the page's callback receives. */
    static String ask(final BridgeWebView web, String handler, String data) throws Exception {
        final String id = "cb_" + (++calls);
        call(web, handler, data, id);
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
        String last = shadowOf(web).getLastLoadedUrl();
        if (last == null || !last.startsWith(RESPOND)) {
            return null;
        }
        JSONArray args = new JSONArray("[" + last.substring(RESPOND.length(), last.length() - 2) + "]");
        return id.equals(args.getString(0)) ? args.getString(1) : null;
    }

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
