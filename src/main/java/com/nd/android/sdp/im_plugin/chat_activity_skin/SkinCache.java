/*
 * Keeps each user's chosen skin in a concurrent map backed by a private preferences file that
 * holds the skin as JSON. The skin's file lives at chat_skin/<userId>/<Android dentry id> under
 * the app's files directory. download writes the map and preferences before it starts the file
 * download, and getSkinFile restores a missing map entry from preferences. clearData and
 * clearFiles drop the records and the files separately.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.im_plugin.chat_activity_skin.model.SkinInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * Description : 聊天皮肤缓存：每个用户当前的皮肤（内存与本地记录）及其文件
 */
public enum SkinCache {
    INSTANCE;

    private static final String PREFS = "chat_activity_skin_cache";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Map<String, SkinInfo> skins = new ConcurrentHashMap<String, SkinInfo>();

    /** 记下用户的皮肤并下载其文件 */
    @SuppressWarnings("unchecked")
    public void download(Context context, String userId, SkinInfo skinInfo) throws IOException {
        // The map is updated before serializing, so if writeValueAsString throws, the new skin
        // stays in memory while preferences and the download are untouched.
        skins.put(userId, skinInfo);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(userId, MAPPER.writeValueAsString(skinInfo)).apply();
        BaseDownloadInfo info = new BaseDownloadInfo();
        // Only the target path matters here; the url is null and state and sizes are zero.
        info.setInfo(null, skinFile(context, userId, skinInfo).getPath(), 0, 0, 0);
        Observable.create(new SkinDownloadAction(this, skinInfo, info)).subscribe();
    }

    /** 用户当前皮肤已下载的文件，没有则为 null */
    public File getSkinFile(Context context, String userId) throws IOException {
        SkinInfo skinInfo = skins.get(userId);
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(userId, null);
        // The saved JSON is used only when memory has no entry, and the parsed skin is cached for
        // later calls.
        if (skinInfo == null && saved != null) {
            skinInfo = MAPPER.readValue(saved, SkinInfo.class);
            skins.put(userId, skinInfo);
        }
        File file = skinInfo == null ? null : skinFile(context, userId, skinInfo);
        // A known skin whose file is not downloaded yet still gives null.
        return file != null && file.exists() ? file : null;
    }

    /** 移出内存中的皮肤，本地记录与文件保留 */
    @SuppressWarnings("unchecked")
    public void remove(String userId) {
        Observable.create(new RemoveSkinAction(this, userId)).subscribe(new SkinRemoveSubscriber(this));
    }

    /** 清理用户的皮肤文件与记录 */
    @SuppressWarnings("unchecked")
    public void clear(Context context, String userId) {
        Observable.create(new ClearSkinAction(this, context, userId)).subscribe(new SkinClearSubscriber(this));
    }

    void removeSkin(String userId) {
        skins.remove(userId);
    }

    void clearFiles(Context context, String userId) {
        File[] files = userDir(context, userId).listFiles();
        // listFiles returns null when the user folder is missing, which is treated as no files.
        // Only direct children are deleted, and the folder itself stays.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    void clearData(Context context, String userId) {
        skins.remove(userId);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(userId).apply();
    }

    private static File userDir(Context context, String userId) {
        return new File(context.getFilesDir(), "chat_skin/" + userId);
    }

    private static File skinFile(Context context, String userId, SkinInfo skinInfo) {
        return new File(userDir(context, userId), skinInfo.getDentryIdAndroid());
    }
}
