/*
 * Holds a reflected field, the object it belongs to and a value, exposed only through getters; the
 * fields are package-private, so only same-package code assigns them.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;

public class FieldValue {
    Field mField;       // 成员变量
    Object mSrc;        // 对应的对象
    Object mValue;      // 值

    public FieldValue() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Field getField() {
        return mField;
    }

    public Object getSrc() {
        return mSrc;
    }

    public Object getValue() {
        return mValue;
    }
}
