package com.solronix.open.sales.entity.http.resp;

/**
 * 提前审核结果: flag "0" still in audit, "1" passed, other values failed with desc as reason.
 */
public class AheadAuditRespEntity {
    public String flag;
    public String desc;
    public String livingCheck;

    public String getFlag() {
        return flag;
    }

    public String getDesc() {
        return desc;
    }

    public String getLivingCheck() {
        return livingCheck;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
