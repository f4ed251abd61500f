package com.hy.up91.android.edu;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * Component bk101 (G_app_components): the pages of the exam-preparation part. The launcher
 * page beikao_splash and the UC login page login_guide both show the splash/guide screen.
 */
public class BeikaoPlatformComponent extends ComponentBase {

    private static final String PAGE_SPLASH = "beikao_splash";
    private static final String PAGE_LOGIN_GUIDE = "login_guide";
    /** The splash/guide screen, view.user.GuideActivity, named as the page wrapper takes it. */
    private static final String GUIDE_ACTIVITY = "com.hy.up91.android.edu.view.user.GuideActivity";

    @Override
    public void onInit() {
        // The hermes frame (database, application context) that the screens of this part use.
        AppFrameInitializer.getInstance().init(getContext());
        // The login of the guide and login screens: UC, with captcha sessions (LoginHelper builds
        // its strategy here; the screens only set themselves as its callback).
        LoginHelper.getInstance().login(getContext(), LoginType.UC, null, AppConfig.ORG_NAME, false);
        // The sign-in state that the login screens record (the way of the last login).
        AuthProvider.INSTANCE.init(getContext());
        // The consult entry on the public-account chat page.
        ((android.app.Application) getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(new ConsultEntryLifecycle());
        // The server settings of this component are in its service bean (G_app_service).
        IConfigBean bean = AppFactory.instance().getConfigManager().getServiceBean(getId());
        if (bean != null) {
            AppConfig.baseUrl = bean.getProperty("base_url", "");
            AppConfig.lessonRawApi = bean.getProperty("lesson_raw_api", "");
            AppConfig.forgetPasswordUrl = AppConfig.baseUrl + "/password/forget";
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        if (pageUri == null) {
            return null;
        }
        String pageName = pageUri.getPageName();
        if (PAGE_SPLASH.equals(pageName) || PAGE_LOGIN_GUIDE.equals(pageName)) {
            return new PageWrapper(GUIDE_ACTIVITY);
        }
        return null;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        PageWrapper pageWrapper = getPage(context, pageUri);
        if (pageWrapper == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, pageWrapper.getClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
