/*
 * Reflection lookups of methods for the test tooling. Most helpers start from getMethods, which
 * lists a class's declared methods minus bridge methods and access$ accessors. They then pick by
 * name, parameter count, exact parameter types or runtime argument classes, and climb the
 * superclass chain when the current class has no match. Depending on the helper, a miss ends in
 * UncleTestError or null. isVoidMethod compares return types against the private voidMethod,
 * resolved once through PowerMock's Whitebox when the class loads.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.android.unclemock.tester.UncleTest;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

import org.powermock.reflect.Whitebox;
import org.powermock.reflect.exceptions.MethodNotFoundException;

public class MethodTools {
    /**
     * Resolved during class initialisation; its return type is the primitive void.class, which
     * isVoidMethod checks alongside the wrapper Void.class.
     */
    private static Method voidMethod = Whitebox.getMethod(MethodTools.class, "voidMethod");

    public MethodTools() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Method[] getMethods(Class classOfInstance) {
        Method[] originMethods = classOfInstance.getDeclaredMethods();
        ArrayList<Method> result = new ArrayList<>();

        for (Method method : originMethods) {
            // Modifier.toString prints a method's bridge bit as volatile because the two share a
            // value, so this drops bridge methods; names containing access$ are synthetic
            // accessors for nested-class access.
            String mod = Modifier.toString(method.getModifiers());
            String name = method.getName();
            if (!mod.contains("volatile") && !name.contains("access$")) {
                result.add(method);
            }
        }

        return result.toArray(new Method[result.size()]);
    }

    public static ArrayList<Method> getAllMethods(Class classOfInstance) {
        Method[] originMethods = classOfInstance.getDeclaredMethods();
        ArrayList<Method> result = new ArrayList<>();

        for (Method method : originMethods) {
            String mod = Modifier.toString(method.getModifiers());
            String name = method.getName();
            if (!mod.contains("volatile") && !name.contains("access$")) {
                // Only methods whose declaring class name starts with UncleTest's package prefix
                // are kept. The walk then continues up to but excluding Object, so subclass
                // methods precede inherited ones.
                if (method.getDeclaringClass().getName().startsWith(UncleTest.getPackageName())) {
                    result.add(method);
                }
            }
        }

        Class superClass = classOfInstance.getSuperclass();
        if (superClass != Object.class) {
            ArrayList<Method> l = getAllMethods(superClass);
            result.addAll(l);
        }

        return result;
    }

    public static Method[] getMethods(Class classOfInstance, String methodName) {
        Method[] originMethods = classOfInstance.getDeclaredMethods();
        ArrayList<Method> result = new ArrayList<>();

        for (Method method : originMethods) {
            String mod = Modifier.toString(method.getModifiers());
            String name = method.getName();
            // Names must equal methodName exactly, so access$ accessors cannot slip in; every
            // overload of that name is returned.
            if (!mod.contains("volatile") && name.equals(methodName)) {
                result.add(method);
            }
        }

        return result.toArray(new Method[result.size()]);
    }

    /**
     * 在类里查找指定名称及参数数量的静态方法
     *
     * @param methodName      方法名
     * @param classOfInstance 所在类
     * @param paramCount      参数数量
     * @return Method
     */
    public static Method getStaticMethodByParamCount(String methodName, Class classOfInstance, int paramCount) {
        Method[] methods = getMethods(classOfInstance);

        // Returns the first static method in getDeclaredMethods order with the given name and
        // arity, skipping non-static overloads. When this class has none, the superclass is
        // searched, and the result is null once Object is reached.
        for (Method method : methods) {
            if (method.getName().equals(methodName) &&
                    method.getParameterTypes().length == paramCount &&
                    Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }

        Method m = null;
        Class superClass = classOfInstance.getSuperclass();
        if (superClass != Object.class) {
            m = getStaticMethodByParamCount(methodName, superClass, paramCount);
        }

        return m;
    }

    /**
     * 在类里查找指定名称及参数数量的方法
     *
     * @param methodName      方法名
     * @param classOfInstance 所在类
     * @param paramCount      参数数量
     * @return Method
     */
    public static Method getMethodByParamCount(String methodName, Class classOfInstance, int paramCount) {
        // Only arity is compared, so with overloads foo(int) and foo(String), a one-parameter
        // lookup returns whichever getDeclaredMethods lists first; that order is unspecified.
        Method[] methods = getMethods(classOfInstance, methodName);

        for (Method method : methods) {
            if (method.getParameterTypes().length == paramCount) {
                return method;
            }
        }

        // Object ends the search, and reaching it without a match throws. The interface loop below
        // relies on that error to move on to the next candidate.
        if (classOfInstance == Object.class) {
            throw new UncleTestError("无法识别的方法%s.%s()", classOfInstance.getSimpleName(), methodName);
        }

        Class superClass = classOfInstance.getSuperclass();
        // An interface has no superclass, so each super-interface is tried in turn, with its error
        // swallowed, before falling back to Object. For example, looking up a one-parameter equals
        // on an interface that declares none ends at Object.equals.
        if (superClass == null) {
            for (Class superInterface : classOfInstance.getInterfaces()) {
                try {
                    return getMethodByParamCount(methodName, superInterface, paramCount);
                } catch (UncleTestError e) {
                    // 继续查找下一个父接口
                }
            }
            superClass = Object.class;
        }
        return getMethodByParamCount(methodName, superClass, paramCount);
    }

    /**
     * 在类里查找指定名称及参数数量的方法(包括泛型接口)
     *
     * @param methodName      方法名
     * @param classOfInstance 所在类
     * @param paramCount      参数数量
     * @return Method
     */
    public static List<Method> getMethodsByParamCount(String methodName, Class classOfInstance, int paramCount) {
        Method[] methods = getMethods(classOfInstance, methodName);
        List<Method> methodList = new ArrayList<>();
        for (Method method : methods) {
            if (method.getParameterTypes().length == paramCount) {
                methodList.add(method);
            }
        }

        // All same-arity overloads declared in this class are returned together; ancestors are
        // consulted only when this class has none.
        if (methodList.size() > 0) {
            return methodList;
        }

        if (classOfInstance == Object.class) {
            return null;
        }

        // Interfaces are searched through their super-interfaces depth first, and a parameterized
        // one such as Comparable<T> is searched through its raw type. The first non-null list
        // wins; if no super-interface matches, the result is null, since Object is never reached
        // on this path.
        if (classOfInstance.isInterface()) {
            Type[] genericInterfaces = classOfInstance.getGenericInterfaces();
            for (Type genericInterface : genericInterfaces) {
                if (genericInterface instanceof java.lang.reflect.ParameterizedType) {
                    List<Method> result = getMethodsByParamCount(methodName, (Class) ((java.lang.reflect.ParameterizedType) genericInterface).getRawType(), paramCount);
                    if (result != null) {
                        return result;
                    }
                }
                else if (genericInterface instanceof java.lang.Class) {
                    List<Method> result = getMethodsByParamCount(methodName, (Class) genericInterface, paramCount);
                    if (result != null) {
                        return result;
                    }
                }
                else if (genericInterface instanceof java.lang.reflect.TypeVariable) {
                    System.out.println("待补充");
                }
            }
        } else {
            // For classes only the superclass chain is followed, ending with null at Object.
            // methodList is empty at this point, so the result is the superclass list copied into
            // it.
            List<Method> superMethodList = getMethodsByParamCount(methodName, classOfInstance.getSuperclass(), paramCount);
            if (superMethodList != null) {
                methodList.addAll(superMethodList);
                return methodList;
            }
        }

        return null;
    }

    /**
     * 判断方法的返回值
     *
     * @param method 方法
     * @return 是否为空
     */
    public static boolean isVoidMethod(Method method) {
        // A null method counts as non-void.
        boolean isVoid = false;
        if (method != null) {
            Class returnType = method.getReturnType();
            if (returnType == Void.class || returnType == voidMethod.getReturnType()) {
                isVoid = true;
            }
        }
        return isVoid;
    }

    private void voidMethod() {
        // do nothing
    }

    public static Method getTargetMethod(Class src, String name, Class[] params) {
        Method m;
        try {
            // getDeclaredMethod needs the exact parameter types, so int.class will not find
            // foo(Integer). Misses recurse upwards, and the lookup throws once the parent is null
            // or Object, so Object's own methods are never returned.
            m = src.getDeclaredMethod(name, params);
        } catch (NoSuchMethodException e) {
            Class parent = src.getSuperclass();
            if (parent == null || parent == Object.class) {
                throw new UncleTestError(src.getSimpleName() + "里未找到" + name + "方法,无法进行测试");
            }
            m = getTargetMethod(parent, name, params);
        }
        return m;
    }

    public static Method getTargetMethod(Class cl, String name) {
        Method m;

        try {
            // A single method of that name declared in cl is returned without looking at its
            // parameters.
            Method[] methods = getMethods(cl, name);
            if (methods.length == 1) {
                m = methods[0];
            } else {
                if (methods.length > 1) {
                    m = null;
                    int count = 0;
                    for (Method method : methods) {
                        // Two or more same-named methods declared in cl end in the ambiguity error
                        // below rather than a guess.
                        if (method.getDeclaringClass() == cl) {
                            count++;
                            m = method;
                        }
                    }
                    if (count > 1) {
                        throw new UncleTestError(cl.getSimpleName() + "里有多个" + name + "方法,无法进行测试");
                    } else if (m != null) {
                        // 返回本类中声明的最后一个
                        return m;
                    }
                }

                // With no candidate here the parent is searched. Reaching Object raises
                // MethodNotFoundException, which the catch below turns into UncleTestError naming
                // cl.
                Class parent = cl.getSuperclass();
                if (parent == Object.class) {
                    throw new MethodNotFoundException("");
                }

                m = getTargetMethod(parent, name);
            }
        } catch (MethodNotFoundException e) {
            throw new UncleTestError(cl.getSimpleName() + "里未找到" + name + "方法,无法进行测试");
        }
        return m;
    }

    /**
     * 根据参数特征获取方法
     *
     * @param name 方法
     * @param src  类
     */
    public static Method getMethodByParams(String name, Class src, Object[] params) {
        Method[] methods = getMethods(src);
        // A class with no listed methods whose superclass is null or Object fails here, before
        // params is checked.
        if (methods.length == 0 && (src.getSuperclass() == null || src.getSuperclass() == Object.class)) {
            throw new UncleTestError(String.format("%s类里找不到名为%s的方法", src.getSimpleName(), name));
        }
        if (params == null) {
            throw new UncleTestError("未指定参数");
        }

        Method method = null;
        for (Method candidate : methods) {
            if (candidate.getName().equals(name)) {
                Class[] paramTypes = candidate.getParameterTypes();

                boolean ignore = true;
                // A candidate must match the argument count and, position by position, each
                // argument's runtime class as judged by ClassTools.isMatchClasses. The loop does
                // not stop at a match, so the last matching overload in the list is chosen.
                if (params.length == paramTypes.length) {
                    ignore = false;
                    for (int i = 0; i < paramTypes.length; i++) {
                        Class type1 = paramTypes[i];
                        Class type2 = params[i].getClass();

                        if (!ClassTools.isMatchClasses(type1, type2)) {
                            ignore = true;
                            break;
                        }
                    }
                } else {
                    ignore = true;
                }

                if (!ignore) {
                    method = candidate;
                }
            }
        }

        // 当前类中未找到时，沿着继承链向上查找
        String className = src.getSimpleName();
        if (method == null) {
            Class parent = src.getSuperclass();
            if (parent == Object.class) {
                // The message lists the argument classes, e.g. params {"a", 1} give
                // "(String,Integer)".
                String strParams = "(";
                for (int i = 0; i < params.length; i++) {
                    Object p = params[i];
                    if (i == params.length - 1) {
                        strParams += p.getClass().getSimpleName();
                    } else {
                        strParams += p.getClass().getSimpleName() + ",";
                    }
                }
                strParams += ")";
                throw new UncleTestError(String.format("%s类里找不到名为%s,参数类型为%s的方法", className, name, strParams));
            }
            // Otherwise the same arguments are tried again on the superclass.
            return getMethodByParams(name, parent, params);
        }
        return method;
    }
}
