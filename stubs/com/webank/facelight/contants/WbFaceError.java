// Stand-in for the WeBank face verification SDK's WbFaceError (com.webank.facelight.contants, the
// SDK's spelling), an outside service that no registry serves: why a verification failed.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {

    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";
    public static final String WBFaceErrorDomainNativeProcess = "WBFaceErrorDomainNativeProcess";
    public static final String WBFaceErrorDomainCompareServer = "WBFaceErrorDomainCompareServer";
    public static final String WBFaceErrorCodeSDKInternalError = "WBFaceErrorCodeSDKInternalError";

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
