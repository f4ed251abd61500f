/*
 * Tests RestDao through NoteDao, whose resource URI holds the variable ${TestRestBaseUrl}. setUp
 * binds that name in GlobalHttpConfig to the base URL of a RestStandInServer started for each
 * test, and tearDown stops the server and unbinds the name. One test walks a note through post,
 * get, patch and delete, expecting a DaoException with status 404 once the note is gone. The other
 * checks that postWithPendingQueue keeps a post queued only when the server cannot be reached.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestDaoTest {

    public static class Note {
        public Long id;
        public String title;
    }

    public static class NoteDao extends RestDao<Note> {
        @Override
        protected String getResourceUri() {
            // The ${TestRestBaseUrl} part is filled from the value bound in setUp, so this URI
            // follows each test's server port and works only while that binding exists.
            return "${TestRestBaseUrl}notes";
        }
    }

    private RestStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        GlobalHttpConfig.bindArgument("TestRestBaseUrl", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        // Unbinding keeps the variable from pointing at a stopped server in a later test.
        GlobalHttpConfig.unBindArgument("TestRestBaseUrl");
    }

    // DATA-04, DATA-02: typed REST DAO with ${Name} URL variables
    @Test
    public void crudRoundTripThroughServer() throws Exception {
        NoteDao dao = new NoteDao();
        Note note = new Note();
        note.title = "first";
        // The note goes out without an id, and the next assert relies on the server assigning one
        // in its answer.
        Note created = dao.post(note, null, Note.class);
        assertNotNull(created.id);

        // The get, patch and delete calls that follow take their target from this id rather than
        // from an argument.
        dao.setObjId(String.valueOf(created.id));
        assertEquals("first", dao.get(null).title);

        Map<String, Object> change = Collections.<String, Object>singletonMap("title", "second");
        // Only the title is sent, as a one-entry map, so the patch changes that field alone.
        dao.patch(change, null);
        assertEquals("second", dao.get(null).title);

        dao.delete(null);
        try {
            dao.get(null);
            fail("deleted note still found");
        } catch (DaoException e) {
            // A missing note surfaces as a client-resource error that carries the HTTP status and
            // the server's own error code.
            assertEquals(DaoException.CLIENT_RESOURCE_EXCEPTION, e.getCode());
            assertEquals(404, e.getStatus().getCode());
            assertEquals("NOT_FOUND", e.getExtraErrorInfo().getCode());
        }
    }

    // DATA-05: a POST that reaches the server leaves no pending entry; one that cannot stays
    // queued, counted and listed under its reference type
    @Test
    public void pendingQueueKeepsUnsentPosts() throws Exception {
        // Unlike the CRUD test, this one initializes the application before any pending-queue
        // call.
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        NoteDao dao = new NoteDao();
        Note note = new Note();
        note.title = "sent";
        // Both posts answer true whether they reach the server or are queued. The count under
        // reference type "notes" tells which of the two happened.
        assertTrue(dao.postWithPendingQueue(note, null, "k1", "notes"));
        assertEquals(0, dao.getPendingRequestCount("notes"));

        // With the server stopped, the next post cannot be sent and must stay queued under key
        // "k2".
        server.stop();
        note.title = "offline";
        assertTrue(dao.postWithPendingQueue(note, null, "k2", "notes"));
        assertEquals(1, dao.getPendingRequestCount("notes"));
        // Lists from offset 0 with a page size of 10. The single entry comes back as a Note with
        // the title it was queued with.
        assertEquals("offline", dao.listPendingRequest("notes", 0, 10).get(0).title);
    }
}
