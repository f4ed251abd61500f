// Stand-in for the maker's content-service SDK (com.nd.smartcan.content): holds the content
// service base URLs that the content-service component configures.
package com.nd.smartcan.content;

public final class CsManager {

    private static String contentBaseUrl;
    private static String contentDownBaseUrl;
    private static boolean initialized;

    private CsManager() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    /**
     * The asynchronous part of the set-up; the stand-in keeps no caches to warm up.
     */
    public static void initializeByAsyn() {
        initialize();
    }

    public static synchronized void setContentBaseUrl(String url) {
        contentBaseUrl = url;
    }

    public static synchronized void setContentDownBaseUrl(String url) {
        contentDownBaseUrl = url;
    }

    public static synchronized String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public static synchronized String getContentDownBaseUrl() {
        return contentDownBaseUrl;
    }

    public static synchronized void onDestroy() {
        initialized = false;
    }

    /** 图片下载尺寸 */
    public enum CS_FILE_SIZE {
        SIZE_80(80), SIZE_120(120), SIZE_160(160), SIZE_240(240), SIZE_320(320), SIZE_480(480), SIZE_640(640),
        SIZE_960(960);

        private final int size;

        CS_FILE_SIZE(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /** 上传地址 */
    public static synchronized String getUploadCsUrl(String session) {
        return contentBaseUrl + "upload?session=" + session;
    }

    /** 按路径的下载地址 */
    public static synchronized String getDownCsUrlByRangePath(String path, String session, CS_FILE_SIZE size) {
        return contentDownBaseUrl + "download?path=" + android.net.Uri.encode(path) + "&session=" + session
                + "&size=" + size.getSize();
    }

    /** 按目录项 id 的下载地址 */
    public static synchronized String getDownCsUrlByRangeDen(String dentryId, String session, CS_FILE_SIZE size, String ext) {
        return contentDownBaseUrl + "download?dentryId=" + dentryId + "&session=" + session + "&size=" + size.getSize()
                + (ext == null ? "" : "&ext=" + ext);
    }

    /** 用户头像地址 */
    public static synchronized String getRealAvatar(long uid, String realm, int size) {
        return contentDownBaseUrl + "avatar/" + uid + "/" + uid + ".jpg?size=" + size
                + (realm == null || realm.length() == 0 ? "" : "&realm=" + realm);
    }
}
