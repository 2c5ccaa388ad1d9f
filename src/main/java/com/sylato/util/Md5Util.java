/*
 * Computes MD5 digests of byte arrays, strings and file contents, and renders them as lowercase
 * hex or base-36 text. Hex comes from two encoders: a nibble lookup in HEX_DIGITS, and
 * Integer.toHexString with zero padding. The byte-array and file methods each obtain their own
 * MessageDigest.
 */
package com.sylato.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private final static String ALGORITHM = "MD5";
	private final static int RADIX = 10 + 26; // 10 for 0-9, 26 for a-z

	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	protected static MessageDigest digest = null;
	static {
		try {
			digest = java.security.MessageDigest.getInstance(ALGORITHM);

		} catch (NoSuchAlgorithmException e) {
			AppLog.logErrorAt("MD5FileUtil messagedigest初始化失败",
					e.getMessage());
		}
	}

	private static void appendHexByte(byte b, StringBuffer buffer) {
		// The high nibble is masked, then shifted into the 0 to 15 index range. For byte -1,
		// masking gives 0xF0 and shifting gives 15, so 'f' is appended.
		buffer.append(HEX_DIGITS[(b & 0xf0) >> 4]);
		buffer.append(HEX_DIGITS[b & 0xf]);
	}

	/**
	 * Converts an array of bytes into a String representing their hexadecimal
	 * values.
	 */

	private static String toHex(byte[] bytes) {
		return toHexRange(bytes, 0, bytes.length);
	}

	private static String toHexRange(byte[] bytes, int start, int length) {
		// The end index is exclusive, and start plus length must not exceed the array length.
		final int end = start + length;
		final StringBuffer buffer = new StringBuffer(length * 2);
		for (int i = start; i < end; i++) {
			appendHexByte(bytes[i], buffer);
		}
		return buffer.toString();
	}

	public static String toHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps the signed byte onto 0 to 255. Byte 10 gives "a", which is
			// padded to "0a".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				ret += "0" + hex;
			} else {
				ret += hex;
			}
			if (i < b.length - 1) {
				ret = "" + ret;
			}
		}
		return ret;
	}

	public static String fileMd5(File f) {
		MessageDigest messagedigest;
		FileInputStream in = null;
		DigestInputStream dis = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(f);
			dis = new DigestInputStream(in, messagedigest);
			/**
			 * 通过不断的读取文件内容进行更新信息摘要
			 */
			byte[] buffer = new byte[1024 * 256]; // 缓存每次读取文件大小
			// DigestInputStream updates the digest as bytes pass through, so the loop only reads
			// until read reports end of stream.
			while (dis.read(buffer) > 0)
				;
			/**
			 * 拿到文件内容的摘要
			 */
			byte[] digest = dis.getMessageDigest().digest();
			return toHexString(digest);
		} catch (Exception e) {
			// Any failure, such as a missing or unreadable file, yields an empty string instead of
			// an exception.
			return "";
		} finally {
			// If opening failed, the stream can still be null, and the resulting exception is
			// swallowed here.
			try {
				dis.close();
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Generates a URL-friendly hash string from the input. Matches ^[a-z0-9]+$
	 */
	public static String hashToBase36(final String input) {
		// getBytes uses the platform default charset.
		byte[] hashBytes = md5(input.getBytes());
		// The digest is read as a signed two's-complement number, so hashes whose first byte has
		// its top bit set come out negative.
		BigInteger bigInt = new BigInteger(hashBytes);
		// Take abs otherwise if BigInteger is negative the length will be 1
		// longer than we want.
		BigInteger positiveVal = bigInt.abs();
		// Base 36 uses the digits 0-9 and a-z. Leading zeros are not kept, so the length of the
		// result varies.
		return positiveVal.toString(Md5Util.RADIX);
	}

	public static String md5Hex(byte[] b) {
		return toHex(md5(b));
	}

	private static byte[] md5(byte[] b) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHM);
			messageDigest.update(b);
			return messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			com.nostra13.universalimageloader.utils.L.e(e);
		}
		// Returns null only after logging a missing MD5 algorithm.
		return null;
	}
}
