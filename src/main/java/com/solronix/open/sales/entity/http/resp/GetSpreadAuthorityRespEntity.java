/*
 * Holds one permission flag as text. It stays null until set, so use a check such as
 * "1".equals(flag), which tolerates null.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * 获取开通分销权限返回对象
 */
public class GetSpreadAuthorityRespEntity {
    /**
     * "allowSpreadFlag": "0", // 0:没有权限，1：有权限，2：审核中
     */
    public String allowSpreadFlag;

    public String getAllowSpreadFlag() {
        return allowSpreadFlag;
    }

    public void setAllowSpreadFlag(String allowSpreadFlag) {
        this.allowSpreadFlag = allowSpreadFlag;
    }
}
