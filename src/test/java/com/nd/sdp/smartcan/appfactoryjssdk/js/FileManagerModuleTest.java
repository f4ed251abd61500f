/*
 * Checks that the file module keeps a page's reads and writes inside the directory given as its
 * data_path. A normal path is written and read back, and a path that climbs out with ".." is
 * refused with a fail message and leaves no file behind.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.sdp.smartcan.appfactoryjssdk.JsTestContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileManagerModuleTest {

    // JS-11: sandbox files under data_path
    @Test
    public void pageWritesAndReadsUnderItsDataPathOnly() throws Exception {
        File sandbox = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lightapp");
        sandbox.mkdirs();
        // The file the escaping path would reach: it sits next to the sandbox directory, one level
        // above it.
        File outside = new File(sandbox.getParentFile(), "secret.txt");
        FileManagerModule files = new FileManagerModule();
        JsTestContext ctx = new JsTestContext(RuntimeEnvironment.getApplication());
        // The module resolves page paths against this context value, so "/notes.txt" lands at
        // sandbox/notes.txt.
        ctx.putContextObject("data_path", sandbox.getPath());

        ctx.call(files, "writeFile", new JSONObject().put("path", "/notes.txt").put("content", "hello\nworld"));
        ctx.call(files, "readFile", new JSONObject().put("path", "/notes.txt"));
        // "/../secret.txt" resolves to the parent of the sandbox, so the write must fail rather
        // than create the outside file.
        ctx.call(files, "writeFile", new JSONObject().put("path", "/../secret.txt").put("content", "x"));

        // The last success is the read's answer, because the third write ends in a fail and adds
        // no success.
        assertEquals("hello\nworld", ctx.successes.get(ctx.successes.size() - 1));
        assertTrue(new File(sandbox, "notes.txt").isFile());
        // Index 0 holds the escaping write's message, because the two earlier calls produced no
        // fail.
        assertEquals("Write Fail: path illegal", ctx.fails.get(0));
        assertFalse(outside.exists());
    }
}
