/*
 * Runs MultiDex installation on a background thread, reports completion through
 * ContainerApplicationDelegate.installFinish, and then closes itself on the UI thread. Back
 * presses are ignored for as long as it is open.
 */
package com.nd.smartcan.appfactory.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.nd.smartcan.appfactory.delegate.ContainerApplicationDelegate;

/**
 * 首次启动时在独立进程（:mini）中完成多 dex 安装与优化，完成后通知主进程并关闭
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The install runs off the main thread so the activity's UI thread is not blocked while
        // dex files are processed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                ContainerApplicationDelegate.installFinish(getApplication());
                // finish() is posted to the UI thread, and it runs only after installFinish has
                // returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }, "LoadDex").start();
    }

    @Override
    public void onBackPressed() {
        // dex 优化完成前不允许退出
    }
}
