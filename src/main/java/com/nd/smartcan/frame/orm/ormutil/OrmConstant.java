package com.nd.smartcan.frame.orm.ormutil;

/**
 * ORM内部实现的常量
 */
public final class OrmConstant
{
    /**
     * 禁止初始化该类
     */
    private OrmConstant()
    {
    }
    
    /**
     * SQLite数据库中的原生表名，用于修改表结构的时候获取表结构信息
     */
    public static final String SQL_MASTER_TABLE_NAME = "sqlite_master";
}
