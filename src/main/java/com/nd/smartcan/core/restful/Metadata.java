/*
 * Abstract holder of a metadata name; the constructor stores the name and keeps no description.
 */
package com.nd.smartcan.core.restful;

/**
 * 带名称与说明的元数据（媒体类型、编码等），按名称比较
 */
public abstract class Metadata {

    private final String name;

    public Metadata(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
