/*
 * Wraps javax.crypto DES encryption for byte arrays, and for strings carried as Base64 without
 * line breaks. The string methods turn key and text into bytes with the platform default charset
 * and call the byte methods. Those build a DES key from the seed, create a Cipher from the bare
 * name "DES" and run it in a single doFinal. Every crypto failure is thrown to the caller as a
 * checked exception.
 */
package com.nd.uc.authentication.util;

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

/**
 * DES加解密接口
 */
public class DesUtil {

	/**
	 * <p>Discription:加密字符串</p>
	 * @param key 密钥
	 * @param plainText 原始文字
	 * @return 密文，Base64编码
	 */
	public static String encryptString(String key,String plainText) throws InvalidKeyException, NoSuchAlgorithmException, 
																			InvalidKeySpecException, NoSuchPaddingException, 
																			BadPaddingException, IllegalBlockSizeException{
		// NO_WRAP keeps the result on one line, and decryptString decodes with the same flag.
		String encryptedData = Base64.encodeToString(encrypt(key.getBytes(),plainText.getBytes()),Base64.NO_WRAP);
		return encryptedData;
	}
	
	
	/**
	 * 
	 * <p>Discription:解密，跟上面的函数反过来就行了</p>
	 * 
	 * @param key 密钥
	 * @param encryptContent 密文，Base64编码
	 * @return 原始文
	 */
	public static String decryptString(String key,String encryptContent) throws InvalidKeyException, NoSuchAlgorithmException, 
																					InvalidKeySpecException, NoSuchPaddingException, 
																					BadPaddingException, IllegalBlockSizeException{
		
		String originalString = null;
		// A null ciphertext returns null without using the key at all.
		if(encryptContent == null){
			return originalString;
		}
		
		byte[] encryptData =  Base64.decode(encryptContent,Base64.NO_WRAP);	
		
		byte[] afterDecode = decrypt(key.getBytes(), encryptData);
		
		originalString = new String(afterDecode);
		return originalString;
	}
	
	
	
	/**
	 * 
	 * <p>Discription:输入字符数组的明文返回字符数组的密文</p>
	 * @param seed DES算法的密钥
	 * @param clear 要加密的字符数组
	 * @return DES算法加密后的密文
	 */
	public static byte[] encrypt(byte[] seed, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, 
																  InvalidKeySpecException, NoSuchPaddingException, 
																  BadPaddingException, IllegalBlockSizeException {

		SecureRandom sr = new SecureRandom();

		// DESKeySpec reads only the first 8 bytes of seed and throws InvalidKeyException when it
		// has fewer than 8.
		DESKeySpec dks = new DESKeySpec(seed);

		SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");

		SecretKey key = kf.generateSecret(dks);

		Cipher c  = Cipher.getInstance("DES");
		
		c.init(Cipher.ENCRYPT_MODE, key, sr);

		byte[] encrypteData = c.doFinal(clear);
		
		return encrypteData;

	}

	
	/**
	 * <p>Discription:输入字符数组的密文返回字符数组的明文</p>
	 * @param seed DES算法的密钥
	 * @param encrypted 待解密的字符数组
	 * @return 解密后的明文
	 */
	public static byte[] decrypt(byte[] seed, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, 
																		InvalidKeySpecException, NoSuchPaddingException, 
																		BadPaddingException, IllegalBlockSizeException {

		SecureRandom sr = new SecureRandom();
		
		DESKeySpec dks = new DESKeySpec(seed);
		
		SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
		
		SecretKey key = kf.generateSecret(dks);
		
		Cipher c  = Cipher.getInstance("DES");
		
		// decrypt must be given the same seed bytes that encrypt used for this ciphertext.
		c.init(Cipher.DECRYPT_MODE, key, sr);
		
		return c.doFinal(encrypted);

	}
	

}
