/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.fileTransmit), the maker's separate library: one upload queue per
 * conversation. A file message sent in a conversation queues its file; no IM file server is set up in this build,
 * so a queued file stays in the queue.
 */
package nd.sdp.android.im.sdk.fileTransmit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum UploadManagerFactory {
    INSTANCE;

    private final Map<String, UploadManager> mManagers = new ConcurrentHashMap<>();

    public synchronized UploadManager getUploadManager(String conversationId) {
        UploadManager manager = mManagers.get(conversationId);
        if (manager == null) {
            manager = new UploadManager();
            mManagers.put(conversationId, manager);
        }
        return manager;
    }

    public static class UploadManager {
        private final Map<String, String> mUploads = new ConcurrentHashMap<>();

        public void addUpload(String path) {
            mUploads.put(path, path);
        }

        /** The queued upload of this file, or null. */
        public String getUploadInfo(String path) {
            return mUploads.get(path);
        }
    }
}
