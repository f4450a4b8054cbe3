package com.solvito.yijian.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameters for the server: DESede/ECB/PKCS5Padding with the shared 24-byte
 * key, as lower-case hex so the result can go into a URL unchanged.
 */
public class TripleDES {
	/**
	 * Must stay 24 bytes in UTF-8, the DESede key length, and match the key the server decrypts
	 * with.
	 */
	private static final String KEY = "yijian-request-key-24byt";

	public static String keyEncrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede"));
		// PKCS5 always pads to whole 8-byte blocks: 5 bytes of text give 8, 8 give 16, that is 16
		// and 32 hex characters.
		byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Each byte becomes exactly two lower-case hex digits, e.g. 0x0a as "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
