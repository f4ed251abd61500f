/*
 * Four-level logging sink (info, debug, error, warn), each taking a tag and message.
 */
package com.nd.smartcan.core.restful;

/**
 *  用于restful下的日志
 *  <p/>
 *  如果需要将restful的日志输出到外部,需要实现ILog接口.
 */
public interface ILog {

    public void i(String TAG, String msg);

    public void d(String TAG, String msg);

    public void e(String TAG, String msg);

    public void w(String TAG, String msg);

}
