package com.renletro.emv;

import android.content.Intent;
import android.os.Handler;

/**
 * Passes the events of the EMV flow to the screen that runs it: each event is a message to the
 * target handler with the event code as what; sendArgs puts its two values in obj as an
 * Object[2], sendIntent puts the Intent in obj. Without a target the events are dropped.
 */
public class PbocNotifier {
    private static final PbocNotifier INSTANCE = new PbocNotifier();

    private volatile Handler target;

    public static PbocNotifier getInstance() {
        return INSTANCE;
    }

    public void setTarget(Handler target) {
        this.target = target;
    }

    public void send(int event) {
        Handler handler = target;
        if (handler != null) {
            handler.sendEmptyMessage(event);
        }
    }

    public void sendArgs(int event, Object first, Object second) {
        Handler handler = target;
        if (handler != null) {
            handler.obtainMessage(event, new Object[]{first, second}).sendToTarget();
        }
    }

    public void sendIntent(int event, Intent intent) {
        Handler handler = target;
        if (handler != null) {
            handler.obtainMessage(event, intent).sendToTarget();
        }
    }
}
