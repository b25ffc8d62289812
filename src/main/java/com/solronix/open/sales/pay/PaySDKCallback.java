package com.solronix.open.sales.pay;

/**
 * Callback types of the payment flow that runs over the Bluetooth reader.
 */
public interface PaySDKCallback {

    /**
     * State of the reader's Bluetooth link as the payment flow sees it.
     */
    enum PAY_BLE_STATUS {
        /**
         * The reader is connected and the payment can go on.
         */
        NORMAL,
        /**
         * Bluetooth is switched off on the phone.
         */
        BLUETOOTH_OFF,
        /**
         * Bluetooth is on but no reader is connected.
         */
        DEVICE_NOT_CONNECTED
    }
}
