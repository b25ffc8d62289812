package com.solronix.open.sales.device.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.bt.OnBluetoothListener;
import com.cyrelio.sdk.union.BtReadClient;
import com.cyrelio.sdk.utils.CardCode;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.device.DeviceManager;
import com.solronix.open.sales.entity.DeviceEntity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙读卡器服务
 * <p>
 * Finds Bluetooth readers, keeps the link to one of them and runs its ID-card read and SIM
 * reads and writes through the reader SDK (BtReadClient). Results go to the listeners of
 * DeviceManager: 257 device found (DeviceEntity), 258 scan started, 259 scan finished,
 * 260 Bluetooth state (Integer), 513 connected, 514 connect failed, 515 disconnected (with the
 * DeviceEntity), 769 ID card read (IDCardItem); a failed read comes as (-code, text) with the
 * SDK's result code. Connecting and the ID-card read run on the service's worker thread; the SIM
 * reads and writes block the calling thread.
 */
public class BluetoothDeviceService extends Service implements OnBluetoothListener {
    private static final String TAG = "BluetoothDeviceService";

    /** The serial-port (SPP) RFCOMM service the readers offer. */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Card type of the IMSI read and the SMSC write: one IMSI per card. */
    public static final byte SIM_TYPE = 1;
    /** IMSI given for a blank card, whose EF_IMSI holds only FF bytes. */
    public static final String BLANK_IMSI = "FFFFFFFFFFFFFFF";

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private static BluetoothDeviceService instance;

    public BluetoothAdapter adapter;
    public BtReadClient readClient;
    /** The connected reader, null while none is. */
    public DeviceEntity currentDevice;
    /** Start a scan whenever Bluetooth comes on. */
    public boolean autoDiscover;
    /** A scan was asked for while Bluetooth was off. */
    public boolean discoverWhenEnabled;
    /** Devices seen by scans, by MAC. */
    public final Map<String, BluetoothDevice> foundDevices = new HashMap<>();
    public ExecutorService worker;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    foundDevices.put(device.getAddress(), device);
                    DeviceEntity entity = toEntity(device);
                    entity.setEnabled(true);
                    dispatch(Constant.DeviceCode.deviceCode257, entity);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                dispatch(Constant.DeviceCode.deviceCode258, null);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                dispatch(Constant.DeviceCode.deviceCode259, null);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                dispatch(Constant.DeviceCode.deviceCode260, Integer.valueOf(state));
                if (state == BluetoothAdapter.STATE_ON && (discoverWhenEnabled || autoDiscover)) {
                    discoverWhenEnabled = false;
                    startDiscovery();
                }
            }
        }
    };

    public static boolean isRunning() {
        return instance != null;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, BluetoothDeviceService.class));
    }

    /**
     * Starts the service when it is not running.
     *
     * @return true when getInstance() can be used now
     */
    public static boolean ensureRunning(Context context) {
        if (instance == null && context != null) {
            startService(context);
        }
        return instance != null;
    }

    /**
     * @return the running service, or null
     */
    public static BluetoothDeviceService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = BluetoothAdapter.getDefaultAdapter();
        readClient = BtReadClient.getInstance();
        readClient.setContext(getApplicationContext());
        readClient.setOnBluetoothListener(this);
        worker = Executors.newSingleThreadExecutor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        unregisterReceiver(receiver);
        stopDiscovery();
        disconnect();
        readClient.setOnBluetoothListener(null);
        worker.shutdownNow();
        super.onDestroy();
    }

    /**
     * Starts a scan; with Bluetooth off it is switched on first and the scan starts when it is
     * on.
     *
     * @return false when there is no Bluetooth or the request was refused
     */
    public boolean startDiscovery() {
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            discoverWhenEnabled = true;
            return adapter.enable();
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        return adapter.startDiscovery();
    }

    public void stopDiscovery() {
        discoverWhenEnabled = false;
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    public void setAutoDiscover(boolean autoDiscover) {
        this.autoDiscover = autoDiscover;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void disableBluetooth() {
        if (adapter != null) {
            adapter.disable();
        }
    }

    /**
     * Connects the reader with this device number and MAC (serial) on the worker thread; 513 or
     * 514 follows. A link to another reader is closed first.
     */
    public void connect(final String address, final String serial) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                connectReader(address, serial);
            }
        });
    }

    private void connectReader(String address, String serial) {
        if (isConnected()) {
            if (TextUtils.equals(address, currentDevice.getAddress())) {
                dispatch(Constant.DeviceCode.deviceCode513, currentDevice);
                return;
            }
            disconnect();
        }
        if (adapter == null || !adapter.isEnabled()) {
            dispatch(Constant.DeviceCode.deviceCode514, null);
            return;
        }
        adapter.cancelDiscovery();
        BluetoothDevice device = foundDevices.get(serial);
        DeviceEntity entity = null;
        BluetoothSocket socket = null;
        try {
            if (device == null) {
                device = adapter.getRemoteDevice(serial);
            }
            entity = toEntity(device);
            entity.setEnabled(true);
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socket.connect();
            currentDevice = entity;
            // the reader SDK takes over the link; its listener call reports 513
            readClient.device = device;
            readClient.onConnected(socket);
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Log.w(TAG, "connect " + address + " failed", e);
            currentDevice = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            dispatch(Constant.DeviceCode.deviceCode514, entity);
        }
    }

    /**
     * Closes the link to the reader; 515 follows when there was one.
     */
    public void disconnect() {
        DeviceEntity device = currentDevice;
        if (readClient.disconnectDevice()) {
            currentDevice = null;
            if (device != null) {
                device.setConnected(false);
            }
            dispatch(Constant.DeviceCode.deviceCode515, device);
        }
    }

    public boolean isConnected() {
        return readClient.getConnectionState() == 2 && currentDevice != null;
    }

    public DeviceEntity getCurrentDevice() {
        return currentDevice;
    }

    /**
     * @return the SDK's reader type while a reader is connected, else 0
     */
    public int getConnectType() {
        return isConnected() ? readClient.getReaderType() : 0;
    }

    /**
     * Reads the ID card in the reader (on the worker thread); 769 with the IDCardItem follows,
     * or (-code, text). The reader SDK logs in to its decoding server first when it is not
     * logged in.
     */
    public void startReadCard() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                readIdCard();
            }
        });
    }

    private void readIdCard() {
        int state = readClient.checkReady();
        if (state != 0) {
            reportFailure(state);
            return;
        }
        if (readClient.getState() == 7) {
            int login = readClient.connect(getApplicationContext());
            if (login != 0) {
                reportFailure(login);
                return;
            }
        }
        IDCardItem item = readClient.readIDCard();
        if (item != null && item.retCode == 1) {
            DeviceManager.getInstance().dispatchResult(Constant.DeviceCode.deviceCode769, (Object) item);
        } else {
            reportFailure(item == null ? 65 : item.retCode);
        }
    }

    /**
     * IMSI of the SIM card in the reader: 15 digits, BLANK_IMSI for a blank card, null when it
     * could not be read.
     */
    public String readSimImsi() {
        byte[] found = new byte[1];
        byte[] imsi = new byte[15];
        byte[] imsiLength = new byte[1];
        byte[] secondImsi = new byte[15];
        byte[] secondImsiLength = new byte[1];
        int ret = readClient.readSamInfo(SIM_TYPE, found, imsi, imsiLength, secondImsi, secondImsiLength);
        if (ret != 1) {
            Log.w(TAG, "read IMSI: " + ret + " " + CardCode.getErrorMessage(ret));
            return null;
        }
        if (found[0] == 0) {
            return BLANK_IMSI;
        }
        return new String(imsi, 0, imsiLength[0], ASCII);
    }

    /**
     * ICCID of the SIM card in the reader, or null when it could not be read.
     */
    public String readSimIccid() {
        return valueOrNull(readClient.readSamVersion());
    }

    /**
     * Service-centre (SMSC) number of the SIM card in the reader, or null when it could not be
     * read.
     */
    public String readSimNumber() {
        return valueOrNull(readClient.readSmsc());
    }

    /**
     * Writes the IMSI and then the service-centre number (when given) to the SIM card in the
     * reader.
     *
     * @return 1 when written, else the SDK's result code (0 when the SMSC write failed)
     */
    public byte writeCard(String imsi, String smsc) {
        int ret = readClient.writeSamData(imsi.getBytes(ASCII), null);
        if (ret != 1) {
            Log.w(TAG, "write IMSI: " + ret + " " + CardCode.getErrorMessage(ret));
            return (byte) ret;
        }
        if (TextUtils.isEmpty(smsc)) {
            return 1;
        }
        try {
            ret = readClient.writeSamId(smsc, SIM_TYPE);
        } catch (RuntimeException e) {
            Log.w(TAG, "write SMSC failed", e);
            // the SDK sets busy before the write and leaves it set when the write throws
            readClient.busy = false;
            return 0;
        }
        return (byte) ret;
    }

    @Override
    public void onConnectChanged(boolean connected) {
        DeviceEntity device = currentDevice;
        if (connected) {
            if (device != null) {
                device.setConnected(true);
            }
            dispatch(Constant.DeviceCode.deviceCode513, device);
        } else {
            currentDevice = null;
            if (device != null) {
                device.setConnected(false);
            }
            dispatch(Constant.DeviceCode.deviceCode515, device);
        }
    }

    /**
     * The SDK answers its SIM reads with the text read or, on failure, a result code as text
     * ("2", "186", "-111"); the values read are longer than any code.
     */
    private static String valueOrNull(String value) {
        if (value == null || value.length() <= 4) {
            Log.w(TAG, "reader answered " + value);
            return null;
        }
        return value;
    }

    /**
     * The app knows a reader by its device number, the Bluetooth name the reader SDK takes as its
     * device id (the MAC while the name is not known yet), and keeps the MAC as the serial.
     */
    private static DeviceEntity toEntity(BluetoothDevice device) {
        DeviceEntity entity = new DeviceEntity();
        entity.setName(device.getName());
        entity.setAddress(device.getName() != null ? device.getName() : device.getAddress());
        entity.setSerial(device.getAddress());
        entity.setType((byte) 1);
        return entity;
    }

    private static void dispatch(int code, Object extra) {
        DeviceManager.getInstance().dispatchResult(code, extra);
    }

    private static void reportFailure(int code) {
        DeviceManager.getInstance().dispatchResult(-code, CardCode.getErrorMessage(code));
    }
}
