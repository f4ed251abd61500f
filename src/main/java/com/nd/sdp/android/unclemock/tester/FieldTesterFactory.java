/*
 * Maps each default-value annotation class to the tester that checks a field carrying it, through
 * one eagerly created shared instance.
 */
package com.nd.sdp.android.unclemock.tester;

import com.nd.sdp.android.unclemock.annotations.defaultValue.DefaultBooleanValue;
import com.nd.sdp.android.unclemock.annotations.defaultValue.DefaultIntValue;
import com.nd.sdp.android.unclemock.annotations.defaultValue.DefaultLongValue;
import com.nd.sdp.android.unclemock.annotations.defaultValue.DefaultValue;
import com.nd.sdp.android.unclemock.common.BaseFactory;
import com.nd.sdp.android.unclemock.tester.impl.field.DefaultBooleanValueTester;
import com.nd.sdp.android.unclemock.tester.impl.field.DefaultIntValueTester;
import com.nd.sdp.android.unclemock.tester.impl.field.DefaultLongValueTester;
import com.nd.sdp.android.unclemock.tester.impl.field.DefaultValueTester;
import com.nd.sdp.android.unclemock.tester.interfaces.IAnnotationTester;
import com.nd.sdp.imapp.fix.Hack;

public class FieldTesterFactory extends BaseFactory<Class, IAnnotationTester> {
    private static FieldTesterFactory mInstance = new FieldTesterFactory();

    public static FieldTesterFactory getInstance() {
        return mInstance;
    }

    /**
     * Each tester is built once here and the same object is returned by every get for its
     * annotation, so one tester serves all fields checked through this factory; an annotation not
     * registered here yields null from get.
     */
    private FieldTesterFactory() {
        register(DefaultValue.class, new DefaultValueTester());
        register(DefaultIntValue.class, new DefaultIntValueTester());
        register(DefaultLongValue.class, new DefaultLongValueTester());
        register(DefaultBooleanValue.class, new DefaultBooleanValueTester());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
