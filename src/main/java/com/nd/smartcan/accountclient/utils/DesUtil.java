/*
 * Encrypts and decrypts with a single-DES key built from the caller's key bytes. The byte-array
 * methods build the key and run the cipher. The String methods wrap them, converting text with the
 * platform default charset and carrying ciphertext as Base64 without line breaks, so decrypting
 * with the same key returns the original text.
 */
package com.nd.smartcan.accountclient.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	private static final String KEY_DES = "DES";
	private static final String TAG = "DesUtil";

	public static String encrypt(String key, String data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			BadPaddingException, IllegalBlockSizeException {
		// Flag 2 is Base64.NO_WRAP, so the result is one line with no trailing newline; key and
		// data must both be non-null.
		return Base64.encodeToString(
				encrypt(key.getBytes(), data.getBytes()), 2);
	}

	public static String decrypt(String key, String data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			BadPaddingException, IllegalBlockSizeException {
		String result = null;
		// A null input yields null rather than an exception, and the decode below uses the same
		// NO_WRAP flag as encrypt.
		if (data == null)
			return result;
		byte[] decrypted = decrypt(key.getBytes(),
				Base64.decode(data, 2));

		result = new String(decrypted);
		return result;
	}

	public static byte[] encrypt(byte[] key, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			BadPaddingException, IllegalBlockSizeException {
		SecureRandom secureRandom = new SecureRandom();

		// DESKeySpec uses only the first 8 key bytes and throws InvalidKeyException for a shorter
		// key, so "abcdefgh1" and "abcdefgh2" produce the same key.
		DESKeySpec desKeySpec = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
		SecretKey secretKey = keyFactory
				.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance("DES");
		// Mode 1 is Cipher.ENCRYPT_MODE; the transformation is only "DES", so the cipher mode and
		// padding are the provider's defaults.
		cipher.init(1, secretKey, secureRandom);

		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] key, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			BadPaddingException, IllegalBlockSizeException {
		SecureRandom secureRandom = new SecureRandom();

		DESKeySpec desKeySpec = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
		SecretKey secretKey = keyFactory
				.generateSecret(desKeySpec);

		Cipher cipher = Cipher.getInstance("DES");
		// Mode 2 is Cipher.DECRYPT_MODE, and it relies on the same default transformation that
		// encrypt used.
		cipher.init(2, secretKey, secureRandom);

		return cipher.doFinal(data);
	}
}
