/*
 * A plain holder of the SDK version: a name, a numeric code and a remark, each written through its
 * setter and read from its public field.
 */
package com.cyrelio.sdk;

/**
 * Version of the reader SDK, as KaerReadClient.createVersionInfo fills it.
 */
public class VersionInfo {
    public String versionName;
    public int versionCode;
    public String remark;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
