/*
 * Maps each test annotation class to one shared tester instance, TestEqual to EqualTester and
 * TestContainer to ContainerTester, via one eagerly created singleton; unregistered annotations
 * give null from get.
 */
package com.nd.sdp.android.unclemock.tester;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.TestEqual;
import com.nd.sdp.android.unclemock.common.BaseFactory;
import com.nd.sdp.android.unclemock.tester.impl.method.EqualTester;
import com.nd.sdp.android.unclemock.tester.impl.method.container.ContainerTester;
import com.nd.sdp.android.unclemock.tester.interfaces.IAnnotationTester;
import com.nd.sdp.imapp.fix.Hack;

public class TesterFactory extends BaseFactory<Class, IAnnotationTester> {
    private static TesterFactory mInstance = new TesterFactory();

    public static TesterFactory getInstance() {
        return mInstance;
    }

    /**
     * Testers are created once here and reused for every lookup.
     */
    private TesterFactory() {
        register(TestEqual.class, new EqualTester());
        register(TestContainer.class, new ContainerTester());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
