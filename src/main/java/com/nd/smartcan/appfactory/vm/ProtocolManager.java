package com.nd.smartcan.appfactory.vm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议管理：协议名（cmp、http、react、plugin）到协议处理者
 */
public class ProtocolManager {
    private final Map<String, IResourceProtocol> mProtocols = new LinkedHashMap<String, IResourceProtocol>();

    public void registerProtocol(String name, IResourceProtocol protocol) {
        mProtocols.put(name, protocol);
    }

    public IResourceProtocol getProtocol(String name) {
        return mProtocols.get(name);
    }

    public boolean existProtocol(String name) {
        return mProtocols.containsKey(name);
    }

    public void onDestroy() {
        for (IResourceProtocol protocol : mProtocols.values()) {
            protocol.onDestroy();
        }
        mProtocols.clear();
    }
}
