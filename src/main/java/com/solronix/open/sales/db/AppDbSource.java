/*
 * Keeps app-wide rather than per-user state in one writable SQLite database: a single registered
 * name and bind flag in reg, a generated app id in app, a shown-guide marker in guide, and a queue
 * of user actions in actions. The action queue is uploaded in two phases. pollUnuploadedActions
 * reads status-0 rows and marks them 1; then deleteUploadedActions removes them on success, or
 * resetActionStatus returns them to 0 on failure.
 */
package com.solronix.open.sales.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppDbSource {
    public SQLiteDatabase db;

    /**
     * Shared instance; getInstance creates it under the class lock on the first call, and later
     * calls ignore their context.
     */
    public static AppDbSource instance;
    public static AppDbSource getInstance(Context context){
        synchronized (AppDbSource.class){
            if(instance == null) {
                instance = new AppDbSource(context);
            }
        }
        return instance;
    }

    public AppDbSource(Context context) {
        // Swaps in the application context so the shared instance keeps no Activity or Service
        // alive.
        if (!(context instanceof Application)){
            context = context.getApplicationContext();
        }
        AppDbHelper appDbHelper = new AppDbHelper(context);
        this.db = appDbHelper.getWritableDatabase();
    }

    public long saveRegName(String regName) {
        // Deleting then inserting inside one transaction keeps reg at a single row, and a new name
        // always starts unbound with bind_status 0. Returns the insert row id, which
        // SQLiteDatabase reports as -1 on failure.
        db.beginTransaction();
        db.delete("reg", null, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", regName);
        contentValues.put("bind_status", 0);
        contentValues.put("update_time", System.currentTimeMillis());
        long rows = db.insert("reg", null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        return rows;
    }

    public void deleteUploadedActions() {
        // Second phase after a successful upload: drops the rows that pollUnuploadedActions marked
        // as 1.
        db.delete("actions", "status = 1", null);
    }


    /**
     * 插入用户动作
     */
    public void insertAction(String action, String user) {
        // No status column is set here, so the row takes whatever default the schema gives;
        // pollUnuploadedActions only picks rows whose status is 0.
        ContentValues contentValues = new ContentValues();
        contentValues.put("act", action);
        contentValues.put("user", user);
        contentValues.put("time", System.currentTimeMillis());
        db.insert("actions", null, contentValues);
    }


    /**
     * 更新绑定状态
     */
    public void updateBindStatus(boolean isBound) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bind_status", isBound ? 1 : 0);
        // There is no where clause, so every reg row changes; saveRegName keeps that to one row.
        db.update("reg", contentValues, null, null);
    }

    public void resetActionStatus() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 0);
        // Failure path: puts rows marked as 1 back to 0 so the next poll reads them again.
        db.update("actions", contentValues, "status = 1", null);
    }

    /**
     * Returns the stored id from the first app row, or creates one. Example: a random value of -42
     * becomes 42, giving CM-<current millis>-42, which is inserted and returned.
     */
    public String getOrCreateAppId() {
        String id = null;
        Cursor cursor = db.query("app", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("app_id"));
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(id)) {
            int code = new Random().nextInt();
            code = Math.abs(code);
            StringBuilder sb = new StringBuilder();
            sb.append("CM-").append(System.currentTimeMillis()).append("-").append(code);
            id = sb.toString();
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_id", id);
            db.insert("app", null, contentValues);
        }
        return id;
    }

    /**
     * Reads only the first reg row; the result is true only when bind_status is exactly 1, and
     * false when the table is empty.
     */
    public boolean isBound() {
        boolean isBound = false;
        Cursor cursor = db.query("reg", new String[]{"bind_status"},
                null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int bond = cursor.getInt(0);
                isBound = bond == 1;
            }
            cursor.close();
        }
        return isBound;
    }

    /**
     * Null when no registration row exists, which CommDbSource treats as not logged in.
     */
    public String getRegName() {
        String name = null;
        Cursor cursor = db.query("reg", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Returns true unless the stored row already has the current version code constant and a
     * non-zero used flag. Every branch then writes used 1 with that code, so a second call returns
     * false. Example: a stored row with an older code and used 1 yields true and is rewritten to
     * the current code.
     */
    public boolean checkAndMarkGuide() {
        db.beginTransaction();
        Cursor cursor = db.query("guide",
                null, null, null, null, null, null, null);
        boolean needShowGuide = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
                needShowGuide = !(versionCode.equals("2020010700") && cursor.getInt(cursor.getColumnIndex("used")) != 0);
                cursor.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("used", 1);
                contentValues.put("version_code", "2020010700");
                contentValues.put("version_name", "1.0.7");
                // Matches on the code just read, so the update rewrites that same row even when
                // its code changes.
                db.update("guide", contentValues, "version_code = ?", new String[]{versionCode});
                db.setTransactionSuccessful();
                db.endTransaction();
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("used", 1);
                contentValues.put("version_code", "2020010700");
                contentValues.put("version_name", "1.0.7");
                db.insert("guide", null, contentValues);
                db.setTransactionSuccessful();
                db.endTransaction();
                needShowGuide = true;
                cursor.close();
            }
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("used", 1);
            contentValues.put("version_code", "2020010700");
            contentValues.put("version_name", "1.0.7");
            db.insert("guide", null, contentValues);
            db.setTransactionSuccessful();
            db.endTransaction();
            needShowGuide = true;
        }
        return needShowGuide;
    }
    public int clearReg() {
        return db.delete("reg", null, null);
    }

    /**
     * Reads every status-0 action and flips them to 1 inside one transaction, returning null
     * rather than an empty list when none are pending. Each time is the stored millis as a decimal
     * string. The caller must follow with deleteUploadedActions or resetActionStatus, or the
     * marked rows are never polled again.
     */
    public List<UserActionsUploadReqEntity.DataBean> pollUnuploadedActions() {
        db.beginTransaction();
        List<UserActionsUploadReqEntity.DataBean> list = null;
        Cursor cursor = db.query("actions", null,
                "status = 0",
                null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                int _user = cursor.getColumnIndex("user");
                int _act = cursor.getColumnIndex("act");
                int _time = cursor.getColumnIndex("time");
                do {
                    UserActionsUploadReqEntity.DataBean dataBean = new UserActionsUploadReqEntity.DataBean();
                    dataBean.setUser(cursor.getString(_user));
                    dataBean.setAction(cursor.getString(_act));
                    dataBean.setTime(String.valueOf(cursor.getLong(_time)));
                    list.add(dataBean);
                }while (cursor.moveToNext());
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", 1);
                // Uses the same filter in the same exclusive transaction, so exactly the rows just
                // read become 1.
                db.update("actions", contentValues, "status = 0", null);
            }
            cursor.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return list;
    }
}
