/*
 * Starts the app and checks that the cscom component is a CsComponent whose service bean supplies
 * ContentBaseUrl and ContentDownBaseUrl. The test then asserts that CsManager and CsBaseManager
 * both report those same two URLs. The base URL must be present, but the download URL is only
 * compared, so a missing one passes when both managers also report null.
 */
package com.nd.sdp.cs;

import android.app.Application;

import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.base.CsBaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Content-service set-up (START-25): the started app's cscom component hands its service URLs to
 * the content-service managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsComponentTest {

    @Before
    public void start() throws Exception {
        StartedApp.start();
    }

    @Test
    public void startedComponentConfiguresContentServiceUrls() {
        assertTrue(AppFactory.instance().getComponent("com.nd.sdp.library.cscom") instanceof CsComponent);
        IConfigBean service = AppFactory.instance().getConfigManager().getServiceBean("com.nd.sdp.library.cscom");
        assertNotNull(service);
        // Null is the default passed for a property the bean lacks.
        String base = service.getProperty("ContentBaseUrl", null);
        String down = service.getProperty("ContentDownBaseUrl", null);
        assertNotNull(base);
        assertEquals(base, CsManager.getContentBaseUrl());
        assertEquals(base, CsBaseManager.getContentBaseUrl());
        assertEquals(down, CsManager.getContentDownBaseUrl());
        assertEquals(down, CsBaseManager.getDownloadBaseUrl());
    }
}
