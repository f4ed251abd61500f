/*
 * Application for the container: before anything else it copies the imAppFix.dex asset into the
 * ndPlugins folder under the app files and injects it. It then installs MultiDex unless the VM
 * already supports it or a quick start is under way. onCreate skips all setup during a quick start
 * or in a process whose name contains ":push". Otherwise it sets up Bugly upgrades, the app
 * factory options and the config factory, and hands a certificate and the component entry map to
 * MockClassDelegate. Later lifecycle callbacks forward to MockClassDelegate, and the class
 * registers itself as the source of component entry lists.
 */
package com.nd.smartcan.appfactory.demo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.component.pagenav.MainComponentUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IComponentEntryInterface;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.delegate.AppCertUtils;
import com.nd.smartcan.appfactory.delegate.ContainerApplicationDelegate;
import com.nd.smartcan.appfactory.delegate.IAppCertificate;
import com.nd.smartcan.appfactory.generate.ConfigFactory;
import com.nd.smartcan.mockbase.MockClassDelegate;
import com.nd.up91.p18.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 容器层Application，用于实现组件的实例化
 */
public final class ContainerApplication extends Application implements IComponentEntryInterface {

    private static final String TAG = "ContainerApplication";
    private final static String DEX_DIR = "ndPlugins";
    private static final String KEY_DEX2_SHA1 = "nd_appfactory_dex_sha";

    public ContainerApplication() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.w("appPerformance", "App attachBaseContext ");
        //设置启动时间
        AppCertUtils.setBeginTimeMills(System.currentTimeMillis());
        MainComponentUtils.setTimestamp(System.currentTimeMillis());
        //插桩代码
        File optimizedDirectoryDex = new File(getFilesDir(), DEX_DIR);
        // The result is not checked; an existing folder is left as it is, and copyAsset writes
        // into it either way.
        optimizedDirectoryDex.mkdir();
        // Stays null if copyAsset or inject throws, and it is only read for the log inside the try
        // block.
        NdSysUtils.InjectResult injectResult = null;

        try {
            // An IOException from the copy or the injection is only logged, and startup goes on
            // without the injected code.
            File codeFile = NdSysUtils.copyAsset(this, "imAppFix.dex", optimizedDirectoryDex);
            injectResult = NdSysUtils.inject(this, codeFile);
            Log.i(TAG, "inject result:" + injectResult.mIsSuccessful + " msg=" + injectResult.mErrMsg);
        } catch (IOException e) {
            Log.e(TAG, "inject "+e.getMessage());
        }
        //插桩完毕
        Log.w("appPerformance", "App attachBaseContext inject end ");
        Log.w("appPerformance", "App attachBaseContext ");
        // There are three cases: a multidex-capable VM only logs; outside a quick start the code
        // may wait for dexopt and then installs MultiDex; during a quick start it returns at once,
        // so the end log below is skipped.
        if (ContainerApplicationDelegate.IS_VM_MULTIDEX_CAPABLE) {
            Log.i(TAG, "VM has multidex support, MultiDex support library is disabled.");
        } else if (!ContainerApplicationDelegate.quickStart(base)) {
            // 需要等待时，由LoadDexActivity完成dex优化
            if (ContainerApplicationDelegate.needWait(base)) {
                ContainerApplicationDelegate.waitForDexopt(base, LoadDexActivity.class.getName());
            }
            MultiDex.install(this);
        } else {
            // 快速启动时不安装MultiDex
            return;
        }
        Log.w("appPerformance", " end App attachBaseContext ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the early return, so Config is set up in every process, including quick
        // start and push processes.
        Config.init();
        Log.w("appPerformance", " check app  onCreate ");
        // && binds tighter than ||, so this reads (no VM multidex and quickStart) or push process;
        // a multidex-capable VM outside the push process always goes on, even if quickStart is
        // true.
        if (!ContainerApplicationDelegate.IS_VM_MULTIDEX_CAPABLE && ContainerApplicationDelegate.quickStart(this) || isPushProcess(this)) {
            // 快速启动或推送进程中不做初始化
            return;
        }
        Log.w("appPerformance", " begin app  onCreate ");


        //创建证书接口
        IAppCertificate appCertificate = new IAppCertificate() {
            private AppFactoryCertificate certificate = new AppFactoryCertificate();

            {
                // Boolean.FALSE unboxes to false, so the print never runs.
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getPublicKey() {
                return certificate.getPublicKey();
            }

            @Override
            public String getSerialNumber() {
                return certificate.getSerialNumber();
            }
        };
        //插件Entry列表
        ComponentEntryUtil.instance();

        //初始化bugly升级
        if (!TextUtils.isEmpty(Config.BUGLY_APP_ID)) {
            // Bugly is only set up when the app ID is neither null nor empty.
            initBugly(Config.BUGLY_APP_ID);
        }

        AppFactory.instance().setOption("open_strictmode", false);
        //生成配置文件
        AppFactory.instance().setJsonFactory(new ConfigFactory());

        ComponentEntryUtil.instance();
        // Runs after the JSON factory is set, handing the delegate the certificate above and the
        // static component entry map.
        MockClassDelegate.onCreate(
                this,
                appCertificate,
                ComponentEntryUtil.componentEntryMap);

        // Registers this object under its simple class name, "ContainerApplication".
        AppFactory.instance().setComponentEntryInterface(getClass().getSimpleName(), this);
        Log.w("appPerformance", " end app  onCreate ");
    }

    /**
     * Example: "com.app:push" gives true; the main process name, or a null name when the lookup
     * fails, gives false.
     */
    public static boolean isPushProcess(Context mContext){
        boolean isMini = false;
        String processName = getCurProcessName(mContext);
        Log.d("loadDex", "processName : "+processName);
        if(!TextUtils.isEmpty(processName)&&processName.contains(":push")){
            Log.d("loadDex", ":mini start!");
            isMini = true;
        }

        return  isMini;
    }

    /**
     * Looks up this process's pid among the running app processes; returns null when no entry
     * matches or when any exception is thrown, including a null process list.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

                if (appProcess.pid == pid) {

                    return appProcess.processName;
                }
            }
        }catch (Exception e){

        }

        return null;
    }

    public void installFinish(Context context) {
        ContainerApplicationDelegate.installFinish(context);
    }

    @Override
    public void onTerminate() {
        // The delegate is told first, then the framework method runs.
        MockClassDelegate.onTerminate();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        MockClassDelegate.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // quickStart is checked again here because onCreate skips the delegate's setup during a
        // quick start.
        if (!ContainerApplicationDelegate.quickStart(this)) {
            MockClassDelegate.onConfigurationChanged(newConfig);
            Log.d("loadDex", "ClassDelegate onConfigurationChanged");
        }else {
            Log.d("loadDex", "in quickStart, cannot call ClassDelegate onConfigurationChanged");
        }
    }


    @Override
    public List<ComponentEntry> getComponentEntryList(final String sourceToken) {
        // Returns null, never an empty list, when the token is empty or no entries exist for it.
        if (!TextUtils.isEmpty(sourceToken)) {
            List<ComponentEntry> list = ComponentEntryUtil.instance().getComponentEntryList(sourceToken);
            if (list != null && list.size() > 0) {
                return ComponentEntryUtil.instance().getComponentEntryList(sourceToken);
            }
        }
        return null;
    }

    private void initBugly(String id) {

        // The check period below is 1 * 60 * 1000 = 60000 ms (one minute), and the init delay is
        // 1000 ms.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        // 检查软件更新周期
        Beta.upgradeCheckPeriod = 1 * 60 * 1000;
        // 设置初始化延迟时长
        Beta.initDelay = 1 * 1000;
        Beta.largeIconId = R.mipmap.ic_launcher;
        final int version = Build.VERSION.SDK_INT;
        // API 21 (Lollipop) and later use logo_91up as the small notification icon; older versions
        // fall back to the launcher icon.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Beta.smallIconId = R.drawable.logo_91up;
        } else {
            Beta.smallIconId = R.mipmap.ic_launcher;
        }
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // 自定义存储路径
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        //更换可触发弹出升级提示的Activity，比如可弹框的首页
        Beta.canShowUpgradeActs.add(HomeActivty.class);
        // The home and login activities are added as screens where the upgrade prompt may be
        // shown.
        Beta.canShowUpgradeActs.add(AucLoginActivity.class);
        // Called last, so every Beta field above is set before Bugly starts.
        Bugly.init(this, Config.BUGLY_APP_ID, true);
    }
}
