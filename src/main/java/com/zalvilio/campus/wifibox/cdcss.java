package com.zalvilio.campus.wifibox;

import com.zalvilio.crypto.Crypto;

/**
 * The box protocol's codec. What goes to the box (auth's ss= and bind's body) and what comes back
 * is Base64 of the text, in the URL-safe alphabet; the box's reply to auth is the session's
 * ticket, which keep sends back.
 */
public class cdcss {

    private static String m_Ticket = null;

    public static String codeParam(String text) {
        return Crypto.encodeBase64(text).replace('+', '-').replace('/', '_');
    }

    public static int afterResp(String mod, String body) {
        String text;
        try {
            text = Crypto.decodeBase64(body.trim().replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException ex) {
            return AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
        }
        if (mod.equals("auth")) {
            if (text.length() == 0) {
                return AuthCode.CDCC_SPAP_ERRNO_SYSTEM;
            }
            m_Ticket = text;
        }
        return AuthCode.NoError;
    }

    public static String getTicket() {
        return m_Ticket;
    }
}
