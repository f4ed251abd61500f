/*
 * Manages file download tasks for a service. Order Intents become DownBean tasks, which are kept
 * in a caller-owned map keyed by "url||path" and started, paused or stopped through
 * DataTransferManager. Network changes resume or pause those tasks. dealWithOrder is the entry
 * point for orders: it finds or creates the task, then applies the order code. Status changes are
 * reported by posting Intents as what=100 messages to a caller-supplied Handler. The helper keeps
 * no state of its own, and initDownload must have configured DataTransferManager before any
 * download starts.
 */
package com.nd.smartcan.frame.downservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.DataTransferManager;
import com.nd.smartcan.datatransfer.download.HttpFileDownloader;
import com.nd.smartcan.datatransfer.listener.DownloadListener;

import java.util.Map;

/**
 * Service 辅助类
 */
public final class CommonDownServiceHelper
{

    /**
     * 是否有效的下载参数
     * @param strRemoteFilePath -- 远程地址
     * @param strLocalPath --保存目录
     * @return true 访问有效，否则返回false
     */
    public static boolean isValidDownParams(String strRemoteFilePath, final String strLocalPath)
    {
        // TextUtils.isEmpty treats null and "" alike, so a missing extra or an empty string for
        // either value makes the parameters invalid.
        boolean isInValid = TextUtils.isEmpty(strRemoteFilePath) || TextUtils.isEmpty(strLocalPath);
        LogUtil.debug("CommonDownServiceHelper", "判断当前下载数据是否有效" + !isInValid);
        return !isInValid;
    }

    public static String buildTaskId(String url, String path){
        // For url "u" and path "p" the id is "u||p". Because of string concatenation, a null part
        // becomes the text "null", so the result is never null.
        return url+"||"+path;
    }

    /**
     * 获得Order命令编码,可以表达Order即将执行的动作，如停止，暂停等
     * @param orderIntent 顺序intent,为null时返回null
     * @return 返回顺序编码
     */
    public static String getOrderCode(Intent orderIntent){
        // Returns null both for a null intent and for an intent without this extra. dealWithOrder
        // then treats the order as having no command.
        return orderIntent != null ? orderIntent.getStringExtra("key_down_order_code") : null;
    }

    /**
     * 获得Order任务ID，任务ID用来确定哪个下载任务
     * @param orderIntent 顺序intent,为null时返回null
     * @return 返回任务ID
     */
    public static String getOrderTaskId(Intent orderIntent){
        return orderIntent != null ? orderIntent.getStringExtra("key_down_order_task_id") : null;
    }

    /**
     * 创建一个下载任务
     */
    public static DownBean createDownBean(Intent orderIntent){

        // Stays null when the intent is null or the url or path is empty. dealWithOrder treats a
        // null result as a rejected order.
        DownBean bean = null;
        if(orderIntent != null){
            // 获得远程路径
            String remoteUrl = orderIntent.getStringExtra("key_remote_down_url");
            // 获得本地存储
            String localPath = orderIntent.getStringExtra("key_remote_down_file_path");
            // 是否非wifi下载
            boolean isDownInNotWifi = orderIntent.getBooleanExtra("key_is_down_in_not_wifi", false);
            // 生成任务ID
            String taskid = buildTaskId(remoteUrl,localPath);

            // 判断当前下载参数是否有效
            boolean isValid = isValidDownParams(remoteUrl, localPath);

            LogUtil.debug("CommonDownServiceHelper", "收到一个创建下载的任务，地址是" + remoteUrl +
                    " 本地存储是 " + localPath + " 非wifi是否下载 " + isDownInNotWifi + " taskId " + taskid +
                    " 当前下载参数是否有效 " + isValid);
            // A new bean starts in WAIT. resumeOnWifi and handleMobileNetwork restart WAIT beans,
            // and a create order in dealWithOrder starts it right away.
            if(isValid){
                bean = new DownBean();
                bean.setDownInNotWifi(isDownInNotWifi);
                bean.setRemoteUrl(remoteUrl);
                bean.setLocalPath(localPath);
                bean.setTaskId(taskid);
                bean.setStatus(DownBean.DOWN_STATUS.WAIT);
            }
        }

        return bean;
    }

    /**
     * 检查是否已经有这个下载任务
     */
    public static boolean hasTask(String taskId, java.util.Map<String, DownBean> tasks){
        // Returns false for an empty id or for a null or empty map; otherwise the result is a
        // plain containsKey check.
        return TextUtils.isEmpty(taskId) || tasks == null || tasks.isEmpty()?false: tasks.containsKey(taskId);
    }


    /**
     * 从任务列表中将一个任务删除
     */
    public static boolean removeTask(String taskId, java.util.Map<String, DownBean> tasks){
        boolean isOk = false;
        // Because removal goes through hasTask, an empty id returns false even if the map holds an
        // entry under that key.
        if(hasTask(taskId, tasks)){
            isOk = true;
            tasks.remove(taskId);
        }
        return isOk;
    }

    /**
     * 向任务列表中添加一个任务
     * @param tasks 任务列表
     */
    public static boolean addTask(DownBean dbean, java.util.Map<String, DownBean> tasks){
        boolean isOk = false;
        if(dbean != null && tasks != null){
            // An existing bean is never replaced, so its status and transfer id survive. The false
            // result tells dealWithOrder to use the stored bean instead.
            if(hasTask(dbean.getTaskId(), tasks)){
                LogUtil.debug("CommonDownServiceHelper", "任务已经存在，不能重复添加" + dbean.toString());
            }
            else{
                isOk = true;
                tasks.put(dbean.getTaskId(), dbean);
            }
        }
        return isOk;
    }

    /**
     * 开始下载
     */
    public static boolean startDownload(DownBean dbean, DownloadListener downloader, DataProcessOptions mProcessOptions){
        boolean isOk = false;
        if(dbean != null){
            try {
                // The transfer id returned by the manager is stored on the bean so that
                // stopDownload and pauseDownload can address the same transfer later.
                dbean.setTransferTaskId(DataTransferManager.getInstance().downloadFile(dbean.getRemoteUrl(), dbean.getLocalPath(), downloader, mProcessOptions));
            } catch (IllegalStateException e) {
                // On failure the bean is marked START_FAIL rather than left in its old state. The
                // network handlers retry START_FAIL beans.
                dbean.setStatus(DownBean.DOWN_STATUS.START_FAIL);
                return isOk;
            }

            // DOWNING is set only after downloadFile returns without throwing, so a bean never
            // shows DOWNING for a transfer that failed to start.
            dbean.setStatus(DownBean.DOWN_STATUS.DOWNING);
            LogUtil.info("CommonDownServiceHelper", "启动任务下载:" + dbean.toString());
            isOk = true;
        }

        return isOk;
    }

    /**
     * 停止下载,任务将被取消
     * @return 停止任务成功，返回true，若下载参数为空，返回false
     */
    public static boolean stopDownload(DownBean dbean){
        boolean isOk = false;
        if(dbean != null){
            isOk = true;
            // Passing true cancels the transfer, while pauseDownload passes false. The bean stays
            // in the map in STOP, which the network handlers do not restart; only a later create
            // order restarts it.
            DataTransferManager.getInstance().stopTask(dbean.getTransferTaskId(), true);
            dbean.setStatus(DownBean.DOWN_STATUS.STOP);
            LogUtil.info("CommonDownServiceHelper", "停止下载任务:" + dbean.toString());
        }
        return isOk;
    }

    /**
     * 暂停，任务将执行中断，任务未被取消
     * @return 暂停任务成功 返回true；若下载参数为空，返回false
     */
    public static boolean pauseDownload(DownBean dbean, boolean isAutoPause){
        boolean isOk = false;
        if(dbean != null){
            DataTransferManager.getInstance().stopTask(dbean.getTransferTaskId(), false);
            // Automatic pauses become AUTO_PAUSE, which the network handlers restart. A manual
            // pause becomes MANUAL_PAUSE, which only a new create order restarts.
            if(isAutoPause){
                dbean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
            }
            else{
                dbean.setStatus(DownBean.DOWN_STATUS.MANUAL_PAUSE);
            }
            LogUtil.info("CommonDownServiceHelper", "暂停下载任务:" + dbean.toString());
            isOk = true;
        }
        return isOk;
    }

    /**
     * 初始化下载引擎，本组件由于依赖于datatransfer库下载文件，因此需要初始化数据下载库
     * @param context 上下文
     * @return true 成功
     */
    public static boolean initDownload(Context context){

        boolean isOk = false;
        if(context != null){
            isOk = true;
            HttpFileDownloader httpDownloader = new HttpFileDownloader(context);
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // initDownload must run on a thread that has one.
            Handler handler = new Handler();
            DataTransferConfiguration config = new DataTransferConfiguration.ConfigBuilder(context)
                    .setDownloader(httpDownloader)
                    .setHandler(handler)
                    .build();
            // This call must come before startDownload; the manager is a singleton, so one init
            // serves every later call.
            DataTransferManager.getInstance().init(config);
            LogUtil.info("CommonDownServiceHelper", "初始化下载");
        }

        return isOk;
    }

    /**
     * 依据顺序队列中先后顺序取出顺序，执行顺序，包括对于下载队列的一系列操作，如添加，删除，暂停，停止等。
     * @param orderIntent 顺序中有所需的下载命令，任务标题等
     * @param tasks 当前所有下载任务
     * @return 返回是否处理成功，若正确处理，返回true，否则返回false
     */
    public static boolean dealWithOrder(Intent orderIntent, java.util.Map<String, DownBean> tasks, DownloadListener downloader, Handler handler, Intent intent, DataProcessOptions mProcessOptions){

        boolean isOk = false;
        // 参数检验
        if(orderIntent == null || tasks == null){
            LogUtil.warn("CommonDownServiceHelper", "dealWithOrder:参数不能为null.");
            return isOk;
        }

        // 存储这个任务是否存在
        Boolean isExistDownBean = false;
        // 查看当前下载队列是否有此任务，没有则创建
        String taskid = getOrderTaskId(orderIntent);
        DownBean db = null;
        // The lookup uses the order's task id extra, but new beans are stored under
        // buildTaskId(url, path). A later order with another id falls back to the bean already
        // stored for the same url and path.
        if(tasks.containsKey(taskid)){
            // A bean found here is reused as is, whatever its status.
            db = tasks.get(taskid);
            // 存在
            isExistDownBean = true;
        }
        else{
            // For an order with task id "x", url "u" and path "p", the lookup of "x" misses and a
            // new bean keyed "u||p" is built here.
            db = createDownBean(orderIntent);
            // 添加一个任务
            if(db != null && !addTask(db, tasks)){
                // If "u||p" is already stored, addTask refuses the new bean. The stored bean is
                // used instead and the fresh one is dropped, so the running transfer keeps its
                // state.
                db = tasks.get(db.getTaskId());
                isExistDownBean = true;
            }

        }
        // db is null only when createDownBean rejected the url or path.
        if(db == null){
            LogUtil.warn("CommonDownServiceHelper", "dealWithOrder:db =null.");
            return isOk;
        }

        // 没有命令或未知命令时视为处理成功
        isOk = true;
        // A missing code or one not matched below leaves isOk true, so the order still counts as
        // handled.
        String ordercode = getOrderCode(orderIntent);
        if(ordercode != null){

            LogUtil.warn("CommonDownServiceHelper", "dealWithOrder:db ="+db.getTaskId() + " orderCoder="+ordercode);
            // A create order leaves a bean that already existed and is DOWNING untouched. Any
            // other bean is started, including a new WAIT bean or one in STOP, MANUAL_PAUSE or
            // START_FAIL.
            if(TextUtils.equals(ordercode, "value_order_code_status_create")){
                // 若当前下载任务已经添加在下载队列中并且已经开始下载，则直接返回true
                if(isExistDownBean && db.getStatus() == DownBean.DOWN_STATUS.DOWNING){
                    isOk = true;
                }
                // 否则开始下载
                else{
                    isOk = startDownload(db, downloader, mProcessOptions);
                    if(!isOk){
                        // A status message is sent here only on failure, carrying BEGIN_FAIL. A
                        // successful start from an order sends no begin message from this method.
                        sendStatusBroadcast(db, handler, intent);
                    }
                }
            }
            else if(TextUtils.equals(ordercode, "value_order_code_status_pause")){
                // Pausing by order passes false, giving MANUAL_PAUSE, so later network changes
                // will not resume this task.
                isOk = pauseDownload(db, false);
            }
            else if(TextUtils.equals(ordercode, "value_order_code_status_stop")){
                isOk = stopDownload(db);
            }
        }
        return isOk;
    }

    /**
     * wifi网络
     * 当有wifi网络时，暂停或等待中的线程开始下载
     * @param tasks 所有下载任务
     * @param downloader 下载器
     */
    public static void resumeOnWifi(java.util.Map<String, DownBean> tasks, DownloadListener downloader, Handler handler, Intent intent, DataProcessOptions mProcessOptions){
        if(tasks == null){
            LogDelegate.warn("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogDelegate.info("CommonDownServiceHelper", "wifi下，所有暂停或等待的线程开始下载");

        // Each bean in the map is checked; those in DOWNING, MANUAL_PAUSE or STOP are skipped.
        for(Map.Entry<String,DownBean> entry:tasks.entrySet()){

            DownBean db = entry.getValue();
            boolean isStartStatus = false;
            // 若当前是自动暂停、等待或启动失败，则重新开始
            if(db.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE ||
               db.getStatus() == DownBean.DOWN_STATUS.WAIT ||
               db.getStatus() ==DownBean.DOWN_STATUS.START_FAIL){
                // A failed start sets START_FAIL without sending a message here, and the next
                // Wi-Fi event tries again.
                isStartStatus = startDownload(db, downloader, mProcessOptions);
            }

            // The begin message is sent first, then the status message. Since the bean is now
            // DOWNING, the status message carries no status extra, only the task fields.
            if(isStartStatus){
                sendBeginBroadcast(db, handler, intent);
                sendStatusBroadcast(db, handler, intent);
            }
        }
    }

    /**
     * 处理有网络 非wifi的网络情况
     * @param tasks 所有下载任务
     * @param downloader 下载器
     */
    public static void handleMobileNetwork(java.util.Map<String, DownBean> tasks, DownloadListener downloader, Handler handler, Intent intent, DataProcessOptions mProcessOptions){
        if(tasks == null){
            LogDelegate.warn("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogDelegate.warn("CommonDownServiceHelper", "有网络，非wifi下，允许非wifi下载的暂停或等待线程下载，不允许非wifi下载的线程停止下载");

        for(Map.Entry<String,DownBean> entry:tasks.entrySet()) {

            DownBean db = entry.getValue();
            // Tasks allowed off Wi-Fi are restarted on the same status rules as resumeOnWifi.
            if (db.isDownInNotWifi()) {
                boolean isStartStatus = false;
                // 若当前是自动暂停、等待或启动失败，则重新开始
                if (db.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE ||
                        db.getStatus() == DownBean.DOWN_STATUS.WAIT ||
                        db.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
                    isStartStatus = startDownload(db, downloader, mProcessOptions);
                }
                if (isStartStatus) {
                    sendBeginBroadcast(db, handler, intent);
                    sendStatusBroadcast(db, handler, intent);
                }
            }
            // 若当前任务不允许非wifi下载且正在下载，则强制暂停
           if (!db.isDownInNotWifi() && db.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                // 强制暂停
                pauseDownload(db, true);
                // The forced pause uses the automatic flag, so the task becomes AUTO_PAUSE and the
                // next resumeOnWifi call restarts it.
                sendStatusBroadcast(db, handler, intent);

            }
        }
    }

    /**
     * 无网络状态下，有正在下载的线程需要都停止下载
     * @param tasks 所有下载任务
     */
    public static void stopAllWithoutNetwork(java.util.Map<String, DownBean> tasks, Handler handler, Intent intent){
        // 暂停所有正在下载的项目
        if(tasks == null){
            LogDelegate.warn("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogDelegate.warn("CommonDownServiceHelper", "无网络，正在下载的线程停止！");
        for(Map.Entry<String,DownBean> entry:tasks.entrySet()){
            DownBean db = entry.getValue();
            // Only DOWNING beans are paused here, and they are paused as AUTO_PAUSE so that
            // whichever network handler runs next can restart them.
            if(db.getStatus() == DownBean.DOWN_STATUS.DOWNING){
                pauseDownload(db, true);
                sendStatusBroadcast(db, handler, intent);

            }
        }
    }



    /**
     * 发送下载状态广播
     * @param downBean 下载任务描述
     * @param handler 用于发送消息的Handler
     * @param intent 下载广播intent
     */
    public static void sendStatusBroadcast(DownBean downBean, Handler handler, Intent intent){
        if(downBean != null && handler != null){
            Intent outIntent = buildBroadcastIntent(downBean);

            // Only AUTO_PAUSE, MANUAL_PAUSE and START_FAIL add a status extra. For other statuses
            // the message carries just the fields set by buildBroadcastIntent.
            if(downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE){
                outIntent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
            }
            if(downBean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE){
                outIntent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
            }
            if(downBean.getStatus() == DownBean.DOWN_STATUS.START_FAIL){
                outIntent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN_FAIL);
            }
            Message msg = handler.obtainMessage();
            // Both senders use what 100 with the Intent in obj, so the receiving Handler can tell
            // a begin message from a status message only by the status extra.
            msg.what = 100;
            msg.obj = outIntent;
            msg.sendToTarget();
        }
    }



    /**
     * 发送下载开始广播
     * @param downBean 下载任务描述
     */
    public static void sendBeginBroadcast(DownBean downBean, Handler handler, Intent intent){
        if(downBean != null && handler != null){

            Intent outIntent = buildBroadcastIntent(downBean);
            outIntent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);

            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.obj = outIntent;
            msg.sendToTarget();
        }
    }

    /**
     * 构建广播意图
     * @param downBean bean
     * @return 返回打包好的广播意图
     */
    public static Intent buildBroadcastIntent(DownBean downBean){

        Intent out = new Intent();
        if(downBean != null){
            // The task id "u||p" becomes the action, so receivers can filter for one task. The
            // boolean extra carries the bean's isDownInNotWifi flag.
            out.setAction(downBean.getTaskId());
            out.putExtra("broadcast_string_key_remote_url", downBean.getRemoteUrl());
            out.putExtra("broadcast_string_local_path", downBean.getLocalPath());
            out.putExtra("broadcast_bool_isdownfile", downBean.isDownInNotWifi());
        }

        return out;
    }
}
