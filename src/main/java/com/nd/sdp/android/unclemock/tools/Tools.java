/*
 * Test helper methods that check values, build random arguments and mock return values, and read
 * parameter or local variable names from compiled classes. Assertion helpers turn JUnit assertion
 * failures into UncleTestError so callers see one error type. The name lookups use the Javassist
 * default class pool to find the matching declared method or constructor, then read its local
 * variable table through getParamNames. Random values come from ClassTools.getRandomValue, and
 * mocks come from UncleMock.mock. No state is shared between calls beyond the default class pool.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.LocalVariableAttribute;
import javassist.bytecode.MethodInfo;

import org.junit.Assert;

/**
 * 简单的工具类
 */

public class Tools {

    public Tools() {
        //引用 Hack 类，条件恒为假，不会实际输出
        if (Boolean.FALSE){
            System.out.println(Hack.class);
        }
    }

    /**
     * A null expected value passes only when the actual value is also null. Otherwise the values
     * must be the same reference or equal by equals; for example, two distinct Integer 7 objects
     * pass. Any failure, including the one thrown by hand, is caught and rethrown as
     * UncleTestError.
     */
    public static void assertEqual(Object expectedValue, Object actualValue) {
        try {
            if (expectedValue == null) {
                Assert.assertTrue(actualValue == null);
            } else {
                if (expectedValue != actualValue && !expectedValue.equals(actualValue)) {
                    throw new AssertionError();
                }
            }
        } catch (java.lang.AssertionError e) {
            throw new UncleTestError("期望值与预期不符");
        }
    }

    /**
     * Wraps JUnit's assertTrue so a false condition surfaces as UncleTestError rather than
     * AssertionError.
     */
    public static void assertTrue(boolean condition) {
        try {
            Assert.assertTrue(condition);
        } catch (java.lang.AssertionError e) {
            throw new UncleTestError("条件不成立");
        }
    }

    /**
     * Finds the method by name on the spy's class and builds one random value per declared
     * parameter type, in declaration order, ready to pass to invoke.
     */
    public static Object[] getParam(Object spyMock, String methodName) {
        Method method = MethodTools.getTargetMethod(ClassTools.getClassFrom(spyMock), methodName);
        Class[] paramClass = method.getParameterTypes();
        Object[] params = new Object[paramClass.length];
        for (int i = 0; i < paramClass.length; i++) {
            params[i] = ClassTools.getRandomValue(paramClass[i]);
        }
        return params;
    }

    /**
     * Same per-parameter random filling as getParam, but for a Method the caller already holds; a
     * method with no parameters yields an empty array.
     */
    public static Object[] getRandomParam(Method method) {
        Class[] paramClass = method.getParameterTypes();
        Object[] params = new Object[paramClass.length];
        for (int i = 0; i < paramClass.length; i++) {
            params[i] = ClassTools.getRandomValue(paramClass[i]);
        }
        return params;
    }

    /**
     * Builds random constructor arguments in declaration order; package-private, so only code in
     * this package uses it.
     */
    static Object[] getConstructorParam(Constructor constructor) {
        Class[] paramClass = constructor.getParameterTypes();
        Object[] params = new Object[paramClass.length];
        for (int i = 0; i < paramClass.length; i++) {
            params[i] = ClassTools.getRandomValue(paramClass[i]);
        }
        return params;
    }

    /**
     * 获取对应方法的参数名称
     *
     * @param methodName 方法名称
     * @throws UncleTestError
     */
    public static String[] getAllParameterName(String methodName, Object spyMock, Class... paramsTypes) throws UncleTestError {
        // A null or empty varargs array means the caller gave no parameter types, so the method is
        // then found by name alone.
        int paramsLength = 0;
        if (paramsTypes != null) {
            paramsLength = paramsTypes.length;
        }
        if (paramsLength == 0) {
            MethodTools.getTargetMethod(ClassTools.getClassFrom(spyMock), methodName);
        } else {
            MethodTools.getTargetMethod(ClassTools.getClassFrom(spyMock), methodName, paramsTypes);
        }
        Class tempClass = ClassTools.getClassFrom(spyMock);
        ClassPool pool = ClassPool.getDefault();
        CtClass cc;
        try {
            cc = pool.get(tempClass.getName());
            CtMethod cm;
            // With no types given, this array is sized zero and is replaced once the method's real
            // parameter types are known.
            CtClass[] cl = new CtClass[paramsLength];
            if (paramsLength != 0) {
                for (int i = 0; i < paramsTypes.length; i++) {
                    cl[i] = pool.get((paramsTypes[i]).getName());
                }
                cm = cc.getDeclaredMethod(methodName, cl);
            } else {
                // Lookup by name only picks one declared method with that name; its parameter
                // types are then copied so the exact-signature lookup below finds it again.
                cm = cc.getDeclaredMethod(methodName);
                paramsLength = cm.getParameterTypes().length;
                cl = new CtClass[paramsLength];
                if (paramsLength == 0) {
                    // No parameters means no names to read, so the bytecode attribute is never
                    // touched.
                    return new String[]{};
                }
                for (int i = 0; i < paramsLength; i++) {
                    cl[i] = pool.getCtClass(cm.getParameterTypes()[i].getName());
                }
            }
            // Both branches meet here and look the method up again by name plus the CtClass
            // parameter list, so names are read from that exact overload.
            cm = cc.getDeclaredMethod(cm.getName(), cl);
            MethodInfo minfo = cm.getMethodInfo();
            return getParamNames(paramsLength, minfo);
        } catch (NotFoundException e) {
            e.printStackTrace();
            throw new UncleTestError(String.format("无法获取到%s方法的参数列表", methodName));
        }

    }

    public static String[] getAllParameterName(Method method, Object spyMock) throws UncleTestError {
        Class tempClass = ClassTools.getClassFrom(spyMock);
        ClassPool pool = ClassPool.getDefault();
        Class[] paramClass = method.getParameterTypes();
        int paramLength = paramClass.length;
        // A method without parameters returns an empty array before any class pool lookup.
        if (paramLength == 0) {
            return new String[]{};
        }
        try {
            CtClass cc = pool.get(tempClass.getName());
            CtClass[] cl = new CtClass[paramLength];
            for (int i = 0; i < paramLength; i++) {
                cl[i] = pool.getCtClass(paramClass[i].getName());
            }
            CtMethod cm = cc.getDeclaredMethod(method.getName(), cl);
            MethodInfo minfo = cm.getMethodInfo();
            return getParamNames(paramLength, minfo);
        } catch (NotFoundException e) {
            Class superClass = tempClass.getSuperclass();
            if (superClass == Object.class) {
                e.printStackTrace();
                throw new UncleTestError(String.format("无法获取到%s方法的参数列表", method.getName()));
            } else {
                return getAllParameterName(method, superClass);
            }

        }
    }

    /**
     * Returns the declared class of a named local variable or parameter, or null when the name is
     * absent or a lookup fails.
     */
    public static Class getLocalVariableByName(Method method, Object spyMock, String valueName) {
        Class tempClass = ClassTools.getClassFrom(spyMock);
        ClassPool pool = ClassPool.getDefault();
        Class[] paramClass = method.getParameterTypes();
        int paramLength = paramClass.length;
        CtMethod cm;
        try {
            CtClass cc = pool.get(tempClass.getName());
            CtClass[] cl = new CtClass[paramLength];
            for (int i = 0; i < paramLength; i++) {
                cl[i] = pool.getCtClass(paramClass[i].getName());
            }
            cm = cc.getDeclaredMethod(method.getName(), cl);
            MethodInfo minfo = cm.getMethodInfo();
            LocalVariableAttribute attr = (LocalVariableAttribute) minfo.getCodeAttribute().getAttribute(LocalVariableAttribute.tag);
            // Scans every local variable table entry and takes the first one whose name matches
            // exactly.
            for (int i = 0; i < attr.length(); i++) {
                if (attr.variableName(i).equals(valueName)) {
                    String signature = attr.signature(i);
                    // Array descriptors keep their JVM form with dots, for example
                    // "[Ljava/lang/String;" becomes "[Ljava.lang.String;", which Class.forName
                    // accepts directly.
                    if (signature.startsWith("[")) {
                        return Class.forName(signature.replace("/", "."));
                    }
                    // A descriptor not starting with L or [ is a primitive such as "I" and maps
                    // through getPrimitiveClass.
                    if (!signature.startsWith("L")) {
                        return getPrimitiveClass(signature);
                    }
                    // An object descriptor such as "Ljava/util/List;" loses its leading L, slashes
                    // and trailing semicolon to become "java.util.List".
                    signature = signature.substring(1);//有个L
                    signature = signature.replace("/", ".");
                    signature = signature.replace(";", "");
                    return Class.forName(signature);
                }
            }
        } catch (NotFoundException e) {

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Collects parameter names from the local variable table by taking entries whose scope starts
     * at bytecode offset 0, skipping "this", and stopping once paramLength names are found. Names
     * are kept in table order; if fewer entries match, the remaining slots stay null.
     */
    private static String[] getParamNames(int paramLength, MethodInfo minfo) {
        LocalVariableAttribute attr = (LocalVariableAttribute) minfo.getCodeAttribute().getAttribute(LocalVariableAttribute.tag);
        String[] names = new String[paramLength];
        int count = 0;
        for (int i = 0; i < attr.length(); i++) {
            String name = attr.variableName(i);
            if (attr.startPc(i) == 0) {
                if (name.equals("this")) {
                    continue;
                }
                names[count] = attr.variableName(i);
                count++;
                if (count == paramLength) {
                    return names;
                }
            }
        }
        return names;
    }

    /**
     * Same approach as the method name lookup, but for the declared constructor whose parameter
     * types match exactly; no parameters returns an empty array before the pool is used.
     */
    public static String[] getConstructorParameterName(Class<?> clazz, Class[] parameterTypes) throws UncleTestError {
        ClassPool pool = ClassPool.getDefault();
        CtClass cc;
        try {
            if (parameterTypes.length == 0) {
                return new String[]{};
            }
            cc = pool.get(clazz.getName());
            CtClass[] cl = new CtClass[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                cl[i] = pool.get((parameterTypes[i]).getName());
            }
            CtConstructor ctConstructor = cc.getDeclaredConstructor(cl);
            MethodInfo minfo = ctConstructor.getMethodInfo();
            return getParamNames(parameterTypes.length, minfo);
        } catch (NotFoundException e) {
            e.printStackTrace();
            throw new UncleTestError(String.format("无法获取到%s的构造方法的参数列表", clazz.getSimpleName()));
        }
    }

    /**
     * Makes the method accessible first so private targets can be called. A checked access error
     * becomes UncleTestError with its message, and an exception thrown by the target is wrapped
     * whole as the cause.
     */
    public static Object invoke(Object mock, Method targetMethod, Object[] parameters) {
        try {
            targetMethod.setAccessible(true);
            return targetMethod.invoke(mock, parameters);
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new UncleTestError(e);
        }
    }

    /**
     * Builds a return value for a method from its generic return type. mockClass optionally gives
     * the class whose generic superclass resolves a type variable.
     */
    public static Object getGenericReturnValue(Method method, Class... mockClass) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            //泛型返回值
            Type rawType = ((ParameterizedType) type).getRawType();
            Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            // For a collection such as List<String>, the creator factory makes the container, and
            // ten mocks of the element type are added. A nested element like List<Integer> is
            // mocked by its raw type List.
            if (Collection.class.isAssignableFrom((Class<?>) rawType)) {
                //集合类
                Collection result = (Collection) CollectionCreatorFactory.getInstance().get((Class<?>) rawType).create();
                for (int i = 0; i < 10; i++) {
                    if (actualTypeArguments[0] instanceof ParameterizedType) {
                        Class<?> actualType = getRawType((ParameterizedType) actualTypeArguments[0]);
                        result.add(UncleMock.mock(actualType));
                    } else {
                        result.add(UncleMock.mock((Class<?>) actualTypeArguments[0]));
                    }
                }
                return result;
            } else if (Map.class.isAssignableFrom((Class<?>) rawType)) {
                // Maps get ten put calls with a random key and a mocked value; keys that repeat
                // overwrite earlier entries, so the map can hold fewer than ten.
                Map result = (Map) MapCreatorFactory.getInstance().get((Class<?>) rawType).create();
                Class<?> keyType = actualTypeArguments[0] instanceof ParameterizedType ? getRawType((ParameterizedType) actualTypeArguments[0]) : (Class<?>) actualTypeArguments[0];
                Class<?> valueType = actualTypeArguments[1] instanceof ParameterizedType ? getRawType((ParameterizedType) actualTypeArguments[1]) : (Class<?>) actualTypeArguments[1];
                for (int i = 0; i < 10; i++) {
                    result.put(ClassTools.getRandomValue(keyType), UncleMock.mock(valueType));
                }
                return result;
            } else {
                //非集合类,但是有泛型参数
                Class<?> actualType = (Class<?>) ((ParameterizedType) type).getRawType();
                return UncleMock.mock(actualType);
            }
        } else if (type instanceof Class) {
            //非泛型返回值，也非集合类
            return ClassTools.getRandomValue((Class<?>) type);
        } else if (type instanceof TypeVariable) {
            //从类定义处获取到所需的类型
            Object result;
            if (mockClass.length > 0) {
                Type temp = mockClass[0].getGenericSuperclass();
                String name = ((TypeVariable) type).getName();//类泛型名称
                if (temp instanceof ParameterizedType) {
                    Class tempClass = (Class) ((ParameterizedType) temp).getRawType();
                    TypeVariable[] typeVariables = tempClass.getTypeParameters();
                    Type[] types = ((ParameterizedType) temp).getActualTypeArguments();
                    for (int i = 0; i < typeVariables.length; i++) {
                        if (typeVariables[i].getName().equals(name)) {
                            result = ClassTools.getRandomValue((Class<?>) types[i]);
                            return result;
                        }
                    }
                }
            }
            // When no mock class is given or no name matches, the erased return type from
            // getReturnType is used instead.
            result = ClassTools.getRandomValue(method.getReturnType());
            return result;
        } else {
            // Any other Type form, such as a wildcard or a generic array type, gives null.
            return null;
        }
    }

    /**
     * Maps the first character of a primitive field descriptor to its class; any other character,
     * including 'V', returns null.
     */
    private static Class getPrimitiveClass(String descriptor) {
        switch (descriptor.charAt(0)) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            default: return null;
        }
    }

    private static Class getRawType(ParameterizedType parameterizedType) {
        Type genericType = parameterizedType.getRawType();
        return (Class) genericType;
    }

    /**
     * Adds delta to a numeric value of the given type by unboxing, computing in that type and
     * boxing the result. For example, int 5 with delta 2 gives Integer 7, and float 1.5 with delta
     * 2 gives 3.5f. Types other than int, float, double or long, or their wrappers, throw
     * UncleTestError.
     */
    public static Object changeValue(Class paramClass, Object paramValue, int delta) {
        Object expectedValue;
        if (paramClass == int.class) {
            expectedValue = (int) paramValue + delta;
        } else if (paramClass == Integer.class) {
            expectedValue = (int) paramValue + delta;
        } else if (paramClass == float.class) {
            expectedValue = (float) paramValue + delta;
        } else if (paramClass == Float.class) {
            expectedValue = (float) paramValue + delta;
        } else if (paramClass == double.class) {
            expectedValue = (double) paramValue + delta;
        } else if (paramClass == Double.class) {
            expectedValue = (double) paramValue + delta;
        } else if (paramClass == long.class) {
            expectedValue = (long) paramValue + delta;
        } else if (paramClass == Long.class) {
            expectedValue = (long) paramValue + delta;
        } else {
            throw new UncleTestError("无法识别的数据类型：" + paramClass.getSimpleName());
        }
        return expectedValue;
    }

    /**
     * Draws random values of the class until one is not equal, by equals, to any of the given
     * values, then returns it.
     */
    public static Object getDifferentValue(Class paramClass, Object... values) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, values);
        Object value = ClassTools.getRandomValue(paramClass);
        while (list.contains(value)) {
            value = ClassTools.getRandomValue(paramClass);
        }
        return value;
    }

}
