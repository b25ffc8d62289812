/*
 * Tests that pay and login answers from WeChat, handed to the wxapi entry screens, reach the
 * deposit or refund screen waiting for them. Each test logs in, opens that screen and waits until
 * it is ready, then passes a PayResp or SendAuth.Resp through answerFromWeChat and waits for the
 * matching toast. The refund tests first fetch a deposit code from the test server, so a login
 * answer can finish the refund, and then check the user's deposit.
 */
package com.solronix.open.sales.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solronix.open.sales.R;
import com.solronix.open.sales.view.DepositActivity;
import com.solronix.open.sales.view.MoneyTestBase;
import com.solronix.open.sales.view.RefundDepositActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.concurrent.Callable;

/** WeChat: pay and login answers reach the screens waiting for them through the wxapi screens. */
public class WeChatEntryJobTest extends MoneyTestBase {

    /**
     * Waits until the presenter holds deposit info, so the pay answer only arrives once the screen
     * has loaded it.
     */
    private DepositActivity openDeposit() throws Exception {
        final DepositActivity activity = show(intent(DepositActivity.class));
        waitUntil("the deposit info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mPresenter.getDepositInfo() != null;
            }
        });
        return activity;
    }

    @Test
    public void payAnswerReachesTheDepositScreen() throws Exception {
        login();
        openDeposit();
        PayResp resp = new PayResp();
        // errCode 0 is the WeChat SDK's success code; -2, used by the cancel tests, is its
        // user-cancel code.
        resp.errCode = 0;
        Activity entry = answerFromWeChat(WXPayEntryActivity.class.getName(), resp);
        assertTrue(entry.isFinishing());
        waitForToast(R.string.pay_success);
    }

    @Test
    public void cancelledPayTellsTheDepositScreen() throws Exception {
        login();
        openDeposit();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        answerFromWeChat(WXPayEntryActivity.class.getName(), resp);
        waitForToast(R.string.pay_cancel);
    }

    private RefundDepositActivity openRefundWithCode() throws Exception {
        // The deposit is set before the screen opens: the cancel test expects it to stay 500000,
        // the success test expects 0.
        user.deposit = 500000;
        final RefundDepositActivity refund = show(RefundDepositActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "¥5,000.00元"));
        // The click makes the test server issue a code, which is awaited and then typed into the
        // field.
        refund.mButtonGetAuthCode.performClick();
        waitUntil("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE, "deposit") != null;
            }
        });
        refund.mEditText.setText(server.lastCode(PHONE, "deposit"));
        return refund;
    }

    @Test
    public void loginAnswerCarriesTheRefundToWeChat() throws Exception {
        login();
        final RefundDepositActivity refund = openRefundWithCode();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode";
        Activity entry = answerFromWeChat(WXEntryActivity.class.getName(), resp);
        assertTrue(entry.isFinishing());
        waitForToast(R.string.refund_success);
        // The refund screen finishing too shows the login answer ended the refund flow.
        assertTrue(refund.isFinishing());
        assertEquals(0, user.deposit);
    }

    @Test
    public void cancelledLoginKeepsTheDeposit() throws Exception {
        login();
        RefundDepositActivity refund = openRefundWithCode();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = -2;
        answerFromWeChat(WXEntryActivity.class.getName(), resp);
        waitForToast(R.string.user_cancel);
        assertEquals(500000, user.deposit);
    }
}
