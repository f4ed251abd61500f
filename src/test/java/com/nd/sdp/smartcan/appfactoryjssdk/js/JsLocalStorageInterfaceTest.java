/*
 * Checks the page key-value storage with expiry. One setValue call stores every key of its object,
 * and the "_ttl" entry gives the lifetime of all of them. The tests move the system clock past
 * that lifetime and expect empty reads. They also check that an unknown TTL unit stores nothing,
 * and check the TTL parser directly.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;

import com.nd.sdp.smartcan.appfactoryjssdk.JsTestContext;
import com.nd.smartcan.frame.orm.OrmHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsLocalStorageInterfaceTest {

    // JS-08: local storage with TTL
    @Test
    public void valueExpiresAfterItsTtl() throws Exception {
        // The ORM layer is initialised against the test application before any storage call.
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        JsLocalStorageInterface storage = new JsLocalStorageInterface();
        JsTestContext ctx = new JsTestContext(RuntimeEnvironment.getApplication());

        // Both token and keep get the "5m" lifetime, which is 300000 ms.
        ctx.call(storage, "setValue", new JSONObject("{\"token\":\"abc\",\"keep\":\"k\",\"_ttl\":\"5m\"}"));
        // A second write of token overwrites "abc". The next read shows the newest value is kept.
        ctx.call(storage, "setValue", new JSONObject("{\"token\":\"abd\",\"_ttl\":\"5m\"}"));
        assertEquals("abd", ((JSONObject) ctx.call(storage, "getValue", new JSONObject("{\"key\":\"token\"}"))).getString("value"));

        // Moves the clock 6 minutes (360000 ms) forward, past the 300000 ms lifetime of both keys.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 6 * 60 * 1000L);
        // An expired key reads back as an empty string, not as a missing field.
        assertEquals("", ((JSONObject) ctx.call(storage, "getValue", new JSONObject("{\"key\":\"token\"}"))).getString("value"));
        assertEquals("", ((JSONObject) ctx.call(storage, "getValue", new JSONObject("{\"key\":\"keep\"}"))).getString("value"));
    }

    // JS-08: bad TTL refused
    @Test
    public void badTtlIsRefusedAndNothingStored() throws Exception {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        JsLocalStorageInterface storage = new JsLocalStorageInterface();
        JsTestContext ctx = new JsTestContext(RuntimeEnvironment.getApplication());

        // "5x" has no known unit, so the whole call answers result=false.
        JSONObject answer = (JSONObject) ctx.call(storage, "setValue", new JSONObject("{\"a\":\"1\",\"_ttl\":\"5x\"}"));
        assertFalse(answer.getBoolean("result"));
        // The refused call also drops its other keys: "a" was never stored.
        assertEquals("", ((JSONObject) ctx.call(storage, "getValue", new JSONObject("{\"key\":\"a\"}"))).getString("value"));
        // No TTL parses to -1.
        assertEquals(-1L, storage.formatTtlToMilliseconds(null));
        // "1M" is read as 30 days: 30 × 24 × 60 × 60 × 1000 = 2592000000 ms.
        assertEquals(2592000000L, storage.formatTtlToMilliseconds("1M"));
    }
}
