// Stand-in for Huahong's phone SIM-writer SDK (com.huahong.smartphone), the card writer built into
// Huahong phones, which no registry serves. It writes to one virtual card slot of its own: a(...)
// stores the IMSI and the service-centre field it is given and answers 0 (written); without an
// activity to work from it writes nothing and answers -1. A test reads the slot back.
package com.huahong.smartphone;

import android.app.Activity;

public class Assistant {

    /** IMSI last written to the card slot, null until a write. */
    public static volatile String writtenImsi;
    /** Service-centre field last written (as given, e.g. "00" + number). */
    public static volatile String writtenSmsc;

    public static synchronized int a(Activity activity, String imsi, String smsc) {
        if (activity == null) {
            return -1;
        }
        writtenImsi = imsi;
        writtenSmsc = smsc;
        return 0;
    }
}
