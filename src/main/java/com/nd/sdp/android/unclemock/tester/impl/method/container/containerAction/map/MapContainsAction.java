/*
 * Tests a boolean contains-style method on a Map field whose parameter is marked @Key or @Value,
 * not both. With a key parameter, it runs the null-key check and then checkNormalKey. Otherwise it
 * runs the null-value stages through invokeNullValueAndVerify and then checkNormalValue. Each
 * normal check calls the method on an empty map, then with arguments that miss, then with
 * arguments that hit, and expects true only from the last call.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.map;

import com.nd.sdp.android.unclemock.annotations.Key;
import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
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
 * Map的contains操作测试
 */
public class MapContainsAction extends AbstractMapAction {

    public MapContainsAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer testContainer, TestMethodInfo testMethodInfo, Field field) {
        super.test(testContainer, testMethodInfo, field);
        int paramNum = mMethod.getParameterTypes().length;
        if (paramNum < 1) {
            throw new UncleTestError("参数数量异常：contains操作必须有key或者value");
        }
        Annotation[][] anns = mMethod.getParameterAnnotations();
        mIndexOfKey = getIndex(anns, Key.class);
        mIndexOfValue = getIndex(anns, Value.class);
        if (mIndexOfKey >-1 && mIndexOfValue >-1) {
            throw new UncleTestError("参数注解异常：contains操作key和value只能取其一");
        }
        boolean isFinalField = checkFinalField();
        Map map = initMap(field,mSrcObject);
        checkNullTarget(testContainer,isFinalField);
        initContainer(map,field,isFinalField);

        if(mIndexOfKey >=0){
            Object result = checkNullKey(testContainer);
            // A null key may return normally or raise the declared exception, which gives null;
            // either way the answer must not be true.
            Assert.assertFalse(Boolean.TRUE.equals(result));
            map.clear();
            checkNormalKey(map);
        }else {
            map.clear();
            checkNullValue(map, testContainer);
            checkNormalValue(map);
        }
    }

    /**
     * initMapValue stores one entry and returns arguments carrying its value, and
     * getDifferentParams returns arguments with a different value. The map is cleared so the first
     * call must miss, and the entry is restored so the other value misses. Finally the stored
     * value is put into diffParams and must be found.
     */
    private void checkNormalValue(Map map) {
        System.out.println("    测试正常输入");
        Object[] params = initMapValue(map);
        Object value = params[mIndexOfValue];
        // The single key in the map is kept so the same entry can be put back after clearing.
        Object key = map.keySet().iterator().next();
        Object[] diffParams = getDifferentParams(params);
        try {
            System.out.println("        测试map为empty时" + mMethod.getName() + "(value)");
            map.clear();
            Object result = mMethod.invoke(mSrcObject, params);
            // equals is called on the result directly, so the method must return a value, such as
            // a boxed boolean.
            Tools.assertTrue(!result.equals(true));

            System.out.println("        测试map不空且不含value时" + mMethod.getName() + "(value)");
            map.put(key, value);
            result = mMethod.invoke(mSrcObject, diffParams);
            Tools.assertTrue(!result.equals(true));

            System.out.println("        测试map不空且含value时" + mMethod.getName() + "(value)");
            diffParams[mIndexOfValue] = value;
            result = mMethod.invoke(mSrcObject, diffParams);
            Tools.assertTrue(result.equals(true));
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new UncleTestError(e.getTargetException().getMessage());
        }

    }

    /**
     * The map is empty for the first call. Then it holds only diffParams' key, and the original
     * key must miss. Finally the original key is added, and the call with diffParams, whose key
     * has been stored since the second stage, must answer true.
     */
    private void checkNormalKey(Map map) {
        System.out.println("    测试正常输入");
        Object[] params = initMapValue(map);
        Object key = params[mIndexOfKey];
        // This stored value is reused for every entry put below.
        Object oldObject = map.get(key);
        Object[] diffParams = getDifferentParams(params);

        map.clear();
        try {
            System.out.println("        测试map为empty时" + mMethod.getName() + "(key)");
            Object result = mMethod.invoke(mSrcObject, params);
            Tools.assertTrue(!result.equals(true));

            map.put(diffParams[mIndexOfKey], oldObject);
            System.out.println("        测试map不空且不含指定的key时" + mMethod.getName() + "(key)");
            result = mMethod.invoke(mSrcObject, params);
            Tools.assertTrue(!result.equals(true));

            System.out.println("        测试map不空且含指定的key时" + mMethod.getName() + "(key)");
            map.put(key, oldObject);
            result = mMethod.invoke(mSrcObject, diffParams);
            Tools.assertTrue(result.equals(true));
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new UncleTestError(e.getTargetException().getMessage());
        }

    }

    /**
     * Makes three calls with the value argument set to null. An empty map and a map whose only
     * value is non-null must answer false. Once the same random key is put again with null, the
     * answer must be true.
     */
    @Override
    protected void invokeNullValueAndVerify(Map obj, Object[] params) throws InvocationTargetException, IllegalAccessException {
        Object result;

        System.out.println("        测试map为empty时" + mMethod.getName() + "(null)");
        Object key = ClassTools.getRandomValue(FieldTools.getActualParamType(mField)[0]);
        obj.clear();
        Object oldValue = params[mIndexOfValue];       // 缓存旧值
        params[mIndexOfValue] = null;
        result = mMethod.invoke(mSrcObject, params);
        // equals(false) fails on a null or non-boolean result.
        Tools.assertTrue(result.equals(false));

        System.out.println("        测试map不空且没有元素为null时" + mMethod.getName() + "(null)");
        obj.put(key, oldValue);
        result = mMethod.invoke(mSrcObject, params);
        Tools.assertTrue(result.equals(false));

        System.out.println("        测试map不空且有元素为null时" + mMethod.getName() + "(null)");
        obj.put(key,null);
        result = mMethod.invoke(mSrcObject, params);
        Tools.assertTrue(result.equals(true));
    }
}
