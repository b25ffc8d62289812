/*
 * Holds one statistic as three strings, a title, a number and a unit, each with a getter and
 * setter. The number stays text, so it can be shown as given, but any arithmetic needs a parse.
 */
package com.solronix.open.sales.entity.http;

/**
 * One statistic of the home panel, cached in the user database.
 */
public class StatisticalDataEntity {
    public String title;
    public String num;
    public String unit;

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
