package com.solronix.open.sales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app-wide database, apart from any user's: the registration row (reg), the user action log
 * (actions), the app id (app) and the guide flag (guide). AppDbSource reads and writes it.
 */
public class AppDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "app.db";
    public static final int DB_VERSION = 1;

    public AppDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 注册信息（至多一行）
        db.execSQL("CREATE TABLE reg ( name TEXT , bind_status INTEGER DEFAULT 0 , update_time INTEGER );");
        // 用户动作，status 0 待上传，1 已上传
        db.execSQL("CREATE TABLE actions ( act TEXT , user TEXT , time INTEGER , status INTEGER DEFAULT 0 );");
        // 应用标识
        db.execSQL("CREATE TABLE app ( app_id TEXT );");
        // 引导页
        db.execSQL("CREATE TABLE guide ( version_code TEXT , version_name TEXT , used INTEGER DEFAULT 0 );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
