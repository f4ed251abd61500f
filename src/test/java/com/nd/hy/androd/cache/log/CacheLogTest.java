package com.nd.hy.androd.cache.log;

import android.app.Application;
import android.util.Log;

import com.nd.component.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheLogTest {

    // EDU-38: after the app's start (bk101 sets up the login helper, which starts the cache-log
    // store) a cache log is written with its type, content and the device state
    @Test
    public void cacheLogIsWrittenWithTheDeviceState() throws Exception {
        StartedApp.start();

        CacheLog.getInstance().log(3, "paper cache hit");

        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CoreLogger")) {
            found |= item.type == Log.INFO && item.msg.contains("\"logType\":3")
                    && item.msg.contains("paper cache hit") && item.msg.contains("deviceStateMessage");
        }
        assertTrue(found);
    }
}
