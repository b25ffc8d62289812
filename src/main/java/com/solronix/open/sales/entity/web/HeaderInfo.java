package com.solronix.open.sales.entity.web;

/**
 * Title bar settings sent by a web page.
 */
public class HeaderInfo {
    public String title;
    public String backgroundColor;

    public String getTitle() {
        return title;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
