/*
 * Four-level logging contract, each taking a tag and a message, that LogUtil delegates to.
 */
package com.nd.smartcan.commons.util.log;

public interface Logger {
    void debug(String tag, String msg) ;
    void info(String tag, String msg) ;
    void warn(String tag, String msg) ;
    void error(String tag, String msg) ;
}
