/*
 * Tests a clear-style method on a collection field. After the null-target check and container
 * set-up, it calls the method on an empty collection and then on one holding a single random
 * element, and asserts the collection is empty after each call. Reflective exceptions are rethrown
 * wrapped in RuntimeException.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.collection;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * 测试集合的clear方法
 */
public class CollectionClearAction extends AbstractCollectionAction{

    public CollectionClearAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer annotation, TestMethodInfo methodInfo, Field field) {
        super.test(annotation, methodInfo, field);

        boolean isFinal = checkFinalField();
        Collection collection = initCollection(field, mSrcObject);

        //1、target == null;
        checkNullTarget(annotation, isFinal);

        //setContainer
        initContainer(collection, field, isFinal);

        //2、正常测试
        Object[] params = Tools.getRandomParam(mMethod);
        try{
            //2.1 测试空Battery
            System.out.println("    测试"+mField.getName()+"为empty");
            // A method with no parameters is invoked without an argument array; otherwise the
            // random arguments are passed.
            if(params.length==0)
                mMethod.invoke(mSrcObject);
            else
                mMethod.invoke(mSrcObject, params);

            Tools.assertTrue(collection.isEmpty());

            //2.2 测试非空List
            System.out.println("    测试"+mField.getName()+"不为empty");
            collection.add(createCollectionElement(collection));
            // Confirms the add worked, so an empty result after the next call shows the method did
            // the clearing.
            Tools.assertTrue(!collection.isEmpty());

            if(params.length==0)
                mMethod.invoke(mSrcObject);
            else
                mMethod.invoke(mSrcObject, params);

            Tools.assertTrue(collection.isEmpty());

        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Left empty because clear takes no value, so there is no null-value case to check.
     */
    @Override
    protected void invokeNullValueAndVerify(Collection collection, Object[] params) throws InvocationTargetException, IllegalAccessException {

    }
}
