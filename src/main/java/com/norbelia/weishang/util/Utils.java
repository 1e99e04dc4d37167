/*
 * Each byte becomes exactly two digits, and each pair of digits becomes one byte.
 */
package com.norbelia.weishang.util;

/**
 * Hex conversion used by the ciphers: bytes to uppercase hex digits and back.
 */
public class Utils {

	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			// & 0xFF makes -1 print as FF, not FFFFFFFF.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		if (hexStr.length() < 1) {
			return null;
		}
		// An odd trailing digit is not read: 5 digits give 2 bytes.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
