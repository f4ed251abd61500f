/*
 * Encrypts and decrypts byte data with AES, either under a raw key supplied by the caller or under
 * a key derived from a password string. The password overloads turn the password's bytes into a
 * 128-bit key through deriveKey, then call the raw-key overloads, so both paths share one cipher
 * setup and one error mapping. Each checked JCE failure is logged under the "AES" tag and rethrown
 * as this package's SecurityException. That exception's message is only the failing exception's
 * class name, and the original exception is not attached as its cause. Data can be decrypted only
 * with the key, or password, that encrypted it.
 */
package com.nd.smartcan.commons.util.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.nd.smartcan.commons.util.log.LogUtil;

public class AesCipher{

    /**
     * 加密方法
     *
     */
    public static byte[] encrypt(byte[] rawKey,byte[] bytesData) throws SecurityException{
        // A null key is rejected with an unchecked IllegalArgumentException rather than the
        // declared SecurityException.
        if(rawKey==null||rawKey.equals("")){
            throw new IllegalArgumentException("the key is empty") ;
        }
        // Null or zero-length input returns null, not an empty array, so callers must check for
        // null before using the result.
        if(bytesData==null||bytesData.length==0){
            return null;
        }
        byte[] encryptedData=null;
        try {
            // The key length selects the AES variant; a length AES does not accept fails in init
            // below with InvalidKeyException, which is mapped to SecurityException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
            // Only the algorithm name is given, so mode and padding are the provider's defaults,
            // and decrypt builds its cipher the same way so that it can read this output.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            encryptedData = cipher.doFinal(bytesData);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithm"+"Exception");
        } catch (NoSuchPaddingException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchPadding"+"Exception");
        } catch (InvalidKeyException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("InvalidKey"+"Exception");
        } catch (IllegalBlockSizeException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("IllegalBlockSize"+"Exception");
        } catch (BadPaddingException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("BadPadding"+"Exception");
        }
        return encryptedData;

    }

    /**
     * 加密方法
     *
     */
    public static byte[] encrypt(String password,String data) throws SecurityException{
        try {
            // getBytes uses the platform default charset, so the same password can give different
            // key bytes on platforms with different defaults. A null password or null data throws
            // NullPointerException here, not SecurityException.
            byte [] rawKey = deriveKey(password.getBytes());
            return encrypt(rawKey,data.getBytes());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithm"+"Exception");
        } catch (NoSuchProviderException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchProvider"+"Exception");
        }
    }

    /**
     * 解密方法
     *
     */
    public static byte[] decrypt(byte[] rawKey,byte[] bytesData) throws SecurityException{

        // Same preconditions as encrypt: a null key throws, and empty or null input returns null.
        if(rawKey==null||rawKey.equals("")){
            throw new IllegalArgumentException("the key is empty") ;
        }
        if(bytesData==null||bytesData.length==0){
            return null;
        }
        byte[] encryptedData=null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            // If doFinal cannot process the input under this key and these cipher settings, its
            // exception is mapped to the matching SecurityException below.
            encryptedData = cipher.doFinal(bytesData);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithm"+"Exception");
        } catch (NoSuchPaddingException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchPadding"+"Exception");
        } catch (InvalidKeyException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("InvalidKey"+"Exception");
        } catch (IllegalBlockSizeException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("IllegalBlockSize"+"Exception");
        } catch (BadPaddingException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("BadPadding"+"Exception");
        }
        return encryptedData;

    }

    /**
     * 解密方法
     *
     */
    public static byte[] decrypt(String password,byte[] bytesData) throws SecurityException {
        try {
            // The key is derived exactly as in the password form of encrypt, so decryption works
            // only if that derivation gives the same bytes for the same password.
            byte [] rawKey = deriveKey(password.getBytes());
            return decrypt(rawKey,bytesData);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchAlgorithm"+"Exception");
        } catch (NoSuchProviderException e) {
            LogUtil.warn("AES", e.getMessage() + "");
            throw new SecurityException("NoSuchProvider"+"Exception");
        }
    }

    /**
     * 生成【二进制的密钥】
     *
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException,NoSuchProviderException {

        // The key comes from a KeyGenerator driven by a SHA1PRNG that is seeded with the password
        // bytes before first use. Encrypt and decrypt rely on this seeded generator producing the
        // same key for the same seed.
        KeyGenerator keyGeneratorn = KeyGenerator.getInstance("AES");

        byte[] bytes_key = null;

        // Asking for a named provider throws NoSuchProviderException when that provider is not
        // installed, and both callers turn that into SecurityException.
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(seed);
        // A size of 128 bits makes getEncoded below return a 16-byte key.
        keyGeneratorn.init(128, secureRandom);
        SecretKey secretKey = keyGeneratorn.generateKey();
        bytes_key = secretKey.getEncoded();

        return bytes_key;
    }
}
