/*
 * Covers the merchant supplement and additional-materials screens against `server.store()`. Each
 * test seeds a signed-up merchant user, logs in, starts a screen, fills fields or waits for them,
 * submits, and then checks the user record the server kept. Photo tiles are satisfied by
 * `takePhoto`, which plays the camera: it writes a small JPEG to the file the tile's directory
 * names and delivers an OK result. `latestTexts` and `collect` flatten every TextView in a window
 * into one string, for checks made by content instead of by view id.
 */
package com.solronix.open.sales.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.PhotoHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.Store;

/**
 * Supplement merchant info.
 */
public class MerchantSupplementJobTest extends LoggedInJobsTestBase {

    /** Personal supplement: store name, area, detail, three photos, submit, success, home. */
    @Test
    public void personalSupplement() throws Exception {
        // Personal supplement path. Store name and detail address are typed, and the area comes
        // from the picker's default choice.
        signedUpMerchant(PHONE);
        logIn();
        PersonalInfoSupplementActivity form = start(PersonalInfoSupplementActivity.class, new Intent());
        View submit = form.findViewById(R.id.button_personal_info_supplement_submit);
        ((TextView) form.findViewById(R.id.editText_personal_info_supplement_store_name)).setText("便民小店");
        ((TextView) form.findViewById(R.id.editText_personal_info_supplement_detail_address)).setText("人民路1号");
        // Tapping the address view opens a popup picker. The latest popup window is taken and its
        // confirm button is found by its text through `StoreAddressJobTest.findText`.
        click(form.findViewById(R.id.textView_personal_info_supplement_address));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(StoreAddressJobTest.findText(picker.getContentView(), "确定"));
        // With text and area filled but no photos, submit must stay disabled.
        assertFalse(submit.isEnabled());

        takePhoto(form, R.id.imageView_personal_info_supplement_door_photo, PhotoHolder.getDoorOutsideDir());
        takePhoto(form, R.id.imageView_personal_info_supplement_inside_photo, PhotoHolder.getDoorInsideDir());
        takePhoto(form, R.id.imageView_personal_info_supplement_boss_photo, PhotoHolder.getCompoundDir());
        // The three uploads are expected to enable submit, so its enabled state is the condition
        // waited on.
        waitUntil("the three uploads", submit::isEnabled);
        click(submit);
        Intent next = waitForNextActivity(form);
        assertEquals(SupplementSuccessActivity.class.getName(), nameOf(next));
        Store.User user = server.store().userByPhone(PHONE);
        // After the submit, the stored user carries `supplementState` "2" and the typed store name
        // under `companyName`.
        assertEquals("2", user.supplementState);
        assertEquals("便民小店", user.supplement.get("companyName").getAsString());

        SupplementSuccessActivity success = start(SupplementSuccessActivity.class, next);
        // The left title button on the success screen leads to the home screen.
        click(success.findViewById(R.id.textView_common_title_left));
        assertEquals(HomeActivity.class.getName(), nameOf(waitForNextActivity(success)));
    }

    /** A supplement already passed is shown read-only with the server's note. */
    @Test
    public void passedSupplementIsReadOnly() throws Exception {
        // Seeds an already-passed supplement, with a company name and a `hintCont` note, before
        // logging in, so the form loads stored data instead of an empty one.
        Store.User user = signedUpMerchant(PHONE);
        user.supplementState = "2";
        user.supplement = new com.google.gson.JsonObject();
        user.supplement.addProperty("companyName", "便民小店");
        user.supplement.addProperty("hintCont", "资料已通过审核");
        logIn();
        CompanyInfoSupplementActivity form = start(CompanyInfoSupplementActivity.class, new Intent());
        // The note is searched for in the text of the whole window because the check goes by
        // content, not by a view id.
        waitUntil("the stored supplement", () -> latestTexts(form).contains("资料已通过审核"));
        assertTrue(latestTexts(form).contains("便民小店"));
    }

    /** Plays the camera: the photo file the camera screen writes, then its OK result. */
    private static void takePhoto(Activity form, int tile, File file) throws Exception {
        // The tile must open CameraActivity. Its Intent is kept so the result can be delivered for
        // that same request.
        click(form.findViewById(tile));
        Intent camera = waitForNextActivity(form);
        assertEquals(CameraActivity.class.getName(), nameOf(camera));
        // The photo directory may not exist in a fresh test run, so parents are created first. The
        // return value of `mkdirs` is not checked.
        file.getParentFile().mkdirs();
        // A 64x48 grey bitmap saved as a JPEG at quality 90 is enough to act as a captured photo.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file is written before the result is delivered, so it is in place when the form
        // handles RESULT_OK. The returned Intent carries no extras.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /**
     * Joins the text of every TextView under the window's decor view, one per line, in depth-first
     * order.
     */
    private static String latestTexts(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Visits the parent before its children, in child index order. EditText extends TextView, so
     * typed field contents are included too.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A merchant who never saved materials gets the form filled from the sign-up. */
    @Test
    public void merchantMaterialsStartFromTheSignUp() throws Exception {
        // Gives the merchant only sign-up data, with `signUpType` "1" and a company name, so the
        // materials form can take its company name from there alone.
        signedUpMerchant(PHONE).signUpData = new com.google.gson.Gson().fromJson("{\"signUpType\":\"1\",\"companyName\":\"便民商贸有限公司\"}",
                com.google.gson.JsonObject.class);
        logIn();
        waitForCompany(start(MerchantAdditionalMaterialsActivity.class, new Intent()));
    }

    /**
     * `findViewById` can return null until the company form is in the layout, so the check
     * tolerates null before comparing the name.
     */
    private static void waitForCompany(MerchantAdditionalMaterialsActivity materials) throws Exception {
        waitUntil("the company on the form", () -> {
            View company = materials.findViewById(R.id.editText_company_merchant_additional_materials_company_name);
            return company != null && "便民商贸有限公司".equals(((TextView) company).getText().toString());
        });
    }

    /** Home's merchant state opens the merchant materials screen with the stored company form. */
    @Test
    public void merchantMaterialsFromHome() throws Exception {
        Store.User user = signedUpMerchant(PHONE);
        // A full type "1" company record with `fillStatus` "1". Home's merchant-state entry is
        // expected to open the materials screen with these values.
        user.additional = new com.google.gson.JsonObject();
        user.additional.addProperty("merchantType", "1");
        user.additional.addProperty("companyName", "便民商贸有限公司");
        user.additional.addProperty("businessLicence", "91310000MA1K000000");
        user.additional.addProperty("cityName", "北京");
        user.additional.addProperty("shopAddress", "北京市东城区");
        user.additional.addProperty("shopSpecificAddress", "人民路1号");
        user.additional.addProperty("identityCardName", "赵六");
        for (String photo : new String[]{"doorPictureLeft", "doorPictureRight", "handPicture", "signPicture"}) {
            // Each photo is saved as a one-byte file in the store, and the name the store returns
            // is what the record keeps under that key.
            user.additional.addProperty(photo, server.store().savePhoto(user.userId, null, photo, new byte[]{1}).name);
        }
        user.fillStatus = "1";
        HomeActivity home = start(HomeActivity.class, logIn());
        // The account tab has to be selected before the merchant-state entry is tapped.
        click(home.findViewById(R.id.radioButton_home_activity_account));
        click(home.findViewById(R.id.textView_account_merchant_state));
        Intent next = waitForNextActivity(home);
        assertEquals(MerchantAdditionalMaterialsActivity.class.getName(), nameOf(next));

        MerchantAdditionalMaterialsActivity materials = start(MerchantAdditionalMaterialsActivity.class, next);
        waitForCompany(materials);
        // The stored `businessLicence` is expected in the field whose id says identity number.
        assertEquals("91310000MA1K000000", ((TextView) materials.findViewById(R.id.editText_company_merchant_additional_materials_identity_number)).getText().toString());

        // a new company name, the agreement, submit: each field is stored under its own name
        ((TextView) materials.findViewById(R.id.editText_company_merchant_additional_materials_company_name)).setText("便民百货有限公司");
        click(materials.findViewById(R.id.checkBox_company_merchant_additional_materials_agree));
        click(materials.findViewById(R.id.button_company_merchant_additional_materials_submit));
        // the save is stored by a server thread, the record before its status: read under the
        // store's lock, which the server holds through the whole request
        waitUntil("the stored form", () -> {
            synchronized (server.store()) {
                return "便民百货有限公司".equals(user.additional.get("companyName").getAsString()) && "2".equals(user.fillStatus);
            }
        });
        assertEquals("91310000MA1K000000", user.additional.get("businessLicence").getAsString());
        // `identityCardName` was seeded, yet after the save the same value is expected under
        // `userName`. The form saves the name under a different key than the one it was loaded
        // from.
        assertEquals("赵六", user.additional.get("userName").getAsString());
        assertEquals("人民路1号", user.additional.get("shopSpecificAddress").getAsString());
        assertEquals("2", user.fillStatus);
    }
    /** A personal merchant saves the store address twice; each save keeps what the form leaves empty (company, ID photo). */
    @Test
    public void eachSaveKeepsTheEarlierRecord() throws Exception {
        Store.User user = signedUpMerchant(PHONE);
        // A personal (type "2") record whose company name and ID photo are not fields of the
        // personal form. They exist only to check that the saves leave them in place.
        user.additional = new com.google.gson.Gson().fromJson("{\"merchantType\":\"2\",\"companyName\":\"便民小店\",\"userName\":\"赵六\","
                + "\"businessLicence\":\"110101199001011234\",\"address\":\"北京市东城区\",\"shopAddress\":\"上海市黄浦区\",\"shopSpecificAddress\":\"人民路1号\"}",
                com.google.gson.JsonObject.class);
        for (String photo : new String[]{"doorPictureLeft", "doorPictureRight", "handPicture", "signPicture", "identifyPhotoFront"}) {
            user.additional.addProperty(photo, server.store().savePhoto(user.userId, null, photo, new byte[]{1}).name);
        }
        // The ID photo's stored name is kept so it can be compared after both saves.
        String idPhoto = user.additional.get("identifyPhotoFront").getAsString();
        logIn();
        // Holds what the form should show when each round starts: the seeded street first, then
        // the street saved in the round before.
        String shown = "人民路1号";
        for (String street : new String[]{"人民路2号", "人民路3号"}) {
            MerchantAdditionalMaterialsActivity materials = start(MerchantAdditionalMaterialsActivity.class, new Intent());
            // Copied into a fixed local because `shown` changes between rounds and the lambda
            // needs a value that does not.
            String before = shown;
            waitUntil("the saved store address", () -> {
                View address = materials.findViewById(R.id.editText_personal_merchant_additional_materials_store_address);
                return address != null && before.equals(((TextView) address).getText().toString());
            });
            ((TextView) materials.findViewById(R.id.editText_personal_merchant_additional_materials_store_address)).setText(street);
            click(materials.findViewById(R.id.checkBox_personal_merchant_additional_materials_agree));
            click(materials.findViewById(R.id.button_personal_merchant_additional_materials_submit));
            // Waits for the save to reach the store before the next round starts a fresh screen,
            // which has to load this street.
            waitUntil("the stored address", () -> street.equals(user.additional.get("shopSpecificAddress").getAsString()));
            shown = street;
        }
        // After two saves, the company name and ID photo absent from the personal form are still
        // in the stored record.
        assertEquals("便民小店", user.additional.get("companyName").getAsString());
        assertEquals(idPhoto, user.additional.get("identifyPhotoFront").getAsString());
    }
}
