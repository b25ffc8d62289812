/*
 * Covers withdrawing commission on the newer NewWithdrawActivity and the older WithdrawActivity,
 * the withdrawal records and their detail, and adding, refusing and unbinding a payout channel.
 * merchant seeds a user with income in fen and an optional default channel, then logs in;
 * openWithdraw and enter wait for the asynchronous amount and fee results before a test acts.
 * Checks read the inherited user record for frozen income, withdrawals and payout channels.
 * Amounts appear in two units: fen in the store and yuan with two decimals on screen.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.Store;

/** Withdraw commission to the payout channel, its records, and the payout channels. */
public class WithdrawJobTest extends MoneyTestBase {

    /** A merchant with commission to take out and, if asked, an Alipay payout channel, logged in. */
    private void merchant(long incomeFen, boolean channel) throws Exception {
        // Income is in fen: 20000 shows as 200.00 and 99 as 0.99 on the withdraw screen.
        Store.User u = server.store().createUser(PHONE);
        u.income = incomeFen;
        if (channel) {
            JsonObject c = new JsonObject();
            c.addProperty("payId", "pay@example.com");
            c.addProperty("payName", "张三丰");
            c.addProperty("payType", "3");
            // The channel is a JSON object with payId, payName and payType, and it is also made
            // the default, so the withdraw screen has a channel to show.
            u.payChannels.add(c);
            u.defaultPayType = "3";
        }
        login();
    }

    private NewWithdrawActivity openWithdraw(final String canTake) throws Exception {
        final NewWithdrawActivity activity = show(intent(NewWithdrawActivity.class));
        waitUntil("the amount that can be taken", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the amount that can be taken and a channel name, since both load
                // after the screen opens.
                return canTake.equals(activity.mTextViewRemainingAmount.getText().toString()) && activity.mTextViewChannel.length() > 0;
            }
        });
        return activity;
    }

    private void enter(final NewWithdrawActivity activity, String yuan, final String received) throws Exception {
        activity.mEditTextAmount.setText(yuan);
        // the fee is worked out half a second after the last keystroke
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("the amount received", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.equals(activity.mTextViewReceived.getText().toString());
            }
        });
        assertTrue(activity.mTextViewNewWithdrawDo.isEnabled());
    }

    @Test
    public void withdrawToTheAlipayChannel() throws Exception {
        // 20000 fen gives 200.00 to take; withdrawing 100 yuan freezes 10000 fen and records one
        // withdrawal.
        merchant(20000, true);
        final NewWithdrawActivity activity = openWithdraw("200.00");
        // 100 yuan less the fee of 1 yuan
        enter(activity, "100", "99.00");
        activity.mTextViewNewWithdrawDo.performClick();
        waitUntil("the success notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mDialogWithdrawSuccess != null && activity.mDialogWithdrawSuccess.isShowing();
            }
        });
        assertEquals(10000, user.incomeFrozen);
        assertEquals(1, user.withdrawals.size());
    }

    @Test
    public void moreThanCanBeTakenCannotBeSubmitted() throws Exception {
        merchant(20000, true);
        NewWithdrawActivity activity = openWithdraw("200.00");
        activity.mEditTextAmount.setText("300");
        // 300 yuan exceeds the 200.00 available, so the button is disabled at once, and even after
        // the fee delay no received amount is shown.
        assertFalse(activity.mTextViewNewWithdrawDo.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", activity.mTextViewReceived.getText().toString());
    }

    @Test
    public void lessThanOneYuanLeavesTheAmountClosed() throws Exception {
        merchant(99, true);
        NewWithdrawActivity activity = openWithdraw("0.99");
        // 99 fen is below one yuan, so the amount field is disabled.
        assertFalse(activity.mEditTextAmount.isEnabled());
    }

    @Test
    public void withdrawAllFillsTheWholeYuan() throws Exception {
        merchant(20050, true);
        NewWithdrawActivity activity = openWithdraw("200.50");
        activity.mTextViewWithdrawAll.performClick();
        // Withdraw-all fills in only whole yuan: 200.50 becomes 200, dropping the 50 fen.
        assertEquals("200", activity.mEditTextAmount.getText().toString());
    }

    @Test
    public void recordsAndDetailOfAWithdrawal() throws Exception {
        merchant(20000, true);
        NewWithdrawActivity withdraw = openWithdraw("200.00");
        enter(withdraw, "100", "99.00");
        withdraw.mTextViewNewWithdrawDo.performClick();
        waitUntil("the withdrawal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.withdrawals.size() == 1;
            }
        });
        withdraw.findViewById(R.id.textView_common_title_right).performClick();
        final WithdrawHistoryActivity history = show(waitForNextActivity(withdraw));
        waitUntil("the withdrawal in the records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The records list must hold more than one entry, and the withdrawal's row is
                // tapped at adapter position 1.
                return history.mAdapter.getData().size() > 1;
            }
        });
        waitUntil("the row on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view holder exists only once the recycler has laid out the row, so it is
                // polled for before the tap.
                return history.mRecyclerView.findViewHolderForAdapterPosition(1) != null;
            }
        });
        tap(history.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relativeLayout_withdraw_history_item));
        final WithdrawDetailActivity detail = show(waitForNextActivity(history));
        waitUntil("the withdrawal's amount", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100.00".equals(detail.mTextViewMoney.getText().toString());
            }
        });
        // the new screen withdraws from the account balance to the bound Alipay channel
        assertEquals("账户余额", detail.mTextViewExpenditureAccount.getText().toString());
    }

    @Test
    public void olderScreenWithdrawsAllTheCashToAlipay() throws Exception {
        merchant(20000, true);
        // The older screen gets its amounts as string extras in fen: a 20000 balance, of which
        // 15000 can be withdrawn.
        final WithdrawActivity old = show(intent(WithdrawActivity.class)
                .putExtra(WithdrawActivity.INTENT_IS_MAIN_ACCOUNT, "0")
                .putExtra(WithdrawActivity.INTENT_BALANCE, "20000")
                .putExtra(WithdrawActivity.INTENT_BALANCE_CAN_WITHDRAW, "15000"));
        tap(old.findViewById(R.id.textView_withdraw_activity_case_withdraw_all));
        // Withdraw-all takes the withdrawable 15000 fen, shown as 150.00, not the full balance.
        assertEquals("150.00", ((android.widget.EditText) old.findViewById(R.id.editText_withdraw_activity_case_money)).getText().toString());
        // ButterKnife takes the next click only once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        tap(old.findViewById(R.id.button_withdraw_activity_auth_code_withdraw));
        waitUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE, "withdraw") != null;
            }
        });
        ((android.widget.EditText) old.findViewById(R.id.editText_withdraw_activity_auth_code)).setText(server.lastCode(PHONE, "withdraw"));
        // Choosing the payout row is followed by idling, so the submit tap that follows is
        // accepted.
        tap(old.findViewById(R.id.relativeLayout_withdraw_activity_ali));
        shadowOf(Looper.getMainLooper()).idle();
        tap(old.findViewById(R.id.button_withdraw_activity_submit));
        waitUntil("the withdrawal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.withdrawals.size() == 1 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Only the 15000 fen taken is frozen, not the 20000 balance.
        assertEquals(15000, user.incomeFrozen);
    }

    @Test
    public void olderScreenRefusesACentMoreThanTheCash() throws Exception {
        merchant(20000, true);
        final WithdrawActivity old = show(intent(WithdrawActivity.class)
                .putExtra(WithdrawActivity.INTENT_IS_MAIN_ACCOUNT, "0")
                .putExtra(WithdrawActivity.INTENT_BALANCE_CAN_WITHDRAW, "28"));
        // The cash that can be withdrawn is 28 fen and 0.29 yuan is one fen more, so submit is
        // enabled but the screen refuses it with withdraw_money_is_too_much.
        old.mEditTextCashMoney.setText("0.29");
        old.mEditTextAuthCode.setText("123456");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.mButtonSubmit.isEnabled());
        tap(old.mButtonSubmit);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(old.getString(R.string.withdraw_money_is_too_much)));
    }

    @Test
    public void olderScreenTransfersTheOpenCardFeeWithTheCodeSent() throws Exception {
        merchant(20000, true);
        // Only the open-card amount is given, 15000 fen; after choosing to-account and the
        // open-card row, 150 yuan takes all of it, which the frozen 15000 fen at the end confirms.
        final WithdrawActivity old = show(intent(WithdrawActivity.class).putExtra(WithdrawActivity.INTENT_OPEN_CARD_SONSUMER_CAN_WITHDRAW, "15000"));
        tap(old.findViewById(R.id.radioButton_withdraw_activity_to_account));
        tap(old.findViewById(R.id.relativeLayout_withdraw_activity_open_card));
        old.mEditTextMoney.setText("150");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        // the code request names the open-card fee ("4"); the stand-in sends the code to the merchant
        tap(old.mButtonAuthCodeAccount);
        waitUntil("the SMS code", () -> server.lastCode(PHONE, "withdraw") != null
                && old.getString(R.string.sms_has_been_sent).equals(ShadowToast.getTextOfLatestToast()));
        old.mEditTextAuthCode.setText(server.lastCode(PHONE, "withdraw"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(old.mButtonSubmit);
        waitUntil("the transfer", () -> user.withdrawals.size() == 1 && old.isFinishing());
        assertEquals(15000, user.incomeFrozen);
    }

    @Test
    public void addAnAlipayChannelWithTheSmsCode() throws Exception {
        merchant(0, false);
        final PaymentManagementActivity manage = show(intent(PaymentManagementActivity.class));
        waitUntil("the add entry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The background view's tag marks what the screen shows: 1 for the add entry and 0
                // once a channel is bound; tests poll it to know which state has loaded.
                return Integer.valueOf(1).equals(manage.mViewSubBackground.getTag());
            }
        });
        manage.mViewSubBackground.performClick();
        Intent next = waitForNextActivity(manage);
        final AddPaymentChannelActivity add = show(next);
        add.mEditTextAuthCode.setText(requestChannelCode(add));
        assertTrue(add.mTextViewSubmit.isEnabled());
        add.mTextViewSubmit.performClick();
        waitUntil("the add screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The add screen finishes with RESULT_OK, and the result is delivered to the management
        // screen by hand, which makes it reload and show the bound channel.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, user.payChannels.size());
        shadowOf(manage).receiveResult(next, Activity.RESULT_OK, null);
        waitUntil("the bound channel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(0).equals(manage.mViewSubBackground.getTag());
            }
        });
        assertEquals("张*丰", manage.mTextViewAccountName.getText().toString());
        assertEquals("***@example.com", manage.mTextViewAccountNumber.getText().toString());
    }

    /** Types the Alipay name and account, asks for the SMS code and returns the code sent. */
    private String requestChannelCode(AddPaymentChannelActivity add) throws Exception {
        add.mEditTextName.setText("张三丰");
        add.mEditTextAccount.setText("pay@example.com");
        add.mTextViewGetAuthCode.performClick();
        waitUntil("the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE, "payChannel") != null;
            }
        });
        return server.lastCode(PHONE, "payChannel");
    }

    @Test
    public void aWrongSmsCodeAddsNoChannel() throws Exception {
        merchant(0, false);
        final AddPaymentChannelActivity add = show(intent(AddPaymentChannelActivity.class));
        // A code other than the one sent is typed: 111111 if the real one is 000000, otherwise
        // 000000.
        add.mEditTextAuthCode.setText("000000".equals(requestChannelCode(add)) ? "111111" : "000000");
        add.mTextViewSubmit.performClick();
        waitUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal is checked through the dialog helper of CardFlowTestBase, which this
                // class calls statically.
                return CardFlowTestBase.dialogShows("验证码错误");
            }
        });
        // the wrong code is cleared for the next try
        assertEquals(0, add.mEditTextAuthCode.length());
        assertFalse(add.isFinishing());
        assertTrue(user.payChannels.isEmpty());
    }

    @Test
    public void unbindTheChannel() throws Exception {
        merchant(0, true);
        final PaymentManagementActivity manage = show(intent(PaymentManagementActivity.class));
        waitUntil("the bound channel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(0).equals(manage.mViewSubBackground.getTag());
            }
        });
        manage.mTextViewUnbind.performClick();
        // Confirming in the unbind dialog removes the channel; the screen goes back to the add
        // entry (tag 1), and the user's channels must be empty.
        tap(manage.mDialogUnbind.findViewById(R.id.button_dialog_right));
        waitUntil("the add entry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(manage.mViewSubBackground.getTag());
            }
        });
        assertTrue(user.payChannels.isEmpty());
    }
}
