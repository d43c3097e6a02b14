/*
 * Hashing helper for request signing. md5 returns a lowercase hex digest of the UTF-8 bytes, and
 * the other members supply fixed values used alongside it.
 */
package cn.lorvaria.jonesislandassist.util;

import java.security.MessageDigest;

/**
 * 接口签名用的MD5工具
 */
public class Md5Tool {
	// 接口密钥
	public static final String keyvalue = "jonesislandassist";
	// 签名时间（秒）
	public static long time = System.currentTimeMillis() / 1000;

	/**
	 * 32位小写MD5
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking maps a signed byte onto 0..255 and %02x pads it to two digits, e.g. byte
				// -1 becomes "ff" and byte 5 becomes "05"; 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, a null input included, yields an empty string.
			return "";
		}
	}

	/**
	 * 领号接口密钥
	 */
	public static String linghao() {
		return "jonesislandlinghao";
	}

	/**
	 * 领号接口签名号
	 */
	public static String getprisignid() {
		return "103202";
	}
}
