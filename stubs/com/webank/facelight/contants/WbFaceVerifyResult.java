// Stand-in for the WeBank face verification SDK's WbFaceVerifyResult (com.webank.facelight.contants),
// an outside service that no registry serves: the outcome of a verification.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceVerifyResult implements Serializable {

    private final boolean success;
    private final String similarity;
    private final String userImageString;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String similarity, String userImageString, WbFaceError error) {
        this.success = success;
        this.similarity = similarity;
        this.userImageString = userImageString;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSimilarity() {
        return similarity;
    }

    /** The face image, Base64 JPEG. */
    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
