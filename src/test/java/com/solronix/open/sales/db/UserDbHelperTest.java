/*
 * Checks that UserDbHelper upgrades a version-1 user database. An anonymous subclass creates
 * version 1 with one-column tables, then the app's two-argument constructor reopens the database
 * at its current version. Inserting into four later user columns and reading one back passes only
 * if the upgrade added them.
 */
package com.solronix.open.sales.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDbHelperTest {

    @Test
    public void upgradeFromVersionOneAddsEveryLaterUserColumn() {
        UserDbHelper v1 = new UserDbHelper(RuntimeEnvironment.getApplication(), "u1" + UserDbHelper.DB_SUFFIX, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user ( user_id TEXT );");
                db.execSQL("CREATE TABLE message ( msg_id TEXT );");
                db.execSQL("CREATE TABLE annex ( msg_id TEXT );");
                db.execSQL("CREATE TABLE session ( msg_type TEXT );");
            }
        };
        // Opening the database runs onCreate and stamps version 1; closing it lets the next helper
        // reopen and upgrade it.
        v1.getWritableDatabase().close();
        v1.close();

        // This constructor is given "u1" without DB_SUFFIX; the test relies on it reaching the
        // same file as the v1 helper.
        SQLiteDatabase db = new UserDbHelper(RuntimeEnvironment.getApplication(), "u1").getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("privacy_time", "1");
        values.put("additional_status", "2");
        values.put("shqp", "3");
        values.put("withdraw_limit", "4");
        // insertOrThrow throws if any of the four columns is missing, so a partial upgrade fails
        // here.
        db.insertOrThrow("user", null, values);
        Cursor cursor = db.rawQuery("SELECT withdraw_limit FROM user", null);
        cursor.moveToFirst();
        assertEquals("4", cursor.getString(0));
        cursor.close();
    }
}
