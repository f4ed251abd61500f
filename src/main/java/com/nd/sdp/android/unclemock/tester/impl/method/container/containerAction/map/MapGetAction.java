/*
 * Tests a get-style method on a Map field. The key position comes from @Key, or is the first
 * parameter when the method has exactly one unannotated parameter. After preparing the map, it
 * runs the null-key check only when the creator rejects null keys. It then stores one random entry
 * and expects null for a different key, and the stored value object itself for the stored key.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.map;

import com.nd.sdp.android.unclemock.annotations.Key;
import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.junit.Assert;

/**
 * Map的get操作测试
 */
public class MapGetAction extends AbstractMapAction {

    public MapGetAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer testContainer, TestMethodInfo testMethodInfo, Field field) {
        super.test(testContainer, testMethodInfo, field);
        int paramNum = mMethod.getParameterTypes().length;
        if (paramNum < 1) {
            throw new UncleTestError("参数数量异常：Map的get操作至少要有一个参数");
        }
        Annotation[][] anns = mMethod.getParameterAnnotations();
        mIndexOfKey = getIndex(anns, Key.class);
        mIndexOfValue = getIndex(anns, Value.class);
        // With several parameters the key can't be inferred, so @Key is required; a lone parameter
        // is taken as the key. Example: get(String) uses index 0, while get(String, int) without
        // @Key fails.
        if (mIndexOfKey < 0) {
            if (paramNum > 1) {
                throw new UncleTestError("参数注解异常：Map的get操作至少要有key，请在参数前添加@Key");
            } else {
                mIndexOfKey = 0;
            }
        }
        checkSameIndex(mIndexOfKey,mIndexOfValue);

        boolean isFinalField = checkFinalField();
        Map map = initMap(field,mSrcObject);
        checkNullTarget(testContainer,isFinalField);
        initContainer(map,field,isFinalField);

        IContainerCreator<Map> containerCreator = MapCreatorFactory.getInstance().get(field.getType());
        if(!containerCreator.acceptNullKey()){
            checkNullKey(testContainer);
        }

        checkNormalKeyAndValue(map);
    }

    private void checkNormalKeyAndValue(Map obj) {
        System.out.println("    测试正常输入");
        Object result;

        obj.clear();
        Class<?>[] clazz = FieldTools.getActualParamType(mField);
        Object key = ClassTools.getRandomValue(clazz[0]);
        Object value = ClassTools.getRandomValue(clazz[1]);

        obj.put(key, value);
        // A second key asked to differ from the stored one, so the first lookup is expected to
        // miss.
        Object key2 = Tools.getDifferentValue(clazz[0], key);
        try {
            System.out.print("        获取map里不存在的key");
            result = mMethod.invoke(mSrcObject, buildParams(key2));
            Assert.assertTrue(result == null);
            System.out.println("    ....测试通过");

            System.out.print("        获取map里存在的key");
            result = mMethod.invoke(mSrcObject, buildParams(key));
            // Identity comparison: the method must return the stored object itself.
            Assert.assertTrue(result == value);
            System.out.println("    ....测试通过");
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new UncleTestError(e.getTargetException().getMessage());
        }

    }

    private Object[] buildParams(Object key) {
        Class<?>[] types = mMethod.getParameterTypes();
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = i == mIndexOfKey ? key : ClassTools.getRandomValue(types[i]);
        }
        return params;
    }

    /**
     * Empty: this action runs no null-value check.
     */
    @Override
    protected void invokeNullValueAndVerify(Map obj, Object[] params) throws InvocationTargetException, IllegalAccessException {
        // get操作没有测试null值
    }
}
