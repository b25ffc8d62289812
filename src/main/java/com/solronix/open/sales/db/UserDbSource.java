/*
 * Keeps the signed-in user's local SQLite data behind one shared instance: the user row, messages
 * with their attachments, per-type session summaries, aliveness and reader logs, statistics, an
 * active flag and a tag-keyed text cache. initialize creates the instance, or closes it and
 * reopens it under a new database name, and requireInstance hands it out afterwards. close leaves
 * database null, so every other method needs a new initialize after it. insertMessage and
 * insertMessages store messages and keep the session table in step by counting rows in the message
 * table, while read, pin and delete paths reset unread counts and rebuild the session row. Several
 * methods open a transaction and call others that open their own, relying on SQLiteDatabase
 * nesting so the outermost endTransaction decides the commit, and changes to unread state post
 * RxBus events.
 */
package com.solronix.open.sales.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.solronix.open.sales.entity.PayInfoEntity;
import com.solronix.open.sales.entity.ShqpEntity;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.bus.BusEventMessageReceiveEntity;
import com.solronix.open.sales.entity.bus.BusEventUpdateUnreadCountEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.MessageBodyEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.MultiMediaEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.StatisticalDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 当前登录用户信息的数据库代理<br>
 */
public class UserDbSource {

    /**
     * dbHelper and database are replaced by each openDatabase and set to null by close. Every
     * query and update below uses database directly with no null check, so the database must be
     * open when they run.
     */
    public UserDbHelper dbHelper;
    public SQLiteDatabase database;
    public Context context;
    /**
     * One Gson shared by getUser to turn the payTypeList and shqp JSON columns back into objects.
     */
    public Gson gson = new Gson();

    /**
     * Set on the first initialize and never replaced afterwards; later initialize calls reopen the
     * database on this same object, so references taken earlier from requireInstance stay usable.
     */
    public static UserDbSource instance;

    /**
     * getUser reads this projection by position, so the order is a contract: 0 is user_id, 12
     * update_time (read as a long), 17 defaultPayType, 18 payTypeList JSON, 19 shqp JSON, 20
     * additional_status and 21 privacy_time. Adding or moving a name means changing the indexes in
     * getUser.
     */
    public static final String[] userColumns = {
            "user_id",
            "pwd",
            "phone",
            "name",
            "role",
            "city_code",
            "city_name",
            "invite_code",
            "character",
            "user_type",
            "sign",
            "status",
            "update_time", "attribute", "attribute_state","attribute_str", "withdraw_limit","defaultPayType","payTypeList","shqp","additional_status","privacy_time"};

    /**
     * toMessageEntity reads this projection by position: 0 to 7 are the header fields, 8 to 12 the
     * body fields type, category, title, content and redirect_url, and 13 the annex flag.
     * Reordering it breaks that mapping.
     */
    public static final String[] messageColumns = {
            "msg_id",
            "msg_type",
            "sender",
            "recipient",
            "create_time",
            "expired_time",
            "unread",
            "stick_top",
            "type",
            "category",
            "title",
            "content",
            "redirect_url",
            "annex"};

    /**
     * Any context that is not already the Application is swapped for its application context
     * before it is kept, so the long-lived singleton holds the application context rather than the
     * caller's. The database is opened straight away, so the object is usable as soon as it is
     * built.
     */
    public UserDbSource(Context context, String dbName) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.context = context;
        openDatabase(context, dbName);
    }

    /**
     * Creates the instance on the first call. On every later call it closes the current database
     * and opens the one named by dbName on the existing object, so switching names moves all later
     * reads and writes to the other database file.
     */
    public static UserDbSource initialize(Context context, String dbName) {
        if (instance == null) {
            synchronized (UserDbSource.class) {
                if (instance == null) {
                    instance = new UserDbSource(context, dbName);
                } else {
                    // Reached when another thread created the instance between the unsynchronized
                    // null check and the synchronized one; it then gets the same close-and-reopen
                    // treatment as a later call.
                    instance.close();
                    instance.openDatabase(context, dbName);
                }
            }
        } else {
            // On a reopen the caller's context goes straight to openDatabase; only the constructor
            // swaps in the application context.
            instance.close();
            instance.openDatabase(context, dbName);
        }

        return instance;
    }

    /**
     * Throws IllegalArgumentException until initialize has run at least once. It does not check
     * that the database is still open after close.
     */
    public static synchronized UserDbSource requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("must be isInitialized first");
        }

        return instance;
    }

    /**
     * Builds a new helper for dbName and keeps its writable database. Both fields are overwritten
     * without closing the old ones, so callers reopening run close first, as initialize does.
     */
    private void openDatabase(Context context, String dbName) {
        dbHelper = new UserDbHelper(context, dbName);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the database before its helper and nulls each field, so calling close twice does
     * nothing the second time.
     */
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Reads only the first row of the user table, which saveUser keeps to a single row. It returns
     * null when the query yields no cursor or the table is empty, and otherwise maps each column
     * by its index in userColumns.
     */
    public UserEntity getUser(){
        UserEntity entity = null;
        Cursor cursor = database.query("user",
                userColumns,
                null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String userId = cursor.getString(0);
                String pwd = cursor.getString(1);
                String phone = cursor.getString(2);
                String name = cursor.getString(3);
                String role = cursor.getString(4);
                String cityCode = cursor.getString(5);
                String cityName = cursor.getString(6);
                String inviteCode = cursor.getString(7);
                String character = cursor.getString(8);
                String userType = cursor.getString(9);
                String sign = cursor.getString(10);
                String status = cursor.getString(11);
                long updateTimestamp = cursor.getLong(12);

                String attribute = cursor.getString(13);
                String attributeState = cursor.getString(14);
                String attributeStr = cursor.getString(15);
                String withdrawLimit = cursor.getString(16);
                String defaultPayType = cursor.getString(17);

                String payInfoStr = cursor.getString(18);
                String shqpStr = cursor.getString(19);

                String additionalStatus = cursor.getString(20);
                String privacyTime = cursor.getString(21);

                // An empty or null payTypeList column leaves payInfo null rather than an empty
                // list; the JSON is read as an ArrayList of PayInfoEntity through a TypeToken so
                // Gson keeps the element type.
                List<PayInfoEntity> payInfo = null;
                if(!TextUtils.isEmpty(payInfoStr)){
                    payInfo = gson.fromJson(payInfoStr, new TypeToken<ArrayList<PayInfoEntity>>(){}.getType());;
                }

                // Likewise shqp stays null when its column is empty.
                ShqpEntity shqpEntity = null;
                if(!TextUtils.isEmpty(shqpStr)){
                    shqpEntity = gson.fromJson(shqpStr,ShqpEntity.class);
                }
                // The constructor takes the values in a different order from the columns: status
                // comes after attributeStr, and the update time comes last. Match arguments by
                // name when adding a field.
                entity = new UserEntity(userId, pwd, phone, name, role, cityCode, cityName, inviteCode, character, userType, sign,attribute,
                        attributeState,attributeStr, status, withdrawLimit, defaultPayType,payInfo,shqpEntity,privacyTime, updateTimestamp);
                // additional_status is not a constructor argument and is set afterwards.
                entity.setAdditionalStatus(additionalStatus);
            }
            cursor.close();
            return entity;
        }
        return null;
    }

    /**
     * Replaces the whole user table with this one row inside a transaction, so there is at most
     * one stored user after it commits.
     */
    public boolean saveUser(UserEntity userEntity) {
        database.beginTransaction();
        database.delete("user",
                null, null);
        long userIndex = database.insert("user", null, userEntity.toContentValues());
        database.setTransactionSuccessful();
        database.endTransaction();
        // SQLiteDatabase.insert gives the new row id or -1 on failure, so false means the insert
        // did not happen; the earlier delete still commits.
        return userIndex > 0;
    }

    /**
     * Matches the stored row by the trimmed user id, so leading or trailing spaces in the entity's
     * id do not stop the match. It gives true when at least one row changed.
     */
    public boolean updateUser(UserEntity userEntity) {
        return database.update("user",
                userEntity.toContentValues(),
                "user_id = ?", new String[]{userEntity.getUserId().trim()}) > 0;
    }

    /**
     * Has no where clause, so it changes the phone on every user row, which after saveUser is the
     * single current user. It gives false when the table is empty.
     */
    public boolean updateUserPhone(String newPhone){
        ContentValues values = new ContentValues();
        values.put("phone", newPhone);
        return database.update("user",
                values,
                null, null) > 0;
    }


    /**
     * delete returns the number of rows removed, which is never negative, so the result is true
     * whenever the delete does not throw.
     */
    public boolean clearUsers() {
        return database.delete("user", null, null) >= 0;
    }

    /**
     * Writes one message row and gives its row id, -1 when the insert fails, or 0 when the body
     * content is empty. Annex rows are not written here; insertMessages adds them after this
     * returns.
     */
    public long insertMessage(MessageEntity messageEntity, boolean isRead) {
        ContentValues contentValues = new ContentValues();
        // A message whose id is already stored is removed first, with its annex rows.
        // deleteMessage also runs readMessagesByType, which marks every message of that msg_type
        // read, rebuilds its session row and posts BusEventUpdateUnreadCountEntity.
        if (hasMessage(messageEntity.getMsgId())) {
            deleteMessage(messageEntity.getMsgType(), messageEntity.getMsgId());
            deleteAnnex(messageEntity.getMsgId());
        }

        // This check comes after the replacement step, so an incoming copy with empty content
        // removes the stored copy and inserts nothing.
        if(TextUtils.isEmpty(messageEntity.getBody().getContent())) return 0;
        contentValues.put("msg_id", messageEntity.getMsgId());
        contentValues.put("msg_type", messageEntity.getMsgType());
        contentValues.put("sender", messageEntity.getSender());
        contentValues.put("recipient", messageEntity.getRecipient());
        contentValues.put("create_time", messageEntity.getCreateTime());
        contentValues.put("expired_time", messageEntity.getExpTime());
        contentValues.put("type", messageEntity.getBody().getType());
        contentValues.put("category", messageEntity.getBody().getCategory());
        contentValues.put("title", messageEntity.getBody().getTitle());
        // The unread column is the inverse of isRead: isRead true stores 0 and false stores 1.
        contentValues.put("unread", isRead ? 0 : 1);
        // Only a flag is stored here: 1 whenever the annex list is non-null, even an empty one.
        // toMessageEntity uses the flag to decide whether to query the annex table.
        contentValues.put("annex", messageEntity.getBody().getAnnex() == null ? 0 : 1);
        contentValues.put("content", messageEntity.getBody().getContent());
        contentValues.put("redirect_url", messageEntity.getBody().getRedirectUrl());
        contentValues.put("stick_top", messageEntity.isStickTop() ? 1 : 0);
        if (contentValues.size() > 0) {
            return database.insert("message", null, contentValues);
        }
        return 0;
    }

    /**
     * Stores one attachment row keyed by the annex's mid and gives its row id, or -1 for a null
     * annex. The caller sets mid to the message id first.
     */
    public long insertAnnex(MultiMediaEntity annex) {
        if(annex != null){
            ContentValues values = new ContentValues();
            values.put("msg_id",annex.getMid());
            values.put("file_url", annex.getFileUrl());
            values.put("file_path", annex.getFilePath());
            values.put("file_name", annex.getFileName());
            values.put("file_size", Integer.valueOf(annex.getFileSize()));
            values.put("file_duration", annex.getFileDuration());
            values.put("file_type", annex.getType());
            return database.insert("annex", null, values);
        }
        return -1;
    }

    /**
     * Per-msg_type tally used inside insertMessages: the message kept is the first one of that
     * type accepted in the batch, and count is how many of that type were accepted.
     */
    public class SessionDuplicateRemovalEntity{
        public MessageEntity message;
        public int count;

        public SessionDuplicateRemovalEntity(MessageEntity msg, int count){
            this.message = msg;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMessage(MessageEntity message) {
            this.message = message;
        }

        public MessageEntity getMessage() {
            return message;
        }
    }

    /**
     * Stores a batch in one transaction, then brings the session row of each affected msg_type up
     * to date. Only msg_type values 200, 300, 400, 500, 600 and 700 are stored. Any exception
     * rolls back the whole batch, is printed, and gives 0.
     */
    public long insertMessages(List<MessageEntity> messageEntities, boolean isRead) {
        // The result starts at the list size and drops for accepted messages whose insert
        // returns below 1, or becomes 0 on rollback. Null entries and other types stay counted.
        long count = messageEntities.size();
        // Keyed by msg_type, so each type gets one session insert or update after the loop,
        // however many messages of that type arrive.
        Map<String,SessionDuplicateRemovalEntity> map = new HashMap<>();
        database.beginTransaction();
        try {
            for (MessageEntity mes : messageEntities) {
                // Null entries and entries with any other msg_type are skipped silently, with no
                // row written and no change to count.
                if (mes != null && (TextUtils.equals("200",mes.getMsgType())
                        || TextUtils.equals("600",mes.getMsgType())
                        || TextUtils.equals("300",mes.getMsgType())
                        || TextUtils.equals("400",mes.getMsgType())
                        || TextUtils.equals("500",mes.getMsgType())
                        || TextUtils.equals("700",mes.getMsgType())

                )) {
                    // A message rejected by insertMessage also skips its annexes and is left out
                    // of the session tally.
                    if (insertMessage(mes, isRead) < 1) {
                        count--;
                        continue;
                    } else {
                        //去重会话表类型
                        if(map.containsKey(mes.getMsgType())){
                            // Only the count grows here; the stored message stays the first
                            // accepted one, so the session preview uses the earliest message of
                            // that type in list order.
                            SessionDuplicateRemovalEntity value = map.get(mes.getMsgType());
                            value.setCount(value.getCount()+1);
                            map.put(mes.getMsgType(),value);
                        }else{
                            map.put(mes.getMsgType(),new SessionDuplicateRemovalEntity(mes,1));
                        }
                    }
                    // Each attachment is stamped with its message id before insertAnnex, which is
                    // what getAnnexes later filters on. The row ids that insertAnnex returns are
                    // ignored.
                    List<MultiMediaEntity> annexes = mes.getBody().getAnnex();
                    if (annexes != null && annexes.size() > 0) {
                        for (MultiMediaEntity annex : annexes) {
                            annex.setMid(mes.getMsgId());
                            insertAnnex(annex);
                        }
                    }
                }
            }

            //更新会话表数据
            for (String type : map.keySet()) {
                // A type with no session row gets one built from the batch alone: for example
                // three accepted "200" messages with isRead false give unread_count 3 and
                // msg_count 3, showing the first message's content and time; with isRead true
                // unread_count is 0.
                if (getSessionState(type) == -1) {
                    insertSession(map.get(type).getMessage(), isRead ? 0 : map.get(type).getCount(), map.get(type).getCount());
                } else {
                    // For an existing session row the counts are recounted from the message table,
                    // so they include messages stored by earlier batches, not just this one.
                    int unread = getUnreadCountByType(type);
                    int msgCount = getMessageCountByType(type);
                    // With isRead true the session keeps its old content and time and only the
                    // counts change; otherwise the preview moves to this batch's first accepted
                    // message of the type.
                    if(isRead){
                        updateSession(null, unread, msgCount, type);
                    }else{
                        updateSession(map.get(type).getMessage(), unread, msgCount, type);
                    }
                }
            }
            // Only reached when every step succeeded; without it endTransaction would roll back
            // the messages, annexes and session changes together.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure inside the loop, including one thrown from nested helpers, lands here,
            // so a single bad message discards the whole batch.
            e.printStackTrace();
            count = 0;
        } finally {
            database.endTransaction();
        }
        // The map is local, so clearing it only drops the references early.
        map.clear();
        if(count > 0){
            // The event carries only the msg_type of the list's first element, even when the batch
            // held several types or that element was filtered out.
            RxBus.get().post(new BusEventMessageReceiveEntity(messageEntities.get(0).getMsgType()));
        }
        return count;
    }

    /**
     * 根据消息类型拉取消息
     */
    public List<MessageEntity> queryMessagesByTypes(String[] type){

        StringBuilder selection = new StringBuilder();
        // The array is at least one long so the single placeholder always has a value; for an
        // empty array the clause still has one "type = ?" bound to the preset first element.
        String[] selectionArgs = new String[Math.max(type.length, 1)];
        selectionArgs[0] = "";
        // For {"a","b"} the clause becomes "(type = ? or type = ?) and expired_time >= <current ms>"
        // with args {"a","b"}. expired_time is compared with System.currentTimeMillis, so it is
        // taken as epoch milliseconds.
        selection.append("(type")
                .append(" = ?");
        // The loop fills one argument per type and appends " or type = ?" after every element
        // except the last, so placeholders and arguments stay equal in number.
        int index = 0;
        for(String datas:type){
            selectionArgs[index] = String.valueOf(datas);
            index++;
            if(index == type.length){
                break;
            }
            selection
                    .append(" or ")
                    .append("type")
                    .append(" = ?");
        }
        // The clause filters on the body's type column, not msg_type, and drops rows whose
        // expired_time is already in the past when the clause is built.
        selection
                .append(") and ")
                .append("expired_time")
                .append(" >= ")
                .append(System.currentTimeMillis());

        // The read runs inside its own transaction; when called inside another transaction it
        // nests and only the outermost one commits.
        database.beginTransaction();
        Cursor cursor = database.query("message",
                messageColumns,
                selection.toString(),
                selectionArgs, null, null, "create_time DESC");
        List<MessageEntity> messageEntities = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MessageEntity messageEntity = toMessageEntity(cursor);
                    messageEntities.add(messageEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return messageEntities;
    }


    /**
     * Adds a new session row with stick_top 0, using the message's msg_type, content and
     * create_time as the preview. It does not check for an existing row; callers check with
     * getSessionState first.
     */
    public void insertSession(MessageEntity messageEntity, int unread, int count) {
        ContentValues values = new ContentValues();
        values.put("msg_type", messageEntity.getMsgType());
        values.put("content", messageEntity.getBody().getContent());
        values.put("create_time", messageEntity.getCreateTime());
        values.put("unread_count", unread);
        values.put("msg_count", count);
        values.put("stick_top", 0);
        database.insert("session", null, values);
    }

    /**
     * Overwrites the counts of the session row for msgType. With a null message it keeps the
     * stored content and time; otherwise they come from the message.
     */
    public void updateSession(MessageEntity messageEntity, int unread, int count, String msgType) {
        ContentValues values = new ContentValues();
        if(messageEntity != null){
            values.put("msg_type", messageEntity.getMsgType());
            values.put("content", messageEntity.getBody().getContent());
            values.put("create_time", messageEntity.getCreateTime());
        }
        values.put("unread_count", unread);
        values.put("msg_count", count);
        // String.valueOf turns a null msgType into the text "null", so a null argument matches
        // only a row with that literal type, never SQL NULL.
        database.update("session",
                values,
                "msg_type = ?", new String[]{String.valueOf(msgType)});
    }

    /**
     * Writes a session from a MessageSessionEntity in one transaction, inserting when no row has
     * its msg_type and updating otherwise. The entity's body string goes into the content column.
     */
    public void saveSession(MessageSessionEntity session){
        database.beginTransaction();
        if (getSessionState(session.getMsgType()) == -1) {
            ContentValues values = new ContentValues();
            values.put("msg_type", session.getMsgType());
            values.put("content", session.getBody());
            values.put("stick_top", 0);
            values.put("create_time", session.getCreateTime());
            values.put("unread_count", session.getUnread());
            values.put("msg_count", session.getCount());
            database.insert("session", null, values);
        } else {
            // The update path leaves stick_top as stored, so a pinned session stays pinned; only a
            // new row starts unpinned.
            ContentValues values = new ContentValues();
            values.put("msg_type", session.getMsgType());
            values.put("content", session.getBody());
            values.put("create_time", session.getCreateTime());
            values.put("unread_count", session.getUnread());
            values.put("msg_count", session.getCount());
            database.update("session",
                    values,
                    "msg_type = ?", new String[]{String.valueOf(session.getMsgType())});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * With unread 0 it deletes every message and the session row of msgType. Otherwise it
     * refreshes the session preview from the message and clears its unread_count without touching
     * the message rows.
     */
    public void refreshSession(String msgType,MessageEntity messageEntity, int unread) {
        // msgType is used only on this branch; the update below selects its row by the message's
        // own msg_type.
        if (unread == 0) {
            deleteMessagesByType(msgType);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_type", messageEntity.getMsgType());
        values.put("content", messageEntity.getBody().getContent());
        values.put("create_time", messageEntity.getCreateTime());
        // unread_count is written as 0 whatever non-zero unread the caller passed; the value only
        // chooses between deleting and refreshing.
        values.put("unread_count", 0);
        database.update("session",
                values,
                "msg_type = ?", new String[]{String.valueOf(messageEntity.getMsgType())});
    }

    /**
     * Marks every message of msgType read, clears the session's unread_count, then returns those
     * messages pinned first and otherwise newest first. Each call posts
     * BusEventUpdateUnreadCountEntity, including when deleteMessage and updateStickTop call it.
     */
    public List<MessageEntity> readMessagesByType(String msgType) {
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        database.update("message",
                values,
                "msg_type= ?", new String[]{String.valueOf(msgType)});

        ContentValues sessionValues = new ContentValues();
        sessionValues.put("unread_count", 0);
        database.update("session",
                sessionValues,
                "msg_type= ?", new String[]{String.valueOf(msgType)});

        // The query runs after the updates in the same transaction, so the returned entities
        // already report unread as false.
        Cursor cursor = database.query("message",
                messageColumns,
                "msg_type = ?",
                new String[]{String.valueOf(msgType)}, null, null, "create_time DESC");
        List<MessageEntity> messageEntities = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MessageEntity messageEntity = toMessageEntity(cursor);
                    messageEntities.add(messageEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        // Collections.sort is stable and messageComparator only separates pinned from unpinned, so
        // the create_time DESC order from the query survives within each group.
        Collections.sort(messageEntities, messageComparator);
        RxBus.get().post(new BusEventUpdateUnreadCountEntity());
        return messageEntities;
    }

    /**
     * 保存成功后发送广播BusEventUpdateUnreadCountEntity
     */
    public void markAllRead(String msgType,boolean isPostBusUpdateUnreadCountEntity) {
        // Does the same two updates as readMessagesByType without reading the messages back; the
        // bus event is posted only when the flag is true and only after the commit.
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        database.update("message",
                values,
                "msg_type= ?", new String[]{String.valueOf(msgType)});

        ContentValues sessionValues = new ContentValues();
        sessionValues.put("unread_count", 0);
        database.update("session",
                sessionValues,
                "msg_type= ?", new String[]{String.valueOf(msgType)});
        database.setTransactionSuccessful();
        database.endTransaction();

        if(isPostBusUpdateUnreadCountEntity){
            RxBus.get().post(new BusEventUpdateUnreadCountEntity());
        }
    }

    /**
     * Gives null when no message has this id; annexes are loaded as part of the mapping when the
     * row's annex flag is set.
     */
    public MessageEntity getMessageById(String messageId) {
        MessageEntity messageEntity = null;
        Cursor cursor = database.query("message",
                messageColumns,
                "msg_id = ?",
                new String[]{String.valueOf(messageId)}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                messageEntity = toMessageEntity(cursor);
            }
            cursor.close();
        }
        return messageEntity;
    }

    /**
     * Gives 0 when the id is not stored, so a 0 result cannot tell a missing message from one
     * whose stored create_time is 0.
     */
    public long getCreateTimeById(String messageId) {
        long createTime = 0l;
        Cursor cursor = database.query("message",
                new String[]{"create_time"},
                "msg_id = ?",
                new String[]{String.valueOf(messageId)}, null, null, null);

        if (cursor == null) {
            return createTime;
        }

        if (cursor.moveToFirst()) {
            createTime = cursor.getLong(0);
        }
        cursor.close();
        return createTime;
    }

    /**
     * Counts unread messages of every type by fetching one column per matching row and taking the
     * cursor's row count.
     */
    public int getUnreadMessageCount() {
        int count = 0;
        Cursor cursor = database.query("message",
                new String[]{"unread"},
                "unread = 1",
                null, null, null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Filters on the body's type column rather than msg_type, unlike the other ByType methods, and
     * does not drop expired rows; results are pinned first, then newest first.
     */
    public List<MessageEntity> getMessagesByType(String msgType) {
        List<MessageEntity> messageEntities = new ArrayList<>();
        Cursor cursor = database.query("message",
                messageColumns,
                "type = ?",
                new String[]{String.valueOf(msgType)}, null, null, "create_time DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MessageEntity messageEntity = toMessageEntity(cursor);
                    messageEntities.add(messageEntity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Collections.sort(messageEntities, messageComparator);
        return messageEntities;
    }

    /**
     * Counts rows of msgType whose unread flag is 1, read from the message table rather than the
     * session row.
     */
    public int getUnreadCountByType(String msgType) {
        int count = 0;
        Cursor cursor = database.query("message",
                new String[]{"unread"},
                "unread = 1 and msg_type = ?",
                new String[]{String.valueOf(msgType)}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts every stored row of msgType, read or not.
     */
    public int getMessageCountByType(String msgType) {
        int count = 0;
        Cursor cursor = database.query("message",
                new String[]{"unread"},
                "msg_type = ?",
                new String[]{String.valueOf(msgType)}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes the message with this id and gives the number of rows removed, then rebuilds the
     * session for msgType, dropping it when no message of that type is left.
     */
    public int deleteMessage(String msgType, String msgId) {
        database.beginTransaction();
        int count = database.delete("message",
                "msg_id = ?", new String[]{String.valueOf(msgId)});
        // This also marks all remaining messages of msgType read and posts the unread event; its
        // sorted list supplies the new session preview, a pinned message before any newer unpinned
        // one.
        List<MessageEntity> entities = readMessagesByType(msgType);
        if (entities.isEmpty()) {
            deleteMessagesByType(msgType);
        } else {
            // The readMessagesByType call above has already set unread to 0 for this type, so this
            // count comes back 0 and the session ends with unread_count 0.
            int unreadCount = getUnreadCountByType(msgType);
            int messageCount = getMessageCountByType(msgType);
            updateSession(entities.get(0), unreadCount, messageCount, msgType);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return count;
    }

    /**
     * Removes every annex row stored under msgId and gives how many went.
     */
    public int deleteAnnex(String msgId) {
        int count = database.delete("annex",
                "msg_id = ?", new String[]{String.valueOf(msgId)});

        return count;
    }

    /**
     * Removes every message of msgType and its session row; nothing here posts a bus event.
     */
    public void deleteMessagesByType(String msgType) {
        database.delete("message",
                "msg_type = ?", new String[]{String.valueOf(msgType)});
        database.delete("session",
                "msg_type = ?", new String[]{String.valueOf(msgType)});
    }

    /**
     * Gives every session row, newest create_time first, then pinned sessions moved ahead. Column
     * positions are looked up by name because the query fetches all columns.
     */
    public List<MessageSessionEntity> getSessions() {

        List<MessageSessionEntity> sessionEntities = new ArrayList<>();
        Cursor cursor = database.query("session",
                null, null, null, null, null, "create_time DESC");

        if (cursor == null) {
            return sessionEntities;
        }

        if (cursor.moveToFirst()) {
            int msgTypeIndex = cursor.getColumnIndex("msg_type");
            int contentIndex = cursor.getColumnIndex("content");
            int stickTopIndex = cursor.getColumnIndex("stick_top");
            int timeIndex = cursor.getColumnIndex("create_time");
            int unreadIndex = cursor.getColumnIndex("unread_count");
            int countIndex = cursor.getColumnIndex("msg_count");
            do {
                MessageSessionEntity sessionEntity = new MessageSessionEntity();
                sessionEntity.setMsgType(cursor.getString(msgTypeIndex));
                sessionEntity.setBody(cursor.getString(contentIndex));
                sessionEntity.setCreateTime(cursor.getLong(timeIndex));
                sessionEntity.setStickTop(cursor.getInt(stickTopIndex) == 1);
                sessionEntity.setUnread(cursor.getInt(unreadIndex));

                sessionEntity.setCount(cursor.getInt(countIndex));

                sessionEntities.add(sessionEntity);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // The comparator returns -1 whenever the first argument is pinned and 0 for two unpinned
        // sessions, so with the stable sort unpinned sessions keep their create_time DESC order.
        Collections.sort(sessionEntities, sessionComparator);
        return sessionEntities;
    }

    /**
     * 更新置顶标记
     */
    public long updateStickTop(String msgType,String msgId,boolean isTop) {
        // Sets or clears the pin on the message matching both id and type and gives the number of
        // rows changed. It then rebuilds the session as deleteMessage does, which also marks every
        // message of that type read and posts the unread event.
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("stick_top", isTop?1:0);
        long stickTopIndex = database.update("message",
                values,
                "msg_id = ? and msg_type = ?",
                new String[]{String.valueOf(msgId), String.valueOf(msgType)});
        List<MessageEntity> entities = readMessagesByType(msgType);
        if (entities.isEmpty()) {
            deleteMessagesByType(msgType);
        } else {
            int unreadCount = getUnreadCountByType(msgType);
            int messageCount = getMessageCountByType(msgType);
            updateSession(entities.get(0), unreadCount, messageCount, msgType);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return stickTopIndex;
    }

    /**
     * Pins or unpins the session row of msgType directly, leaving its messages alone; true means a
     * row matched.
     */
    public boolean updateSessionStickTop(String msgType, boolean isStickTop){
        ContentValues values = new ContentValues();
        values.put("stick_top", isStickTop);
        int count = database.update("session",
                values,
                "msg_type = ?", new String[]{String.valueOf(msgType)});
        return count > 0;
    }

    /**
     * Gives the aliveness log rows still at status 0, the state insertAlivenessLog writes, mapping
     * each column by name.
     */
    public List<AlivenessLogEntity> getUnuploadedAlivenessLogs() {
        List<AlivenessLogEntity> alivenessLogs = new ArrayList<>();
        Cursor cursor = database.query("aliveness_logs",
                null, "status = 0", null, null, null, null);
        if (cursor == null) {
            return alivenessLogs;
        }

        if (cursor.moveToFirst()) {
            int timeIndex = cursor.getColumnIndex("update_time");
            int idIndex = cursor.getColumnIndex("device_id");
            int nameIndex = cursor.getColumnIndex("device_name");
            int resultIndex = cursor.getColumnIndex("result");
            int msgIndex = cursor.getColumnIndex("message");
            int scoreIndex = cursor.getColumnIndex("similarity");
            int orderIdIndex = cursor.getColumnIndex("order_id");
            int operationIndex = cursor.getColumnIndex("operation");
            int idCardNoIndex = cursor.getColumnIndex("id_num");
            int phoneIndex = cursor.getColumnIndex("phone");

            do {
                AlivenessLogEntity logEntity = new AlivenessLogEntity();
                logEntity.setTimestamp(cursor.getString(timeIndex));
                logEntity.setDeviceId(cursor.getString(idIndex));
                logEntity.setDeviceName(cursor.getString(nameIndex));
                logEntity.setResult(cursor.getString(resultIndex));
                logEntity.setErrorMsg(cursor.getString(msgIndex));
                logEntity.setSimilarity(cursor.getString(scoreIndex));
                logEntity.setOrderId(cursor.getString(orderIdIndex));
                logEntity.setOperation(cursor.getString(operationIndex));
                logEntity.setIdCardNo(cursor.getString(idCardNoIndex));
                logEntity.setPhone(cursor.getString(phoneIndex));

                alivenessLogs.add(logEntity);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return alivenessLogs;
    }

    /**
     * Moves uploaded logs to status 1 in one transaction. Rows are matched by update_time, so
     * every pending row sharing a timestamp with a listed entry is marked, not only one.
     */
    public void markAlivenessLogsRead(List<AlivenessLogEntity> alivenessLogUploadEntities) {
        database.beginTransaction();
        for (AlivenessLogEntity logEntity : alivenessLogUploadEntities) {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            database.update("aliveness_logs",
                    values,
                    "update_time = ? and status = 0", new String[]{String.valueOf(logEntity.getTimestamp())});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * New rows start at status 0 so getUnuploadedAlivenessLogs returns them; true means the insert
     * did not return -1.
     */
    public boolean insertAlivenessLog(AlivenessLogEntity logEntity) {
        ContentValues values = new ContentValues();
        values.put("update_time", logEntity.getTimestamp());
        values.put("device_id", logEntity.getDeviceId());
        values.put("device_name", logEntity.getDeviceName());
        values.put("result", logEntity.getResult());
        values.put("message", logEntity.getErrorMsg());
        values.put("similarity", logEntity.getSimilarity());
        values.put("order_id", logEntity.getOrderId());
        values.put("operation", logEntity.getOperation());
        values.put("id_num", logEntity.getIdCardNo());
        values.put("phone", logEntity.getPhone());
        values.put("status", 0);
        return database.insert("aliveness_logs", null, values) >= 0;
    }

    /**
     * Same pattern as the aliveness logs for the logs table, without the similarity column.
     */
    public List<ReaderReadLogEntity> getUnuploadedReaderLogs() {
        List<ReaderReadLogEntity> readLogs = new ArrayList<>();
        Cursor cursor = database.query("logs",
                null, "status = 0", null, null, null, null);
        if (cursor == null) {
            return readLogs;
        }

        if (cursor.moveToFirst()) {
            int timeIndex = cursor.getColumnIndex("update_time");
            int idIndex = cursor.getColumnIndex("device_id");
            int nameIndex = cursor.getColumnIndex("device_name");
            int resultIndex = cursor.getColumnIndex("result");
            int msgIndex = cursor.getColumnIndex("message");
            int orderIdIndex = cursor.getColumnIndex("order_id");
            int operationIndex = cursor.getColumnIndex("operation");
            int idCardNoIndex = cursor.getColumnIndex("id_num");
            int phoneIndex = cursor.getColumnIndex("phone");

            do {
                ReaderReadLogEntity logEntity = new ReaderReadLogEntity();
                logEntity.setTimestamp(cursor.getString(timeIndex));
                logEntity.setDeviceId(cursor.getString(idIndex));
                logEntity.setDeviceName(cursor.getString(nameIndex));
                logEntity.setResult(cursor.getString(resultIndex));
                logEntity.setErrorMsg(cursor.getString(msgIndex));
                logEntity.setOrderId(cursor.getString(orderIdIndex));
                logEntity.setOperation(cursor.getString(operationIndex));
                logEntity.setIdCardNo(cursor.getString(idCardNoIndex));
                logEntity.setPhone(cursor.getString(phoneIndex));

                readLogs.add(logEntity);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return readLogs;
    }

    /**
     * Matches rows by update_time and status 0, like markAlivenessLogsRead, so rows sharing a
     * timestamp are marked together.
     */
    public void markReaderLogsUploaded(List<ReaderReadLogEntity> readLogsUploadEntities) {
        database.beginTransaction();
        for (ReaderReadLogEntity logEntity : readLogsUploadEntities) {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            database.update("logs",
                    values,
                    "update_time = ? and status = 0", new String[]{String.valueOf(logEntity.getTimestamp())});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Stores a reader log at status 0 so it is returned by getUnuploadedReaderLogs until marked
     * uploaded.
     */
    public boolean insertReaderReadLog(ReaderReadLogEntity readLog) {
        ContentValues values = new ContentValues();
        values.put("update_time", readLog.getTimestamp());
        values.put("device_id", readLog.getDeviceId());
        values.put("device_name", readLog.getDeviceName());
        values.put("result", readLog.getResult());
        values.put("message", readLog.getErrorMsg());
        values.put("order_id", readLog.getOrderId());
        values.put("operation", readLog.getOperation());
        values.put("id_num", readLog.getIdCardNo());
        values.put("status", 0);
        values.put("phone", readLog.getPhone());
        return database.insert("logs", null, values) >= 0;
    }

    /**
     * Replaces all statistics and the update time in one transaction. It gives true only when
     * every entry inserted: with three entries and one insert returning -1, successCount is 2 and
     * the result is false, yet the other two rows still commit.
     */
    public boolean saveStatistics(List<StatisticalDataEntity> statisticEntities, String updateTime) {
        int successCount = 0;
        database.beginTransaction();
        // Emptying both tables first leaves only this batch and a single update time row once the
        // transaction commits.
        clearStatistics();
        for (StatisticalDataEntity statisticEntity : statisticEntities) {
            ContentValues values = new ContentValues();
            values.put("title", statisticEntity.getTitle());
            // The entity's num value is kept in the content column, which getStatistics reads back
            // into setNum.
            values.put("content", statisticEntity.getNum());
            values.put("unit", statisticEntity.getUnit());
            if (database.insert("statistical", null, values) >= 0) {
                successCount++;
            }
        }

        ContentValues values = new ContentValues();
        values.put("update_time", updateTime);
        database.insert("statistical_update", null, values);
        database.setTransactionSuccessful();
        database.endTransaction();
        return successCount == statisticEntities.size();
    }

    /**
     * Reads column 0 of the first statistical_update row, or gives null when there is none;
     * saveStatistics leaves at most one row there.
     */
    public String getStatisticalUpdateTime() {
        String updateTime = null;
        Cursor cursor = database.query("statistical_update",
                null, null, null, null, null, null);
        if (cursor == null) {
            return updateTime;
        }

        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(0);
        }
        cursor.close();

        return updateTime;
    }

    /**
     * Gives every stored statistic in table order with no sorting; an empty table gives an empty
     * list.
     */
    public List<StatisticalDataEntity> getStatistics() {
        List<StatisticalDataEntity> statistics = new ArrayList<>();
        Cursor cursor = database.query("statistical",
                null, null, null, null, null, null);
        if (cursor == null) {
            return statistics;
        }

        if (cursor.moveToFirst()) {
            int titleIndex = cursor.getColumnIndex("title");
            int contentIndex = cursor.getColumnIndex("content");
            int unitIndex = cursor.getColumnIndex("unit");
            do {
                StatisticalDataEntity statisticEntity = new StatisticalDataEntity();
                statisticEntity.setTitle(cursor.getString(titleIndex));
                statisticEntity.setNum(cursor.getString(contentIndex));
                statisticEntity.setUnit(cursor.getString(unitIndex));

                statistics.add(statisticEntity);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return statistics;
    }

    /**
     * Each delete returns a count of zero or more, so the result is true whenever both calls
     * return, and the second delete is still reached through the && because the first never gives
     * a negative count.
     */
    public boolean clearStatistics() {
        return database.delete("statistical", null, null) >= 0 &&
                database.delete("statistical_update", null, null) >= 0;
    }

    /**
     * Gives whether the first row of the active table already had status 1, then adds another row
     * with status 1. On an empty table the first call gives false and later calls give true.
     */
    public boolean markActive() {
        database.beginTransaction();
        Cursor cursor = database.query("active",
                null, null, null, null, null, null);

        if (cursor == null) {
            return false;
        }

        int status = 0;

        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex("status"));
        }
        cursor.close();

        ContentValues values = new ContentValues(1);
        values.put("status", 1);
        database.insert("active", null, values);

        database.setTransactionSuccessful();
        database.endTransaction();
        return status == 1;
    }

    /**
     * Sums unread_count over the session table, so the total reflects session rows rather than a
     * fresh count of unread messages.
     */
    public int getTotalUnreadCount() {
        int totalUnread = 0;
        Cursor cursor = database.rawQuery(
                "select sum(unread_count) from session",
                null);

        if (cursor == null) {
            return totalUnread;
        }

        cursor.moveToFirst();
        totalUnread = cursor.getInt(0);
        cursor.close();

        return totalUnread;
    }

    /**
     * Gives the msg_type of the newest message, or "200" when the message table is empty.
     */
    public String getLatestMessageType() {
        String lastMsgType = "200";
        Cursor cursor = database.query("message",
                new String[]{
                        "msg_type"},
                null,
                null, null, null, "create_time DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastMsgType = cursor.getString(0);
            }
            cursor.close();
        }

        return lastMsgType;
    }

    /**
     * get the latest message's id by type.
     */
    public String getLatestMessageIdByType(String type) {
        // Defaults to "0" when no message of this type is stored, so callers receive a string
        // either way.
        String lastMsgId = "0";

        Cursor cursor = database.query("message",
                new String[]{
                        "msg_id"},
                "msg_type = ?",
                new String[]{String.valueOf(type)}, null, null, "create_time DESC");

        if (cursor == null) {
            return lastMsgId;
        }

        if (cursor.moveToFirst()) {
            lastMsgId = cursor.getString(0);
        }
        cursor.close();

        return lastMsgId;

    }

    /**
     * get the oldest message's id by type.
     *
     * @return index 0 is message id, index 1 is message create time.
     */
    public String[] getOldestMessageInfoByType(String type) {
        // Gives the id and create_time of the oldest message of the type, or null when the query
        // yields no cursor.
        Cursor cursor = database.query("message",
                new String[]{
                        "msg_id", "create_time"},
                "msg_type = ?",
                new String[]{String.valueOf(type)}, null, null, "create_time ASC");

        if (cursor == null) {
            return null;
        }

        // With no message of the type, both entries stay "0".
        String[] messageInfo = new String[]{"0", "0"};

        if (cursor.moveToFirst()) {
            messageInfo[0] = cursor.getString(0);
            messageInfo[1] = cursor.getString(1);
        }
        cursor.close();

        return messageInfo;
    }

    /**
     * Gives the id of the newest message of any type, or "0" when there is none.
     */
    public String getLatestMessageId() {
        String lastMsgId = "0";

        Cursor cursor = database.query("message",
                new String[]{
                        "msg_id"},
                null,
                null, null, null, "create_time DESC");

        if (cursor == null) {
            return lastMsgId;
        }

        if (cursor.moveToFirst()) {
            lastMsgId = cursor.getString(0);
        }
        cursor.close();

        return lastMsgId;
    }

    /**
     * Gives the id and create_time of the oldest message of any type, or null when the query
     * yields no cursor.
     */
    public String[] getOldestMessageInfo() {
        Cursor cursor = database.query("message",
                new String[]{
                        "msg_id", "create_time"},
                null,
                null, null, null, "create_time ASC");

        if (cursor == null) {
            return null;
        }

        // Unlike the typed variant, an empty table leaves both entries null here, not "0".
        String[] messageInfo = new String[2];

        if (cursor.moveToFirst()) {
            messageInfo[0] = cursor.getString(0);
            messageInfo[1] = cursor.getString(1);
        }
        cursor.close();

        return messageInfo;
    }

    /**
     * True when at least one message row has this id; used by insertMessage to decide whether to
     * replace.
     */
    private boolean hasMessage(String msgId) {
        Cursor cursor = database.query("message",
                new String[]{
                        "msg_id"},
                "msg_id = ?",
                new String[]{String.valueOf(msgId)},
                null,
                null,
                null);
        if (cursor == null) {
            return false;
        }

        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    /**
     * True when a cache row with this tag exists; putCache uses it to choose update or insert.
     */
    private boolean hasCacheTag(String tag) {
        Cursor cursor = database.query("cache",
                new String[]{
                        "data"},
                "tag = ?",
                new String[]{String.valueOf(tag)},
                null,
                null,
                null);
        if (cursor == null) {
            return false;
        }

        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Gives 0 when a session row for msgType exists and -1 otherwise, including when the query
     * yields no cursor.
     */
    private int getSessionState(String msgType) {
        Cursor cursor = database.query("session",
                null,
                "msg_type = ?",
                new String[]{String.valueOf(msgType)},
                null,
                null,
                null);
        if (cursor == null) {
            return -1;
        }

        if (cursor.moveToFirst()) {
            cursor.close();
            return 0;
        }

        cursor.close();
        return -1;
    }

    /**
     * Maps the cursor's current row, which must follow messageColumns order, into a MessageEntity;
     * the unread and stick_top integers become booleans by comparing with 1.
     */
    private MessageEntity toMessageEntity(Cursor cursor) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.setMsgId(cursor.getString(0));
        messageEntity.setMsgType(cursor.getString(1));
        messageEntity.setSender(cursor.getString(2));
        messageEntity.setRecipient(cursor.getString(3));
        messageEntity.setCreateTime(cursor.getLong(4));
        messageEntity.setExpTime(cursor.getLong(5));
        messageEntity.setUnread(cursor.getInt(6) == 1);
        messageEntity.setStickTop(cursor.getInt(7) == 1);
        // The body is built from type, category, title, null, content and redirect_url in that
        // order; the null slot is filled afterwards from the annex table when flagged.
        MessageBodyEntity messageBodyEntity = new MessageBodyEntity(
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                null,
                cursor.getString(11),
                cursor.getString(12)
        );
        // Each flagged message costs one extra annex query, so long lists with attachments run one
        // query per such row.
        if (cursor.getInt(13) == 1) {
            messageBodyEntity.setAnnex(getAnnexes(messageEntity.getMsgId()));
        }
        messageEntity.setBody(messageBodyEntity);
        return messageEntity;
    }

    /**
     * Gives the attachment rows for msgId, or an empty list for a null or empty id. A read error
     * is printed and the rows mapped so far are still returned, and the cursor is closed in every
     * case.
     */
    public List<MultiMediaEntity> getAnnexes(String msgId){

        List<MultiMediaEntity> multimedias = new ArrayList<>();
        if(!TextUtils.isEmpty(msgId)){
            Cursor cursor = database.query("annex",
                    null,
                    "msg_id= ?",
                    new String[]{msgId}, null, null, null);
            if (cursor != null) {
                try{
                    if(cursor.moveToFirst()){
                        int idIndex = cursor.getColumnIndex("_id");
                        int fileNameIndex = cursor.getColumnIndex("file_name");
                        int filePathIndex = cursor.getColumnIndex("file_path");
                        int fileSizeIndex = cursor.getColumnIndex("file_size");
                        int fileTypeIndex = cursor.getColumnIndex("file_type");
                        int fileUrlIndex = cursor.getColumnIndex("file_url");
                        int fileDurationIndex = cursor.getColumnIndex("file_duration");
                        do{
                            MultiMediaEntity multiMediaEntity = new MultiMediaEntity();
                            multiMediaEntity.setMid(msgId);
                            multiMediaEntity.set_id(cursor.getString(idIndex));
                            multiMediaEntity.setFileName(cursor.getString(fileNameIndex));
                            multiMediaEntity.setFilePath(cursor.getString(filePathIndex));
                            multiMediaEntity.setFileSize(cursor.getString(fileSizeIndex));
                            multiMediaEntity.setType(cursor.getString(fileTypeIndex));
                            multiMediaEntity.setFileUrl(cursor.getString(fileUrlIndex));
                            multiMediaEntity.setFileDuration(cursor.getString(fileDurationIndex));
                            multimedias.add(multiMediaEntity);
                        }while(cursor.moveToNext());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    cursor.close();
                }
            }
        }


        return multimedias;
    }

    /**
     * Orders pinned messages before unpinned ones and treats any two messages in the same group as
     * equal, so a stable sort keeps their earlier order.
     */
    public Comparator<MessageEntity> messageComparator = new Comparator<MessageEntity>() {
        @Override
        public int compare(MessageEntity o1, MessageEntity o2) {
            if (o1.isStickTop()) {
                return o2.isStickTop() ? 0 : -1;
            } else if (o2.isStickTop()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Puts a pinned session ahead of the session it is compared with; unpinned pairs compare as
     * equal.
     */
    public Comparator<MessageSessionEntity> sessionComparator = new Comparator<MessageSessionEntity>() {
        @Override
        public int compare(MessageSessionEntity o1, MessageSessionEntity o2) {
            if (o1.isStickTop()) {
                return -1;
            } else if (o2.isStickTop()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Gives the data stored under tag, or null when the tag is absent or the query yields no
     * cursor.
     */
    public String getCache(String tag) {
        Cursor cursor = database.query("cache",
                new String[]{
                        "data"},
                "tag = ?",
                new String[]{String.valueOf(tag)},
                null,
                null,
                null);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String data = cursor.getString(0);
            cursor.close();
            return data;
        }

        cursor.close();
        return null;

    }

    /**
     * Overwrites the data of an existing tag and gives true when a row changed; it never creates a
     * row, which is what putCache is for.
     */
    public boolean updateCache(String tag, String data) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("data", data);
        return database.update("cache",
                values,
                "tag = ?", new String[]{String.valueOf(tag)}) > 0;
    }

    /**
     * Inserts or updates the tag's data in one transaction, so the existence check and the write
     * commit together.
     */
    public boolean putCache(String tag, String data) {
        database.beginTransaction();
        boolean result;
        if (hasCacheTag(tag)) {
            result = updateCache(tag, data);
        } else {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            values.put("data", data);
            result = database.insert("cache", null, values) >= 0;
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return result;
    }

    /**
     * Despite the parameter name, the argument is matched against msg_type in both tables,
     * deleting all messages and the session row of that type. It gives true only when both deletes
     * removed at least one row.
     */
    public boolean deleteMessageAndSession(String messageId) {
        database.beginTransaction();
        int count = database.delete("message",
                "msg_type = ?", new String[]{String.valueOf(messageId)});
        int type = database.delete("session",
                "msg_type = ?", new String[]{String.valueOf(messageId)});
        database.setTransactionSuccessful();
        database.endTransaction();
        return count > 0 && type > 0;
    }
}
