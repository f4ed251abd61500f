/*
 * Opens the history screen with no exam-preparation server and a query handler written by the
 * test, which records each request body and returns nothing. The test checks the header title, the
 * paging values of the first request and that the list stays empty.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryRecordActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        // Passing false leaves the history path free for the test's own addAction handler below.
        started = new EduStarted(false);
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-17: the history screen asks the server for the first page of 20 records
    @Test
    public void historyScreenAsksForTheFirstPage() throws Exception {
        final List<Map<String, Object>> asked = new CopyOnWriteArrayList<>();
        started.server.addAction("(?:.*/)?v1/history_records/actions/query", (s, path, body) -> {
            asked.add(body);
            // Returning null gives the screen no records, so the list below must have 0 rows.
            return null;
        });
        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();

        assertEquals(activity.getString(R.string.history_record),
                ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // The request runs on another thread, so the test waits until the handler has recorded it.
        EduStarted.waitFor(() -> !asked.isEmpty());
        // JSON numbers may arrive as any Number type, so they are compared through intValue.
        // Offset 0 with limit 20 means the first page of 20 records.
        assertEquals(0, ((Number) asked.get(0).get("offset")).intValue());
        assertEquals(20, ((Number) asked.get(0).get("limit")).intValue());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_history_record)).getCount());
    }
}
