/*
 * Holds two address strings with getters only. address and addressDetail are separate fields, and
 * nothing here joins them.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * The merchant's store address.
 */
public class GetMerchantAreaInfoRespEntity {
    public String address;
    public String addressDetail;

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }
}
