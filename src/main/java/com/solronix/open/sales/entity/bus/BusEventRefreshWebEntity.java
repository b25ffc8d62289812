package com.solronix.open.sales.entity.bus;

/**
 * Asks every open web page to reload.
 */
public class BusEventRefreshWebEntity {

    public BusEventRefreshWebEntity() {
    }
}
