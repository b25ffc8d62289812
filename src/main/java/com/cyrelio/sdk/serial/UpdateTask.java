/*
 * Sends firmware chunks to the reader on an AsyncTask background thread and reports progress and
 * outcome. onPreExecute reports 10 through the client's callback. doInBackground sends each chunk
 * through SerialReadClient.transmit and publishes progress after each one. onPostExecute clears
 * busy, then posts message 4099 on success or 4100 with the error code to the client's uiHandler.
 */
package com.cyrelio.sdk.serial;

import android.os.AsyncTask;

import com.cyrelio.sdk.utils.CardCode;

import java.util.List;

/**
 * 更新小板程序的异步线程
 *
 */
public class UpdateTask extends AsyncTask {
    public final SerialReadClient client;
    public List chunks;

    public UpdateTask(SerialReadClient client, List data) {
        this.client = client;
        this.chunks = data;
    }

    public Integer sendChunks(String... strArr) {
        // A null list returns 9 without setting busy.
        if (this.chunks == null) {
            return Integer.valueOf(9);
        }
        int i;
        int size = this.chunks.size();
        int checkReady = this.client.checkReady();
        // busy is set before the readiness check, so a client that is not ready returns its
        // checkReady code with busy still set until finishSend clears it.
        SerialReadClient.setBusy(this.client, true);
        if (checkReady == 0) {
            for (i = 0; i < size; i++) {
                try {
                    checkReady = SerialReadClient.transmit(this.client, size, i + 1, (byte[]) this.chunks.get(i));
                    // The first failing chunk stops the loop and its code becomes the result; an
                    // exception gives -1.
                    if (checkReady != 0) {
                        break;
                    }
                    // Progress is i*90/size + 10, truncated, so with 4 chunks it reads 10, 32, 55
                    // and 77.
                    publishProgress(new Integer[]{Integer.valueOf((int) ((((double) i) * 90 / ((double) size)) + 10))});
                } catch (Exception e) {
                    e.printStackTrace();
                    checkReady = -1;
                    break;
                }
            }
        }
        i = checkReady;
        return Integer.valueOf(i);
    }

    public void finishSend(Integer num) {
        super.onPostExecute(num);
        SerialReadClient.setBusy(client, false);
        if (num.intValue() == 0) {
            // uiHandler comes from checkUpdate, so it has to be set before the task finishes.
            SerialReadClient.getUiHandler(client).sendEmptyMessage(4099);
        } else {
            // The error code goes into both arg1 and arg2, with the CardCode message as the
            // object.
            SerialReadClient.getUiHandler(client).obtainMessage(4100, num.intValue(), num.intValue(), CardCode.getErrorMessage(num.intValue())).sendToTarget();
        }
    }

    public void reportProgress(Integer... numArr) {
        super.onProgressUpdate(numArr);
        if (SerialReadClient.getCallback(client) != null) {
            SerialReadClient.getCallback(client).onUpdateProgress(numArr[0].intValue());
        }
    }

    @Override
    public Object doInBackground(Object[] objArr) {
        return sendChunks((String[]) objArr);
    }

    @Override
    public void onPostExecute(Object obj) {
        finishSend((Integer) obj);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (SerialReadClient.getCallback(client) != null) {
            SerialReadClient.getCallback(client).onUpdateProgress(10);
        }
    }

    @Override
    public void onProgressUpdate(Object[] objArr) {
        // publishProgress is given an explicit Integer[], so this cast holds.
        reportProgress((Integer[]) objArr);
    }
}
