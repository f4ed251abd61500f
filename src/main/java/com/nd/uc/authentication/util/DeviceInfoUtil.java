/*
 * Produces a device identifier that stays the same across calls. getDeviceId first returns a value
 * cached in shared preferences. Otherwise it tries, in order, the IMEI or ESN, the Android ID, the
 * MAC address and finally a random UUID kept in a file under the app's files directory, and it
 * caches the first non-empty result.
 */
package com.nd.uc.authentication.util;

import android.content.Context;
import android.provider.Settings;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 用于获取设备信息
 */
public class DeviceInfoUtil {

	/**
	 * 设备 ID 存储文件名
	 */
	private final static String DEVICE_ID_FILE_NAME = "UC_DEVICE_ID";

	/**
	 * Synchronized so that two threads cannot both find the file missing and write different
	 * UUIDs; any I/O error is logged and gives null.
	 */
	private static synchronized String getDeviceIdFromFile(Context context) {
		File uniqueIdFile = new File(context.getFilesDir(), DEVICE_ID_FILE_NAME);

		String uniqueId = null;

		try {
			if (!uniqueIdFile.exists()) {
				writeRandomUuid(uniqueIdFile);
			}
			uniqueId = readFileText(uniqueIdFile);
		} catch (Exception ex) {
			String errorMessage = "" + ex.getMessage();
			Logger.w("DeviceInfoUtil", errorMessage);
		}

		return uniqueId;
	}

	private static String readFileText(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		// Reads the whole file in one go; casting its length to int is enough for a 36-character
		// UUID string.
		byte[] bytes = new byte[(int) raf.length()];
		raf.readFully(bytes);
		raf.close();
		return new String(bytes);
	}

	private static void writeRandomUuid(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(UUID.randomUUID().toString().getBytes());
		out.close();
	}

	public static String getDeviceId(Context context) {
		// The preference key reuses the file-name constant, so the cached value and the fallback
		// file share one name.
		String deviceId = Tools.getSharedPreferencesUtil(context).getString(DEVICE_ID_FILE_NAME, "");
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = Tools.getPhoneIMEIorESN(context);
			if (StringUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (StringUtils.isEmpty(deviceId)){
				deviceId = Tools.getMac();
			}
			if (StringUtils.isEmpty(deviceId)){
				deviceId = getDeviceIdFromFile(context);
			}
			// If every source is empty, nothing is cached, so the next call tries all sources
			// again.
			if (!StringUtils.isEmpty(deviceId)) {
				Tools.getSharedPreferencesUtil(context).putString(DEVICE_ID_FILE_NAME, deviceId);
			}
		}
		return deviceId;
	}
}
