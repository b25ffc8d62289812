/*
 * One row of QueryDepositInfoRespEntity.upgradeList, holding level, level name, needle and
 * description as text, each returned unchanged.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * A merchant level one can upgrade to.
 */
public class UpgradeListEntity {
    public String level;
    public String levelName;
    public String needle;
    public String desc;

    public String getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getNeedle() {
        return needle;
    }

    public String getDesc() {
        return desc;
    }
}
