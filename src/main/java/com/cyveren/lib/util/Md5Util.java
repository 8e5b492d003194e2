/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or an empty
 * string when the algorithm or encoding is unavailable.
 */
package com.cyveren.lib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Md5Util {

	private static final Random random = new Random();

	/**
	 * 计算MD5摘要，返回十六进制字符串
	 */
	public static String md5(String inputString) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digestData = md.digest(inputString.getBytes("utf-8"));
			StringBuffer sb = new StringBuffer("");
			for (int aDigestData : digestData) {
				int number = aDigestData;
				if (number < 0) {
					// Maps signed bytes onto 0..255: -1 becomes 255, written "ff".
					number = 256 + number;
				}
				// Pads single hex digits so 10 is written "0a" and a successful result is always
				// 32 characters.
				if (number < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(number));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";

	}

}
