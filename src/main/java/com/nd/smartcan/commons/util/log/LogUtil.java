/*
 * Static logging front end that hands every message to one replaceable Logger, an AndroidLogger by
 * default; the Class overloads first turn the class into a tag.
 */
package com.nd.smartcan.commons.util.log;

public final class LogUtil {
	private static Logger logger = new AndroidLogger();

	/**
	 * Applies to all later calls from every caller; newLogger must be non-null because each method
	 * dereferences it.
	 */
	public static void setLogger(Logger newLogger) {
		LogUtil.logger = newLogger;
	}


	public static void debug(Class<?> clazz,String msg)
	{
		debug(simpleName(clazz), msg);
	}

	public static void error(Class<?> clazz,String msg)
	{
		error(simpleName(clazz), msg);
	}

	public static void info(Class<?> clazz,String msg)
	{
		info(simpleName(clazz),msg);
	}

	public static void warn(Class<?> clazz,String msg)
	{
		warn(simpleName(clazz),msg);
	}

	private static String simpleName(Class<?> clazz)
	{
		// Keeps the text after the last dot, so com.example.Foo gives Foo and a nested class gives
		// Outer$Inner.
		return clazz.getName().substring(
				clazz.getName().lastIndexOf('.') + 1);
	}
	
	public static void warn(String tag,String msg)
	{
		logger.warn(tag,msg);
	}

	public static void error(String tag,String msg)
	{
		logger.error(tag,msg);
	}
	
	public static void debug(String tag,String msg)
	{
		logger.debug(tag,msg);
	}

	public static void d(String tag,String msg)
	{
		debug(tag,msg);
	}


	public static void info(String tag,String msg)
	{
		logger.info(tag,msg);
	}

}
