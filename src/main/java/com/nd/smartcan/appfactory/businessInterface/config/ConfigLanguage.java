package com.nd.smartcan.appfactory.businessInterface.config;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 国际化的语言配置
 */
public class ConfigLanguage {
	/**
	 * 对应android的ISO 639-1标准，为：2位小写字母，或语言/国家/地区 例如：en, zh-CN, zh-TW
	 */
	public String mAliasAndroid = "";
	/**
	 * 用户可读的语言名称
	 */
	public String mDisplay = "";
	/**
	 * app请求服务端返回资源时的语言标识名("en", "zh-CN" 类似这种)，对应android的ISO 639-1标准，为：2位小写字母，或语言/国家/地区 例如：en, zh-CN, zh-TW
	 * 如果服务端约定返回的资源是不用区分语言的，则此字段值无效
	 */
	public String mName = "";

	/**
	 * All fields start as empty strings, so comparing unset values needs no null check.
	 */
	public ConfigLanguage() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
