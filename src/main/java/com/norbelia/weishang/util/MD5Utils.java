/*
 * Runs MessageDigest over the UTF-8 bytes; Utils turns the 16-byte digest into 32 hex digits,
 * which are then lowercased.
 */
package com.norbelia.weishang.util;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes, as 32 lowercase hex digits.
 */
public class MD5Utils {

	public static String toMD5(String plain) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			return Utils.parseByte2HexStr(digest).toLowerCase();
		} catch (Exception e) {
			// A null plain ends here too, as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
