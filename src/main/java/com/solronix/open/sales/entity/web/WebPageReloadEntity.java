package com.solronix.open.sales.entity.web;

/**
 * Reload request from a web page.
 */
public class WebPageReloadEntity {
    public String url;
    public String depiction;

    public String getUrl() {
        return url;
    }

    public String getDepiction() {
        return depiction;
    }
}
