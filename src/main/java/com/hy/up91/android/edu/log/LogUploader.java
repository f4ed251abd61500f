/*
 * Runs one background job that lists the files in the logs folder under the app's smartcan
 * external files dir, posts each one as JSON to baseUrl + /v1/logs, and counts them. The count
 * decides which toast is shown on the main thread, and any exception shows the failure toast
 * instead. The static upload subscription is the shared state: upload ignores a call while a job
 * is running, and release cancels it.
 */
package com.hy.up91.android.edu.log;

import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends the app's log files (the smartcan log folder) to the server's log collection, one POST a
 * file, and tells the user how it went (or that there was no log file to send).
 */
public final class LogUploader {

    private static Subscription upload;

    private LogUploader() {
    }

    public static synchronized void upload() {
        // A second call while a job is running is ignored, so repeated taps do not send the files
        // twice.
        if (upload != null && !upload.isUnsubscribed()) {
            return;
        }
        upload = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // listFiles gives null when the folder is missing, and the loop condition treats
                // that as no files.
                File[] files = new File(AppContext.getContext().getExternalFilesDir("smartcan"), "logs").listFiles();
                int sent = 0;
                for (int i = 0; files != null && i < files.length; i++) {
                    // Subfolders are skipped and not counted.
                    if (files[i].isFile()) {
                        post(files[i]);
                        // A file counts only after its post got a 2xx reply; the first failure
                        // throws and ends the loop, so the files after it are not sent.
                        sent++;
                    }
                }
                return sent;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer sent) {
                // A count of zero, for example from an empty or missing folder, shows the none
                // message instead of success.
                Toast.makeText(AppContext.getContext(), sent > 0 ? R.string.upload_log_success : R.string.upload_log_none,
                        Toast.LENGTH_SHORT).show();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(AppContext.getContext(), R.string.upload_log_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Stops an upload that is under way; its result is no longer shown. */
    public static synchronized void release() {
        if (upload != null) {
            // After unsubscribing, neither toast of the job is shown, and the next upload call can
            // start a new job.
            upload.unsubscribe();
            upload = null;
        }
    }

    private static void post(File file) throws Exception {
        JSONObject body = new JSONObject();
        body.put("name", file.getName());
        // The whole file is read into memory as UTF-8 text and sent as one JSON string.
        body.put("content", FileUtils.readFileToString(file, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/logs").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // Closing the stream before getResponseCode completes the request body.
            out.close();
            // Integer division keeps the status class: 204 gives 2 and passes, while 404 gives 4
            // and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("log upload: HTTP " + connection.getResponseCode());
            }
        } finally {
            // Runs after both success and failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
