/*
 * Wraps the donation rows in one list field, which is null until assigned.
 */
package com.solronix.open.sales.entity.http.resp;

import java.util.List;

/**
 * A page of recharge donations.
 */
public class RechargeDonateRespEntity {
    public List<RechargeDonateEntity> list;

    public List<RechargeDonateEntity> getList() {
        return list;
    }
}
