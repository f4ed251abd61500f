/*
 * Checks that a custom database path names a .db file whose parent directory already exists,
 * logging a warning for each rejected case.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.File;

/**
 * Orm工具类，用于辅助Orm框架
 */

public final class OrmHelper
{
    /**
     * 禁止初始化该类
     */
    private OrmHelper()
    {
    }

    /**
     * 用于验证自定义数据库文件名是否符合规范
     *
     * @param customFilePath 自定义数据库文件路径以及名称
     * @return true为符合规范
     */
    public static boolean checkValidity(String customFilePath)
    {
        boolean result = false;
        // For example, "/data/app/user.db" passes when /data/app exists. "user.db" has no parent
        // component, so getParentFile returns null and the check fails.
        if(customFilePath == null || customFilePath.trim().length() == 0)
        {
            LogUtil.warn("OrmHelper", "自定义数据库不能为null或者空串");
        }
        else
        {
            // Trimming applies only to the emptiness and suffix checks; the parent directory is
            // resolved from the path exactly as passed.
            if(!customFilePath.trim().endsWith(".db"))
            {
                LogUtil.warn("OrmHelper", "自定义数据库必须以.db结尾，这边不符合规范");
            }
            else
            {
                File parentFile = new File(customFilePath).getParentFile();
                if(parentFile == null || !parentFile.exists() || !parentFile.isDirectory())
                {
                    LogUtil.warn("OrmHelper", "自定义数据库文件父文件是一个null，或者父文件不存在，" + "或者父文件不是一个文件夹");
                }
                else
                {
                    result = true;
                }
            }
        }
        return result;
    }
}
