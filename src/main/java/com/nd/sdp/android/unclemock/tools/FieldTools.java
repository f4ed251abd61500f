/*
 * Reflection helpers that find fields for the test tooling. The name lookups climb the superclass
 * chain: getField fails with UncleTestError and tryGetField returns null. getAllFields gathers
 * declared fields from a class and each ancestor, filtered by UncleTest's package prefix and an
 * optional modifier mask. getActualParamType reads a field's generic arguments, and mockEnum
 * builds a mock of an enum type and passes it to UncleMock.setValue under the matching constant's
 * name.
 */
package com.nd.sdp.android.unclemock.tools;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTest;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FieldTools {
    public FieldTools() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 依据变量名返回对应的变量、
     *
     * @param name 变量名
     * @return 对应的Field
     */
    public static Field getField(Object src, String name) {
        Class cl = ClassTools.getClassFrom(src);

        Field f;
        try {
            // getDeclaredField sees only fields declared on cl itself, of any visibility, so a
            // miss recurses with the superclass as the new src and stops with an error once the
            // next superclass is Object.
            f = cl.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            Class superClass = cl.getSuperclass();
            if (superClass == Object.class) {
                throw new UncleTestError(superClass.getSimpleName() + "类里没有名为" + name + "的成员变量");
            }
            f = getField(superClass, name);
        }

        return f;
    }

    /**
     * 依据变量名返回对应的变量、（找不到时返回null，不抛异常）
     *
     * @param name 变量名
     * @return 对应的Field
     */
    public static Field tryGetField(Object src, String name) {
        Class cl = ClassTools.getClassFrom(src);

        Field f;
        try {
            f = cl.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            Class superClass = cl.getSuperclass();
            if (superClass == Object.class) {
                // Same walk as getField, but running out of superclasses yields null instead of an
                // error.
                return null;
            }
            f = tryGetField(superClass, name);
        }

        return f;
    }

    /**
     * 获取泛型的实际类型
     *
     * @param f 变量
     * @return 实际类型数组
     */
    public static Class[] getActualParamType(Field f) {
        Class[] classes = null;

        Type gt = f.getGenericType();
        // Only a parameterized declared type fills the array, e.g. List<String> gives
        // {String.class}; a plain type such as String leaves the result null.
        if (ParameterizedType.class.isAssignableFrom(gt.getClass())) {
            ParameterizedType pt = (ParameterizedType) gt;
            Type[] actualType = pt.getActualTypeArguments();
            classes = new Class[actualType.length];
            for (int i = 0; i < actualType.length; i++) {
                classes[i] = (Class) actualType[i];
            }
        }

        return classes;
    }

    /**
     * 模拟枚举
     */
    public static Object mockEnum(Class cl, String value) {
        for (Field f : cl.getFields()) {
            Class fl = f.getType();
            // Only public fields whose type is the enum class itself and whose name equals value
            // qualify, so value "RED" matches only the constant RED; if none matches, the loop
            // ends in the error below.
            if (fl != cl || !f.getName().equals(value)) continue;

            Object o = UncleMock.mock(cl);
            f.setAccessible(true);
            UncleMock.setValue(cl, f.getName(), o);
            return o;
        }

        throw new UncleTestError("无法识别的枚举类型：%s.%s", cl.getSimpleName(), value);
    }

    /**
     * 返回符合程序包名前缀及指定修饰符的成员变量
     *
     * @param cl        类名
     * @param modifiers 变量修饰符
     * @return 结果
     */
    public static List<Field> getAllFields(Class cl, int... modifiers) {
        // An empty varargs call disables modifier filtering; otherwise the first value acts as a
        // bit mask and a field passes if it shares any bit with it, e.g. Modifier.STATIC keeps
        // static fields.
        boolean modifierFiltrate = modifiers.length > 0;

        List<Field> allFields = new ArrayList<>();
        for (Field field : cl.getDeclaredFields()) {
            String myPackage = UncleTest.getPackageName();
            // The package filter is skipped when MockUtils.isEmpty reports the prefix empty.
            if (MockUtils.isEmpty(myPackage) || field.getDeclaringClass().getName().startsWith(myPackage)) {
                if (modifierFiltrate) {
                    if ((field.getModifiers() & modifiers[0]) != 0) {
                        allFields.add(field);
                    }
                } else {
                    allFields.add(field);
                }
            }
        }
        // 如果有父类，增加父类的成员变量
        Class parent = cl.getSuperclass();
        // getSuperclass returns null past Object, which ends the recursion. The same modifiers are
        // passed at every level, and each class's fields come before its ancestors' in the list.
        if (parent != null) {
            allFields.addAll(FieldTools.getAllFields(parent, modifiers));
        }
        return allFields;
    }
}
