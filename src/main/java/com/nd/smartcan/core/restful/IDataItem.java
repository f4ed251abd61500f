/*
 * Typed read access to a result item by key; each getter except getObject takes a default value.
 */
package com.nd.smartcan.core.restful;

/**
 * 提供的获取结果类别
 */
public interface IDataItem {
    public String getString(String key, String dftVal);
    public int getInt(String key,int dftVal);
    public long getLong(String key, long dftVal);
    public double getDouble(String key, double dftVal);
    public boolean getBoolean(String key, boolean dftVal);
    public Object getObject(String key);

}
