package com.solronix.open.sales.entity.bus;

/**
 * Asks the job number list to reload.
 */
public class BusEventRefreshMoreEntity {

    public BusEventRefreshMoreEntity() {
    }
}
