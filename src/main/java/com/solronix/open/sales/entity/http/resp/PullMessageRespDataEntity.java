package com.solronix.open.sales.entity.http.resp;

/**
 * Count of waiting messages of one type.
 */
public class PullMessageRespDataEntity {
    public String type;
    public String hasCount;

    public String getType() {
        return type;
    }

    public String getHasCount() {
        return hasCount;
    }
}
