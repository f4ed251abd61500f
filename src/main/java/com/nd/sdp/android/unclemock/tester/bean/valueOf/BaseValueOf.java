/*
 * Turns a dotted expression string from a test description into a chain of value objects, then
 * produces each one's value by stubbing mocks or by reflective calls. decode splits the string on
 * '.' and resolves the head through initValueOf. Each later segment either becomes the head's own
 * method or becomes a new ValueOfObject whose mPreCall is the previous link. prepareReturn then
 * walks that chain: argument values first, then the receiver from mPreCall or from the subclass's
 * getSpecifiedMockValue, then a PowerMockito stub or a real invocation. TestInfo caches decoded
 * expressions by their text, and mIsReturnValuePrepared stops repeated preparation until
 * resetReturnValuePrepared clears it.
 */
package com.nd.sdp.android.unclemock.tester.bean.valueOf;

import com.nd.sdp.android.unclemock.builder.MockUtils;
import com.nd.sdp.android.unclemock.mock.UncleMockException;
import com.nd.sdp.android.unclemock.tester.UncleTest;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestInfo;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IValueInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.android.unclemock.tools.MethodTools;
import com.nd.sdp.android.unclemock.tools.StringTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.mockito.Mockito;
import org.powermock.api.mockito.PowerMockito;

/**
 * 表达式的基类:记录它来自哪个类、对应的方法、参数表以及返回值.
 */
public abstract class BaseValueOf<T> implements IValueInfo<T> {

    //表达式来自哪个类,比如它是某个对象中的一个方法,那么它就来自于该对象的类
    Class mFromClass;

    boolean mIsNeedCheckNullInput = true;

    //这个表达式的返回值
    Object mReturnValue;

    //链式调用中的前一个表达式,比如a.add(b)的mPreCall就是a
    BaseValueOf mPreCall;

    //指定的实际返回类型,不为空时优先于方法声明的返回类型
    Class mActualReturnType;

    //调用方法时所用的对象(被mock或被指定的值)
    Object mSpecifiedMockValue;

    /**
     * Identifier of the value; ValueOfAssign reads the left side's mName to look up the field on
     * the spied object.
     */
    String mName;
    /**
     * Null for plain values such as variables, fields or enum constants, in which case
     * prepareReturn delegates to prepareReturnValueWhenNoMethod instead of calling or stubbing a
     * method.
     */
    protected Method mMethod;
    /**
     * One entry per comma-separated argument, in source order; initMethod fills it and getParams
     * turns it into the argument array.
     */
    List<BaseValueOf> mParamValueInfos = new ArrayList<>();
    /**
     * Expected call count used by assertVerify; stays zero unless setVerifyTimes or an argument to
     * assertVerify sets it.
     */
    int mTimes = 0;
    /**
     * When true, prepareReturn stubs the method with a generated result instead of really invoking
     * it.
     */
    boolean mIsMockable = true;
    /**
     * Source text of the expression; together with mFromClass it defines equals and hashCode.
     */
    String mStatement;
    boolean mIsDefaultValue = false;
    /**
     * Set at the very start of prepareReturn, so a value reached again through arguments or the
     * preCall chain is prepared only once.
     */
    boolean mIsReturnValuePrepared = false;
    private Class mWantedClass;

    public BaseValueOf() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean makeDefault(TestInfo info) {
        return false;
    }

    /**
     * Clears the flag on this value and recursively on every argument value, so the next
     * prepareReturn rebuilds them; mPreCall is not reset here.
     */
    public void resetReturnValuePrepared() {
        mIsReturnValuePrepared = false;
        for (BaseValueOf valueOf : mParamValueInfos) {
            valueOf.resetReturnValuePrepared();
        }
    }

    //表达式是否还能被后续的方法调用直接改写,不可改写时会新建一个表达式并以它为前置
    boolean mIsAlterable = true;

    public void setActualReturnType(Class actualReturnType) {
        mActualReturnType = actualReturnType;
    }

    boolean isAlterable() {
        return mIsAlterable;
    }

    /**
     * After this, decode no longer stores a following call on this object but creates a
     * ValueOfObject chained to it.
     */
    public void setUnAlterable() {
        mIsAlterable = false;
    }


    @Override
    public Class getFromClass() {
        return mFromClass;
    }

    @Override
    public Object getReturnValue() {
        return mReturnValue;
    }

    public Method getMethod() {
        return mMethod;
    }

    /**
     * Resolves the method only once; a non-null mMethod makes later calls no-ops. Arguments are
     * decoded before the lookup because getMethod uses their classes to choose among overloads.
     */
    public void initMethod(String method, String params, TestInfo info) {
        if (mMethod == null) {
            mParamValueInfos.clear();
            if (MockUtils.isEmpty(params)) {
                mMethod = MethodTools.getMethodByParamCount(method, mFromClass, 0);
            } else {
                // Each piece is decoded like any expression, so arguments can themselves be
                // variables, fields or calls.
                List<String> paramStrList = StringTools.splitString(params, ",");
                for (String paramStr : paramStrList) {
                    BaseValueOf param = decode(paramStr, info);
                    mParamValueInfos.add(param);
                }
                mMethod = getMethod(method, params);
                Class<?>[] paramTypes = mMethod.getParameterTypes();
                // Arguments that could not be identified take their mFromClass from the chosen
                // method's parameter type at the same position.
                for (int i = 0; i < mParamValueInfos.size(); i++) {
                    IValueInfo param = mParamValueInfos.get(i);
                    if (param instanceof ValueOfUnknown) {
                        ((ValueOfUnknown) param).mFromClass = paramTypes[i];
                    }
                }
            }

            // Final methods are passed through MockUtils.checkPrepare for mFromClass before they
            // can be stubbed.
            if (Modifier.isFinal(mMethod.getModifiers())) {
                MockUtils.checkPrepare(mFromClass);
            }
        }
    }

    public void setPreCall(BaseValueOf preCall) {
        mPreCall = preCall;
    }

    /**
     * Picks an overload by name and argument count. A single candidate is returned without type
     * checks. With several, the first whose every parameter type accepts the argument's class
     * wins, and an argument with a null class matches any type. For example, a String argument
     * against foo(Integer) and foo(Object) skips the first and returns foo(Object).
     */
    private Method getMethod(String methodName, String params) {
        List<String> paramList = StringTools.splitString(params, ",");
        List<Method> methods = MethodTools.getMethodsByParamCount(methodName, mFromClass, paramList.size());
        if (methods == null) {
            throw new UncleTestError("无法识别的方法%s.%s()", mFromClass.getSimpleName(), methodName);
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }

        for (Method method : methods) {
            Class<?>[] paramTypes = method.getParameterTypes();
            boolean isMatch = true;
            for (int i = 0; i < paramTypes.length; i++) {
                Class<?> paramType = paramTypes[i];
                IValueInfo param = mParamValueInfos.get(i);
                if (param.getFromClass() != null && !paramType.isAssignableFrom(param.getFromClass())) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return method;
            }
        }
        throw new UncleTestError("无法识别的方法%s.%s()", mFromClass.getSimpleName(), methodName);
    }

    /**
     * Builds the argument array in order, preparing an argument only while its value is still
     * null; an argument already prepared to null is asked again, which its own flag turns into a
     * no-op.
     */
    Object[] getParams(TestInfo info) {
        Object[] paramValues = new Object[mParamValueInfos.size()];
        for (int i = 0; i < mParamValueInfos.size(); i++) {
            BaseValueOf param = mParamValueInfos.get(i);
            if (param.getReturnValue() == null) {
                param.prepareReturn(info);
            }
            paramValues[i] = param.getReturnValue();
        }
        return paramValues;
    }

    public String getName() {
        return mName;
    }

    /**
     * Supplies mReturnValue for expressions that have no method.
     */
    abstract void prepareReturnValueWhenNoMethod(TestInfo info);

    @Override
    public String methodName() {
        return null;
    }

    @Override
    public Object[] params() {
        return new Object[0];
    }

    @Override
    public Class[] paramTypes() {
        return new Class[0];
    }

    @Override
    public boolean mockable() {
        return mIsMockable;
    }

    /**
     * Order matters: arguments are prepared first, and a preCall is prepared before this link is
     * stubbed, so in a.b().c() the object returned by b() exists before c() is stubbed on it.
     */
    public void prepareReturn(TestInfo info) {
        if (mIsReturnValuePrepared) {
            return;
        }

        mIsReturnValuePrepared = true;
        if (mMethod == null) {
            //如果没有方法代表当前表达式是变量，或者是枚举值，这时候它要么已经确定了返回值，要么根据info决定返回值
            prepareReturnValueWhenNoMethod(info);
        } else {
            Object[] paramValues = getParams(info);
            // Void methods get their arguments prepared but no receiver and no stub; mReturnValue
            // is left as it was.
            boolean isVoid = MethodTools.isVoidMethod(mMethod);
            if (isVoid) {
                return;
            } else {
                if (mPreCall != null) {
                    mPreCall.prepareReturn(info);
                    mSpecifiedMockValue = mPreCall.getReturnValue();
                } else {
                    getSpecifiedMockValue(info);
                }
                // prepareList may build the whole result for a collection argument, in which case
                // the normal stubbing below is skipped.
                boolean isHandled = prepareList(info, paramValues);
                if (isHandled) {
                    return;
                }
                // A receiver whose class name contains "$$" is treated as a generated mock and is
                // always stubbed; any other receiver is stubbed only when mIsMockable is true and
                // is otherwise really invoked.
                boolean isMock = mSpecifiedMockValue.getClass().getName().contains("$$");
                if (isMock || mIsMockable) {
                    // The generated result follows mActualReturnType when set, else the method's
                    // generic return type as seen from mFromClass.
                    if (mActualReturnType != null) {
                        mReturnValue = ClassTools.getRandomValue(mActualReturnType);
                    } else {
                        mReturnValue = Tools.getGenericReturnValue(mMethod, mFromClass);
                    }
                    try {
                        // The stub matches these exact argument values, so only a call with equal
                        // arguments receives mReturnValue.
                        PowerMockito.when(mSpecifiedMockValue, mMethod.getName(), paramValues).thenReturn
                                (mReturnValue);
                    } catch (Exception e) {
                        throw new UncleTestError(e.getMessage());
                    }
                } else {
                    try {
                        // On a reflection failure an UncleTestError is thrown.
                        mReturnValue = mMethod.invoke(mSpecifiedMockValue, paramValues);
                    } catch (IllegalAccessException e) {
                        throw new UncleTestError(String.valueOf(e.getMessage()));
                    } catch (InvocationTargetException e) {
                        // The cause is the exception thrown inside the invoked method itself.
                        throw new UncleTestError(String.valueOf(e.getCause()));
                    }
                }
            }
        }
    }

    /**
     * Handles an argument whose own method returns a parameterized type with the declared
     * parameter type as a type argument, such as a List<Foo> passed where this method takes Foo.
     * The method is then stubbed once per element and the results are gathered into a new
     * collection of the same raw type. Example: elements [x, y] stub m(x) and m(y) with random v1
     * and v2, and mReturnValue becomes [v1, v2].
     */
    private boolean prepareList(TestInfo info, Object[] paramValues) {
        boolean isHandled = false;
        for (int i = 0; i < mParamValueInfos.size(); i++) {
            BaseValueOf currParam = mParamValueInfos.get(i);
            if (currParam.getMethod() != null) {
                Type returnType = currParam.getMethod().getGenericReturnType();
                Class paramType = mMethod.getParameterTypes()[i];
                if (paramType != returnType && returnType instanceof ParameterizedType) {
                    Type[] types = ((ParameterizedType) returnType).getActualTypeArguments();
                    for (Type type : types) {
                        if (type == paramType) {
                            Type rawType = ((ParameterizedType) returnType).getRawType();
                            // A matching raw type that is not a Collection still returns true,
                            // leaving mReturnValue unchanged.
                            if (Collection.class.isAssignableFrom((Class<?>) rawType)) {
                                Collection returnValue = (Collection) CollectionCreatorFactory.getInstance().get((Class<?>)
                                        rawType).create();
                                Collection wantValue = (Collection) paramValues[i];
                                for (Object obj : wantValue) {
                                    Object value = ClassTools.getRandomValue(mMethod.getReturnType());
                                    // paramValues is overwritten in place, so after the loop slot
                                    // i holds the last element rather than the collection.
                                    paramValues[i] = obj;
                                    try {
                                        PowerMockito.when(mSpecifiedMockValue, mMethod.getName(), paramValues)
                                                .thenReturn(value);
                                    } catch (Exception e) {
                                        throw new UncleTestError(e.getMessage());
                                    }
                                    returnValue.add(value);
                                }
                                mReturnValue = returnValue;
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return isHandled;
    }

    protected abstract void getSpecifiedMockValue(TestInfo info);

    /**
     * The first element of times, if given, replaces mTimes. Verification runs only when there is
     * a method and a non-null return value, and any failure is printed rather than thrown.
     */
    public void assertVerify(TestInfo info, int... times) {
        if (times != null && times.length > 0) {
            mTimes = times[0];
        }
        Object[] paramValues = getParams(info);
        if (mMethod != null && mReturnValue != null) {
            try {
                PowerMockito.verifyPrivate(mSpecifiedMockValue, Mockito.times(mTimes)).invoke(mMethod.getName(), paramValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces a given return value: a plain value just takes it, and a method call stubs its
     * receiver to return it. The prepared flag is set but not checked first, so this overrides an
     * earlier preparation.
     */
    public void prepareForCondition(TestInfo info, Object returnValue) {
        mIsReturnValuePrepared = true;
        if (mMethod == null) {
            mReturnValue = returnValue;
        } else {
            Object[] paramValues = getParams(info);
            if (mPreCall != null) {
                mPreCall.prepareReturn(info);
                mSpecifiedMockValue = mPreCall.getReturnValue();
            } else {
                getSpecifiedMockValue(info);
            }
            Class actClass = ClassTools.getActualClass(mSpecifiedMockValue);
            mReturnValue = returnValue;
            // For a receiver class that cannot be mocked only a message is printed; mReturnValue
            // is still set but no stub exists.
            if (!ClassTools.isMockable(actClass)) {
                System.out.println(actClass.getSimpleName() + "." + mMethod.getName() + "不是一个可mock的方法");
            } else {
                try {
                    PowerMockito.when(mSpecifiedMockValue, mMethod.getName(), paramValues).thenReturn(mReturnValue);
                } catch (Exception e) {
                    throw new UncleTestError(e.getMessage());
                }
            }
        }
    }

    public void prepareException(TestInfo info, Throwable exception) {

    }

    /**
     * Priority: mActualReturnType, then the generic return type resolved against mFromClass,
     * falling back to the erased return type if that throws, then mFromClass for method-less
     * values. decode uses this as the class of the next link in a chain.
     */
    public Class getReturnValueType() {
        Class returnValueType;
        if (mActualReturnType != null) {
            returnValueType = mActualReturnType;
        } else if (mMethod != null) {
            try {
                returnValueType = ClassTools.getActualTypeClass(mFromClass, mMethod.getGenericReturnType());
            } catch (UncleTestError e) {
                returnValueType = mMethod.getReturnType();
            }
        } else {
            returnValueType = mFromClass;
        }
        return returnValueType;
    }

    /**
     * Lookup order is cached expression, named variable, the default marker, then parsing. Null or
     * the invalid marker yields null. Any result except ValueOfUnknown is cached under the full
     * text, so decoding the same string again returns the same object.
     */
    public static BaseValueOf decode(String objOrParamStr, TestInfo info) {
        if (objOrParamStr == null || objOrParamStr.equals("UNCLE_MOCK_INVALID")) {
            return null;
        }
        objOrParamStr = StringTools.keepNew(objOrParamStr);
        BaseValueOf exist = info.getExistValue(objOrParamStr);
        if (exist != null) {
            return exist;
        }
        exist = info.getVariable(objOrParamStr);
        if (exist != null) {
            return exist;
        }
        if (objOrParamStr.equals("UNCLE_MOCK_DEFAULT")) {
            return new ValueOfDefault();
        }
        // For example "a.b().c(x)" gives the head a, then b() and c(x).
        List<String> spilts = StringTools.splitString(objOrParamStr, ".");
        String first = spilts.get(0);
        BaseValueOf head = initValueOf(info, first);
        String fullName;
        // An alterable head is named by the first segment; an unalterable one keeps its existing
        // statement as the prefix for chained names.
        if (head.isAlterable()) {
            fullName = first;
            head.setStatement(fullName);
        } else {
            fullName = head.getStatement();
        }
        if (spilts.size() > 1) {
            if (head instanceof ValueOfUnknown) {
                Class clazz = MockUtils.getTestOriginClass();
                throw new UncleTestError("无法识别的标识%s，如果它是被测方法的参数或者是被测类的成员变量，请检查它的拼写是否正确；\n" +
                        "如果它是某个静态类或者单例类，且不在包%s范围内，请在%s类声明处添加注解@PrepareForTest(%s.class)", first, UncleTest
                                .getPackageName(), clazz.getSimpleName(), first);
            }
            for (int i = 1; i < spilts.size(); i++) {
                String method = spilts.get(i);
                fullName = fullName + "." + method;
                // Each prefix is looked up in the cache first, so a.b() shared by a.b().c() and
                // a.b().d() is decoded once.
                BaseValueOf tmp = info.getExistValue(fullName);
                if (tmp == null) {
                    int index = method.indexOf("(");
                    // A segment without parentheses is accepted only after an enum, where
                    // initMethod gets the name as both method and params to mark an enum constant.
                    if (index == -1) {
                        if (!(head instanceof ValueOfEnum)) {
                            throw new UncleTestError("无法识别的标识%s.%s，如果%s是一个方法，请把它带()写完整", first, spilts.get(1));
                        } else {
                            head.initMethod(method, method, info);
                            head.setStatement(fullName);
                            tmp = head;
                        }
                    } else {
                        String methodName = method.substring(0, index);
                        String params = StringTools.getParam(method);
                        // The first call on a method-less, alterable head is stored on the head
                        // itself; any further call becomes a ValueOfObject typed by the previous
                        // link's return type, with that link as its receiver.
                        if (head.getMethod() == null && head.isAlterable()) {
                            head.initMethod(methodName, params, info);
                            head.setStatement(fullName);
                            tmp = head;
                        } else {
                            tmp = new ValueOfObject(head.getReturnValueType());
                            tmp.setPreCall(head);
                            tmp.initMethod(methodName, params, info);
                            tmp.setStatement(fullName);
                        }
                    }
                }
                head = tmp;
            }
        }
        if (!(head instanceof ValueOfUnknown)) {
            info.addExistValue(objOrParamStr, head);
        }
        return head;
    }

    /**
     * Resolves the first segment in a fixed priority: this, a named variable, a parameter of the
     * tested method, a field of the target class, a known enum or other class, a new expression, a
     * method of the target class, and finally ValueOfUnknown. A name that is both a parameter and
     * a field resolves to the parameter.
     */
    private static BaseValueOf initValueOf(TestInfo info, String first) {
        if (first.equals("this")) {
            return new ValueOfThis(ClassTools.getClassFrom(info.getSrc()));
        } else {
            BaseValueOf baseValueOf = info.getVariable(first);
            if (baseValueOf != null) {
                return baseValueOf;
            }
            //首先判断它是否为被测方法的参数
            int index = info.getParamIndex(first);
            if (index > -1) {
                Class fromClass = info.getParamTypes(index);
                return new ValueOfParam(fromClass, first);
            }

            //看看它是否是成员变量
            Class targetClass = info.getTargetClass();
            Field field = FieldTools.tryGetField(targetClass, first);
            if (field != null) {
                return new ValueOfField(field);
            }
            //看看是不是枚举或者静态类
            Class clazz = info.getClassByName(first);
            if (clazz != null) {
                if (clazz.isEnum()) {
                    return new ValueOfEnum(clazz);
                } else {
                    return new ValueOfStaticClass(clazz);
                }
            }
            //剩下来的,要么是new出来的对象或当前类的方法,要么无法识别
            int i = first.indexOf("(");
            // A parenthesis at position 0 does not count as a call and falls through to
            // ValueOfUnknown.
            if (i > 0) {
                String name = first.substring(0, i);
                String params = StringTools.getParam(first);
                //如果是new
                if (first.startsWith("new ")) {

                    String newClassStr = name.replace("new ", "");
                    // Generic arguments are dropped, so "new ArrayList<String>(...)" looks up
                    // ArrayList.
                    int idx = newClassStr.indexOf("<");
                    if (idx > 0) {
                        newClassStr = newClassStr.substring(0, idx);
                    }
                    Class newClazz = info.getClassByName(newClassStr);
                    if (newClazz == null) {
                        Class cls = MockUtils.getTestOriginClass();
                        throw new UncleMockException("\n\n请在" +
                                cls.getSimpleName() + "类声明处添加以下注解\n" +
                                "@PrepareForTest({" + newClassStr + ".class})\n" +
                                "如果已有PrepareForTest注解，请在注解体里添加" + newClassStr + ".class");
                    }
                    ValueOfNewObject newObject = new ValueOfNewObject(newClazz);
                    newObject.initMethod(null, params, info);
                    return newObject;
                } else {
                    // A bare call such as foo(x) is taken as a method of the target class.
                    ValueOfThis methodCall = new ValueOfThis(info.getTargetClass());
                    methodCall.initMethod(name, params, info);
                    return methodCall;
                }
            } else {
                return new ValueOfUnknown(first);
            }
        }
    }


    /**
     * An empty statement is permanently replaced by two quote characters, so an empty string
     * literal prints as "".
     */
    public String getStatement() {
        //处理下空字符串的情况，空字符串在Statement中展现为""
        if (mStatement != null && mStatement.equals("")) {
            mStatement = "\"\"";
        }
        return mStatement;
    }

    public void setStatement(String statement) {
        mStatement = statement;
    }

    public void setVerifyTimes(int times) {
        this.mTimes = times;
    }

    /**
     * Identity is mFromClass plus mStatement, so both must be non-null for equals and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseValueOf)) return false;
        BaseValueOf that = (BaseValueOf) o;
        if (mFromClass.equals(that.mFromClass)) {
            return mStatement.equals(that.mStatement);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = mFromClass.hashCode();
        result = 31 * result + mStatement.hashCode();
        return result;
    }

    /**
     * Marking it prepared makes a later prepareReturn keep this value instead of generating one.
     */
    public void setReturnValue(Object returnValue) {
        mReturnValue = returnValue;
        mIsReturnValuePrepared = true;
    }

    public void setWantedClass(Class wantedClass) {
        mWantedClass = wantedClass;
    }
}
