/*
 * Tests a put-style method on a Map field, which needs @Key and @Value on two different
 * parameters. After preparing the field's map, it runs the null-key and null-value checks only
 * when the map type's creator rejects such nulls. It then calls the method once with random
 * arguments, expecting one entry. A second call with the same key and a different value checks
 * whether the old value was kept or replaced. Reflection failures print their stack trace and
 * become UncleTestError.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.map;

import com.nd.sdp.android.unclemock.annotations.Key;
import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Map的add操作测试
 */
public class MapAddAction extends AbstractMapAction {

    public MapAddAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer testContainer, TestMethodInfo testMethodInfo, Field field) {
        super.test(testContainer, testMethodInfo, field);
        int paramNum = mMethod.getParameterTypes().length;
        // Two parameters are the minimum because key and value must be separate arguments.
        if (paramNum < 2) {
            throw new UncleTestError("参数数量异常：add操作时必须同时有key和value");
        }
        Annotation[][] anns = mMethod.getParameterAnnotations();
        mIndexOfKey = getIndex(anns, Key.class);
        mIndexOfValue = getIndex(anns, Value.class);
        checkKeyIndex(mIndexOfKey);
        checkValueIndex(mIndexOfValue);
        checkSameIndex(mIndexOfKey,mIndexOfValue);

        boolean isFinalField = checkFinalField();
        Map map = initMap(field,mSrcObject);
        checkNullTarget(testContainer,isFinalField);
        // The creator for the field's declared type says whether this map kind accepts null keys
        // and null values and whether it overwrites existing keys.
        IContainerCreator<Map> containerCreator = MapCreatorFactory.getInstance().get(field.getType());
        initContainer(map,field,isFinalField);

        if(!containerCreator.acceptNullKey()){
            checkNullKey(testContainer);
        }
        // Emptied after each null check so that an entry it stored can't break the size == 1
        // assertions below.
        map.clear();

        if (!containerCreator.acceptNullValue()){
            checkNullValue(map, testContainer);
        }
        map.clear();
        // 1.验证add一个不重复的元素
        Object[] params = Tools.getRandomParam(mMethod);

        try {
            System.out.println("    测试正常输入:");
            System.out.print("      测试输入不重复的数据:");
            mMethod.invoke(mSrcObject, params);
            Tools.assertTrue(map.size() == 1);
            // Compared with ==, so the map must hold the very object passed in, not an equal copy.
            Tools.assertTrue(map.get(params[mIndexOfKey]) == params[mIndexOfValue]);
            System.out.println(" ....测试通过");

            // 2.验证add重复元素
            Object[] newParams = getDifferentParams(params);
            System.out.print("      测试相同的key，不同的value:");
            // Only the value argument is swapped and the key object stays the same, so the second
            // call targets the existing entry. Example: after put(k, v1) and then put(k, v2), size
            // must stay 1, and get(k) must be v2 when replacing and v1 otherwise.
            Object oldValue = params[mIndexOfValue];
            Object newValue = newParams[mIndexOfValue];
            params[mIndexOfValue] = newValue;
            mMethod.invoke(mSrcObject, params);
            TestContainer.ActionWhenExist actionWhenExist = testContainer.replaceWhenExist();
            // DEFAULT defers to the creator's replaceWhenExist, and REPLACE expects the new value.
            // Any other setting expects the old value to be kept.
            if (actionWhenExist == TestContainer.ActionWhenExist.DEFAULT) {
                if (containerCreator.replaceWhenExist()) {
                    Tools.assertTrue(map.size() == 1);
                    Tools.assertTrue(map.get(params[mIndexOfKey]) == newValue);
                    System.out.println(" ....map里的旧值被替换，测试通过");
                } else {
                    Tools.assertTrue(map.size() == 1);
                    Tools.assertTrue(map.get(params[mIndexOfKey]) == oldValue);
                    System.out.println(" ....map里的旧值未被替换，测试通过");
                }
            } else if (actionWhenExist == TestContainer.ActionWhenExist.REPLACE) {
                Tools.assertTrue(map.size() == 1);
                Tools.assertTrue(map.get(params[mIndexOfKey]) == newValue);
                System.out.println(" ....map里的旧值被替换，测试通过");
            } else {
                Tools.assertTrue(map.size() == 1);
                Tools.assertTrue(map.get(params[mIndexOfKey]) == oldValue);
                System.out.println(" ....map里的旧值未被替换，测试通过");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new UncleTestError("add方法无法访问：" + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new UncleTestError("add方法调用异常：" + e.getCause());
        }
    }

    /**
     * Sets the value argument to null and invokes the method. The stored entry is checked only
     * when the creator accepts null values, and then the key must be present and map to null.
     */
    @Override
    protected void invokeNullValueAndVerify(Map obj, Object[] params) throws InvocationTargetException, IllegalAccessException {
        params[mIndexOfValue] = null;
        mMethod.invoke(mSrcObject, params);
        IContainerCreator<Map> map2 = MapCreatorFactory.getInstance().get(mField.getType());
        if (map2.acceptNullValue()) {
            Object key = params[mIndexOfKey];
            Tools.assertTrue(obj.containsKey(key));
            Tools.assertTrue(obj.get(key) == null);
        }
    }
}
