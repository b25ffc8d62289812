/*
 * Tests applying for selling rights and viewing business scope. applied logs in and opens the
 * apply screen for carrier type "2" in area "S1". It checks the box, which raises the signature
 * dialog, signs, waits for the presenter's signature bitmap, then submits and waits for the
 * success dialog. Tests then read the user's scopeApplications from the server store.
 * businessScopeAndItsHistory seeds one application and walks from the merchant page to the scope
 * page and its history, using waitForNextActivity to get each intent and start to run it.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solronix.open.sales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

/**
 * Business scope and selling rights.
 */
public class BusinessScopeJobTest extends LoggedInJobsTestBase {

    /** Apply to sell Unicom cards from the web step: sign, submit, the answer, back home. */
    @Test
    public void applyForSellCard() throws Exception {
        // Returns the store's user, whose scopeApplications the assertions read.
        signedUpMerchant(PHONE);
        ApplyForSellCardActivity apply = applied();
        // the application is recorded for the carrier and the scope, with the carrier's name
        JsonObject application = server.store().userByPhone(PHONE).scopeApplications.get(0);
        // The stored application carries the carrier type and area from the intent, plus the
        // carrier's name.
        assertEquals("2", application.get("operatorsType").getAsString());
        assertEquals("S1", application.get("area").getAsString());
        assertEquals("中国联通", application.get("name").getAsString());
        // Closing the success dialog leads home.
        click(apply.mDialogApplyForSuccess.findViewById(R.id.button_dialog_done));
        assertEquals(HomeActivity.class.getName(), nameOf(waitForNextActivity(apply)));
    }

    /** An area refused before is applied for again and opens for the merchant who now passed. */
    @Test
    public void aRefusedAreaIsAppliedForAgain() throws Exception {
        // Seeds an earlier application for the same carrier type and area with state "2".
        signedUpMerchant(PHONE).scopeApplications.add(new com.google.gson.Gson().fromJson(
                "{\"operatorsType\":\"2\",\"area\":\"S1\",\"state\":\"2\"}", JsonObject.class));
        applied();
        // the area's scope is the new application's, not the refusal
        java.util.List<JsonObject> records = server.store().userByPhone(PHONE).scopeApplications;
        // One record with state "1" means the earlier entry was replaced, not kept beside the new
        // one.
        assertEquals(1, records.size());
        assertEquals("1", records.get(0).get("state").getAsString());
    }

    /** Logs in and applies to sell Unicom cards in S1 from the web step, signed; waits for the answer. */
    private ApplyForSellCardActivity applied() throws Exception {
        logIn();
        ApplyForSellCardActivity apply = start(ApplyForSellCardActivity.class,
                ApplyForSellCardActivity.createIntent(RuntimeEnvironment.getApplication(), "2", "S1", true, "O1"));
        click(apply.findViewById(R.id.checkBox_apply_for_sell_card));
        // The dialog raised by the checkbox click is the signature dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        drawOn(dialog.findViewById(R.id.signatureView_dialog_signature));
        click(dialog.findViewById(R.id.button_dialog_signature));
        assertTrue(apply.findViewById(R.id.button_apply_for_sell_card).isEnabled());
        // The presenter builds signatureBitmap after signing, so the test waits for it before
        // submitting.
        waitUntil("the signature image", () -> apply.mPresenter instanceof com.solronix.open.sales.presenter.ApplyForSellCardPresenter
                && ((com.solronix.open.sales.presenter.ApplyForSellCardPresenter) apply.mPresenter).signatureBitmap != null);
        // Counting photos before the click lets the test require exactly one new stored photo from
        // the submit.
        int photos = server.store().photos.size();
        click(apply.findViewById(R.id.button_apply_for_sell_card));
        waitUntil("the answer", () -> apply.mDialogApplyForSuccess != null && apply.mDialogApplyForSuccess.isShowing());
        assertEquals(photos + 1, server.store().photos.size());
        // The success dialog must include the carrier-specific R.string.app_for_unicom text.
        assertTrue(latestDialogText().contains(apply.getString(R.string.app_for_unicom)));
        return apply;
    }

    /** Merchant page, business scope per carrier, and the request records. */
    @Test
    public void businessScopeAndItsHistory() throws Exception {
        Store.User user = signedUpMerchant(PHONE);
        JsonObject application = new JsonObject();
        application.addProperty("operatorsType", "2");
        application.addProperty("area", "上海市");
        application.addProperty("state", "1");
        // Store.now() supplies the record's createTime.
        application.addProperty("createTime", Store.now());
        user.scopeApplications.add(application);
        logIn();
        CommercialTenantActivity tenant = start(CommercialTenantActivity.class, new Intent());
        click(tenant.findViewById(R.id.linearLayout_commercial_tenant_business_scope_container));
        Intent next = waitForNextActivity(tenant);
        assertEquals(BusinessScopeActivity.class.getName(), nameOf(next));

        BusinessScopeActivity scope = start(BusinessScopeActivity.class, next);
        RecyclerView operators = scope.findViewById(R.id.recyclerView_business_scope_activity_operators);
        // The carrier list loads after start; the wait requires exactly four rows.
        waitUntil("the carriers", () -> operators.getAdapter().getItemCount() == 4);
        click(scope.findViewById(R.id.textView_common_title_right));
        next = waitForNextActivity(scope);
        assertEquals(BusinessScopeHistoryActivity.class.getName(), nameOf(next));

        BusinessScopeHistoryActivity history = start(BusinessScopeHistoryActivity.class, next);
        RecyclerView records = history.findViewById(R.id.recyclerView_common_history_activity);
        // The adapter is checked for null because the history list may not have one yet when
        // polling begins.
        waitUntil("the request record", () -> records.getAdapter() != null && records.getAdapter().getItemCount() >= 1);
    }
}
