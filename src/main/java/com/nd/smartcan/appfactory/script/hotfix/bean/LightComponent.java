/*
 * Immutable description of one light component package, including its install time. Other classes
 * use the install time to tell apart downloaded copies.
 */
package com.nd.smartcan.appfactory.script.hotfix.bean;

/**
 * 轻应用组件（React 或 H5 的 js 包）：组件 id、类型（1 为 React）、包所在位置及安装时间
 */
public class LightComponent {

    /**
     * 包所在位置：assets 中、私有数据目录中、在线
     */
    public enum Location {
        ASSET, DATA, ONLINE
    }

    private final String mComponentId;
    private final int mType;
    private final Location mLocation;
    /**
     * Used by Path as the last folder name, so each downloaded install gets its own directory.
     */
    private final long mCreateTime;

    public LightComponent(String componentId, int type, Location location, long createTime) {
        mComponentId = componentId;
        mType = type;
        mLocation = location;
        mCreateTime = createTime;
    }

    public String getComponentId() {
        return mComponentId;
    }

    public int getType() {
        return mType;
    }

    public Location getLocation() {
        return mLocation;
    }

    public long getCreateTime() {
        return mCreateTime;
    }
}
