/*
 * Activity that hosts a React page, opened by the intent ReactAppManager builds. It supplies its
 * NdReactActivity base with JS modules, JS classes resolved by name, context values, the app event
 * dispatcher, and the packages and creators registered in NdReactInstanceManager. It also ties
 * light-app update checks for its component to onCreate, onResume and onDestroy. Back-key handling
 * lets a host that forwards key events through ndDispatchKeyEvent take over back presses.
 */
package com.nd.smartcan.appfactory.script.react;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.NdReactActivity;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IKeyEventInterface;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.js.AppFactoryJsInterfaceImp;
import com.nd.smartcan.appfactory.js.FileReader;
import com.nd.smartcan.appfactory.js.Language;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.ILightAppUpdate;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdateHelper;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.react.jssdk.ConfigManager;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ReactContainActivity
 */
public class ReactContainActivity extends NdReactActivity implements IKeyEventInterface,ILightAppUpdate{

    private String TAG = ReactContainActivity.class.getName();

    /**
     * Set to true by the first ndDispatchKeyEvent call and never reset. From then on,
     * onBackPressed no longer calls the default handling.
     */
    private boolean mIsRunInContainer = false;
    /**
     * Set by onBackPressed and read and cleared by onKeyUp for the back key, so it covers a single
     * press.
     */
    private boolean mIsReplaceDefault = false;


    private ReactUri mReactUri;

    public ReactContainActivity() {
        // Never executed; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mComponentId and mProtocolUrl are read only after super.onCreate returns. The update
        // hook is skipped when there is no component id.
        if (null != mComponentId){
            LightUpdateHelper.onCreate(mComponentId, 1);
        }
        // Kept so that getWantLoadLightUrl can recompute the bundle path from the same protocol
        // URL.
        mReactUri = new ReactUri(mProtocolUrl);
    }

    private void regTest(){
        IDataCenter dataCenter = AppFactory.instance().getDataCenter();
        dataCenter.addListDataProvider(new UcListDataProvider("sdp.uc", null));
        dataCenter.addListDataProvider(new WeiboListDataProvider("sdp.weibo.getPraiseNum", null));
    }

    @Override
    public void layout(ViewGroup mReactRootView) {
        // The React root view becomes the whole content view.
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mComponentId){
            // The activity is passed both as the update target and as the host activity.
            LightUpdateHelper.onResume(this,this,mComponentId, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mComponentId){
            // The update helper is told before the base class tears down.
            LightUpdateHelper.onDestroy(mComponentId, 1);
        }

        super.onDestroy();
    }

    @Override
    public List<IJsModule> getInjectObjects() {
        // Five built-in modules are added to the list returned by JsBridgeManager.
        List<IJsModule> jsModuleList = JsBridgeManager.getInstance().getJsBridge();
        jsModuleList.add(new AppFactoryJsInterfaceImp());
        jsModuleList.add(new NetworkJsInterface());
        jsModuleList.add(new FileReader());
        jsModuleList.add(new Language());
        jsModuleList.add(new ConfigManager());
        return jsModuleList;
    }

    @Override
    public Map<String, Class<? extends IJsNewInstance>> getInjectClasses() {
        // Maps each registered JS name to the class loaded from its class name. Names whose class
        // is not found are skipped after printing the stack trace, and a null registry gives an
        // empty map.
        Map <String,String> hashMap = JsBridgeManager.getInstance().getRegisteredJsClass();
        Map<String, Class<? extends IJsNewInstance>> map = new HashMap<>(null != hashMap ? hashMap.size() : 0);
        if(null != hashMap){
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String clazz = entry.getValue();
                try {
                    Class bridge = Class.forName(clazz);
                    map.put(entry.getKey() , bridge);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    @Override
    protected Map<String,Object> getContextObjects() {
        Map<String,Object> map = new HashMap<String,Object>();
        // data_path comes from the light component registered for the intent's component_id, using
        // the same 1 that ReactUri passes to getItem.
        String pluginId = getIntent().getStringExtra("component_id");
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(pluginId, 1);
        map.put("data_path", Path.getPrivateDataPath(this, lightComponent));
        map.put("type", "react");
        map.put("component_id",pluginId);
        return map;
    }

    @Override
    public IEventDispatcher getForeignDispatch() {
        return AppFactory.instance().getAppFactoryEventManger();
    }

    @Override
    public List<ReactPackage> getCustomReactPackage() {
        return NdReactInstanceManager.getInstance().getReactPackage();
    }

    @Override
    public List<ViewManagerCreator> getViewManagerCreator() {
        return NdReactInstanceManager.getInstance().getReactViewManagerCreator();
    }

    @Override
    public boolean registerMenu(Map<String, String> arg0) {
        // Menu registration is not supported; both menu calls report false.
        return false;
    }


    @Override
    public boolean unRegisterMenu(String arg0) {
        return false;
    }

    @Override
    public boolean ndDispatchKeyEvent(KeyEvent event) {
        // Marks the activity as running inside a container before dispatching, which changes what
        // later back presses do.
        mIsRunInContainer = true;
        return dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Inside a container, the press is only recorded for onKeyUp. Otherwise the default back
        // handling runs.
        if (mIsRunInContainer) {
            mIsReplaceDefault = true;
        }else {
            mIsReplaceDefault = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandler;
        // For the back key, when the base class reports the event as handled and mIsReplaceDefault
        // is set, false is returned so the container handles the press. For example, a
        // container-forwarded back press returns false, while a standalone one returns the base
        // result. The flag is cleared in both branches.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isHandler = super.onKeyUp(keyCode, event);
            if (isHandler && mIsReplaceDefault) {
                //返回键被容器接管时返回false
                mIsReplaceDefault = false;
                isHandler = false;
            }else{
                mIsReplaceDefault = false;
            }
        }else{
            isHandler = super.onKeyUp(keyCode, event);
        }
        return isHandler;

    }


    @Override
    public String getWantLoadLightUrl() {
        // Recomputed on each call from the component's current light component, so it can differ
        // from the bundle that was loaded, or be null.
        return mReactUri.getBundleUri(this,mComponentId);
    }

    @Override
    public String getCurrentLightUrl() {
        // mBundleFileKey comes from the base class and names the bundle currently loaded.
        return mBundleFileKey;
    }

    @Override
    public void reload(String url) {
        // Delegates to the base reload with true.
        super.reload(url, true);
    }
}
