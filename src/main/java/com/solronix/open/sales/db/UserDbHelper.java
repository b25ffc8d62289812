/*
 * Creates and migrates the per-user SQLite database, whose file name is a caller-supplied prefix
 * plus a fixed suffix. On a fresh install onCreate builds every table directly in its latest form,
 * including the columns that onUpgrade adds to older databases. When an existing file reports a
 * lower version than DB_VERSION, SQLiteOpenHelper calls onUpgrade, which applies only the nested
 * steps the old version still lacks. A new user-table column must therefore go into both the
 * CREATE statement and a new upgrade branch, with DB_VERSION raised.
 */
package com.solronix.open.sales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description: 当前用户数据库操作
 */
public class UserDbHelper extends SQLiteOpenHelper {

    /**
     * Joined to the prefix by the short constructor, so the prefix "u100" gives the file
     * "u100_data.db" and each prefix gets its own database file.
     */
    public static final String DB_SUFFIX = "_data.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. The outermost test in
     * onUpgrade is oldVersion < 6, so raising this number needs a matching branch there.
     */
    public static final int DB_VERSION = 6;
    public static final boolean DEBUG = false;

    /**
     * Convenience constructor that uses no cursor factory and the current DB_VERSION.
     */
    public UserDbHelper(Context context,String dbNamePrefix) {
        this(context,dbNamePrefix + DB_SUFFIX ,null,DB_VERSION);
    }

    /**
     *@param context Context 上下文对象.
     *@param dbName  String 数据库名称.
     *@param factory SQLiteDatabase.CursorFactory  游标对象
     *@param version int 数据库版本
     */
    public UserDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory,
                 int version) {
        super(context,dbName,factory,version);
    }

    /**
     * Runs only when the database file does not yet exist and creates every table in one pass. The
     * schema here must already hold each column that onUpgrade adds: privacy_time,
     * additional_status, shqp and withdraw_limit.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 个人信息表（扩展个人信息）
        db.execSQL("CREATE TABLE user ( user_id TEXT , pwd TEXT , phone TEXT , name TEXT , role TEXT , invite_code TEXT , city_code TEXT , city_name TEXT , character TEXT , user_type TEXT , sign TEXT" +
                " ,status TEXT ,update_time INTEGER ,attribute TEXT ,attribute_state TEXT ,defaultPayType TEXT , payTypeList TEXT , shqp TEXT , withdraw_limit TEXT , privacy_time TEXT , additional_status TEXT , attribute_str TEXT );");

        // 消息列表（系统消息）
        db.execSQL("CREATE TABLE message ( msg_id TEXT NOT NULL , msg_type TEXT NOT NULL , sender TEXT , recipient TEXT , create_time INTEGER , expired_time INTEGER , type TEXT , title TEXT , category TEXT , content TEXT , redirect_url TEXT , annex INTEGER , stick_top INTEGER ," +
                "unread INTEGER );");
        // 订阅号（单聊消息）
        db.execSQL("CREATE TABLE session ( msg_type TEXT NOT NULL ,content TEXT , create_time INTEGER , stick_top INTEGER , unread_count INTEGER , " +
                "msg_count INTEGER );");

        // 扩展信息
        db.execSQL("CREATE TABLE annex ( _id INTEGER PRIMARY KEY AUTOINCREMENT , msg_id TEXT , file_url TEXT , file_path TEXT , file_name TEXT , file_size INTEGER , file_type TEXT , file_duration TEXT );");

        // 缓存表
        db.execSQL("CREATE TABLE cache ( tag TEXT , data TEXT );");

        // 运营报表
        createStatisticalTable(db);

        createStatisticalUpdateTable(db);

        // 存储状态与日志
        createLogsTable(db);

        // 存储全真网络的状态
        createActiveTable(db);

        createAliveLogsTable(db);

        System.currentTimeMillis();
    }

    /**
     * Steps nest from newest to oldest, so an old file passes through every later step. For
     * oldVersion 3 this adds privacy_time, clears message, annex and session, and adds
     * additional_status, but skips shqp and withdraw_limit, which a version-3 file already has.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 修改个人信息表。
        if(oldVersion < 6){
            // Every database below version 6 lacks privacy_time, so this is the one step that all
            // upgrades share.
            db.execSQL("ALTER TABLE user ADD privacy_time TEXT ");
            // 修改message、annex、session表
            if(oldVersion < 5){
                // A null where clause deletes every row but keeps the table, so stored messages,
                // attachments and sessions are dropped rather than migrated.
                db.delete("message",null, null);
                db.delete("annex",null, null);
                db.delete("session",null, null);
            }
            // 修改用户表
            if(oldVersion < 4) {
                db.execSQL("ALTER TABLE user ADD additional_status TEXT ");
                // 修改用户表
                if(oldVersion < 3) {
                    db.execSQL("ALTER TABLE user ADD shqp TEXT ");
                    if(oldVersion < 2){
                        // Only databases created at version 1 reach this step.
                        db.execSQL("ALTER TABLE user ADD withdraw_limit TEXT ");
                    }
                }
            }
        }
    }

    // 运营报表/统计表
    private void createStatisticalTable(SQLiteDatabase db){
        // Report rows are stored as plain text triples of title, content and unit.
        db.execSQL("CREATE TABLE statistical ( title TEXT , content TEXT , unit TEXT );");
    }

    // 运营报表/统计更新表
    private void createStatisticalUpdateTable(SQLiteDatabase db){
        // Holds only an update time, kept apart from the report rows.
        db.execSQL("CREATE TABLE statistical_update ( update_time TEXT );");
    }

    // 存储状态与日志
    private void createLogsTable(SQLiteDatabase db){
        // status is the only INTEGER column; times, results and identifiers are stored as text.
        db.execSQL("CREATE TABLE logs ( update_time TEXT , device_id TEXT , device_name TEXT , result TEXT , message TEXT , order_id TEXT , operation TEXT , " +
                "id_num TEXT , phone TEXT , status INTEGER );");
    }

    // 存储激活状态
    private void createActiveTable(SQLiteDatabase db){
        // A single integer column holding the activation status.
        db.execSQL("CREATE TABLE active ( status INTEGER );");
    }

    // 存储激活全真网络的状态
    private void createAliveLogsTable(SQLiteDatabase db){
        // Same columns as logs, plus similarity placed after message.
        db.execSQL("CREATE TABLE aliveness_logs ( update_time TEXT , device_id TEXT , device_name TEXT , result TEXT , message TEXT , similarity TEXT , order_id TEXT , operation TEXT , " +
                "id_num TEXT , phone TEXT , status INTEGER );");
    }
}
