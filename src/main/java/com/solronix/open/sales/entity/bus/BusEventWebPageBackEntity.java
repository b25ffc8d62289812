package com.solronix.open.sales.entity.bus;

/**
 * Posted when a web page closes with a result (for example a city picker). tag names the
 * presenter the result is for; url and data carry the page's URL, cityCode and cityName the
 * city that was picked.
 */
public class BusEventWebPageBackEntity {
    public String url;
    public String data;
    public String tag;
    public String cityCode;
    public String cityName;

    public BusEventWebPageBackEntity(String url, String data, String tag, String cityCode, String cityName) {
        this.url = url;
        this.data = data;
        this.tag = tag;
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
