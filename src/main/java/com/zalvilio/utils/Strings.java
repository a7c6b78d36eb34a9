/*
 * Static helpers for byte and integer packing, hex decoding, UTF-8 encoding, padding, JSON
 * parsing, quoted SQL value lists and IPv4 formatting. intToByte4 and byte4ToInt are inverses in
 * little-endian order, and byteToInt turns each signed byte back into 0 to 255 before it is
 * shifted.
 */
package com.zalvilio.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Strings {
	public static byte[] intToByte4(int n) {
		byte[] b = new byte[4];
		// Least significant byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	public static int byteToInt(byte n) {
		int value = n;
		if (value < 0) {
			// A negative byte keeps its low seven bits and regains bit 7: -1 gives 0x7f | 0x80 =
			// 255, and -128 gives 128.
			value = value & 0x7f | 0x80;
		}
		return value;
	}

	public static int byte4ToInt(byte[] b, int Off) {
		int n = byteToInt(b[Off]);
		n |= byteToInt(b[Off + 1]) << 8;
		n |= byteToInt(b[Off + 2]) << 16;
		// Needs Off + 3 within the array; the top byte lands in bits 24 to 31, so the sign of the
		// original int comes back.
		n |= byteToInt(b[Off + 3]) << 24;
		return n;
	}

	public static String pads(String s, int l, String Pad) {
		// Prepends whole copies of Pad until s reaches l, so pads("7", 3, "0") gives "007", but a
		// longer Pad can overshoot: pads("x", 4, "ab") gives "ababx".
		while (s.length() < l) {
			s = Pad + s;
		}
		return s;
	}

	public static JSONObject stringToJson(String sJson) {
		JSONObject objGet = null;
		try {
			// Malformed JSON is logged and null is returned, so callers must check for null.
			objGet = new JSONObject(sJson);
		} catch (JSONException e) {
			Log.e("getJson JSONException:", e.getMessage());
		}
		return objGet;
	}

	public static String sqlSList(String v) {
		StringBuffer s = new StringBuffer();
		// "a,b'c" becomes 'a','bc'; String.split drops trailing empty pieces, and an empty v
		// yields ''.
		String[] Lists = v.split(",");
		for (int i = 0; i < Lists.length; i++) {
			if (i > 0) {
				s.append(",");
			}
			s.append("'" + sqlClean(Lists[i]) + "'");
		}

		return s.toString();
	}

	public static String sqlClean(String v) {
		if (v != null) {
			return v.replace("'", "");
		} else {
			return v;
		}
	}

	public static byte[] hex2Bytes(String sHex) {
		// Two characters per byte, high nibble first: "1F" gives 31 and "FF" gives (byte) 255 =
		// -1; an odd last character is ignored.
		byte[] sResult = new byte[sHex.length() / 2];
		int I, J;
		for (I = 0, J = 0; I < sResult.length; I++, J += 2) {
			sResult[I] = (byte) (char2Hex(sHex.substring(J, J + 1)) * 16 + char2Hex(sHex
					.substring(J + 1, J + 2)));
		}
		return sResult;
	}

	private static byte char2Hex(String c) {
		// Only uppercase 0-9 and A-F are recognised; any other character, lowercase hex included,
		// counts as 0.
		byte I = 0;
		if (c.equals("0")) {
			I = 0;
		} else if (c.equals("1")) {
			I = 1;
		} else if (c.equals("2")) {
			I = 2;
		} else if (c.equals("3")) {
			I = 3;
		} else if (c.equals("4")) {
			I = 4;
		} else if (c.equals("5")) {
			I = 5;
		} else if (c.equals("6")) {
			I = 6;
		} else if (c.equals("7")) {
			I = 7;
		} else if (c.equals("8")) {
			I = 8;
		} else if (c.equals("9")) {
			I = 9;
		} else if (c.equals("A")) {
			I = 10;
		} else if (c.equals("B")) {
			I = 11;
		} else if (c.equals("C")) {
			I = 12;
		} else if (c.equals("D")) {
			I = 13;
		} else if (c.equals("E")) {
			I = 14;
		} else if (c.equals("F")) {
			I = 15;
		}
		return I;
	}

	public static byte[] string2Bytes(String sString) {
		byte[] Buffer = null;
		try {
			if (!TextUtils.isEmpty(sString)) {
				// Null or empty input returns null rather than an empty array.
				Buffer = sString.getBytes("utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Buffer;
	}

	public static String getIP(int i) {
		StringBuffer sb = new StringBuffer();
		// The lowest byte is printed first, so 0x0101A8C0 gives 192.168.1.1.
		sb.append(i & 0xff);
		sb.append(".");
		sb.append((i >> 8) & 0xff);
		sb.append(".");
		sb.append((i >> 16) & 0xff);
		sb.append(".");
		sb.append((i >> 24) & 0xff);
		return sb.toString();
	}

	public static boolean isEmpty(String s) {
		if (s == null || s.equals("")) {
			return true;
		}
		return false;
	}
}
