/*
 * Runs the key, signature and status check services against the exam-preparation server, and once
 * against a verify handler written by the test. Each test gets a fresh EduStarted in setUp and
 * stops it in tearDown. The second test also builds its own instance without the exam-preparation
 * server so it can capture the request body.
 */
package com.hy.up91.android.edu.service.impl;

import android.app.Application;

import com.hy.up91.android.edu.EduStarted;
import com.nd.smartcan.commons.util.security.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignedChecksTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-37: the key and signature checks stay refused by the server; the status check passes
    @Test
    public void keyAndSignatureChecksAreRefusedAndStatusAnswers() {
        // toBlocking().single() waits for the one emitted value, so each line checks the server's
        // answer directly.
        assertFalse(new KeyVerifyService().verifyKey("KEY-1").toBlocking().single());
        assertFalse(new SignedBooleanService().verifySigned("1", "2", "3", "4").toBlocking().single());
        assertTrue(new CheckStatusService().checkStatus().toBlocking().single());
    }

    // EDU-37: the key is sent with the MD5 of key and salt, and an error entry fails the check
    @Test
    public void keyIsSentSignedAndAnErrorEntryFails() throws Exception {
        EduStarted own = new EduStarted(false);
        final List<Map<String, Object>> sent = new CopyOnWriteArrayList<>();
        // The pattern matches the verify path under any prefix. Each body is recorded, and the
        // reply is a map with a code entry, which the service must treat as an error.
        own.server.addAction("(?:.*/)?v1/keys/actions/verify", (s, path, body) -> {
            sent.add(body);
            return java.util.Collections.singletonMap("code", 7);
        });
        try {
            new KeyVerifyService().verifyKey("KEY-1").toBlocking().single();
            throw new AssertionError("an error entry must fail the check");
        } catch (IllegalStateException expected) {
            // The captured sign must be the MD5 of the key with the salt string appended directly
            // after it, with no separator.
            assertEquals(MD5.getMD5("KEY-1YOUR_SIGN_SALT"), sent.get(0).get("sign"));
        } finally {
            // Stopping in finally closes this extra server and clears the system property even if
            // an assertion fails.
            own.stop();
        }
    }
}
