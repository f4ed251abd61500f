/*
 * Exposes app-wide settings held by the AppFactory singleton: lifecycle callback registration
 * against its shared callback list, the current and supported languages read from its config,
 * per-component data directories, a folder on external storage, and the configured UI handler and
 * application context. The class keeps no state of its own apart from its log tag, so it reads
 * AppFactory.instance() on every call. getUiHandler and getApplicationContext call
 * checkConfiguration before reading the config. getDataDir initializes the component before it
 * resolves the path.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfApplication;
import com.nd.smartcan.appfactory.delegate.IApplicationCallback;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  AppFactory/application相关接口
 *  <p>获取当前APP支持的语言和实际语言<p>
 *
 */
public class ApfApplicationImp implements IApfApplication  {
    /**
     * Boolean.FALSE unboxes to false, so the print never runs and building the object does no work
     * at run time.
     */
    public ApfApplicationImp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private final String TAG="IApfApplicationImp";

    /**使用AppFactory的ApplicationCallback 用于全局监听生命周期这样的用户可以在很多地方经过生命周期回调拿到自己
     * 想要监听的事件。
     *
     * @param appCallback
     */
    @Override
    public void registerApplicationCallback(IApplicationCallback appCallback) {
        // The list is owned by AppFactory; locking on the list itself makes the contains-then-add
        // step atomic against other code that also locks on it. A null callback is ignored, and a
        // callback that is already present is not added again, so registering twice and
        // unregistering once leaves it removed.
        List<IApplicationCallback> mapList = AppFactory.instance().getApplicationCallback();
        if(appCallback!=null) {
            synchronized (mapList) {
                if (null != appCallback && !mapList.contains(appCallback)) {
                    mapList.add(appCallback);
                }
            }
        }
    }

    /**
     * 取消之前被加入的到List中的，以便可以在组件销毁的时候，从集合中注销掉，防止内存泄露。
     *
     * @param appCallback
     */
    @Override
    public void unregisterApplicationCallback(IApplicationCallback appCallback) {
        // Uses the same list and lock as registration; a callback that was never added, or a null
        // one, is a no-op.
        List<IApplicationCallback> mapList = AppFactory.instance().getApplicationCallback();
        if(appCallback!=null) {
            synchronized (mapList) {
                if (null != appCallback && mapList.contains(appCallback)) {
                    mapList.remove(appCallback);
                }
            }
        }
    }

    /**
     * 获取当前语言
     * @return
     */
    @Override
    public String getAppLanguage() {
        String appLanguage = null;

        // A null or empty language type falls back to "default": "" gives "default", while "en" is
        // returned as is.
        if(TextUtils.isEmpty(AppFactory.instance().getmAppLanguageType())){
            appLanguage = "default";
        }else{
            appLanguage = AppFactory.instance().getmAppLanguageType();
        }

        return appLanguage;
    }

    /**
     * 获取当前支持的语言{@link String[] }对应显示的语言信息{@link String[] }
     * <p></p>
     * <li>在Android中 {"values": "default","display": "中文简体"}
     * <li>在iOS中 {"values": "zh-Hans","display": "中文简体"}
     *
     * @return 返回map 支持的语言
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getAppSupportedLanguagesMap() {
        // Only an ArrayList stored under "language_enable" is accepted. A missing config map, a
        // missing key or any other type gives null, not an empty map.
        Map encodeConfigMap = AppFactory.instance().getConfigMap();
        if (null != encodeConfigMap) {
            String encodeNode = "language_enable";
            Object nodeObj = encodeConfigMap.get(encodeNode);
            if ( null != nodeObj && nodeObj instanceof ArrayList){
                ArrayList<Map<String, Object>>  languagesList = (ArrayList<Map<String, Object>>)nodeObj;
                return ConfigUtils.getDisplays(languagesList);
            }
        }
        return null;
    }

    /**
     * 获取{@link ComponentEntry}中data的路径
     *
     * @param mComponetId 组件id
     * @return 如果找到返回data的路径，否则返回null
     */
    @Override
    public String getDataDir(String mComponetId) {
        String dataDir = null;
        // A null, empty or whitespace-only id returns null without touching the component.
        // Otherwise the component is initialized first so that ProtocolUtils can resolve its data
        // path.
        if(null!=mComponetId&&mComponetId.trim().length()!=0){
            LazyInitUtils.initComponent(mComponetId);
            dataDir = ProtocolUtils.getDataDir(AppFactory.instance().getApplicationContext(), mComponetId);
        }
        return dataDir;
    }

    /**
     * Builds the SD root path plus the package name, creating the directory when absent: root
     * "/storage/emulated/0" and package "com.example.app" give
     * "/storage/emulated/0/com.example.app". Returns null for a null context, for no SD path, or
     * when mkdirs fails.
     */
    @Override
    public String getAppRootSdCardDir(Context context) {
        if (context==null){
            Logger.w(TAG,"getAppRootSdCardDir context 参数是空");
            return null;
        }
        File sdFile = FileUtils.getSDPath();
        if (sdFile==null){
            Logger.w(TAG,"getAppRootSdCardDir sd卡不可用");
            return null;
        }else{
            String packageName = context.getPackageName();
            String sdPath = sdFile.getPath() + File.separator + packageName;
            File file = new File(sdPath);
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                if (!mkdirs){
                    Logger.w(TAG,"getAppRootSdCardDir sd卡创建文件夹失败,要创建的路径是 "+sdPath);
                    return null;
                }
            }
            return file.getPath();
        }
    }

    /**
     * AppFactory内部Handler,用于业务在主线程的调度，但业务最好不要使用。因为可能导致直接无法预期。
     *
     * @return AppFactory默认的内置的Handler
     */
    @Override
    public Handler getUiHandler() {
        // Configuration is checked before the config is read; when there is still no config,
        // callers get null rather than a handler.
        AppFactory.instance().checkConfiguration();// 检查配置文件初始化
        // 检查mApfConfig==null
        AppFactoryConfig apfConfig =  AppFactory.instance().getApfConfig();
        if(apfConfig !=null){
            return apfConfig.mHandler;
        }
        return null;
    }

    /**
     * AppFactory的全局ApplicationContext
     *
     * @return
     */
    @Override
    public Context getApplicationContext() {
        // Same order as getUiHandler: check the configuration, then return the context stored in
        // the config, or null when there is none.
        AppFactory.instance().checkConfiguration();
        AppFactoryConfig apfConfig =  AppFactory.instance().getApfConfig();
        if(apfConfig !=null){
            return apfConfig.context;
        }
        return null;
    }
}
