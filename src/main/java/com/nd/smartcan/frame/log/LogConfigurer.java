/*
 * Lazily created singleton that collects Log4j settings in a LogConfigurator and applies them. The
 * constructor sets the defaults (all levels, Logcat on, file output off); init points the log file
 * into the app's external "smartcan" files directory; configure lets an optional log.properties in
 * that directory override the settings and then applies them to Log4j. init must come before
 * configure, since the directory and file path come only from init.
 */
package com.nd.smartcan.frame.log;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.commons.util.language.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.OptionConverter;

/**
 *    Log4J配置辅助类。
 *    此类负责日志配置的初始化，配置文件位于日志目录下的 log.properties。如果该文件存在，则用该文件进行日志配置。<br>
 */
public class LogConfigurer {
	
	private static LogConfigurer instance;

    Context context;

    /**
     * This is also the directory searched for log.properties, one level above the logs folder that
     * holds smartcan.log.
     */
    File logDir ;
    
    /**
     * LogConfigurer.
     */
    private LogConfigurer() {
    	this.setLevel(Level.ALL);
    	this.setUseFileAppender(false);
    	this.setUseLogCatAppender(true);
    }
    
    /**
     * get instance
     */
    public static LogConfigurer getInstance(){
    	if(instance == null){
    		instance = new LogConfigurer();
    	}
    	
    	return instance;
    }

    /**
     * 初始化日志目录及日志文件名.
     * @param context 应用上下文
     */
    public void init(Context context){
        this.context = context;
        this.logDir =   context.getExternalFilesDir("smartcan");
        // For a log directory D, this creates D/logs if needed and sets the log file to
        // D/logs/smartcan.log.
        File fileLog = new File(this.logDir + File.separator + "logs");
        if(!fileLog.exists()){
            fileLog.mkdirs();
        }
        logSettings.setFileName(fileLog.getAbsolutePath() + File.separator + "smartcan.log");
	}
	
	/**
	 * Loads the default file configurer.<br>
	 * By default "log.properties" in the log directory.
	 */
	private void loadDefaultConfigure(){
		Log.d("ConfigureLog4J", "loadDefaultFileConfigure start");
    	File originFile = new File(this.logDir, "log.properties");
    	if(originFile.exists()) {
    		//直接读取log.properties文件
    		Log.w("ConfigureLog4J", "存在配置文件，强制加载文件：" + originFile.getAbsolutePath());
    		this.loadConfigure(originFile.getAbsolutePath());
    	} else {
    		Log.d("ConfigureLog4J", "no configFile");
    	}
    	Log.d("ConfigureLog4J", "loadDefaultFileConfigure end");
	}
	
	/**
	 * Loads configrations for local file.
	 * @param filePath    Path of configuration file.
	 */
	private void loadConfigure(String filePath) {
		Log.d("ConfigureLog4J", "loadConfigure start");
    	
    	// 配置文件路径.
    	File configFile = new File(filePath);
    	if(configFile.exists()){
    		Properties properties = new Properties();		
			try (FileInputStream in = new FileInputStream(configFile)) {
				properties.load(in);
				
				// Level.toLevel returns the current root level when the key is absent or is not a
				// level name.
				this.setLevel(Level.toLevel(properties.getProperty("Level"), logSettings.getRootLevel()));
				
	        	this.setUseFileAppender(Boolean.parseBoolean(properties.getProperty("UseFileAppender")));
	        	
	        	// parseBoolean yields false for a missing key, so a file that omits
	        	// UseLogCatAppender turns Logcat output off even though the constructor enabled
	        	// it; UseFileAppender behaves the same way.
	        	this.setUseLogCatAppender(Boolean.parseBoolean(properties.getProperty("UseLogCatAppender")));
	        	
	        	this.setMaxBackupSize(StringUtils.toInt(properties.getProperty("MaxBackupSize"), logSettings.getMaxBackupSize()));
	        	
	        	this.setMaxFileSize(properties.getProperty("MaxFileSize"));
	        	
			} catch (IOException e) {
				// properties.load runs before any setter, so a failure there leaves the settings
				// as they were.
				Log.e("ConfigureLog4J", "loadConfigure:" + e.getMessage());
			}
    	}
		
		Log.d("ConfigureLog4J", "loadConfigure end");
	}
	
	/**
	 * (Re)Configuration.
	 */
    public synchronized void configure() {
    	Log.d("ConfigureLog4J", "configure start");
    	
    	// 首先加载默认配置文件。
		this.loadDefaultConfigure();
    	
    	try {
    		Log.d("ConfigureLog4J", "isUseLogCatAppender=" + logSettings.isUseLogCatAppender());
    		Log.d("ConfigureLog4J", "isUseFileAppender=" + logSettings.isUseFileAppender());
    		Log.d("ConfigureLog4J", "FileName=" + logSettings.getFileName());
    		Log.d("ConfigureLog4J", "MaxFileSize=" + logSettings.getMaxFileSize());
    		Log.d("ConfigureLog4J", "MaxBackupSize=" + logSettings.getMaxBackupSize());
    		Log.d("ConfigureLog4J", "RootLevel=" + logSettings.getRootLevel());

    		// 显式进行配置。
    		logSettings.configure();

		} catch(Exception e) {
			// Any exception from applying the settings is only written to Logcat.
			Log.e("ConfigureLog4J", "日志配置失败，请先调用init。错误：" + e.getMessage());
		}
    	
    	Log.d("ConfigureLog4J", "configure end");
    }
	
	/**
	 * Sets the MaxFileSize from its string form; the current value is the fallback.
	 * @param maxFileSize
	 */
	public void setMaxFileSize(String maxFileSize) {
		// OptionConverter.toFileSize reads a number with an optional KB, MB or GB suffix in steps
		// of 1024, so "2MB" gives 2097152 bytes; null or unparsable text returns the current size
		// unchanged.
		logSettings.setMaxFileSize(OptionConverter.toFileSize(maxFileSize, logSettings.getMaxFileSize()));
	}
	/**
	 * Sets the global logging level.
	 * @param rootLevel
	 */
	public void setLevel(Level rootLevel) {
		logSettings.setRootLevel(rootLevel);
	}
	
	/**
	 * Sets whether or not to use file appender.
	 * @param useFileAppender
	 */
	public void setUseFileAppender(boolean useFileAppender) {
		logSettings.setUseFileAppender(useFileAppender);
	}
	
	/**
	 * Sets the max count of backup files.
	 * @param maxBackupSize
	 */
	public void setMaxBackupSize(int maxBackupSize) {
		logSettings.setMaxBackupSize(maxBackupSize);
	}
	
	/**
	 * Whether or not to use logcat appender.
	 * @param useLogCatAppender
	 */
	public void setUseLogCatAppender(boolean useLogCatAppender) {
		logSettings.setUseLogCatAppender(useLogCatAppender);
	}
	
	/**
	 * The setters only write into this object; nothing reaches Log4j until configure calls its
	 * configure method.
	 */
	final de.mindpipe.android.logging.log4j.LogConfigurator logSettings = new de.mindpipe.android.logging.log4j.LogConfigurator();
}
