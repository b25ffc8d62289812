/*
 * Combines the app-wide AppDbSource with a per-user UserDbSource, opened for a registration name,
 * behind one process-wide instance. getInstance(Context) builds it only when a name is already
 * registered. getInstanceWithUser opens a given user's database, storing the name only when it
 * creates the instance. Many user-data methods throw IllegalArgumentException while no user
 * database is open, and others return false or null. The static helpers reach AppDbSource through
 * App.instance and need no user, while clear drops the user database until a user is opened again.
 */
package com.solronix.open.sales.db;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.StatisticalDataEntity;
import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;

import java.util.List;

public class CommDbSource {
    public AppDbSource appDb;
    /**
     * Per-user store; null until a user database is opened and again after clear, and this is what
     * every user-data method checks.
     */
    public UserDbSource userDb;

    public static final String TAG = "CommDbSource";

    /**
     * Volatile so that the double-checked locking in getInstance and getInstanceWithUser publishes
     * a fully built object.
     */
    public volatile static CommDbSource instance;

    /**
     * The first successful call fixes the instance; if the constructor throws because nothing is
     * registered, instance stays null and a later call retries.
     */
    public static CommDbSource getInstance(Context context) {
        if(instance == null) {
            synchronized (CommDbSource.class) {
                if(instance == null) {
                    instance = new CommDbSource(context);
                }
            }
        }
        return  instance;
    }

    /**
     * Needs a registration name saved earlier, for example by saveUser or the two-argument
     * constructor; otherwise it throws and no instance is kept.
     */
    public CommDbSource(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        appDb = AppDbSource.getInstance(context);
        String regName = appDb.getRegName();
        if(TextUtils.isEmpty(regName)) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        initUserDb(context, regName);
    }

    /**
     * Stores regName first, replacing any earlier registration and resetting bind status to 0. An
     * empty name leaves userDb null, so user-data calls throw until a user is opened.
     */
    public CommDbSource(Context context, String regName) {
        if(context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        appDb = AppDbSource.getInstance(context);
        appDb.saveRegName(regName);
        if (!TextUtils.isEmpty(regName)) {
            initUserDb(context, regName);
        }
    }

    /**
     * Both constructors and getInstanceWithUser go through here to open or reopen the per-user
     * database for a name.
     */
    private void initUserDb(Context context, String regName) {
        userDb = UserDbSource.initialize(context, regName);
    }

    public synchronized boolean saveRegName(String regName) {
        // SQLiteDatabase.insert gives -1 on failure, so any row id of 0 or more counts as saved.
        return appDb.saveRegName(regName) >= 0;
    }

    /**
     * Static and independent of any instance: logs the action under the current registration name
     * via App.instance, and drops it silently when none is registered.
     */
    public static void save(String action) {
        AppDbSource appDb = AppDbSource.getInstance(App.instance);
        String user = appDb.getRegName();
        if(TextUtils.isEmpty(user)) {
            return;
        }
        appDb.insertAction(action, user);
    }

    /**
     * Call after the batch from getUserActions has been uploaded, to delete those rows.
     */
    public static void onUserActionsUploaded() {
        AppDbSource.getInstance(App.instance).deleteUploadedActions();
    }

    /**
     * Call when that upload failed, so the rows return to pending and are polled again.
     */
    public static void onUserActionsUploadFailed() {
        AppDbSource.getInstance(App.instance).resetActionStatus();
    }

    public static String getAppId() {
        return AppDbSource.getInstance(App.instance).getOrCreateAppId();
    }

    /**
     * Throws unless both the instance and its user database exist, so callers get an instance
     * ready for user data.
     */
    public static synchronized CommDbSource requireInstance() {
        if(!isUserDbReady()) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * The current instance, or null before the first getInstance(Context).
     */
    public static synchronized CommDbSource getInstance() {
        return instance;
    }

    public static synchronized boolean isUserDbReady() {
        return instance != null && instance.userDb != null;
    }

    /**
     * Without an instance, constructs one that also saves user as the registration; with one, it
     * only reopens the user database and leaves reg as it was. Example: a first call with A stores
     * A and opens A's data. A later call with B opens B's data, while getRegName still returns A
     * until saveRegName or saveUser runs.
     */
    public static CommDbSource getInstanceWithUser(Context context, String user) {
        if(instance == null) {
            synchronized (CommDbSource.class) {
                if(instance == null) {
                    instance = new CommDbSource(context, user);
                }else {
                    instance.initUserDb(context, user);
                }
            }
        }else {
            instance.initUserDb(context, user);
        }
        return instance;
    }

    /**
     * Like many user-data methods below, this throws IllegalArgumentException when no user
     * database is open instead of returning a default.
     */
    public void setUserFlag(String flagName, boolean value) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        userDb.markAllRead(flagName, value);
    }

    public boolean updateUserFlag(String flagName, boolean value) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.updateSessionStickTop(flagName, value);
    }

    public long deleteMessage(String msgType, String msgId) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.deleteMessage(msgType, msgId);
    }

    public long updateFavorite(String msgType, String msgId, boolean isFavorite) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.updateStickTop(msgType, msgId, isFavorite);
    }

    public boolean removeMessage(String messageId) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.deleteMessageAndSession(messageId);
    }

    /**
     * Unlike the throwing methods, this returns false when no user database is open.
     */
    public boolean updateUserRecord(String key, String value) {
        if(userDb == null) {
            return false;
        }
        return userDb.putCache(key, value);
    }

    public boolean hasMessage(String fieldName) {
        if(userDb == null) {
            return false;
        }
        return userDb.updateUserPhone(fieldName);
    }

    public boolean isUserLoggedIn() {
        if(userDb == null) {
            return false;
        }
        return userDb.markActive();
    }

    public boolean isBindStatus() {
        return appDb.isBound();
    }

    public void updateBindStatus(boolean isBound) {
        appDb.updateBindStatus(isBound);
    }

    public String getRegName() {
        return appDb.getRegName();
    }

    public boolean updateUser(UserEntity rowUserInfoBean) {
        // A null entity throws before the userDb check, so it fails even when no user is open.
        if(rowUserInfoBean == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        if(userDb == null) {
            return false;
        }
        return userDb.updateUser(rowUserInfoBean);
    }

    public boolean saveUser(UserEntity rowUserInfoBean) {
        if(rowUserInfoBean == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        if(userDb == null) {
            return false;
        }
        boolean result = userDb.saveUser(rowUserInfoBean);
        // On success, the entity's user id becomes the registration name, which also resets bind
        // status to 0 and lets getInstance(Context) reopen this user's data later.
        if(result) {
            saveRegName(rowUserInfoBean.getUserId());
        }
        return result;
    }

    public boolean saveMessages(List<MessageEntity> messageDOs, boolean stickTop) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.insertMessages(messageDOs, stickTop) > 0;
    }

    public long getMessageCount(String messageId) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getCreateTimeById(messageId);
    }

    public boolean saveAlivenessLog(AlivenessLogEntity alivenessLog) {
        return userDb != null && userDb.insertAlivenessLog(alivenessLog);
    }

    /**
     * Returns true whenever a user database exists, whatever markAlivenessLogsRead does; the same
     * holds for saveReaderReadLogs.
     */
    public boolean saveAlivenessLogs(List<AlivenessLogEntity> alivenessLogDOs) {
        if(userDb == null) {
            return false;
        }
        userDb.markAlivenessLogsRead(alivenessLogDOs);
        return true;
    }

    public boolean saveReaderReadLog(ReaderReadLogEntity readerReadLog) {
        return userDb != null && userDb.insertReaderReadLog(readerReadLog);
    }

    public boolean saveReaderReadLogs(List<ReaderReadLogEntity> readerLogs) {
        if(userDb == null) {
            return false;
        }
        userDb.markReaderLogsUploaded(readerLogs);
        return true;
    }

    public String getUserId() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getLatestMessageType();
    }

    public String getUserName() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getLatestMessageId();
    }

    public MessageEntity getMessage(String fieldName) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getMessageById(fieldName);
    }

    public boolean saveStatisticalData(List<StatisticalDataEntity> statisticalDataList, String updateTime) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.saveStatistics(statisticalDataList, updateTime);
    }

    public String queryMessageCount(String msgType) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getLatestMessageIdByType(msgType);
    }

    public List<MessageEntity> queryMessages(String[] fieldNames) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.queryMessagesByTypes(fieldNames);
    }

    public List<MessageEntity> queryMessages(String msgType) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.readMessagesByType(msgType);
    }

    public int getRecordCount() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getUnreadMessageCount();
    }

    public List<StatisticalDataEntity> getStatisticalData() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getStatistics();
    }

    public List<AlivenessLogEntity> getAlivenessLogs() {
        // Returns null rather than an empty list when there is no user database, as
        // getReaderReadLogs and getUserField also do.
        if(userDb == null) {
            return null;
        }
        return userDb.getUnuploadedAlivenessLogs();
    }

    public List<ReaderReadLogEntity> getReaderReadLogs() {
        if(userDb == null) {
            return null;
        }
        return userDb.getUnuploadedReaderLogs();
    }

    public String getUserKey() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getStatisticalUpdateTime();
    }

    public String getUserField(String key) {
        if(userDb == null) {
            return null;
        }
        return userDb.getCache(key);
    }

    public List<MessageSessionEntity> getMessageSessions() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getSessions();
    }

    public String[] queryMessageRange(String msgType) {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getOldestMessageInfoByType(msgType);
    }

    public String[] getUserIds() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getOldestMessageInfo();
    }

    public UserEntity getCurrentUser() {
        if(userDb == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login first");
        }
        return userDb.getUser();
    }

    /**
     * Clear db record and user data
     */
    public synchronized boolean clear() {
        // With no user open, only the registration is removed, and the result is whether a row was
        // deleted.
        if(userDb == null) {
            return appDb.clearReg() > 0;
        }
        // The self_invite preferences are wiped before the user data, and they are not restored if
        // a later step fails.
        App.instance.getSharedPreferences("self_invite", Context.MODE_PRIVATE).edit().clear().apply();
        boolean isClearUser = userDb.clearUsers();
        // the registration is only cleared once the user data was cleared
        boolean isClearReg = isClearUser && appDb.clearReg() > 0;
        // Closed and nulled whatever the results, so isUserDbReady turns false and the throwing
        // methods throw until getInstanceWithUser opens a user; the instance itself stays.
        userDb.close();
        userDb = null;
        return isClearUser && isClearReg;
    }

    public static boolean checkGuide() {
        // Marks the guide as seen on every call, so asking twice loses the first answer.
        return AppDbSource.getInstance(App.instance).checkAndMarkGuide();
    }

    public static List<UserActionsUploadReqEntity.DataBean> getUserActions() {
        // Returns null when nothing is pending and marks the returned rows as uploaded, so each
        // call must be followed by onUserActionsUploaded or onUserActionsUploadFailed.
        return AppDbSource.getInstance(App.instance).pollUnuploadedActions();
    }
}
