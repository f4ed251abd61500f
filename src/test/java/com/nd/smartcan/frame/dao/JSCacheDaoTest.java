/*
 * Checks JSCacheDao.list against a RestStandInServer that is started fresh for each test and
 * stopped after it. A note is posted through ClientResource and then listed as JSON text. It is
 * listed again after the server stops, so the second answer must come from what was kept under the
 * guid "page-1". AppInitializer runs before any DAO is used.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.datalayer.core.AppInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSCacheDaoTest {

    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Runs with the Robolectric application before the server starts and before any JSCacheDao
        // is built.
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // DATA-12: a list driven by JSON parameters comes back as JSON array text, cached per guid;
    // without the required key/sort/page fields the call answers null
    @Test
    public void listAsJsonTextCachedPerGuid() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":7,\"title\":\"g\"}");
        String param = "{\"page_size\":10,\"key_field\":\"id\",\"sort_field\":\"id\"}";

        assertEquals("[{\"id\":7,\"title\":\"g\"}]", new JSCacheDao().list(base + "notes", "{}", param, false, "page-1"));
        // With the server down, the next list call can only answer from what the first call stored
        // under "page-1".
        server.stop();
        String cached = new JSCacheDao().list(base + "notes", "{}", param, false, "page-1");
        // Only the shape and the title are checked, not the exact text, because the cached answer
        // may differ from the first one in field order or spacing.
        assertTrue(cached, cached.startsWith("[{") && cached.contains("\"title\":\"g\""));
        // The parameters hold only page_size, without key_field and sort_field, so null is
        // expected even with the fourth argument set to true.
        assertNull(new JSCacheDao().list(base + "notes", "{}", "{\"page_size\":10}", true, "page-1"));
    }
}
