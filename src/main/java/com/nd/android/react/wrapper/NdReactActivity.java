/*
 * Hosts a React Native screen configured from Intent extras, with subclasses supplying the bridge
 * objects. onCreate reads the extras into fields and the mParam map, puts a ReactRootView in a
 * FrameLayout container, creates the JsBridge, sets up the builder with the stock, custom and
 * WrapperPackage packages, builds the ReactInstanceManager, registers the subclass's modules and
 * classes on the bridge, lays out the container and starts the JS app. Lifecycle, back and menu
 * keys are forwarded to the manager. The FrameHost methods let native code add views, enable
 * hardware acceleration and receive activity results, and reload rebuilds the manager from the
 * kept builder with another bundle.
 */
package com.nd.android.react.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.nd.android.react.wrapper.core.a.EventCenter;
import com.nd.android.react.wrapper.core.b.FrameHost;
import com.nd.android.react.wrapper.core.b.JsBridge;
import com.nd.android.react.wrapper.core.shell.WrapperPackage;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 承载 React 页面的 Activity：与 NdReactFragment 相同，从 Intent 取 bundle、组件和页面参数，
 * 建 ReactInstanceManager（带 WrapperPackage），注入 Js 模块和类后启动 Js 应用
 */
public abstract class NdReactActivity extends Activity implements DefaultHardwareBackBtnHandler, FrameHost {
    private static final String DEFAULT_BUNDLE_ASSET_NAME = "index.android.bundle";
    private static final String DEFAULT_JS_MODULE_NAME = "index.android";
    private static final String DEFAULT_MODULE_NAME = "NdReactProject";

    private ReactInstanceManager mReactInstanceManager;
    /**
     * Kept after onCreate so reload can build a new manager from the same settings.
     */
    private ReactInstanceManagerBuilder mBuilder;
    private ReactRootView mReactRootView;
    private FrameLayout mContainerView;
    private JsBridge mDefJsBridge;
    private WrapperPackage mNdReactPackage;
    /**
     * Only one callback is held; setting another replaces it.
     */
    private ActivityResultCallback mActivityResultCallback;
    /**
     * Handed to WrapperPackage, which passes these values on as page options.
     */
    private Map<String, String> mParam = new HashMap<String, String>();

    protected String mMainModuleName;
    protected String mComponentId;
    protected String mBundleFileKey;
    protected String mProtocolUrl;
    protected boolean mIsDebug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mProtocolUrl = intent.getStringExtra("protocol_url");
        String bundleAssetName = getStringExtra(intent, "bundle_asset_name", DEFAULT_BUNDLE_ASSET_NAME);
        String bundleName = intent.getStringExtra("bundle_name");
        mBundleFileKey = bundleName != null ? bundleName : "assets://" + bundleAssetName;
        String jsModuleName = getStringExtra(intent, "js_module_name", DEFAULT_JS_MODULE_NAME);
        mIsDebug = intent.getBooleanExtra("is_debug", false);
        mMainModuleName = getStringExtra(intent, "main_module_name", DEFAULT_MODULE_NAME);
        mComponentId = getStringExtra(intent, "component_id", "");
        // The four fixed keys are always set; keys from param_key_list come after them and can
        // overwrite them.
        mParam.put("componentId", mComponentId);
        mParam.put("pageName", getStringExtra(intent, "page_name", ""));
        mParam.put("bundleUri", mBundleFileKey);
        mParam.put("protocolUri", mProtocolUrl);
        List<String> paramKeyList = intent.getStringArrayListExtra("param_key_list");
        if (paramKeyList != null) {
            for (String key : paramKeyList) {
                // getStringExtra gives null when the extra is missing or not a String, so such
                // keys map to null.
                mParam.put(key, intent.getStringExtra(key));
            }
        }

        mContainerView = new FrameLayout(this);
        mReactRootView = new ReactRootView(this);
        // The root sits inside a container so openFrame can add views over it and reload can swap
        // in a new root.
        mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The bridge exists before the packages, since WrapperPackage is built with it.
        mDefJsBridge = new JsBridge(this, getContextObjects());
        // Receives the subclass's dispatcher before the manager is built.
        EventCenter.init(getForeignDispatch());
        // The initial state BEFORE_RESUME fits onResume, which calls onHostResume.
        mBuilder = ReactInstanceManager.builder().setApplication(getApplication())
                .setBundleAssetName(bundleAssetName).setJSMainModuleName(jsModuleName).setCurrentActivity(this)
                .addPackage(new MainReactPackage())
                .setUseDeveloperSupport(mIsDebug)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
        // A bundle file is set only for a non-empty bundle_name; otherwise the asset named above
        // is loaded.
        if (!TextUtils.isEmpty(bundleName)) {
            mBuilder.setJSBundleFile(bundleName);
        }
        List<ReactPackage> reactPackageList = getCustomReactPackage();
        if (reactPackageList != null) {
            for (ReactPackage pkg : reactPackageList) {
                mBuilder.addPackage(pkg);
            }
        }
        // Added after any custom packages, receiving the bridge, the page params and the view
        // manager creators.
        mNdReactPackage = new WrapperPackage(mDefJsBridge, mParam, getViewManagerCreator());
        mBuilder.addPackage(mNdReactPackage);
        mReactInstanceManager = mBuilder.build();
        // Modules and classes are registered on the bridge after the build but before the JS app
        // starts below.
        injectCustomModule();
        injectCustomClass();
        // Overridable so a subclass can place the container elsewhere; whatever it does must
        // attach the container for the page to show.
        layout(mContainerView);
        mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
    }

    /**
     * 把承载 React 根视图的容器放进界面
     */
    public void layout(ViewGroup rootView) {
        setContentView(rootView);
    }

    /**
     * 换 bundle 重新启动 Js 应用；bundle 没变且不强制时什么也不做
     */
    public void reload(String bundle, boolean force) {
        // With the same bundle and force false nothing happens; a different bundle or force true
        // always rebuilds.
        if (!mBundleFileKey.equals(bundle) || force) {
            mBundleFileKey = bundle;
            // Updated before the rebuild so the new instance sees the new bundleUri.
            mNdReactPackage.getOptions().put("bundleUri", mBundleFileKey);
            // Removes the old root and any views added through openFrame before the old manager is
            // destroyed.
            mContainerView.removeAllViews();
            mReactInstanceManager.destroy();
            mReactRootView = new ReactRootView(this);
            mContainerView.addView(mReactRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Only the bundle file changes; the builder keeps the rest of the setup from onCreate.
            mBuilder.setJSBundleFile(bundle);
            mReactInstanceManager = mBuilder.build();
            mReactRootView.startReactApplication(mReactInstanceManager, mMainModuleName);
        }
    }

    private void injectCustomModule() {
        List<IJsModule> objects = getInjectObjects();
        if (objects != null) {
            for (IJsModule object : objects) {
                if (object != null) {
                    // Null entries are skipped; each module is registered under its own entry
                    // name.
                    mDefJsBridge.registerModule(object.getEntryName(), object);
                }
            }
        }
    }

    private void injectCustomClass() {
        Map<String, Class<? extends IJsNewInstance>> injectClasses = getInjectClasses();
        if (injectClasses != null) {
            for (Map.Entry<String, Class<? extends IJsNewInstance>> entry : injectClasses.entrySet()) {
                try {
                    mDefJsBridge.registerClassModule(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Logger.e(getClass(), "inject class failure:" + entry.getKey());
                }
            }
        }
    }

    /**
     * Passed to the JsBridge constructor in onCreate.
     */
    protected abstract Map<String, Object> getContextObjects();

    public abstract IEventDispatcher getForeignDispatch();

    public abstract List<IJsModule> getInjectObjects();

    public abstract Map<String, Class<? extends IJsNewInstance>> getInjectClasses();

    /**
     * Null means no extra packages; onCreate checks for it.
     */
    public List<ReactPackage> getCustomReactPackage() {
        return null;
    }

    /**
     * Null is passed on to WrapperPackage as is.
     */
    public List<ViewManagerCreator> getViewManagerCreator() {
        return null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing this as back handler lets React call invokeDefaultOnBackPressed when the JS side
        // does not handle back.
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactInstanceManager.onHostDestroy(this);
        // The manager is destroyed after host-destroy is reported.
        mReactInstanceManager.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to React first; the default Activity back runs only through
        // invokeDefaultOnBackPressed.
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the dev options only in debug; in other builds the key follows normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mIsDebug) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the registered callback; with none set they are not passed on.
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
        return this;
    }

    @Override
    public void openHardwareAccelerate() {
        // The flag applies to the whole window, including the React root.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void openFrame(View view, ViewGroup.LayoutParams layoutParams) {
        // Added to the container after the React root, so the view is drawn on top of it.
        mContainerView.addView(view, layoutParams);
    }

    private static String getStringExtra(Intent intent, String key, String defaultValue) {
        String value = intent.getStringExtra(key);
        // Only a missing extra falls back to the default; an empty string is kept.
        return value == null ? defaultValue : value;
    }
}
