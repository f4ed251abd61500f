// Stand-in for the maker's commons library: hands pages a UUID for a local file (with the size it
// is to be compressed to), so that the page can name the file later without its path.
package com.nd.smartcan.commons.util.helper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class JsTempFileManager {
    private static final JsTempFileManager INSTANCE = new JsTempFileManager();
    private final Map<String, String> mPaths = new ConcurrentHashMap<String, String>();

    private JsTempFileManager() {
    }

    public static JsTempFileManager instance() {
        return INSTANCE;
    }

    public String getUUid(String filePath, int x, int y) {
        String uuid = UUID.randomUUID().toString();
        mPaths.put(uuid, filePath);
        return uuid;
    }

    /** 未登记的 UUID 返回 null */
    public String getFilePathByUUid(String uuid) {
        return mPaths.get(uuid);
    }
}
