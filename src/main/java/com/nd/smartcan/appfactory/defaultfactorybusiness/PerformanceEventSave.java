/*
 * Stores batches of collected events in the performance table, under one ua tag per instance built
 * from its creation time. On each save call it lazily creates the DAO. It retries removing rows of
 * other app versions and trimming old launches until such a delete actually removes rows. It then
 * drains the queue into beans and inserts them in one batch. A not_save_tag event stops all
 * further storing until onDestroy resets the flag, and getCurrentTag lets readers find this
 * instance's rows.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;
import android.util.Log;

import com.nd.android.smartcan.datacollection.EventSaver;
import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 这是EventSave默认的实现
 */

public class PerformanceEventSave implements EventSaver, IPerformSave {

    private static final String TAG = PerformanceEventSave.class.getName();

    private ApfEventBeanOrmDao mOrmDao = null;

    private Context mContext;

    //类似UA的标识符 (在ApfEventBean->ua中)
    private String currentTag;

    // app版本;
    private String mVersionName;

    private boolean noSave = false;
    
    //是否已删除旧版本数据.
    private boolean deleteOldVersion = false;
    
    //是否已清理了过量的数据.
    private boolean deleteOverData = false;

    public PerformanceEventSave(Context context){
        if(java.lang.Boolean.FALSE){System.out.println(Hack.class);}
        // Example: an instance created at millis 1000 gets ua appfactory_per@@1000;
        // PerformanceUtils.getListPerData only keeps ua values with this prefix.
        currentTag = "appfactory_per@@" + System.currentTimeMillis();
        this.mContext = context.getApplicationContext();
    }

    public void onDestroy() {
        // Clears the stop flag, so a later save on this instance stores events again.
        noSave = false;
    }

    @Override
    public void save(Deque<EventInfo> eventInfoQueue) {
        if (mOrmDao == null) {
            mOrmDao = new ApfEventBeanOrmDao();
        }

        // The flag only turns true when the delete removed at least one row, so with no older data
        // the version is looked up and the delete retried on every call.
        if (!deleteOldVersion) {        //删除旧版本数据.
            mVersionName = PerformanceUtils.getVersionName(mContext);
            Logger.i(TAG, "PerformanceEventSave 使用线程初始化数据库!! mVersionName=" + mVersionName);
            if (mVersionName != null && mVersionName.trim().length() > 0) {
                deleteOldVersion = PerformanceUtils.deleteOldVersionData(mOrmDao, mVersionName);
            }
        }

        // Keeps the five newest launches; like the version cleanup, the flag stays false until a
        // trim actually deletes rows.
        if (!deleteOverData) {  //清除过量的数据.
            deleteOverData = PerformanceUtils.cleanPreData(mOrmDao, 5);
        }
        
        if (eventInfoQueue == null) {
            Logger.w(TAG, "mPendingPostBuff == null");
            return;
        }
        int size = eventInfoQueue.size();
        Log.d("PerformanceEventSave", "---------------------PerformanceEventSave---------------------------" + noSave + "--size==" + size);
        // While noSave holds, the queue is left untouched and nothing is written.
        if (!noSave) {
            if (!eventInfoQueue.isEmpty()) {
                List<ApfEventBean> list = new LinkedList<ApfEventBean>();
                while (!eventInfoQueue.isEmpty()) {
                    EventInfo eventInfo = eventInfoQueue.poll();
                    if (eventInfo == null) {
                        continue;
                    }
                    // The break leaves later events in the queue, while beans built before the tag
                    // are still inserted below.
                    if ("not_save_tag".equals(eventInfo.getEventName())) {
                        noSave = true;
                        Log.d("PerformanceEventSave", "--------------发现不在采集性能日志标志-------------");
                        break;
                    }
                    ApfEventBean apfEventBean = new ApfEventBean();
                    apfEventBean.setEventName(eventInfo.getEventName());
                    apfEventBean.setTraceName(eventInfo.getTraceName());
                    apfEventBean.setType(eventInfo.getType());
                    apfEventBean.setExtendInfo(eventInfo.getExtendInfo());
                    apfEventBean.setCurrentTimeMillis(eventInfo.getCurrentTimeMillis());
                    apfEventBean.setUa(currentTag);
                    apfEventBean.setVersionName(mVersionName);
                    // Only launch events become boot rows with upload time 0; other events keep a
                    // null process and uploadTime, which the un-uploaded query also matches.
                    if ("app_life_timeend_provider".equals(eventInfo.getEventName())) { //启动事件
                        apfEventBean.setProcess(ApfEventBean.BEGIN);
                        apfEventBean.setUploadTime(ApfEventBean.DEFAULT_UPLOAD_TIME);
                    } else if ("startApp".equals(eventInfo.getEventName())) {
                        apfEventBean.setProcess(ApfEventBean.END);
                    }
                    list.add(apfEventBean);
                }

                // The events were already polled from the queue, so a failed insert drops them
                // after the warning.
                try {
                    if (!list.isEmpty()) {    // 消息插入
                        mOrmDao.insert(list, true);
                    }
                } catch (Exception e) {
                    Logger.w("PerformanceEventSave", "消息插入数据库异常" + e.getMessage());
                }
            }
        }
    }

    @Override
    public String getCurrentTag() {
        return currentTag;
    }
}
