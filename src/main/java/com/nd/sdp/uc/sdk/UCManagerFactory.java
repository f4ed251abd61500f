/*
 * Holds one process-wide UCManager, created lazily with double-checked locking on the class.
 * useAuthSdk switches the choice and drops any cached instance, so the next getUCManager builds
 * the auth-SDK one. The switch only goes one way; nothing here sets it back.
 */
package com.nd.sdp.uc.sdk;

/**
 * 选择账号接口的实现：默认 UC v0.93（accountclient），组件属性 open_new_version_sdk
 * 打开时改用 UC v1.0 授权 SDK。
 */
public final class UCManagerFactory {

    private static volatile boolean sAuthSdk;
    private static volatile UCManager sManager;

    private UCManagerFactory() {
    }

    public static void useAuthSdk() {
        // Only the first call clears the cache; later calls keep the auth-SDK instance already
        // built.
        if (!sAuthSdk) {
            sAuthSdk = true;
            sManager = null;
        }
    }

    public static boolean isAuthSdk() {
        return sAuthSdk;
    }

    public static UCManager getUCManager() {
        if (sManager == null) {
            synchronized (UCManagerFactory.class) {
                if (sManager == null) {
                    sManager = sAuthSdk ? newAuthSdkManager() : new com.nd.sdp.uc.sdk.impl.uc.UCManagerImpl();
                }
            }
        }
        return sManager;
    }

    /** 授权 SDK 的实现按类名加载：该版本 SDK 只在 open_new_version_sdk 打开时才用到 */
    private static UCManager newAuthSdkManager() {
        try {
            // A missing class or failed construction becomes IllegalStateException, which
            // propagates out of getUCManager.
            return (UCManager) Class.forName("com.nd.sdp.uc.sdk.impl.auth.UCManagerImpl").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("auth sdk not available", e);
        }
    }
}
