package com.solronix.open.sales.entity.bus;

/**
 * Posted when unread message counts changed.
 */
public class BusEventUpdateUnreadCountEntity {

    public BusEventUpdateUnreadCountEntity() {
    }
}
