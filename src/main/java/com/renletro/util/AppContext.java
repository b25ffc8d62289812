package com.renletro.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Process-wide state of the POS flow: the application context and the data of the current
 * transaction.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public Context context;
    public TransData transData = new TransData();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Data of the current transaction.
     */
    public static class TransData {
        public String pan;

        public Bundle getData() {
            Bundle data = new Bundle();
            data.putString("pan", pan);
            return data;
        }
    }
}
