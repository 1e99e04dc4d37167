/*
 * encrypt builds a DES key from DES_PASSWORD and runs DES in ECB mode with PKCS5 padding over the
 * UTF-8 bytes. Utils hex-encodes the result.
 */
package com.norbelia.weishang.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of a password before it is sent to the backend. The same input always gives the
 * same uppercase hex string.
 */
public class SimpleDesUtil {

	/** DES key (its first 8 bytes are used) */
	public static final String DES_PASSWORD = "PLACEHOLDER_KEY2";

	public static String encrypt(String cleartext) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(DES_PASSWORD.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		// Padding fills to 8-byte blocks: 6 bytes give 16 hex digits, and 8 bytes give 32.
		return Utils.parseByte2HexStr(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}
}
