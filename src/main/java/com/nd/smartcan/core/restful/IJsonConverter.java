package com.nd.smartcan.core.restful;

/**
 * Pluggable JSON conversion in both directions between Java objects and strings.
 */
public interface IJsonConverter {
    /**
     * 将java对象转换成json数据
     *
     * @param source
     * @return json数据
     */
    String toJson(Object source);

    /**
     * 将后台回来的json数据转成object
     *
     * @param json
     * @return
     */
    Object toObject(String json) ;
}
