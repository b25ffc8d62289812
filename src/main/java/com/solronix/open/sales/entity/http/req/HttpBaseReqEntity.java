/*
 * Serves as the base for request objects. Each instance stamps the app ID, package name and
 * current time, and derives a user ID and token through LoginUtil.buildLoginParams. The three
 * constructors differ in where the secret comes from: the stored current user with "null" payment
 * codes, a given user ID used as its own secret, or the stored user with given payment codes.
 */
package com.solronix.open.sales.entity.http.req;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.utils.LoginUtil;

/**
 * 网络请求封装基类
 */
public class HttpBaseReqEntity {
    /**
     * 标示请求来源
     */
    public String applicationID = CommDbSource.getAppId();
    public String packageName;
    public String timestamp;
    public String userId;
    public String token;

    /**
     * timestamp is always set here, but userId and token are set only when a current user is
     * stored. The same time value feeds both token and timestamp, so they agree.
     */
    public HttpBaseReqEntity() {
        packageName = App.instance.getPackageName();
        long time = System.currentTimeMillis();
        this.timestamp = String.valueOf(time);
        try {
            CommDbSource dbSource = CommDbSource.getInstance(App.instance);
            if (dbSource != null) {
                UserEntity user = dbSource.getCurrentUser();
                if (user != null) {
                    userId = user.getUserId();
                    String password = user.getPasswordFor(App.instance);
                    // The literal text "null" is passed, not a null reference.
                    this.token = LoginUtil.buildLoginParams(time, password, userId, "null", "null");
                }
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, which may leave the request without userId
            // or token. Any other exception propagates.
            e.printStackTrace();
        }
    }

    public HttpBaseReqEntity(String userId) {
        this.userId = userId;
        long time = System.currentTimeMillis();
        // The user ID serves as both the secret and the ID argument, and no stored user is read.
        this.token = LoginUtil.buildLoginParams(time, userId, userId, "null", "null");
        this.timestamp = String.valueOf(time);
        this.packageName = App.instance.getPackageName();
    }

    /**
     * Unlike the no-arg form, this sets timestamp only inside the user branch. With no current
     * user, both timestamp and token stay null.
     */
    public HttpBaseReqEntity(String payType, String otherCode) {
        packageName = App.instance.getPackageName();
        try {
            CommDbSource dbSource = CommDbSource.getInstance(App.instance);
            if (dbSource != null) {
                UserEntity user = dbSource.getCurrentUser();
                if (user != null) {
                    userId = user.getUserId();
                    String password = user.getPasswordFor(App.instance);
                    long time = System.currentTimeMillis();
                    this.token = LoginUtil.buildLoginParams(time, password, userId, payType, otherCode);
                    this.timestamp = String.valueOf(time);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
