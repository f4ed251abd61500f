/*
 * Looks up resource protocols by name or by protocol type constant, and checks whether a named
 * protocol exists.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;

/**
 * 协议相关接口
 */
public interface IApfProtocol {
    IResourceProtocol getProtocol(String protocolName);

    IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL type);

    boolean existProtocol(String protocolName);
}
