package com.nd.smartcan.datatransfer;

import android.os.Handler;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.DownloadListener;
import com.nd.smartcan.datatransfer.processor.DataProcessor;
import com.nd.smartcan.datatransfer.processor.FileDataProcessor;
import com.nd.smartcan.datatransfer.task.DownloadTask;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's data-transfer library class of the same name: runs downloads on a
 * small pool. Each download is fetched by the options' downloader (else the configuration's)
 * and stored by the options' processor (else a FileDataProcessor); its listener hears begin,
 * progress, then finish (also after a pause or stop, with no result) or failure, posted to the
 * configuration's handler when there is one.
 */
public final class DataTransferManager {

    private static final DataTransferManager INSTANCE = new DataTransferManager();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();
    private volatile DataTransferConfiguration mConfiguration;

    private DataTransferManager() {
    }

    public static DataTransferManager getInstance() {
        return INSTANCE;
    }

    public void init(DataTransferConfiguration configuration) {
        mConfiguration = configuration;
    }

    /** Starts a download of url into path; returns the task id. */
    public String downloadFile(final String url, final String path, DownloadListener listener,
                               DataProcessOptions options) {
        final DataTransferConfiguration config = mConfiguration;
        if (config == null) {
            throw new IllegalStateException("DataTransferManager is not initialized");
        }
        IFileDownloader downloader = options != null && options.getDownloader() != null
                ? options.getDownloader() : config.getDownloader();
        final DataProcessor processor = options != null && options.getProcessor() != null
                ? options.getProcessor() : new FileDataProcessor();
        final DownloadListener out = posting(listener, config.getHandler());
        final DownloadTask task = new DownloadTask(url, path, downloader, out);
        final String id = UUID.randomUUID().toString();
        mTasks.put(id, task);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                out.onDownloadBegin(url, path, true);
                try {
                    out.onDownloadFinish(url, path, true, processor.processData(url, path, task, null, null, null));
                } catch (Exception e) {
                    out.onDownloadFail(url, path, true, e);
                } finally {
                    mTasks.remove(id);
                }
            }
        });
        return id;
    }

    /** cancel: stop the task (its partial file goes); else pause it (the partial file stays). */
    public void stopTask(String taskId, boolean cancel) {
        DownloadTask task = taskId == null ? null : mTasks.get(taskId);
        if (task != null) {
            if (cancel) {
                task.stop();
            } else {
                task.pause();
            }
        }
    }

    private static DownloadListener posting(final DownloadListener listener, final Handler handler) {
        if (handler == null) {
            return listener;
        }
        return new DownloadListener() {
            @Override
            public void onDownloadBegin(final String u, final String p, final boolean d) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onDownloadBegin(u, p, d);
                    }
                });
            }

            @Override
            public void onDownloadProgress(final String u, final String p, final boolean d, final long now, final long all) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onDownloadProgress(u, p, d, now, all);
                    }
                });
            }

            @Override
            public void onDownloadFail(final String u, final String p, final boolean d, final Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onDownloadFail(u, p, d, e);
                    }
                });
            }

            @Override
            public void onDownloadFinish(final String u, final String p, final boolean d, final Object o) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onDownloadFinish(u, p, d, o);
                    }
                });
            }
        };
    }
}
