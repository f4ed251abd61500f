/*
 * Represents a field of the object under test as a value in a test statement, and reads or writes
 * it on the spied instance by name through UncleMock. The constructor records whether the field is
 * final; final fields are only ever read. A non-final field may be replaced with a random value, a
 * mock, a condition value or null, and each replacement is recorded in TestInfo under the field
 * name so later steps reuse it instead of replacing it again. initMethod narrows the type to the
 * object actually held before the base class resolves the method.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 来自被测对象的成员变量
 */

public class ValueOfField extends BaseValueOf<Field> {
    private Field mField;
    private boolean mIsFinal;
    public ValueOfField(Field field) {
        mField = field;
        mField.setAccessible(true);
        mIsFinal = Modifier.isFinal(mField.getModifiers());
        mFromClass = field.getType();
        mName = mField.getName();
        // This class never writes a final field, so the null-input check is only requested for
        // non-final fields.
        mIsNeedCheckNullInput = !mIsFinal;
        mIsMockable = ClassTools.isMockable(mFromClass);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 以类对象里实际存放的对象类型为准
     */
    @Override
    public void initMethod(String methodStr, String paramList, TestInfo testInfo) {
        // The declared type may be a supertype or interface, so the class of the value currently
        // stored in the spy is used when ClassTools returns one; the base class then resolves the
        // method against that class.
        Class clz = ClassTools.getActualClass(UncleMock.getValue(testInfo.getSpiedSrc(), mName));
        if (clz != null) {
            mFromClass = clz;
        }

        super.initMethod(methodStr, paramList, testInfo);
    }

    @Override
    public void prepareReturnValueWhenNoMethod(TestInfo testInfo) {
        // final的field，要从spied到原对象上直接去拿值，而不是通过when-then的方式去获取
        if (mIsFinal) {
            mReturnValue = UncleMock.getValue(testInfo.getSpiedSrc(), mName);
        } else if (testInfo.isMocked(mName)) {
            // An earlier step already placed a value in this field, so it is read back rather than
            // replaced.
            mReturnValue = UncleMock.getValue(testInfo.getSpiedSrc(), mName);
        } else {
            // The generic type is resolved against the target class so a type-variable field still
            // gets a concrete class for the random value. The value is then written into the spy
            // and recorded so later steps reuse it.
            mFromClass = ClassTools.getActualTypeClass(
                    testInfo.getTargetClass(), mField.getGenericType());
            mReturnValue = ClassTools.getRandomValue(mFromClass);
            UncleMock.setValue(testInfo.getSpiedSrc(), mName, mReturnValue);
            testInfo.addMock(mName, mReturnValue);
        }
    }

    @Override
    protected void getSpecifiedMockValue(TestInfo testInfo) {
        // A fresh mock is made only for a non-final field that is not yet recorded and has a
        // mockable type. In every other case the field's current value on the spy is used, so
        // stubs attach to the object the code under test will read.
        if (!mIsFinal && !testInfo.isMocked(mName) && ClassTools.isMockable(mFromClass)) {
            mSpecifiedMockValue = UncleMock.mock(mFromClass);
            UncleMock.setValue(testInfo.getSpiedSrc(), mName, mSpecifiedMockValue);
            testInfo.addMock(mName, mSpecifiedMockValue);
        } else {
            mSpecifiedMockValue = UncleMock.getValue(testInfo.getSpiedSrc(), mName);
        }
    }

    @Override
    public void prepareForCondition(TestInfo testInfo, Object anotherObject) {
        // With no method, the condition is on the field value itself. A final field cannot be
        // changed, so the condition is accepted only if its current value already equals the
        // wanted one; a non-final field simply has the wanted value written into the spy.
        if (mMethod == null) {
            if (mIsFinal) {
                mReturnValue = UncleMock.getValue(testInfo.getSpiedSrc(), mName);
                try {
                    Tools.assertEqual(mReturnValue, anotherObject);
                } catch (UncleTestError e) {
                    throw new UncleTestError("%s是final的，且它的值永远不会是%s", mName, anotherObject);
                }
            } else {
                UncleMock.setValue(testInfo.getSpiedSrc(), mName, anotherObject);
                mReturnValue = anotherObject;
            }
        } else {
            super.prepareForCondition(testInfo, anotherObject);
        }
    }

    @Override
    public void assertVerify(TestInfo testInfo, int... indexOfStatement) {
        // The field is read again just before verification because a condition or default step may
        // have written a different value after preparation.
        mReturnValue = UncleMock.getValue(testInfo.getSpiedSrc(), mName);
        super.assertVerify(testInfo, indexOfStatement);
    }

    @Override
    public boolean makeDefault(TestInfo testInfo) {
        boolean beDefault = true;
        // Nulling is attempted only when a method is called on the field, the field is non-final,
        // and TestInfo does not mark it never-null. The expected result becomes the default for
        // the tested method's return type. Returning false tells the caller that nothing changed.
        if (mMethod != null && !mIsFinal && !testInfo.isNeverNull(mName)) {
            UncleMock.setValue(testInfo.getSpiedSrc(), mName, null);
            mReturnValue = ClassTools.getDefaultValue(testInfo.getReturnType());
            mStatement = mName + " = null";
            mIsDefaultValue = true;
        } else {
            beDefault = false;
        }

        return beDefault;
    }
}
