package com.solronix.open.sales.entity.http.resp;

/**
 * Stored name of an uploaded photo.
 */
public class UploadPhotoRespEntity {
    public String imgName;

    public String getImgName() {
        return imgName;
    }
}
