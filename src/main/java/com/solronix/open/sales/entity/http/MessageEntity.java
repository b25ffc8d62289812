/*
 * Represents one message: identifier and routing strings, creation and expiry times as long
 * values, unread and pinned flags, and a MessageBodyEntity with the content. Every field has a
 * getter and setter pair, so instances can be filled field by field. The primitives start at 0 and
 * false, so a new instance reports not unread, not pinned and zero times until set.
 */
package com.solronix.open.sales.entity.http;

/**
 * A message of the message centre, as pulled from the server and stored in the user database.
 */
public class MessageEntity {
    public String msgId;
    public String msgType;
    public String sender;
    public String recipient;
    /**
     * A long, so it can be compared numerically with expTime; such a comparison only holds if both
     * values use the same unit, which this class does not fix.
     */
    public long createTime;
    public long expTime;
    public boolean unread;
    public boolean stickTop;
    public MessageBodyEntity body;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpTime() {
        return expTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public MessageBodyEntity getBody() {
        return body;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public void setBody(MessageBodyEntity body) {
        this.body = body;
    }
}
