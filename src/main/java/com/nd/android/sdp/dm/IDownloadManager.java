/*
 * Contract of the download manager: setup, then starting, pausing and cancelling downloads
 * addressed by url, and looking up finished files and download records. Each lookup has a direct
 * form and an Observable form, whose Pair items carry a found flag beside the value. Progress
 * reaches callers through registered listeners.
 */
package com.nd.android.sdp.dm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.android.sdp.dm.processor.DataProcessor;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import rx.Observable;

/**
 * 下载管理器
 */

public interface IDownloadManager extends Serializable {

    /**
     * The overload below takes the processor as a Class instead of an instance, so the manager is
     * left to create it.
     */
    void init(Context context);

    /**
     * @param processorClazz DataProcessor的实例类型 {@link DataProcessor}
     */
    void init(Context context, Class<? extends DataProcessor> processorClazz);

    /**
     * @param url 下载地址
     */
    void start(Context context, String url, DownloadOptions options);

    /**
     * @param url 下载地址
     */
    void start(@NonNull Context context,
               @NonNull String url,
               @Nullable String md5,
               @NonNull DownloadOptions options);

    /**
     * @param url 下载地址
     */
    void cancel(@NonNull Context context,
                @NonNull String url);

    /**
     * Start, pause and cancel all name a download by its url string, so the same url must be
     * passed again to act on that download.
     */
    void pause(@NonNull Context context,
               @NonNull String url);

    /**
     * Takes no url because it acts on every download rather than selecting one.
     */
    void pauseAll(@NonNull Context context);

    /**
     * @param url 下载地址
     */
    @Nullable
    File getDownloadedFile(@NonNull Context context,
                           @NonNull String url);

    /**
     * @param url 下载地址
     */
    Observable<Pair<Boolean, File>> getDownloadedFileObs(@NonNull final Context context,
                                                       @NonNull final String url);

    /**
     * Returns null when no record exists for the url. The two checked exceptions are the ones
     * Class.newInstance raises, so infoClass needs an accessible no-argument constructor.
     */
    @Nullable
    IDownloadInfo getDownloadInfo(@NonNull Context context,
                                  @NonNull Class<? extends IDownloadInfo> infoClass,
                                  @NonNull String url) throws IllegalAccessException, InstantiationException;

    /**
     * @param urls 一个或多个网络地址
     */
    @NonNull
    ArrayMap<String, IDownloadInfo> getDownloadInfos(@NonNull Context context,
                                                     @NonNull Class<? extends IDownloadInfo> infoClass,
                                                     @NonNull String... urls) throws IllegalAccessException, InstantiationException;

    /**
     * DownloadInfoOnSubscribe produces items of exactly this shape, with the flag true only when
     * the info is non-null.
     */
    @Nullable
    Observable<Pair<Boolean, IDownloadInfo>> getDownloadInfoObs(@NonNull Context context,
                                                               @NonNull Class<? extends IDownloadInfo> infoClass,
                                                               @NonNull String url);

    /**
     * @param urls 一个或多个网络地址
     */
    @NonNull
    Observable<Map<String, IDownloadInfo>> getDownloadInfosObs(@NonNull Context context,
                                                             @NonNull Class<? extends IDownloadInfo> infoClass,
                                                             @NonNull String... urls);

    /**
     * Registering needs a context but unregistering does not, so callers must keep the same
     * listener object to remove it later.
     */
    void registerDownloadListener(@NonNull Context context,
                                  @NonNull DownloadObserver.OnDownloadLisener onDownloadLisener);

    void unregisterDownloadListener(@NonNull DownloadObserver.OnDownloadLisener onDownloadLisener);

}
