/*
 * Carries one update offer: a display version, a target version, a file path, a description and an
 * int tag that picks optional or forced upgrade. Only getters are declared; values arrive through
 * the public fields.
 */
package com.solronix.open.sales.entity.http;

/**
 * An app version offered by the update check.
 */
public class PackageEntity {
    public String showVersion;
    public String targetVersion;
    public String filepath;
    public String desc;
    /**
     * 1 可选升级，其他 强制升级
     */
    public int validTag;

    public String getShowVersion() {
        return showVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getDesc() {
        return desc;
    }

    public int getValidTag() {
        return validTag;
    }
}
