/*
 * Checks a contains-style method that takes a @Value argument, mainly with null as that argument.
 * The main test runs the null-target and null-value checks. After that it only prepares a random
 * value in params and never invokes the method with it, since, per the comment, such a call has no
 * predictable outcome. The hook clears the collection and expects false or the configured
 * exception for null. It then expects false with one non-null element present and true once a null
 * element is added.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.collection;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * 测试集合contains 方法
 */
public class CollectionContainsAction extends AbstractCollectionAction {

    public CollectionContainsAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer annotation, TestMethodInfo methodInfo, Field field) {
        super.test(annotation, methodInfo, field);
        if (mMethod.getParameterTypes().length < 1) {
            throw new UncleTestError("参数数量异常：contains操作必须有value");
        }
        mIndexOfValue = getIndex(mMethod.getParameterAnnotations(), Value.class);
        if (mIndexOfValue < 0) {
            throw new UncleTestError("参数注解异常：contains操作必须有value，请在参数前添加@Value");
        }
        //final检查:如果是final修饰的就不能传入编译器
        boolean isFinal = checkFinalField();
        Collection c = initCollection(field, mSrcObject);
        //1、target == null;
        checkNullTarget(annotation, isFinal);

        //2、设置容器
        initContainer(c, field, isFinal);

        //3、Value为null
        checkNullValue(c, annotation);


        Object valueToContains = ClassTools.getRandomValue(field.getType());
        Object[] params = Tools.getRandomParam(mMethod);
        params[mIndexOfValue] = valueToContains;

        //====================无法测试: 无法触发能预知的行为，该操作如果被触发，后果由使用者自己的业务逻辑决定
    }

    @Override
    protected void invokeNullValueAndVerify(Collection c, Object[] params) throws InvocationTargetException, IllegalAccessException {
        //3.1 测试空集合，参数为null
        System.out.println("        测试集合为empty时"+mMethod.getName()+"(null)");
        c.clear();
        // The original random argument is kept so it can serve as the non-null element in step
        // 3.2.
        Object oldValue = params[mIndexOfValue];
        params[mIndexOfValue] = null;

        try {
            // Any exception here, including the method's own one wrapped in
            // InvocationTargetException, goes to the catch below.
            Tools.assertTrue(mMethod.invoke(mSrcObject,params).equals(false));
        } catch (Exception e) {
            Class clazz = mTestContainer.errorWhenNullValue();
            // After unwrapping, the class must equal errorWhenNullValue exactly; a subclass counts
            // as unexpected.
            Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
            if(cause.getClass()==clazz){  //捕获到了预期的异常
                System.out.print("-------测试通过，@Value = null时抛出指定的异常");
                // Returning here skips steps 3.2 and 3.3, because the method is expected to reject
                // null.
                return;
            }else{    //抛出了预期之外的异常
                throw new UncleTestError("-------测试失败：抛出了预期之外的异常"+e.getClass().getSimpleName());
            }
        }

        //3.2 测试非空集合，且没有元素为null
        System.out.println("        测试集合不空且没有元素为null时"+mMethod.getName()+"(null)");
        c.add(oldValue);
        // This call is outside the try, so an exception now goes straight to the caller.
        Tools.assertTrue(mMethod.invoke(mSrcObject,params).equals(false));

        //3.3 测试非空集合，且有元素为null
        System.out.println("        测试集合不空且有元素为null时"+mMethod.getName()+"(null)");
        c.add(null);
        // c now holds [oldValue, null], so contains(null) must return true.
        Tools.assertTrue(mMethod.invoke(mSrcObject,params).equals(true));
    }

}
