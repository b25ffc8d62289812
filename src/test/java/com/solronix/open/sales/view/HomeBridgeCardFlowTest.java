package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solronix.open.sales.entity.web.WebOpenCardDataEntity;
import com.solronix.open.sales.view.fragment.OpenCardStepOneFragment;

import org.junit.Test;


/** The home page's bridge starts the card-selling flows (J08, J09, J11) with the order the page hands over. */
public class HomeBridgeCardFlowTest extends CardFlowTestBase {

    private HomeActivity home;

    private void homeAfterLogin() throws Exception {
        login();
        home = start(HomeActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private Intent pageJump(String orderId, String cardType, String bizType) throws Exception {
        WebOpenCardDataEntity data = webData(orderId, "1000");
        data.cardType = cardType;
        data.bizType = bizType;
        pageJump(home, "1000", data);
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
}
