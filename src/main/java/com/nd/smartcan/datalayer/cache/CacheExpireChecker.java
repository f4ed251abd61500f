/*
 * Keeps one process-wide registry of expiry tasks and listens on EventBus2 for the cache-expire
 * notification. The constructor runs once, through getInstance, and registers a listener that
 * hands the broadcast map to inform. inform picks the tasks whose namespace and name match the
 * broadcast, ignoring case, and runs each one on a new thread through CacheProxyInformChecker's
 * daemon, forcing a server request with the broadcast's "Param" map. registerTask stores a task
 * under "ns:name" and may trigger it at once. triggerAll starts every stored task together.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.datalayer.api.MessageCallback;
import com.nd.smartcan.datalayer.json.EventBus2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存过期检测通知
 */
public class CacheExpireChecker {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile CacheExpireChecker mInstance;

    /**
     * A concurrent map, so inform and triggerAll can iterate while other threads register tasks
     * without a ConcurrentModificationException.
     */
    private Map<String, CacheExpireCheckerTask> mTasks = new ConcurrentHashMap<String, CacheExpireCheckerTask>();

    public static CacheExpireChecker getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two instances and registering two listeners.
            synchronized (CacheExpireChecker.class) {
                if (null == mInstance) {
                    mInstance = new CacheExpireChecker();
                }
            }
        }
        return mInstance;
    }

    private CacheExpireChecker() {
        MessageCallback handler = new MessageCallback() {
            @Override
            public Object handleCallBack(Message lastTask, Message broadcastTask) {
                @SuppressWarnings("unchecked")
                Map<String, Object> dict = (Map<String, Object>) broadcastTask.obj;
                inform(dict);
                return null;
            }
        };
        com.nd.smartcan.datalayer.json.MessageCallback query = new com.nd.smartcan.datalayer.json.MessageCallback(handler, null);
        // The listener is added once per process, because the private constructor only runs from
        // getInstance.
        EventBus2.getInstance().addListener(CacheProxyInformChecker.kNdNotificationCacheExpire, query);
    }

    /**
     * 添加任务
     * @param task 任务
     */
    public void registerTask(CacheExpireCheckerTask task) {
        // The single-argument form always uses a new thread for the start-up trigger.
        registerTask(task, true);
    }

    /**
     * 触发所有的子任务
     * @param param 参数
     * @param force 是否强制从服务器请求
     */
    public void triggerAll(final Map<String, Object> param, final boolean force) {
        if (null == mTasks || mTasks.size() == 0) {
            return;
        }

        // Each task gets its own thread and nothing waits on them, so this returns before any
        // request finishes and the boolean results are dropped.
        for (Map.Entry<String, CacheExpireCheckerTask> entry : mTasks.entrySet()) {
            final CacheExpireCheckerTask task = entry.getValue();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    task.trigger(param, force);
                }
            }).start();
        }
    }

    /**
     * 添加任务
     * @param task 任务
     * @param threadMode 是否新开辟一个线程，单线程，会阻塞
     */
    public void registerTask(final CacheExpireCheckerTask task, boolean threadMode) {
        if (mTasks == null) {
            mTasks = new ConcurrentHashMap<String, CacheExpireCheckerTask>();
        }
        // The key is case-sensitive, e.g. ns "user" and name "list" give "user:list". A later task
        // with the same key replaces the earlier one, and a task without a proxy gets the key ":".
        String key = task.getApiNs() + ":" + task.getApiName();
        mTasks.put(key, task);

        // With threadMode false the caller blocks until trigger has fetched every page.
        if (task.isTriggerAtStart()) {
            if (threadMode) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        task.trigger(null);//传空，与本地参数都同步
                    }
                }).start();
            } else {
                task.trigger(null);
            }
        }
    }

    /**
     * 根据参数，通知其他Proxy，实现缓存主动过期
     * @param dict 参数
     */
    public void inform(Map<String, Object> dict) {
    	// A missing "ApiNs" or "ApiName" becomes "", which only matches tasks reporting empty
    	// values.
    	String apiNs = JsonUtils.getString(dict, "ApiNs", "");
    	String apiName = JsonUtils.getString(dict, "ApiName", "");
    	final Api theApi = new Api(apiNs, apiName);
    	final Map<String, Object>  tmp = JsonUtils.getMap(dict, "Param");

        if (mTasks == null) {
            return;
        }
        // Matching ignores case, while the registry key does not, so several stored tasks can
        // match one broadcast.
        for (final CacheExpireCheckerTask task : mTasks.values()) {
            if (task.getApiNs().equalsIgnoreCase(apiNs)
                    && task.getApiName().equalsIgnoreCase(apiName)) {
                new Thread(new Runnable() {
                	@Override
                	public void run() {
                		// Each matched task runs through the daemon as a block, with force set to
                		// true.
                		CacheProxyInformChecker.getDaemonIntance().dealInformWithApiNs(theApi, new CacheProxy.VoidBlock() {

                			@Override
                			public boolean block() {
                				return task.trigger(tmp, true);
                			}
                		});
                	}
                }).start();
            }
        }
    }
}
