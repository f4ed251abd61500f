/*
 * Turns each log call into a CacheDataBean holding the CacheLog uid, the type, the serialized
 * content, the current time in milliseconds and the serialized device state. It then serializes
 * the whole bean and passes it to the CoreLogger logger named by the empty string. init stores the
 * context and sets up DBFlow and CoreLogger, and writeLog relies on both.
 */
package com.nd.hy.androd.cache.log.db;

import android.content.Context;

import com.nd.hy.androd.cache.log.CacheLog;
import com.nd.hy.androd.cache.log.util.LogSerializer;
import com.nd.hy.androd.cache.log.model.CacheDataBean;
import com.nd.hy.android.logger.core.CoreLogger;
import com.nd.log.logreport.device.DeviceStateInfo;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

public class CacheLogStore {

    private static Context appContext;

    public static void init(Context context) {

        appContext = context;

        FlowManager.init(new FlowConfig.Builder(context).build());

        CoreLogger.init(context);
    }

    public static void writeLog(int logType, Object logContent) {

        CacheDataBean cacheData = new CacheDataBean();
        cacheData.setUid(CacheLog.getInstance().getUid());
        cacheData.setLogType(logType);
        cacheData.setLogContent(LogSerializer.serialize(logContent));
        cacheData.setLogTime(System.currentTimeMillis());
        cacheData.setDeviceStateMessage(LogSerializer.serialize(DeviceStateInfo.collect(appContext)));

        CoreLogger.getLogger("").log(LogSerializer.serialize(cacheData));
    }

}
