/*
 * Eagerly created singleton that holds at most one factory. The field is volatile, so a factory
 * set on one thread is seen by getFactory on any other. A later setFactory replaces the earlier
 * factory, and passing null clears it.
 */
package com.nd.smartcan.accountclient.thirdLogin;

/**
 * 第三方登录工厂的登记处：第三方登录组件加载时登记其工厂，未登记时为 null
 */
public final class ThirdPlatformAuthFactoryManager {

    private static final ThirdPlatformAuthFactoryManager INSTANCE = new ThirdPlatformAuthFactoryManager();

    private volatile IThirdPlatformAuthFactory mFactory;

    private ThirdPlatformAuthFactoryManager() {
    }

    public static ThirdPlatformAuthFactoryManager getInstance() {
        return INSTANCE;
    }

    public IThirdPlatformAuthFactory getFactory() {
        return mFactory;
    }

    public void setFactory(IThirdPlatformAuthFactory factory) {
        mFactory = factory;
    }
}
