/*
 * Summarises one message type: the latest body as plain text, its time, a pinned flag and two
 * counters. Each field has a getter and setter pair and starts at null, 0 or false until set.
 */
package com.solronix.open.sales.entity.http;

/**
 * One message type of the message centre with its last content and counts.
 */
public class MessageSessionEntity {
    public String msgType;
    public String body;
    public long createTime;
    public boolean stickTop;
    /**
     * A count here, unlike the boolean unread flag of MessageEntity. Nothing ties it to count, so
     * keeping unread at or below count is up to whoever fills both.
     */
    public int unread;
    public int count;

    public String getMsgType() {
        return msgType;
    }

    public String getBody() {
        return body;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public int getUnread() {
        return unread;
    }

    public int getCount() {
        return count;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
