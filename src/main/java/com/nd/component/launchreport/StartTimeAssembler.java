/*
 * Turns the performance events recorded for one app launch into a PerfReport that breaks down how
 * long startup took. buildStartTime loads the events stored under one launch key and reads the
 * launch timestamp from that key. buildStartTimeFromEvents then sorts the events into two groups:
 * numeric "app_life_time*" lifecycle durations, and JSON metrics. The metric helpers run in a
 * fixed order, and each one takes its own metrics out of the shared list. The total first, then
 * init triggers, then everything left is grouped into components. fillStepTimes last turns the
 * lifecycle durations into a fixed list of fifteen named steps.
 */
package com.nd.component.launchreport;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据记录的性能事件组装应用启动耗时数据
 */
public class StartTimeAssembler {
    private static final String TAG = StartTimeAssembler.class.getName();

    public StartTimeAssembler() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null when no event is given; otherwise the result is whatever
     * buildStartTimeFromEvents produces for all "appFactoryPerformance" events that share this
     * event's UA key.
     */
    public static PerfReport buildStartTime(ApfEventBeanOrmDao dao, ApfEventBean totalTimeEvent) {

        if (totalTimeEvent == null) {
            return null;
        }
        List<ApfEventBean> data = PerformanceUtils.getAllDataByUa(dao, totalTimeEvent.getUa(), "appFactoryPerformance");
        long startTime = 0;
        if (totalTimeEvent.getUa() != null) {
            // The UA key is "appfactory_per@@" followed by a millisecond value, so removing the
            // prefix leaves the launch time. A suffix that is not numeric throws
            // NumberFormatException, and this method does not catch it.
            startTime = Long.valueOf(totalTimeEvent.getUa().replace("appfactory_per@@", ""));
        }
        return buildStartTimeFromEvents(data, startTime);
    }

    /**
     * Returns null for a null or empty event list, so callers must handle a missing report.
     * Otherwise the report always holds a total, the component list, an empty AppInfo and the
     * given startTime, even when no startApp event exists and the total cost stays 0.
     */
    public static PerfReport buildStartTimeFromEvents(List<ApfEventBean> data, long startTime) {
        if (data == null || data.size() == 0) {
            return null;
        }

        PerfReport.TotalCost total = new PerfReport.TotalCost();
        List<PerfReport.ChildCost> totals = total.getChilds();
        List<PerfReport.ComponentCost> componentCosts = new ArrayList<>();
        List<PerfReport.ChildCost> triggerCosts = new ArrayList<>();

        HashMap<String, Long> lifeTimes = new HashMap<>();
        List<PerfReport.Metric> list = new ArrayList<>();
        for (ApfEventBean bean : data) {
            if (bean.getEventName().startsWith("app_life_time")) {
                // Only the first value seen for each lifecycle name is kept, and later duplicates
                // are ignored. Only JSONException is caught below, so a non-numeric extendInfo
                // here throws NumberFormatException out of the method.
                if (lifeTimes.get(bean.getEventName()) == null) {
                    lifeTimes.put(bean.getEventName(), Long.valueOf(bean.getExtendInfo()));
                }
                Logger.i(TAG, bean.getEventName() + "--" + bean.getExtendInfo());
            } else {
                PerfReport.Metric metric = new PerfReport.Metric();
                try {
                    // In the metric JSON, "extendInfo" holds the start timestamp and "timeMillis"
                    // holds the end timestamp, so every helper below computes a duration as cost
                    // minus startTime. A record that fails to parse is logged and dropped.
                    JSONObject obj = new JSONObject(bean.getExtendInfo());
                    metric.name = obj.optString("eventName");
                    metric.desc = obj.optString("id");
                    metric.startTime = obj.optLong("extendInfo", 0);
                    metric.cost = obj.optLong("timeMillis", 0);
                    list.add(metric);
                } catch (JSONException e) {
                    Logger.w(TAG, "json转换失败!");
                }
            }
        }

        // This order matters because each helper removes the metrics it consumes from list.
        // collectGroupEvents takes every metric that is still left. If the startApp and trigger
        // metrics were not removed first, they would also be counted as component costs.
        long costTotal = applyStartAppTotal(total, list);
        long initTriggersTotal = collectInitTriggers(triggerCosts, list);
        long componentsTotal = collectGroupEvents(componentCosts, list);

        fillStepTimes(totals, triggerCosts, lifeTimes, costTotal, initTriggersTotal, componentsTotal);
        PerfReport.AppInfo appInfo = new PerfReport.AppInfo();
        PerfReport report = new PerfReport();
        report.setTotal(total);
        report.setComponentCosts(componentCosts);
        report.setAppInfo(appInfo);
        report.setStartTime(startTime);
        return report;
    }

    /**
     * Takes only the first "startApp" metric, and only while total's cost is still 0. Its duration
     * becomes the overall launch cost named "all", and that value is returned. It returns 0 when
     * there is no such metric, which later disables the vm remainder.
     */
    private static long applyStartAppTotal(PerfReport.TotalCost total, List<PerfReport.Metric> list) {
        if (total == null || list == null || list.size() == 0) {
            return 0;
        }

        for (PerfReport.Metric s : list) {
            if ("startApp".equals(s.name) && total.getCost() == 0) {
                total.setCost(s.cost - s.startTime);
                total.setName("all");
                total.setDesc("总时间");
                // Returning right after remove stops the loop from going on over the list that was
                // just changed.
                list.remove(s);
                return total.getCost();
            }
        }

        return 0;
    }

    /**
     * Turns every "trigger_event_when_init" metric into a ChildCost named by its id. The sum of
     * their durations is returned. For example, end 1450 with start 1000 gives 450. Those metrics
     * are then removed from list, so they are not grouped as components.
     */
    private static long collectInitTriggers(List<PerfReport.ChildCost> triggerCosts, List<PerfReport.Metric> list) {
        long total = 0;
        if (triggerCosts == null || list == null || list.size() == 0) {
            return total;
        }
        List<PerfReport.Metric> removeList = new ArrayList<>();
        for (PerfReport.Metric s : list) {
            if ("trigger_event_when_init".equals(s.name)) {
                PerfReport.ChildCost c = new PerfReport.ChildCost();
                c.setName(s.desc);
                c.setCost(s.cost - s.startTime);
                triggerCosts.add(c);
                total += c.getCost();
                removeList.add(s);
            }
        }
        list.removeAll(removeList);
        return total;
    }

    /**
     * Groups every remaining metric by its id (desc) into one ComponentCost per id. Each metric is
     * also added as a child named after its event. For example, two "im" metrics lasting 20 and 50
     * ms give one "im" component with cost 70 and two children, and the method returns 70.
     */
    private static long collectGroupEvents(List<PerfReport.ComponentCost> componentCosts, List<PerfReport.Metric> list) {
        long total = 0;
        if (componentCosts == null || list == null || list.size() == 0) {
            return total;
        }
        List<PerfReport.Metric> removeList = new ArrayList<>();
        for (PerfReport.Metric s : list) {
            // findOrCreateGroup never returns null, so every remaining metric is consumed. A group
            // without a name is a new one and must be added to componentCosts; a named group
            // already exists there.
            PerfReport.ComponentCost c = findOrCreateGroup(componentCosts, s.desc);

            if (c != null) {
                long cost = s.cost - s.startTime;
                if (c.getName() != null) {
                    c.setCost(c.getCost() + cost);
                } else {
                    c.setName(s.desc);
                    c.setCost(s.cost - s.startTime);
                    componentCosts.add(c);
                }

                PerfReport.ChildCost child = new PerfReport.ChildCost();
                child.setName(s.name);
                child.setDesc(s.name);
                child.setCost(cost);
                c.addChild(child);
                total += cost;
                removeList.add(s);
            }
        }
        list.removeAll(removeList);
        return total;
    }

    /**
     * Returns the existing component whose name equals id. Otherwise it returns a fresh unnamed
     * ComponentCost that is not yet in the list, and the caller adds it.
     */
    private static PerfReport.ComponentCost findOrCreateGroup(List<PerfReport.ComponentCost> componentCosts, String id) {
        if (componentCosts == null || componentCosts.size() == 0 || id == null) {
            return new PerfReport.ComponentCost();
        }
        for (PerfReport.ComponentCost c : componentCosts) {
            if (id.equals(c.getName())) {
                return c;
            }
        }
        return new PerfReport.ComponentCost();
    }

    /**
     * Appends fifteen step costs to totals, always in the same order. Nothing is added when
     * lifeTimes is null or empty, and the report's total then has no children.
     */
    private static void fillStepTimes(List<PerfReport.ChildCost> totals, List<PerfReport.ChildCost> triggerCosts, HashMap<String, Long> lifeTimes, long costTotal, long initTriggersTotal, long componentsTotal) {
        if (totals == null || lifeTimes == null || lifeTimes.size() == 0) {
            return;
        }

        //解析数据
        long attachTime = lifeTimes.get("app_life_timeend_attachBaseContext") != null ? lifeTimes.get("app_life_timeend_attachBaseContext") : 0;
        long providerTime = lifeTimes.get("app_life_timeend_provider") != null ? lifeTimes.get("app_life_timeend_provider") : 0;
        long certificatTime = lifeTimes.get("app_life_timeend_check_store") != null ? lifeTimes.get("app_life_timeend_check_store") : 0;

        //框架初始化耗时
        long mafAndAppFactoryInitTime = lifeTimes.get("app_life_timeend_maf") != null ? lifeTimes.get("app_life_timeend_maf") : 0;
        mafAndAppFactoryInitTime += (lifeTimes.get("app_life_timeend_appfactory") != null ? lifeTimes.get("app_life_timeend_appfactory") : 0);

        //将业务组件同步方法耗时减去
        mafAndAppFactoryInitTime -= (lifeTimes.get("app_life_timeend_business_com_on_init") != null ? lifeTimes.get("app_life_timeend_business_com_on_init") : 0);
        mafAndAppFactoryInitTime -= (lifeTimes.get("app_life_timeend_business_com_after_init") != null ? lifeTimes.get("app_life_timeend_business_com_after_init") : 0);

        //主界面创建耗时
        long mainContainerTime = lifeTimes.get("app_life_time_main_container_activity") != null ? lifeTimes.get("app_life_time_main_container_activity") : 0;

        //首界面创建耗时
        long firstItemInitTime = lifeTimes.get("app_life_timetab_startActivity") != null ? lifeTimes.get("app_life_timetab_startActivity") : 0;

        //获取同步登录花费时间
        long allLoginTime = lifeTimes.get("app_life_timeend_business_com_all_login") != null ? lifeTimes.get("app_life_timeend_business_com_all_login") : 0;

        //换肤部分逻辑
        long skinTime = lifeTimes.get("app_life_timeskin_loader") != null ? lifeTimes.get("app_life_timeskin_loader") : 0;
        long skinWaitTime = lifeTimes.get("app_life_time_skin_loader_wait") != null ? lifeTimes.get("app_life_time_skin_loader_wait") : 0;

        long uc_split_time = 0;
        long uc_time = 0;
        long uc_main_time = 0;
        // All three UC timings need a UC end mark. Each timing is computed only when both of its
        // timestamps are positive; otherwise it stays 0. UC time is end minus begin, the splash
        // step is UC begin minus splash end, and UC-to-main is main begin minus UC end.
        if (lifeTimes.get("app_life_timegopage_uc_end") != null) {
            long gopage_uc_end = lifeTimes.get("app_life_timegopage_uc_end");
            if (lifeTimes.get("app_life_timegopage_uc_begin") != null) {
                long gopage_uc_begin = lifeTimes.get("app_life_timegopage_uc_begin");

                //获取UC组件启动耗时
                if (gopage_uc_begin > 0 && gopage_uc_end > 0) {
                    uc_time = gopage_uc_end - gopage_uc_begin;
                }

                if (lifeTimes.get("app_life_timesplash_end_gopage_next") != null) {
                    long gopage_split_begin = lifeTimes.get("app_life_timesplash_end_gopage_next");
                    if (gopage_uc_begin > 0 && gopage_split_begin > 0) {
                        uc_split_time = gopage_uc_begin - gopage_split_begin;
                    }
                }
            }

            if (lifeTimes.get("app_life_timegopage_main_begin") != null) {
                long gopage_main_begin = lifeTimes.get("app_life_timegopage_main_begin");
                //获取UC跳转MAIN页面耗时
                if (gopage_main_begin > 0 && gopage_uc_end > 0) {
                    uc_main_time = gopage_main_begin - gopage_uc_end;
                }
            }
        }

        //渲染耗时
        long renderTime = lifeTimes.get("app_life_timetab_onResume") != null ? lifeTimes.get("app_life_timetab_onResume") : 0;

        // 阻塞UI主线程的耗时
        long blockUIEventTime = 0;
        for (PerfReport.ChildCost childCost : triggerCosts) {
            blockUIEventTime += childCost.getCost();
        }

        //虚拟机页面调度耗时, 总耗时未知时为0
        long vm = 0;
        // vm is whatever part of the total cost is not covered by a measured step. For example,
        // costTotal 3000 with measured steps adding up to 2600 gives vm 400. Without a startApp
        // total it stays 0, and a negative remainder is clamped to 0 below.
        if (costTotal == 0) {
            long stepsTotal = attachTime + providerTime + certificatTime + mafAndAppFactoryInitTime + mainContainerTime
                    + firstItemInitTime + allLoginTime + renderTime + componentsTotal + uc_time + uc_split_time + uc_main_time + initTriggersTotal;
        } else {
            vm = costTotal - attachTime - providerTime - certificatTime - mafAndAppFactoryInitTime - mainContainerTime - firstItemInitTime - allLoginTime - renderTime - componentsTotal - uc_time - uc_split_time - uc_main_time - initTriggersTotal;
        }

        if (vm < 0) {
            vm = 0;
        }

        PerfReport.ChildCost c_attach = new PerfReport.ChildCost("Android_attach", "系统合并包时间", attachTime);
        PerfReport.ChildCost c_provider = new PerfReport.ChildCost("Android_provider", "provider初始化时间", providerTime);
        PerfReport.ChildCost c_certificate = new PerfReport.ChildCost("Android_certificate", "检修签名时间", certificatTime);
        PerfReport.ChildCost c_apfInit = new PerfReport.ChildCost("Android_APFinit", "框架初始化耗时", mafAndAppFactoryInitTime);
        PerfReport.ChildCost c_splash = new PerfReport.ChildCost("Android_splash", "引导界面处理", uc_split_time);
        // The skin loading time is taken out of the UC step and reported on its own. This value
        // can become negative if skinTime is larger than uc_time.
        PerfReport.ChildCost c_uc = new PerfReport.ChildCost("Android_uc", "UC启动时间", uc_time - skinTime);
        PerfReport.ChildCost c_uctomain = new PerfReport.ChildCost("Android_uctomain", "UC组件到main组件goPage", uc_main_time);

        PerfReport.ChildCost c_skin, c_skinWait;
        // The wait time is subtracted from the skin time only when this does not go below zero.
        // Otherwise the raw skin time is reported, and the wait time is reported separately either
        // way.
        if (skinTime - skinWaitTime >= 0) {
            c_skin = new PerfReport.ChildCost("Android_skin", "动态换肤时间", skinTime - skinWaitTime);
            c_skinWait = new PerfReport.ChildCost("Android_skinwait", "动态换肤等待时间", skinWaitTime);
        } else {
            c_skin = new PerfReport.ChildCost("Android_skin", "动态换肤时间", skinTime);
            c_skinWait = new PerfReport.ChildCost("Android_skinwait", "动态换肤等待时间", skinWaitTime);
        }

        PerfReport.ChildCost c_alllogin = new PerfReport.ChildCost("Android_alllogin", "各组建login耗时", allLoginTime);
        PerfReport.ChildCost c_maincominit = new PerfReport.ChildCost("Android_maincominit", "框架界面创建耗时", mainContainerTime);
        PerfReport.ChildCost c_firsttab = new PerfReport.ChildCost("Android_firsttabinit", "首界面创建耗时", firstItemInitTime);
        PerfReport.ChildCost c_render = new PerfReport.ChildCost("Android_render", "渲染耗时", renderTime);
        PerfReport.ChildCost c_blockui = new PerfReport.ChildCost("Android_blockuievent", "阻塞UI的事件耗时", blockUIEventTime);
        PerfReport.ChildCost c_vm = new PerfReport.ChildCost("Android_vm", "虚拟机页面调度耗时", vm);

        // Entries are added in a fixed order, from system attach through framework, UC, skin,
        // login, UI creation, render, blocking triggers and finally the vm remainder.
        totals.add(c_attach);
        totals.add(c_provider);
        totals.add(c_certificate);
        totals.add(c_apfInit);
        totals.add(c_splash);
        totals.add(c_uc);
        totals.add(c_uctomain);
        totals.add(c_skin);
        totals.add(c_skinWait);
        totals.add(c_alllogin);
        totals.add(c_maincominit);
        totals.add(c_firsttab);
        totals.add(c_render);
        totals.add(c_blockui);
        totals.add(c_vm);
    }

}
