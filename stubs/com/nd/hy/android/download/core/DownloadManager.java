/*
 * Stand-in for the maker's separate download library (com.nd.hy.android.download), which is not in
 * this project: the download settings the app's screens change (target folder, blocked and paused
 * state, tasks to resume). No file is fetched.
 */
package com.nd.hy.android.download.core;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private String downloadPath;
    private boolean downloadBlocked;
    private boolean tasksPaused;
    private final List<Long> runningTasks = new ArrayList<Long>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDownloadPath() {
        if (downloadPath == null) {
            downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
        }
        return downloadPath;
    }

    /** Sets the module up with the folder that downloads go to. */
    public static void init(android.content.Context context, String downloadPath) {
        INSTANCE.setDownloadPath(downloadPath);
    }

    public synchronized void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public synchronized void stopAll() {
        runningTasks.clear();
    }

    public synchronized void setDownloadBlocked(boolean blocked) {
        downloadBlocked = blocked;
    }

    public synchronized void setTasksPaused(boolean paused) {
        tasksPaused = paused;
    }

    public synchronized void resumeTasks(List<Long> taskIds) {
        if (!downloadBlocked) {
            tasksPaused = false;
            runningTasks.addAll(taskIds);
        }
    }
}
