package com.cyrelio.sdk;

/**
 * Progress of a reader client: card-read progress in percent, the moment a read starts (ms since
 * the epoch) and firmware-update progress in percent.
 */
public interface OnClientCallback {
    void onProgress(int progress);

    void onReadStart(long time);

    void onUpdateProgress(int progress);
}
