/*
 * Holds the state of one reflective call under test, along with the helpers that test cases use
 * around it. That state is the target and its spy, the parameter names, types and inputs, mocked
 * values, declared variables and values already decoded. Subclasses fill the call data in setData
 * and perform the call in invoke, while the base invoke returns null. initInvocationList pulls the
 * spy's registered invocations and mocking progress out of its proxy by reflection, so
 * clearInvocationList can empty them between runs and reset can reset the progress. Field default
 * values are decoded from the constructor, and the field lists behind them are cached per class in
 * a static map.
 */
package com.nd.sdp.android.unclemock.tester.bean.testInfo;

import com.nd.sdp.android.unclemock.annotations.defaultValue.DefaultValue;
import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTest;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.valueOf.BaseValueOf;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mockito.internal.InternalMockHandler;
import org.mockito.internal.progress.ThreadSafeMockingProgress;
import org.mockito.internal.stubbing.InvocationContainerImpl;
import org.mockito.internal.verification.RegisteredInvocations;
import org.powermock.api.mockito.repackaged.MethodInterceptorFilter;

public abstract class TestInfo<T> {

    /**
     * Decoded default values of mClazz fields that carry DefaultValue, keyed by field name; only
     * initDefaultField fills it.
     */
    private Map<String,BaseValueOf> mFinalDefaultValue = new HashMap<>();
    /**
     * Classes already passed to UncleMock.mockStatic, so mockStatic mocks each class once until
     * clearInvocationList empties this list.
     */
    private ArrayList<Class> mMockStaticClass = new ArrayList<>();
    /**
     * Cache of mocked enum values keyed by the simple class name joined to the constant name, e.g.
     * Color and RED give "ColorRED".
     */
    private Map<String,Object> mMockEnum = new HashMap<>();


    /**
     * 测试目标
     */
    Object mSrc;

    /**
     * The object invoke calls through; TestMethodInfo sets it to the Class itself for static
     * methods, and TestConstructorInfo to the new instance.
     */
    Object mSpiedSrc;

    /**
     * 测试目标地反射对象
     */
    T mT;

    /**
     * 测试方法地入参名
     */
    String[] mParamName;
    Class[] mParamTypes;
    Type[] mGenericParamTypes;

    /**
     * 入参
     */
    Object[] mInput;

    /**
     * 返回值类型
     */
    Class mReturnType;

    /**
     * 目标被反射的初始对象
     */
    Class mClazz;

    /**
     * 被mock的方法列表
     */
    Map<String, Object> mMockList = new HashMap<>();

    /**
     * 内嵌invocation列表
     */
    RegisteredInvocations mInvocationList;

    /**
     * Names declared never null; TestMethodInfo.invoke gives such parameters a random value
     * instead of leaving them null.
     */
    List<String> mNeverNull = new ArrayList<>();

    /**
     * 执行常量声明和初始化声明时生成的value列表
     */
    Map<String, BaseValueOf> mExistValues = new HashMap<>();
    /**
     * 当前值列表
     */
    Map<String, BaseValueOf> mVariables = new HashMap<>();

    /**
     * Readable signature of the call, built by subclasses such as TestMethodInfo.initMethodCall.
     */
    String mMethodCall;

    private ThreadSafeMockingProgress mMockingProgress;

    private String mStatement;

    /**
     * The raw var statements last passed to initVariables, which getStatement echoes back.
     */
    String[] mVars;

    /**
     * initDefaultField runs before any subclass constructor body, so at that point only mClazz is
     * set.
     */
    public TestInfo(Class clazz) {
        mClazz = clazz;
        initDefaultField();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public T getData(){
        return mT;
    }

    public Object getSrc(){
        return mSrc;
    }

    public Object getSpiedSrc(){
        return mSpiedSrc;
    }

    /**
     * Returns the index of the first parameter whose name equals key, or -1 when names are not
     * loaded, the key is empty or nothing matches.
     */
    public int getParamIndex(String key) {
        if (mParamName == null || MockUtils.isEmpty(key)) {
            return -1;
        }
        int i;
        for (i = 0;i < mParamName.length;i ++) {
            if (mParamName[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public Class getParamTypes(int index) {
        return mParamTypes[index];
    }

    /**
     * For static targets mSrc is the Class, so mClazz is returned. Otherwise the runtime class of
     * mSrc is returned, which can be a subclass of mClazz when one was instantiated.
     */
    public Class getTargetClass() {
        if (mSrc == null || mSrc instanceof Class) {
            return mClazz;
        } else {
            return mSrc.getClass();
        }
    }

    public Class getReturnType() {
        return mReturnType;
    }

    public Object[] getInput(){
        return mInput;
    }

    /**
     * An unknown name throws instead of returning -1, so a mistyped parameter name fails the test
     * at once.
     */
    public Object changeInput(String itemName,Object value) {
        int index = getParamIndex(itemName);
        if (index == -1) {
            throw new UncleTestError("无法识别的参数名：" + itemName);
        }
        mInput[index] = value;
        return value;
    }

    /**
     * Shared by all instances and keyed by class, so FieldTools scans each class only once.
     */
    private static Map<Class,List<Field>> mFinalFields = new HashMap<>();

    private void initDefaultField() {
        List<Field> fields = mFinalFields.get(mClazz);
        if (fields == null) {
            fields = FieldTools.getAllFields(mClazz, 0x0010);
            mFinalFields.put(mClazz,fields);
        }
        // For enum classes, each default takes the same-named field's value from a random
        // constant. For other classes, the decoded value is prepared against this info.
        for(Field field : fields) {
            DefaultValue annotation = field.getAnnotation(DefaultValue.class);
            if (annotation != null) {
                BaseValueOf value = BaseValueOf.decode(annotation.value(), this);
                if (mClazz.isEnum()) {
                    value.setReturnValue(UncleMock.getValue(ClassTools.getRandomEnumValue(mClazz), field.getName()));
                } else {
                    value.prepareReturn(this);
                }

                mFinalDefaultValue.put(field.getName(),value);
            }
        }
    }

    public BaseValueOf getDefaultFinalValue(String name) {
        return mFinalDefaultValue.get(name);
    }

    public Class getClassByName(String name) {
        return UncleTest.getClasses(name);
    }

    /**
     * Returns false only for a class that is neither mocked yet nor mockable. A class already in
     * the list returns true without calling UncleMock again.
     */
    public boolean mockStatic(Class cls) {
        if (!mMockStaticClass.contains(cls)) {
            if (!ClassTools.isMockable(cls)) {
                return false;
            } else {
                UncleMock.mockStatic(cls);
                mMockStaticClass.add(cls);
            }
        }
        return true;
    }

    public Object mockEnum(Class enumClass, String enumName) {
        String key = enumClass.getSimpleName() + enumName;
        Object object;
        if (mMockEnum.containsKey(key)) {
            object = mMockEnum.get(key);
        } else {
            object = FieldTools.mockEnum(enumClass, enumName);
            mMockEnum.put(key,object);
        }
        return object;
    }

    public abstract void setData(T data);

    public String[] getParamName(){
        return mParamName;
    }

    /**
     * Walks the spy's proxy callback field to its MethodInterceptorFilter and then to its
     * handler's invocation container. From there it captures the container's mocking progress and
     * its registered invocation list, stopping at the first registeredInvocations field. When the
     * spy's class has no such field, as with a Class for static methods, mInvocationList keeps its
     * previous value.
     */
    void initInvocationList() {
        Class<?> clazz = mSpiedSrc.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals("CGLIB$CALLBACK_0")) {
                try {
                    field.setAccessible(true);
                    MethodInterceptorFilter filter = (MethodInterceptorFilter) field.get(mSpiedSrc);
                    for (Field field2 : MethodInterceptorFilter.class.getDeclaredFields()) {
                        if (field2.getName().equals("handler")) {
                            field2.setAccessible(true);
                            InternalMockHandler handler = (InternalMockHandler) field2.get(filter);
                            InvocationContainerImpl container = (InvocationContainerImpl) handler.getInvocationContainer();
                            initMockingProgress(container);
                            for (Field field3 : container.getClass().getDeclaredFields()) {
                                if (field3.getName().equals("registeredInvocations")) {
                                    field3.setAccessible(true);
                                    mInvocationList = (RegisteredInvocations) field3.get(container);
                                    return;
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initMockingProgress(InvocationContainerImpl container) {
        for (Field field3 : InvocationContainerImpl.class.getDeclaredFields()) {
            if (field3.getName().equals("mockingProgress")) {
                try {
                    field3.setAccessible(true);
                    mMockingProgress = (ThreadSafeMockingProgress) field3.get(container);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * VerifyCase calls this right before invoke. It drops mocked values and statically mocked
     * classes, marks every existing value as not yet prepared, and removes registered invocations
     * from the end until none remain. Invocations are left alone when no list was captured.
     */
    public void clearInvocationList() {
        mMockList.clear();
        mMockStaticClass.clear();
        for(BaseValueOf valueOf : mExistValues.values()) {
            valueOf.resetReturnValuePrepared();
        }

        if (mInvocationList != null) {
            while (!mInvocationList.isEmpty()) {
                mInvocationList.removeLast();
            }
        }
    }

    public Object invoke(){
        return null;
    }

    public void addMock(String fullMethodName, Object value) {
        mMockList.put(fullMethodName, value);
    }

    public boolean isMocked(String methodName) {
        return mMockList.containsKey(methodName);
    }

    public Object getMockedValue(String methodName) {
        return mMockList.get(methodName);
    }

    public String getMethodCall() {
        return mMethodCall;
    }

    /**
     * Returns an empty string when no vars were declared; otherwise it returns a bracketed prefix
     * with each statement followed by four spaces.
     */
    public String getStatement() {
        String prefix = "";
        if (mVars != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("【    以下");
            for(String statement : mVars) {
                builder.append(statement).append("    ");
            }
            builder.append("】");
            prefix = builder.toString();
        }
        return prefix;
    }

    /**
     * Records each name. When mClazz has a field of that name, it also writes a random value of
     * the field's resolved type into the spy, so the field starts non-null.
     */
    public void initNeverNull(String[] target) {
        if (target != null && target.length > 0) {
            for(String item : target) {
                mNeverNull.add(item);
                Field field = FieldTools.tryGetField(mClazz, item);
                if (field != null) {
                    Object data = ClassTools.getRandomValue(ClassTools.getActualTypeClass(mClazz,field.getGenericType()));
                    UncleMock.setValue(mSpiedSrc, item, data);
                }
            }
        }
    }

    /**
     * Clears earlier variables, then requires each statement to have the form a = b. A "==" or a
     * second "=" as in "a = b = c" throws. The key is trimmed and the right side is decoded as is,
     * e.g. "count = 5" stores key "count" decoded from " 5". Non-empty types must match the
     * statements one to one and set each value's actual return type; every value is marked
     * unalterable.
     */
    public void initVariables(String[] statements,Class[] types) {
        mVars = statements;
        mVariables.clear();
        if (statements != null) {
            if (types != null && types.length > 0 && types.length != statements.length) {
                throw new UncleTestError("在指定了变量的类型的情况下，变量的数量必须和类型的数量一致");
            }
            for(int i = 0;i<statements.length;i++) {
                String statement = statements[i];
                if (!statement.contains("=") || statement.contains("==")) {
                    throw new UncleTestError("@Var注解里的值必须是 “a = b”这种格式");
                }
                String[] keyAndTarget = statement.split("=");
                if(keyAndTarget.length > 2) {
                    throw  new UncleTestError("@Var注解里的值必须是 “a = b”这种格式");
                }

                BaseValueOf valueOf = BaseValueOf.decode(keyAndTarget[1], this);
                mVariables.put(keyAndTarget[0].trim(),valueOf);
                valueOf.setUnAlterable();
                if (types != null && types.length > 0) {
                    valueOf.setActualReturnType(types[i]);
                }
            }
        }
    }

    public BaseValueOf getVariable(String variable) {
        return mVariables.get(variable);
    }

    /**
     * Prints a notice on every lookup that finds the name, so each use of a never-null target is
     * logged.
     */
    public boolean isNeverNull(String target) {
        boolean neverNull = mNeverNull.contains(target);
        if (neverNull) {
            System.out.println("    *** [" + target + "被@NeverNull声明为不可能为null]");
        }
        return neverNull;
    }

    public BaseValueOf getExistValue(String statement) {
        return mExistValues.get(statement);
    }

    /**
     * The first value registered for a statement is kept, and later values for the same statement
     * are ignored.
     */
    public void addExistValue(String statement, BaseValueOf valueOf) {
        // 已存在时不覆盖原有的值
        if (!mExistValues.containsKey(statement)) {
            mExistValues.remove(statement);
            mExistValues.put(statement,valueOf);
        }
    }

    /**
     * Does nothing until initInvocationList has captured a mocking progress.
     */
    public void reset() {
        if (mMockingProgress != null) {
            mMockingProgress.reset();
        }
    }
}
