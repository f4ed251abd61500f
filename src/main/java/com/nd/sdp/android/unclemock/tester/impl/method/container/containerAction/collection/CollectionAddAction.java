/*
 * Tests an add-style method on a collection field. After the null-target check, and the null-value
 * check where the creator accepts null elements, it calls the method with random arguments and
 * checks the size and the identity of the stored element. It then adds a second argument set and
 * calls the method again with that same set. It expects size 2 if an existing element is replaced
 * and size 3 if not, as decided by the annotation's replaceWhenExist or the creator's default.
 * Failures from the reflective call become UncleTestError.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.collection;

import com.nd.sdp.android.unclemock.annotations.TestContainer;
import com.nd.sdp.android.unclemock.annotations.Value;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.bean.testInfo.TestMethodInfo;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.MapCreatorFactory;
import com.nd.sdp.android.unclemock.tester.interfaces.IContainerCreator;
import com.nd.sdp.android.unclemock.tools.Tools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * 创建collection测试时，add的用例
 */
public class CollectionAddAction extends AbstractCollectionAction{

    public CollectionAddAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void test(TestContainer annotation, TestMethodInfo methodInfo, Field field) {
        super.test(annotation, methodInfo, field);
        // A method with no parameters is rejected before any @Value index is searched for.
        if (mMethod.getParameterTypes().length < 1) {
            throw new UncleTestError("参数数量异常：add操作时必须有@Value");
        }

        mIndexOfValue = getIndex(mMethod.getParameterAnnotations(), Value.class);
        checkValueIndex(mIndexOfValue);

        //final检查:如果是final修饰的就不能传入编译器
        boolean isFinal = checkFinalField();
        // isFinal is passed to initContainer, where it decides whether c is injected or only
        // cleared.
        Collection c = initCollection(field, mSrcObject);

        //1、target == null;
        checkNullTarget(annotation, isFinal);
        String fieldName = field.getName();
        //设置容器
        initContainer(c, field, isFinal);
        //2、值为null
        if(CollectionCreatorFactory.getInstance().get(mField.getType()).acceptNullValue()) {
            checkNullValue(c, annotation);
        }

        //生成随机参数
        Object[] params = Tools.getRandomParam(mMethod);

        //3、正常测试
        try{
            System.out.println("    测试正常输入");
            // Cleared again because the null-value hook leaves one null element behind.
            c.clear();
            //3.1 测试空集合
            System.out.println("        测试"+fieldName+"为empty");

            mMethod.invoke(mSrcObject, params);

            Tools.assertTrue(c.size()==1);
            // Identity, not equals: the method must store the very argument object it received.
            Tools.assertTrue(c.iterator().next()==params[mIndexOfValue]);

            //3.2 测试添加不重复的元素
            System.out.println("        测试"+fieldName+"添加不同的元素");

            // params2 is used for both following calls, so the third call adds an element equal to
            // the one the second call added.
            Object[] params2 = getDifferentParams(params);
            mMethod.invoke(mSrcObject, params2);

            Tools.assertTrue(c.size()==2);

            //3.3 测试添加相同的元素
            @SuppressWarnings("rawtypes")
            IContainerCreator creator = CollectionCreatorFactory.getInstance().get(field.getType());
            //是否能替换已存在的元素
            boolean replaced = false;
            TestContainer.ActionWhenExist value = annotation.replaceWhenExist();
            // DEFAULT defers to the creator's replaceWhenExist, REPLACE forces true, and any other
            // value keeps false, meaning duplicates are expected to pile up.
            if(value == TestContainer.ActionWhenExist.DEFAULT){
                replaced = creator.replaceWhenExist();
            }else if(value == TestContainer.ActionWhenExist.REPLACE){
                replaced = true;
            }

            if(replaced){
                System.out.println("        测试"+fieldName+"添加相同的元素:已有的元素会被替换");
                mMethod.invoke(mSrcObject, params2);

                // The params2 element is already present, so a replacing add keeps the size at 2,
                // while an accumulating add makes it 3.
                Tools.assertTrue(c.size()==2);
            }else{
                System.out.println("        测试"+fieldName+"添加相同的元素:相同元素会被继续添加");
                mMethod.invoke(mSrcObject, params2);

                Tools.assertTrue(c.size()==3);
            }

        }catch (IllegalAccessException e) {
            // Exceptions from the reflective call are printed and reported as a test failure.
            e.printStackTrace();
            throw new UncleTestError("调用异常：" + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // getCause reports the exception thrown by the method itself instead of the reflective
            // wrapper.
            throw new UncleTestError("调用异常：" + e.getCause());
        }
    }

    @Override
    protected void invokeNullValueAndVerify(Collection c, Object[] params) throws InvocationTargetException, IllegalAccessException {
        // Writes null into the caller's params array in place; the asserts expect exactly one null
        // element afterwards, which holds only if the collection was empty before the call.
        params[mIndexOfValue] = null;
        mMethod.invoke(mSrcObject,params);

        Tools.assertTrue(c.size()==1);
        Tools.assertTrue(c.iterator().next() ==null);
    }
}
