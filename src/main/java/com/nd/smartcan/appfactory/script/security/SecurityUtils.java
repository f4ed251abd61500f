/*
 * Static helpers for checking downloaded component files: reading a file to bytes, loading RSA
 * keys, RSA encryption and decryption, and a reversible two-digit encoding of hex text. There are
 * also a recursive file listing, a hash based on file metadata, and fetching text from a URL.
 * isMd5JsonLegal ties several of these together. It hashes the local md5.json, Base64-decodes and
 * RSA-decrypts the given value with PUBLIC_KEY, undoes the encoding with reverseConvert and
 * compares the results. Every method is static and the constants are never reassigned; the
 * constructor's guarded block never runs.
 */
package com.nd.smartcan.appfactory.script.security;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.smartcan.commons.util.security.SecurityException;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加密解密的工具类,核心保险柜
 */
public class SecurityUtils {

    //js构件校验文件后缀
    public static final List<String> REACT_VERIFY_FILE_SUFFIX = Arrays.asList("bundle");
    //Html构件校验文件后缀
    public static final List<String> HTML_VERIFY_FILE_SUFFIX = Arrays.asList("html", "js", "css", "htm");
    //私钥
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    /**
     * Log tag used by every message in this class.
     */
    private static final String TAG = "SecurityUtils";

    //公钥
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCo+aPAcc//R+guu5gcwBQakASO\r" +
            "+jwSIywpBoBpCTKLOF3gX/4ZNpIYTwiFDcNOpfl+NbmChLGqPu2solVJy3ZgQdUn\r" +
            "chTK5uQ4b3Il/KfcFyoKtCUZgPHJZoFY4E46JlRgsuB1zZ/Iiu9giFxEh55V2XBj\r" +
            "dXKwzkAkOjL7yrr77QIDAQAB\r";

    /**
     * Joined between timestamp and size, so lastModified 1000 and length 5 give the hash input
     * "1000^85".
     */
    private static final String SALT = "^8";

    public SecurityUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true only if every step succeeds and the local MD5 equals the decoded server value;
     * every other path leaves result false.
     */
    public static boolean isMd5JsonLegal(String md5FilePath,String md5FileRsa) {
        boolean result = false;
        //本地计算md5.json文件的md5
        String shouldBeMd5 = MD5.getMD5(getBytes(md5FilePath + File.separator + "md5.json"));
        //远程md5.json的文件的md5
        if (md5FileRsa == null) {
            Logger.e(TAG,"version.json 文件中的md5FileRSA 为空！");
        } else {
            // The value is Base64 text holding RSA output, which only the matching private key can
            // produce; encrypt below is that counterpart.
            byte[] encode = Base64.decode(md5FileRsa);
            byte[] decode = new byte[]{};
            try {
                decode = decrypt(loadPublicKey(PUBLIC_KEY), encode);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            // decrypt returns null only after NoSuchPaddingException.
            if (decode != null) {
                String data = new String(decode);
                String serverMd5 = reverseConvert(data);
                // A null local hash also leaves result false.
                if (shouldBeMd5 != null) {
                    //md5.json的md5和服务端下发的md5是否一致
                    if (shouldBeMd5.equals(serverMd5)) {
                        Logger.i(TAG,"该h5组件中的md5.json的md5值和服务端的一致！---- " + md5FilePath);
                        result = true;
                    } else {
                        Logger.e(TAG,"md5.json 的 文件不合法； 本地计算md5 : " + shouldBeMd5
                                + "远程md5 : " + serverMd5);
                    }
                }
            }
        }
        return result;
    }


    /**
     * 读取文件到数组
     */
    public static byte[] getBytes(String filePath) {
        // Stays null when the file does not exist or reading fails, so callers must handle null.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                // The file is read in 1000-byte chunks, and only the n bytes actually read are
                // appended each time.
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                buffer = bos.toByteArray();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 从字符串中加载私钥<br>
     * 加载时使用的是PKCS8EncodedKeySpec（PKCS#8编码的Key指令）。
     *
     * @throws SecurityException
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyStr) throws
            SecurityException{
        try {
            // A null key string is turned into a SecurityException through the
            // NullPointerException catch, as are a bad algorithm and a bad key spec.
            byte[] buffer = Base64.decode(privateKeyStr);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey priviteValue = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            return priviteValue;
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new SecurityException("私钥非法");
        } catch (NullPointerException e) {
            throw new SecurityException("私钥数据为空");
        }
    }

    /**
     * 从字符串中加载公钥<br>
     * 公钥数据字符串一般为base64编码字符串
     *
     * @param publicKeyStr 公钥数据字符串
     * @return RSAPublicKey
     * @throws SecurityException 加载公钥时产生的异常
     */
    public static RSAPublicKey loadPublicKey(String publicKeyStr) throws
            SecurityException {
        try {
            byte[] buffer = Base64.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Expects the X.509 SubjectPublicKeyInfo encoding, the counterpart of the PKCS#8 form
            // used for private keys.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new SecurityException("公钥非法");
        } catch (NullPointerException e) {
            throw new SecurityException("公钥数据为空");
        }
    }

    /**
     * 私钥加密
     * @param data 待加密数据
     */
    public static byte[] encrypt(RSAPrivateKey privateKey, byte[] data) throws SecurityException {
        if (privateKey == null) {
            throw new SecurityException("加密私钥为空, 请设置");
        }
        Cipher cipher = null;
        try {
            // encrypt and decrypt both use the same "RSA" transformation, so private-key output
            // here is what decrypt reads back with the public key.
            cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] output = cipher.doFinal(data);
            return output;

        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("无此加密算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            // This is the only failure that returns null instead of throwing.
            return null;
        } catch (InvalidKeyException e) {
            throw new SecurityException("加密私钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            // RSA accepts only a limited input length per key; longer data ends up here.
            throw new SecurityException("明文长度非法");
        } catch (BadPaddingException e) {
            throw new SecurityException("明文数据已损坏");
        }

    }

    /**
     * 用公钥解密
     * @param data 待解密数据
     * @return byte[] 解密数据
     */
    public static byte[] decrypt(RSAPublicKey publicKey, byte[] data) throws SecurityException {
        if (publicKey == null) {
            throw new SecurityException("解密公钥为空, 请设置");
        }
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] output = cipher.doFinal(data);
            return output;

        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException("无此解密算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            // Callers must check for null; isMd5JsonLegal does.
            return null;
        } catch (InvalidKeyException e) {
            throw new SecurityException("解密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new SecurityException("密文长度非法");
        } catch (BadPaddingException e) {
            throw new SecurityException("密文数据已损坏");
        }

    }


    /**
     * Replaces each lowercase hex character with a two-digit code from this table, so "a1" becomes
     * "1137" and the output is twice the input length. reverseConvert undoes it.
     */
    public static String convert(String source) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "11");
        map.put("b", "13");
        map.put("c", "17");
        map.put("d", "19");
        map.put("e", "23");
        map.put("f", "29");
        map.put("0", "31");
        map.put("1", "37");
        map.put("2", "41");
        map.put("3", "43");
        map.put("4", "47");
        map.put("5", "53");
        map.put("6", "59");
        map.put("7", "61");
        map.put("8", "67");
        map.put("9", "71");

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < source.length(); i++)
            sb.append(map.get(String.valueOf(source.charAt(i))));
        return sb.toString();

    }


    /**
     * 解析key的翻转算法
     */
    public static String reverseConvert(String source) {
        // Reverses convert by reading two characters at a time, so "1137" becomes "a1". Input of
        // odd length makes substring throw StringIndexOutOfBoundsException, and a pair not in the
        // table adds "null".
        Map<String, String> map = new HashMap<String, String>();
        map.put("11", "a");
        map.put("13", "b");
        map.put("17", "c");
        map.put("19", "d");
        map.put("23", "e");
        map.put("29", "f");
        map.put("31", "0");
        map.put("37", "1");
        map.put("41", "2");
        map.put("43", "3");
        map.put("47", "4");
        map.put("53", "5");
        map.put("59", "6");
        map.put("61", "7");
        map.put("67", "8");
        map.put("71", "9");

        String result = "";
        for (int i = 0; i < source.length(); i = i + 2) {
            int j = i + 2;
            String character = source.substring(i, j);
            String valu = map.get("" + character);
            // The result is rebuilt by concatenation, one decoded character per pair.
            result = result + valu;
        }
        return result;
    }

    /**
     *  path 对应的文件夹下的所有文件
     */
    public static List<File> getSubFiles(File parentFile) {
        // Walks the tree depth-first and collects only regular files; directories themselves are
        // not returned.
        List<File> subFiles = new ArrayList<File>();
        // listFiles returns null when parentFile is not a readable directory, and the loop would
        // then throw NullPointerException.
        File[] files = parentFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                subFiles.add(file);
            }
            if (file.isDirectory()) {
                subFiles.addAll(getSubFiles(file));
            }
        }
        return subFiles;
    }

    /**
     * 根据文件的 时间和 文件大小 对文件进行hash
     * @param filePath 文件路径
     * @return 文件的hash code
     */
    public static String getFileMd5ByTimeAndSize(String filePath) {
        // Hashes only the modification time and size, so the file content is never read; a missing
        // path or a directory gives null.
        File file = new File(filePath);
        if ( file.exists() && file.isFile() ) {
            return MD5.getMD5((file.lastModified() + SALT + file.length()).getBytes());
        }
        return null;
    }

    /**
     * 加载某url下的内容，作为string返回
     * @param url 地址
     *
     * @return json格式字符串
     */
    public static String loadJson(String url) throws ResourceException {
        // Fetches the URL with a GET and returns the response body as text; a ResourceException
        // from the request is passed to the caller.
        Logger.i(TAG,"loadJson , url = " + url);
        //设置参数
        Map<String,Object> options = new HashMap<>();
        // Sets the _maf_no_authorization option to true before the request is sent.
        options.put("_maf_no_authorization",true);

        ClientResource postman = new ClientResource(url);
        postman.setOptions(options);
        return postman.get();

    }

}
