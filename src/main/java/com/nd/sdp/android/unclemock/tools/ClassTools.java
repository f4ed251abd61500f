/*
 * Reflection helpers that turn types into values for the mock tester. The central path is
 * getRandomValue: strings and numbers are generated directly and arrays are allocated. Collections
 * and maps come from the creator factories, while interfaces, abstract types and enums are mocked
 * through UncleMock. Concrete classes are either mocked or built by newInstance, which tries
 * static factories through createInstance and then constructors whose arguments come back from
 * getRandomValue. The static simpleClass table, filled once at class load, backs type matching and
 * default values. Other helpers parse text into typed values, resolve generic types and list
 * classes.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.mock.UncleMockException;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.IndicateReloadClass;

public class ClassTools {
    /**
     * Maps seven primitive classes to their wrappers, with char and void absent. Keys are
     * primitives and values are wrappers, and the helpers below test either side.
     */
    private static HashMap<Class,Class> simpleClass = new HashMap<>();
    static {
        simpleClass.put(int.class, Integer.class);
        simpleClass.put(float.class, Float.class);
        simpleClass.put(double.class, Double.class);
        simpleClass.put(long.class, Long.class);
        simpleClass.put(boolean.class, Boolean.class);
        simpleClass.put(byte.class, Byte.class);
        simpleClass.put(short.class, Short.class);
    }

    public ClassTools() {
        // 永不执行，仅保留对 Hack 的引用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Converts text to a value of the given type, checking in order int, long, float, double,
     * String, enum and boolean. For int, text that MockUtils.isEmpty reports as empty gives 0 and
     * other text is parsed, so "12" gives 12 and "x" throws NumberFormatException. Any unlisted
     * type gives null.
     */
    public static Object castValue(Class tClass, String value) {
        if (tClass == int.class || tClass == Integer.class) {
            return MockUtils.isEmpty(value)?0:Integer.parseInt(value);
        }
        else if(tClass == long.class ||  tClass == Long.class) {
            // The empty default here is a Long 0; the float and double branches return a Float
            // and a Double 0.
            return MockUtils.isEmpty(value)?(Object) 0L:Long.parseLong(value);
        }
        else if(tClass == float.class || tClass == Float.class) {
            return MockUtils.isEmpty(value)?(Object) 0f:Float.parseFloat(value);
        }
        else if(tClass == double.class || tClass == Double.class) {
            return MockUtils.isEmpty(value)?(Object) 0d: Double.parseDouble(value);
        }
        else if(tClass == String.class) {
            //FIXME:此处判断是用值的名字判断，应该接地别的方式判断
            if (value.equals("null")) {
                // The four-letter text "null" becomes a real null, so a String can be set to null
                // from text; any other text is returned unchanged.
                value = null;
            }
            return value;
        }
        else if (tClass.isEnum()){
            //FIXME:此处判断是用值的名字判断，应该接地别的方式判断
            if (value.equals("null")) {
                value = null;
            }
            // Enum constants are looked up by exact name. For an enum with RED, "RED" gives that
            // constant, "red" throws IllegalArgumentException, and "null" gives null.
            return !(value == null) ? Enum.valueOf(tClass, value) : value;
        }
        else if (tClass == Boolean.class || tClass == boolean.class) {
            // Empty text gives false. Otherwise parseBoolean is true only for "true" in any letter
            // case, so "TRUE" gives true and "yes" gives false.
            if (MockUtils.isEmpty(value)) {
                return false;
            }
            else return Boolean.parseBoolean(value);
        }
        else {
            //TODO：还有很多，添加
            return null;
        }
    }

    /**
     * A Class argument is returned as is, so passing String.class yields String.class rather than
     * Class.class; any other object yields its runtime class.
     */
    public static Class getClassFrom (Object object) {
        if (object instanceof Class) {
            return (Class) object;
        }
        else {
            return object.getClass();
        }
    }

    /**
     * 判断类是否只有单一实例：枚举只有一个值，或有返回自身类型的静态方法
     */
    public static boolean isSignalInstance(Class tClass) {

        // For an enum, counts the public fields typed as the enum itself, which includes each
        // constant, and reports true only for exactly one. An enum with constants A and B counts 2
        // and gives false.
        if (tClass.isEnum()) {
            Field[] temp_array = tClass.getFields();
            int i = 0;
            for (Field f : temp_array)
            {
                if (f.getType() == tClass)
                    i++;
            }
            if (i == 1)
                return true;
            return false;
        }
        else {
            // For other classes, any static method from MethodTools.getMethods whose declared
            // return type is exactly tClass counts; a method returning a subtype or an instance
            // method does not.
            for (Method method : MethodTools.getMethods(tClass)) {
                if (method.getReturnType() == tClass && Modifier.isStatic(method.getModifiers())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 通过枚举值或返回自身类型的静态方法创建实例，找不到时返回 null
     */
    public static Object createInstance(Class tClass) {
        //TODO：如果有问题，报错的时候要说明，以防不知道如何解决
        if (tClass.isEnum()) {
            // Takes the first public field typed as the enum and resolves it by name. An enum with
            // no such field falls through to null.
            for (Field f : tClass.getFields()) {
                if (f.getType() == tClass) {
                    return Enum.valueOf(tClass, f.getName());
                }
            }
        }
        else {
            // Uses the same test as isSignalInstance, a static method returning exactly tClass, so
            // both methods agree on which classes qualify. Only the first match is tried.
            for (Method method : MethodTools.getMethods(tClass)) {
                if (method.getReturnType() == tClass && Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    Class[] csss = method.getParameterTypes();
                    Object[] paramtes = new Object[csss.length];
                    // Builds one argument per parameter: enum parameters go back through
                    // createInstance, and all others come from getRandomValue with mocking
                    // preferred.
                    for (int i = 0; i < csss.length; i++) {
                        if (csss[i].isEnum()) {
                            //防止递归的时候，掉到这里，死循环了
                            paramtes[i] = createInstance(csss[i]);
                        }
                        else {
                            //TODO:因为是拷贝构造函数，类型是不一样的
                            paramtes[i] = getRandomValue(csss[i]);
                        }
                    }
                    return Tools.invoke(tClass, method, paramtes);
                }
            }
        }

        return null;
    }

    /**
     * FIXME: 此处会有部分类，只能use的时候单独设置,只针对自己写的类
     */

    public static boolean isMockable (Class classTo) {
        // Only classes directly in java.util or java.lang count as not mockable. The match is on
        // the exact package name, so java.util.concurrent.ConcurrentHashMap is still mockable. A
        // null package, as for primitives and arrays, also counts as mockable.
        Package pa = classTo.getPackage();
        if (pa != null) {
            String value = pa.getName();
            return !(value.equals("java.util") || value.equals("java.lang"));
        }
        else
            return true;
    }

    public static Object newInstance(Class tClass) {
        //TODO:设计模式中的构造模式一般都一个objectPool，不好搞，先放一下
        if (tClass == Class.class) {
            System.out.println("newInstance for " + tClass);
            return String.class;
        }

        // An enum constant or a static factory takes precedence; the constructor search below runs
        // only when createInstance returns null.
        Object object = createInstance(tClass);
        if (object!= null)
            return object;
        Constructor[] constructors = tClass.getDeclaredConstructors();
        List<Constructor> listZero = new ArrayList<>();
        for(Constructor constructor : constructors) {
            if(constructor.getParameterTypes().length == 0) {
                listZero.add(constructor);
            }
        }

        Constructor constructor = null;
        // getConstructor is only called on a non-empty list and always returns a constructor. So
        // constructor stays null, and the fallback over all declared constructors runs, exactly
        // when no zero-argument constructor exists.
        if(listZero.size() > 0) {
            constructor = getConstructor(listZero);
        }
        if(constructor == null) {
            //没有无参构造函数，从全部构造函数中选一个来使用
            listZero.clear();
            Collections.addAll(listZero, constructors);
            constructor = getConstructor(listZero);
        }
        // Declared constructors may be private, hence setAccessible; for a zero-argument
        // constructor the argument array is empty.
        constructor.setAccessible(true);
        Class[] csss = constructor.getParameterTypes();
        Object[] paramtes = new Object[csss.length];
        for(int i = 0; i<csss.length; i++) {
            try {
                paramtes[i] = getRandomValue(csss[i]);
            }
            //TODO:多种实现对应单一接口，需要放到一个数组里面这个问题，机选的时候会出现递归错误，这个之后处理，可以用url：mock来标记
            catch (UncleMockException e) {
                // A parameter whose value cannot be produced gets null instead of stopping
                // construction. Only UncleMockException is caught here; other failures propagate.
                paramtes[i] = null;
            }
        }

        // InvocationTargetException is wrapped whole, so the constructor's own exception stays
        // reachable as the cause, while the other two exceptions keep only their message.
        try {
            return constructor.newInstance(paramtes);
        }
        catch (InstantiationException e) {
            throw new UncleTestError(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        }
        catch (InvocationTargetException e) {
            throw new UncleTestError(e);
        }
    }

    /**
     * Precondition: the list must be non-empty, because get(0) runs first. For constructors taking
     * (IndicateReloadClass) and (String) in that order, the labeled continue skips the first and
     * (String) is returned.
     */
    private static Constructor getConstructor(List<Constructor> listZero) {
        //优先选择参数中不含 IndicateReloadClass 的构造函数，否则用第一个
        Constructor constructor = listZero.get(0);
        next:
        for (Constructor constructor2 : listZero) {
            Class [] csss = constructor2.getParameterTypes();
            for (Class tClass: csss) {

                    if (tClass == IndicateReloadClass.class) {
                        continue next;
                    }

            }
            constructor = constructor2;
            break;
        }
        return constructor;
    }

    /**
     * A primitive expectation accepts only itself or its wrapper: int vs Integer is true and int
     * vs Long is false. A wrapper expectation accepts itself or its primitive: Integer vs int is
     * true. Any other type falls to isAssignableFrom, so List vs ArrayList is true.
     */
    public static  boolean isMatchClasses(Class expectClass, Class actualClass) {
        if (expectClass == actualClass)
            return true;
        else if (simpleClass.containsKey(expectClass)) {
            return (simpleClass.get(expectClass) == actualClass);
        }
        else if (simpleClass.containsValue(expectClass)) {
            return (simpleClass.get(actualClass) == expectClass);
        }
        else if (expectClass.isAssignableFrom(actualClass))
            return true;
        else
            return false;
    }

    public static boolean isSimpleClass(Class tClass) {
        // True only for the seven primitive keys; wrappers such as Integer give false.
        return simpleClass.containsKey(tClass);
    }

    public static Object getDefaultValue(Class tClass) {
        // Boolean types give false, and every other primitive or wrapper gives the Integer 0. So
        // long.class or Double.class also get an Integer, not a Long or Double, and reference
        // types get null.
        if ((tClass == boolean.class) || (tClass == Boolean.class))
            return false;
        if (simpleClass.containsKey(tClass) || simpleClass.containsValue(tClass))
            return 0;
        return null;
    }

    public static Object getNextDefaultValue(Class tClass) {
        // Gives a second value distinct from getDefaultValue for the same type: true instead of
        // false, and Integer 1 instead of 0; reference types get null in both.
        if ((tClass == boolean.class) || (tClass == Boolean.class))
            return true;
        if (simpleClass.containsKey(tClass) || simpleClass.containsValue(tClass))
            return 1;
        return null;
    }

    public static List<String> getAllClass() {
        // Turns each file path under a fixed relative path into a dotted name. For a file at str
        // plus \com\a\Foo.java, the prefix and one separator are cut, backslashes become dots, and
        // everything from the last dot on is dropped, giving com.a.Foo. This relies on
        // File.getPath() using backslash separators.
        String str = "123" + "\\src\\main\\java";
        List<String> listFile = new ArrayList<>();
        for (String s: getClassName(str)) {
            //切去最前面
            String s1 = s.substring(str.length() + 1);
            s1 = s1.replace("\\", ".");
            s1 = s1.substring(0, s1.lastIndexOf("."));
            listFile.add(s1);
        }
        return listFile;
    }

    private static List<String> getClassName(String filePath) {
        // Recursively collects the path of each non-directory entry below filePath. listFiles
        // gives null when the path is missing or is not a directory, which yields an empty list.
        List<String> myClassName = new ArrayList<String>();
        File file = new File(filePath);
        File[] childFiles = file.listFiles();
        if (null == childFiles) {
            myClassName = new ArrayList<String>();
        }
        else {
            for (File childFile : childFiles) {
                if (childFile.isDirectory()) {
                    myClassName.addAll(getClassName(childFile.getPath()));
                } else {
                    myClassName.add(childFile.getPath());
                }
            }
        }
        return myClassName;
    }

    public static Class getActualTypeClass(Class tClass, Type type) {
        // Resolves a Type to a Class through tClass's direct generic superclass. Given Base<T> and
        // class Foo extends Base<String>, a type variable named T matches index 0 of Base's
        // parameters, so String is returned.
        Type temp = tClass.getGenericSuperclass();
        if (type instanceof TypeVariable) {
            String t1 = ((TypeVariable) type).getName();
            //找到泛型类型
            if (temp instanceof ParameterizedType) {
                Type[] types1 = ((ParameterizedType) temp).getActualTypeArguments();
                TypeVariable<?>[] types = ((Class<?>) ((ParameterizedType) temp).getRawType()).getTypeParameters();
                for (int i = 0; i < types.length; ++i) {
                    // Variables match by name, and only against the raw superclass's own
                    // parameters.
                    if (types[i].getName().equals(t1)) {
                        return ((Class) types1[i]);
                    }
                }
            }
            else {
                // A type variable resolves to Object only when the superclass is Object itself;
                // every other unmatched variable reaches the UncleTestError below.
                if (temp == Object.class) {
                    return Object.class;
                }
            }
        }
        else if (type instanceof Class) {
            return (Class) type;
        }
        else if (type instanceof ParameterizedType) {
            // A parameterized type gives its raw class, so List<String> gives List.
            return ((Class) ((ParameterizedType) type).getRawType());
        }
        // Reached for unmatched type variables and for Type kinds not handled above, such as
        // wildcards or generic arrays.
        throw new UncleTestError("unknown type:" + type);

    }

    public static <T> T newInstance(Class<T> tClass, Object[] paramValues) {
        //TODO:设计模式中的构造模式一般都一个objectPool，不好搞，先放一下
        Constructor[] constructors = tClass.getDeclaredConstructors();
        // Picks the first constructor returned by getDeclaredConstructors whose parameter count
        // equals paramValues.length, falling back to constructors[0]. Parameter types are not
        // compared, so same-count overloads resolve to the first one returned.
        Constructor constructor = constructors[0];
        for (Constructor c: constructors) {
            if (c.getParameterTypes().length == paramValues.length) {
                constructor = c;
                break;
            }
        }
        constructor.setAccessible(true);
        try {
            Object or = constructor.newInstance(paramValues);
            return (T) or;
        }
        catch (InstantiationException e) {
            throw new UncleTestError(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        }
        catch (InvocationTargetException e) {
            throw new UncleTestError(e);
        }
    }

    /**
     * 判断是不是基本类，通常不用mock
     */
    public static boolean nullable(Class tClass) {
        // True for every class except the seven primitives, so wrappers and all reference types
        // count as nullable.
        return !simpleClass.containsKey(tClass);
    }

    public static Constructor getConstructorByParamCount(Class classTo, int paramNum) {
        // Returns the first declared constructor with paramNum parameters, or null when none has
        // that count; parameter types are not checked.
        Constructor[] constructors = classTo.getDeclaredConstructors();
        for (Constructor c: constructors) {
            if (c.getParameterTypes().length == paramNum) {
                return  c;
            }
        }
        return null;
    }

    public static Class getActualClass(Object target) {
        if (target == null) {
            return null;
        }
        else if (target instanceof Class) {
            return ((Class) target);
        }
        else {
            // Generated subclass names contain "$$". The part before it is loaded instead. For
            // example, "a.Foo$$X$$1" becomes "a.Foo".
            String className = target.getClass().getName();
            int pos = className.indexOf("$$");
            // The condition pos > 0 leaves a name that starts with "$$" unchanged.
            if(pos > 0) {
                className = className.substring(0, pos);
            }

            // Class.forName uses the class loader of ClassTools. A load failure prints the stack
            // trace and returns null.
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public  static Object getRandomValue(Class tClass) {
        // Mocking is preferred for concrete classes outside java.util and java.lang.
        return getRandomValue(tClass, true);
    }

    public static Object getRandomValue (Class tClass, boolean preferMock) {
        //TODO: 都用的随机的，放在最后
        Object object;
        // Branch order matters: String, numbers and containers are handled before the interface
        // check, so a List or Map interface gets a real container from the factories instead of a
        // mock.
        if (tClass == String.class) {
            object = UUID.randomUUID().toString();
        }
        else if (tClass == int.class || tClass == Integer.class) {
            // Numbers come from nextInt(10000), giving 0 to 9999. The long, float and double
            // branches widen the same int, so 42 becomes 42L, 42.0f or 42.0.
            int value = new Random().nextInt(10000);
            object = value;
        }
        else if (tClass == long.class || tClass == Long.class) {
            long value = new Random().nextInt(10000);
            object = value;
        }
        else if (tClass == float.class || tClass == Float.class) {
            float value = new Random().nextInt(10000);
            object = value;
        }
        else if (tClass == double.class || tClass == Double.class) {
            double value = new Random().nextInt(10000);
            object = value;
        }
        else if (tClass == boolean.class || tClass == Boolean.class) {
            object = new Random().nextBoolean();
        }
        else if (tClass.isArray()) {

            // Arrays always have length 16 and default elements: null for object components, and
            // zero or false for primitives.
            object = Array.newInstance(tClass.getComponentType(), 16);
        }
        else if (Collection.class.isAssignableFrom(tClass)) {
            // The value comes from create() on the creator the factory returns for tClass; each
            // BaseMapCreator subclass returns a new empty map of its type.
            object = ((IContainerCreator) CollectionCreatorFactory.getInstance().get(tClass)).create();
        }
        else if (Map.class.isAssignableFrom(tClass)) {
            object = ((IContainerCreator) MapCreatorFactory.getInstance().get(tClass)).create();
        }
        else if (tClass.isInterface() || Modifier.isAbstract(tClass.getModifiers()) || tClass.isEnum()) {
            // Interfaces, abstract classes and enums are always mocked here, whatever preferMock
            // says.
            object = UncleMock.mock(tClass);
        }
        else {
            // With preferMock, a concrete class is mocked unless isMockable rejects it;
            // java.lang.StringBuilder, for example, is built by newInstance. Without preferMock,
            // newInstance runs first.
            if (preferMock) {
                if (isMockable(tClass)) {
                    object = UncleMock.mock(tClass);
                }
                else {
                    object = ClassTools.newInstance(tClass);
                }
            }
            else {
                object = ClassTools.newInstance(tClass);
                if (object == null) {
                    object = UncleMock.mock(tClass);
                }
            }
        }

        return object;
    }

    /**
     * Returns the constant named by the first public field typed as the enum, fetched through
     * UncleMock.getValue. The choice is always that first field, and null when none exists.
     */
    public static <T>T getRandomEnumValue (Class<T> tClass) {
        for (Field f : tClass.getFields()) {
            if (f.getType() == tClass) {
                return (T) UncleMock.getValue(tClass, f.getName());
            }
        }
        return null;
    }
    /**
     * 返回常用的值，不需要多余的mock
     */
    public static Object getRandomNotMockValue(Class tClass) {
        // Everything except enums uses preferMock false, so concrete classes are constructed
        // rather than mocked; interfaces and abstract classes are still mocked.
        if(tClass.isEnum()) {
            return getRandomEnumValue(tClass);
        }
        else {
            return getRandomValue(tClass,false);
        }
    }

    public static boolean isContainer(Class tClass) {
        // Only arrays, Maps and Lists count; other Collections, such as a Set, give false.
        return tClass.isArray() || Map.class.isAssignableFrom(tClass) || List.class.isAssignableFrom(tClass);
    }

    /**
     * A parameterized type uses its raw class and ignores its type arguments, so
     * Map<String,Integer> yields whatever the map factory gives for Map.
     */
    public static Object getRandomValue(Type argType) {
        //TODO: use UncleMock to fix the mock model error
        if (argType instanceof ParameterizedType) {
            //mock 不能用于泛型mock， 作为容器构造的时候，要注意
            return getRandomNotMockValue((Class) ((ParameterizedType) argType).getRawType());
        }
        else if (argType instanceof TypeVariable) {
            // An unresolved type variable gets a plain new Object().
            return new Object();
        }
        else {
            return getRandomNotMockValue((Class) argType);
        }
    }

    public static Object getRandomValueIgnoreError(Class tClass) {
        //有的mock有错，还是尽量机选
        Object object = null;
        // An Exception from the no-mock path falls back to PowerMockito.mock. An Error is
        // swallowed and leaves the result null.
        try {
            object = getRandomNotMockValue(tClass);
        }
        catch (Exception e) {
            object = PowerMockito.mock(tClass);
        }
        catch (Error e) {

        }
        return object;
    }

    /**
     * Loads each class name that Javassist reports as referenced by classTo, using
     * ClassPool.getDefault(). A NotFoundException or ClassNotFoundException ends the loop and
     * prints a trace, and the classes loaded up to that point are returned.
     */
    public static ArrayList<Class> getAllImportClasses(Class classTo) {
        ArrayList<Class> classes = new ArrayList<>();
        ClassPool classPool = ClassPool.getDefault();
        try {
            CtClass ctClass = classPool.getCtClass(classTo.getName());
            for (Object object : ctClass.getRefClasses()) {
                classes.add(Class.forName(object.toString()));
            }
        }
        catch (NotFoundException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return classes;
    }
}
