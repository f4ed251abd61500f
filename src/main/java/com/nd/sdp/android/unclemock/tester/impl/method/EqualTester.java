/*
 * Checks a boolean equals method against the fields named by a TestEqual annotation. test first
 * asserts that the spied source is unequal to null and to an object of another class, and equal to
 * itself. It then builds two instances with Whitebox.newInstance and uses checkFields and
 * checkEqual to vary one named field at a time, asserting equals after each change. Non-null
 * fields are checked before nullable ones.
 */
package com.nd.sdp.android.unclemock.tester.impl.method;

import com.nd.sdp.android.unclemock.annotations.TestEqual;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.interfaces.IAnnotationTester;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;

import org.powermock.reflect.Whitebox;

public class EqualTester implements IAnnotationTester<TestEqual, TestMethodInfo> {
    /**
     * Step counter for print. It is static, so all instances share it, and test resets it to 0 so
     * each run is numbered from 1.
     */
    private static int mIndex;

    public EqualTester() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object test(TestEqual annotation, TestMethodInfo info) {
        mIndex = 0;
        Class returnType = info.getReturnType();
        if (returnType != boolean.class && returnType != Boolean.class) {
            throw new UncleTestError("equal方法的返回必须为布尔型");
        }

        String[] nullableFields = annotation.nullableFields();
        String[] nonNullFields = annotation.nonNullFields();
        // At least one field name must be given across both lists; two empty arrays are an error.
        if (nullableFields.length + nonNullFields.length == 0) {
            throw new UncleTestError("未指定使两个对象相等的变量名");
        }
        Object src = info.getSpiedSrc();
        Tools.assertTrue(!src.equals(null));
        Tools.assertTrue(src.equals(src));
        Tools.assertTrue(!src.equals(new EqualTester()));

        Class clazz = src.getClass();
        Object aEqual = Whitebox.newInstance(clazz);
        Object bEqual = Whitebox.newInstance(clazz);
        checkFields(nonNullFields, aEqual, bEqual, false);
        checkFields(nullableFields, aEqual, bEqual, true);
        // Failures surface through Tools.assertTrue or UncleTestError; the return value is always
        // null.
        return null;
    }

    private void checkFields(String[] fieldsName, Object aEqual, Object bEqual, boolean isNullable) {
        for (String field : fieldsName) {
            checkEqual(aEqual, bEqual, FieldTools.getField(aEqual, field), isNullable);
        }
    }

    private void checkEqual(Object aEqual, Object bEqual, Field field, boolean isNullable) {
        String name = field.getName();
        Class<?> type = field.getType();
        // Only simple classes and String are handled; any other field type throws instead of being
        // tested.
        if (ClassTools.isSimpleClass(type) || type == String.class) {
            Object def = ClassTools.getDefaultValue(type);
            // A null default is replaced by "first" and a null next value by "next", so both
            // values used below are non-null.
            def = def == null ? "first" : def;
            Object next = ClassTools.getNextDefaultValue(type);
            next = next == null ? "next" : next;
            // The nullable branch checks both null (equal), then null on exactly one side in each
            // direction (unequal). It leaves aEqual null and bEqual at def before the shared
            // checks below.
            if (isNullable) {
                print(name + "都为Null---");
                UncleMock.setValue(aEqual, name, null);
                UncleMock.setValue(bEqual, name, null);
                Tools.assertTrue(aEqual.equals(bEqual));

                print(name + "不都为Null---");
                UncleMock.setValue(aEqual, name, def);
                Tools.assertTrue(!aEqual.equals(bEqual));
                UncleMock.setValue(aEqual, name, null);
                UncleMock.setValue(bEqual, name, def);
                Tools.assertTrue(!aEqual.equals(bEqual));
            }

            print(name + "都不为Null但是不相等---");
            UncleMock.setValue(aEqual, name, def);
            UncleMock.setValue(bEqual, name, next);
            Tools.assertTrue(!aEqual.equals(bEqual));

            print(name + "都不为Null且相等---");
            // Setting bEqual back to def leaves both instances agreeing on this field, so the
            // checks for later fields vary only their own field.
            UncleMock.setValue(bEqual, name, def);
            Tools.assertTrue(aEqual.equals(bEqual));
        } else {
            throw new UncleTestError("equal方法内不能使用" + type.getSimpleName() + "类型作为条件");
        }
    }

    private void print(String str) {
        mIndex++;
        // Entries print as "1.text", then "\n2.text" and so on, with no trailing newline.
        if (mIndex == 1) {
            System.out.print(mIndex + "." + str);
        } else {
            System.out.print("\n" + mIndex + "." + str);
        }
    }
}
