package com.nd.sdp.android.unclemock.tester.bean.testInfo;

import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class TestConstructorInfo extends TestInfo<Constructor>{

    public TestConstructorInfo(Class clazz) {
        super(clazz);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The return type of a constructor is the class itself. mInput gets one slot per parameter
     * name, all starting as null.
     */
    @Override
    public void setData(Constructor constructor) {
        mT = constructor;
        mParamName = Tools.getConstructorParameterName(mClazz, constructor.getParameterTypes());
        mParamTypes = constructor.getParameterTypes();
        mGenericParamTypes = constructor.getGenericParameterTypes();
        mReturnType = mClazz;
        mInput = new Object[mParamName.length];
    }

    public void setSrc(Object src) {
        mSpiedSrc = src;
    }

    /**
     * The new instance becomes the spied source. An exception thrown by the constructor is the
     * result, as a method's is in TestMethodInfo; on another reflective failure it prints the
     * trace, returns null and keeps the previous source.
     */
    @Override
    public Object invoke(){
        try {
            mSpiedSrc = this.mT.newInstance(mInput);
            return mSpiedSrc;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            return e.getTargetException();
        }
        return null;
    }
}
