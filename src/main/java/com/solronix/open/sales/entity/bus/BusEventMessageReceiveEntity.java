package com.solronix.open.sales.entity.bus;

/**
 * Posted when pushed messages were stored; carries the message type of the first one.
 */
public class BusEventMessageReceiveEntity {
    public String messageId;

    public BusEventMessageReceiveEntity(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
