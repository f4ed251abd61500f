/*
 * Tests a no-argument clear method on a Map field: once the field's map is prepared, the method is
 * called on the empty map and again after initMapValue has stored one entry, and the map must be
 * empty both times. Reflection failures are rethrown as RuntimeException.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.map;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Map的clear操作测试
 */
public class MapClearAction extends AbstractMapAction {

    public MapClearAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer testContainer, TestMethodInfo testMethodInfo, Field field) {
        super.test(testContainer, testMethodInfo, field);
        boolean isFinalField = checkFinalField();
        Map map = initMap(field,mSrcObject);
        checkNullTarget(testContainer,isFinalField);
        initContainer(map,field,isFinalField);

        try {
            System.out.println("    测试" + mField.getName() + "为empty");
            // Invoked with no arguments, so the tested method must take none.
            mMethod.invoke(mSrcObject);
            Tools.assertTrue(map.isEmpty());

            System.out.println("    测试" + mField.getName() + "不为empty");
            // The returned arguments are unused; only the single entry it stores matters here.
            initMapValue(map);

            Tools.assertTrue(!map.isEmpty());
            mMethod.invoke(mSrcObject);
            Tools.assertTrue(map.isEmpty());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Empty because clear has no value argument.
     */
    @Override
    protected void invokeNullValueAndVerify(Map obj, Object[] params) throws InvocationTargetException, IllegalAccessException {
        // clear 无参数
    }

}
