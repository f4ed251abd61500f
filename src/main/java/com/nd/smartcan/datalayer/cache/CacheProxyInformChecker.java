/*
 * Runs a daily background check for cache-expiry notices. A lazily created singleton starts a
 * named WorkerThread, and the thread's callback passes each message's parameter map to
 * expireInformChecker. That method posts the last stored server tick to the URL in the parameters
 * and stores the tick that comes back. It records each returned api namespace, name and condition
 * in CacheProxyDb, then dispatches each map from informList on EventBus2 under
 * kNdNotificationCacheExpire. Listeners clear a handled notice through dealInformWithApiNs. The
 * stored tick is keyed by the current HTTP client's URI, so mHttpClient must be set before the
 * tick is read or written.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.api.MessageCallback;
import com.nd.smartcan.datalayer.json.EventBus2;
import com.nd.smartcan.datalayer.json.WorkerThread;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyInformChecker {
    private static CacheProxyInformChecker mInstance = null;
    public static String kNdNotificationCacheExpire = "ndNotificationCacheExpire";
    public static String kExpireInformThreadName = "vmExpireInformThread";
    private HttpWrapper mHttpClient;

    public static CacheProxyInformChecker getDaemonIntance() {
        // The instance is created and its worker started once; later calls return the same object.
        if (mInstance == null) {
            mInstance = new CacheProxyInformChecker();
            mInstance.makeThread();

        }
        return mInstance;
    }

    private static CacheProxyDb getCacheDb() {
        return CacheProxyDb.instance();
    }

    private void makeThread() {
        WorkerThread thread = WorkerThread.getWorker(kExpireInformThreadName);
        @SuppressWarnings("rawtypes")
        HashMap map = new HashMap();
        MessageCallback messageCallBack = new MessageCallback() {

            @Override
            public Object handleCallBack(Message aPrev, Message aCurrent) {
                // The message object must be a Map; its url entry names the notification endpoint.
                @SuppressWarnings("unchecked")
                Map<String, Object> aWorkerParam = (Map<String, Object>) aCurrent.obj;
                expireInformChecker(aWorkerParam);
                return null;
            }
        };
        com.nd.smartcan.datalayer.json.MessageCallback callback = new com.nd.smartcan.datalayer.json.MessageCallback(
                messageCallBack, null);
        thread.setParams(map);
        thread.setCallback(callback);
        // Passes 24 * 60 = 1440 minutes (one day) to setIntervalMinutes.
        thread.setIntervalMinutes(24 * 60);
        thread.setWaitForNetwork(true);
        thread.startWorker();
    }

    public void expireInformChecker(Map<String, Object> aWorkerParam) {

        try {
            String aNotifyUrl = JsonUtils.getString(aWorkerParam, "url", "");
            // A new client is made on each run, and it is assigned before serverInformTick so that
            // informRequestKey can build the tick key from its URI.
            mHttpClient = new HttpWrapper(aNotifyUrl);
            mHttpClient.addJsonParam("_lastTick", String.valueOf(serverInformTick()));
            mHttpClient.post();
            if (!mHttpClient.hasError()) {
                Map<String, Object> aRetMap = mHttpClient.getResponseMap();
                String aInformTick = JsonUtils.getString(aRetMap, "InformTick", "");
                long aTimeInterval = 0;
                // An empty or missing InformTick stores 0; a non-numeric one throws and ends the
                // run in the catch below, before any notice is recorded or dispatched.
                if (!StringUtils.isEmpty(aInformTick)) {
                    aTimeInterval = Long.valueOf(aInformTick);
                }
                saveServerInformTick(aTimeInterval);
                List<Object> aNotifyData = JsonUtils.getList(aRetMap, "Data");

                Api aApi = new Api();
                // Each entry of Data must be a map carrying apiNs, apiName and Param; missing
                // fields become empty strings.
                for (int i = 0; i < aNotifyData.size(); i += 1) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> aObj = (Map<String, Object>) aNotifyData.get(i);
                    aApi.ns = JsonUtils.getString(aObj, "apiNs", "");
                    aApi.name = JsonUtils.getString(aObj, "apiName", "");
                    String aCondition = JsonUtils.getString(aObj, "Param", "");
                    getCacheDb().addInformWithApiNs(aApi, aCondition);
                }
            }
            // Runs even when the POST reported an error, so notices stored on earlier runs are
            // dispatched again.
            List<Map<String, Object>> aList = getCacheDb().informList();
            for (Map<String, Object> aMap : aList) {
                EventBus2.getInstance().dispatch(kNdNotificationCacheExpire, aMap);
            }

        } catch (Exception e) {
            LogUtil.warn(getClass(),"" + e.getMessage());
        }

    }

    /**
     * 在缓存过期的回调中，调用此方法来删除缓存过期信息。
     * 
     * @param aBlock
     *            返回true，则删除
     */
    public void dealInformWithApiNs(Api aApi, CacheProxy.VoidBlock aBlock) {
        // The callback decides: true deletes the stored notice for aApi, false leaves it stored.
        if(aBlock.block()){
            getCacheDb().deleteInformWithApiNs(aApi);   
        }
    }

    private String informRequestKey() {
        // Hashes "serverInformTick:" plus the client URI, giving one tick record per notification
        // URL; it throws if no client has been created yet.
        String aNoRandUri = String.format("serverInformTick:%1$s", mHttpClient.getUri());
        return StringUtils.hash(aNoRandUri.getBytes());
    }

    public void saveServerInformTick(long aInformTick) {
        getCacheDb().updateDetailCache(informRequestKey(), new Api("cache", "inform"), "0", "", 0, aInformTick);
    }

    public long serverInformTick() {
        long aTick = 0;
        try {
            // Any failure, such as no stored row, a non-numeric value or no client yet, yields 0.
            String aTickStr = getCacheDb().detailCacheField(CacheProxyDb.kNdCacheFieldTick, informRequestKey());
            aTick = Long.valueOf(aTickStr);
        } catch (Exception e) {
        }
        return aTick;
    }
}
