/*
 * Tests ConsoleMsgEventSave writing console messages into smartcan/logs/webviewLog under the app's
 * external files. messages builds a deque of EventInfo entries, each with the console trace and
 * event names and one text. The test saves batches and then checks the file text, the limit on the
 * number of files, and the switch to a new file once the current one is over the size limit.
 */
package com.nd.smartcan.webview.utils.consoleMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
public class ConsoleMsgEventSaveTest {

    private static Deque<EventInfo> messages(Application app, String... texts) {
        Deque<EventInfo> deque = new ArrayDeque<EventInfo>();
        for (String text : texts) {
            // Each EventInfo carries the console trace and event names, "middle", and the message
            // text; only the text shows up in the file.
            deque.add(new EventInfo(app, ConsoleMsgEventSave.TRACE_NAME_CONSOLEMSG,
                    ConsoleMsgEventSave.EVENT_NAME_CONSOLEMSG, "middle", text));
        }
        return deque;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // DATA-21: web console messages go one a line into smartcan/logs/webviewLog; at most 12 files stay,
    // a full file (over 512 KB) starts a new one
    @Test
    public void consoleMessagesAreWrittenAndLogFilesKeptInBounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir("smartcan"), "logs/webviewLog");
        ConsoleMsgEventSave saver = ConsoleMsgEventSave.instance(app);
        Deque<EventInfo> batch = messages(app, "first", "", "second");
        // save drains the deque it is given, which the next assert checks.
        saver.save(batch);
        assertTrue(batch.isEmpty());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File current = files[0];
        // The empty message writes no line, so three messages give two lines.
        assertEquals("first\nsecond\n", read(current));

        // twelve older files beside it: the oldest goes
        for (int i = 0; i < 12; i++) {
            // Twelve files named in the same timestamp pattern with millisecond parts 000 to 011,
            // so 13 files exist before the next save.
            assertTrue(new File(dir, String.format("2000.01.01-00.00.00.%03d", i)).createNewFile());
        }
        saver.save(messages(app, "third"));
        // The count drops from thirteen to twelve: one file is removed, and the current file still
        // takes the new line.
        assertEquals(12, dir.list().length);
        assertFalse(new File(dir, "2000.01.01-00.00.00.000").exists());
        assertEquals("first\nsecond\nthird\n", read(current));

        // the current file is full: the next message starts a new file
        try (RandomAccessFile f = new RandomAccessFile(current, "rw")) {
            // Sets the length to one byte over 512 KB, 524289 bytes, which is enough to count as
            // full.
            f.setLength(1024 * 512 + 1);
        }
        saver.save(messages(app, "fourth"));
        String[] names = dir.list();
        Arrays.sort(names);
        // Sorting the names puts the new file last, and it holds only the new message.
        assertEquals("fourth\n", read(new File(dir, names[names.length - 1])));
        // The full file keeps its length, because the new line went elsewhere.
        assertEquals(1024 * 512 + 1, current.length());
    }
}
