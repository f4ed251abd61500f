/*
 * Fragment that hosts a React Native application inside a FrameLayout container. onCreate reads
 * the fragment arguments, builds the option map, creates the JsBridge and a ReactInstanceManager
 * with the stock, custom and wrapper packages, registers subclass modules and classes on the
 * bridge, and then starts the JS app. onCreateView hands back the container that onCreate already
 * built, so onCreate must run first. The lifecycle callbacks forward to the manager, and reload
 * can rebuild the manager later against a different bundle. It also acts as FrameHost, so native
 * modules can add views on top of the React root view and receive activity results.
 */
package com.nd.android.react.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.nd.android.react.wrapper.core.a.EventCenter;
import com.nd.android.react.wrapper.core.b.FrameHost;
import com.nd.android.react.wrapper.core.b.JsBridge;
import com.nd.android.react.wrapper.core.shell.WrapperPackage;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public abstract class NdReactFragment extends Fragment implements com.facebook.react.modules.core.DefaultHardwareBackBtnHandler, FrameHost {
    private static final String DEFAULT_BUNDLE_ASSET_NAME = "index.android.bundle";
    private static final String DEFAULT_JS_MODULE_NAME = "index.android";
    private static final String DEFAULT_MODULE_NAME = "NdReactProject";

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private boolean mIsJsApplicationStart = false; // 前端JS应用是否被启动了
    private FrameLayout mContainerView;
    private JsBridge mDefJsBridge;
    private ReactInstanceManagerBuilder mBuilder;
    private ActivityResultCallback mActivityResultCallback;
    /**
     * Options passed to WrapperPackage; reload later changes its bundleUri entry through the
     * package.
     */
    private Map<String, String> mParam = new HashMap<String, String>();

    /**
     * Component name passed to startReactApplication, both at the first start and after each
     * reload.
     */
    protected String mMainModuleName;
    protected String mComponentId;
    protected String mBundleFileKey;
    protected String mProtocolUrl;
    protected boolean mIsDebug;

    private WrapperPackage mNdReactPackage;

    public NdReactFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        mProtocolUrl = getStringExtra(extras, "protocol_url", null);
        String bundleAssetName = getStringExtra(extras, "bundle_asset_name", DEFAULT_BUNDLE_ASSET_NAME);
        String bundleName = getStringExtra(extras, "bundle_name", null);
        // A non-null bundle_name wins over the asset name, including an empty one; the builder
        // below, however, points at the file only when the name is non-empty.
        mBundleFileKey = bundleName != null ? bundleName : "assets://" + bundleAssetName;
        String jsModuleName = getStringExtra(extras, "js_module_name", DEFAULT_JS_MODULE_NAME);
        // Without arguments, debug stays off, so developer support and the menu-key dev dialog are
        // disabled.
        mIsDebug = extras == null ? false : extras.getBoolean("is_debug", false);
        mMainModuleName = getStringExtra(extras, "main_module_name", DEFAULT_MODULE_NAME);
        mComponentId = getStringExtra(extras, "component_id", "");
        String pageName = getStringExtra(extras, "page_name", "");
        // Each listed key is copied from the arguments into mParam below; a missing or empty list
        // adds nothing.
        List<String> paramKeyList = extras == null ? null : extras.getStringArrayList("param_key_list");

        // These four entries go in first, so a key in param_key_list with the same name overrides
        // them. A listed key that is absent from the arguments is stored with a null value.
        mParam.put("componentId", mComponentId);
        mParam.put("pageName", pageName);
        mParam.put("bundleUri", mBundleFileKey);
        mParam.put("protocolUri", mProtocolUrl);

        if (paramKeyList != null && !paramKeyList.isEmpty()) {
            for (String key : paramKeyList) {
                String value = extras.getString(key);
                mParam.put(key, value);
            }
        }

        // The root view fills the container; reload swaps only this child, while the container
        // object stays the one returned by onCreateView.
        mContainerView = new FrameLayout(getContext());
        mReactRootView = new ReactRootView(getContext());
        mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The bridge must exist before WrapperPackage is built, because the package receives it,
        // and before the inject steps register modules on it.
        mDefJsBridge = new JsBridge(this, getContextObjects());
        // The event center is initialised with the subclass dispatcher before the manager is
        // built.
        EventCenter.init(getForeignDispatch());
        // The builder is kept in a field so reload can build a new manager with the same packages
        // and settings.
        mBuilder =
                ReactInstanceManager.builder().setApplication(getActivity().getApplication())
                        .setBundleAssetName(bundleAssetName).setJSMainModuleName(jsModuleName).setCurrentActivity(getActivity())
                        .addPackage(new com.facebook.react.shell.MainReactPackage())
                        .setUseDeveloperSupport(mIsDebug)
                        .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
        // When a bundle file is set, React Native loads it instead of the asset; an empty or
        // missing name leaves the asset in use.
        if (!TextUtils.isEmpty(bundleName)) {
            mBuilder.setJSBundleFile(bundleName);
        }

        // Subclass packages are added after MainReactPackage and before the wrapper package; a
        // null list adds none.
        List<ReactPackage> reactPackageList = getCustomReactPackage();
        if (reactPackageList != null) {
            for (ReactPackage pkg : reactPackageList) {
                mBuilder.addPackage(pkg);
            }
        }

        List<ViewManagerCreator> viewManagerCreatorList = getViewManagerCreator();
        // The view manager creator list may be null when the subclass does not override
        // getViewManagerCreator.
        mNdReactPackage = new WrapperPackage(mDefJsBridge, mParam, viewManagerCreatorList);
        mBuilder.addPackage(mNdReactPackage);
        mReactInstanceManager = mBuilder.build();
        // Modules and classes are registered on the bridge after the manager is built but before
        // the app starts.
        injectCoreModule();
        injectCustomModule();
        injectCustomClass();
        // Starting here sets the started flag before onCreateView, so getContainerView returns the
        // container from then on.
        start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Menu presses open the React dev options only in debug mode; returning true consumes the
        // key, and any other key passes through.
        mContainerView.setOnKeyListener(new View.OnKeyListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null && mIsDebug) {
                    mReactInstanceManager.showDevOptionsDialog();
                    return true;
                }
                return false;
            }
        });
        return mContainerView;
    }

    /**
     * 刷新Js反馈的Bundle包
     *
     * @param bundle bundle key
     * @param force  是否强行刷新, 即时bundle没有改变
     */
    public void reload(String bundle, boolean force) {
        if (!mBundleFileKey.equals(bundle) || force) {
            mBundleFileKey = bundle;
            // The wrapper package's options get the new bundle key before the rebuild.
            mNdReactPackage.getOptions().put("bundleUri", mBundleFileKey);
            // The old root view is detached and the old manager destroyed before a new view and
            // manager replace them; views added through openFrame are removed as well.
            mContainerView.removeAllViews();
            mReactInstanceManager.destroy();
            mReactRootView = new ReactRootView(getContext());
            mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // The saved builder still holds all packages added in onCreate, so only the bundle
            // file changes; modules registered on mDefJsBridge stay in place.
            mBuilder.setJSBundleFile(bundle);
            mReactInstanceManager = mBuilder.build();
            mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
            // A page already on screen resumes the new manager now, as onResume did the old one.
            if (isResumed()) {
                mReactInstanceManager.onHostResume(getActivity(), this);
            }
        }
    }

    private void injectCoreModule() {
    }

    // 注入自定义的module
    private void injectCustomModule() {
        // A null list registers nothing; each module goes to the bridge under its own entry name.
        List<IJsModule> objects = getInjectObjects();
        if (objects != null) {
            for (IJsModule object : objects) {
                injectBridge(object);
            }
        }
    }

    private void injectCustomClass() {
        Map<String, Class<? extends IJsNewInstance>> injectClasses = getInjectClasses();
        if (injectClasses != null) {
            // A JSONException for one class is logged, and the loop goes on with the remaining
            // entries.
            for (Map.Entry<String, Class<? extends IJsNewInstance>> entry : injectClasses.entrySet()) {
                try {
                    injectClass(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Logger.e(getClass(), "inject class failure:" + entry.getKey());
                    e.printStackTrace();
                }
            }
        }
    }

    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        }
    }

    public void injectBridge(final IJsModule bridge) {
        // A null module is ignored without an error.
        if (bridge != null) {
            mDefJsBridge.registerModule(bridge.getEntryName(), bridge);
        }
    }

    /**
     * Exceptions from the bridge reach the caller; only injectCustomClass catches them.
     */
    public void injectClass(final String name, final Class<? extends IJsNewInstance> clazz) throws JSONException {
        if (clazz != null) {
            mDefJsBridge.registerClassModule(name, clazz);
        }
    }

    public void start() {
        startJsApplication();
    }

    /**
     * Handed to the JsBridge in onCreate as its context objects.
     */
    protected abstract Map<String, Object> getContextObjects();

    /**
     * Called once in onCreate to initialise EventCenter.
     */
    public abstract IEventDispatcher getForeignDispatch();

    /**
     * 获取自定义的注入module
     *
     * @return JsModules
     */
    public abstract List<IJsModule> getInjectObjects();

    public abstract Map<String, Class<? extends IJsNewInstance>> getInjectClasses();

    /**
     * Hook for subclasses; returning null, as here, adds no extra packages.
     */
    public List<ReactPackage> getCustomReactPackage() {
        return null;
    }

    /**
     * Hook for subclasses; its result goes to WrapperPackage as is, including null.
     */
    public List<ViewManagerCreator> getViewManagerCreator() {
        return null;
    }

    /**
     * 启动Js应用
     */
    private void startJsApplication() {
        mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
        // Set only after the app has started, which is what getContainerView checks.
        mIsJsApplicationStart = true;
    }

    /**
     * Returns null, with a warning, until the JS app has started.
     */
    public View getContainerView() {
        View containerView = null;
        if (mIsJsApplicationStart) {
            containerView = mContainerView;
        } else {
            Logger.w(getClass(), "JsApplication have not started yet");
        }
        return containerView;
    }

    @Override
    public void openHardwareAccelerate() {
        // Needs the fragment attached, since the window comes from its activity.
        Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void openFrame(View view, ViewGroup.LayoutParams layoutParams) {
        // A FrameLayout draws later children above earlier ones, so the new view covers the React
        // root view; before start nothing is added.
        FrameLayout container = (FrameLayout) getContainerView();
        if (container != null) {
            container.addView(view, layoutParams);
        }
    }


    private String genAccessKey() {
        String bundle = mBundleFileKey;
        if (mBundleFileKey.startsWith("/sdcard/")) {
            bundle = mBundleFileKey.replace("/sdcard/", "");
        } else if (mBundleFileKey.startsWith("sdcard://")) {
            bundle = mBundleFileKey.replace("sdcard://", "");
        } else {
            bundle = mBundleFileKey;
        }

        String result = mBundleFileKey;
        try {
            result = MessageDigest.getInstance("md5").digest(bundle.getBytes()).toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取bundle中key的值
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue 默认值
     * @return key所对应的值
     */
    private String getStringExtra(Bundle bundle, final String key, final String defaultValue) {
        // Example: with a null bundle or a missing key, getStringExtra(extras, "page_name", "")
        // returns ""; a stored empty string is returned as is, not the default.
        return bundle == null || bundle.getString(key) == null ? defaultValue : bundle.getString(key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the callback most recently set receives the result; otherwise the result is
        // dropped.
        if (mActivityResultCallback != null) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setActivityResultCallback(ActivityResultCallback callback) {
        mActivityResultCallback = callback;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is passed as the back button handler, so React Native calls it when
        // JavaScript does not handle back.
        mReactInstanceManager.onHostResume(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is told that its host is gone when the view goes, and it is destroyed later
        // in onDestroy.
        mReactInstanceManager.onHostDestroy(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager was built in onCreate, so it is released here with the fragment.
        mReactInstanceManager.destroy();
    }
}
