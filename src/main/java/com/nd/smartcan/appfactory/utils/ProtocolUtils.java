package com.nd.smartcan.appfactory.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.webkit.utils.UrlUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.Protocol.CommonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.Request;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.log.LogConfigurer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public final class ProtocolUtils {

	private static final String TAG = "ProtocolUtils";
	/**
	 * changeLogLevel and openDevTool match these with contains(), so the marker may sit anywhere
	 * in a URL: LOG_ALL sets level ALL, LOG_DEFAULT sets INFO, DEV_TOOL fires the dev-tool event.
	 */
	public static final String LOG_ALL = "http://appfactory.dev.all";
	public static final String LOG_DEFAULT = "http://appfactory.dev.default";
	public static final String DEV_TOOL = "http://appfactory.dev.com";

	/**
	 * Root folder under assets that holds one folder per language, such as zh-CN. It is also the
	 * first path segment of the data directory built by getDataDir.
	 */
	private static final String ASSERT_APP_FACTORY_DIR = "app_factory";

	private ProtocolUtils() {
		// Boolean.FALSE unboxes to false, so the print never runs. With the constructor private,
		// the class is only used through its static methods.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static String parseProtocol(final String strUrl) {

		String strProtocol = null;
		if (TextUtils.isEmpty(strUrl) || !strUrl.contains(":")) {
			return strProtocol;
		}
		int index = strUrl.indexOf(":");
		if (index >= 0) {
			strProtocol = strUrl.substring(0, index).trim();
		}

		return strProtocol;
	}

	/**
	 * 解析插件名称
	 * 
	 * @param strUrl
	 * @return
	 */
	public static String parsePlugin(final String strUrl) {
		String stringPlugin = null;

		if (TextUtils.isEmpty(strUrl)) {
			return stringPlugin;
		}
		// Web addresses carry no plugin, so any string starting with "http" returns null here.
		if (strUrl.trim().startsWith("http") || strUrl.trim().startsWith("https")) {
			return stringPlugin;
		}
		// 删除参数
		String strUrlTmp = deleteParamData(strUrl);

		int index = strUrlTmp.indexOf("//");
		if (index >= 0) {
			String subStr = strUrlTmp.substring(index + 2, strUrlTmp.length());
			if (subStr != null) {
				int pluginIndex = subStr.indexOf("/");
				if (pluginIndex < 0) {
					stringPlugin = subStr;
				} else {
					stringPlugin = subStr.substring(0, pluginIndex);
				}
			}
		}
		return stringPlugin;
	}

	/**
	 * 解析URL获取页面名称
	 * 
	 * @param strUrl
	 * @return
	 */
	public static String parsePageName(final String strUrl) {
		String stringPage = null;

		if (TextUtils.isEmpty(strUrl)) {
			return stringPage;
		}
		if (strUrl.trim().startsWith("http") || strUrl.trim().startsWith("https")) {
			return stringPage;
		}

		if (strUrl.startsWith("local://")) {
			stringPage = UrlUtils.getUrlPath(strUrl);
		} else {
			// 删除参数
			String strUrlTmp = deleteParamData(strUrl);

			int index = strUrlTmp.indexOf("//");
			if (index >= 0) {
				String subStr = strUrlTmp.substring(index + 2, strUrlTmp.length());
				if (subStr != null && subStr.length() > 0) {

					int pluginIndex = subStr.indexOf("/");
					if (pluginIndex > 0) {
						stringPage = subStr.substring(pluginIndex + 1, subStr.length());
						if (stringPage.contains("/")) {
							stringPage = stringPage.substring(0, stringPage.indexOf("/"));
						}
					}
				}
			}
		}
		return stringPage;
	}

	/**
	 * 解析URL获取页面序号
	 * 
	 * @param strUrl
	 * @return
	 */
	public static String parsePageSeq(final String strUrl) {
		String stringSeq = null;

		if (TextUtils.isEmpty(strUrl)) {
			return stringSeq;
		}
		if (strUrl.trim().startsWith("http") || strUrl.trim().startsWith("https")) {
			return stringSeq;
		}

		// 删除参数
		String strUrlTmp = deleteParamData(strUrl);
		String[] pageArray = strUrlTmp.split("//");
		if (pageArray != null && pageArray.length > 1) {
			if (pageArray[1] != null) {
				String[] urlArray = pageArray[1].split("/");
				if (urlArray != null && urlArray.length > 2) {
					if (urlArray[2] != null) {
						stringSeq = urlArray[2];
					}
				}
			}
		}
		return stringSeq;
	}

	/**
	 * 删除链接中的参数部分
	 * 
	 * @param strUrl
	 * @return
	 */
	public static String deleteParamData(String strUrl) {
		String tmpUrl = strUrl;

		if (TextUtils.isEmpty(tmpUrl)) {
			return tmpUrl;
		}

		if (tmpUrl.contains("?")) {
			tmpUrl = tmpUrl.substring(0, tmpUrl.indexOf("?"));
		}
		return tmpUrl;
	}

	/**
	 * 解析链接中参数部分
	 * 
	 * @param strUrl
	 * @return
	 */
	public static Map<String, String> parseParam(final String strUrl) {
		Map<String, String> paramMap = null;
		if (!TextUtils.isEmpty(strUrl) && strUrl.contains("?")) {
			// Splits on a literal "?" (the brackets make it a regex class). Only the text between
			// the first and any second "?" is read as parameters.
			String[] urlTmp = strUrl.split("[?]");
			if (urlTmp != null && urlTmp.length > 1 && urlTmp[1] != null) {
				String paramList = urlTmp[1];
				String[] params = paramList.split("&");
				if (params != null && params.length >= 1) {
					paramMap = new HashMap<String, String>();
					for (String param : params) {
						if (param != null) {
							// Only pairs with exactly one "=" are kept. "a=b=c" and a bare "flag"
							// are dropped, and so is "b=", because split discards the trailing
							// empty value. A repeated key keeps its last value.
							String[] p = param.split("=");
							if (p != null && p.length == 2) {
								paramMap.put(p[0], p[1]);
							}
						}
					}
					if (paramMap.size() <= 0) {
						paramMap = null;
					}
				}

			}
		}

		return paramMap;

	}

	/**
	 * 读取没有协议部分的地址 cmp://com.example.demo/main?name=value 去除 cmp://
	 * 
	 * @param strUrl
	 * @return
	 */
	public static String parseUrlWithoutProtocal(final String strUrl) {
		String strUrlWithoutProtocal = null;

		if (TextUtils.isEmpty(strUrl)) {
			return strUrlWithoutProtocal;
		}

		String[] urlTemp = strUrl.split("//");
		if (urlTemp != null && urlTemp.length > 1) {
			strUrlWithoutProtocal = urlTemp[1];
		}

		return strUrlWithoutProtocal;
	}

	/**
	 * Joins the trimmed vendor and app id with a dot, so " v " and "app" give "v.app". Both
	 * arguments must be non-null or trim() throws NullPointerException.
	 */
	public static String getComId(final String strVendor, final String strAppId) {
		return strVendor.trim() + "." + strAppId.trim();
	}

	/**
	 * 
	 * 方法描述 根据 envType 转化成 env
	 * 
	 * @param envType
	 *            环境类型
	 * @return
	 */

	@Deprecated
	public static ProtocolConstant.ENV_TYPE getEnvByKey(final int envType) {
		// Any code not listed in the switch, such as 3, 4 or 11, falls to UNKNOWN, as does every
		// negative value.
		ProtocolConstant.ENV_TYPE env = ProtocolConstant.ENV_TYPE.UNKNOWN;
		switch (envType) {
			case 1:
				env = ProtocolConstant.ENV_TYPE.DEV;
				break;
			case 2:
				env = ProtocolConstant.ENV_TYPE.TEST;
				break;
			case 5:
				env = ProtocolConstant.ENV_TYPE.PRE_FORMAL;
				break;
			case 6:
				env = ProtocolConstant.ENV_TYPE.PRESSUER_TEST;
				break;
			case 7:
				env = ProtocolConstant.ENV_TYPE.INTEGRATION;
				break;
			case 8:
				env = ProtocolConstant.ENV_TYPE.FORMAL;
				break;
			case 9:
				env = ProtocolConstant.ENV_TYPE.FORMAL_B;
				break;
			case 10:
				env = ProtocolConstant.ENV_TYPE.AWS;
				break;
			case 16:
				env = ProtocolConstant.ENV_TYPE.PARTY_HOME;
				break;

			default:
				env = ProtocolConstant.ENV_TYPE.UNKNOWN;
				break;
		}
		return env;
	}

	/**
	 * An injected IGetAsertsStrategy takes full precedence. Only when none is registered does the
	 * value come from ClientResourceUtils' accept-language.
	 */
	public static String getLocalConfig() {
		IGetAsertsStrategy getStrategy = AppFactory.instance().getIGetAsertsStrategy();
		String language = null;
		if (getStrategy != null) {

			// 如果有方法注入，就只能用这个方法注入的方式
			Logger.w(TAG, "使用其它方注入的策略，读取aserts 前缀文件夹名称-----------");
			language = getStrategy.getLocalConfig();
		} else {
			language = ClientResourceUtils.getAppMafAcceptLanguage();
		}

		return language;
	}

	/**
	 * 获取配置在 assets 中的目录路径，找不到对应语言目录时使用中文目录
	 * 
	 * @return
	 */
	public static String getConfigPrePath(Context context, String language) {

		// "zh-CN" short-circuits without listing assets. Any other non-empty language is used only
		// if a folder with exactly that name, case-sensitive, sits directly under
		// assets/app_factory. Otherwise, and for a null context, empty language or listing error,
		// the result falls back to app_factory/zh-CN. Example: with folders zh-CN and en, "en"
		// gives app_factory/en and "fr" gives app_factory/zh-CN.
		String result = null;

		if ("zh-CN".equals(language)) {
			result = ASSERT_APP_FACTORY_DIR + File.separator + "zh-CN";
		} else if (!TextUtils.isEmpty(language)) {
			// 如果 asserts app_factroy / local 下面有这个目录，就使用这个目录
			try {
				if (context != null) {
					String fileList[] = context.getAssets().list(ASSERT_APP_FACTORY_DIR);
					if (fileList != null && fileList.length > 0) {
						for (String name : fileList) {
							if (name != null && name.equals(language)) {
								return ASSERT_APP_FACTORY_DIR + File.separator + language;
							}
						}
					}
					result = ASSERT_APP_FACTORY_DIR + File.separator + "zh-CN";
				} else {
					LogHandler.w(TAG, "getConfigPrePath find context is null ");
					result = ASSERT_APP_FACTORY_DIR + File.separator + "zh-CN";
				}
			} catch (Exception e) {
				LogHandler.e(TAG, "list assets app_factory 出错" + e.getMessage());
				result = ASSERT_APP_FACTORY_DIR + File.separator + "zh-CN";
			}
		} else {
			result = ASSERT_APP_FACTORY_DIR + File.separator + "zh-CN";
		}

		return result;
	}

	/**
	 * Returns the root with a trailing separator, for example "app_factory/", so callers can
	 * append a file name directly.
	 */
	public static String getAssertAppFactoryRoot() {

		return ASSERT_APP_FACTORY_DIR + File.separator;
	}

	/**
	 * True only when localConfig exactly names an entry directly under assets/app_factory. A null
	 * context, empty name or an IOException from listing all give false.
	 */
	public static boolean isConfigValid(Context context, String localConfig) {
		boolean result = false;
		if (context == null) {
			return result;
		}

		if (TextUtils.isEmpty(localConfig)) {
			return result;
		}
		try {
			// 检查 aserts/app_factory 中存在这个配置文件夹
			String fileList[] = context.getAssets().list(ASSERT_APP_FACTORY_DIR);
			if (fileList != null && fileList.length > 0) {
				for (String name : fileList) {
					if (name != null && name.equals(localConfig)) {
						result = true;
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

			LogHandler.e(TAG, "list assets app_factory 出错" + e.getMessage());
		}

		return result;
	}

	/**
	 * 
	 * @Description 处理日志水平测试URL
	 * @param context
	 * @param strURL
	 * @return
	 */
	public static boolean changeLogLevel(Context context, String strURL) {
		// LOG_ALL is tested first, so a URL containing both markers switches to ALL. A URL with
		// neither marker changes nothing and returns false, so callers can treat it as an ordinary
		// address.
		boolean result = false;

		if (context == null) {
			Logger.e(TAG, "context is null ");
			return result;
		}

		if (TextUtils.isEmpty(strURL)) {
			Logger.e(TAG, "strURL is null ");
			return result;
		}

		if (strURL.contains(LOG_ALL)) {
			setLogConfig(false);
			Toast.makeText(context, R.string.appfactory_log_level_all, Toast.LENGTH_LONG).show();
			result = true;
		} else if (strURL.contains(LOG_DEFAULT)) {
			setLogConfig(true);
			Toast.makeText(context, R.string.appfactory_log_level_info, Toast.LENGTH_LONG).show();
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * @Description 处理开发工具URL
	 * @param context
	 * @param strURL
	 * @return
	 */
	public static boolean openDevTool(Context context, String strURL) {
		boolean result = false;

		if (context == null) {
			Logger.e(TAG, "context is null ");
			return result;
		}

		if (TextUtils.isEmpty(strURL)) {
			Logger.e(TAG, "strURL is null ");
			return result;
		}

		// 正式处理分支
		if (strURL.contains(DEV_TOOL)) {
			AppFactory.instance().triggerEvent(context, "event_open_devtool", null);
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @Description log4j 的日志水平设置
	 * @param isDefault
	 *            是否是默认设置
	 */
	public static void setLogConfig(boolean isDefault) {
		// true means INFO and false means ALL. Both paths turn on the file and logcat appenders,
		// and configure() is called last, after the level and appenders are set.
		if (isDefault) {
			LogConfigurer.getInstance().setLevel(Level.INFO);
		} else {
			LogConfigurer.getInstance().setLevel(Level.ALL);
		}

		LogConfigurer.getInstance().setUseFileAppender(true);
		LogConfigurer.getInstance().setUseLogCatAppender(true);
		LogConfigurer.getInstance().configure();
	}

	/**
	 * 执行退出语句
	 */
	public static void doExitApplication() {
		// AppFactory.onDestroy runs before the process is killed so components can release first.
		// If onDestroy throws, the catch logs it and neither killProcess nor System.exit is
		// reached, so the app keeps running.
		try {

			LogHandler.i(TAG, "开始，执行退出语句--------------------------------");
			AppFactory.instance().onDestroy();

			LogHandler.i(TAG, "所有组件销毁结束，执行退出语句--------------------------------");
			android.os.Process.killProcess(android.os.Process.myPid());

			// Second attempt to end the process in case killProcess returns.
			System.exit(0);

		} catch (Exception e) {
			LogHandler.e(TAG, "当前退出出现异常，不影响使用" + e.getMessage());
		}

	}

	/**
	 * 语言切换系统回调，语言或国家发生变化时退出程序
	 * 
	 * @param configuration
	 */
	public static void configurationLocalChange(Configuration configuration) {
		// Does nothing before AppFactory is initialised or when the stored language is null. The
		// language is compared first; the country is checked only when the language is unchanged.
		// Example: stored zh/CN and new locale zh/TW stores "TW" as the country and exits.
		LogHandler.w(TAG, "configurationLocalChange-------------begin---------------------");
		if (configuration == null) {
			return;
		}

		// 还没有初始化完成时不处理
		if (!AppFactory.instance().isInited()) {
			LogHandler.w(TAG, "还没有初始化完成就不相应语言切换功能，有些手机一开机也会调用----------------------------------");
			return;
		}

		// 获取默认加载 hsp 中的语言本地化配置
		String currentLang = AppFactory.instance().getLang();
		String currentCountry = AppFactory.instance().getCountry();

		if (currentLang != null) {
			if (!currentLang.equals(configuration.locale.getLanguage())) {
				// The new language is stored before exiting, so it is recorded ahead of the
				// process going down.
				AppFactory.instance().setLang(configuration.locale.getLanguage());

				// 这里需要杀死应用，并重启动程序
				LogHandler.w(TAG, "切换语言需要关闭程序，并重新初始化----------------------------------");

				doExitApplication();
			} else if (currentCountry != null) {
				if (!currentCountry.equals(configuration.locale.getCountry())) {
					AppFactory.instance().setCountry(configuration.locale.getCountry());

					// 这里需要杀死应用，并重启动程序
					LogHandler.w(TAG, "切换语言需要关闭程序，并重新初始化----------------------------------");

					doExitApplication();
				}
			}
		}
	}

	/**
	 * 方法描述 使用 utf-8 进行 URL 编码
	 * 
	 * @param initialText
	 *            编码的文字
	 * @return 编码过的文字
	 */
	public static String URLEncoder(String initialText) {
		// Null or empty input is returned unchanged. Otherwise form encoding applies, so "a b&c"
		// becomes "a+b%26c". UTF-8 is a required charset in Java, so the catch branch only logs
		// and returns the input.
		String temp = initialText;
		try {
			if (!TextUtils.isEmpty(initialText)) {
				temp = java.net.URLEncoder.encode(initialText, "utf-8");
			}

		} catch (UnsupportedEncodingException e1) {
			Logger.w(TAG, "编码出现异常 " + initialText + e1.getMessage());
		}
		return temp;
	}

	/**
	 * 方法描述 使用 utf-8 进行 URL 解码
	 * 
	 * @param initialText
	 *            需要解码的字符串
	 * @return 解码后的字符串
	 */
	public static String URLDecoder(String initialText) {
		// Form decoding turns "+" into a space and "%26" into "&". Only
		// UnsupportedEncodingException is caught; an IllegalArgumentException from a malformed
		// escape such as "%G1" reaches the caller.
		String temp = initialText;
		try {
			if (!TextUtils.isEmpty(initialText)) {
				temp = java.net.URLDecoder.decode(initialText, "utf-8");
			}
		} catch (UnsupportedEncodingException e1) {
			Logger.w(TAG, "解码出现异常 " + initialText + e1.getMessage());
		}
		return temp;
	}

	/**
	 * 获取当前时间日志的json
	 * 
	 * @param eventName
	 * @param cid
	 * @param isStart
	 * @return
	 */
	public static String getPerInfo(String eventName, String cid, boolean isStart) {
		// Delegates with an empty extendInfo, giving "extendInfo":"".
		return getPerInfo(eventName, cid, isStart, "");
	}

	/**
	 * 获取当前时间日志的json
	 * 
	 * @param eventName
	 * @param cid
	 * @param isStart
	 * @param extendInfo
	 * @return
	 */
	public static String getPerInfo(String eventName, String cid, boolean isStart, String extendInfo) {
		// Every value, including the boolean and the current time in milliseconds, is written
		// inside quotes exactly as given. isStart therefore appears as the JSON string "true" or
		// "false", not as a boolean.
		String log = "{\n\"eventName\":" + "\"" + eventName + "\",\n" + "\"id\":" + "\"" + cid + "\",\n"
				+ "\"isStart\":" + "\"" + isStart + "\",\n" + "\"timeMillis\":" + "\"" + System.currentTimeMillis()
				+ "\",\n" + "\"extendInfo\":" + "\"" + extendInfo + "\"\n}";
		return log;
	}

	/**
	 * 获取成功的返回字符串
	 * 
	 * @param success
	 * @return
	 */
	public static String getSuccessMessage(boolean success) {
		// Produces {"result":true} or {"result":false}.
		return "{\"result\":" + success + "}";
	}

	/**
	 * 
	 * getSuccessMessage
	 * 
	 * @param key
	 * @param value
	 * @return String
	 */
	public static String getSuccessMessage(String key, JSONArray value) {
		// The key is inserted as given and the array in its compact form, so "list" with [1,2]
		// gives {"list":[1,2]}. A null value throws NullPointerException.
		return "{\"" + key + "\":" + value.toString() + "}";
	}

	/**
	 * 获取失败的返回字符串
	 * 
	 * @param success
	 * @param message
	 * @return
	 */
	public static String getErrorMessage(boolean success, String message) {
		// The message is quoted as a JSON string, so quotes or line breaks in it keep the JSON valid.
		return "{\"result\":" + success + ",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}";
	}

	/**
	 * 获取成功的返回信息
	 * 
	 * @param success
	 * @param key
	 * @param value
	 * @return
	 */
	public static String getSuccessMessage(boolean success, String key, String value) {
		// With Android's org.json, putting a null value removes the key, so a null value yields
		// only {"result":...}.
		JSONObject obj = new JSONObject();
		try {
			obj.put("result", success);
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	/**
	 * Same as the String overload, but the value is stored as a JSON boolean.
	 */
	public static String getSuccessMessage(boolean success, String key, boolean value) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("result", success);
			obj.put(key, value);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Process-wide cache from cleaned drawable name to resource id, filled by getDrawableId and
	 * never cleared.
	 */
	private static Map<String, Integer> idMap = new HashMap<String, Integer>();

	/**
	 * method desc： 获取数据存放目录
	 * 
	 * @return
	 */
	public static String getDataDir(Context context, String appId) {

		// Builds root/app_factory/data/ and adds appId/ when appId is not blank. The folder is
		// created with mkdirs if missing. Returns null when the root is null or creation fails.
		// Example: root /sdcard/x and appId "a" give /sdcard/x/app_factory/data/a; File drops the
		// trailing separator.
		String data_dir = null;
		String root = AppFactory.instance().getAppRootSdCardDir(context);
		if (null != root) {
			String dir = root + File.separator + ASSERT_APP_FACTORY_DIR + File.separator + "data" + File.separator;

			if (null != appId && appId.trim().length() != 0) {
				dir = dir + appId + File.separator;
			}
			File appFactoryDir = new File(dir);
			boolean isDirReady = true;
			if (!appFactoryDir.exists()) {
				isDirReady = appFactoryDir.mkdirs();
			}

			if (isDirReady) {
				data_dir = appFactoryDir.getPath().toString();
			}
		}
		return data_dir;
	}

	public static int getDrawableId(Context context, String drawableName) {

		String fixedDrawableName = drawableName;
		if (null != fixedDrawableName) {
			fixedDrawableName = fixedDrawableName.trim();
			// replaceFirst removes the first "images/" wherever it occurs, not only as a prefix. "
			// images/icon_home.png " becomes "icon_home" once deleteFileType drops the extension.
			fixedDrawableName = fixedDrawableName.replaceFirst("images/", "");
		}
		fixedDrawableName = deleteFileType(fixedDrawableName);
		if (null == context || TextUtils.isEmpty(fixedDrawableName)) {
			return 0;
		}
		// Only positive cached ids are reused. A name that resolved to 0 is stored but looked up
		// again on every call.
		Integer id = idMap.get(fixedDrawableName);
		if (id != null && id > 0) {
			return id;
		}
		final Resources resources = context.getResources();
		if (resources != null) {
			// getIdentifier returns 0 when no drawable has that name in the app package, and that
			// 0 is what the caller receives.
			int resId = resources.getIdentifier(fixedDrawableName, "drawable", context.getPackageName());
			idMap.put(fixedDrawableName, resId);
			return resId;
		}
		return 0;
	}

	/**
	 * method desc： 去除文件类型
	 * 
	 * @param str
	 * @return String
	 */
	public static String deleteFileType(String str) {
		// Keeps the text before the first dot: "a.b.png" gives "a", "icon" stays "icon", and
		// ".png" gives null because the first part is empty. Null or blank input gives null. A
		// string made only of dots splits to an empty array and is returned unchanged.
		String returnStr = str;
		if (null == str || str.trim().length() == 0) {
			returnStr = null;
			return returnStr;
		}
		String[] spArray = str.split("\\.");
		if (null == spArray || spArray.length == 0) {
			return str;
		}
		if (spArray[0].trim().length() == 0) {
			return null;
		}
		returnStr = spArray[0];
		return returnStr;
	}

	/**
	 * 读取参数中的 __wait_done 标记
	 * 
	 * @param data
	 */
	public static boolean isWaitDown(MapScriptable data) {
		// Only a real Boolean counts. A string "true" or a number under "__wait_done" yields
		// false.
		Object obj;
		if (data != null && ((obj = data.get("__wait_done")) != null) && (obj instanceof Boolean)) {
			return (Boolean) obj;
		}
		return false;
	}

	/**
	 * 
	 * @Description 解析路由文件获得所有路由键值对儿
	 * @param c
	 * @param routeJsonFile
	 * @return Map<String,String> 整个路由键值对儿，key 为URL，value 为路由目的地址
	 */
	public static Map<String, String> parseRoutes(Context c, String routeJsonFile) {
		// Reads the file through JsonFileUtils and parses it with the flat regex parser below, so
		// the file must be a single-level object of string keys to string values.
		if (c == null || routeJsonFile == null || routeJsonFile.trim().length() < 0) {
			return null;
		}
		String josn = JsonFileUtils.getJosnFromFile(c, routeJsonFile);
		return ProtocolUtils.parseJsonToMapByRegular(josn);
	}

	/**
	 * 使用正则表达式 解析 json 成 map
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, String> parseJsonToMapByRegular(String jsonStr) {
		// Treats the text as one flat object: all braces and CRLF pairs are removed, entries are
		// split on commas, and each entry is split on quote-colon-quote. Keys and values therefore
		// must not contain commas, braces or that sequence. Entries whose value is not a quoted
		// string, such as "a":1, are logged and skipped. Only a null string returns null;
		// otherwise a map is returned, possibly empty.
		if (jsonStr == null || jsonStr.trim().length() < 0) {
			return null;
		}
		String tempJson = jsonStr;
		tempJson = tempJson.replace("{", "").replace("}", "");
		tempJson = tempJson.replace("\r\n", "");
		tempJson = tempJson.trim();
		String[] keyValueArray = tempJson.split(",");
		Map<String, String> mapKeyValue = new HashMap<String, String>();
		if (keyValueArray != null && keyValueArray.length > 0) {
			for (int index = 0; index < keyValueArray.length; index++) {
				String[] item = keyValueArray[index].split("\"\\s*:\\s*\"");
				if (item != null && item.length == 2) {
					if (item[0] != null && item[1] != null) {
						mapKeyValue.put(item[0].replace("\"", "").trim(), item[1].replace("\"", "").trim());
					} else {
						Logger.i("parseJsonToMapByRegular", "解析路由发现 key或者value为空" + keyValueArray[index]);
					}
				} else {
					Logger.i("parseJsonToMapByRegular", "解析路由发现格式非法   " + keyValueArray[index]);
				}
			}
		}
		return mapKeyValue;
	}

	public static String parseUrlWithoutSeqParam(String url) {
		if (isEmpty(url)) {
			return null;
		}

		String strUrlTmp = deleteParamData(url);
		if (isEmpty(strUrlTmp)) {
			return null;
		}

		if (strUrlTmp.trim().startsWith("http")) {
			return strUrlTmp;
		}

		String result = strUrlTmp;

		String[] urlTemp = strUrlTmp.split("//");
		if (urlTemp != null && urlTemp.length > 1 && urlTemp[1] != null) {

			String[] routeFile_url = urlTemp[1].split("/");
			if (routeFile_url != null) {
				if (routeFile_url.length > 1) {
					result = routeFile_url[0] + "/" + routeFile_url[1];
					result = urlTemp[0] + "//" + result;
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * 
	 * @Description 解析路由文件获得所有路由对象
	 * @param c
	 * @param routeJsonFile
	 * @return Map<String,RouteBean> key 为去除了序列号和参数的URL
	 */
	public static Map<String, RouteBean> parseRouteToRouteBean(Context c, String routeJsonFile) {
		// Keys are normalised with parseUrlWithoutSeqParam, so routes that differ only in sequence
		// or query collide. The collision is logged, and which one is kept depends on HashMap
		// iteration order. Each RouteBean keeps the trimmed full source and destination. Returns
		// null when the file yields no entries.
		Map<String, RouteBean> routeBeanMap = null;
		long sysTime = System.currentTimeMillis();
		if (c != null && routeJsonFile != null && routeJsonFile.trim().length() >= 0) {
			String josn = JsonFileUtils.getJosnFromFile(c, routeJsonFile);
			Map<String, String> mapKeyValue = parseJsonToMapByRegular(josn);
			if (mapKeyValue != null && mapKeyValue.size() > 0) {
				routeBeanMap = new HashMap<String, RouteBean>();
				Set set = mapKeyValue.keySet();
				for (Object object : set) {
					String key = (String) object;
					String linkKey = parseUrlWithoutSeqParam(key);
					if (linkKey != null) {
						if (routeBeanMap.containsKey(linkKey)) {
							Logger.w(TAG, "当前key 已经有路由信息，这边重复 " + key);
						}

						if (key != null && mapKeyValue.get(key) != null) {
							RouteBean routeBeanTemp = new RouteBean(key.trim(), mapKeyValue.get(key).trim());
							routeBeanMap.put(linkKey, routeBeanTemp);
						} else {
							Logger.w(TAG, "key 或者对应的值是 null key " + key + " mapValue.get(key) " + mapKeyValue.get(key));
						}

					} else {
						Logger.i(TAG, "parseRouteToRouteBean parseUrlWithoutSeqParam find key is null 原始的值是 "
								+ key);
					}
				}
			}
			Logger.i(TAG, "parseRouteToRouteBean 耗时 " + (System.currentTimeMillis() - sysTime) + "ms");
		}
		return routeBeanMap;
	}

	/**
	 * 
	 * @Description 通过 IJsonFactory 获得所有路由对象
	 * @param jsonFactory
	 * @return Map<String,RouteBean> 整个路由键值对儿，<String,RouteBean>, key 为URL ，去除了序列号
	 *         value 为路由目标地址。
	 */
	public static Map<String, RouteBean> parseRouteToRouteBean(IJsonFactory jsonFactory) {
		// Same keying and collision handling as the Context overload, but the entries come from
		// Json2JavaUtil rather than a route file.
		long sysTime = System.currentTimeMillis();
		Map<String, RouteBean> routeBeanMap = null;

		Map<String, String> mapKeyValue = Json2JavaUtil.presetRouteToRouteBean(jsonFactory);
		if (mapKeyValue != null && mapKeyValue.size() > 0) {
			routeBeanMap = new HashMap<String, RouteBean>();
			Set set = mapKeyValue.keySet();
			for (Object object : set) {
				String key = (String) object;
				String linkKey = parseUrlWithoutSeqParam(key);
				if (linkKey != null) {
					if (routeBeanMap.containsKey(linkKey)) {
						Logger.w(TAG, "当前key 已经有路由信息，这边重复 " + key);
					}
					if (key != null && mapKeyValue.get(key) != null) {
						RouteBean routeBeanTemp = new RouteBean(key.trim(), mapKeyValue.get(key).trim());
						routeBeanMap.put(linkKey, routeBeanTemp);
					} else {
						Logger.w(TAG, "key 或者对应的值是 null key " + key + " mapValue.get(key) " + mapKeyValue.get(key));
					}
				} else {
					Logger.i(TAG, "parseRouteToRouteBean parseUrlWithoutSeqParam find key is null 原始的值是 "
							+ key);
				}
			}
		}
		Logger.i(TAG, "[parseRouteToRouteBean] through IJsonFactory costs" + (System.currentTimeMillis() - sysTime)
				+ "ms");
		return routeBeanMap;
	}

	/**
	 * Looks the address up by its normalised key and passes the destination through
	 * getRoutePropertyPage. Destinations that do not start with "property:" come back unchanged.
	 * Returns null for empty input, an empty map, an unknown key or an empty or unresolvable
	 * destination.
	 */
	public static String getPageRoute(String url, Map<String, RouteBean> routeMap) {
		String result = null;
		if (url == null || url.trim().length() == 0) {
			return null;
		}

		url = url.trim();

		if (routeMap == null || routeMap.size() == 0) {
			return null;
		}

		String mapKey = parseUrlWithoutSeqParam(url);

		RouteBean routeBeanTemp = routeMap.get(mapKey);
		if (routeBeanTemp == null) {
			return null;
		}

		String destination_url = routeBeanTemp.getDestinationUrl();
		if (destination_url == null || destination_url.trim().length() == 0) {
			Logger.i(TAG, "goPageRoute 目标路由是空，key是 " + mapKey);
			return result;
		}

		String routeByProperty = ProtocolUtils.getRoutePropertyPage(destination_url);

		if (routeByProperty == null || routeByProperty.trim().length() == 0) {
			Logger.i(TAG, "goPageRoute 目标路由是空，key是 " + mapKey);
			return result;
		}

		result = routeByProperty;

		return result;
	}

	/**
	 * Rewrites an address through the route table. When no route applies, the input wrapped in a
	 * PageUri is returned. Otherwise the destination base is kept, a sequence is chosen, the three
	 * query maps are merged, and the result is validated.
	 */
	public static PageUri goPageRoute(String url, Map<String, RouteBean> routeMap) {
		PageUri result = null;
		if (url == null || url.trim().length() == 0) {
			return null;
		}

		url = url.trim();

		long sysTime = System.currentTimeMillis();

		/** routeByProperty 是路由之后的url **/
		String routeByProperty = getPageRoute(url, routeMap);
		if (routeByProperty == null || routeByProperty.trim().length() == 0) {
			Logger.i(TAG, "goPageRoute 目标路由是空，url =  " + url);
			result = new PageUri(url);
			return result;
		}

		String mapKey = parseUrlWithoutSeqParam(url);
		// Non-null here, because getPageRoute only returns a route after finding this same key in
		// this same map.
		RouteBean routeBeanTemp = routeMap.get(mapKey);
		String routeByProperty_url = routeByProperty.trim();
		StringBuilder stringBuilder = new StringBuilder();

		String routeByProperty_url1 = parseUrlWithoutSeqParam(routeByProperty_url.trim());
		String url_url_page_seq = parsePageSeq(url);
		String routeByProperty_url_page_seq = parsePageSeq(routeByProperty_url);
		String routeFile_url_page_seq = parsePageSeq(routeBeanTemp.getSourceUrl());

		Map<String, String> url_param = parseParam(url);
		Map<String, String> routeByProperty_url_param = parseParam(routeByProperty_url);
		Map<String, String> routeFile_url_param = parseParam(routeBeanTemp.getSourceUrl());

		boolean isSeqEnd = false;
		if (routeByProperty_url1 != null) {
			stringBuilder.append(routeByProperty_url1);

			// A base ending in "/" (only possible for http destinations, which keep their path)
			// takes the sequence without an extra slash.
			if (routeByProperty_url1.endsWith("/")) {
				isSeqEnd = true;
			}
		}
		if (url_url_page_seq != null && url_url_page_seq.trim().length() != 0) {
			routeByProperty_url_page_seq = url_url_page_seq;
		}

		if (routeByProperty_url_page_seq == null || routeByProperty_url_page_seq.trim().length() == 0) {
			routeByProperty_url_page_seq = routeFile_url_page_seq;
		}
		if (routeByProperty_url_page_seq != null && routeByProperty_url_page_seq.trim().length() > 0) {
			if (isSeqEnd) {
				stringBuilder.append(routeByProperty_url_page_seq);
			} else {
				stringBuilder.append("/" + routeByProperty_url_page_seq);
			}
		} else {
			if (isSeqEnd) {
				// isSeqEnd implies the builder is non-empty, so removing the last character is in
				// range. It drops the trailing "/" when no sequence is found.
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
		}
		boolean isHasParam = false;
		Map<String, String> totalParam = new HashMap<String, String>();
		// Parameters are merged source first, then destination, then request, so later maps
		// override earlier ones. Example: source x=1, destination y=2 and request x=9 give x=9 and
		// y=2.
		if (routeFile_url_param != null && routeFile_url_param.size() > 0) {
			Set<String> set = routeFile_url_param.keySet();
			for (String key : set) {
				totalParam.put(key, routeFile_url_param.get(key));
			}
		}

		if (routeByProperty_url_param != null && routeByProperty_url_param.size() > 0) {
			Set<String> set = routeByProperty_url_param.keySet();
			for (String key : set) {
				totalParam.put(key, routeByProperty_url_param.get(key));

			}
		}
		if (url_param != null && url_param.size() > 0) {
			Set<String> set = url_param.keySet();
			for (String key : set) {
				totalParam.put(key, url_param.get(key));

			}
		}

		if (totalParam != null && totalParam.size() > 0) {
			isHasParam = true;
		}

		if (isHasParam) {
			stringBuilder.append("?");
			Set<String> set = totalParam.keySet();
			for (String key : set) {
				// Values are appended without encoding, and their order follows HashMap iteration,
				// not the order in any input.
				stringBuilder.append(key + "=" + totalParam.get(key) + "&");
			}
			if (stringBuilder.toString().endsWith("&")) {
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);

			}
		}

		String tempUrlEnd = stringBuilder.toString().trim();
		Logger.i(TAG, "goPageRoute 耗时 " + (System.currentTimeMillis() - sysTime) + "ms" + " 输入url= " + url
				+ " 路由以后的url= " + tempUrlEnd);
		result = new PageUri(tempUrlEnd);
		// If PageUri rejects the rewritten address, the untouched input address is used instead.
		if (!result.isValid()) {
			Logger.i(TAG, "goPageRoute 路由以后的地址非法 使用原始的地址 route " + result.getPageUrl());
			result = new PageUri(url);
		}

		return result;
	}

	/**
	 * 
	 * @Description 根据自定义 协议获取路由
	 * @param route
	 * @return
	 */
	public static String getRoutePropertyPage(String route) {
		if (TextUtils.isEmpty(route)) {
			Logger.w(TAG, "route的值为空");
			return null;
		}

		String trimRoute = route.trim();
		if (route.startsWith("property:")) {
			String property_regex = "property://";
			if (!route.startsWith(property_regex)) {
				Logger.w(TAG, "route的property必须以" + property_regex + "打头");
				return null;
			} else {
				int startIndex = trimRoute.indexOf(property_regex) + property_regex.length();
				route = trimRoute.substring(startIndex);
				if (TextUtils.isEmpty(route)) {
					Logger.w(TAG, "route的property值为空");
					return null;
				} else {
					int split_index = route.lastIndexOf("/");
					// No slash, or a slash at index 0, leaves no plugin name, so the route is
					// rejected.
					if (split_index <= 0) {
						Logger.w(TAG, "route的property值不符合规范");
						return null;
					} else {
						String pluginName = route.substring(0, split_index);
						IConfigBean configBean = AppFactory.instance().getConfigManager()
								.getComponentConfigBean(pluginName);
						if (configBean == null) {
							Logger.w(TAG, "route的property找不到对应组件");
							return null;
						}
						// The property part starts at the slash itself, such as "/${home_url}",
						// which is why the name is located by "$" instead of by position.
						String proerptyName = route.substring(split_index, route.length());
						if (TextUtils.isEmpty(proerptyName)) {
							Logger.w(TAG, "route的property的属性名为空");
							return null;
						}
						int start_index = proerptyName.indexOf("$");
						if (start_index < 0 || start_index > proerptyName.length() - 1) {
							Logger.w(TAG, "route的property的属性不符合规范");
							return null;
						}
						String result = "";
						// The regex takes the text inside the first ${...}. If there are no
						// braces, everything after the first "$" is used instead, so "/$home_url"
						// also resolves to "home_url".
						Matcher matcher = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})").matcher(proerptyName);
						if (matcher.find()) {
							result = matcher.group();
						}
						if (result.isEmpty()) {
							result = proerptyName.substring(start_index + 1);
						}
						if (TextUtils.isEmpty(result)) {
							Logger.w(TAG, "route的property的属性不符合规范");
							return null;
						}
						// getProperty is called with a null default, so a missing property yields
						// null, which callers treat as no route.
						route = configBean.getProperty(result, null);
					}
				}
			}
		}
		return route;
	}

	/**
	 * Returns true if the string is null or blank.
	 * 
	 * @param str
	 *            the string to be examined
	 * @return true if str is null or blank
	 */

	public static boolean isEmpty(@Nullable CharSequence str) {
		// Unlike TextUtils.isEmpty, whitespace-only text also counts as empty, so "  " returns
		// true.
		return (str == null || str.toString().trim().length() == 0);
	}

	/**
	 * Uri.encode escapes everything except letters, digits and _-!.~'()*, so "/" and ":" are
	 * escaped too. "a b/c" becomes "a%20b%2Fc". Null or empty input is returned as is.
	 */
	public static String UriEncode(String originUrl) {
		if (TextUtils.isEmpty(originUrl)) {
			return originUrl;
		}

		return Uri.encode(originUrl);
	}

	/**
	 * Decodes %-escapes as UTF-8. Unlike URLDecoder, "+" is left as a plus sign.
	 */
	public static String UriDecode(String originUrl) {
		if (TextUtils.isEmpty(originUrl)) {
			return originUrl;
		}

		return Uri.decode(originUrl);
	}

	/**
	 * StrictMode is enabled only when three conditions hold: the app is built debuggable, the
	 * build option "open_strictmode" is Boolean true, and the API level is at least 9. The thread
	 * policy is installed before the VM policy, and each installs only if one of its own detect
	 * options is on.
	 */
	public static void startStrictMode(Context context) {
		boolean isShowTrace = false;
		ApplicationInfo info = context.getApplicationInfo();
		int mask = ApplicationInfo.FLAG_DEBUGGABLE;
		isShowTrace = (info.flags & mask) != 0;

		HashMap<String, Object> map = AppFactory.instance().getBuildOption();
		boolean isOpen = getStrictModeOptionValue(map, "open_strictmode");
		isOpen = isOpen && isShowTrace;

		// 启用严格模式是在API版本为2.3(level 9)以上
		isOpen = isOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

		if (isOpen) {
			setThreadPolicy(map);

			setVmPolicy(map);

		}
		Logger.i(TAG, "------------------是否启用严格模式------------StrictMode-------------" + isOpen);
	}

	public static void setThreadPolicy(HashMap<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return;
		}

		// penaltyLog is always present. Nothing is installed unless at least one detect option
		// below is enabled, and the penalty options are read only in that case.
		StrictMode.ThreadPolicy.Builder build = new StrictMode.ThreadPolicy.Builder().penaltyLog();

		boolean isHasStrictModePolicy = false;

		boolean optionValue = getStrictModeOptionValue(map, "open_strictmode_CustomSlowCalls");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------检测应用中执行缓慢的代码或潜在缓慢的代码-------------");
			build.detectCustomSlowCalls();
			isHasStrictModePolicy = true;
		}

		optionValue = getStrictModeOptionValue(map, "open_strictmode_disk_read");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------磁盘读-------------");
			build.detectDiskReads();
			isHasStrictModePolicy = true;
		}

		optionValue = getStrictModeOptionValue(map, "open_strictmode_disk_write");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------磁盘写-------------");
			build.detectDiskWrites();
			isHasStrictModePolicy = true;
		}

		optionValue = getStrictModeOptionValue(map, "open_strictmode_network");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------检查网络请求-------------");
			build.detectNetwork();
			isHasStrictModePolicy = true;
		}

		// Resource-mismatch detection is offered only from API 23, so on older devices its option
		// is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			optionValue = getStrictModeOptionValue(map, "open_strictmode_ResourceMismatches");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检查资源是否匹配-------------");
				build.detectResourceMismatches();
				isHasStrictModePolicy = true;
			}
		}

		if (isHasStrictModePolicy) {
			optionValue = getStrictModeOptionValue(map, "open_strictmode_penaltyFlashScreen");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检查到问题时，闪屏提示(VmPolicy 无效)-------------");
				build.penaltyFlashScreen();
			}

			optionValue = getStrictModeOptionValue(map, "open_strictmode_penaltyDialog");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检查到问题时，对话框提示(VmPolicy 无效)-------------");
				build.penaltyDialog();
			}

			optionValue = getStrictModeOptionValue(map, "open_strictmode_penaltyDropBox");
			if (optionValue) {
				Logger.i(
						TAG,
						"------------------启用严格模式------------检查到问题时,将违规信息记录到 dropbox 系统日志目录中（/data/system/dropbox），你可以通过如下命令进行查看：adb shell dumpsys dropbox data"
								+ "app" + "strictmode" + "-------------");
				build.penaltyDropBox();
			}
			// Replaces the thread's current policy with the one assembled from the enabled
			// options.
			StrictMode.setThreadPolicy(build.build());

		}

	}

	public static void setVmPolicy(HashMap<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return;
		}

		// Mirrors setThreadPolicy: penaltyLog is always added and the policy is applied only when
		// some detection is enabled. Here the only extra penalty read is penaltyDropBox.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder().penaltyLog();

		boolean isHasStrictModePolicy = false;

		boolean optionValue = getStrictModeOptionValue(map, "open_strictmode_ActivityLeaks");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------检查Activity泄露-------------");
			builder.detectActivityLeaks();
			isHasStrictModePolicy = true;
		}

		// Cleartext detection needs API 23, file-URI exposure API 18 and registration leaks API
		// 16; below those levels the matching option is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			optionValue = getStrictModeOptionValue(map, "open_strictmode_CleartextNetwork");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检测明文的网络-------------");
				builder.detectCleartextNetwork();
				isHasStrictModePolicy = true;
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			optionValue = getStrictModeOptionValue(map, "open_strictmode_FileUriExposure");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检查文件uri暴露-------------");
				builder.detectFileUriExposure();
				isHasStrictModePolicy = true;
			}
		}

		optionValue = getStrictModeOptionValue(map, "open_strictmode_LeakedClosableObjects");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------检查未关闭的Closable对象泄露-------------");
			builder.detectLeakedClosableObjects();
			isHasStrictModePolicy = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			optionValue = getStrictModeOptionValue(map, "open_strictmode_LeakedRegistrationObjects");
			if (optionValue) {
				Logger.i(TAG, "------------------启用严格模式------------检查广播或者服务等未注销导致泄漏 -------------");
				builder.detectLeakedRegistrationObjects();
				isHasStrictModePolicy = true;
			}
		}

		optionValue = getStrictModeOptionValue(map, "open_strictmode_LeakedSqlLiteObjects");
		if (optionValue) {
			Logger.i(TAG, "------------------启用严格模式------------检查泄露的Sqlite对象 -------------");
			builder.detectLeakedSqlLiteObjects();
			isHasStrictModePolicy = true;
		}

		if (isHasStrictModePolicy) {

			optionValue = getStrictModeOptionValue(map, "open_strictmode_penaltyDropBox");
			if (optionValue) {
				Logger.i(
						TAG,
						"------------------启用严格模式------------检查到问题时,将违规信息记录到 dropbox 系统日志目录中（/data/system/dropbox），你可以通过如下命令进行查看：adb shell dumpsys dropbox data"
								+ "app" + "strictmode" + " -------------");
				builder.penaltyDropBox();
			}
			StrictMode.setVmPolicy(builder.build());
		}

	}

	/**
	 * True only for a Boolean true stored under the name. A string "true", a missing key, an empty
	 * map or an empty name all give false.
	 */
	private static boolean getStrictModeOptionValue(HashMap<String, Object> map, String optionName) {
		boolean isOpen = false;
		if (map != null && !map.isEmpty()) {
			if (!TextUtils.isEmpty(optionName)) {
				Object obj = map.get(optionName);
				if (obj != null && obj instanceof Boolean) {
					isOpen = Boolean.parseBoolean(obj.toString());
				}
			}
		}
		return isOpen;
	}

	/**
	 * 
	 * @Description 添加客户端必要的错误处理器
	 * @return void
	 */
	public static void addClientErrorHandler() {
		// Adds a handler to the shared SecurityDelegate. It reacts only to a 409 status whose
		// extra error code is "MAF/CLIENT_NOT_MATCH", and returns 0 on every path.
		SecurityDelegate.getInstance().addErrorHandler(new ErrorHandler() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public int handle(final Request request, final ResourceException originalException) {
				int rst = 0;

				final String TAG = "ProtocolUtils";

				if (originalException != null) {

					Status status = originalException.getStatus();
					if (status != null) {

						// 处理 409 错误码
						if (409 == status.getCode()) {

							Logger.w(TAG, "发现不兼容的服务端接口, code = 409");

							ExtraErrorInfo exInf = originalException.getExtraErrorInfo();

							if (null != exInf) {

								String code = exInf.getCode();
								Log.i(TAG, "code = " + code);

								if ("MAF/CLIENT_NOT_MATCH".equals(code)) {

									final String message = exInf.getMessage();
									Log.i(TAG, "message = " + message);
									Log.i(TAG, "request_id = " + exInf.getID());
									Log.i(TAG, "host_id = " + exInf.getHost());
									Log.i(TAG, "server_time = " + exInf.getServerTime());

									int force_update = 0;
									if (exInf.getExInfo("force_update") == null) {
										force_update = 0;

									} else {
										try {
											// force_update must be stored as an Integer. Any other
											// type fails the cast, and the catch turns it into 0,
											// so no forced exit.
											force_update = (Integer) exInf.getExInfo("force_update");
										} catch (Exception e) {
											e.printStackTrace();
											force_update = 0;
										}
									}

									Log.i(TAG, "force_update = " + force_update);

									final Context context = AppFactory.instance().getCurrentActivityContext();
									// AlertDialog needs an Activity context, so without a current
									// Activity only a warning is logged and nothing is shown.
									if (context != null && context instanceof Activity) {

										final boolean isForceUpdate = force_update == 1;

										// The dialog is built inside a Runnable posted to the UI
										// handler, so it is shown on that handler's thread rather
										// than on the thread running the error handler.
										AppFactory.instance().getUiHandler().post(new Runnable() {
											{
												if (Boolean.FALSE) {
													System.out.println(Hack.class);
												}
											}

											@Override
											public void run() {
												new AlertDialog.Builder(context).setPositiveButton(
														android.R.string.ok, new DialogInterface.OnClickListener() {
															{
																if (Boolean.FALSE) {
																	System.out.println(Hack.class);
																}
															}

															@Override
															public void onClick(DialogInterface dialog, int which) {
																// The OK button always closes the dialog. Only
																// force_update equal to 1 goes on to exit the
																// application.
																dialog.dismiss();
																// 如果强制退出
																if (isForceUpdate) {
																	Log.i(TAG, "强制升级，退出应用");
																	ProtocolUtils.doExitApplication();

																}
															}
														}).setMessage(message).create().show();
											}
										});
									} else {
										Log.w(TAG, "cannot show dialog when client not match, current context may be null or not instance of Activity");
									}

								}
							} else {
								Log.w(TAG, "ExtraErrorInfo is null");
							}

						}
					}
				}

				return rst;
			}
		});
	}

	/**
	 * 
	 * 此方法描述
	 * 用于判断URL是否需要检测操作，不需要检测的情况有：1、已经登录；2、url为空；3、url非法；4、Activity等于main 5.不是cmp协议
	 * 
	 * @param url
	 * @return
	 */
	public static boolean needAuthCheck(String url) {
		// Wraps the string in a PageUri and applies the same checks as the PageUri overload.
		return needAuthCheck(new PageUri(url));
	}

	public static boolean needAuthCheck(PageUri pageUri) {
		// Checks run in order: a signed-in user, a null PageUri, a non-cmp protocol, an empty URL
		// or the hard-coded main page prefix each give false. Otherwise the page config decides:
		// no config means a check is needed, and a config allows skipping it only when
		// "_allow_guest" is true. A missing ConfigManager also gives false.
		if (UCManager.getInstance() != null && UCManager.getInstance().getCurrentUser() != null) {
			Logger.i(TAG, "needAuthCheck:user has login!");
			return false;
		} else if (pageUri == null) {
			Logger.w(TAG, "needAuthCheck:pageUri is null!");
			return false;
		} else if (!TextUtils.equals("cmp", pageUri.getProtocol())) {
			Logger.w(TAG, "needAuthCheck:only support cmp!");
			return false;
		} else {
			String url = pageUri.getPageUrl();
			if (TextUtils.isEmpty(url)) {
				Logger.w(TAG, "needAuthCheck:url is empty!");
				return false;
			} else if (!url.startsWith("cmp://com.nd.smartcan.appfactory.demo.main_component/main")) {
				ConfigManager configManager = AppFactory.instance().getConfigManagerImp();
				if (configManager == null) {
					Logger.w(TAG, "needAuthCheck:configManager is null!");
					return false;
				}
				IConfigBean pageConfigBean = configManager.getPageAttributesBean(pageUri.getPlugin(),
						pageUri.getPageName());
				// 页面配置不存在，或不允许游客访问时，需要检测
				if (pageConfigBean == null) {
					return true;
				}
				return !pageConfigBean.getPropertyBool("_allow_guest", false);
			} else {
				return false;
			}
		}
	}

	public static void goLogin(Context context, ApfCommand command, boolean isForceLogin) {
		if (context == null) {
			Logger.w(TAG, "goLogin() param context is null");
			return;
		}
		// The login page gets the command to resume afterwards, type 1 and the force flag through
		// the "uc_start_page_login" event. A null context returns before any event is sent.
		MapScriptable event_param = new MapScriptable();
		event_param.put("key_command", command);
		event_param.put("type", 1);
		event_param.put("guest_login_force", isForceLogin);
		AppFactory.instance().triggerEvent(context, "uc_start_page_login", event_param);
	}

	/**
	 * @Description 判断该事件是否被发送
	 * @return 该事件是否被发送
	 */
	public static boolean isShouldEventSend(String eventName, String monitorType) {
		// The event name is first converted to its protocol form by CommonUtils, and that form is
		// what the send check receives.
		String eventProtocol = CommonUtils.getEventProtocol(eventName);
		// 判断，当前时间点是否应该发送
		return CommonUtils.isEventSend(eventProtocol, monitorType);
	}

	/**
	 * @Description 删除协议头 eg:reportLoginMethod()-->reportLoginMethod
	 * @return 删除协议头后的字符串
	 */
	public static String deleteEventNamePre(String eventName) {
		// Delegates entirely to CommonUtils.getEventName.
		return CommonUtils.getEventName(eventName);
	}

	/**
	 * 
	 * @Description 判断是否重写
	 * @param cls
	 * @param methodName
	 * @param parameterTypes
	 * @return
	 */
	public static boolean isOverride(Class<?> cls, String methodName, Class<?>... parameterTypes) {
		// getMethod sees only public methods, including inherited ones. The result is true only
		// when cls itself declares the method. Example: if Foo extends Bar and redeclares public
		// run(), Foo gives true; if not, the declaring class is Bar and the result is false. A
		// non-public or missing method is logged and gives false.
		boolean ret = false;
		if (cls != null && methodName != null && methodName.length() > 0) {
			try {
				Method method = cls.getMethod(methodName, parameterTypes);
				if (method != null) {
					String declaringClassName = method.getDeclaringClass().getName();
					ret = cls.getName().equals(declaringClassName);
				}
			} catch (NoSuchMethodException e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return ret;
	}

}
