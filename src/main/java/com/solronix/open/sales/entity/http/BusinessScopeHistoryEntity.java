package com.solronix.open.sales.entity.http;

/**
 * One row of the business scope request history.
 */
public class BusinessScopeHistoryEntity {
    /**
     * Operator the area was asked for.
     */
    public String name;
    public String area;
    public String state;
    public String createTime;

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }
}
