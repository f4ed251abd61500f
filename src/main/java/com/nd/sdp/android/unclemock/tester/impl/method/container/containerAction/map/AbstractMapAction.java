/*
 * Shared steps for the Map-field test actions. Each subclass's test finds the annotated key and
 * value parameter positions, then uses initMap to fetch or build the field's map and empty it. It
 * then calls initContainer to store that map back or clear it, before driving the tested method by
 * reflection through checkNullKey and initMapValue. mIndexOfKey and mIndexOfValue must be set
 * before those two are used, since both write arguments at those positions.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.map;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.AbstractAction;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Map容器测试Action基类
 */
abstract class AbstractMapAction extends AbstractAction<Map> {

    AbstractMapAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    void checkKeyIndex(int index) {
        if (index < 0) {
            throw new UncleTestError("请在对应的key参数前添加注解 @Key ");
        }
    }

    @Override
    protected void checkSameIndex(int keyIndex, int valueIndex){
        if (keyIndex == valueIndex){
            throw new UncleTestError("@Key和@Value注解不能同时用在一个参数上");
        }
    }

    /**
     * Takes the map the field already holds on obj, or, when that is null, a new one from the
     * creator registered for the field's declared type; either way it is emptied so later size
     * checks start from 0.
     */
    Map initMap(Field field, Object obj) {
        Map map = (Map) UncleMock.getValue(obj, field.getName());
        Class<?> fieldType = field.getType();
        if (map == null) {
            IContainerCreator<Map> mapCreator = MapCreatorFactory.getInstance().get(fieldType);
            map = mapCreator.create();
        }
        // The message shows the exact registration call needed for an unrecognised map type.
        if (map == null) {
            String name = fieldType.getSimpleName();
            throw new UncleTestError(String.format("无法识别的Map类型:%s,如果需要，请在测试之前调用以下方法：\n" +
                    "MapCreatorFactory.getInstance().register(%s,new BaseMapCreator(){   @override   public Map create() {\n" +
                    "        return new %s();\n" +
                    "   }})", name, name, name));
        }
        map.clear();
        return map;
    }

    /**
     * Invokes the method with random arguments but null at the key position. A normal return
     * passes and yields the result; a thrown exception passes, yielding null, only if it is an
     * instance of the annotation's errorWhenNullKey type.
     */
    @Override
    protected Object  checkNullKey(TestContainer testContainer) {
        System.out.print("    测试 key = null");
        Object[] params = Tools.getRandomParam(mMethod);
        params[mIndexOfKey] = null;
        try {
            Object result = mMethod.invoke(mSrcObject, params);
            System.out.println("    ....测试通过");
            return result;
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            Class<? extends Throwable> expectedClass = testContainer.errorWhenNullKey();
            Throwable targetException = e.getTargetException();
            if(expectedClass.isInstance(targetException)){
                System.out.println("    ....测试通过");
                return null;
            }
            // An unmatched IllegalArgumentException or NullPointerException gets a hint to guard
            // the key or declare the exception.
            if (targetException instanceof IllegalArgumentException
                    || targetException instanceof NullPointerException) {
                throw new UncleTestError(mMethod.getName() + "方法" +
                        "里未对传入的key进行判空\n或者当key为空时你抛出了 IllegalArgumentException，" +
                        "但是未在注解里里声明你抛出的是这个异常，请设置errorWhenNullKey = IllegalArgumentException.class");
            }
            throw new UncleTestError(e.getMessage());
        }
    }

    /**
     * Puts one random entry, typed from the field's generic arguments, into the emptied map and
     * returns random arguments carrying that key and value, so a call hits the existing entry.
     */
    Object[] initMapValue(Map map) {
        map.clear();
        Class<?>[] paramTypes = FieldTools.getActualParamType(mField);
        Object key = ClassTools.getRandomValue(paramTypes[0]);
        Object value = ClassTools.getRandomValue(paramTypes[1]);
        map.put(key, value);
        Tools.assertTrue(map.containsKey(key));
        Tools.assertTrue(map.containsValue(value));
        Object[] params = Tools.getRandomParam(mMethod);
        if (mIndexOfKey > -1) {
            params[mIndexOfKey] = key;
        }
        if (mIndexOfValue > -1) {
            params[mIndexOfValue] = value;
        }
        return params;
    }

    /**
     * A final field can't be reassigned, so its own map is emptied; otherwise the prepared map is
     * written into the field, so the test watches the instance the method uses.
     */
    void initContainer(Map map, Field field, boolean isFinalField) {
        if (isFinalField) {
            map.clear();
        } else {
            UncleMock.setValue(mSrcObject, field.getName(), map);
        }
    }
}
