/*
 * Seeds the server at AppConfig.baseUrl with two messages through an HTTP PUT in setUp, one unread
 * whose text holds an HTML link and one already read. The test then opens MyMsgActivity and checks
 * the rows its list adapter produces. The EduStarted object made in setUp is stopped after each
 * test.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;

/**
 * The user's messages, listed by the first commit's message adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyMsgActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        // the exam-preparation server keeps the user's (user 0's) messages as a stored resource
        HttpURLConnection put = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/users/0/messages").openConnection();
        put.setRequestMethod("PUT");
        // setDoOutput must be on before getOutputStream, or HttpURLConnection refuses to open a
        // request body.
        put.setDoOutput(true);
        OutputStream out = put.getOutputStream();
        // The body uses the code and data envelope with code 0, and the order of entries fixes the
        // list positions the test reads, unread first.
        out.write(("{\"code\":0,\"data\":["
                + "{\"msgType\":1,\"content\":\"See <a href='http://x.example/'>the notice</a>\",\"createTime\":\"03-15\",\"hasRead\":false},"
                + "{\"msgType\":2,\"content\":\"Course updated\",\"createTime\":\"03-14\",\"hasRead\":true}]}").getBytes("UTF-8"));
        out.close();
        // getResponseCode completes the exchange; requiring 200 makes setUp fail before any screen
        // is built if the data was refused.
        assertEquals(200, put.getResponseCode());
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-22: the message list shows each message's text and time, unread ones with the red dot
    @Test
    public void messagesShowTextTimeAndUnreadDot() throws Exception {
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_my_msg);
        EduStarted.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // getView with a null convertView inflates a fresh row, so rows are checked without laying
        // the ListView out.
        View unread = list.getAdapter().getView(0, null, list);
        // The anchor markup is expected to be rendered away, leaving only its visible text.
        assertEquals("See the notice", ((TextView) unread.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("03-15", ((TextView) unread.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_red_dot).getVisibility());
        // The second message has hasRead true, so its dot must be GONE, not merely invisible.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_red_dot).getVisibility());
    }
}
