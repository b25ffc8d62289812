/*
 * Reads an ID card over NFC-B. readCard() takes the tech-discovered intent, connects the tag and
 * starts the base client's reading. onData() sends each frame it gets to the card through
 * transceive. handleReply() turns each card reply into a step number that picks the next action:
 * an empty command, polling, or the dataItems read commands. While polling, NfcReconnectTask on
 * the handler closes and reconnects the tag every 60 ms until polling is turned off.
 * startForeground() and stopForeground() switch foreground dispatch for the given context, which
 * must be an Activity.
 */
package com.cyrelio.sdk.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;

/*
 * NFC接口的实现
 */
public class NfcReadClient extends KaerReadClient {


    /**
     * Created on the first getInstance() call.
     */
    public static NfcReadClient instance;
    public NfcB nfcB;

    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    /**
     * Foreground dispatch only takes ACTION_TECH_DISCOVERED intents for tags that offer NfcB.
     */
    public IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    public IntentFilter[] techFilters = new IntentFilter[]{techFilter};
    public String[][] techLists = new String[][]{new String[]{NfcB.class.getName()}};

    /**
     * True when Build.MANUFACTURER matches the name checked in readCard(); this pads each reply
     * and turns off the reconnect timer.
     */
    public boolean isCenterm;

    //轮询中，定时重连以保持NFC连接
    public boolean polling = false;


    /**
     * dispatchResult and dispatchStatus both forward to handleStatus unchanged, giving
     * NfcReconnectTask a way in.
     */
    public static void dispatchResult(NfcReadClient client, int status, byte[] data) {
        client.handleStatus(status, data);
    }

    public static boolean isPolling(NfcReadClient client) {
        return client.polling;
    }

    public static NfcB getNfcB(NfcReadClient client) {
        return client.nfcB;
    }

    public static void dispatchStatus(NfcReadClient client, int status, byte[] data) {
        client.handleStatus(status, data);
    }

    public static Handler getHandler(NfcReadClient client) {
        return client.getHandler();
    }

    public static NfcReadClient getInstance() {
        if (instance == null) {
            instance = new NfcReadClient();
        }
        return instance;
    }

    public int open(Context ctx, String mac, int port, String accessToken, String clientName) {
        return open(ctx, mac, port, accessToken, clientName, true);
    }

    public int open(Context paramContext, String paramString1, int paramInt, String paramString2, String paramString3, boolean isSaveImage) {
        // Passes the shared instance, not this, to startClient.
        return startClient(instance, paramContext, paramString1, paramInt, paramString2, paramString3, isSaveImage);
    }

    @Override
    public int checkReady() {
        // Always 240, whatever the adapter state.
        return 240;
    }

    @Override
    public void onData(byte[] frame) {
        try {
            // Clearing the flag without stopPolling() lets a pending reconnect task run once more
            // and then stop itself.
            polling = false;
            byte[] result = sendCommand(frame);
            if (result != null) {
                // The returned step decides what follows: 3 sends one empty command, 5 sends one
                // and starts polling, 7 runs the read commands.
                int nextStep = handleReply(buildNfcCommand(result), result);
                if (nextStep == 3) {
                    byte[] reply = sendCommand(new byte[]{});
                    nextStep = handleReply(buildNfcCommand(reply), reply);
                } else if (nextStep == 5) {
                    //再发一次空命令，然后进入轮询，定时重连
                    byte[] reply = sendCommand(new byte[]{});
                    nextStep = handleReply(buildNfcCommand(reply), reply);
                    polling = true;
                    // On the matched manufacturer's devices no reconnect is posted, so only the
                    // flag shows polling.
                    if (!isCenterm) getHandler().postDelayed(reconnectTask, 60);
                } else if (nextStep == 7) {
                    //读卡准备好，依次发送读卡命令
                    stopPolling();
                    // Read commands go out only if the reply that gave step 7 equals emptyCmdA.
                    if (!Arrays.equals(emptyCmdA, result)) return;
                    for (int i = 0; i < dataItems.length; i++) {
                        result = sendCommand(Base64.decode(dataItems[i]));

                        byte[] cmd = Base64.decode(dataItems[i]);
                        // A read-data command (0x80 0xB0) expects its last byte plus 3 bytes back,
                        // e.g. 0x70 (112) needs 115; any other command or a matching length skips
                        // the resend, and a null reply throws NullPointerException, which ends in
                        // status 209.
                        if (!(cmd[0] == (byte) 0x80 && cmd[1] == (byte) 0xb0) || (cmd[cmd.length - 1] + 3 == result.length)) {
                        } else {
                            //读数据命令返回长度不符时重发一次
                            result = sendCommand(cmd);
                            LogUtils.error("重复一次命令");
                        }

                        nextStep = handleReply(buildNfcCommand(result), result);
                        // Stops early when handleReply returns dataItems.length + 7, e.g. 12 with
                        // five items.
                        if (nextStep == dataItems.length + 7) {
                            break;
                        }
                    }
                }
            }
            return;
        } catch (TagLostException e) {
            e.printStackTrace();
            LogUtils.error("lost tag");
        } catch (IOException e) {
            e.printStackTrace();
            handleStatus(3, null);
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a lost tag, a null pointer or any other exception; success and IOException
        // return before this.
        handleStatus(209, null);
    }

    private byte[] sendCommand(byte[] cmd) {
        byte[] result;
        try {
            LogUtils.debug("cmd " + ByteUtils.toHexString(cmd));
            result = nfcB.transceive(cmd);
            LogUtils.debug("result " + ByteUtils.toHexString(result));
            //该厂商设备返回数据末尾补一个字节
            if (result != null && isCenterm) {
                // The extra byte is 0, as new Java arrays are zero-filled.
                byte[] tmp = new byte[result.length + 1];
                System.arraycopy(result, 0, tmp, 0, result.length);
                result = tmp;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed transceive gives null instead of an exception.
            result = null;
        }
        return result;
    }

    @Override
    public String getReaderMac() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the phone's telephony device ID as the reader address.
        return telephonyManager.getDeviceId();
    }

    @Override
    public int getReaderType() {
        return 0;
    }

    public IDCardItem readCard(Intent intent) {
        // Set on each read so sendCommand and onData know whether to pad replies and skip the
        // reconnect timer.
        isCenterm = "Centerm".equals(Build.MANUFACTURER);
        resultItem = null;
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (!Arrays.asList(tag.getTechList()).contains("android.nfc.tech.NfcB")) {
                resultItem = new IDCardItem(211);//不支持的NFC设备
            }
            // NfcB.get returns null for a tag without NfcB, and connectCard then returns an error
            // code that replaces resultItem.
            nfcB = NfcB.get(tag);

            int ret = connectCard();
            if (ret != 0) resultItem = new IDCardItem(ret);
            // resultItem holds code 2 after a successful connect and the error code otherwise.
            notifyResult(resultItem);
        } else {
            resultItem = new IDCardItem(210);
        }
        return resultItem;
    }

    private int connectCard() {
        // A state of 0 allows the connect; any other value is returned as the error and the tag is
        // dropped.
        int ret = getState();
        if (ret == 0) {
            if (nfcB != null) {
                try {
                    nfcB.connect();
                    if (nfcB.isConnected()) {
                        resetReadState();
                        resultItem = new IDCardItem(2);
                        startReading();
                        return ret;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A missing tag, a failed connect, or a tag not reporting connected all give 213.
            ret = 213;
        } else {
            nfcB = null;
        }

        return ret;
    }

    public boolean stopForeground(Context context) {
        boolean isReady = isNfcEnabled(context);
        if (isReady) {
            // The cast needs an Activity; busy is cleared even when NFC is off.
            nfcAdapter.disableForegroundDispatch((Activity) context);
        }
        busy = false;
        return isReady;
    }

    public boolean startForeground(Context context) {
        boolean nfcReady = isNfcEnabled(context);
        // SINGLE_TOP lets the tag intent reach the running activity when it is on top instead of
        // starting a new one.
        pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (nfcReady) {
            nfcAdapter.enableForegroundDispatch((Activity) context, pendingIntent, techFilters, techLists);
        }
        return nfcReady;
    }

    public boolean isNfcEnabled(Context context) {
        // Stores the default adapter, which the foreground methods then use.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return this.nfcAdapter != null && nfcAdapter.isEnabled();
    }

    @Override
    public void returnResult(IDCardItem item) {
        //结果代码为1时保留NFC对象
        if (item.retCode != 1) {
            nfcB = null;
        }
        // Only code 1 reaches the close, as other codes have already cleared nfcB.
        if (nfcB != null && nfcB.isConnected()) {
            try {
                nfcB.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.returnResult(item);
    }

    /**
     * Built with this client; it re-posts itself only while polling stays true.
     */
    public Runnable reconnectTask = new NfcReconnectTask(this);

    public void stopPolling() {
        try {
            //停止轮询重连
            getHandler().removeCallbacks(reconnectTask);
            polling = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
