/*
 * Drives JSRestDao against a RestStandInServer started for each test, passing and reading JSON as
 * plain strings. A widget is posted, replaced by a put under id 7, then read back by id, and each
 * answer is parsed with JsonData to check its name field.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;

import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSRestDaoTest {

    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // DATA-06: string REST for web pages
    @Test
    public void jsonStringsInAndOut() throws Exception {
        JSRestDao dao = new JSRestDao();
        String created = dao.post(base + "widgets", null, "{\"id\":7,\"name\":\"w\"}");
        assertEquals("w", new JsonData(created).toMap().get("name"));

        dao.put(base + "widgets", "7", null, "{\"id\":7,\"name\":\"v\"}");
        // The third argument carries query parameters as JSON text. The read must show the name
        // set by the put ("v"), not the one set by the post ("w").
        Map<String, Object> read = new JsonData(dao.get(base + "widgets", "7", "{\"lang\":\"zh\"}")).toMap();
        assertEquals("v", read.get("name"));
    }
}
