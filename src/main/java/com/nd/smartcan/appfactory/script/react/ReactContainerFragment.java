/*
 * Fragment counterpart of ReactContainActivity. getReactFragment validates a react page path and
 * packs into the fragment arguments the same keys that ReactAppManager puts on an intent. The
 * fragment supplies NdReactFragment with JS modules, classes, context values, the event
 * dispatcher, and the registered packages and creators, and ties light-app update hooks to its
 * lifecycle. Unlike the activity, it has no container back-key logic, and its back-press fallback
 * and finish are no-ops.
 */
package com.nd.smartcan.appfactory.script.react;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.nd.android.react.wrapper.NdReactFragment;
import com.nd.android.react.wrapper.ViewManagerCreator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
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
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventDispatcher;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ReactContainerFragment
 */
public class ReactContainerFragment extends NdReactFragment implements ILightAppUpdate {

    private String TAG = ReactContainerFragment.class.getName();

    private ReactUri mReactUri;

    public ReactContainerFragment() {
        // Never executed; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mComponentId and mProtocolUrl are read only after super.onCreate returns, as in the
        // activity.
        if (null != mComponentId){
            LightUpdateHelper.onCreate(mComponentId,1);
        }
        mReactUri = new ReactUri(mProtocolUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mComponentId){
            // Unlike the activity, the hosting activity is passed separately from the fragment
            // itself.
            LightUpdateHelper.onResume(this,getActivity(),mComponentId,1);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mComponentId){
            // The update helper is told before the base class tears down.
            LightUpdateHelper.onDestroy(mComponentId, 1);
        }
        super.onDestroy();
    }

    /**
     * Returns null when the protocol is not "react", when the plugin or page is missing, when the
     * page name is empty, or when no bundle path is found; the fragment created above is then
     * dropped. For a URI path "/comp/home", page_name is "home".
     */
    public static Fragment getReactFragment(Context context, String path) {
        NdReactFragment fragment = new ReactContainerFragment();
        Bundle args = new Bundle();

        PageUri pageUri = new PageUri(path);

        // The path is used as given: unlike ReactAppManager.getPage, there is no moving of
        // "--key=value" pieces into the query.
        if(!"react".equals(pageUri.getProtocol())) {
            Logger.e(ReactContainerFragment.class,"uir is invalid: " + path);
            return null;
        }

        String pluginId = pageUri.getPlugin();
        String pageStr = pageUri.getPageName();

        if(TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(pageStr)) {
            Logger.e(ReactContainerFragment.class, "plugin and page are all necessary!");
            return null;
        }

        ReactUri reactUri = new ReactUri(pageUri);
        String pageName = reactUri.getPageName();

        if(TextUtils.isEmpty(pageName)) {//考虑到ReactUri是针对这个PageUri的一层包装，所以PageName是否为空放在这儿判断
            Logger.e(ReactContainerFragment.class, pageUri + " is invalid");
            return null;
        }


        //协议信息
        args.putString("protocol_url",pageUri.getPageUrl());

        //bundle名字
        String bundleUrl = reactUri.getBundleUri(context,pluginId);

        if(TextUtils.isEmpty(bundleUrl)) {
            Logger.e(ReactContainerFragment.class, pageUri + " is invalid");
            return null;
        }


        args.putString("bundle_name", bundleUrl);

        // is_debug is the inverse of ConfigUtils.isRelease.
        if (ConfigUtils.isRelease(context)) {
            args.putBoolean("is_debug",false);
        }else{
            args.putBoolean("is_debug",true);
        }

        //组件id
        args.putString("component_id", pluginId);



        //页面名称
        args.putString("page_name", pageName);

        // Holds "seq" first when present, then each page parameter key, matching the extras layout
        // of ReactAppManager.
        ArrayList<String> paramKeyList = new ArrayList<>();

        //seq
        String pageSeq = pageUri.getPageSeq();
        if(!TextUtils.isEmpty(pageSeq)) {
            args.putString("seq",pageSeq);
            paramKeyList.add("seq");
        }

        Map<String, String> param = pageUri.getParam();
        //param
        if (null != param) {
            for (String key : param.keySet()) {
                paramKeyList.add(key);
                args.putString(key, param.get(key));
            }
        }

        args.putStringArrayList("param_key_list",paramKeyList);

        // The arguments are attached before the fragment is returned, so they are in place before
        // its onCreate.
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public List<IJsModule> getInjectObjects() {
        // Five built-in modules are added to the list returned by JsBridgeManager, as in the
        // activity.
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
        // Unresolvable class names are skipped after printing the stack trace, and a null registry
        // gives an empty map.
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
        Map<String,Object> map = new HashMap<>();
        // Reads component_id from the arguments that getReactFragment set.
        String pluginId = getArguments().getString("component_id");
        LightComponent lightComponent = LightAppFactory.getInstance().getLightComponentList().getItem(pluginId, 1);
        // Uses getActivity as the context, which Android returns as null while the fragment is
        // detached.
        map.put("data_path", Path.getPrivateDataPath(getActivity(), lightComponent));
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
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public void finish() {

    }

    @Override
    public boolean registerMenu(Map<String, String> map) {
        // Menu registration is not supported; both menu calls report false.
        return false;
    }

    @Override
    public boolean unRegisterMenu(String s) {
        return false;
    }

    @Override
    public String getWantLoadLightUrl() {
        // Recomputed from the current light component on each call, using the hosting activity as
        // context.
        return mReactUri.getBundleUri(getActivity(),mComponentId);
    }

    @Override
    public String getCurrentLightUrl() {
        // mBundleFileKey comes from the base class and names the bundle currently loaded.
        return mBundleFileKey;
    }

    @Override
    public void reload(String url) {
        // Delegates to the base reload with true.
        super.reload(url,true);
    }
}
