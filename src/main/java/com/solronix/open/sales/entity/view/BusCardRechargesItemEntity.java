/*
 * A row for a multi-type list adapter, whose getItemType returns itemType to choose the row
 * layout. Title and date fill header rows, and order carries a record's card number, fee and
 * status.
 */
package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the bus card recharge history: itemType 0 is a month title, 1 a record.
 */
public class BusCardRechargesItemEntity implements MultiItemEntity {
    public int itemType;
    public String title;
    public String date;
    public Order order;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Order is a static nested class, so it can be built without an enclosing row.
     */
    public static class Order {
        public String busCardNo;
        /**
         * 分
         */
        public String tradeFee;
        /**
         * 1..9
         */
        public String orderStatus;

        public String getBusCardNo() {
            return busCardNo;
        }

        public String getTradeFee() {
            return tradeFee;
        }

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}
