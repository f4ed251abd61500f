// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.observer), not in this
// project: hands the events of the downloads to the registered listeners.
package com.nd.android.sdp.dm.observer;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadObserver {

    /** Events of one download, named by its URL. */
    public interface OnDownloadLisener {
        void onPause(String url);

        void onComplete(String url);

        void onProgress(String url, long downloadedBytes, long totalBytes);

        void onCancel(String url);

        void onError(String url, int httpState);
    }

    public static final DownloadObserver INSTANCE = new DownloadObserver();

    private final CopyOnWriteArrayList<OnDownloadLisener> listeners = new CopyOnWriteArrayList<OnDownloadLisener>();

    public void register(OnDownloadLisener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(OnDownloadLisener listener) {
        listeners.remove(listener);
    }

    public void notifyPause(String url) {
        for (OnDownloadLisener l : listeners) l.onPause(url);
    }

    public void notifyComplete(String url) {
        for (OnDownloadLisener l : listeners) l.onComplete(url);
    }

    public void notifyProgress(String url, long downloaded, long total) {
        for (OnDownloadLisener l : listeners) l.onProgress(url, downloaded, total);
    }

    public void notifyCancel(String url) {
        for (OnDownloadLisener l : listeners) l.onCancel(url);
    }

    public void notifyError(String url, int httpState) {
        for (OnDownloadLisener l : listeners) l.onError(url, httpState);
    }
}
