/*
 * Checks whether a method stores a container-typed argument directly in one of the object's
 * fields. test builds random arguments through initInputValue, recording each container argument
 * with its parameter name. It then invokes the method on the spied object and compares every
 * listed non-final field by reference against the recorded arguments. Each match is printed and
 * counted, and the count is the result. Methods without parameters or without container parameters
 * score 0 without being invoked.
 */
package com.nd.sdp.android.unclemock.tester.impl.defensiveTester;

import com.nd.sdp.android.unclemock.tester.interfaces.IDefensiveTester;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectAssignTester implements IDefensiveTester {
    public DirectAssignTester() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int test(Object mSpied, Class clazz, Method method, ArrayList<Method> allMethods, List<Field> nonFinalFields, String targetClassName) {
        String[] parameterNames = Tools.getAllParameterName(method, method.getDeclaringClass());
        int length = parameterNames.length;
        if (length == 0) {
            return 0;
        }

        Type[] beHackedMethodsGenericParameterTypes = method.getGenericParameterTypes();
        boolean containerFlag = false;
        // The scan stops at the first parameter whose raw or plain class ClassTools.isContainer
        // accepts; type variables and any other Type kinds never set the flag.
        for (Type type : beHackedMethodsGenericParameterTypes) {
            if (type instanceof ParameterizedType) {
                Class contanerClass = (Class) ((ParameterizedType) type).getRawType();
                if (ClassTools.isContainer(contanerClass)) {
                    containerFlag = true;
                    break;
                }
            } else if (type instanceof Class) {
                if (ClassTools.isContainer((Class) type)) {
                    containerFlag = true;
                    break;
                }
            } else if (type instanceof TypeVariable) {
                //泛型
                continue;
            }
        }
        // 方法的输入参数
        Object[] params = new Object[length];
        //记录容器型输入参数的值及其参数名
        List<Map<Object, String>> hashMaps = new ArrayList<Map<Object, String>>();
        //初始化方法参数，顺便填好hashMaps
        if (containerFlag) {
            // Arguments are built only when a container parameter exists; otherwise params stays
            // all null and hashMaps stays empty, so the next check returns 0.
            initInputValue(parameterNames, params, beHackedMethodsGenericParameterTypes, hashMaps);
        }
        //如果不存在容器类型的输入参数，则直接返回0个错误
        if (hashMaps.isEmpty()) {
            return 0;
        }
        int count = 0;
        //执行被测方法
        try {
            // Exceptions from the call are swallowed, so fields assigned before a failure are
            // still checked below.
            method.invoke(mSpied, params);
        } catch (Exception e) {/*不用管*/}
        //执行被测方法后检测成员变量的状态
        for (Field field : nonFinalFields) {
            Object obj = null;
            try {
                field.setAccessible(true);
                obj = field.get(mSpied);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            for (Map<Object, String> map : hashMaps) {
                for (Object key : map.keySet()) {
                    // The match is by identity, not equals: only the very same instance counts.
                    // Example: for setItems(List<String> items) with the body mItems = items,
                    // initInputValue maps the random list L to "items". After the call mItems ==
                    // L, so one line is printed and count becomes 1.
                    if (key == obj) {
                        System.out.println(String.format("    %s方法直接把输入参数%s设置给成员变量%s", targetClassName, map.get(key), field.getName()));
                        count++;
                    }
                }
            }
        }
        return count;
    }

    //初始化参数，并记录容器型参数
    private void initInputValue(String[] parameterNames, Object[] params, Type[] beHackedMethodsGenericParameterTypes, List<Map<Object, String>> hashMaps) {
        Map<Object, String> tempHashMap;
        // Fills params by position. Parameterized and plain class types get
        // ClassTools.getRandomValueIgnoreError of their raw class, type variables get a bare
        // Object, and other Type kinds stay null. Each container argument gets its own
        // single-entry map from the generated value to the parameter name, in parameter order.
        for (int index = 0; index < beHackedMethodsGenericParameterTypes.length; index++) {
            Type type = beHackedMethodsGenericParameterTypes[index];
            if (type instanceof ParameterizedType) {
                Class contanerClass = (Class) ((ParameterizedType) type).getRawType();
                params[index] = ClassTools.getRandomValueIgnoreError(contanerClass);
                if (ClassTools.isContainer(contanerClass)) {
                    tempHashMap = new HashMap<Object, String>();
                    tempHashMap.put(params[index], parameterNames[index]);
                    hashMaps.add(tempHashMap);
                }
            } else if (type instanceof Class) {
                params[index] = ClassTools.getRandomValueIgnoreError((Class) type);
                if (ClassTools.isContainer((Class) type)) {
                    tempHashMap = new HashMap<Object, String>();
                    tempHashMap.put(params[index], parameterNames[index]);
                    hashMaps.add(tempHashMap);
                }
            } else if (type instanceof TypeVariable) {
                //泛型
                params[index] = new Object();
            }
        }
    }

}
