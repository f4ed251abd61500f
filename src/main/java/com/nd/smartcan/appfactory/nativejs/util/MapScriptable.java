/*
 * A HashMap under its own type, used for event parameters and return values. Keys have no fixed
 * order.
 */
package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

/**
 * 事件参数及返回值（键值表）
 */
public class MapScriptable<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
