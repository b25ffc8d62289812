package com.solronix.open.sales.device;

/**
 * SIM writing through a phone with a built-in card writer (the PHONE channel).
 */
public interface IPhoneManager {
    /**
     * Writes the card in the phone's writer.
     *
     * @return 1 when written, 0 otherwise
     */
    byte writeSimCard(String iccid, String sn);
}
