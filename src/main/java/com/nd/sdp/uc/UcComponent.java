/*
 * Plugs an account (login) component into an app-factory host. At startup it picks the account
 * SDK, sets content and account base URLs from service config, and registers for framework events;
 * a later asynchronous step adds JS bridges. Events reach receiveEvent by name or the public do*
 * handlers, while page requests go through goPage and getPage, which either map a cmp URI to an
 * activity class or act at once (auto-login, logout, third-party login success). Third-party login
 * runs as a loop: thirdparty_login_finish starts a login whose callbacks fire
 * exchange_thirdparty_token_done, and this component handles that event too. Org and guest
 * decisions compare stored preferences with the component's org, v_org and open_guest_mode
 * properties.
 */
package com.nd.sdp.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.android.smartcan.ox.OXUCManager;
import com.nd.android.smartcan.vorg.VORGManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.activity.AvatarHandlerActivity;
import com.nd.sdp.uc.ui.activity.UcChooseIdentityActivity;
import com.nd.sdp.uc.ui.activity.UcCompleteInfoActivity;
import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.sdp.uc.ui.activity.UcModifyPasswordActivity;
import com.nd.sdp.uc.ui.activity.UcRegisterActivity;
import com.nd.sdp.uc.ui.activity.UcSettingAccountSecurityActivity;
import com.nd.sdp.uc.ui.activity.UcSettingActivity;
import com.nd.sdp.uc.ui.activity.UcThirdUsersActivity;
import com.nd.sdp.uc.ui.activity.UcUpdateMobileActivity;
import com.nd.sdp.uc.utils.EventAnalyzeUtil;
import com.nd.sdp.uc.utils.OnAfterLoginListener;
import com.nd.sdp.uc.utils.PreferencesConfig;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.sdp.uc.utils.UcJsInterface;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.extend.OrgSyncService;
import com.nd.smartcan.accountclient.extend.PollingUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.js.NetworkJsInterface;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.selfimageloader.CsSelfImageLoader;
import com.nd.uc.thirdLogin.ThirdLoginManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driven by the host through its lifecycle callbacks (onInit, afterInit, afterInitByAsyn,
 * onDestroy) and through its event and page dispatch hooks.
 */
public class UcComponent extends ComponentBase{

    private static final String TAG = "UcComponent";
    /**
     * Third-party login page URI, read from the login page config's login_uri at init and replaced
     * by set_login_page events; after afterInit it is never null, because only non-empty strings
     * are stored later.
     */
    private String mThirdLoginPage;

    public UcComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Nothing happens here; all setup runs in afterInit and afterInitByAsyn.
     */
    @Override
    public void onInit() {
    }

    /**
     * The order matters: the SDK choice comes first because every isAuthSdk check below depends on
     * it, then environment URLs, then the org and guest settings for the older client only, then
     * event registrations.
     */
    @Override
    public void afterInit() {
        Logger.d(TAG, "afterInit begin");


        // 是否自动使用新版授权SDK
        if (getComponentConfigBean().getPropertyBool("open_new_version_sdk", false)) {
            // Switches to the auth SDK before anything asks isAuthSdk; the property defaults to
            // false, which keeps the older account client.
            UCManagerFactory.useAuthSdk();
        }
        setEnv();
        Logger.d(TAG, "setEnv end");
        // Org name and guest mode are pushed only into the older UCManager singleton; with the
        // auth SDK both are skipped.
        if(!UCManagerFactory.isAuthSdk()) {
            setOrgName();
            Logger.d(TAG, "set org name");
            setGuestMode();
            Logger.d(TAG, "set guest mode");
        }

        IConfigBean loginPageConfig = UcComponentUtils.getLoginPageConfig();
        // A missing login page config gives an empty string here, so the field starts non-null
        // either way.
        mThirdLoginPage = loginPageConfig == null ? "" : loginPageConfig.getProperty("login_uri", "");

        // The fourth argument names the handler. For these events it equals the event name, which
        // is the string receiveEvent compares methodName against.
        AppFactory.instance()
                .registerEvent(getContext(), "on_wechat_login", getId(), "on_wechat_login", true);
        Logger.d(TAG, "registerEvent EVENT_ON_WECHAT_LOGIN");
        AppFactory.instance()
                .registerEvent(getContext(), "set_login_page", getId(), "set_login_page", true);
        Logger.d(TAG, "registerEvent EVENT_SET_LOGIN_PAGE");
        AppFactory.instance()
                .registerEvent(getContext(), "thirdparty_login_finish", getId(), "thirdparty_login_finish", true);
        Logger.d(TAG, "registerEvent EVENT_THIRDPARTY_LOGIN_FINISH");
        AppFactory.instance()
                .registerEvent(getContext(), "exchange_thirdparty_token_done", getId(), "exchange_thirdparty_token_done", true);
        Logger.d(TAG, "registerEvent EVENT_EXCHANGE_THIRDPARTY_TOKEN_DONE");

        // Virtual-org and OX setup apply only to the older client; with the auth SDK this whole
        // block is skipped.
        if(!UCManagerFactory.isAuthSdk()) {
            String vOrg = getProperty("v_org", "");
            // A non-empty v_org turns on virtual-org login. The manager is initialised with that
            // value, may get a base URL override, is told to log in on the virtual org, and
            // im_return_select_org is bound to doImReturnSelectOrg.
            if (!TextUtils.isEmpty(vOrg)) {
                VORGManager.getInstance().initVORGManager(vOrg);
                IConfigBean configBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
                // Without a service config, or with an empty UCVORGBaseUrl, the manager keeps
                // whatever base URL its init gave it.
                if (configBean != null) {
                    String vorgUcBaseUrl = configBean.getProperty("UCVORGBaseUrl", "");
                    Logger.d(TAG, "vorgUcBaseUrl=" + vorgUcBaseUrl);
                    if (!TextUtils.isEmpty(vorgUcBaseUrl)) {
                        VORGManager.getInstance().setBaseUrl(vorgUcBaseUrl);
                    }
                }

                VORGManager.getInstance().setLoginOnVORG(true);
                AppFactory.instance().registerEvent(getContext(), "im_return_select_org", getId(), "doImReturnSelectOrg", true);
            }
            Logger.d(TAG, "init vorgsdk");

            boolean isIndia = getPropertyBool("is_india", false);
            // The is_india flag works the same way for the OX manager: init first, then an
            // optional OXUCBaseUrl override from the service config.
            if (isIndia) {
                OXUCManager.getInstance().init();
                IConfigBean configBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
                if (configBean != null) {
                    String oxUcBaseUrl = configBean.getProperty("OXUCBaseUrl", "");
                    Logger.d(TAG, "oxUcBaseUrl=" + oxUcBaseUrl);
                    if (!TextUtils.isEmpty(oxUcBaseUrl)) {
                        OXUCManager.getInstance().setBaseUrl(oxUcBaseUrl);
                    }
                }
            }
            Logger.d(TAG, "init OXSDK");
        }


        AppFactory.instance()
                .registerEvent(getContext(), "third_login_info", getId(), "third_login_info", true);
        Logger.d(TAG, "registerEvent EVENT_THIRD_LOGIN_INFO");
        AppFactory.instance()
                .registerEvent(getContext(), "show_wechat_login_dialog", getId(), "show_wechat_login_dialog", true);
        Logger.d(TAG, "registerEvent EVENT_SHOW_WECHAT_LOGIN_DIALOG");

        // From here the handler names differ from the event names; they name the public do*
        // methods below with the (Context, MapScriptable) signature.
        AppFactory.instance().registerEvent(getContext(), "uc_start_page_login", getId(), "doEventUcStartPageLogin", true);
        Logger.d(TAG, "registerEvent EVENT_UC_START_PAGE_LOGIN");
        AppFactory.instance().registerEvent(getContext(), "uc_set_current_user", getId(), "doEventUcSetCurrentUser", true);
        Logger.d(TAG, "registerEvent EVENT_UC_SET_CURRENT_USER");
        AppFactory.instance().registerEvent(getContext(), "uc_cancel_login", getId(), "doEventUcCancelLogin", true);
        Logger.d(TAG, "registerEvent EVENT_UC_CANCEL_LOGIN");
        AppFactory.instance().registerEvent(getContext(), "uc_register_success_page_close", getId(), "doEventUcRegisterSuccessPageClose", true);
        Logger.d(TAG, "registerEvent EVENT_UC_REGISTER_SUCCESS_PAGE_CLOSE");

        Logger.d(TAG, "afterInit end");
    }

    /**
     * The base class step runs first. After it come image loader setup and two JS bridge
     * registrations, each sent as an event whose map holds the bridge object and its JS namespace.
     */
    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();
        Logger.d(TAG, "CsSelfImageLoader start");
        CsSelfImageLoader.getInstance().init(getContext());
        Logger.d(TAG, "CsSelfImageLoader end");

        MapScriptable header = new MapScriptable();
        header.put("key_js_object", new UcJsInterface());
        header.put("key_js_name", "sdp.uc");
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "event_register_appfactory_jsbridge", header);

        // A fresh map is built instead of reusing header, because the first map has already been
        // handed to triggerEvent.
        header = new MapScriptable();
        header.put("key_js_object", new NetworkJsInterface());
        header.put("key_js_name", "sdp.network");
        AppFactory.instance().triggerEvent(AppFactory.instance().getApplicationContext(), "event_register_appfactory_jsbridge", header);
    }

    /**
     * Releases the content manager that setEnv initialised.
     */
    @Override
    public void onDestroy() {
        LogHandler.i(TAG, "----------------- onDestroy -----------------");
        CsManager.onDestroy();
    }

    /**
     * Dispatches on methodName. changeAvatar is matched case-sensitively and the rest ignoring
     * case. Whatever branch runs, control always falls through to the base class, and its result
     * is returned.
     */
    @Override
    protected MapScriptable receiveEvent(Context ctx, final String methodName, MapScriptable table) {
        // Only changeAvatar requires an Activity context; the other branches accept any context.
        boolean isContextActivity = ((ctx instanceof Activity) && ctx != null);

        boolean isParamNull = (table == null);

        LogHandler.i(TAG, "UC 组件 receiveEvent, methodName=" + methodName + " isContextActivity== " + isContextActivity + " isParamNull " + isParamNull);

        if ("changeAvatar".equals(methodName) && isContextActivity && !isParamNull) {

            // 获取uid ， 防止业务方传过来的属性名错误
            String uidValue = table.get("uid") == null ? "" : "" + table.get("uid");

            String paramUid = "" + table.get("id");

            if (TextUtils.isEmpty(uidValue)) {
                LogHandler.i(TAG, "receiveEvent, the uid is =" + uidValue);
            } else {
                paramUid = uidValue;
            }
            LogHandler.i(TAG, "receiveEvent, the wantUid is =" + paramUid);

            if (!TextUtils.isEmpty(paramUid)) {

                // Opens the avatar screen in a new task with the chosen uid as its extra.
                Intent intent = new Intent();
                intent.setClassName(ctx, AvatarHandlerActivity.class.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uid", paramUid);
                ctx.startActivity(intent);
            }

        } else if("set_login_page".equalsIgnoreCase(methodName)) {
            if (table != null) {
                Object object = table.get("page");
                LogHandler.i(TAG, "page = "+object);
                // Only a non-empty String replaces the stored page. Any other type, or an empty
                // value, keeps the previous page and logs an error.
                if (object instanceof String && !TextUtils.isEmpty(object.toString())) {
                    mThirdLoginPage = object.toString();
                } else {
                    LogHandler.e(TAG, "参数类型异常或内容为空，无法获取业务方第三方登录跳转页面信息");
                }
            } else {
                LogHandler.e(TAG, "set_login_page param is null!!!");
            }
        } else if ("thirdparty_login_finish".equalsIgnoreCase(methodName)) {
            if (table != null) {
                Object openIdObj = table.get("open_id");
                Object appIdObj = table.get("app_id");
                Object sourcePlatObj = table.get("source_plat");
                Object thirdAccessTokenObj = table.get("third_access_token");
                // All four values must be non-empty Strings. Otherwise only an error is logged, no
                // login starts, and no exchange_thirdparty_token_done event is sent.
                if (openIdObj instanceof String && !TextUtils.isEmpty(openIdObj.toString())
                        && appIdObj instanceof String && !TextUtils.isEmpty(appIdObj.toString())
                        && sourcePlatObj instanceof String && !TextUtils.isEmpty(sourcePlatObj.toString())
                        && thirdAccessTokenObj instanceof String && !TextUtils.isEmpty(thirdAccessTokenObj.toString())) {
                    final String openId = openIdObj.toString();
                    final String appId = appIdObj.toString();
                    final String sourcePlat = sourcePlatObj.toString();
                    final String thirdAccessToken = thirdAccessTokenObj.toString();

                    final String orgName = getProperty("org", "");
                    // A missing or unparsable org_node_id becomes -1, which getExtraInfo treats as
                    // absent. For example, "" gives -1 and "123" gives 123.
                    final long orgNodeId = StringUtils.parseStringToLong(getComponentConfigBean().getProperty("org_node_id", ""), -1L);

                    // Every outcome (success, cancel, failure) reports back through
                    // exchange_thirdparty_token_done with a boolean result, so listeners always
                    // get exactly one reply per login attempt.
                    UCManagerFactory.getUCManager().loginThirdPlatform(openId, appId, sourcePlat, thirdAccessToken,
                            getExtraInfo(orgName, orgNodeId), new LoginCallback() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    LogHandler.i(TAG, "third login success");

                                    // Saving the org name here lets a later login page request
                                    // compare it with the org property, find them equal, and skip
                                    // the login screen. Auto-login is turned on at the same time.
                                    PreferencesConfig.getInstance(UcComponent.this.getContext()).setOrgName(orgName);
                                    PreferencesConfig.getInstance(UcComponent.this.getContext()).setAutoLogin(true);

                                    MapScriptable header = new MapScriptable();
                                    header.put("result", true);
                                    // goPage points back at this component's third_login_success
                                    // page, which getPage handles by running afterLogin.
                                    header.put("goPage", "cmp://com.nd.sdp.uc_component/third_login_success");
                                    AppFactory.instance().triggerEvent(ctx, "exchange_thirdparty_token_done", header);

                                    // The analytics login event is tagged with the source platform
                                    // string from the request.
                                    EventAnalyzeUtil.sendLoginEvent(ctx, sourcePlat);
                                }

                                @Override
                                public void onCanceled() {
                                    LogHandler.i(TAG, "third login canceled");

                                    MapScriptable header = new MapScriptable();
                                    header.put("result", false);
                                    header.put("exception", "canceled");
                                    AppFactory.instance().triggerEvent(ctx, "exchange_thirdparty_token_done", header);

                                }

                                @Override
                                public void onFailed(ResourceException e) {
                                    LogHandler.i(TAG, "third login failed");

                                    MapScriptable header = new MapScriptable();
                                    header.put("result", false);
                                    // The failure text carries the exception's extra error info,
                                    // so listeners can tell a failure from a cancel.
                                    header.put("exception", "ResourceException : " + e.getExtraErrorInfo());
                                    AppFactory.instance().triggerEvent(ctx, "exchange_thirdparty_token_done", header);
                                }
                            });
                } else {
                    LogHandler.e(TAG, "参数类型异常或内容为空，无法获取业务方第三方登录信息");
                }
            } else {
                LogHandler.e(TAG, "thirdparty_login_finish param is null!!!");
            }
        } else if("exchange_thirdparty_token_done".equalsIgnoreCase(methodName)) {
            IConfigBean configBean = AppFactory.instance().getConfigManager().getPageConfigBean("cmp://com.nd.sdp.uc_component/login");
            // This handler acts only when the login page config has a non-empty
            // take_over_login_url_android; otherwise the event is left to other listeners.
            if (configBean != null && !TextUtils.isEmpty(configBean.getProperty("take_over_login_url_android", ""))) {
                // Boolean.valueOf(String.valueOf(x)) is true only for a value that prints as
                // "true" in any case. A missing result prints as "null" and gives false, so
                // afterLogin is skipped.
                if (table != null && Boolean.valueOf(String.valueOf(table.get("result")))) {
                    UcComponentUtils.afterLogin(ctx, null);
                }
            }
        } else if("show_wechat_login_dialog".equalsIgnoreCase(methodName)) {
            // Forwarded as an in-process local broadcast; nothing from table is passed on.
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.nd.sdp.uc.ui.activity.action.SHOW_UC_LOGIN_DIALOG"));
            LogHandler.d(TAG, "send local broadcast to show login dialog");
        }

        // Every event, handled above or not, also reaches the base class.
        return super.receiveEvent(ctx, methodName, table);
    }

    /**
     * Builds the extra JSON for third-party login. An empty org name and a negative node id are
     * left out, and node id 0 is kept. For example, ("school", 5) gives
     * {"org_name":"school","node_id":5}, while ("", -1) gives "", as do the auth SDK and a JSON
     * error.
     */
    private String getExtraInfo(String orgName, long orgNodeId) {
        String extraInfo = "";
        if(!UCManagerFactory.isAuthSdk()) {
            try {
                JSONObject myParams = new JSONObject();
                if (!TextUtils.isEmpty(orgName)) {
                    myParams.put("org_name", orgName);
                }
                if (orgNodeId >= 0) {
                    myParams.put("node_id", orgNodeId);
                }
                if (myParams.length() >= 1) {
                    extraInfo = myParams.toString();
                }
            } catch (JSONException e) {
                Logger.w("UCManager", "loginThirdPlatform:" + e.getMessage());
            }
        }
        return extraInfo;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {

        Log.w("appPerformance", " begin UcComponent  goPage ");
        if (pageUri == null) {
            return;
        }
        LogHandler.d(TAG, "goPage, pageUri=" + pageUri.getPageUrl());
        PageWrapper pageWrapper = getPage(context, pageUri);

        if (pageWrapper == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context, pageWrapper.getClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The avatar page takes its uid from the URI's page sequence and forwards the cache
        // parameter only when it decodes to a non-empty value.
        if (pageWrapper.getClassName().equals(AvatarHandlerActivity.class.getName())) {
            // uid
            String uid = pageUri.getPageSeq();
            intent.putExtra("uid", uid);
            String cache = pageUri.getParamHaveURLDecoder("cache");
            if (!TextUtils.isEmpty(cache)) {
                intent.putExtra("cache", cache);
            }
            LogHandler.d(TAG, "uid = " + uid);

        } else if (pageWrapper.getClassName().equals(UcModifyPasswordActivity.class.getName())) {
            Map<String, String> params = pageUri.getParam();
            // A missing key gives Boolean.valueOf(null), which is false; when the URI has no
            // parameters, no extra is set at all.
            if (params != null && params.size() > 0) {
                intent.putExtra("is_initialization_password", Boolean.valueOf(params.get("is_initialization_password")));
            }
        } else if (pageWrapper.getClassName().equals(UcCompleteInfoActivity.class.getName())) {

            // The complete_info extra is always set for this page, and is_send_event follows the
            // same missing-means-false rule as above.
            intent.putExtra("complete_info", "complete_info");
            Map<String, String> params = pageUri.getParam();
            if (params != null && params.size() > 0) {
                intent.putExtra("is_send_event", Boolean.valueOf(params.get("is_send_event")));
            }
        }
        LogHandler.d(TAG, "startActivity " + intent.getClass().getName());

        context.startActivity(intent);

        Log.w("appPerformance", " end UcComponent  goPage ");
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callbackListener) {
    }


    @Override
    public PageWrapper getPage(final Context context, PageUri pageUri) {
        if (pageUri == null) {
            return null;
        }
        LogHandler.d(TAG, "getPage, pageUri=" + pageUri.getPageUrl());

        if (pageUri.getProtocol().equals("cmp")) {
            if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/login")) {
                // Records a performance trace mark with the current time when a login page request
                // starts.
                DataCollection.stopMethodTracing(context, "appFactoryPerformance", "app_life_timegopage_uc_begin", System.currentTimeMillis() + "");
                LogHandler.d(TAG, "getPage, login");
                // clearTask is true only when the event parameter equals uc_on_logout. It is
                // passed to startLoginPage on the paths that end by showing the login page.
                final boolean clearTask = TextUtils.equals(pageUri.getParamHaveURLDecoder("event"), "uc_on_logout");
                //判断是否已经登陆
                if (UCManagerFactory.getUCManager().isLogin()) {
                    Log.w("appPerformance", "  UcComponent  自动登录开始 ");
                    LogHandler.d(TAG, "already login");
                    String userOrg = PreferencesConfig.getInstance(getContext()).getOrgName();
                    String userVOrgName = PreferencesConfig.getInstance(getContext()).getVOrgName();

                    String propOrg = getProperty("org", "");
                    String propVOrgName = getProperty("v_org", "");

                    Logger.d(TAG, "user organization :" + userOrg + " property organization :" + propOrg);
                    Logger.d(TAG, "userVOrgName :" + userVOrgName + " propVOrgName :" + propVOrgName);

                    // With v_org configured and an empty stored virtual org, the older client
                    // refreshes the current user in the background. The auth SDK falls through to
                    // logout instead. A stored value equal to v_org skips login, and any other
                    // value logs out.
                    if(!TextUtils.isEmpty(propVOrgName)){
                        if(TextUtils.isEmpty(userVOrgName)) {
                            if(!UCManagerFactory.isAuthSdk()) {
                                // setCurrentUser runs on the network executor, and null is
                                // returned at once, so goPage starts nothing while the background
                                // task decides between afterLogin and a fresh login page.
                                new AsyncTask<Void, Void, Void>() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        try {
                                            UCManager.getInstance().setCurrentUser(UCManager.getInstance().getCurrentUserId());
                                            doAfterLogin(context);
                                        } catch (AccountException e) {
                                            Logger.e(TAG, "setCurrentUser:" + e.getMessage());
                                            UCManagerFactory.getUCManager().logout();
                                            // If the user cannot be restored, the session is ended
                                            // and the login page opens, honouring clearTask.
                                            UcComponentUtils.startLoginPage(context, clearTask);
                                        }
                                        return null;
                                    }
                                }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
                                return null;
                            }
                        }else if (StringUtils.equals(userVOrgName, propVOrgName)) {
                            Logger.d(TAG, "same organization, skip the login page");//相同组织不再显示登录界面,直接进入下一页
                            doAfterLogin(context);
                            return null;
                        }
                    }else if (!TextUtils.isEmpty(propOrg)) {
                        // With only org configured, a match skips login. For example, "a" against
                        // "a" goes to doAfterLogin, while "b" against "a" logs out below.
                        if (StringUtils.equals(userOrg, propOrg)) {
                            Logger.d(TAG, "same organization, skip the login page");//相同组织不再显示登录界面,直接进入下一页
                            doAfterLogin(context);
                            return null;
                        }
                    }else{
                        // With neither org nor v_org configured, any existing session is accepted.
                        Logger.d(TAG, "same organization, skip the login page");//相同组织不再显示登录界面,直接进入下一页
                        doAfterLogin(context);
                        return null;
                    }
                    // Reached only on an org mismatch (or the auth SDK case above), so the old
                    // session ends before the guest and login decision.
                    UCManagerFactory.getUCManager().logout();
                }
                // 游客模式，不会自动弹出登录界面
                if (isGuestMode()) {
                    boolean isOpenGuestMode = true;
                    Map<String, String> params = pageUri.getParam();
                    if (params != null && params.size() > 0 && params.containsKey("open_guest_mode")) {
                        // The URI can turn guest mode off for this request. For example,
                        // open_guest_mode=false makes Boolean.valueOf false, and the login page
                        // opens even though the component is in guest mode.
                        isOpenGuestMode = Boolean.valueOf(params.get("open_guest_mode"));
                    }
                    if (isOpenGuestMode) {
                        LogHandler.d(TAG, "guest mode, skip the login page");
                        UcComponentUtils.goToNextPage(context);
                        return null;
                    }
                }
                // Fallback for every login request that none of the paths above ended.
                UcComponentUtils.startLoginPage(context, clearTask);
            } else if ("cmp://com.nd.sdp.uc_component/logout".equals(pageUri.getPageUrl())) {
                LogHandler.d(TAG, "getPage, logout");
                // Logs out, then stops the org sync polling when incremental organisation sync is
                // on. Null is returned, so goPage starts nothing.
                logout(context);
                if(getPropertyBool("use_increment_organization", false)) {
                    PollingUtils.stopPollingService(context, OrgSyncService.class);
                }
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/avatar")) {
                LogHandler.d(TAG, "getPage, avatar");
                return new PageWrapper(AvatarHandlerActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/modify_password")) {
                LogHandler.d(TAG, "getPage, modify password");
                return new PageWrapper(UcModifyPasswordActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/choose_identity")) {
                LogHandler.d(TAG, "getPage, choose identity");
                return new PageWrapper(UcChooseIdentityActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/complete_info")) {
                LogHandler.d(TAG, "getPage, complete info");
                return new PageWrapper(UcCompleteInfoActivity.class.getName());
            } else if ("cmp://com.nd.sdp.uc_component/third_login_success".equals(pageUri.getPageUrl())) {
                LogHandler.d(TAG, "getPage, third login success");
                // Third-party login has already stored the session, so only the post-login flow
                // runs here.
                UcComponentUtils.afterLogin(context, null);
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/account_security")) {
                LogHandler.d(TAG, "getPage, account security");
                return new PageWrapper(UcSettingAccountSecurityActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/update_mobile")) {
                LogHandler.d(TAG, "getPage, update mobile");
                return new PageWrapper(UcUpdateMobileActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/setting")) {
                LogHandler.d(TAG, "getPage, setting");
                return new PageWrapper(UcSettingActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/bind_third_user")) {
                LogHandler.d(TAG, "getPage, bind_third_user");
                    return new PageWrapper(UcThirdUsersActivity.class.getName());
            } else if (pageUri.getPageUrl().contains("cmp://com.nd.sdp.uc_component/register")) {
                LogHandler.d(TAG, "getPage, register");
                return new PageWrapper(UcRegisterActivity.class.getName());
            }
        }

        return null;
    }

    /**
     * Runs the shared post-login flow. The listener moves to the next page only when
     * open_guest_mode is true, read from the component registered under this id rather than
     * through this instance's getters.
     */
    private void doAfterLogin(Context context) {
        UcComponentUtils.afterLogin(context, new OnAfterLoginListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAfterLogin(Context context) {
                boolean isGuestMode = AppFactory.instance().getComponent("com.nd.sdp.uc_component").getComponentConfigBean()
                        .getPropertyBool("open_guest_mode", false);
                if (isGuestMode) {
                    UcComponentUtils.goToNextPage(context);
                }
            }
        });
    }

    @Deprecated
    public void logout(final Context context) {
        UCManagerFactory.getUCManager().logout();

        ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    ThirdLoginManager.getInstance().logout(getContext());
                } catch (Exception e) {
                    Logger.w(TAG, "ThirdLoginManager.getInstance().logoutSync:" + e.getMessage());
                }
            }
        });

        //将是否自动登录状态置为false
        PreferencesConfig.getInstance(getContext()).setAutoLogin(false);
        UcComponentUtils.sendLogoutEvent(getContext());
        UcComponentUtils.sentDataAnalyticsEvent(getContext(), "uc_logout", null);
    }

    /**
     * Initialises the content manager before the URL setters below. Without a service config no
     * base URLs are set, and empty content URL properties leave the manager's defaults in place.
     */
    private void setEnv() {
        Logger.d(TAG, "CsManager.initialize() start");
        CsManager.initialize();
        Logger.d(TAG, "CsManager.initialize() end");
        IConfigBean configBean = AppFactory.instance().getConfigManager().getServiceBean(getId());
        if (configBean != null) {
            UCManagerFactory.getUCManager().setBaseUrl();

            String contentUrl = configBean.getProperty("ContentBaseUrl", "");
            Logger.d(TAG, "contentBaseUrl=" + contentUrl);
            if (!TextUtils.isEmpty(contentUrl)) {
                CsManager.setContentBaseUrl(contentUrl);
            }

            String contentDownBaseUrl = configBean.getProperty("ContentDownBaseUrl", "");
            Logger.d(TAG, "contentDownBaseUrl=" + contentDownBaseUrl);
            if (!TextUtils.isEmpty(contentDownBaseUrl)) {
                CsManager.setContentDownBaseUrl(contentDownBaseUrl);
            }
        }
    }

    private void setOrgName() {
        // An absent org property sends an empty string to the manager.
        String orgName = getProperty("org", "");
        Logger.d(TAG, "getProperty PROPERTY_ORG");
        UCManager.getInstance().setOrgName(orgName);
    }

    /**
     * Guest mode comes only from the component's open_guest_mode property, which defaults to
     * false.
     */
    private boolean isGuestMode(){
        return getPropertyBool("open_guest_mode", false);
    }

    private void setGuestMode(){
        UCManager.getInstance().setGuestMode(isGuestMode());
    }

    /**
     * Passes the chosen org to the login screen twice: by local broadcast and by static setters on
     * UcLoginActivity. Any failure, such as a null table or a non-Organization value, is logged
     * and swallowed, and nothing is sent.
     */
    public MapScriptable doImReturnSelectOrg(Context context, MapScriptable table) {
        Logger.d(TAG, "start doImReturnSelectOrg, table=" + table);
        try {
            Organization organization = (Organization) table.get("org");
            // A null organization gets past getOrgFullName but fails at getOrgName below, and the
            // catch then drops the broadcast.
            String orgFullName = getOrgFullName(organization);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent("com.nd.sdp.uc.ui.activity.action.IM_RETURN_SELECT_ORG");
            intent.putExtra("org_name", organization.getOrgName());
            intent.putExtra("org_full_name", orgFullName);
            localBroadcastManager.sendBroadcast(intent);
            UcLoginActivity.setChooseOrgName(organization.getOrgName());
            UcLoginActivity.setChooseOrgFullName(orgFullName);
        } catch (Exception e) {
            Logger.e(TAG, "doImReturnSelectOrg:" + e.getMessage());
        }
        return null;
    }

    /**
     * Reads type (default 0), an optional ApfCommand to run after login, and an optional
     * guest_login_force flag. A non-numeric type throws inside the try and only logs.
     */
    public MapScriptable doEventUcStartPageLogin(final Context context, MapScriptable table) {
        Logger.d(TAG, "start doEventUcStartPageLogin, table=" + table);
        try {
            int type = 0;//0表示非强制登录
            ApfCommand apfCommand = null;
            boolean guestLoginForce = false;
            if (table != null) {
                Object typeObj = table.get("type");
                if (typeObj != null) {
                    type = Integer.parseInt(typeObj.toString());
                }

                Object apfCommandObj = table.get("key_command");
                if (apfCommandObj != null && apfCommandObj instanceof ApfCommand) {
                    apfCommand = (ApfCommand) apfCommandObj;
                }

                Object guestLoginForceObj = table.get("guest_login_force");
                if (guestLoginForceObj != null && guestLoginForceObj instanceof Boolean) {
                    guestLoginForce = (boolean) guestLoginForceObj;
                }
            }

            // A forced request outside guest mode does nothing. In guest mode with
            // open_guide_login, a guide page is offered instead. Guest mode without the guide
            // falls through to the normal login page.
            if (type == 1) {//0表示非强制登录，1表示强制登录
                if (!isGuestMode()) {
                    return null;
                }

                IConfigBean loginPageConfig = UcComponentUtils.getLoginPageConfig();
                if (loginPageConfig != null && loginPageConfig.getPropertyBool("open_guide_login", false)) {
                    final ApfCommand finalApfCommand = apfCommand;
                    final boolean finalGuestLoginForce = guestLoginForce;
                    // The guide's login choice re-fires uc_start_page_login with type 0, so the
                    // re-entry skips this forced branch and reaches the normal path carrying the
                    // original command and force flag.
                    ApfCommand guideLoginCommand = new ApfCommand() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Boolean execute() throws Exception {
                            MapScriptable table2 = new MapScriptable();
                            table2.put("key_command", finalApfCommand);
                            table2.put("type", 0);
                            UcComponentUtils.setGuestLoginForce(finalGuestLoginForce);
                            AppFactory.instance().triggerEvent(context, "uc_start_page_login", table2);

                            return null;
                        }
                    };
                    // The guide's register choice queues the original command and force flag, then
                    // opens registration in a new task.
                    ApfCommand guideRegisterCommand = new ApfCommand() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Boolean execute() throws Exception {
                            UcComponentUtils.addLoginSuccessCommand(finalApfCommand);
                            UcComponentUtils.setGuestLoginForce(finalGuestLoginForce);
                            Intent intent = new Intent(context, UcRegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return null;
                        }
                    };
                    // Nothing is queued yet; both choices are handed to the guide page, and each
                    // sets up the command only when it is picked.
                    MapScriptable table2 = new MapScriptable();
                    table2.put("key_command", guideLoginCommand);
                    table2.put("key_command_register", guideRegisterCommand);

                    AppFactory.instance().triggerEvent(context, "uc_start_guide_login_page", table2);

                    return null;
                }
            }

            // The normal path: queue the command (possibly null), set the force flag, and open the
            // login page without clearing the task.
            UcComponentUtils.addLoginSuccessCommand(apfCommand);
            UcComponentUtils.setGuestLoginForce(guestLoginForce);
            UcComponentUtils.startLoginPage(context, false);
        } catch (Exception e) {
            Logger.e(TAG, "doEventUcStartPageLogin:" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取org_full_name
     */
    private static String getOrgFullName(Organization organization) {
        if (organization == null) {
            return "";
        }

        String orgFullName = MapHelper.getStringValueByKey(organization
                .getAdditionalProperties(), "org_full_name", "");
        if (TextUtils.isEmpty(orgFullName)) {
            orgFullName = MapHelper.getStringValueByKey(organization
                    .getOrgExinfo(), "org_full_name", "");
        }

        return orgFullName;
    }

    /**
     * Switches the current user with the older client only. A missing uid prints as "null", parses
     * to 0, and is ignored, so only uid 1 and above starts the background switch.
     */
    public MapScriptable doEventUcSetCurrentUser(final Context context, final MapScriptable table) {
        Logger.d(TAG, "start doEventUcSetCurrentUser, table=" + table);
        if(!UCManagerFactory.isAuthSdk()) {
            String uidStr = String.valueOf(table.get("uid"));
            Logger.d(TAG, "uid=" + uidStr);
            final long uid = StringUtils.parseStringToLong(uidStr, 0L);
            if (uid >= 1) {
                new AsyncTask<Void, Void, Void>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            UCManager.getInstance().setCurrentUser(uid);

                            // On success the logout event for the previous user goes out before
                            // the result and login events, so listeners reset before reloading. A
                            // failure sends only the false result.
                            UcComponentUtils.sendLogoutEvent(context, true);
                            UcComponentUtils.sendSetCurrentUserResultEvent(context, true);
                            UcComponentUtils.sendLoginEvent(context);
                        } catch (AccountException e) {
                            Logger.e(TAG, "doEventUcSetCurrentUser:" + e.getMessage());

                            UcComponentUtils.sendSetCurrentUserResultEvent(context, false);
                        }
                        return null;
                    }
                }.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
            }
            Logger.d(TAG, "end doEventUcSetCurrentUser");
        }
        return null;
    }

    /**
     * Undoes what doEventUcStartPageLogin queued: the pending command is cleared and the force
     * flag is reset.
     */
    public MapScriptable doEventUcCancelLogin(Context context, MapScriptable table) {
        Logger.d(TAG, "start doEventUcCancelLogin, table=" + table);
        UcComponentUtils.clearLoginSuccessCommand();
        UcComponentUtils.setGuestLoginForce(false);
        return null;
    }

    /**
     * Closing the register success page runs the post-login flow without a listener.
     */
    public MapScriptable doEventUcRegisterSuccessPageClose(Context context, MapScriptable table) {
        Logger.d(TAG, "start doEventUcRegisterSuccessPageClose, table=" + table);
        UcComponentUtils.afterLogin(context, null);
        return null;
    }
}
