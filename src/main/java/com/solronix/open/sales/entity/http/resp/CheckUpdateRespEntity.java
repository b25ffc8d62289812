package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.PackageEntity;

/**
 * Update check answer; packageInfo is null when the app is current.
 */
public class CheckUpdateRespEntity {
    public PackageEntity packageInfo;

    public PackageEntity getPackageInfo() {
        return packageInfo;
    }
}
