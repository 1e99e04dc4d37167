/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding through the BouncyCastle
 * provider, using the fixed key constant. encrypt and decrypt each call init first, which rebuilds
 * the static key and cipher, and then set the mode, so the static fields always hold the state of
 * the last call. Any failure is printed and reported as an empty string.
 */
package com.norbelia.weishang.util;

import android.text.TextUtils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @Description: ASE 加密
 */

public class AesEncodeUtil {

	/** 加密密钥 */
	public static final String ASE_PASSWORD = "PLACEHOLDER_KEY1";

	public static final String VIPARA = "0102030405060708";

	public static final String bm = "UTF8";

	/** 算法名称 */
	final static String KEY_ALGORITHM = "AES";
	/** 加解密算法/模式/填充方式 */
	final static String algorithmStr = "AES/ECB/PKCS5Padding";

	private static byte[] btAESKey = new byte[16];
	private static Cipher cipher;
	private static Key key;
	static SecretKey secretKey;

	/*
	 * AES密钥必须是16,24或32字节。
	 */

	public static void init(byte[] keyBytes) throws NoSuchProviderException {

		// 如果密钥不足16位，那么就补足. 这个if 中的内容很重要
		int base = 16;
		// Keys that are not a multiple of 16 bytes are zero-padded up to the next multiple: 10
		// bytes give groups = 1 and a 16-byte key, and 20 bytes give 32.
		if (keyBytes.length % base != 0) {
			int groups = keyBytes.length / base
					+ (keyBytes.length % base != 0 ? 1 : 0);
			byte[] temp = new byte[groups * base];
			Arrays.fill(temp, (byte) 0);
			System.arraycopy(keyBytes, 0, temp, 0, keyBytes.length);
			keyBytes = temp;
		}
		// 添加新安全算法,如果用JCE就要把它添加进去
		BouncyCastleProvider provider = new BouncyCastleProvider();
		// Security.addProvider leaves an already installed provider in place, and the cipher below
		// is taken from this provider instance directly.
		Security.addProvider(provider);
		// 生成秘密密钥
		key = new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		// 获得密码器
		try {
			// If this lookup fails the exception is only printed, and cipher keeps whatever value
			// it had before.
			cipher = Cipher.getInstance(algorithmStr, provider);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加密
	 */
	public static String encrypt(String cleartext) {

		String ecry = "";
		if (!TextUtils.isEmpty(cleartext)) {
			try {
				init(ASE_PASSWORD.getBytes());
				// 设置为加密模式
				cipher.init(Cipher.ENCRYPT_MODE, key);
				// Plain text is encoded with the platform default charset, while decrypt decodes
				// with UTF8. Utils.parseByte2HexStr turns the cipher bytes into the text form that
				// decrypt expects.
				byte[] encrypt = cipher.doFinal(cleartext.getBytes());
				ecry = Utils.parseByte2HexStr(encrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ecry;
	}

	/**
	 * 解密
	 */
	public static String decrypt(String encrypted) {
		// Empty input, text that Utils.parseHexStr2Byte cannot convert, and bytes that fail the
		// padding check all end in "".
		if (!TextUtils.isEmpty(encrypted)) {
			try {
				byte[] byteMi = Utils.parseHexStr2Byte(encrypted);
				init(ASE_PASSWORD.getBytes());
				// 设置解密
				cipher.init(Cipher.DECRYPT_MODE, key);

				byte[] decryptedData = cipher.doFinal(byteMi);
				return new String(decryptedData, bm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
