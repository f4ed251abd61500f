/*
 * Serializable version response holding a code, a message and the version details.
 */
package com.nd.android.common.update.interfaces;

import java.io.Serializable;

/**
 * App 版本信息接口
 */
public interface IVersionEntity extends Serializable {

    String getCode();
    String getMsg();
    IVersionInfo getData();
}
