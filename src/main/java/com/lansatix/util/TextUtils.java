/*
 * Computes an MD5 digest and writes it as 32 lower-case hex characters.
 */
package com.lansatix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TextUtils {

	/** Lower-case hex MD5 of the UTF-8 text, like PHP's md5() (null as ""). */
	public static String phpMd5(String text) throws NoSuchAlgorithmException {
		// Every Java platform is required to provide MD5, so the declared exception is not
		// expected in practice.
		byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking gives a value from 0 to 255, so each byte prints as exactly two digits: byte
			// -1 becomes 255, which prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
