/*
 * Permission kinds, each carrying an integer id from 1 for NONE up to 5 for DELETE, in declaration
 * order.
 */
package com.nd.smartcan.accountclient.core;

public enum AuthExtra {
    /**
     * 保留位
     * @hide
     */
    NONE(1),
    /**
     * 标识读权限
     */
    READ(2),
    /**
     * 标识新增权限
     */
    ADD(3),
    /**
     * 标识写权限
     */
    WRITE(4),
    /**
     * 标识删除权限
     */
    DELETE(5);

    public int id;

    AuthExtra(int id) {this.id = id;}

}
