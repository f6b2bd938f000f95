package com.welmelor.app.smarthome.udp.until;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for building gateway packets.
 */
public class Tools {

	/**
	 * MD5 digest of the password as 32 lower-case hex digits, the form the gateway compares in its
	 * 36-byte password field. A null password is digested as the empty string.
	 */
	public static String getMd5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
