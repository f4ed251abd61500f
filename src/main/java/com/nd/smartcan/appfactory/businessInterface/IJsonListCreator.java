/*
 * Produces one configuration value shaped as a JSON array list.
 */
package com.nd.smartcan.appfactory.businessInterface;

import java.util.ArrayList;

/**
 * 生成 json 数组形式的配置
 */
public interface IJsonListCreator {
    ArrayList<Object> createList();
}
