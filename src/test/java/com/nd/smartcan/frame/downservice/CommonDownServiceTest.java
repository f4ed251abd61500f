/*
 * Tests CommonDownService against a content service that ContentStandIn mounts on a
 * RestStandInServer, with both of CsManager's base URLs pointed at it. upload sends bytes through
 * Dentry and waits for its listener. order starts the service with a create intent and gathers the
 * statuses broadcast on the task id until a wanted status appears. One test resumes a partly
 * downloaded file. The other checks that a refused download broadcasts FAIL and that an event
 * named BaseFileDownLoader reaches the ORM event table.
 */
package com.nd.smartcan.frame.downservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.core.standin.ContentStandIn;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDownServiceTest {

    private RestStandInServer server;
    private String cs;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        server.start();
        cs = new ContentStandIn().mount(server, "/cs/v0.1/");
        // The general and the download base URL both point at the mounted path, so the Dentry
        // upload and the service's download reach the same server.
        CsManager.setContentBaseUrl(cs);
        CsManager.setContentDownBaseUrl(cs);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Uploads bytes to the content service through its SDK's Dentry; returns the dentry id. */
    private String upload(byte[] data) throws Exception {
        File file = File.createTempFile("cs-up", ".bin");
        Files.write(file.toPath(), data);
        // The anonymous listener can only write into a final array, so the result comes back
        // through its one slot.
        final Object[] out = new Object[1];
        // The latch is counted down on success and on failure alike, so the wait ends either way.
        final CountDownLatch done = new CountDownLatch(1);
        new Dentry().upload(file.getPath(), null, RuntimeEnvironment.getApplication(), UUID.randomUUID(),
                new IDataProcessListener() {
                    public void onNotifyBeginExecute(String url, String local, boolean down) {
                    }

                    public void onNotifyProgress(String url, String local, boolean down, long now, long all) {
                    }

                    public void onNotifyPostExecute(String url, String local, boolean down, Object result) {
                        out[0] = result;
                        done.countDown();
                    }

                    public void onNotifyPostFail(String url, String local, boolean down, Exception e) {
                        done.countDown();
                    }
                }, 0, 0, 0);
        // The wait result is ignored. After a failure or ten seconds without a callback, out[0] is
        // null and getString below throws, failing the test.
        done.await(10, TimeUnit.SECONDS);
        // The upload answers with a JSON object whose dentry_id is what download URLs name.
        return ((JSONObject) out[0]).getString("dentry_id");
    }

    /** Sends a "create" order to the service; answers the statuses broadcast on the task id until last. */
    private List<Object> order(String url, String path, Object last) throws Exception {
        // The helper builds the task id from the URL and the path. Every status broadcast uses it
        // as its action, which the loop below asserts.
        String taskId = CommonDownServiceHelper.buildTaskId(url, path);
        Intent order = new Intent(RuntimeEnvironment.getApplication(), CommonDownService.class)
                .putExtra("key_remote_down_url", url)
                .putExtra("key_remote_down_file_path", path)
                .putExtra("key_down_order_code", "value_order_code_status_create")
                .putExtra("key_down_order_task_id", taskId);
        // startCommand(0, 1) delivers the order intent with flags 0 and start id 1, and the loop
        // below then polls for the broadcasts that follow.
        ServiceController<CommonDownService> service = Robolectric.buildService(CommonDownService.class, order)
                .create().startCommand(0, 1);
        List<Object> statuses = new ArrayList<Object>();
        // Polls up to 200 times with 20 ms sleeps, about four seconds in all, and stops once the
        // wanted last status has been broadcast. If that status never comes, the list is returned
        // as it stands.
        for (int i = 0; i < 200 && !statuses.contains(last); i++) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper so that broadcasts sent through it are
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt each round from the full broadcast record, which keeps every
            // intent sent so far.
            statuses.clear();
            // The record is copied first so the loop does not walk the shadow's live list while
            // the service may still be adding to it.
            for (Intent sent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                assertEquals(taskId, sent.getAction());
                statuses.add(sent.getSerializableExtra("broadcast_download_status"));
            }
        }
        // The service is destroyed in every case, including when the wanted status never came.
        service.destroy();
        return statuses;
    }

    // DATA-17: a "create" order downloads the URL to the path, resuming from the partial .tmp
    // file with a Range request, and broadcasts begin, progress and finish on the task id
    @Test
    public void createOrderDownloadsAndResumesPartialFile() throws Exception {
        // Each byte is i * 7 cut to 8 bits; for example, i = 40 gives 280, stored as 24. The
        // varied content makes a misplaced range show up in the final byte compare.
        byte[] data = new byte[50000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        String url = cs + "download?dentryId=" + upload(data) + "&session=s1";
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/file.bin");
        target.getParentFile().mkdirs();
        // Writes the first 20000 of the 50000 bytes to the .tmp file beside the target, so the
        // resumed download has to fetch the remaining 30000 from offset 20000.
        FileOutputStream partial = new FileOutputStream(target.getPath() + ".tmp");
        partial.write(data, 0, 20000);
        partial.close();

        List<Object> statuses = order(url, target.getPath(), CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH);


        // Only the first and last statuses are fixed, because the number of progress broadcasts in
        // between may vary.
        assertEquals(CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN, statuses.get(0));
        assertEquals(CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH, statuses.get(statuses.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // After the finish, the .tmp file is gone and the bytes live only at the target path.
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }

    // DATA-20, DATA-17: a download the server refuses is broadcast as FAIL, and the downloader's
    // error event reaches the event saver that the program's start sets (the ORM event table)
    @Test
    public void refusedDownloadFailsAndIsCollectedAsEvent() throws Exception {
        // Runs before the order so that the downloader's error event has a saver to reach.
        StartedApp.start();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/none.bin");

        // No dentry named "none" was uploaded, so the server refuses the download and polling
        // stops on FAIL.
        List<Object> statuses = order(cs + "download?dentryId=none&session=s1", target.getPath(),
                CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL);

        assertEquals(CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL, statuses.get(statuses.size() - 1));
        // The refused download leaves no file at the target path.
        assertFalse(target.exists());
        DataCollection.stopAllMethodTracing();
        List<String> events = new ArrayList<String>();
        // The row may land after FAIL is broadcast, so the ORM event table is polled up to 100
        // times, 20 ms apart.
        for (int i = 0; i < 100 && !events.contains("BaseFileDownLoader"); i++) {
            Thread.sleep(20);
            events.clear();
            for (ApfEventBean row : new ApfEventBeanOrmDao().queryForAll()) {
                events.add(row.getEventName());
            }
        }
        // The message lists the event names that were found, in case the expected row never
        // arrives.
        assertTrue(events.toString(), events.contains("BaseFileDownLoader"));
    }
}
