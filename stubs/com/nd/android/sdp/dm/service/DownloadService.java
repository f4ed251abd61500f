// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.service), not in this
// project: runs each download over HTTP(S) on a background thread, resuming a paused one with a
// Range request, checks the MD5 when one is given, records the state in the DataProcessor and
// tells the DownloadObserver's listeners.
package com.nd.android.sdp.dm.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.processor.DataProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadService {

    private static final int RUN = 0, PAUSE = 1, CANCEL = 2;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, Integer> RUNNING = new ConcurrentHashMap<String, Integer>();

    private DownloadService() {
    }

    public static void start(Context context, final String url, final String md5, DownloadOptions options) {
        final DataProcessor processor = DataProcessor.get(context);
        final File file = targetFile(context, url, options);
        final String fullUrl = withParams(url, options);
        if (RUNNING.containsKey(url)) {
            return;
        }
        RUNNING.put(url, RUN);
        org.json.JSONObject record = processor.query(url);
        if (record == null || record.optInt("state") != DataProcessor.STATE_PAUSED) {
            file.delete();
        }
        processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_DOWNLOADING, file.length(), 0);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(processor, url, fullUrl, md5, file);
                } finally {
                    RUNNING.remove(url);
                }
            }
        });
    }

    public static void pause(String url) {
        if (RUNNING.containsKey(url)) RUNNING.put(url, PAUSE);
    }

    public static void pauseAll() {
        for (String url : RUNNING.keySet()) pause(url);
    }

    /** Stops a running download; returns false when none runs (the caller cleans up itself). */
    public static boolean cancel(String url) {
        if (!RUNNING.containsKey(url)) return false;
        RUNNING.put(url, CANCEL);
        return true;
    }

    private static void download(DataProcessor processor, String url, String fullUrl, String md5, File file) {
        DownloadObserver observer = DownloadObserver.INSTANCE;
        long done = file.exists() ? file.length() : 0;
        long total = 0;
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_ERROR, done, 0);
                observer.notifyError(url, code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) done = 0;
            long length = conn.getContentLength();
            total = length < 0 ? 0 : done + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    observer.notifyProgress(url, done, total);
                    int order = RUNNING.get(url);
                    if (order == PAUSE) {
                        out.close();
                        processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_PAUSED, done, total);
                        observer.notifyPause(url);
                        return;
                    }
                    if (order == CANCEL) {
                        out.close();
                        file.delete();
                        processor.delete(url);
                        observer.notifyCancel(url);
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                file.delete();
                processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_ERROR, 0, total);
                observer.notifyError(url, code);
                return;
            }
            processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_COMPLETED, done, done);
            observer.notifyComplete(url);
        } catch (IOException e) {
            e.printStackTrace();
            processor.save(url, file.getAbsolutePath(), DataProcessor.STATE_ERROR, done, total);
            observer.notifyError(url, 0);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static File targetFile(Context context, String url, DownloadOptions options) {
        String name = options == null ? null : options.getFileName();
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = Integer.toHexString(url.hashCode());
        }
        String dir = options == null ? null : options.getParentDirPath();
        return TextUtils.isEmpty(dir) ? new File(new File(context.getFilesDir(), "download"), name) : new File(dir, name);
    }

    private static String withParams(String url, DownloadOptions options) {
        if (options == null || options.getUrlParams().isEmpty()) {
            return url;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : options.getUrlParams().entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    private static String md5Of(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
