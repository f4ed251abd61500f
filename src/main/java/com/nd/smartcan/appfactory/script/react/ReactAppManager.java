/*
 * Handles page URIs of the "react" protocol. initialize sets up the event center and the native
 * library loader. getPage validates a PageUri and builds a PageWrapper whose Intent targets
 * ReactContainActivity, carrying the bundle path, debug flag, component id, page name, seq and
 * page parameters as extras. goPage and goPageForResult both go through getPage and then start
 * that intent: goPage from any context, goPageForResult from the callback's Activity so a result
 * comes back. getEventCenterManager hands out the same EventCenter that initialize set up.
 */
package com.nd.smartcan.appfactory.script.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.nd.android.react.wrapper.core.a.EventCenter;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: ReactAppManager
 */
public class ReactAppManager implements IResourceProtocol {

    private final String TAG = "H5AppManager";

    /**
     * Matches a run of one or more "--word.word" pieces, where the unescaped dot matches any one
     * character. For example, "--a=1--b=2" matches as a whole because "=" fills the dot each time.
     */
    private static final String PARAM_REGEX = "(--\\w+.\\w+)+";

    /**
     * 构造
     * @para appFactoryConfig
     */
    public ReactAppManager(AppFactoryConfig appFactoryConfig) {
        // Never executed; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * props is not read. NoClassDefFoundError is swallowed so that the manager still works when
     * the React wrapper or SoLoader classes are not on the classpath; getEventCenterManager then
     * returns null for the same reason.
     */
    @Override
    public void initialize(Map<String, Object> props) {
        // 初始化EventCenter
        try {
            EventCenter.init(AppFactory.instance().getAppFactoryEventManger());
            SoLoader.init(AppFactory.instance().getApplicationContext(), false);
        }catch (NoClassDefFoundError e){
        }
    }

    /**
     * @参见 com.nd.smartcan.appfactory.vm.IResourceProtocol#onDestroy()
     */
    @Override
    public void onDestroy() {
    }

    /**
     * @参见 com.nd.smartcan.appfactory.vm.IResourceProtocol#goPage(android.content.Context, com.nd.smartcan.appfactory.vm.PageUri)  
     */
    @Override
    public void goPage(Context context, PageUri page) {
        // A null context falls back to the application context. When the application context is
        // the one used, FLAG_ACTIVITY_NEW_TASK is added, because starting an activity from a
        // non-Activity context requires it.
        Context appContext = AppFactory.instance().getIApfApplication().getApplicationContext();
        if(context == null) {
            Logger.w(TAG, "[goPage]context is null, use application context instead");
            context = appContext;
        }

        PageWrapper pageInfo = getPage(context, page);
        if(pageInfo != null) {
            Intent intent = pageInfo.getIntent();
            if(appContext == context) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * @参见 com.nd.smartcan.appfactory.vm.IResourceProtocol#getPage(android.content.Context, com.nd.smartcan.appfactory.vm.PageUri)
     */
    @Override
    public PageWrapper getPage(Context context, PageUri page) {
        // Rejects null pages and any protocol other than "react" before any parsing, so the rest
        // of the method can assume a react URI.
        if(page == null || !"react".equals(page.getProtocol())) {
            Logger.e(ReactAppManager.class,"PageUri " + page + "is invalid:");
            return null;
        }

        //拉起页面的参数有可能写成--key=value格式的形式，此处将--类型参数取出平移到uri参数中。
        String hybridPageUri = page.toString();
        // Only the first matching run is used. For a URI containing "--title=Hi--id=7", paramStr
        // is that text and getParamMap yields title=Hi and id=7. The run is then cut out of the
        // URI, and each pair is appended as a query parameter unless the URI already has that key,
        // so an existing query value wins.
        Pattern pattern = Pattern.compile(PARAM_REGEX);
        Matcher matcher = pattern.matcher(hybridPageUri);
        
        if (matcher.find()) {
            String paramStr = matcher.group();
            Map<String,String> paramMap = getParamMap(paramStr);

            String temp = hybridPageUri.replaceAll(paramStr,"");
            
            Uri pageUriOrigin = Uri.parse(temp);
            Uri.Builder builder = pageUriOrigin.buildUpon();
            
            for(Map.Entry<String,String> entry : paramMap.entrySet()){
                if(pageUriOrigin.getQueryParameter(entry.getKey()) == null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // The page is rebuilt so that getPlugin, getParam and the rest below see the moved
            // parameters.
            page = new PageUri(builder.toString());
        }

        String pluginId = page.getPlugin();
        String pageStr = page.getPageName();

        // Both the plugin id and the page name must be non-empty; otherwise no wrapper is built.
        if(TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(pageStr)) {
            Logger.e(getClass(), "plugin and page are all necessary!");
            return null;
        }

        PageWrapper wrapper;

            //创建Intent
        Intent intent = new Intent(context, ReactContainActivity.class);

        // ReactUri takes the page name from the last path segment, which can still be empty even
        // when PageUri reports one.
        ReactUri reactUri = new ReactUri(page);
        String pageName = reactUri.getPageName();

        if(TextUtils.isEmpty(pageName)) {//考虑到ReactUri是针对这个PageUri的一层包装，所以PageName是否为空放在这儿判断
            Logger.e(getClass(), page + " is invalid");
            wrapper = null;
        }else {
            //协议信息
            intent.putExtra("protocol_url", page.getPageUrl());
            // Null when the component is not registered or the path has no slash; the wrapper then
            // stays null and goPage starts nothing.
            String bundleUrl = reactUri.getBundleUri(context,pluginId);

            if(TextUtils.isEmpty(bundleUrl)) {
                Logger.e(getClass(), page + " is invalid");
                wrapper = null;
            }else {
                //bundle路径
                intent.putExtra("bundle_name", bundleUrl);

                // is_debug is the inverse of ConfigUtils.isRelease.
                if (isRelease(context)) {
                    intent.putExtra("is_debug",false);
                }else{
                    intent.putExtra("is_debug",true);
                }
                //组件id
                intent.putExtra("component_id", pluginId);

                //页面名称
                intent.putExtra("page_name", pageName);

                // Lists the keys of the page-parameter extras put on the intent: "seq" first when
                // present, then each key of the page's param map.
                ArrayList<String> paramKeyList = new ArrayList<>();


                //page seq
                String pageSeq = page.getPageSeq();
                if(!TextUtils.isEmpty(pageSeq)) {
                    intent.putExtra("seq",pageSeq);
                    paramKeyList.add("seq");
                }
                //param
                Map<String, String> param = page.getParam();
                if (null != param) {
                    for (String key : param.keySet()) {
                        paramKeyList.add(key);
                        intent.putExtra(key, param.get(key));
                    }
                }
                intent.putStringArrayListExtra("param_key_list",paramKeyList);

                // The wrapper is named after ReactContainActivity and carries both the finished
                // intent and the raw param map.
                wrapper = new PageWrapper(ReactContainActivity.class.getName());
                wrapper.setIntent(intent);
                wrapper.setParamMap(param);

            }
        }

        return wrapper;
    }

    /**
     * @参见 com.nd.smartcan.appfactory.vm.IResourceProtocol#goPageForResult(com.nd.smartcan.appfactory.vm.PageUri, com.nd.smartcan.appfactory.component.ICallBackListener)
     */
    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {
        // Both arguments are required; the listener supplies both the launching Activity and the
        // request code.
        if(page == null || callBackListener == null) {
            Logger.w(TAG, "goPageForResult page is null or callBackListener is null");
            return;
        }

        // Only a non-null Activity from the listener is used. Without one nothing starts, because
        // startActivityForResult has to be called on an Activity.
        Activity parent = callBackListener.getActivityContext();
        Context context = null;
        if(parent == null) {
            Logger.w(TAG, "context is null");
        } else if(parent instanceof Activity) {
            context = parent;
        } else {
            Logger.w(TAG, "goPageForResult context is not Activity");
        }

        if(context == null) {
            return;
        }

        PageWrapper pageInfo = getPage(context, page);
        if(pageInfo != null) {
            // The result comes back to parent under the listener's request code.
            parent.startActivityForResult(pageInfo.getIntent()
                                            , callBackListener.getRequestCode());
        }
    }

    /**
     * @return com.nd.smartcan.frame.event.IEventCenterManager 返回接口IEventCenterManager实现类
     * @参见 com.nd.smartcan.appfactory.vm.IResourceProtocol#getEventCenterManager()
     */
    @Override
    public IEventCenterManager getEventCenterManager() {
        try {
            return EventCenter.getInstance();
        }catch (NoClassDefFoundError e){
            return null;
        }
    }

    private boolean isRelease(Context context) {
        return ConfigUtils.isRelease(context);
    }

    /**
     * Splits on "--", then splits each piece on "=", and keeps only pieces with exactly one "=".
     * For example, "--a=1--b--c=2=3" gives just {a=1}. A repeated key keeps its last value, and
     * empty input gives an empty map.
     */
    private Map<String, String> getParamMap(String param) {
        String[] arr;
        Map<String, String> map = new HashMap<String, String>();
        
        if(!TextUtils.isEmpty(param)) {
            String[] paramArr = param.split("--");
            
            for(String paramStr : paramArr) {
                if(!TextUtils.isEmpty(paramStr)) {
                    arr = paramStr.split("=");
                    if(arr.length == 2) {
                        map.put(arr[0], arr[1]);
                    }
                }
            }
        }
        
        return map;
    }
}
