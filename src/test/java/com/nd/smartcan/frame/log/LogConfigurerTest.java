/*
 * Checks that a log.properties file in the app's external smartcan folder, written before
 * StartedApp.start runs, switches LogUtil output to a file. After the start, the test keeps
 * logging a line and reading smartcan/logs/smartcan.log until the line shows up or ten seconds
 * pass.
 */
package com.nd.smartcan.frame.log;

import android.app.Application;

import com.nd.component.StartedApp;
import com.nd.smartcan.commons.util.log.LogUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogConfigurerTest {

    // DATA-03: with log.properties asking for the file appender, the start's log set-up sends
    // LogUtil's lines to the rolling file smartcan/logs/smartcan.log.
    @Test
    public void theStartSendsLogLinesToTheFileThatLogPropertiesAsksFor() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("smartcan");
        // Written before StartedApp.start, since the start's log set-up is what reads it.
        FileUtils.writeStringToFile(new File(dir, "log.properties"),
                "Level=INFO\nUseFileAppender=true\nUseLogCatAppender=false\n", "UTF-8");
        StartedApp.start();
        File log = new File(dir, "logs/smartcan.log");
        long end = System.currentTimeMillis() + 10000;
        boolean found = false;
        while (!found && System.currentTimeMillis() < end) {
            // The line is logged again each round, so a line written before the file appender was
            // ready cannot decide the result; 100 ms pass between tries.
            LogUtil.info(LogConfigurerTest.class, "line for the log file");
            found = log.exists() && FileUtils.readFileToString(log, "UTF-8").contains("line for the log file");
            Thread.sleep(100);
        }
        assertTrue(found);
    }
}
