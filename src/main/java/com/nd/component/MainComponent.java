/*
 * Serves as the main app-factory component. It wires account callbacks, the update check interval,
 * event routes, data transfer and crash reporting, then resolves and opens its own pages.
 * beforeInitByAsyn registers static listeners with UCManager, onInit adds the build time to the
 * User-Agent, and afterInit registers event names with handler names. receiveEvent handles the
 * logout, badge and version-check events itself and hands every other event to the base class.
 * getPage maps a cmp PageUri to an activity class name, and goPage builds an Intent around it,
 * keeping firstPageId state so the first main page is reused rather than stacked. Badge changes
 * flow from triggerEvent through dealWithBadgetChange to the single listener kept by
 * registerBadgetChange.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.common.update.AppUpdate;
import com.nd.android.common.update.AppUpdateCallback;
import com.nd.android.common.update.download.DownloadService;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.component.Setting.SettingActivity;
import com.nd.component.crashreport.library.component.CrashReportComponent;
import com.nd.component.devtool.DevToolActivity;
import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.PageRoute;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.OnGuestListener;
import com.nd.smartcan.accountclient.OnInvalidTokenListener;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeExtendListener;
import com.nd.smartcan.appfactory.component.IBadgetChangeListener;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.webview.utils.JsCodeUpdateManager;

import java.util.HashMap;
import java.util.Map;

public class MainComponent extends ComponentBase implements IBadget {

    private Activity activity;
    private CrashReportComponent crashReportComponent = null;
    private IBadgetChangeExtendListener badgetChangeListener;

    /**
     * This listener is static, so one instance is shared by every MainComponent. It starts
     * InvalidTokenDialogActivity from the application context.
     */
    private static OnInvalidTokenListener invalidTokenListener = new OnInvalidTokenListener(){
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onInvalidToken() {
            Intent intent = new Intent(AppFactory.instance().getApplicationContext(), InvalidTokenDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context;
            // SINGLE_TOP reuses the dialog when it is already on top instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppFactory.instance().getApplicationContext().startActivity(intent);
        }
    };

    private static OnGuestListener guestListener = new OnGuestListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onGuestAccessDenied() {
            Logger.d("MainComponent", "guest mode, goto login page");
            // open_guest_mode=false makes getPage return the route's main class whether or not a
            // user is logged in.
            AppFactory.instance().goPage(AppFactory.instance().getApplicationContext(),"cmp://com.nd.sdp.uc_component/login?open_guest_mode=false");
        }
    };

    public MainComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void beforeInitByAsyn() {
        Logger.d("MainComponent", "registerInvalidTokenListener");
        // The invalid-token listener is registered under "MainComponent", while the guest listener
        // uses the lowercase key "maincomponent", which onDestroy repeats when unregistering it.
        UCManager.getInstance().registerInvalidTokenListener("MainComponent", invalidTokenListener);
        Logger.d("MainComponent", "registerGuestListener");
        UCManager.getInstance().registerGuestListener("maincomponent", guestListener);
    }

    @Override
    public void onInit() {
        Object obj = AppFactory.instance().getEnvironmentObject("build_time");
        // Only a Long build time is used. For example, a value of 12345 appends "BuildTime/12345"
        // to the default User-Agent for all later ClientResource requests.
        if (obj != null && obj instanceof Long) {
            String userAgent = ClientResourceUtils.getMafUserAgent(getContext().getApplicationContext());
            userAgent = ClientResourceUtils.appendUserAgent(userAgent, "BuildTime/" + obj);
            ClientResource.setDefaultUserAgent(userAgent);
            Logger.i("MainComponent", "add default User-Agent BuildTime " + obj);
        }
    }

    @Override
    public void afterInit() {
        AppFactory.instance().registerEvent(getContext(), "uc_on_logout", this.getId(), "uc_on_logout");
        AppFactory.instance().registerEvent(getContext(), "handler_badget_change_event", this.getId(), "dealWithBadgetChange", true);
        // The interval comes from updataGapMinute in this component's config and defaults to 60
        // minutes.
        int gapTime = this.getComponentConfigBean().getPropertyInt("updataGapMinute", 60);
        // Any value at or below 60 is replaced by 60: a configured 30 becomes 60, and only values
        // above 60, such as 90, reach setCheckInterval unchanged.
        if (gapTime <= 60) {
            Logger.i("MainComponent", "配置的升级检查间隔时间有误 : " + gapTime + " , 改为默认值 60 min");
            gapTime = 60;
        }
        // This is null when jsUpdateUrl is not configured, and it is passed on to setServerUrl as
        // is.
        String updateCodeUrl = this.getComponentConfigBean().getProperty("jsUpdateUrl",null);
        JsCodeUpdateManager.getInstance().setServerUrl(updateCodeUrl);
        AppUpdate.getInstance().setCheckInterval(gapTime);
        // The fourth argument is the event name later passed to receiveEvent.
        // key_check_new_version_method is handled there directly, while dealWithTagsChange,
        // getNewTabCount, dealWithExitApplication and openDevTool fall through to
        // super.receiveEvent.
        AppFactory.instance().registerEvent(getContext(), "cmp://com.nd.smartcan.appfactory.demo.main_component/check_new_version", this.getId(), "key_check_new_version_method", true);
        AppFactory.instance().registerEvent(getContext(), "cmp://com.nd.smartcan.appfactory.demo.main_component/tags_is_modified", this.getId(), "dealWithTagsChange", true);
        AppFactory.instance().registerEvent(getContext(), "event_send_new_tab_count", this.getId(), "getNewTabCount", true);
        AppFactory.instance().registerEvent(getContext(), "event_exit_application", this.getId(), "dealWithExitApplication", true);
        AppFactory.instance().registerEvent(getContext(), "event_open_devtool", this.getId(), "openDevTool", true);
        // new Handler() binds to the Looper of the thread running afterInit.
        DataTransferConfiguration config = new DataTransferConfiguration.Builder(getContext())
                .handler(new Handler())
                .build();
        DataTransfer.getInstance().init(config);

        // An expired trial only shows a long toast; initialisation continues.
        boolean expired = MainComponentUtils.checkTrialExpired(getContext(), "trial_period", "trial_period_date");
        if (expired) {
            MainComponentUtils.showToast(this.getContext(), R.string.maincomponent_expired_tips, Toast.LENGTH_LONG);
        }
        // The crash report component is built only when none is installed. Otherwise
        // crashReportComponent stays null, which loginInEvent and onDestroy check.
        if (!MainComponentUtils.isCrashReportInstalled()) {
            crashReportComponent = new CrashReportComponent();
            IConfigBean configBean = crashReportComponent.getComponentConfigBean();
            if (configBean != null) {
                String appId = configBean.getProperty("AppId",null);
                // This component's own AppId is copied in only when the crash-report config has
                // none and ours is non-empty.
                if (appId == null || TextUtils.isEmpty(appId)) {
                    appId = getProperty("AppId", null);
                    if (!TextUtils.isEmpty(appId)) {
                        Logger.w("MainComponent","使用main组件配置的奔溃日志appid"+ appId);
                        configBean.setProperty("AppId", appId);
                    }
                }
            }
            crashReportComponent.initCrashReport(this.getContext());
        }
    }

    @Override
    public void loginInEvent(MapScriptable param) {
        if (crashReportComponent != null) {
            crashReportComponent.loginInEvent(param);
        }
    }

    @Override
    public void onDestroy() {
        // This undoes the beforeInitByAsyn registrations, then tears down the crash report
        // component if one was created.
        Logger.d("MainComponent", "unregisterInvalidTokenListener");
        UCManager.getInstance().unregisterInvalidTokenListener(invalidTokenListener);
        Logger.d("MainComponent", "unregisterGuestListener");
        UCManager.getInstance().unregisterGuestListener("maincomponent");
        if (crashReportComponent != null) {
            crashReportComponent.onDestroy();
            crashReportComponent = null;
        }
    }

    /**
     * <pre>
     * 跳转页面接口
     *
     *  1）、当pageName为 set_tab 表示打开标签添加的管理界面
     *  2）、当pageName为 benchmark 表示打开性能工具的管理界面
     * </pre>
     *
     * @param pageUri
     *            待跳转页面
     */
    @Override
    public void goPage(Context context, PageUri pageUri) {
        // A null context or pageUri turns the call into a silent no-op.
        if(context != null && pageUri != null){
            LogHandler.d("MainComponent", "goPage, pageUri=" + pageUri.getPageUrl());
            // getPage can return null, for example for the webview page, which it opens itself, or
            // when guest mode is refused; in that case nothing is started here.
            PageWrapper page = getPage(context, pageUri);
            PageRoute route = new PageRoute(pageUri);
            if ( page != null) {
                Intent intent = new Intent();
                intent.setClassName(context, page.getClassName());

                if("set_tab".equals(pageUri.getPageName())) {
                    String sourceUri;
                    if (pageUri.getParam() != null && pageUri.getParam().containsKey("source_uri")) {
                        sourceUri = pageUri.getParam().get("source_uri");
                        intent.putExtra("source_uri", sourceUri);
                    }
                } else if (page.getClassName().equals(DragGridViewActivity.class.getName())) {
                    intent.putExtra("is_go_page_for_result", true);
                } else if (route.hasTarget()) {
                    Map<String, String> param = pageUri.getParam();
                    String id = null;
                    if (param != null && param.containsKey("pageid")) {
                        id = param.get("pageid");
                    }
                    if (id == null || TextUtils.isEmpty(id.trim())) {
                        id = "tab";
                    }
                    intent.putExtra("pageid", id);
                    intent.putExtra("key_maincomponent_id", getId());
                    // The first target route opened fixes firstPageId for the life of this
                    // component. For example, opening pageid=home first makes every later "HOME"
                    // or "home" count as the first page.
                    if (isFirstPage) {
                        isFirstPage = false;
                        firstPageId = id;
                    }
                    if (firstPageId.equalsIgnoreCase(id)) {
                        // && binds tighter than ||, so the intent is relaunched with
                        // CLEAR_TOP|NEW_TASK when restart=true is given or when the context is not
                        // an Activity. Otherwise REORDER_TO_FRONT brings back the existing
                        // instance.
                        if (pageUri.getParam() != null && "true".equalsIgnoreCase(pageUri.getParam().get("restart"))
                                || !(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                    } else {
                        // A page id other than the first one swaps in the route's sub class, so it
                        // opens as a separate activity.
                        intent.setClassName(context, route.getSubClassName());
                    }
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * firstPageId and isFirstPage are instance state shared by successive goPage calls.
     */
    private String firstPageId = "";

    private boolean isFirstPage = true;

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        // Only the cmp protocol is handled; any other protocol, or a null pageUri, yields null.
        if (pageUri != null && "cmp".equals(pageUri.getProtocol())) {
            PageRoute route = new PageRoute(pageUri);
            if (route.hasTarget()) {
                DataCollection.stopMethodTracing(context, "appFactoryPerformance", "app_life_timegopage_main_begin", "" + System.currentTimeMillis());
                // Boolean.valueOf reads only "true", ignoring case, as true. With
                // open_guest_mode=false the main class is returned; with true it is returned only
                // when no user is logged in, and otherwise null.
                if (pageUri.getParam() != null && pageUri.getParam().containsKey("open_guest_mode")) {
                    String openRestrictModeStr = pageUri.getParam().get("open_guest_mode");
                    if (!Boolean.valueOf(openRestrictModeStr)) {
                        return new PageWrapper(route.getMainClassName());
                    }
                    if (UCManager.getInstance().getCurrentUser() == null) {
                        return new PageWrapper(route.getMainClassName());
                    }
                    return null;
                } else {
                    return new PageWrapper(route.getMainClassName());
                }
            } else {
                // Non-target routes are matched first by full URL (setting, main_self_tab), then
                // by page name.
                String fullJumpUrl = pageUri.getPageUrl();
                if ("cmp://com.nd.smartcan.appfactory.demo.main_component/setting".equals(fullJumpUrl)) {
                    return new PageWrapper(SettingActivity.class.getName());
                }

                String curMainPageName = pageUri.getPageName();
                if ("cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab".equals(fullJumpUrl)) {
                    return new PageWrapper(MainSelfTabActivity.class.getName());
                } else if ("set_tab".equals(curMainPageName)) {
                    return new PageWrapper(DragGridViewActivity.class.getName());
                } else if ("benchmark".equals(curMainPageName)) {
                    return new PageWrapper(ShowPerformListActivity.class.getName());
                } else if ("webview".equals(curMainPageName)) {
                    //跳转到webview，重新解析URL后交给平台打开
                    String realJumpUrl = MainComponentUtils.buildPageUrlWithParams(pageUri.getPageUrl());
                    // The webview case opens the rebuilt URL itself and falls through to return
                    // null.
                    AppFactory.instance().goPage(context, realJumpUrl);
                }
            }
        }
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
        // Only request code 101 is served; a null listener, a null activity context or any other
        // code returns without navigating.
        if (listener == null || listener.getActivityContext() == null || listener.getRequestCode()!=101) {
            return;
        }
        Intent intent = new Intent(listener.getActivityContext(), DragGridViewActivity.class);
        String sourceUri;
        if (pageUri.getParam() != null && pageUri.getParam().containsKey("source_uri")) {
            sourceUri = pageUri.getParam().get("source_uri");
            intent.putExtra("source_uri", sourceUri);
        }
        //如果activity不为空，使用activity进行跳转
        if (activity != null) {
            activity.startActivityForResult(intent, listener.getRequestCode());
        } else {
            Activity containerActivity = listener.getActivityContext().getParent();
            if (containerActivity != null) {
                containerActivity.startActivityForResult(intent, listener.getRequestCode());
            } else {
                LogHandler.e("MainComponent", "MainContainerActivity为空，无法跳转");
            }
        }
    }

    @Override
    public MapScriptable receiveEvent(Context context, String eventName, MapScriptable param) {
        MapScriptable ret = null;
        // On logout, three local broadcasts are sent (the last one closes
        // InvalidTokenDialogActivity), DownloadService is stopped, and null is returned.
        if ("uc_on_logout".equalsIgnoreCase(eventName)) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY"));
            lbm.sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT"));
            lbm.sendBroadcast(new Intent("finish all activity"));
            Intent is = new Intent(context, DownloadService.class);
            context.stopService(is);
        } else if ("dealWithBadgetChange".equals(eventName)) {//tab角标状态变更
            dealWithBadgetChange(context, param);
        } else if ("key_check_new_version_method".equals(eventName)) {//检查新版本
            boolean isParamNotNull = param != null ? true : false;
            boolean isContextNotNull = context != null ? true : false;
            LogHandler.i("MainComponent", "收到一个版本检查更新事件------------------------isParamNotNull= " + isParamNotNull + " isContextNotNull =" + isContextNotNull);
            // Messages are shown by default; the default is overridden only when param holds a
            // Boolean under key_check_new_version_show_message.
            Boolean isShowBool = true;
            //检查更新消息是否显示
            Object object;
            if (isParamNotNull && (object = param.get("key_check_new_version_show_message")) != null && object instanceof Boolean) {
                isShowBool = (Boolean) object;
                LogHandler.i("MainComponent", "收到一个版本检查更新事件------------开启消息提示------------isShowBool= " + isShowBool);
            }
            //开启更新任务
            if (isContextNotNull) {
                // Without a context no check starts, although the method still returns null.
                AppUpdate.getInstance().checkUpdate(context, new AppUpdateCallback(context, isShowBool), true, true, MainContainerActivity.class.getName());
            }
        } else {
            return super.receiveEvent(context, eventName, param);
        }
        return ret;
    }

    public MapScriptable dealWithBadgetChange(Context context, MapScriptable param) {
        if (param != null) {
            BadgetStatus status = null;
            PageUri pageUri = null;
            Object object = param.get("key_handler_badget_change_event_param");
            Object pageUriObject = param.get("key_handler_badget_change_event_param_pageUri");
            // The page name is cast directly, so the value must be a String or absent.
            String pageName = (String) param.get("key_handler_badget_change_event_param_page_name");
            boolean isBBadgetStatus = false;
            // Nothing is forwarded unless the status entry is a BadgetStatus; a missing or wrongly
            // typed pageUri is passed on as null.
            if (object != null && object instanceof BadgetStatus) {
                isBBadgetStatus = true;
            }
            LogHandler.i("MainComponent", "收到一个角标状态改变事件 pageName=" + pageName + " 是否有状态内容 " + isBBadgetStatus);
            if (isBBadgetStatus) {
                status = (BadgetStatus) object;
                LogHandler.i("MainComponent", "收到一个角标状态改变事件 状态内容 是" + status.toString());
                if (pageUriObject != null && pageUriObject instanceof PageUri) {
                    pageUri = (PageUri) pageUriObject;
                }
                if (badgetChangeListener != null) {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("key_handler_badget_change_event_param_pageUri", pageUri);
                    // Only the single listener stored by registerBadgetChange is notified; with
                    // none registered, the event is logged and dropped.
                    badgetChangeListener.onChange(pageName, status, paramMap);
                }
            }
        }
        return null;
    }

    @Override
    public BadgetStatus queryBadget(String pageName) {
        // No badge state is stored here, so every query returns null.
        return null;
    }

    @Override
    public void registerBadgetChange(String pageName, IBadgetChangeListener listener) {
        // Only extended listeners are kept, and each call replaces the previous one whatever the
        // pageName; plain listeners are ignored.
        if (listener instanceof IBadgetChangeExtendListener) {
            this.badgetChangeListener = (IBadgetChangeExtendListener) listener;
        }
    }

    @Override
    public void unRegisterBadgetChange(String pageName, IBadgetChangeListener listener) {

    }

    /**
     * 获取新标签数，大于0时发出角标变更事件
     *
     * @param param "new_tab_num"
     */
    public MapScriptable getNewTabCount(Context context, MapScriptable param) {
        // new_tab_num must be present as an Integer; show_red_msg is read but not used further.
        int newTabNum = (int) param.get("new_tab_num");
        Boolean showRedMsg = (Boolean) param.get("show_red_msg");
        // For example, 3 new tabs produce a visible HAVE_MSG status with message "3" for
        // main_self_tab. It is sent as handler_badget_change_event, which afterInit routes back to
        // dealWithBadgetChange. Zero or a negative count sends nothing.
        if (newTabNum > 0) {
            MapScriptable data = new MapScriptable<>();
            BadgetStatus ss = new BadgetStatus();
            ss.setType(ProtocolConstant.TYPE_BADGET.HAVE_MSG);
            ss.setMessage(String.valueOf(newTabNum));
            ss.setIsVisible(true);
            data.put("key_handler_badget_change_event_param", ss);
            data.put("key_handler_badget_change_event_param_page_name", "main_self_tab");
            AppFactory.instance().triggerEvent(getContext(), "handler_badget_change_event", data);
        }

        return null;
    }

    /**
     * 当设置标签有更改，则重新设置标签
     */
    public MapScriptable dealWithTagsChange(Context context, MapScriptable param) {
        // Any NullPointerException raised while building or sending the reset.tag.when.change
        // broadcast is logged as a warning, and the method still returns null.
        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent("reset.tag.when.change");
            if (param != null && param.containsKey("source_uri")) {
                intent.putExtra("source_uri", (String) param.get("source_uri"));
            }
            lbm.sendBroadcast(intent);
        } catch (NullPointerException e) {
            Logger.w("MainComponent", "dealWithTagsChange()  NullPointerException  " + e.getMessage());
        }

        return null;
    }

    /**
     * 保存activity，用于跳转标签设置页
     */
    public void saveContext(Activity activity) {
        // The activity is held until destroyContext and is preferred by goPageForResult.
        this.activity = activity;
    }

    public void destroyContext() {
        if (activity != null) {
            activity = null;
        }
    }


    public MapScriptable dealWithExitApplication(Context context, MapScriptable param) {
        // DownloadService is stopped before the exit broadcast goes out.
        Intent intent = new Intent(context,DownloadService.class);
        context.stopService(intent);
        LocalBroadcastManager lbd = LocalBroadcastManager.getInstance(context);
        lbd.sendBroadcast(new Intent("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION"));
        return null;
    }


    /**开启DevTool
     */
    public MapScriptable openDevTool(Context context, MapScriptable param) {
        // DevToolActivity is started with the given context and no extra flags.
        Intent intent = new Intent(context,DevToolActivity.class);
        context.startActivity(intent);
        return null;
    }
}
