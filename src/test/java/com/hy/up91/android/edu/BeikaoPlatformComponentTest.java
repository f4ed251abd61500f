package com.hy.up91.android.edu;

import android.app.Application;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.mockbase.MockClassDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Component bk101 as the start joins it: its servers come from its service settings, and the UC
 * login page it is named for (login_guide) shows the guide as the launcher page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeikaoPlatformComponentTest {

    private static final String GUIDE = "com.hy.up91.android.edu.view.user.GuideActivity";

    // EDU-01: the launcher component bk101 points its servers and its guide page at the edu screens
    @Test
    public void startPointsServersAndLoginPageAtTheComponent() {
        Application app = RuntimeEnvironment.getApplication();
        AppFactory.instance().setJsonFactory(new ConfigFactory());
        MockClassDelegate.startAppFactory(app, ComponentEntryUtil.instance().componentEntryMap);

        assertEquals("http://cloud.apihub.example", AppConfig.baseUrl);
        assertEquals("http://webapi.learn.example", AppConfig.lessonRawApi);

        AppFactory af = AppFactory.instance();
        assertEquals(GUIDE, af.getPage(app, new PageUri("cmp://com.nd.sdp.ele.bk101/login_guide")).getClassName());
        assertNull(af.getPage(app, new PageUri("cmp://com.nd.sdp.ele.bk101/no_such_page")));
    }
}
