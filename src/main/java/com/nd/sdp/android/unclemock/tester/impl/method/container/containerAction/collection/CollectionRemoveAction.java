/*
 * Tests a remove-style method that takes a @Value argument. After the null-target and null-value
 * checks, it calls the method three times: on an empty collection, on one holding an unrelated
 * random element, and on one holding both that element and the argument. Each time it asserts that
 * only the argument is removed. The null-value hook accepts the configured exception for a null
 * argument. For creators that accept null elements, it also expects a stored null to be removed.
 * Failures from the reflective call become UncleTestError.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.collection;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.junit.Assert;

/**
 * 测试集合的remove方法
 */
public class CollectionRemoveAction extends AbstractCollectionAction {

    public CollectionRemoveAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer annotation, TestMethodInfo methodInfo, Field field) {
        super.test(annotation, methodInfo, field);

        if (mMethod.getParameterTypes().length < 1) {
            throw new UncleTestError("参数数量异常：remove操作必须有对象");
        }

        mIndexOfValue = getIndex(mMethod.getParameterAnnotations(), Value.class);
        if (mIndexOfValue < 0) {
            throw new UncleTestError("参数注解异常：remove操作必须有value，请在参数前添加@Value");
        }

        //final检查:如果是final修饰的就不能传入编译器
        boolean isFinal = checkFinalField();
        Collection c = initCollection(field, mSrcObject);

        //1、target是否为null;
        checkNullTarget(annotation, isFinal);

        //2、设置容器
        initContainer(c, field, isFinal);

        //3、值为null
        checkNullValue(c, annotation);


        //生成随机参数，并根据索引找到Value
        Object[] params = Tools.getRandomParam(mMethod);
        // This is the same object that params passes to the method, so step 3.3 adds exactly the
        // instance the method will be asked to remove.
        Object valueToRemove = params[mIndexOfValue];

        try{
            //3.1 测试空List
            c.clear();
            System.out.println("    测试"+mField.getName()+"为empty");
            mMethod.invoke(mSrcObject, params);
            // Removing from an empty collection must not add anything.
            Tools.assertTrue(c.isEmpty());

            //3.2 测试非空List,但是不含被remove的对象
            System.out.println("    测试"+mField.getName()+"不为empty,但不含被remove的对象");
            // createCollectionElement clears c first, which changes nothing here because c is
            // already empty.
            Object normalElement = createCollectionElement(c);
            c.add(normalElement);

            Tools.assertTrue(c.contains(normalElement)); //检查add生效

            mMethod.invoke(mSrcObject, params);
            Tools.assertTrue(c.contains(normalElement));

            //3.3 测试非空List，且含有被remove的元素
            System.out.println("    测试"+mField.getName()+"不为empty,且含有被remove的对象");
            c.add(valueToRemove);

            Tools.assertTrue(c.contains(normalElement));        //检查add生效
            Tools.assertTrue(c.contains(valueToRemove));       //检查add生效

            mMethod.invoke(mSrcObject, params);

            Tools.assertTrue(c.contains(normalElement));
            // After the call, normalElement must remain and valueToRemove must be gone.
            Tools.assertTrue(!c.contains(valueToRemove));

        } catch (IllegalAccessException e) {
            throw new UncleTestError("-------测试失败：" + e);
        } catch (InvocationTargetException e) {
            // getTargetException reports the exception thrown by the method itself.
            throw new UncleTestError("-------测试失败：" + e.getTargetException());
        }
    }

    @Override
    protected void invokeNullValueAndVerify(Collection c, Object[] params) throws InvocationTargetException, IllegalAccessException {
        //3.1 测试空集合，参数为null
        c.clear();
        Object oldValue = params[mIndexOfValue];
        // Replaces the @Value argument with null in the caller's array; oldValue keeps the
        // original for step 3.2.
        params[mIndexOfValue] = null;

        try {
            System.out.println("        测试" + mField.getName() + "不含值为null的元素");
            mMethod.invoke(mSrcObject, params);
        } catch(Exception e){
            Class clazz = mTestContainer.errorWhenNullValue();
            // The unwrapped exception must match errorWhenNullValue exactly; a match ends the
            // check early.
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            if(t.getClass()==clazz){  //捕获到了预期的异常
                return;
            }else{    //抛出了预期之外的异常
                throw new UncleTestError("-------测试失败：抛出了预期之外的异常" + t.getClass().getSimpleName());
            }
        }

        // The null-element case runs only for creators that accept null elements; others stop
        // after the first call.
        if (CollectionCreatorFactory.getInstance().get(mField.getType()).acceptNullValue()) {
            //3.2 测试非空集合，且含有null元素
            c.add(null);
            c.add(oldValue);
            // Confirms both adds worked, giving [null, oldValue], before the method is asked to
            // remove null.
            Assert.assertTrue(c.size() == 2);
            System.out.println("        测试" + mField.getName() + "含有值为null的元素");
            mMethod.invoke(mSrcObject, params);
            // The size is expected to drop from 2 to 1; if it is still 2, the null element was not
            // removed.
            if (c.size() == 2) {
                //期望null元素能被移除
                throw new UncleTestError("-------测试失败：null的元素未能被移除");
            }
        }
    }
}
