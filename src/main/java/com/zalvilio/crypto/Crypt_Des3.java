/*
 * Encrypts and decrypts bytes with Triple DES; both public methods pass a mode to one helper that
 * builds a new Cipher for each call, so no cipher state is shared between calls.
 */
package com.zalvilio.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES in CBC mode with PKCS5 padding; the key is 24 bytes and the IV 8.
 */
public class Crypt_Des3 {

    public static byte[] des3EncodeCBC(byte[] key, byte[] iv, byte[] data) throws Exception {
        return des3(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] des3DecodeCBC(byte[] key, byte[] iv, byte[] data) throws Exception {
        return des3(Cipher.DECRYPT_MODE, key, iv, data);
    }

    /**
     * Exceptions from getInstance, init or doFinal are not caught and reach the caller unchanged.
     */
    private static byte[] des3(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
