/*
 * Defines a cursor over string-valued rows that offers both random access by position and forward
 * iteration with a current-row pointer.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.Map;

/**
 * 列表查询结果
 */
public interface ICursor {
    int getCount();

    Map<String, String> get(int position);

    /**
     * 移到下一行，没有下一行时返回 false
     */
    boolean moveToNext();

    /**
     * 当前行
     */
    Map<String, String> toMap();

    /**
     * 当前行某列的值
     */
    String getString(String column);

    void close();
}
