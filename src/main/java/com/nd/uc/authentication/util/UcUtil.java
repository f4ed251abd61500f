/*
 * Groups stateless static helpers: a salted MD5 hex digest, a mapping from integer request-method
 * codes to HTTP method names, the current process name read from /proc, a check for the app's main
 * process and a User-Agent string. isMainProcess depends on getProcessName. getProcessName,
 * getUserAgent and the digest step of md5Hex log failures and return a fallback value instead of
 * throwing.
 */
package com.nd.uc.authentication.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

public final class UcUtil {

    /**
     * 采用混淆的方式计算md5值
     * @param string 原字符串
     * @return 小写的md5字符串
     */
	public static String md5Hex(String string) {
        char toDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                'f' };
        String resultString = "";
        // The salt and the input are both turned into bytes with the platform default charset.
        byte[] byStr = "YOUR_MD5_SALT".getBytes();
        byte[] sourceBytes = string.getBytes();
        // The buffer holds the input bytes, then four fixed bytes, then the salt; the extra 4 in
        // the length is for the fixed bytes.
        byte[] byData = new byte[byStr.length + sourceBytes.length + 4];
        int index = 0;
        for (int i = 0; i < sourceBytes.length; i++) {
            byData[index++] = sourceBytes[i];
        }
        byData[index++] = (byte) 163;
        byData[index++] = (byte) 172;
        byData[index++] = (byte) 161;
        byData[index++] = (byte) 163;
        for (int i = 0; i < byStr.length; i++) {
            byData[index++] = byStr[i];
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byData);
            byte[] byByte = messageDigest.digest();

            // The 16 MD5 bytes give 32 lowercase hex characters.
            char[] resultCharArray = new char[byByte.length * 2];
            index = 0;
            for (byte b : byByte) {
                // b is sign-extended to int, so the mask keeps only the high nibble. For (byte)
                // 0xF0, b >>> 4 is 0x0FFFFFFF and & 0xf gives 0xF, written as 'f'; b & 0xf then
                // gives '0'.
                resultCharArray[index++] = toDigits[b >>> 4 & 0xf];
                resultCharArray[index++] = toDigits[b & 0xf];
            }
            resultString = new String(resultCharArray);
        } catch (Exception e) {
            Logger.w("UCUtil", e.getMessage());
            resultString = resultString.toLowerCase();
        }
        return resultString;
    }

    /**
     * 获取Http协议对应的方法名
     * @param method integer 对应的请求方法
     * @return 方法名
     */
	public static String httpMethodName(int method) {
	    String name;
		// The codes -1 and 0 through 7 have names; any other code falls back to "GET".
		switch (method) {
			case -1:
				name = "DEPRECATED_GET_OR_POST";
				break;
			case 3:
				name="DELETE";
				break;
	        case 0:
	            name = "GET";
	            break;
	        case 1:
	            name = "POST";
	            break;
	        case 2:
	            name = "PUT";
	            break;
	        case 4:
	            name = "HEAD";
	            break;
	        case 5:
	            name = "OPTIONS";
	            break;
	        case 6:
	            name = "TRACE";
	            break;
			case 7:
				name="PATCH";
				break;
	        default:
	            name = "GET";
	            break;
	    }

	    return name;
	}

    /**
     * 获取当前进程名
     * @return 当前进程名
     */
	public static String getProcessName() {
        String processName;
        try {
            // cmdline holds the process name followed by NUL bytes, and trim removes them because
            // it drops every trailing char up to the space character.
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader processReader = new BufferedReader(new FileReader(cmdlineFile));
            // An empty file makes readLine return null; the resulting NullPointerException is
            // caught like any other error and gives null.
            processName = processReader.readLine().trim();
            processReader.close();
        } catch (Exception e) {
            processName = null;
            Logger.w("UCUtil", "getProcessName:" + e.getMessage());
        }

        return processName;
    }

    /**
     * 判断当前进程是否是主进程
     * @return true：是主进程，false：非主进程
     */
    public static boolean isMainProcess() {
        boolean isMainProcess = false;
        String processName = getProcessName();
        // A null or empty name, such as when /proc cannot be read, counts as not the main process.
        // Any name other than the exact package name, including one with a suffix after it, also
        // gives false.
        if (!TextUtils.isEmpty(processName)) {
            if (processName.equals(AppContextUtils.getContext().getPackageName())) {
                isMainProcess = true;
            } else {
                isMainProcess = false;
            }
        }

        return isMainProcess;
    }
	
	/**
	 * 获取 UserAgent，用于与服务器通讯
	 * 规则：app name/app version versionCode (Device;Android os version; screen height×screen width;network type)
	 * @param context context
	 * @return UserAgent
	 */
	public static String getUserAgent(Context context) {
		String userAgent = "";
		try {
			String appName;
			
			// labelRes is 0 when the label is not a string resource, and the app name is then left
			// empty.
			if (context.getApplicationInfo().labelRes > 0) {
				appName = Uri.encode(context.getString(context.getApplicationInfo().labelRes));
			} else {
				appName = "";
			}

			String deviceName = Uri.encode(Build.MODEL);
			int appVersionCode = Tools.getVersionCode(context);
			String appVersion = Uri.encode(Tools.getVersionName(context));
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Example: app name "My App", version 1.2 and code 12 on model Pixel, with SDK 30 and
			// a 1920 by 1080 screen, gives My%20App/1.2 12 (Pixel;30;1920x1080;N), where N is the
			// network type name; height comes before width.
			userAgent = String.format(Locale.ENGLISH, "%s/%s %s (%s;%s;%sx%s;%s)",
					appName,
					appVersion,
					appVersionCode,
					deviceName,
					Build.VERSION.SDK_INT,
					metrics.heightPixels,
					metrics.widthPixels,
					SystemInfoUtil.getNetworkTypeName(context));
		} catch (Exception ex) {
			// Any failure leaves the agent as an empty string, since it is assigned only after
			// every value has been gathered.
			Logger.w("UCUtil", "getUcColl:" + ex.getMessage());
		}

		return userAgent;
	}
}
