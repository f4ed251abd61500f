package com.nd.smartcan.frame.orm.ormutil;

/**
 * 数据库设定通知
 */
public interface DatabaseListener
{
    /**
     * 在数据库升级成功的情况下通知
     * 
     * @param databaseVer 数据库版本号
     */
    void onUpgradeSuccess(final int databaseVer);

    /**
     * 在数据库升级失败的情况下通知
     * 
     * @param databaseVer 数据库版本号
     */
    void onUpgradeFailed(final int databaseVer);
}
