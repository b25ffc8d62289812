package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.entity.web.WebPageActionEntity;
import com.solronix.open.sales.view.fragment.OpenCardStepOneFragment;

import org.junit.Test;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

/** The home page's bridge starts the card-selling flows (J08, J09, J11) with the order the page hands over. */
public class HomeBridgeCardFlowTest extends CardFlowTestBase {

    private HomeActivity home;

    private void homeAfterLogin() throws Exception {
        login();
        home = start(HomeActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("pageJump", base64 of the action). */
    private Intent pageJump(String orderId, String cardType, String bizType) throws Exception {
        WebPageActionEntity<WebOpenCardDataEntity> action = new WebPageActionEntity<>();
        action.stepCode = "1000";
        action.url = "https://sales.example/pages/qwt/package.html";
        action.data = webData(orderId, "1000");
        action.data.cardType = cardType;
        action.data.bizType = bizType;
        String payload = Base64.encodeToString(new Gson().toJson(action).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        BridgeWebView page = find(home.getWindow().getDecorView());
        Object bridge = shadowOf(page).getJavascriptInterface("_bridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "pageJump", payload, "");
        return waitForNextActivity(home);
    }

    @Test
    public void homePageOrderOpensTheNewCardFlowAtItsWebStep() throws Exception {
        homeAfterLogin();
        String orderId = placeOrder("open", "13912345678", "0");
        Intent next = pageJump(orderId, "1", "1");
        assertEquals(OpenCardActivity.class.getName(), next.getComponent().getClassName());
        OpenCardActivity flow = start(OpenCardActivity.class, next);
        waitForFragment(flow, OpenCardStepOneFragment.class);
    }

    @Test
    public void unicomAndActivationOrdersGoToTheirOwnFlows() throws Exception {
        homeAfterLogin();
        String unicom = placeOrder("unicom", "13012345678", "0");
        assertEquals(OpenUnicomCardActivity.class.getName(), pageJump(unicom, "2", "1").getComponent().getClassName());
        String activation = placeOrder("activation", "13612345678", "0");
        // biz types 4 and 5 win over card type 2
        assertEquals(CardActivationActivity.class.getName(), pageJump(activation, "2", "4").getComponent().getClassName());
    }

    private static BridgeWebView find(View view) {
        if (view instanceof BridgeWebView && view.isShown()) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
