package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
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

import android.database.Cursor;
import android.os.Handler;

import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.db.DbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheDaoTest {

    public static class Note {
        public Long id;
        public String title;
    }

    public static class NoteCacheDao extends CacheDao<Note> {
        @Override
        protected String getResourceUri() {
            return "${CacheTestBaseUrl}notes";
        }
    }

    /** Rows as JSON text (as the JS SDK's cache DAO reads them); the tag variable is never bound. */
    public static class NoteTextCacheDao extends CacheDao<String> {
        @Override
        protected String getResourceUri() {
            return "${CacheTestBaseUrl}notes?tag=${tag}";
        }
    }

    private RestStandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        server = new RestStandInServer();
        base = server.start();
        GlobalHttpConfig.bindArgument("CacheTestBaseUrl", base);
        new NoteCacheDao().clearListCache();
    }

    @After
    public void tearDown() {
        server.stop();
        GlobalHttpConfig.unBindArgument("CacheTestBaseUrl");
    }

    // DATA-10, DATA-13, DATA-15: cached list DAO over the cache engine and its SQLite store
    @Test
    public void listComesFromServerThenFromCache() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":1,\"title\":\"a\"}");
        new ClientResource(base + "notes").postString("{\"id\":2,\"title\":\"b\"}");

        NoteCacheDao dao = new NoteCacheDao();
        List<Note> fromServer = dao.list(null, true);
        assertEquals(2, fromServer.size());
        assertEquals("b", fromServer.get(1).title);

        server.stop();
        List<Note> fromCache = new NoteCacheDao().list(null, false);
        assertEquals(2, fromCache.size());
        assertEquals("a", fromCache.get(0).title);
    }

    // DATA-10: detail by id, async list callbacks (server, then done)
    @Test
    public void detailByIdAndAsyncListCallbacks() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":3,\"title\":\"c\"}");
        NoteCacheDao dao = new NoteCacheDao();
        dao.setObjId("3");
        assertEquals("c", dao.get(null).title);

        final List<String> calls = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        new NoteCacheDao().list(new IListDataRetrieveListener<Note>() {
            @Override
            public void onCacheDataRetrieve(List<Note> items, Map<String, Object> global, boolean expired) {
                calls.add("cache " + items.size());
            }

            @Override
            public void onServerDataRetrieve(List<Note> items, Map<String, Object> global) {
                calls.add("server " + items.size() + " " + global.get("count"));
            }

            @Override
            public void done() {
                calls.add("done");
                done.countDown();
            }

            @Override
            public Handler getCallBackLooperHandler() {
                return null;
            }

            @Override
            public void onException(Exception e) {
                calls.add("error " + e);
                done.countDown();
            }
        }, null, true);
        done.await(10, TimeUnit.SECONDS);
        assertEquals("[server 1 1, done]", calls.toString());
    }

    // DATA-10: a page read through the list layer gives each row's own object
    @Test
    public void nextPageGivesEachRow() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":5,\"title\":\"e\"}");
        new ClientResource(base + "notes").postString("{\"id\":6,\"title\":\"f\"}");
        ListDataLayer<Note> dl = new NoteCacheDao().getDefaultListDataLayer();
        List<Note> rows = dl.nextPage(true);
        assertEquals(2, rows.size());
        assertEquals("f", rows.get(1).title);
    }

    // DATA-15: a newer table version that adds a column and a primary key is applied and keeps the rows
    @Test
    public void schemaUpgradeAddsKeyAndKeepsRows() throws Exception {
        DbConfManager conf = DbConfManager.shareInstance();
        conf.updateTable("[{\"table_name\":\"up_t\",\"version\":1,\"columns\":[[\"k\",\"varchar\",\"''\"]]}]");
        DbManager.instance().getDb().execSQL("insert into up_t(k) values('x')");
        conf.updateTable("[{\"table_name\":\"up_t\",\"version\":2,\"columns\":[[\"k\",\"varchar\",\"''\"],[\"m\",\"int\",\"0\"],[\"primary key\",\"k\"]]}]");
        assertEquals(2, conf.getVersion("up_t"));
        Cursor c = DbManager.instance().getDb().rawQuery("select k, m from up_t", null);
        assertEquals(1, c.getCount());
        c.close();
        // a key listed before the columns is still declared after them
        conf.updateTable("[{\"table_name\":\"up_p\",\"version\":1,\"columns\":[[\"primary key\",\"k\"],[\"k\",\"varchar\",\"''\"]]}]");
        assertEquals(1, conf.getVersion("up_p"));

        // an empty default is the empty string, when the table is created and when a column is added
        conf.updateTable("[{\"table_name\":\"up_e\",\"version\":1,\"columns\":[[\"k\",\"varchar\",\"\"]]}]");
        conf.updateTable("[{\"table_name\":\"up_e\",\"version\":2,\"columns\":[[\"k\",\"varchar\",\"\"],[\"n\",\"varchar\",\"\"]]}]");
        assertEquals(2, conf.getVersion("up_e"));
        DbManager.instance().getDb().execSQL("insert into up_e(k) values('it''s')");

        // a bound value with a quote stays one SQL string
        DbDataSource ds = new DbDataSource("select k, n from up_e where k='kval'", DbManager.instance().getDb());
        ds.bindArgument("kval", "it's");
        Result row = ds.retrieveData(false);
        assertTrue(row.moveToNext());
        assertEquals("", row.getCurrent().get("n"));
    }

    // DATA-10, DATA-04: an unbound ${variable} is sent empty (not as "${tag}", which no server
    // accepts), and String rows are the items' JSON text
    @Test
    public void unboundVariableAndJsonTextRows() throws Exception {
        new ClientResource(base + "notes").postString("{\"id\":4,\"title\":\"d\"}");
        List<String> rows = new NoteTextCacheDao().list(null, true);
        assertEquals("[{\"id\":4,\"title\":\"d\"}]", rows.toString());
    }
}
