/*
 * Name and value pair for one form field; the constructor does not check either for null.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 作用于提交的Form表单的一个键值对
 */
public class NameValuePair {

    private String mName;
    private String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final String getName() {
        return mName;
    }

    public final String getValue() {
        return mValue;
    }
}
