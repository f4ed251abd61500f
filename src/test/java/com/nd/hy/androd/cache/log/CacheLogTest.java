package com.nd.hy.androd.cache.log;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.nd.component.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheLogTest {

    // EDU-38: after the app's start (bk101 sets up the login helper, which starts the cache-log
    // store) a cache log is written with its type, content and the device state, as the monitors
    // see it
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

        // LES-19: the device state comes from the log report's monitors (battery broadcast)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 40).putExtra("scale", 80));
        shadowOf(Looper.getMainLooper()).idle();
        CacheLog.getInstance().log(3, "second");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CoreLogger");
        String last = logs.get(logs.size() - 1).msg.replace("\\", "");
        assertTrue(last, last.contains("\"battery\":50.0") && last.contains("\"network\":\"mobile\""));
    }
}
