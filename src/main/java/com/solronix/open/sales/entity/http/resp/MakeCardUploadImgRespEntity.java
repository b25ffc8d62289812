/*
 * Holds four identity values read from the photo, all as text behind getters. idPeriod is kept as
 * a single string.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Identity data read from an uploaded card making photo.
 */
public class MakeCardUploadImgRespEntity {
    public String idName;
    public String idNum;
    public String idAddress;
    public String idPeriod;

    public String getIdName() {
        return idName;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdAddress() {
        return idAddress;
    }

    public String getIdPeriod() {
        return idPeriod;
    }
}
