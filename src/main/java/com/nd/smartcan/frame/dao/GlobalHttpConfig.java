/*
 * Keeps process-wide HTTP parameters. Each binding is written to GlobalParams, to ClientResource's
 * global params and to a private map. Unbinding removes the name from all three, while lookups
 * read only the private map. loadGlobalConfig binds every entry of a classpath properties file as
 * a String value.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.datalayer.GlobalParams;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 配置http的全站配置
 */
public final class GlobalHttpConfig {

    /**
     * Copy of the bound values read by getArgument; values put into GlobalParams by other code are
     * not seen here.
     */
    private static Map<String,Object> mParamMap = new HashMap<>();

    private GlobalHttpConfig() {
    }

    /**
     * 绑定http的全局参数
     *
     * @param argName  参数名
     * @param argValue 参数值
     */
    public static void bindArgument(String argName, Object argValue) {
        GlobalParams.put(argName, argValue);
        ClientResource.putGlobalParam(argName,argValue);
        mParamMap.put(argName,argValue);
    }

    /**
     * 取消绑定http的全局参数
     *
     * @param argName 参数名
     */
    public static void unBindArgument(String argName) {
        GlobalParams.remove(argName);
        ClientResource.removeGlobalParam(argName);
        mParamMap.remove(argName);
    }

    /**
     * 根据参数名获取参数值
     *
     * @param argName
     * @return
     */
    public static Object getArgument(String argName) {
       // Null when the name was never bound or has been unbound.
       return mParamMap.get(argName);
    }

    /**
     * 根据配置文件加载全局http配置
     *
     */
    public static void loadGlobalConfig() {
        // A missing resource makes getResourceAsStream return null and load throw, which is
        // reported as not found. Any other failure is logged the same way, and entries bound
        // before the failure stay bound.
        try {
            Properties pro = new Properties();
            try (InputStream in = GlobalHttpConfig.class.getResourceAsStream("/http_global_param.properties")) {
                pro.load(in);
            }
            Enumeration en = pro.propertyNames();
            while (en.hasMoreElements()) {
                String name = (String) en.nextElement();
                LogUtil.info(GlobalHttpConfig.class, "load http global param ,name=" + name + " value=" + pro.getProperty(name));
                bindArgument(name, pro.getProperty(name));
            }
        } catch (Exception e) {
            LogUtil.info(GlobalHttpConfig.class, "http_global_param.properties not found , ignore");
        }
    }
}
