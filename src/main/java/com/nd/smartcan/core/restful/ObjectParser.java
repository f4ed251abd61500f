package com.nd.smartcan.core.restful;

/**
 * JSON 与对象之间的转换器（与 IJsonConverter 同为一物）
 */
public interface ObjectParser extends IJsonConverter {
}
