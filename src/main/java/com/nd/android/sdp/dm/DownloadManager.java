/*
 * Enum singleton that handles downloads by URL, and that URL keys every record, listener event and
 * service call. A start checks the confirmation flag and the active network first. startDownload
 * then skips the work if a completed file already exists, and otherwise hands it to
 * StartDownloadAction, with errors going to ErrorAction. The query methods read a record's path,
 * state, current and total fields and turn them into a File or an IDownloadInfo. The Obs variants
 * wrap the same lookups in Observables, which do nothing until subscribed.
 */
package com.nd.android.sdp.dm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.android.sdp.dm.processor.DataProcessor;
import com.nd.android.sdp.dm.service.DownloadService;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import rx.Observable;

/**
 * 下载管理器：下载在 DownloadService 里进行，记录由 DataProcessor 保存，事件经 DownloadObserver 发给监听者。
 * 在移动网络下，第一次下载先由 DialogActivity 请用户确认。
 */
public enum DownloadManager implements IDownloadManager {
    INSTANCE;

    /**
     * Once setNetworkTypeConfirmed stores true, later starts skip the mobile network check until
     * it is set false again. The field is volatile, so a value set on one thread is seen by starts
     * on another.
     */
    private volatile boolean networkTypeConfirmed;

    @Override
    public void init(Context context) {
        DataProcessor.get(context);
    }

    @Override
    public void init(Context context, Class<? extends DataProcessor> processorClazz) {
        try {
            // Builds the processor through its accessible no-argument constructor. Any reflection
            // failure, such as an abstract class or a missing constructor, is rethrown as
            // IllegalArgumentException.
            DataProcessor.use(context, processorClazz.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void start(Context context, String url, DownloadOptions options) {
        start(context, url, null, options);
    }

    @Override
    public void start(@NonNull Context context, @NonNull String url, @Nullable String md5, @NonNull DownloadOptions options) {
        // On a connected mobile network with no confirmation yet, all arguments go to
        // DialogActivity.launch and nothing starts here. With any other connection type, no active
        // network, or after confirmation, the download starts at once.
        if (!networkTypeConfirmed && isMobileNetwork(context)) {
            DialogActivity.launch(context, url, md5, options);
            return;
        }
        startDownload(context, url, md5, options);
    }

    /** Starts without asking for the network type; a file downloaded before completes at once. */
    void startDownload(Context context, String url, String md5, DownloadOptions options) {
        // A URL whose record is completed and whose file still exists is reported complete to the
        // listeners without downloading again.
        if (getDownloadedFile(context, url) != null) {
            DownloadObserver.INSTANCE.notifyComplete(url);
            return;
        }
        // No scheduler is given, so subscribing and StartDownloadAction's call both happen on the
        // calling thread.
        Observable.just(Boolean.TRUE)
                .subscribe(new StartDownloadAction(this, context, url, md5, options), new ErrorAction(this));
    }

    void setNetworkTypeConfirmed(boolean confirmed) {
        networkTypeConfirmed = confirmed;
    }

    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not mobile, so the download
        // is not held for confirmation.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public void cancel(@NonNull Context context, @NonNull String url) {
        // When DownloadService.cancel returns false, this method removes the record's file and the
        // record itself and sends the cancel event. When it returns true, nothing more happens
        // here.
        if (!DownloadService.cancel(url)) {
            JSONObject record = DataProcessor.get(context).query(url);
            if (record != null) {
                new File(record.optString("path")).delete();
                DataProcessor.get(context).delete(url);
            }
            // Sent even when no record existed for the URL.
            DownloadObserver.INSTANCE.notifyCancel(url);
        }
    }

    @Override
    public void pause(@NonNull Context context, @NonNull String url) {
        DownloadService.pause(url);
    }

    @Override
    public void pauseAll(@NonNull Context context) {
        DownloadService.pauseAll();
    }

    @Nullable
    @Override
    public File getDownloadedFile(@NonNull Context context, @NonNull String url) {
        JSONObject record = DataProcessor.get(context).query(url);
        // Both a completed state and an existing file are required. A record marked complete whose
        // file was deleted gives null, so startDownload downloads it again.
        if (record == null || record.optInt("state") != DataProcessor.STATE_COMPLETED) {
            return null;
        }
        File file = new File(record.optString("path"));
        return file.exists() ? file : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<Pair<Boolean, File>> getDownloadedFileObs(@NonNull Context context, @NonNull String url) {
        // The lookup runs only on subscription, and FileToPairFunc turns what
        // DownloadedFileOnSubscribe emits into the pair.
        return Observable.create(new DownloadedFileOnSubscribe(this, context, url)).map(new FileToPairFunc(this));
    }

    @Nullable
    @Override
    public IDownloadInfo getDownloadInfo(@NonNull Context context, @NonNull Class<? extends IDownloadInfo> infoClass,
                                         @NonNull String url) throws IllegalAccessException, InstantiationException {
        JSONObject record = DataProcessor.get(context).query(url);
        if (record == null) {
            return null;
        }
        // infoClass needs an accessible no-argument constructor, otherwise newInstance throws one
        // of the declared exceptions to the caller.
        IDownloadInfo info = infoClass.newInstance();
        info.setInfo(url, record.optString("path"), record.optInt("state"),
                record.optLong("current"), record.optLong("total"));
        return info;
    }

    @NonNull
    @Override
    public ArrayMap<String, IDownloadInfo> getDownloadInfos(@NonNull Context context, @NonNull Class<? extends IDownloadInfo> infoClass,
                                                            @NonNull String... urls) throws IllegalAccessException, InstantiationException {
        ArrayMap<String, IDownloadInfo> infos = new ArrayMap<String, IDownloadInfo>();
        // URLs with no record are left out, so the map can be smaller than urls. A URL given twice
        // keeps a single entry.
        for (String url : urls) {
            IDownloadInfo info = getDownloadInfo(context, infoClass, url);
            if (info != null) {
                infos.put(url, info);
            }
        }
        return infos;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public Observable<Pair<Boolean, IDownloadInfo>> getDownloadInfoObs(@NonNull Context context, @NonNull Class<? extends IDownloadInfo> infoClass,
                                                                      @NonNull String url) {
        return Observable.create(new DownloadInfoOnSubscribe(this, context, infoClass, url));
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Observable<Map<String, IDownloadInfo>> getDownloadInfosObs(@NonNull Context context, @NonNull Class<? extends IDownloadInfo> infoClass,
                                                                    @NonNull String... urls) {
        return Observable.create(new DownloadInfosOnSubscribe(this, context, infoClass, urls));
    }

    @Override
    public void registerDownloadListener(@NonNull Context context, @NonNull DownloadObserver.OnDownloadLisener onDownloadLisener) {
        DownloadObserver.INSTANCE.register(onDownloadLisener);
    }

    @Override
    public void unregisterDownloadListener(@NonNull DownloadObserver.OnDownloadLisener onDownloadLisener) {
        DownloadObserver.INSTANCE.unregister(onDownloadLisener);
    }
}
