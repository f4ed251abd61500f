// Stand-in for the maker's crash-report component: no crash collection server is set up here,
// so an uncaught exception is written to files/crash/<time>.log before the previous handler runs.
package com.nd.component.crashreport.library.component;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReportComponent extends ComponentBase {

    private Thread.UncaughtExceptionHandler previous;

    public void initCrashReport(Context context) {
        final File dir = new File(context.getFilesDir(), "crash");
        previous = Thread.getDefaultUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler next = previous;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                dir.mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")))) {
                    out.println("thread: " + t.getName());
                    e.printStackTrace(out);
                } catch (IOException ignored) {
                    // the crash goes on to the previous handler even when it cannot be written
                }
                if (next != null) {
                    next.uncaughtException(t, e);
                }
            }
        });
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
    }
}
