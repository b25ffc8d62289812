package com.solronix.open.sales.entity.web;

/**
 * Data of step 3001: open an app by its URL scheme, or subUrl in the browser.
 */
public class WebLaunchAppEntity {
    public String schema;
    public String subUrl;

    public String getSchema() {
        return schema;
    }

    public String getSubUrl() {
        return subUrl;
    }
}
