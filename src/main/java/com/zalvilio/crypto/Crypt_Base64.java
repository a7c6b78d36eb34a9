package com.zalvilio.crypto;

import android.util.Base64;

public class Crypt_Base64 {

    /**
     * Standard alphabet with padding, on one line.
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
