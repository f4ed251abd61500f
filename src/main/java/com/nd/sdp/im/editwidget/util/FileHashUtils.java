/*
 * Computes a file's MD5 as a lowercase hex string and checks whether a path exists.
 */
package com.nd.sdp.im.editwidget.util;

import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtils {

	/**
	 * Each byte becomes two hex digits, high nibble first, and the masks prevent sign extension.
	 * For example, byte -1 gives "ff" and 0x0a gives "0a", so an MD5 digest always yields 32
	 * characters.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder result = new StringBuilder();
		for (byte mByte : bytes) {
			result.append(Integer.toHexString((mByte & 0xf0) >> 4));
			result.append(Integer.toHexString(mByte & 0x0f));
		}
		return result.toString();
	}

	/**
	 * Because the method is static and synchronized, only one hash computation runs at a time
	 * across the class.
	 */
	public static synchronized String fileMd5(File file) throws IOException,
			NoSuchAlgorithmException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);

			// The buffer is 1024 << 7 = 131072 bytes, which is 128 KiB.
			byte[] bytes = new byte[1024 << 7];
			int read = 0;

			MessageDigest digester = MessageDigest.getInstance("MD5");
			while (read != -1) {
				read = is.read(bytes);
				if (read > 0) {
					digester.update(bytes, 0, read);
				}
			}
			byte[] digest = digester.digest();
			return bytesToHex(digest);
		} finally {
			// The stream is closed on failure as well. A missing file throws FileNotFoundException
			// to the caller.
			IoUtils.closeSilently(is);
		}
	}

	public static boolean fileExists(String filePath) {
		try {
			// A null path makes the File constructor throw NullPointerException, which is caught
			// so the method returns false.
			File file = new File(filePath);
			if (file.exists()) {
				return true;
			}
		} catch (NullPointerException e) {
			// do nothing
		}
		return false;
	}
}
