/*
 * Process-wide registry that hands out one Logger2 per tag. A "debug" build type yields a
 * TagLogger that writes to Android Log, and any other value yields a NoOpLogger that drops
 * messages. getBuildType turns a channel into such a build type for getLogger.
 */
package com.nd.ent;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class LoggerFactory {

    private static final Object lock = new Object();
    /**
     * Starts as the lock sentinel rather than null; getInstance treats the sentinel as not yet
     * created, and volatile makes the published instance visible to other threads.
     */
    private static volatile Object instance = lock;
    private final Map<String, Logger2> loggers = new HashMap<>();

    private LoggerFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static LoggerFactory getInstance() {
        Object inst = instance;
        if (inst == lock) {
            synchronized (LoggerFactory.class) {
                inst = instance;
                // Rechecked under the lock so two threads racing past the first check create only
                // one factory.
                if (inst == lock) {
                    inst = new LoggerFactory();
                    instance = inst;
                }
            }
        }

        return (LoggerFactory) inst;
    }

    /**
     * The first call for a tag fixes its logger. Later calls with that tag return it even if the
     * prefix or build type differ. Access to the map is synchronized on the map.
     */
    public Logger2 getLogger(String tag, String globalTagPrefix, String buildType ) {

        Logger2 result;
        synchronized (loggers) {
        if (loggers.containsKey(tag)) {
            result =loggers.get(tag);
        } else {
            if ("debug".equals(buildType)) {
                result = new TagLogger(globalTagPrefix);
            } else {
                result = new NoOpLogger(globalTagPrefix);
            }
            loggers.put(tag,result);
        }
        }

        return result;
    }

    public static String safeMessage(Throwable throwable) {
        return throwable == null ? "" : throwable.getMessage();
    }

    public static String getBuildType(String channel) {

        // Only "master" maps to release; any other value, including null, gives debug.
        if ("master".equals(channel)) {
            return "release";
        }

        return "debug";
    }

    /**
     * E.g. globalTag "App" and tag "Net" give "App-Net".
     */
    static String formatTag(String globalTag, String tag) {

        return String.format("%s-%s", globalTag,tag);

    }
}
