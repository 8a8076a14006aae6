/*
 * Static string helpers for emptiness checks, MD5 digests and UTF-8 URL encoding.
 */
package com.renvaria.carrecom.tools;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// 32位小写md5
	public static String md5(String s) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// The signum 1 keeps the digest positive, and %032x zero-pads it so that a digest with
		// leading zero bytes still yields 32 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	// URL编码（UTF-8）
	public static String utf8Encode(String s) {
		// A null input yields "" through this overload.
		return utf8Encode(s, "");
	}

	public static String utf8Encode(String s, String defaultReturn) {
		if (s == null) {
			// The fallback is also returned if the UTF-8 charset is reported as unsupported.
			return defaultReturn;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return defaultReturn;
		}
	}
}
