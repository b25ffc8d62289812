package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.CardJobTestBase;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.bus.BusEventWXPayEntryEntity;
import com.solronix.open.sales.entity.web.WebMadeCardEntity;
import com.solronix.open.sales.utils.PhotoHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import java.util.concurrent.Callable;

import standin.btreader.VirtualSim;
import standin.server.Store;

/**
 * A made-card order from the web shop: upload the ID photos and pass the audit, pay with
 * the balance, then read the blank SIM, get its IMSI and write it.
 */
public class MadeCardJobTest extends CardJobTestBase {

    private static final String MERCHANT = "13800000012";
    private static final String NUMBER = "13912345678";

    /**
     * The data fields added here are what the upload screen shows and the audit checks. Test 590
     * expects the holder's name filled in from them.
     */
    private Store.Order order(Store.User merchant, String kind, String yuan) {
        Store.Order order = server.store().createOrder(merchant.userId, kind, NUMBER, yuan);
        order.data.addProperty("userName", "张三");
        order.data.addProperty("papersCode", ID_NUMBER);
        order.data.addProperty("userAddress", "北京市朝阳区一号");
        order.data.addProperty("period", "2015.01.01-2035.01.01");
        return order;
    }

    /** The order as the web page hands it over (step 2007). */
    private static WebMadeCardEntity webOrder(Store.Order order, String status, String audited, String makeType) {
        // The order's amount, in fen, fills actual, prestore and total money, while card and
        // deduct money are zero. A "50" yuan order becomes "5000" in each field.
        String fen = String.valueOf(order.amount);
        String json = "{\"sysOrderId\":\"" + order.id + "\",\"orderStatus\":\"" + status + "\",\"audited\":\"" + audited
                + "\",\"makeType\":\"" + makeType + "\",\"orderType\":\"0\",\"toPay\":\"1\",\"createTime\":\"" + order.createTime
                + "\",\"phoneNumber\":\"" + order.phone + "\",\"cityName\":\"北京\",\"actualMoney\":\"" + fen
                + "\",\"cardMoney\":\"0\",\"prestoreMoney\":\"" + fen + "\",\"totalMoney\":\"" + fen + "\",\"deductMoney\":\"0\"}";
        // Gson builds the entity from the same JSON shape the web page hands over, so the screens
        // read it as they would in use.
        return new Gson().fromJson(json, WebMadeCardEntity.class);
    }

    private static Intent intent(Class<?> screen, WebMadeCardEntity entity) {
        // Every screen is given the entity under MadeCardUploadInfoActivity.INTENT_DATA, including
        // the pay screens.
        return new Intent().setClassName("com.solronix.open.sales", screen.getName()).putExtra(MadeCardUploadInfoActivity.INTENT_DATA, entity);
    }

    @Test
    public void madeCardFromWebOrder() throws Exception {
        Store.User merchant = login(MERCHANT);
        merchant.balance = 10000;
        final Store.Order order = order(merchant, "made", "50");
        WebMadeCardEntity entity = webOrder(order, "CREATED", "0", "1");

        // upload the ID photos, pass the pre-audit
        final MadeCardUploadInfoActivity upload = Robolectric.buildActivity(MadeCardUploadInfoActivity.class,
                intent(MadeCardUploadInfoActivity.class, entity)).setup().get();
        // The next button starts disabled; the three photos and the agreement must come first.
        assertFalse(upload.findViewById(R.id.button_made_card_upload_info_next_step).isEnabled());
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_positive_photo), PhotoHolder.getFrontDir());
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_back_photo), PhotoHolder.getBackDir());
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_holding_photo), PhotoHolder.getHoldDir());
        ((CheckBox) upload.findViewById(R.id.checkbox_made_card_upload_info_agreement)).setChecked(true);
        final View next = upload.findViewById(R.id.button_made_card_upload_info_next_step);
        // Enabling happens only after the uploads finish, so the test waits instead of clicking at
        // once.
        waitUntil("the photos uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.isEnabled();
            }
        });
        // Each of the three taken photos reaches the server's order.
        assertEquals(3, order.photos.size());
        assertEquals("张三", ((EditText) upload.findViewById(R.id.editText_made_card_upload_info_identity_name)).getText().toString());
        click(next);
        Intent pay = waitForNextActivity(upload);
        assertEquals(MadeCardPayActivity.class.getName(), pay.getComponent().getClassName());
        // Passing the pre-audit marks the order's audit "1" and opens the pay screen.
        assertEquals("1", order.audit);

        // pay with the balance
        final MadeCardPayActivity payScreen = Robolectric.buildActivity(MadeCardPayActivity.class, pay).setup().get();
        // Before payment, both the success text and the go-on button are hidden.
        assertEquals(View.GONE, payScreen.findViewById(R.id.textView_made_card_pay_pay_success).getVisibility());
        assertEquals(View.GONE, payScreen.findViewById(R.id.button_made_card_pay_pay).getVisibility());
        // Chooses the balance row, whose confirmation dialog's right button makes the payment.
        click(payScreen.findViewById(R.id.relativeLayout_made_card_pay_solronix));
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.findViewById(R.id.button_dialog_common_right_button));
        // The pay-way section disappears once the payment succeeds, and the test uses that as its
        // signal.
        waitUntil("the payment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payScreen.findViewById(R.id.linearLayout_made_card_pay_way).getVisibility() == View.GONE;
            }
        });
        assertTrue(order.paid);
        // 10000 fen minus the 5000 fen order leaves 5000.
        assertEquals(5000, merchant.balance);
        click(payScreen.findViewById(R.id.button_made_card_pay_pay));
        // The button starts MadeCardActivity directly, so the shadow's next started activity holds
        // its intent.
        Intent make = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(MadeCardActivity.class.getName(), make.getComponent().getClassName());

        // read the blank SIM, get the IMSI, write it, report it
        VirtualSim sim = VirtualSim.blank("89860012345678901234");
        // Connects the virtual reader with a blank SIM that carries only an ICCID. The write
        // screen reads from it.
        connectReader(null, sim);
        // the write button waits for the IMSI and the SMS centre: the screen's layout starts it disabled
        assertFalse(android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_made_card, null).findViewById(R.id.button_made_card).isEnabled());
        final MadeCardActivity write = Robolectric.buildActivity(MadeCardActivity.class, make).setup().get();
        // The IMSI status shows a masked value and the write button becomes enabled once the IMSI
        // is fetched.
        waitUntil("the IMSI", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) write.findViewById(R.id.textView_made_card_get_imsi_status)).getText().toString().contains("******")
                        && write.findViewById(R.id.button_made_card).isEnabled();
            }
        });
        // The ICCID read from the card is shown and also saved on the server order.
        assertEquals(sim.iccid, ((TextView) write.findViewById(R.id.textView_made_card_read_iccid_status)).getText().toString());
        assertEquals(sim.iccid, order.iccid);
        click(write.findViewById(R.id.button_made_card));
        // Waits both for the server's write log and for the status line to be visible, because the
        // result text is read next.
        waitUntil("the write reported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.store().writeCardLogs.isEmpty()
                        && write.findViewById(R.id.textView_made_card_imsi_operation_status).getVisibility() == View.VISIBLE;
            }
        });
        // the IMSI is on the card; the reader SDK's service-centre write has its frame template
        // hidden (empty), so the write ends as failed and the order is not reported written
        assertEquals(order.imsi, sim.getImsi());
        // The IMSI write succeeded but the whole write ends as failed, so the order is not marked
        // written.
        assertEquals("写卡失败", ((TextView) write.findViewById(R.id.textView_made_card_imsi_operation_status)).getText().toString());
        assertTrue(!order.written);
    }

    @Test
    public void givingUpClosesTheOrderAndKeepsTheBalance() throws Exception {
        Store.User merchant = login(MERCHANT);
        merchant.balance = 10000;
        Store.Order order = order(merchant, "made", "30");
        MadeCardPayActivity pay = Robolectric.buildActivity(MadeCardPayActivity.class,
                intent(MadeCardPayActivity.class, webOrder(order, "CREATED", "1", "1"))).setup().get();
        // Pressing back raises the give-up dialog; its right button closes the order and returns
        // home.
        pay.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_right));
        assertEquals(HomeActivity.class.getName(), waitForNextActivity(pay).getComponent().getClassName());
        assertTrue(order.closed);
        // Closing refunds nothing and takes nothing, so the balance stays at 10000.
        assertEquals(10000, merchant.balance);
    }

    @Test
    public void alipayLeavesTheOrderUnpaidUntilPaid() throws Exception {
        Store.User merchant = login(MERCHANT);
        final Store.Order order = order(merchant, "made", "50");
        final MadeCardPayActivity pay = Robolectric.buildActivity(MadeCardPayActivity.class,
                intent(MadeCardPayActivity.class, webOrder(order, "CREATED", "1", "1"))).setup().get();
        click(pay.findViewById(R.id.textView_made_card_pay_ali));
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!order.paid);

        // the customer pays in Alipay; the provider reports it to the server
        PayTask.setPaidForTest(true);
        try {
            click(pay.findViewById(R.id.textView_made_card_pay_ali));
            waitUntil("the Alipay order", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.store().payments.size() == 2;
                }
            });
            // The screen sees the payment only after the server marks the order paid, as the
            // provider's notice would.
            server.markPaid(order.id);
            waitUntil("the payment seen", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pay.findViewById(R.id.linearLayout_made_card_pay_way).getVisibility() == View.GONE;
                }
            });
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertTrue(order.paid);
        // The Alipay payment leaves the merchant's balance at zero.
        assertEquals(0, merchant.balance);
    }

    @Test
    public void weChatPaymentIsConfirmed() throws Exception {
        Store.User merchant = login(MERCHANT);
        final Store.Order order = order(merchant, "made", "50");
        final MadeCardPayActivity pay = Robolectric.buildActivity(MadeCardPayActivity.class,
                intent(MadeCardPayActivity.class, webOrder(order, "CREATED", "1", "1"))).setup().get();
        // the customer pays the order's WeChat payment, and WeChat reports success to the app (errCode 0)
        server.store().createPayment(merchant.userId, order.id, "wechat", "order", order.amount);
        server.markPaid(order.id);
        RxBus.get().post(new BusEventWXPayEntryEntity(0));
        waitUntil("the payment seen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.linearLayout_made_card_pay_way).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void whiteCardPaidByBalanceIsWritten() throws Exception {
        Store.User merchant = login(MERCHANT);
        merchant.balance = 3000;
        final Store.Order order = order(merchant, "white", "20");
        final MadeWhiteCardPayActivity pay = Robolectric.buildActivity(MadeWhiteCardPayActivity.class,
                intent(MadeWhiteCardPayActivity.class, webOrder(order, "CREATED", "1", "2"))).setup().get();
        // The screen loads the balance itself: 3000 fen shows as "30.00元".
        waitUntil("the balance", () -> "30.00元".equals(pay.mTextViewAccountBalance.getText().toString()));
        click(pay.findViewById(R.id.relativeLayout_made_white_card_pay_solronix));
        // With the balance row picked, the pay button raises the confirmation dialog answered on
        // the next line.
        click(pay.findViewById(R.id.button_made_white_card_pay_pay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_common_right_button));
        waitUntil("the payment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After payment the pay button's text turns into go_made_card, and the next click
                // opens the write screen.
                return pay.getString(R.string.go_made_card).equals(((TextView) pay.findViewById(R.id.button_made_white_card_pay_pay)).getText().toString());
            }
        });
        assertTrue(order.paid);
        // 3000 fen minus the 2000 fen white-card order leaves 1000.
        assertEquals(1000, merchant.balance);
        click(pay.findViewById(R.id.button_made_white_card_pay_pay));
        Intent make = shadowOf(pay).getNextStartedActivity();
        assertEquals(MadeWhiteCardActivity.class.getName(), make.getComponent().getClassName());

        VirtualSim sim = VirtualSim.blank("89860012345678905678");
        connectReader(null, sim);
        final MadeWhiteCardActivity write = Robolectric.buildActivity(MadeWhiteCardActivity.class, make).setup().get();
        waitUntil("the IMSI", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) write.findViewById(R.id.textView_made_white_card_get_imsi_status)).getText().toString().contains("******")
                        && write.findViewById(R.id.button_made_white_card).isEnabled();
            }
        });
        click(write.findViewById(R.id.button_made_white_card));
        waitUntil("the write reported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike the made card, only the server's write log is awaited here.
                return !server.store().writeCardLogs.isEmpty();
            }
        });
        // The IMSI written to the card matches the one the server gave the order.
        assertEquals(order.imsi, sim.getImsi());
    }

    @Test
    public void auditRefusalShowsTheReason() throws Exception {
        Store.User merchant = login(MERCHANT);
        Store.Order order = order(merchant, "made", "50");
        // This ID number replaces ID_NUMBER. The audit refuses it with the check-digit reason
        // asserted below.
        order.data.addProperty("papersCode", "110105194912310021");
        final MadeCardUploadInfoActivity upload = Robolectric.buildActivity(MadeCardUploadInfoActivity.class,
                intent(MadeCardUploadInfoActivity.class, webOrder(order, "CREATED", "0", "1"))).setup().get();
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_positive_photo), PhotoHolder.getFrontDir());
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_back_photo), PhotoHolder.getBackDir());
        takePhoto(upload, upload.findViewById(R.id.squareImageView_made_card_upload_info_holding_photo), PhotoHolder.getHoldDir());
        ((CheckBox) upload.findViewById(R.id.checkbox_made_card_upload_info_agreement)).setChecked(true);
        final View next = upload.findViewById(R.id.button_made_card_upload_info_next_step);
        waitUntil("the photos uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return next.isEnabled();
            }
        });
        click(next);
        waitUntil("the audit reason", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The audit section becomes visible only when the audit is refused.
                return upload.findViewById(R.id.relativeLayout_made_card_upload_info_audit).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("证件号码校验位不正确",
                ((TextView) upload.findViewById(R.id.textView_made_card_upload_info_audit_reason)).getText().toString());
        // A refused audit leaves audit "2" on the order and starts no pay screen.
        assertEquals("2", order.audit);
        assertTrue(shadowOf(upload).getNextStartedActivity() == null);
    }
}
