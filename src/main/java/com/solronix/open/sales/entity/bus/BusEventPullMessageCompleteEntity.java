package com.solronix.open.sales.entity.bus;

/**
 * Posted when a message pull ends; tag is the presenter tag that asked for it.
 */
public class BusEventPullMessageCompleteEntity {
    public String tag;

    public BusEventPullMessageCompleteEntity(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
