/*
 * Holds the settings AppFactory starts with: a context, a Handler and an Executor for tasks, all
 * fixed in final fields once build runs. Builder collects optional overrides, and the private
 * constructor fills in defaults for a handler or executor left unset.
 */
package com.nd.smartcan.appfactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;

import java.util.concurrent.Executor;

/**
 * AppFactory 初始化配置：应用上下文、UI 线程 Handler、任务线程池
 */
public final class AppFactoryConfig {
    public final Context context;
    public final Handler mHandler;
    public final Executor mTaskExecutor;

    private AppFactoryConfig(Builder builder) {
        context = builder.context;
        // When no handler is given, a new one on the main looper is created, so posted work runs
        // on the UI thread.
        mHandler = builder.handler != null ? builder.handler : new Handler(Looper.getMainLooper());
        // When no executor is given, DefaultConfigurationFactory builds one from the Builder
        // defaults: a pool size of 5, a priority of 3 and a FIFO queue.
        mTaskExecutor = builder.taskExecutor != null ? builder.taskExecutor
                : DefaultConfigurationFactory.createExecutor(Builder.DEFAULT_THREAD_POOL_SIZE,
                Builder.DEFAULT_THREAD_PRIORITY, Builder.DEFAULT_TASK_PROCESSING_TYPE);
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        public static final int DEFAULT_THREAD_POOL_SIZE = 5;
        public static final int DEFAULT_THREAD_PRIORITY = 3;
        public static final DefaultConfigurationFactory.QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE =
                DefaultConfigurationFactory.QueueProcessingType.FIFO;

        private final Context context;
        private Handler handler;
        private Executor taskExecutor;

        public Builder(Context context) {
            // The application context is kept when there is one, so the config holds the
            // longer-lived context rather than the caller's; the passed context is the fallback.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder handler(Handler handler) {
            // Passing null here brings back the default that the config's constructor picks.
            this.handler = handler;
            return this;
        }

        public Builder taskExecutor(Executor executor) {
            this.taskExecutor = executor;
            return this;
        }

        public AppFactoryConfig build() {
            return new AppFactoryConfig(this);
        }
    }
}
