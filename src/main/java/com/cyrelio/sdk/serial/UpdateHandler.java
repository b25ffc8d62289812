package com.cyrelio.sdk.serial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.serial.update.UpdateArmHelper;

/**
 * Takes the answer of the firmware check of a SerialReadClient: a firmware file is loaded in
 * 1024-byte chunks and sent to the reader by an UpdateTask; "no newer firmware" goes to the
 * client's UI handler as 4100 with a text.
 */
public class UpdateHandler extends Handler {
    public final SerialReadClient client;

    public UpdateHandler(SerialReadClient client) {
        super(Looper.getMainLooper());
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == UpdateArmHelper.MSG_UPDATE_FILE) {
            new UpdateTask(client, SerialReadClient.loadUpdateFile(client, (String) msg.obj)).execute();
        } else if (msg.what == UpdateArmHelper.MSG_NO_UPDATE) {
            Handler uiHandler = SerialReadClient.getUiHandler(client);
            if (uiHandler != null) {
                uiHandler.obtainMessage(4100, "已是最新版本").sendToTarget();
            }
        }
    }
}
