/*
 * Tests a method of the object under test that changes one of its collection fields.
 * initCollection reuses the field's current collection or builds one with the creator registered
 * for the field's declared type, and always returns it empty. initContainer then writes that
 * instance into mSrcObject, or only clears it when the field is final. As a result, the method
 * under test and the subclass assertions work on the same instance. createCollectionElement gives
 * a random element of the field's first generic type argument.
 */
package com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.collection;

import com.nd.sdp.android.unclemock.mock.UncleMock;
import com.nd.sdp.android.unclemock.tester.UncleTestError;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerAction.AbstractAction;
import com.nd.sdp.android.unclemock.tester.impl.method.container.containerCreater.CollectionCreatorFactory;
import com.nd.sdp.android.unclemock.tools.ClassTools;
import com.nd.sdp.android.unclemock.tools.FieldTools;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Collection的常用操作抽象类
 */
abstract class AbstractCollectionAction extends AbstractAction<Collection> {

    AbstractCollectionAction() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void checkValueIndex(int index) {
        if (index < 0) {
            throw new UncleTestError("请在对应的value参数前添加注解 @Value ");
        }
    }

    /**
     * 初始化容器
     * @param field 待测试的容器
     * @param struct 引用field的对象
     * @return 初始化之后的容器
     */
    Collection initCollection(Field field, Object struct) {
        // The field is read by name, so an instance the object already holds, including one in a
        // final field, is reused rather than replaced.
        Collection collection = (Collection) UncleMock.getValue(struct,field.getName());
        Class type = field.getType();
        if (collection == null) {
            // A new instance is built only when the field holds null, using the creator registered
            // for the field's declared type.
            collection = (Collection) CollectionCreatorFactory.getInstance().get(type).create();
        }
        // A null from the creator means the type is unsupported; the message shows how to register
        // a creator, with the simple type name filled into all three placeholders.
        if (collection == null) {
            String typeString = type.getSimpleName();
            throw new UncleTestError(String.format("无法识别的集合类型:%s,如果需要，请在测试之前调用以下方法：\nCollectionCreatorFactory.getInstance().register(%s," +
                            "new BaseCollectionCreator(){" +
                            "   @override" +
                            "   public Collection create() {\n" +
                            "        return new %s();\n" +
                            "   }" +
                    "})", typeString, typeString, typeString));
        }
        //clear掉battery
        collection.clear();
        // Because the clear above also runs on a reused instance, every test starts from size
        // zero.
        return collection;
    }

    /**
     * 创建待测试容器中的一个元素
     * @param collection 待测试容器
     * @return 元素
     */
    Object createCollectionElement(Collection collection) {
        // The given collection is emptied as a side effect; callers add the returned element
        // afterwards, so it becomes the only element.
        collection.clear();
        // Index 0 is the field's first generic argument, e.g. String for a List<String> field.
        Class keyType = FieldTools.getActualParamType(mField)[0];
        return ClassTools.getRandomValue(keyType);
    }

    /**
     * 初始化待测试容器，测试前将容器进行情况操作，如果已经为final修饰的容器，则不提供给编译器
     * @param collection 初始化之完成的容器对象
     * @param field 待测试的容器对象
     * @param isFinal 容器是否为final
     */
    void initContainer(Collection collection, Field field, boolean isFinal) {
        // A final field can't be reassigned, so its existing instance, which initCollection
        // already returned, is only cleared; otherwise the prepared collection is set on
        // mSrcObject so later asserts see what the method changed.
        if (isFinal) {
            collection.clear();
        } else {
            UncleMock.setValue(mSrcObject, field.getName(), collection);
        }
    }
}
