/*
 * Uploads launch-time reports to a configured host and manages the launch records kept in the
 * local performance table. The host is held in a static field. configureReportHost or
 * setReportHost must run before any upload, because uploadReport builds its URL from that field.
 * reportStartTime filters out launches longer than 20 s and posts the report as JSON.
 * loadStartTimes lists the stored launches that are complete, deletes the incomplete ones, and
 * sorts the rest by launch time for display through StartTimeRecord.toString.
 */
package com.nd.component.launchreport;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ParamsType;
import com.nd.smartcan.core.restful.ResourceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 启动时间上报
 */

public class StartTimeReporter {
    private static final String TAG = StartTimeReporter.class.getName();
    /**
     * This is shared by every upload in the process, and the last successful setReportHost call
     * wins.
     */
    private static String reportHost = null;

    public StartTimeReporter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 设置上传服务地址
     *
     * @param host 上传服务Host
     * @return 设置成功返回true, host为空返回false
     */
    public static boolean setReportHost(String host) {
        Logger.i(TAG, "设置应用启动数据上报上传地址，host = " + host);
        // An empty host is rejected, and any previously set host is kept.
        if (ProtocolUtils.isEmpty(host)) {
            Logger.w(TAG, "设置失败，host为空");
            return false;
        }
        reportHost = host;
        return true;
    }

    /**
     * 上传应用启动时间数据
     *
     * @param startTimeRecord 应用启动时间数据及相关信息
     * @return 上传成功, 返回当前时间; 上传失败, 返回0.
     */
    public static long reportStartTime(PerfReport startTimeRecord) {
        long costLastTime = 0;
        if (null == startTimeRecord) {
            Logger.w(TAG, "传入的StartTimeJsonBean为空!");
            return costLastTime;
        }

        // 超过20s，应用启动时间很长不上报
        long startAppCost = startTimeRecord.getTotal().getCost();
        // Launches that took longer than 20000 ms are not uploaded, and 0 is returned just as for
        // a failed upload.
        if (startAppCost > 20 * 1000) {
            Logger.w(TAG, "应用启动时间超过20s, 可能是初次登录, 无需将超长时间上报到服务器! cost = " + startAppCost);
            return costLastTime;
        }

        boolean result = uploadReport(startTimeRecord.toString());
        if (!result) {
            Logger.w(TAG, "应用启动数据上报失败!");
            return costLastTime;
        }

        // On success the current wall-clock time is returned, so a non-zero result is what tells
        // success apart from failure.
        costLastTime = System.currentTimeMillis();
        Logger.i(TAG, "上传成功, 当前时间为: " + costLastTime);
        return costLastTime;
    }

    /**
     * A null or blank body returns false without a request. A ResourceException from the POST is
     * logged and also gives false, and only a completed post gives true.
     */
    public static boolean uploadReport(String json) {
        if (json == null || json.trim().length() == 0) {
            return false;
        }
        Map<String, Object> httpOptions = new HashMap<String, Object>();
        // The request is sent with the "_maf_no_authorization" option, and the user id is added as
        // a query parameter to the "/v0.1/report/cost" path on reportHost.
        httpOptions.put("_maf_no_authorization", true);
        String url = reportHost + String.format("/v0.1/report/cost?userId=%d", AppFactory.instance().getUid());

        Logger.i(TAG, "应用启动数据上报url: " + url);
        ClientResource cr = new ClientResource(url);
        cr.setOptions(httpOptions);
        cr.setParamsType(ParamsType.JSON);
        cr.addField(json);
        try {
            String result = cr.post();
            Logger.i(TAG, "应用启动数据上报成功! result = " + result);
        } catch (ResourceException e) {
            Logger.e(TAG, "应用启动数据上报失败.");
            Logger.w(TAG, "ResourceException, e = " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Reads "report_service_host" from the main component's service config. It returns false when
     * the config manager, the service bean or the property is missing, and otherwise returns the
     * result of setReportHost.
     */
    public static boolean configureReportHost() {
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (null == configManager) {
            return false;
        }
        IConfigBean configBean = configManager.getServiceBean("com.nd.smartcan.appfactory.main_component");
        if (null == configBean) {
            return false;
        }

        String host = configBean.getProperty("report_service_host", null);
        if (!ProtocolUtils.isEmpty(host)) {
            Logger.i(TAG, "由应用框架根据当前服务环境设置应用启动数据上报地址 host = " + host);
            return setReportHost(host);
        }
        return false;
    }

    /**
     * 加载启动时间与上传时间
     *
     * @return 按启动时间升序排列的记录; 无数据时返回null
     */
    public static List<StartTimeRecord> loadStartTimes() {
        // Each key from getListPerData is a launch UA key, and its value is the upload status
        // shown by StartTimeRecord.
        List<StartTimeRecord> simpleStartTimes = new ArrayList<StartTimeRecord>();
        ApfEventBeanOrmDao dao = new ApfEventBeanOrmDao();
        HashMap<String, String> simpleStartTimeMap = PerformanceUtils.getListPerData(dao);
        if (null == simpleStartTimeMap) {
            return null;
        }
        Set<String> keys = simpleStartTimeMap.keySet();
        for (String key : keys) {
            String timeString = key.replace("appfactory_per@@", "");
            long time = 0;
            try {
                // If the text after the prefix does not parse as a number, the error is logged and
                // the record keeps time 0, so it sorts first.
                time = Long.valueOf(timeString);
            } catch (NumberFormatException e) {
                Logger.w(TAG, "time change long exception " + e.getMessage());
            }

            //保证完整的启动才入库
            if (isCompleteStartup(key)) {
                simpleStartTimes.add(new StartTimeRecord(key, time, simpleStartTimeMap.get(key)));
            } else {
                //清理掉不完整的启动数据
                PerformanceUtils.cleanInCompleteData(dao, key);
            }
        }
        Collections.sort(simpleStartTimes, new Comparator() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByCost((StartTimeRecord) lhs, (StartTimeRecord) rhs);
            }

            // This compares the launch timestamps kept in cost and gives ascending order. It
            // returns -1, 0 or 1 rather than a difference of longs cast to an int.
            public int compareByCost(StartTimeRecord lhs, StartTimeRecord rhs) {
                if (lhs.getCost() > rhs.getCost()) {
                    return 1;
                }
                if (lhs.getCost() == rhs.getCost()) {
                    return 0;
                }

                return -1;
            }
        });// 升序
        return simpleStartTimes;
    }

    /**
     * A launch counts as complete only if its events include both an "app_life_timeend_provider"
     * event and a "startApp" event. The argument is the launch's UA key.
     */
    public static boolean isCompleteStartup(String querySQl) {
        ApfEventBeanOrmDao dao = new ApfEventBeanOrmDao();
        List<ApfEventBean> data = PerformanceUtils.getAllDataByUa(dao, querySQl, "appFactoryPerformance");
        boolean isCompleteFactory = true;
        boolean isHaveProvider = false;
        boolean isGetTotal = false;

        for (ApfEventBean bean : data) {
            // Once a startApp event has been seen, every later event in the returned list for this
            // key is deleted from ApfDataCollectionTable by its saveId.
            if (isGetTotal) {
                dao.executeRaw("delete from ApfDataCollectionTable where saveId =  " + bean.getSaveId());
            }

            if ("app_life_timeend_provider".equals(bean.getEventName())) {
                isHaveProvider = true;
            }

            if ("startApp".equals(bean.getEventName())) {
                isGetTotal = true;
                isCompleteFactory = true;
            }
        }

        if (!isHaveProvider) {
            isCompleteFactory = false;
        } else {
            if (!isGetTotal) {
                isCompleteFactory = false;
            }
        }

        return isCompleteFactory;
    }

    public static class StartTimeRecord {
        private long cost = 0;
        private String eventName;
        private String uploadStatus;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        public StartTimeRecord(){

        }

        public StartTimeRecord(String eventName, long cost, String uploadStatus) {
            this.eventName = eventName;
            this.cost = cost;
            this.uploadStatus = uploadStatus;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getCost() {
            return cost;
        }

        public String getName() {
            return eventName;
        }

        @Override
        public String toString() {
            long timestamp = getCost();
            // The launch time is formatted as date and time. It is marked as uploaded when the
            // stored status is non-empty and not "0", and as not uploaded otherwise.
            return !TextUtils.isEmpty(uploadStatus) && !uploadStatus.equals("0") ? dateFormat.format(timestamp) + "----" + "已上传" : dateFormat.format(timestamp) + "----" + "未上传";
        }
    }
}
