/*
 * Checks two update helpers under Robolectric with a plain Application: the update URL built from
 * the app that StartedApp starts, and the check a downloaded package must pass. The URL test
 * compares the whole string, so the expected host, path pieces, packageType and SDK query must
 * match getUpdateUrl exactly. The file test writes a small file into a per-test temporary folder.
 * It then feeds verifyFile stub version records that carry only a size and a checksum.
 */
package com.nd.android.common.update.util;

import android.app.Application;
import android.os.Build;

import com.nd.android.common.update.interfaces.IVersionInfo;
import com.nd.component.StartedApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LES-13: the update URL is built from the started app's config, and a downloaded package is
 * accepted only when its size and MD5 match what the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsUtilTest {

    /**
     * TemporaryFolder creates a fresh directory before each test and deletes it afterwards, so the
     * files made here never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // LES-13: update URL from update_host
    @Test
    public void updateUrlComesFromConfiguredHost() throws Exception {
        Application app = StartedApp.start();

        String url = ToolsUtil.getUpdateUrl(app);

        // The version segment comes from getAppVersionCode2 and is not written out, so the
        // assertion checks only how the URL is assembled, not which version code the test build
        // reports.
        assertEquals("https://portal-android-grey.svc.example/v0.5/manage/" + app.getPackageName()
                + "/preproduction/" + ToolsUtil.getAppVersionCode2(app)
                + "?packageType=0&systemVersion=" + Build.VERSION.SDK, url);
    }

    // LES-13: downloaded package size and MD5 check
    @Test
    public void verifyFileChecksSizeAndMd5() throws Exception {
        File apk = folder.newFile("app.apk");
        // "hello" is 5 bytes in UTF-8, which is why "5" is the matching size below.
        Files.write(apk.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        String md5 = "5d41402abc4b2a76b9719d911017c592"; // MD5 of "hello"

        // The checksum is given in upper case, so this passes only if verifyFile compares hashes
        // without regard to case.
        assertTrue(ToolsUtil.verifyFile(apk.getPath(), version("5", md5.toUpperCase())));
        // The hash is right but the size is not ("6" against 5 bytes), and the file is rejected,
        // so the size is checked on its own.
        assertFalse(ToolsUtil.verifyFile(apk.getPath(), version("6", md5)));
        // The size is right but the checksum is not the file's hash, and the file is rejected.
        assertFalse(ToolsUtil.verifyFile(apk.getPath(), version("5", "00000000000000000000000000000000")));
        // The path points into the folder but the file was never created; verifyFile must return
        // false here rather than throw.
        assertFalse(ToolsUtil.verifyFile(new File(folder.getRoot(), "none.apk").getPath(), version("5", md5)));
    }

    /**
     * Every getter except getSize and getChecksum returns null or false, so this stub is enough
     * only while verifyFile reads no other field.
     */
    private static IVersionInfo version(final String size, final String checksum) {
        return new IVersionInfo() {
            public String getSize() { return size; }
            public String getChecksum() { return checksum; }
            public String getDownloadUrl() { return null; }
            public String getVersionName() { return null; }
            public String getVersionCode() { return null; }
            public String getId() { return null; }
            public String getVersionDescribe() { return null; }
            public boolean isForceUpdate() { return false; }
            public String getPatchSize() { return null; }
            public String getPatchChecksum() { return null; }
            public String getPatchDownloadUrl() { return null; }
        };
    }
}
