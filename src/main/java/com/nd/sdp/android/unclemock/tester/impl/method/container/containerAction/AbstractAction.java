/*
 * Shared base for container action checks. test copies the annotation, the method under test, the
 * spied source, the container field and the target class's simple name into fields that every
 * helper reads, so it must run before them. The helpers check annotation placement and how the
 * container field, key and value handle null. They also check final-field preconditions and draw
 * argument sets whose key and value both differ. Subclasses supply invokeNullValueAndVerify, typed
 * by R, for the null-value call.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerActionTester;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class AbstractAction<R> implements IContainerActionTester<TestContainer> {
    protected Object mSrcObject;
    protected TestContainer mTestContainer;
    protected Method mMethod;
    protected Field mField;
    protected String mClassName;
    protected TestMethodInfo mTestInfo;
    /**
     * Parameter positions of the key and value, where -1 means not located. Nothing here assigns
     * them, so they must be set before checkNullKey or isSame is used.
     */
    protected int mIndexOfKey = -1;
    protected int mIndexOfValue = -1;

    public AbstractAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer annotation, TestMethodInfo info, Field field) {
        mTestContainer = annotation;
        mMethod = info.getData();
        mSrcObject = info.getSpiedSrc();
        mTestInfo = info;
        mField = field;
        mClassName = info.getTargetClass().getSimpleName();
        mMethod.setAccessible(true);
    }

    protected void checkValueIndex(int index) {
        if (index < 0) {
            throw new UncleTestError("请在对应的value参数前添加注解 @Value ");
        }
    }

    protected void checkSameIndex(int indexKey, int indexValue) {
        // Two -1 indices also compare equal and throw.
        if (indexKey == indexValue) {
            throw new UncleTestError("@Key和@Value注解不能同时用在一个参数上");
        }
    }

    /**
     * 将被测容器置为null后调用被测方法，检测是否抛出NPE
     * Demo:
     * private List<Integer> mA;
     * private Map<Integer,Integer> mB;
     * 1.mA = null ; 测试Add方法是否会抛出NPE
     * 2.mB = null ; 测试Put方法是否会抛出NPE
     *
     * @param annotation 注解
     */
    protected void checkNullTarget(TestContainer annotation, boolean flag) {
        // Runs only when flag is false and the annotation's field is not marked never-null. The
        // field stays null afterwards.
        if (!flag && !mTestInfo.isNeverNull(annotation.field())) {
            String name = mField.getName();
            UncleMock.setValue(mSrcObject, name, null);
            String method = mMethod.getName();
            Object[] paramsNull = Tools.getRandomParam(mMethod);
            try {
                mMethod.invoke(mSrcObject, paramsNull);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new UncleTestError(e.getMessage());
            } catch (InvocationTargetException e) {
                // A NullPointerException from inside the method means it used the field without a
                // null check. A normal return passes.
                if (e.getTargetException() instanceof NullPointerException) {
                    throw new UncleTestError(method + "方法内未对" + mField.getName() + "进行判空，如果该变量不可能为空，请将@" + mClassName + "里的nullableTarget设置为false");
                }
                throw new UncleTestError(e.getMessage());
            }
        }
    }

    protected int getIndex(Annotation[][] annotations, Class expectClass) {
        int result = -1;
        int count = 0;
        // Returns the last parameter position carrying expectClass, or -1 if none does. The break
        // counts a parameter once even if it repeats the annotation, while two annotated
        // parameters throw. Example: (@Key k, @Value v) with Value.class gives count 1 and result
        // 1.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation element : annotations[i]) {
                boolean isFind = element.annotationType() == expectClass;
                if (isFind) {
                    count++;
                    result = i;
                    break;
                }
            }
        }
        if (count > 1) {
            throw new UncleTestError(expectClass.getSimpleName() + "注解在一个方法的参数里只能出现1次");
        }
        return result;
    }

    protected boolean checkFinalField() {
        boolean isFinal = Modifier.isFinal(mField.getModifiers());
        if (isFinal) {
            String name = mField.getName();
            // A final field that holds null is an error; the result tells whether the field is
            // final.
            if (UncleMock.getValue(mSrcObject, name) == null) {
                throw new UncleTestError(name + "是final并且是null");
            }
        }
        return isFinal;
    }

    /**
     * Called by checkNullValue with the container and fresh random arguments; any
     * InvocationTargetException it throws is judged there.
     */
    protected abstract void invokeNullValueAndVerify(R group, Object[] paramsNull) throws InvocationTargetException, IllegalAccessException;

    protected void checkNullValue(R mField, TestContainer annotation) {
        System.out.println("    测试 value = null");
        Object[] params = Tools.getRandomParam(mMethod);
        try {
            // The parameter mField shadows the field of the same name. An IllegalAccessException
            // is only printed, and an exception of the errorWhenNullKey class is accepted. A
            // NullPointerException means the value isn't null-checked, and anything else is
            // rethrown as UncleTestError.
            invokeNullValueAndVerify(mField, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Class<? extends Throwable> clazz = annotation.errorWhenNullKey();
            Throwable t = e.getTargetException();
            if (!clazz.isInstance(t)) {
                if (t instanceof NullPointerException) {
                    throw new UncleTestError(mMethod.getName() + "方法里未对传入的value进行判空");
                }
                throw new UncleTestError(e.getMessage());
            }
        }
    }

    protected Object checkNullKey(TestContainer annotation) {
        System.out.println("    测试 key = null");
        Object[] params = Tools.getRandomParam(mMethod);
        // mIndexOfKey must already be a valid position; at -1 this indexes out of bounds.
        params[mIndexOfKey] = null;
        try {
            return mMethod.invoke(mSrcObject, params);
        } catch (IllegalAccessException e) {
            throw new UncleTestError(e.getMessage());
        } catch (InvocationTargetException e) {
            Class<? extends Throwable> clazz = annotation.errorWhenNullKey();
            Throwable t = e.getTargetException();
            // The declared exception counts as correct handling and yields null; otherwise the
            // method's own return value is passed back.
            if (clazz.isInstance(t)) {
                return null;
            }
            if (t instanceof IllegalArgumentException) {
                throw new UncleTestError(mMethod.getName() + "方法里未对传入的key进行判空\n或者当key为空时你抛出了 IllegalArgumentException，但是未在注解里里声明你抛出的是这个异常，请设置errorWhenNullKey = IllegalArgumentException.class");
            }
            throw new UncleTestError(e.getMessage());
        }
    }

    protected Object[] getDifferentParams(Object[] params) {
        Object[] paramsDiff = Tools.getRandomParam(mMethod);
        // Redraws until isSame is false, so the loop ends only once getRandomParam yields a set
        // that differs at the tracked positions.
        while (isSame(paramsDiff, params)) {
            paramsDiff = Tools.getRandomParam(mMethod);
        }
        return paramsDiff;
    }

    protected boolean isSame(Object[] param, Object[] paramDiff) {
        // With both positions set, a draw counts as the same if either the key or the value
        // matches, so a usable set must differ in both. Example: with the key at 0 and the value
        // at 1, ("a", 1) against ("b", 1) counts as the same because the values match. A null
        // element at a tracked position throws from equals.
        if (mIndexOfValue > -1 && mIndexOfKey > -1) {
            return param[mIndexOfValue].equals(paramDiff[mIndexOfValue]) || param[mIndexOfKey].equals(paramDiff[mIndexOfKey]);
        }
        if (mIndexOfKey > -1) {
            return param[mIndexOfKey].equals(paramDiff[mIndexOfKey]);
        }
        return param[mIndexOfValue].equals(paramDiff[mIndexOfValue]);
    }
}
