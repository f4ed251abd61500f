/*
 * Checks the foreground-app check. A helper makes one named process the only running process, in
 * the foreground. The check must pass for the app's own process and for an installed package
 * flagged FLAG_SYSTEM, and must fail for an unknown package name.
 */
package com.nd.sdp.uc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.nd.component.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AntiHijackingUtilTest {

    /**
     * Replaces the running-process list with a single foreground entry for the given name. The
     * private processState field is set to 2 by reflection.
     */
    private static void onTop(Application app, String processName) throws Exception {
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(processName, 1, null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(top, 2);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(top));
    }

    // ACC-28: the app itself or a system app in front passes; any other app in front is flagged
    @Test
    public void foregroundAppMustBeThisAppOrASystemApp() throws Exception {
        Application app = StartedApp.start();
        // Installs a package with FLAG_SYSTEM, so this name counts as a system app.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.systemui";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);

        // Three cases in turn: the app's own package passes, the system package passes, and an
        // unknown package is flagged.
        onTop(app, app.getPackageName());
        assertTrue(AntiHijackingUtil.checkActivity(app));
        onTop(app, "com.android.systemui");
        assertTrue(AntiHijackingUtil.checkActivity(app));
        onTop(app, "com.evil.overlay");
        assertFalse(AntiHijackingUtil.checkActivity(app));
    }
}
