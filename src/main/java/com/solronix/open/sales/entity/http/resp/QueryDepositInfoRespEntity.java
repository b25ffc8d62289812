/*
 * Holds the deposit and level reply as public String fields, plus a list of UpgradeListEntity rows
 * for the levels on offer. Each getter returns its field unchanged, so every value is text, and
 * parsing and null checks fall to the caller.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * Deposit and merchant level information. Amounts are in fen.
 */
public class QueryDepositInfoRespEntity {
    /**
     * "0" 无升级进行中
     */
    public String updating;
    /**
     * No field here has an initializer, so each one, this one included, is null until assigned.
     */
    public String updatingUserId;
    public String updatingUserName;
    public String bond;
    public String bondOrderId;
    public String merchantLevel;
    public String merchantLevelName;
    public String nextLevel;
    public String updNeedNums;
    /**
     * The field name itself starts with get, which is why its getter reads getGetBondNeedNums.
     */
    public String getBondNeedNums;
    /**
     * This list is null rather than empty until assigned, so check it before iterating.
     */
    public List<UpgradeListEntity> upgradeList;

    public String getUpdating() {
        return updating;
    }

    public String getUpdatingUserId() {
        return updatingUserId;
    }

    public String getUpdatingUserName() {
        return updatingUserName;
    }

    public String getBond() {
        return bond;
    }

    public String getBondOrderId() {
        return bondOrderId;
    }

    public String getMerchantLevel() {
        return merchantLevel;
    }

    public String getMerchantLevelName() {
        return merchantLevelName;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public String getUpdNeedNums() {
        return updNeedNums;
    }

    public String getGetBondNeedNums() {
        return getBondNeedNums;
    }

    public List<UpgradeListEntity> getUpgradeList() {
        return upgradeList;
    }
}
