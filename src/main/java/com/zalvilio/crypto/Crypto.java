/*
 * Static helpers for encodings and digests: Base64 via Crypt_Base64, triple-DES in CBC mode via
 * Crypt_Des3 with Base64 ciphertext, SHA-1, HMAC-SHA1 as Base64, and MD5 as lowercase hex. Strings
 * are turned into bytes with the platform default charset. The DES3 and digest helpers log
 * failures and return "" or null instead of throwing.
 */
package com.zalvilio.crypto;

import android.text.TextUtils;

import com.zalvilio.utils.Strings;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static String encodeBase64(String s) {
        return new String(Crypt_Base64.encode(s.getBytes()));
    }

    public static String decodeBase64(String s) {
        return new String(Crypt_Base64.decode(s.getBytes()));
    }

    /**
     * sKey is a hex string turned into key bytes, and non-empty sIV bytes replace the default IV;
     * decodeDES3 reverses this only with the same key and IV.
     */
    public static String encodeDES3(String sKey, String sIV, String sText) {
        String results = "";

        if (!TextUtils.isEmpty(sText)) {

            try {

                byte[] key = Strings.hex2Bytes(sKey);
                // Default IV, used when sIV is empty.
                byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
                if (!TextUtils.isEmpty(sIV)) {
                    iv = sIV.getBytes();
                }
                byte[] data = sText.getBytes();
                data = Crypt_Des3.des3EncodeCBC(key, iv, data);
                results = new String(Crypt_Base64.encode(data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return results;
    }

    public static String decodeDES3(String sKey, String sIV, String sText) {
        String results = "";

        if (!TextUtils.isEmpty(sText)) {

            try {

                byte[] key = Strings.hex2Bytes(sKey);
                byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
                if (!TextUtils.isEmpty(sIV)) {
                    iv = sIV.getBytes();
                }
                byte[] data = Crypt_Base64.decode(sText.getBytes());
                data = Crypt_Des3.des3DecodeCBC(key, iv, data);
                results = new String(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Returns null if the digest cannot be computed.
     */
    public static byte[] encodeSHA1(byte[] testSrc) {
        byte[] bs = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(testSrc);
            bs = md.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bs;
    }

    /**
     * Unlike the other helpers, a failure to set up the algorithm is rethrown as an unchecked
     * exception.
     */
    public static String getHMACSHA1(byte[] data, byte[] key) {
        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        byte[] rawHmac = mac.doFinal(data);
        return new String(Crypt_Base64.encode(rawHmac));
    }

    /**
     * Each of the 16 digest bytes becomes two hex characters, high nibble first; e.g. byte 0x3c
     * gives '3' then 'c'. Returns null on failure.
     */
    public static String getMD5(byte[] source) {
        String s = null;
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'}; // 用来将字节转换成 16 进制表示的字符
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte[] digest = md.digest();
            char[] hexChars = new char[32];
            int index = 0;
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // The byte is sign-extended to int before the shift, and & 0xf then keeps only the
                // high nibble; e.g. 0xF0 (-16) becomes 0xFFFFFFF0, which shifts and masks to 0xF.
                hexChars[index++] = hexDigits[b >>> 4 & 0xf];
                hexChars[index++] = hexDigits[b & 0xf];
            }
            s = new String(hexChars);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }
}
