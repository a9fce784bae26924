/*
 * Hashes a string with MD5 and checks a password, a mobile number and a code against fixed
 * patterns; String.matches must match the whole string, not a part.
 */
package com.x.smartkl.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RegUtils {

	/**
	 * Lowercase 32-character hex MD5 of the UTF-8 bytes, the form the server stores passwords in.
	 */
	public static String getMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : hash) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints "ff", and %02x pads 10
				// to "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 exist on every Java platform, so neither branch is expected to run.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 6-16位字母和数字
	 */
	public static boolean isPassword(String pwd) {
		// "abc12" fails on length 5, "abc_123" on the underscore; pwd must not be null.
		return pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 11位手机号，以1开头；空串和null为false
	 */
	public static boolean isMobileNum(String mobile) {
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	/**
	 * 6位数字验证码
	 */
	public static boolean checkYzm(String yzm) {
		// yzm must not be null; "12345" and "1234567" both fail.
		return yzm.matches("[0-9]{6}");
	}

}
