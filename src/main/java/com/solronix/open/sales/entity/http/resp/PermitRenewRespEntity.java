/*
 * Holds only the URL of the renewed image, which its getter returns.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Renewed permit image.
 */
public class PermitRenewRespEntity {
    public String url;

    public String getUrl() {
        return url;
    }
}
