package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the history lists: type 0 is a month title (data a String), type 1 a record (data
 * the record entity).
 */
public class HistoryItemEntity implements MultiItemEntity {
    public int type;
    public Object data;

    public HistoryItemEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
