/*
 * Lazily created singleton that forwards each log call to CacheLogStore.writeLog, which also reads
 * this instance's uid.
 */
package com.nd.hy.androd.cache.log;

import com.nd.hy.androd.cache.log.db.CacheLogStore;
import com.nd.sdp.imapp.fix.Hack;

public class CacheLog {

    private String uid;

    private CacheLog(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getUid() {
        return uid;
    }

    private static CacheLog instance;

    public static CacheLog getInstance() {

        if (instance == null) {
            instance = new CacheLog();
        }

        return instance;
    }

    /**
     * writeLog uses the context stored by CacheLogStore.init, which stays null until init runs.
     */
    public void log(int logType, Object logContent) {
        CacheLogStore.writeLog(logType, logContent);
    }
}
