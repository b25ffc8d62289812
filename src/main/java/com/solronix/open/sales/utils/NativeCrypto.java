package com.solronix.open.sales.utils;

import android.content.Context;

/**
 * The app's encryption, by its readable name. The work is done by the key interface {@link c},
 * whose methods are native code in the library "encrypt" that holds the key. That library is not
 * part of this tree: when it cannot be loaded, {@link #encrypt} hands the text back unchanged.
 * Nothing here encrypts in Java, and no key is kept here.
 */
public class NativeCrypto {

    private static final NativeCrypto INSTANCE = new NativeCrypto();

    /**
     * The native key interface, or null when the library "encrypt" is not there.
     */
    private final c keyInterface;

    private NativeCrypto() {
        c loaded;
        try {
            loaded = c.getInstance();
        } catch (LinkageError e) {
            // UnsatisfiedLinkError on the first load of c, NoClassDefFoundError after that
            loaded = null;
        }
        keyInterface = loaded;
    }

    public static NativeCrypto getInstance() {
        return INSTANCE;
    }

    /**
     * @return the text encrypted by the native library (its b(context, plain)), or the text
     * unchanged when the library is not there
     */
    public String encrypt(Context context, String plain) {
        if (keyInterface == null) {
            return plain;
        }
        return keyInterface.b(context, plain);
    }
}
