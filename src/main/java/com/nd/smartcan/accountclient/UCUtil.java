/*
 * Stateless static helpers for the account client: a salted MD5 hex digest, request-method code
 * names, an installed-package check, process-name and main-process detection, SQLite LIKE
 * escaping, and the uc-coll header value. Most of them log failures and return a fallback value
 * instead of throwing.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.smartcan.commons.util.device.DeviceInfo;
import com.nd.smartcan.commons.util.helper.ContextHelper;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.context.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * UC常用工具类
 */
public final class UCUtil implements Serializable {

	private static final long serialVersionUID = -3093585708847108983L;
	
	private final static String TAG = "UCUtil";
	
	private UCUtil() {

	}

	/**
	 * 加密MD5带盐值
	 * @param message 需要加密的内容
	 * @return 返回加密后的内容
	 */
	public static String encryptMD5WithSalt(String message) {
        /** 十六进制字符表 */
        final char[] C = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99,
                100, 101, 102};
        byte[] Tag1 = "SALT_PLACEHOLDER".getBytes();
        byte[] Source = message.getBytes();
        byte[] Tag2 = {0, 0, 0, 0};
        // The buffer holds the message bytes, then four zero bytes, then the salt bytes. getBytes
        // uses the platform default charset, so the digest depends on it, and a null message
        // throws.
        byte[] Target = new byte[Source.length + Tag2.length + Tag1.length];
        int i = 0;
        int j = 0;

        // Start Source
        for( i = 0; i < Source.length; i++ ) {
            Target[i] = Source[j];
            j++;
        }
        j = 0;

        // Insert Tag2
        for( i = Source.length; i < Source.length + Tag2.length; i++ ) {
            Target[i] = Tag2[j];
            j++;
        }

        j = 0;

        //Insert Tag1
        for( i = Source.length + Tag2.length; i < Source.length + Tag2.length + Tag1.length; i++ ) {
            Target[i] = Tag1[j];
            j++;
        }

        String ret = "";
        try {
        	//取得算法对象实例
            MessageDigest alg = MessageDigest.getInstance("MD5"); 
            //输入用来加密的原始数据，是一字节数组
            alg.update(Target);
            //进行哈希计算并返回结果
            byte[] bRet = alg.digest();
            // Each digest byte yields two characters, high nibble first, so the 16-byte MD5
            // becomes 32 characters. The mask after the unsigned shift drops the sign bits that a
            // negative byte carries when widened to int.
            char[] cRet = new char[bRet.length * 2];
            i = 0;
            for( byte b : bRet ) {
                cRet[i++] = C[(b >>> 0x4) & 0xf];
                cRet[i++] = C[b & 0xf];
            }
            ret = new String(cRet);
        } catch( Exception e ) {
            LogUtil.warn(TAG, e.getMessage());
            ret = ret.toLowerCase();
        }
        return ret;
    }
	
	/**
	 * 转换成method字符串
	 * @param method 请求方法对应的整数值
	 * @return 返回MethodString
	 */
	public static String methodToString(int method) {
		String methodStr = "GET";
    	// This is the inverse of the name parsing in UcSDKJsInterfaceImp.getMACContent. Codes 0 to
    	// 7 map to GET through PATCH, -1 maps to the unchecked marker, and any other code, such as
    	// 8, falls back to GET.
    	switch (method) {
    	case 0:
    		methodStr = "GET";
    		break;
    	case 1:
    		methodStr = "POST";
    		break;
    	case 2:
    		methodStr = "PUT";
    		break;
    	case 3:
    		methodStr = "DELETE";
    		break;
    	case 4:
    		methodStr = "HEAD";
    		break;
    	case 5:
    		methodStr = "OPTIONS";
    		break;
    	case 6:
    		methodStr = "TRACE";
    		break;
    	case 7:
    		methodStr = "PATCH";
    		break;
    	case -1:
    		methodStr = "DEPRECATED_GET_OR_POST";
    		break;
    	default:
    		methodStr = "GET";
    		break;
    	}
		return methodStr;
	}
	
	/**
	 * 验证某个包名是不是已安装
	 * @param context 当前的上下文
	 * @param packageName 需要验证的包名
	 * @return 返回boolean型， true表示安装
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		boolean hasInstalled = false;
		// An empty or null name returns false without a query. Only NameNotFoundException is
		// caught, so other package manager errors reach the caller.
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				pm.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				hasInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				// package not found
			}
		}
		return hasInstalled;
	}
	
	/**
	 * 获取进程名
	 * 
	 * @return 进程名，获取失败返回null
	 */
	public static String getProcessName() {
		BufferedReader reader = null;
		try {
			File file = new File("/proc/" + android.os.Process.myPid() + "/"
					+ "cmdline");
			reader = new BufferedReader(new FileReader(file));
			// cmdline ends the name with a NUL, which trim strips because it removes chars at or
			// below U+0020. An empty file makes readLine return null, and the resulting exception
			// falls through to the fallback below.
			return reader.readLine().trim();
		} catch (Exception e) {
			LogUtil.warn(TAG, "getProcessName:" + e.getMessage());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e2) {
					LogUtil.warn(TAG, "getProcessName:" + e2.getMessage());
				}
			}
		}
		// /proc 不可读时（如 JVM 上的 Robolectric）取系统给出的进程名
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? android.app.Application.getProcessName() : null;
	}
	
    /**
     * 是否为主进程
     * @return 当前进程名与包名一致时返回true
     */
    public static boolean isMainProcess() {
        boolean isMain = true;
        String processName = getProcessName();
        // A process whose name is unknown counts as not the main one.
        if (TextUtils.isEmpty(processName)) {
        	return false;
        }
        if (!processName.equals(AppContextHolder.getContext().getPackageName())) {
            isMain = false;
        }
        return isMain;
    }
    /**
     * 将SQLite查询特殊字符转义，兼容null
	 * @param text SQLite查询条件的字段
	 * @return 返回替换后的字符串
	 */
	public static String sqliteEscape(String text) {
		if(TextUtils.isEmpty(text)){
			return text;
		}
		String escape = "/";
		String result = text;
		// Doubling the escape first keeps the escapes added below from being doubled again; for
		// example, "a/_b" becomes "a//_b" and then "a///_b". Single quotes are doubled for SQL
		// literals. The slash prefixes only work in a LIKE that declares '/' as its ESCAPE.
		result = result.replace(escape, escape + escape); // this must always
															// be the first
		result = result.replace("'", "''");
		result = result.replace("[", escape + "[");
		result = result.replace("]", escape + "]");
		result = result.replace("%", escape + "%");
		result = result.replace("&", escape + "&");
		result = result.replace("_", escape + "_");
		result = result.replace("(", escape + "(");
		result = result.replace(")", escape + ")");
		return result;
	}
	
    /**
     * uc-coll解释，该字符串为App基本信息。格式：应用名/版本名 版本号 (机型;SDK版本;高x宽;网络类型)
     * 
	 * @param context 当前的上下文Context
	 * @return 返回处理后的值
	 */
	public static String getUcColl(Context context) {
    	String ucColl = "";
    	try {
    		
    		String appLabel = Uri.encode(context.getString(context.getApplicationInfo().labelRes));
    		String model = Uri.encode(android.os.Build.MODEL);
    		int versionCode = ContextHelper.getVersionCode(context);
    		String versionName = Uri.encode(ContextHelper.getVersionName(context));
    		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    		String carrier = DeviceInfo.getNetworkType(context);
    		
    		// Height comes before width. For example, version 1.0, code 10, SDK 28 and a 1920x1080
    		// portrait screen give "label/1.0 10 (model;28;1920x1080;type)". URI-encoding keeps
    		// spaces and slashes in label, model or version name from breaking the format, and any
    		// exception leaves the empty string.
    		ucColl = String.format(Locale.ENGLISH, "%s/%s %s (%s;%s;%sx%s;%s)",
    				appLabel, versionName, versionCode, model, Build.VERSION.SDK_INT, dm.heightPixels, dm.widthPixels, carrier);
			
		} catch (Exception e) {
			LogUtil.warn(TAG, "getUcColl:" + e.getMessage());
		}
		return ucColl;
	}

}
