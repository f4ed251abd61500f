/*
 * Looks up IResourceProtocol handlers in AppFactory's ProtocolManager, by scheme name or by enum
 * constant, and reports whether a protocol is registered. Each method ensures configuration first,
 * then returns null or false rather than throwing when no manager exists.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfProtocol;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 和协议相关的操作接口类
 */
public class ApfProtocolImp implements IApfProtocol {
    private final String TAG = "IApfProtocolImp";

    public ApfProtocolImp() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IResourceProtocol getProtocol(String protocolName) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        IResourceProtocol resourceProtocol = null;
        if (protocolManager == null) {
            Logger.w(TAG, "ProtocolManager is null");
        } else {
            // https, online and local all map to the handler registered under http, so a lookup
            // for any of them returns that one. Every other name, null included, is passed on
            // unchanged.
            if ("https".equals(protocolName)
                    || "online".equals(protocolName)
                    || "local".equals(protocolName)) {
                protocolName = "http";
            }
            resourceProtocol = protocolManager.getProtocol(protocolName);
        }
        return resourceProtocol;
    }

    @Override
    public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL type) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        IResourceProtocol resourceProtocol = null;
        if (protocolManager == null) {
            Logger.w(TAG, "ProtocolManager i null");
        } else {
            // The enum's toString value is the key, and a null type returns null without a lookup.
            // Unlike the String overload, no https, online or local aliasing applies here.
            if (type != null) {
                resourceProtocol = protocolManager.getProtocol(type.toString());
            }
        }

        return resourceProtocol;
    }

    @Override
    public boolean existProtocol(String protocolName) {
        AppFactory.instance().checkConfiguration();
        ProtocolManager protocolManager = AppFactory.instance().getProtocolManager();
        boolean isExistProtocol = false;
        if (protocolManager == null) {
            Log.d(TAG, "ProtocolManager is null");
            return false;
        } else {
            // The name is passed to the manager as given, so the aliases that getProtocol(String)
            // maps to http are not applied here.
            isExistProtocol = protocolManager.existProtocol(protocolName);
        }
        return isExistProtocol;
    }

}
