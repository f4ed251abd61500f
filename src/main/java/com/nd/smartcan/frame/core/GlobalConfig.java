/*
 * Holds one static Properties table filled from the classpath resource /global_config.properties
 * and read by key; load must run first or every lookup returns null.
 */
package com.nd.smartcan.frame.core;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 * 类说明：读取配置文件；利用Properties进行读取；
 *
 *
 */
public final class GlobalConfig {

    private static  Properties properties = new Properties();

    /**
     * 直接读取global_config.properties文件.
     */
    public static void load() {
        try (InputStream in = GlobalHttpConfig.class.getResourceAsStream
                ("/global_config.properties")) {
            properties.load(in);
        }
        catch (Exception e) {
            // A missing resource gives a null stream, so properties.load throws and lands here,
            // and the table keeps whatever it already held.
            LogUtil.info(GlobalHttpConfig.class, "global_config.properties not found , ignore");
        }
    }

    /**
     * 根据key值获取配置项.
     * @param key 配置项的key
     * @return 配置项的值，不存在时为null
     */
    public static String getProperty(String key){
        return properties.getProperty(key);
    }


}
