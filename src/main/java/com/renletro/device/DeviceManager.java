package com.renletro.device;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;

import com.pos.sdk.emvcore.PosEmvCoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The POS terminal's devices as the EMV flow uses them: the EMV kernel, the beeper, a recorder
 * of the kernel's return codes and the data of the last transaction.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final PosEmvCoreManager emvKernel = new PosEmvCoreManager();
    private final Recorder recorder = new Recorder();
    private final Beeper beeper = new Beeper();
    private Bundle transData;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public PosEmvCoreManager getEmvKernel() {
        return emvKernel;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public Beeper getBeeper() {
        return beeper;
    }

    public synchronized void setTransData(Bundle data) {
        transData = data;
    }

    /**
     * Keeps the kernel return codes of the steps, in order, for the transaction record.
     */
    public static class Recorder {
        private final List<Integer> codes = new ArrayList<>();

        public synchronized void record(int code) {
            codes.add(code);
        }
    }

    /**
     * The terminal's beeper: beep(duration in ms, frequency in Hz, count). The tone is the
     * platform's beep; the frequency is not adjustable on it.
     */
    public static class Beeper {
        public void beep(int durationMillis, int frequency, int count) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            try {
                for (int i = 0; i < count; i++) {
                    tone.startTone(ToneGenerator.TONE_PROP_BEEP, durationMillis);
                    Thread.sleep(durationMillis);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                tone.release();
            }
        }
    }
}
