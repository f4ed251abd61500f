/*
 * Sets up and calls one method under test on a spy of its class. The constructor picks the target
 * by kind. For static methods it uses the Class itself and spies it statically; enums are spied
 * through initEnumSrc; otherwise it spies a new instance of the class, or of the first extra type
 * when one is given. setData loads a method's names, types and call signature, and invoke fills
 * null inputs before calling through Tools.invoke. An UncleTestError from the call becomes the
 * result, so a thrown exception comes back as the return value.
 */
package com.nd.sdp.android.unclemock.tester.bean.testInfo;

import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.MethodTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import rx.c_2;

public class TestMethodInfo extends TestInfo<Method> {

    private boolean mIsStatic;

    /**
     * Set by setData, true only when the method's return type is c_2.
     */
    boolean mIsObservable = false;

    private boolean mIsVoid;

    public TestMethodInfo(Class clazz,boolean isStatic,Class...types) {
        super(clazz);
        mIsStatic = isStatic;
        if (isStatic) {
            mSrc = mClazz;
            mSpiedSrc = mClazz;
            UncleMock.spyStatic(mClazz);
        } else {
            if (clazz.isEnum()) {
                mSrc = mClazz;
                initEnumSrc(clazz);
            } else {
                if (types != null && types.length > 0) {
                    mSrc = ClassTools.newInstance(types[0]);
                } else {
                    mSrc = ClassTools.newInstance(mClazz);
                }
                mSpiedSrc = UncleMock.spy(mSrc);
            }
        }
        initInvocationList();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initEnumSrc(Class clazz) {
        if (ClassTools.isSignalInstance(clazz)) {
            mSpiedSrc = UncleMock.spyInstance(clazz);
        } else {
            mSpiedSrc = UncleMock.spy(ClassTools.getRandomEnumValue(mClazz));
        }
    }

    @Override
    public void setData(Method method) {

        // Static targets keep the Class as both source and spy. For the others, the spy built in
        // the constructor serves the first method, and each later setData builds a new spy and
        // recaptures its invocation list.
        if(mSpiedSrc != mSrc) {
            if (mT == null ) {

            } else {
                if (mClazz.isEnum()) {
                    initEnumSrc(mClazz);
                } else {
                    mSpiedSrc = UncleMock.spy(mSrc);
                }
                initInvocationList();
            }
        }

        mMockList.clear();
        mNeverNull.clear();
        mExistValues.clear();
        mT = method;
        mParamName = Tools.getAllParameterName(method, mClazz);
        mReturnType = method.getReturnType();
        mParamTypes = method.getParameterTypes();
        mGenericParamTypes = method.getGenericParameterTypes();
        // Parameters typed by a type variable are resolved against mSrc's runtime class, so
        // mParamTypes holds concrete classes that invoke uses to fill defaults.
        for (int i=0; i<mGenericParamTypes.length; i++)
        {
            Type genericParameterType = mGenericParamTypes[i];
            if (genericParameterType instanceof TypeVariable)
            {
                Class realType = ClassTools.getActualTypeClass((mSrc).getClass(), genericParameterType);
                mParamTypes[i] = realType;
            }
        }
        mInput = new Object[mParamName.length];
        if (mReturnType == c_2.class) {
            mIsObservable = true;
        } else {
            mIsObservable = false;
        }

        mIsVoid = MethodTools.isVoidMethod(method);

        initMethodCall(method);
    }

    /**
     * For bar(int count, String name) in class Foo this builds "Foo.bar(int count,String name)",
     * with no space after commas.
     */
    private void initMethodCall(Method method) {
        String paramStatement = "(";
        for(int i = 0;i < mParamName.length;i++) {
            String paramName = mParamName[i];
            paramStatement += mParamTypes[i].getSimpleName() + " " + paramName;
            if (i != mParamName.length -1) {
                paramStatement += ",";
            }
        }
        paramStatement += ")";
        mMethodCall = mClazz.getSimpleName() + "." + method.getName() + paramStatement;
    }

    public boolean isObservable() {
        return mIsObservable;
    }

    /**
     * Fills only null inputs that are not mocked under their parameter name. Simple types get
     * their default value, and other types get a random value only when the name is never-null;
     * the rest stay null.
     */
    @Override
    public Object invoke(){
        Object result;
        try {
            for(int i = 0;i < mInput.length;i++) {
                if (mInput[i] == null) {
                    String itemName = mParamName[i];
                    if (!isMocked(itemName)) {
                        if (ClassTools.isSimpleClass(mParamTypes[i])) {
                            mInput[i] = ClassTools.getDefaultValue(mParamTypes[i]);
                        } else {
                            if (mNeverNull.contains(itemName)) {
                                mInput[i] = ClassTools.getRandomValue(mParamTypes[i]);
                            }
                        }
                    }
                }
            }
            result = Tools.invoke(mSpiedSrc, mT, mInput);
        } catch (UncleTestError e) {
            result = e.getTargetException();
        }
        return result;
    }

    public boolean isVoid() {
        return mIsVoid;
    }
}
