package com.nd.smartcan.appfactory.businessInterface.config;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each getter reads appfactory.xml, and a null or empty result means the entry was not configured.
 */
public interface IConfigs {


	/**
	 * 客户端所在的环境信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的环境信息
	 */
	String getEnv();


	/**
	 * 客户端所在的环境信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的环境信息
	 */
	String getEnvClient();
	
	/**
	 * 客户端所在的渠道信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的渠道信息
	 */
	String getStage();

	/**
	 * 客户端编译类型信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的编译类型信息
	 */
	String getBuildType();

	/**
	 * Lite应用的接口host前缀
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的host前缀
	 */
	String getLiteAppHost();
	/**
	 * 更新接口的host
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的host
	 */
	String getUpdateHost();
	

	/**
	 * 客户端应用名称信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的应用名称信息
	 */
	String getLabel();

	/**
	 * 客户端应用id信息
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的应用id信息
	 */
	String getAppId();


	
	/**
	 * 客户端所有语言出错时的默认语言信息
	 * @return 如果返回的是无效值，则表示appfactory.xml文件中没有配置默认语言信息
	 */
	Map<String, String> getLanguageDefault();

	Map<String, String> getI18n();
	
	/**
	 * getLanguageList and getLanguage are separate accessors with the same return type, so do not
	 * substitute one for the other.
	 */
	List<ConfigLanguage> getLanguageList();

	List<ConfigLanguage> getLanguage();
	/**
	 * 客户端所启动的页面id
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的页面id信息
	 */
	String getLauncher();

	/**
	 * 每个版本的历史url
	 * @return	A URL
	 */
	String getHistoryUrl();
	
	/**
	 * 获取配置的各个设备的特别配置信息列表
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的各个设备的特别配置信息列表
	 */
	List<ConfigAndroid> getConfigAndroidList();

	/**
	 * 获取配置的允许使用的语言列表
	 * @return 如果该值无效为空，则表示appfactory.xml文件中没有配置；否则就是有配置的允许使用的语言列表
	 */
	Set<String> getLanguageEnable();

	/**
	 * Returns an array of sets, one set per group.
	 */
	Set<String>[] getLanguageGroup();

	/**
	 * This is a primitive int, so an absent setting cannot show up as null, unlike the string
	 * getters.
	 */
	int getTrialPeriod();
	
	/**
	 * Returned as a string, not a boolean, so compare the text.
	 */
	String getStrictModel();
}
