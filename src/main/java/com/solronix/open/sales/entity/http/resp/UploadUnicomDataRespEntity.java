/*
 * Has the same four flag fields as UploadDataRespEntity but is a separate type, so a change to one
 * class does not reach the other. The getters return the flags as stored.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Check flags of the photos uploaded for a Unicom card.
 */
public class UploadUnicomDataRespEntity {
    public String imageFlag;
    public String backImageFlag;
    public String handImageFlag;
    public String livingIdentificationImageFlag;

    public String getImageFlag() {
        return imageFlag;
    }

    public String getBackImageFlag() {
        return backImageFlag;
    }

    public String getHandImageFlag() {
        return handImageFlag;
    }

    public String getLivingIdentificationImageFlag() {
        return livingIdentificationImageFlag;
    }
}
