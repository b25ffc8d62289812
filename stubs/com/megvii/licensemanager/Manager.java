// Stand-in for Megvii's licence manager (com.megvii.licensemanager), a licence check that no
// registry serves. It always refuses: takeLicenseFromNetwork asks no server and leaves the
// registered licence managers without a licence.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {

    private final List<LivenessLicenseManager> licenseManagers = new ArrayList<LivenessLicenseManager>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    /** Would fetch a licence for the device uuid; here no licence is granted, so nothing changes. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
