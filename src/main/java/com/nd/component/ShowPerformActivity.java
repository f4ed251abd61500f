/*
 * Shows a breakdown of the launch timings of a single startup run, chosen by the tag passed in the
 * launch intent. onCreate reads that tag, loadPerformance pulls the matching stored events and
 * assembles a PerfReport, and fillItems flattens it into the shared items list that backs the
 * ListView. The list holds the overall total, then its child stages, then a title row, then one
 * row per component. Tapping a row that has details opens ShowPerformDetailActivity with each
 * detail rendered by PerfDetail.toString. PerfGroup and PerfDetail only hold display data, and
 * their toString output is what the adapter shows.
 */
package com.nd.component;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.component.launchreport.PerfReport;
import com.nd.component.launchreport.StartTimeAssembler;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceUtils;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShowPerformActivity extends CommonBaseCompatActivity {

    /**
     * Backs the adapter and the click listener, so positions in the list map directly to indices
     * here; it is filled once in onCreate before the adapter is attached.
     */
    private List<PerfGroup> items = new ArrayList<PerfGroup>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maincomponent_showperform_activity);

        StatusBarUtils.setDefaultWindowStatusBarColor(this);

        // The extra holds the full tag string, prefix included, which loadPerformance both queries
        // by and parses its timestamp from.
        String ua = getIntent().getStringExtra("appfactory_per@@");
        PerfReport startTime = loadPerformance(ua);

        fillItems(items, startTime);

        ListView lv = (ListView) findViewById(R.id.myListView);
        ArrayAdapter<PerfGroup> arrayAdapter = new ArrayAdapter<>(
                this,
                R.layout.maincomponent_showperform_item,
                android.R.id.text1,
                items);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the list, such as header or footer positions,
                // before indexing items.
                if (position < 0 || position >= items.size()) {
                    return;
                }

                PerfGroup group = items.get(position);
                // Rows without details (the total, plain stages and the title row) do nothing when
                // tapped.
                if (group.details == null || group.details.isEmpty()) {
                    return;
                }
                // Details are passed as their display strings, so the detail screen only needs a
                // String list under the "strings" key.
                ArrayList<String> list = new ArrayList<>();
                for (PerfDetail detail : group.details) {
                    list.add(detail.toString());
                }
                Intent intent = new Intent(ShowPerformActivity.this, ShowPerformDetailActivity.class);
                intent.putStringArrayListExtra("strings", list);
                startActivity(intent);
            }
        });
    }

    private PerfReport loadPerformance(String preUa) {
        ApfEventBeanOrmDao helper =new ApfEventBeanOrmDao();
        List<ApfEventBean> events = PerformanceUtils.getAllDataByUa(helper, preUa, "appFactoryPerformance");
        // The tag must be the prefix followed by a decimal number: stripping the prefix leaves
        // that number, and Long.valueOf throws NumberFormatException on anything else.
        long date = Long.valueOf(preUa.replace("appfactory_per@@", ""));
        return StartTimeAssembler.buildStartTimeFromEvents(events, date);
    }

    private void fillItems(List<PerfGroup> items, PerfReport base) {
        PerfReport.TotalCost total = base.getTotal();
        // With no total or no child stages nothing is added at all, so the screen stays empty and
        // component costs are not shown either.
        if (total == null || total.getChilds() == null || total.getChilds().size() == 0) {
            return;
        }

        // 将基本数据加入list
        PerfGroup baseGroup = new PerfGroup();
        baseGroup.name = total.getDesc();
        baseGroup.time = total.getCost();
        // The first row is the overall total; it has no details, so its displayed time is just its
        // own cost.
        items.add(baseGroup);
        List<PerfReport.ChildCost> costs = total.getChilds();
        for (PerfReport.ChildCost c : costs) {
            PerfGroup group = new PerfGroup();
            group.name = c.getDesc();
            group.time = c.getCost();
            // Only the stage named Android_provider gets details: one per content provider of this
            // process, each with zero cost, so the row's displayed total still equals the stage
            // cost.
            if(c.getName().equals("Android_provider")){
                List<String> names = getProviderNames();
                for (String name : names) {
                    PerfDetail detail = new PerfDetail();
                    detail.detail = name;
                    detail.costMs = 0;
                    group.details.add(detail);
                }
            }
            items.add(group);
        }

        PerfGroup groupTitle = new PerfGroup();
        groupTitle.name = "组件耗时";
        // A time of -1 with no details makes totalTime negative, so toString prints only the name
        // and the row acts as a section title.
        groupTitle.time = -1;
        items.add(groupTitle);

        List<PerfReport.ComponentCost> groups = base.getComponentCosts();
        if (groups == null || groups.size() == 0) {
            return;
        }

        for (PerfReport.ComponentCost g : groups) {
            PerfGroup group = new PerfGroup();
            group.name = g.getName();
            List<PerfReport.ChildCost> childCosts = g.getChilds();
            // Components without child costs are skipped entirely, not shown as empty rows.
            if (childCosts == null || childCosts.size() == 0) {
                continue;
            }

            for (PerfReport.ChildCost c : childCosts) {
                PerfDetail detail = new PerfDetail();
                detail.title = c.getName();
                // Component groups keep the default time of 0, so their displayed total is the sum
                // of these child costs, for example 12 and 30 giving 42ms.
                detail.costMs = c.getCost();
                group.details.add(detail);
            }
            items.add(group);
        }
    }

    private List<String> getProviderNames() {
        // 返回当前apk包里面所有属于自已进行的ProviderInfo
        int pid = Process.myPid();
        List<String> names = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager mPackageManager = getPackageManager();
        // Only the running-process entry whose pid equals this process's pid is used, so providers
        // declared for other processes of the same package are excluded.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid != pid) continue;

            //不同进程 同一包名 使用different process name来标识他们;
            Logger.w("ShowPerformActivity", "process name = " + appProcess.processName);
            // The provider query is keyed by process name and uid, which is how separate processes
            // of one package are told apart.
            List<ProviderInfo> providers = mPackageManager.queryContentProviders(appProcess.processName, appProcess.uid, 65536);
            if (providers == null) continue;
            for (ProviderInfo pi : providers) {
                Logger.w("ShowPerformActivity", "provider info name = " + pi.name);
                names.add(pi.name);
            }
        }
        return names;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class PerfGroup {
        private String name;
        private long time = 0;
        private List<PerfDetail> details = new ArrayList<>();

        /**
         * Adds every detail's cost to the group's own time; for example time 5 with details of 0
         * and 0 stays 5, while time 0 with details 12 and 30 gives 42.
         */
        private long totalTime() {
            long total = time;
            if (details == null || details.isEmpty()) {
                return total;
            }

            for (PerfDetail detail : details) {
                total += detail.costMs;
            }
            return total;
        }

        @Override
        public String toString() {
            long totalTime = totalTime();
            // A negative total hides the millisecond suffix, so the row shows the name alone;
            // otherwise the name and the total are separated by a line break.
            return totalTime >= 0 ? name + "\r\n" + totalTime + "ms  " : name;
        }
    }

    class PerfDetail {
        private String title;
        private String detail;
        private long costMs;

        @Override
        public String toString() {
            // Builds the label from detail and title: both present gives detail, a line break,
            // then title; with only one present that one alone is used.
            String value = detail;
            if (title != null && title.length() != 0) {
                if (value != null && value.length() != 0) {
                    value = value + "\r\n" + title;
                } else {
                    value = title;
                }
            }
            // Provider details have cost 0 and still print "0ms", because only a negative cost
            // hides the suffix.
            return costMs >= 0 ? value + "\r\n" + costMs + "ms  " : value;
        }
    }
}
