/*
 * Collects launch timing data and renders it as JSON-shaped text built by hand. A report holds one
 * TotalCost with its ChildCost steps, a list of ComponentCost entries that each carry their own
 * ChildCost steps, and an AppInfo snapshot of app and device data. toString stitches their outputs
 * into one object with the keys total, component_total and info, so total and appInfo must be set
 * before it is called. Metric is a separate holder with public fields.
 */
package com.nd.component.launchreport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PerfReport {
    private static final String TAG = PerfReport.class.getName();
    private TotalCost total;
    private List<ComponentCost> componentCosts;
    private AppInfo appInfo;
    private long startTime;

    public PerfReport() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TotalCost getTotal() {
        return total;
    }

    public void setTotal(TotalCost total) {
        this.total = total;
    }

    public List<ComponentCost> getComponentCosts() {
        return componentCosts;
    }

    public void setComponentCosts(List<ComponentCost> componentCosts) {
        this.componentCosts = componentCosts;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // The outer braces wrap the nested outputs, and each nested part supplies its own
        // indentation and trailing separator.
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        builder.append(total.toString());

        String s = "";
        // Components are joined with ",\n" between entries and "\n" after the last, so no trailing
        // comma appears; a null or empty list gives an empty component_total array.
        if (componentCosts != null && componentCosts.size() > 0) {
            Iterator<ComponentCost> iterator = componentCosts.iterator();
            while (iterator.hasNext()) {
                ComponentCost componentCost = iterator.next();
                s += componentCost.toString();
                if (iterator.hasNext()) {
                    s += ",\n";
                } else {
                    s += "\n";
                }
            }
        }
        // The TotalCost text already ends with "},\n", so this array follows as the next key and
        // ends with a comma ready for info.
        builder.append("  \"component_total\": [\n" + s + "  ],\n");
        // The AppInfo text ends without a comma because info is the last key of the object.
        builder.append(appInfo.toString());
        builder.append("}");
        return builder.toString();
    }

    public static class TotalCost {
        private String name;
        private String desc;
        private long cost;
        /**
         * childs starts empty and getChilds hands out the live list, so callers add steps to it
         * directly.
         */
        private List<ChildCost> childs = new ArrayList<>();

        public TotalCost() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public long getCost() {
            return cost;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<ChildCost> getChilds() {
            return childs;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("  \"total\": {\n");
            builder.append("    \"name\": \"" + name + "\",\n");
            builder.append("    \"desc\": \"" + desc + "\",\n");
            builder.append("    \"cost\": " + cost + ",\n");
            builder.append("    \"childs\": [\n");

            String s = "";
            // Each step is written as a nested object with name, desc and cost, and the same
            // last-entry check keeps the array free of a trailing comma.
            if (childs != null && childs.size() > 0) {
                Iterator<ChildCost> childCostIterator = childs.iterator();
                while (childCostIterator.hasNext()) {
                   ChildCost childCost = childCostIterator.next();
                    s += "     {\n" +
                         "       \"name\": \"" + childCost.name + "\",\n" +
                         "       \"desc\": \"" + childCost.desc + "\",\n" +
                         "       \"cost\": " + childCost.cost + "\n" +
                         "     }";
                    if (childCostIterator.hasNext()) {
                        s += ",\n";
                    } else {
                        s += "\n";
                    }
                }
            }
            builder.append(s);
            builder.append("    ]\n");
            builder.append("  },\n");
            return builder.toString();
        }
    }

    public static class ComponentCost {
        private String name;
        private long cost;
        /**
         * Starts empty; addChild and getChilds both work on this same list.
         */
        private List<ChildCost> childs = new ArrayList<>();

        public ComponentCost() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCost() {
            return cost;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public List<ChildCost> getChilds() {
            return childs;
        }

        public void addChild(ChildCost child) {
            this.childs.add(child);
        }

        /**
         * Uses deeper indentation than TotalCost because these objects sit inside the
         * component_total array; no comma is added after the closing brace, since PerfReport adds
         * the separators.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("    {\n");
            builder.append("      \"name\": \"" + name + "\",\n");
            builder.append("      \"cost\": " + cost  + ",\n");
            builder.append("      \"childs\": [\n");
            String s = "";
            if (childs != null && childs.size() > 0) {
                Iterator<ChildCost> iterator = childs.iterator();
                while (iterator.hasNext()) {
                    ChildCost childCost = iterator.next();
                    s += "        {\n";
                    s += "          \"name\": \"" + childCost.name + "\",\n";
                    s += "          \"desc\": \"" + childCost.desc + "\",\n";
                    s += "          \"cost\": " + childCost.cost + "\n";
                    s += "        }";
                    if (iterator.hasNext()) {
                        s += ",\n";
                    } else {
                        s += "\n";
                    }
                }
            }
            builder.append(s);
            builder.append("      ]\n");
            builder.append("    }");
            return builder.toString();
        }
    }


    public static class AppInfo {
        private String appId;
        private String packageName;
        private String appName;
        private String platform;
        private String osVersion;
        private String osModel;
        private String appVersion;
        private String imei;
        private String uid;
        private String recordTime;

        /**
         * All values are read once from the application context when the object is built, so
         * recordTime is the construction time, not the time the report is printed.
         */
        public AppInfo() {
            Context context = AppFactory.instance().getApplicationContext();
            this.appId = "com.nd.component";
            this.packageName = context.getPackageName();
            this.appName = getAppName(context, this.packageName);
            this.platform = "Android";
            this.osVersion = Build.VERSION.RELEASE;
            this.osModel = Build.MODEL;
            // The version code is only logged, and the report carries the version name.
            Logger.i(TAG, "versionCode:" + getVersionCode(context));
            Logger.i(TAG, "versionName:" + getVersionName(context));
            this.appVersion = getVersionName(context);
            this.imei = getImei(context);
            // The uid is turned into text by string concatenation.
            this.uid = AppFactory.instance().getUid() + "";
            this.recordTime = formatRecordTime();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("  \"info\": {\n");
            builder.append("    \"app_id\": \"" + appId + "\",\n");
            builder.append("    \"package_name\": \"" + packageName + "\",\n");
            builder.append("    \"app_name\": \"" + appName + "\",\n");
            builder.append("    \"platform\": \"" + platform + "\",\n");
            builder.append("    \"os_version\": \"" + osVersion + "\",\n");
            builder.append("    \"os_model\": \"" + osModel + "\",\n");
            builder.append("    \"app_version\": \"" + appVersion + "\",\n");
            builder.append("    \"imei\": \"" + imei + "\",\n");
            builder.append("    \"uid\": \"" + uid + "\",\n");
            builder.append("    \"record_time\": \"" + recordTime + "\",\n");
            builder.append("    \"extras\": {}\n");
            builder.append("  }\n");
            return builder.toString();
        }

        private String getAppName(Context context, String packageName) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Uses the label shown for the app as its name.
                return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "找不到AppName : " + e.getMessage());
            }

            // Falls back to an empty string when the package cannot be found.
            return "";
        }

        private String getVersionCode(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "找不到VersionCode : " + e.getMessage());
            }

            return "";
        }

        private String getVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "找不到VersionName : " + e.getMessage());
            }

            return "";
        }

        private String getImei(Context context) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Logger.e(TAG, "getDeviceId : " + e.getMessage());
            }

            // Returns null when reading the device id throws SecurityException, so toString then
            // writes the word null inside quotes.
            return null;
        }

        private String formatRecordTime() {
            // The pattern runs from year to second, with a literal T between date and time and a
            // numeric zone offset such as +0800.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);
            return simpleDateFormat.format(System.currentTimeMillis());
        }
    }

    public static class ChildCost {
        private String name;
        private String desc;
        private long cost;

        public ChildCost() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The no-argument constructor leaves name and desc null and cost at 0, while this one sets
         * all three at once.
         */
        public ChildCost(String name, String desc, long cost) {
            this.name = name;
            this.desc = desc;
            this.cost = cost;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getCost() {
            return cost;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }
    }

    /**
     * A plain holder for one named timing with its start time, cost and description; its fields
     * are public and are set directly.
     */
    public static class Metric {
        public String name;
        public long cost;
        public String desc;
        public long startTime;

        public Metric() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
