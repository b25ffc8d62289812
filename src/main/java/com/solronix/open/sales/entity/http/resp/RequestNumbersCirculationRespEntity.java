/*
 * Carries a city code, a city name and a phone title as public Strings, each returned as stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * A number circulation request.
 */
public class RequestNumbersCirculationRespEntity {
    public String cityCode;
    public String cityName;
    public String phoneTitle;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }
}
