package com.syrevio.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over Base64 text, as the cloud sends the device list.
 */
public class AESUtils {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Decrypts Base64 text with the given key and IV (each 16, 24 or 32 characters; the IV uses its
	 * first 16). Returns null when the text can't be decrypted.
	 */
	public static String decrypt(String data, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 16);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
