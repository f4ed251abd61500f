/*
 * Drives the page REST bridge against a local RestStandInServer. Each test gets a fresh server
 * started in setUp and stopped in tearDown. One test posts a note and reads it back by id. The
 * other deletes a missing id and expects the error JSON the bridge hands to the fail callback:
 * code, data and a non-empty trace_id.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.sdp.smartcan.appfactoryjssdk.JsTestContext;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsRestDaoInterfaceTest {

    /**
     * A local HTTP server for one test, created before it and stopped after it.
     */
    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        // start returns the base URL. The tests append resource names such as "notes" to it.
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // JS-04: REST for pages
    @Test
    public void pagePostsThenReadsBack() throws Exception {
        JsRestDaoInterface restDao = new JsRestDaoInterface();
        JsTestContext ctx = new JsTestContext(RuntimeEnvironment.getApplication());

        // The option _maf_no_authorization is sent with the request together with the note.
        ctx.call(restDao, "post", new JSONObject().put("uri", base + "notes")
                .put("data", new JSONObject("{\"id\":\"n1\",\"text\":\"hi\"}"))
                .put("options", new JSONObject("{\"_maf_no_authorization\":true}")));
        ctx.call(restDao, "get", new JSONObject().put("uri", base + "notes").put("id", "n1"));

        // Passing the fails list as the message shows any error text if a call failed.
        assertTrue(ctx.fails.toString(), ctx.fails.isEmpty());
        // Index 0 is the post's answer and index 1 is the get's answer, so this reads the fetched
        // note.
        JSONObject answer = new JSONObject(ctx.successes.get(1));
        assertEquals(200, answer.getInt("code"));
        assertEquals("hi", answer.getJSONObject("data").getString("text"));
    }

    // JS-04: standard error JSON
    @Test
    public void missingItemGivesStandardErrorWithTraceId() throws Exception {
        JsRestDaoInterface restDao = new JsRestDaoInterface();
        JsTestContext ctx = new JsTestContext(RuntimeEnvironment.getApplication());

        // "none" was never posted, so the server answers 404.
        ctx.call(restDao, "delete", new JSONObject().put("uri", base + "notes").put("id", "none"));

        // An error reaches only the fail callback, never the success list.
        assertTrue(ctx.successes.isEmpty());
        JSONObject error = new JSONObject(ctx.fails.get(0));
        assertEquals(404, error.getInt("code"));
        assertTrue(error.has("data"));
        assertFalse(error.getString("trace_id").isEmpty());
    }
}
