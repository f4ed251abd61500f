/*
 * Runs downloads as a service that refuses binding and reports each download event as a broadcast
 * whose action is the task id built from URL and local path. Start intents are passed, together
 * with the shared task map, the broadcast handler and the transfer options, to
 * CommonDownServiceHelper. Network changes seen by a monitor listener resume, handle or stop tasks
 * through the same helper. Download callbacks update the DownBean status in the map and queue an
 * intent as message 100 on a background HandlerThread, which sends it; progress events are
 * throttled by the interval from the latest start intent. onDestroy stops every task, clears the
 * map and shuts the thread down.
 */
package com.nd.smartcan.frame.downservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.Time;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.listener.DownloadListener;
import com.nd.smartcan.datatransfer.download.HttpFileDownloader;
import com.nd.smartcan.datatransfer.processor.FileDataProcessor;
import com.nd.smartcan.frame.core.NetworkStateMonitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 通用下载服务
 * <p/>
 * 下载状态以广播发出，广播的action为任务id；
 * 进度广播之间的最小间隔由 key_broadcast_time 指定，单位为毫秒
 */
public final class CommonDownService extends Service implements DownloadListener {

    /**
     * Keyed by the task id from buildTaskId; each single call on the map is synchronized.
     */
    private final Map<String, DownBean> downBeans = Collections.synchronizedMap(new HashMap<String, DownBean>());
    /**
     * 下载进度广播发送线程
     */
    private HandlerThread handlerThread;
    /**
     * volatile so the null written in onDestroy is seen by the download callbacks; each callback
     * copies it into a local once and does nothing when it is null.
     */
    private volatile Handler handler;

    private DataProcessOptions transferManager;
    /**
     * 上一次广播的时间
     */
    private long lastBroadcastTime = 0;
    /**
     * 广播间隔时间 毫秒数
     */
    private long broadcastInterval = 0;
    /**
     * 通用广播
     */
    private Intent baseIntent = new Intent();

    /**
     * Built on first use with an HTTP file downloader and a file processor, then reused for every
     * command and network change.
     */
    public DataProcessOptions getTransferManager() {
        if (null == transferManager) {
            transferManager = new DataProcessOptions.Builder().setDownloader(new HttpFileDownloader(getApplicationContext()))
                    .setProcessor(new FileDataProcessor()).build();
        }
        return transferManager;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created only at the end of onCreate, so download callbacks that arrive
        // earlier see null and send nothing.
        CommonDownServiceHelper.initDownload(this);

        /**
         * 网络状态监听
         */
        if(networkListener == null) {
            LogDelegate.logWarning("CommonDownService", "initialize 注册网络监听变化 可用状态");
            networkListener = new NetworkStateMonitor.StateListener() {
                @Override
                public void onStateChanged(boolean state) {
                    try {
                        LogDelegate.logWarning("CommonDownService", "触发网络变化 当前网络是" + state);
                        handleNetworkChange(state);
                    } catch (Exception e) {
                        LogUtil.warn("CommonDownService", "网络变化处理异常 " + e.getMessage());
                    }
                }
            };
        }
        // Registers the same listener instance that onDestroy removes.
        NetworkStateMonitor.getInstance().addListener(networkListener);

        // Background-priority thread whose looper runs BroadcastHandler, so broadcasts are sent
        // off the main thread.
        handlerThread = new HandlerThread("send thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new BroadcastHandler(handlerThread.getLooper());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (null != intent) {
            // The helper processes the order first; the intent's key_broadcast_time then replaces
            // the throttle interval, and a missing extra gives 0, which lets every progress event
            // through.
            CommonDownServiceHelper.dealWithOrder(intent, downBeans, this, handler, baseIntent, getTransferManager());
            broadcastInterval = intent.getLongExtra("key_broadcast_time", 0L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            NetworkStateMonitor.getInstance().removeListener(networkListener);
            if(downBeans != null && downBeans.size() > 0){
                Set<String> hs = downBeans.keySet();
                for(String task : hs){
                    DownBean bean = downBeans.get(task);
                    // Each task is stopped before the map is cleared, and the thread then sleeps
                    // one second before the handler and thread are released.
                    CommonDownServiceHelper.stopDownload(bean);
                }
                downBeans.clear();
                Thread.sleep(1000);
            }
            if (null != handler) {
                // Drops queued broadcasts not yet sent, then nulls the handler so later callbacks
                // stop queuing new ones.
                handler.removeMessages(100);
                handler = null;
            }
            if (null != handlerThread) {
                handlerThread.quit();
                handlerThread = null;
            }
            baseIntent = null;
        } catch (Exception e) {
            LogUtil.warn("CommonDownService", "销毁服务出现异常，不影响功能，不用理会" + e.getMessage());
        }

        // Any exception above is logged and ignored, so super.onDestroy always runs.
        super.onDestroy();
    }

    /**
     * Created in onCreate only when still null.
     */
    private NetworkStateMonitor.StateListener networkListener;
    /**
     * 根据网络变化状态处理
     * @param isConnect 是否连接
     */
    private void handleNetworkChange(boolean isConnect) {
        try {
            // A connection with last state 1 resumes tasks through resumeOnWifi, a connection with
            // last state 0 goes to handleMobileNetwork, and every other case, including a lost
            // connection, stops all tasks.
            if (isConnect && 1 == NetworkStateMonitor.getInstance().getLastState()) {
                CommonDownServiceHelper.resumeOnWifi(downBeans, this, handler, baseIntent, getTransferManager());
            } else if (isConnect && NetworkStateMonitor.getInstance().getLastState() == 0) {
                CommonDownServiceHelper.handleMobileNetwork(downBeans, this, handler, baseIntent, getTransferManager());
            } else {
                CommonDownServiceHelper.stopAllWithoutNetwork(downBeans, handler, baseIntent);
            }
        } catch (Exception e) {
            LogUtil.warn("CommonDownService", "注册网络监听变化 exception" + e.toString());
        }
    }

    /**
     * 广播线程
     */
    private final class BroadcastHandler extends Handler {
        public BroadcastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Only code 100 carrying an Intent is sent; send failures are logged and not rethrown.
            if (msg.what == 100) {
                try {
                    if (null != msg.obj && msg.obj instanceof Intent) {
                        CommonDownService.this.sendBroadcast((Intent) msg.obj);
                    }
                } catch (Exception e) {
                    LogUtil.warn("CommonDownService", "发送广播失败--" + e.toString());
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onDownloadProgress(String downUrl, String outPath, boolean isDowload, long progress, long countLenth) {
        final Handler sendHandler = handler;
        if (null != sendHandler) {
            Time ctime = new Time();
            ctime.setToNow(); // 取得系统时间。
            // Global throttle: with an interval of 500 ms, progress at t=1000 is sent, t=1300
            // dropped (300 < 500) and t=1500 sent; because lastBroadcastTime starts at 0 the first
            // event always passes, and one timestamp is shared by all tasks.
            if (ctime.toMillis(true) - lastBroadcastTime >= broadcastInterval) {
                lastBroadcastTime = ctime.toMillis(true);

                Intent broadcastIntent = new Intent();
                String taskId = CommonDownServiceHelper.buildTaskId(downUrl, outPath);
                broadcastIntent.setAction(taskId);
                broadcastIntent.putExtra("broadcast_string_key_remote_url", downUrl);
                broadcastIntent.putExtra("broadcast_string_local_path", outPath);
                broadcastIntent.putExtra("broadcast_bool_isdownfile", isDowload);
                broadcastIntent.putExtra("broadcast_long_progress", progress);
                broadcastIntent.putExtra("broadcast_long_total", countLenth);
                broadcastIntent.putExtra("broadcast_download_status",
                        CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING);

                Message message = sendHandler.obtainMessage();
                message.what = 100;
                message.obj = broadcastIntent;
                message.sendToTarget();
            }
        }
    }

    @Override
    public void onDownloadFail(String downUrl, String outPath, boolean isDowload, Exception e) {
        final Handler sendHandler = handler;
        if (null != sendHandler) {
            String taskId = CommonDownServiceHelper.buildTaskId(downUrl, outPath);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(taskId);
            // A failed task already marked STOP is removed from the map; any other status becomes
            // AUTO_PAUSE and the bean stays in the map.
            if (downBeans.containsKey(taskId)) {
                DownBean bean = downBeans.get(taskId);
                if (null != bean) {
                    if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                        CommonDownServiceHelper.removeTask(taskId, downBeans);
                    } else {
                        bean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
                    }
                }
            }
            // The FAIL status is broadcast whether or not a bean exists for the task.
            broadcastIntent.putExtra("broadcast_string_key_remote_url", downUrl);
            broadcastIntent.putExtra("broadcast_string_local_path", outPath);
            broadcastIntent.putExtra("broadcast_bool_isdownfile", isDowload);
            broadcastIntent.putExtra("broadcast_download_status",
                    CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL);

            Message message = sendHandler.obtainMessage();
            message.what = 100;
            message.obj = broadcastIntent;
            message.sendToTarget();
        }
    }

    @Override
    public void onDownloadBegin(String downUrl, String outPath, boolean isDowload) {
        final Handler sendHandler = handler;
        if (null != sendHandler) {
            // Begin events change no bean state; they only broadcast BEGIN.
            String taskId = CommonDownServiceHelper.buildTaskId(downUrl, outPath);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(taskId);
            broadcastIntent.putExtra("broadcast_string_key_remote_url", downUrl);
            broadcastIntent.putExtra("broadcast_string_local_path", outPath);
            broadcastIntent.putExtra("broadcast_bool_isdownfile", isDowload);
            broadcastIntent.putExtra("broadcast_download_status",
                    CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);

            Message message = sendHandler.obtainMessage();
            message.what = 100;
            message.obj = broadcastIntent;
            message.sendToTarget();
        }
    }

    @Override
    public void onDownloadFinish(String downUrl, String outPath, boolean isDowload, Object object) {
        final Handler sendHandler = handler;
        if (null != sendHandler) {
            String taskId = CommonDownServiceHelper.buildTaskId(downUrl, outPath);

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(taskId);

            // The status sent mirrors the bean: AUTO_PAUSE, MANUAL_PAUSE and STOP pass through,
            // any other status reports FINISH; with no bean for the task id, no status extra is
            // added.
            if (downBeans.containsKey(taskId)) {
                DownBean bean = downBeans.get(taskId);
                if (null != bean) {
                    //自动暂停
                    if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
                        broadcastIntent.putExtra("broadcast_download_status",
                                CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
                    } else if (bean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) {
                        broadcastIntent.putExtra("broadcast_download_status",
                                CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
                    } else if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                        broadcastIntent.putExtra("broadcast_download_status",
                                CommonDownServiceConstant.DOWNLOAD_STATUS.STOP);
                    } else {
                        broadcastIntent.putExtra("broadcast_download_status",
                                CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH);
                    }
                    // Only DOWNING and STOP beans leave the map, so paused beans, and WAIT or
                    // START_FAIL beans that reported FINISH, stay registered.
                    if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING
                            || bean.getStatus() == DownBean.DOWN_STATUS.STOP) {
                        CommonDownServiceHelper.removeTask(taskId, downBeans);
                    }
                }
            }

            broadcastIntent.putExtra("broadcast_string_key_remote_url", downUrl);
            broadcastIntent.putExtra("broadcast_string_local_path", outPath);
            broadcastIntent.putExtra("broadcast_bool_isdownfile", isDowload);

            Message message = sendHandler.obtainMessage();
            message.what = 100;
            message.obj = broadcastIntent;
            message.sendToTarget();
        }
    }
}
