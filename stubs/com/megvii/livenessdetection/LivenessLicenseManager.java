// Stand-in for Megvii MegLive's LivenessLicenseManager (com.megvii.livenessdetection), a licence
// check that no registry serves. It always refuses: no licence is ever cached here, so
// checkCachedLicense() is always 0 and the liveness screen stays closed.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** When the cached licence expires, in seconds since the epoch; 0 when there is none. */
    public long checkCachedLicense() {
        return 0;
    }
}
