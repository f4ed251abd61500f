/*
 * Single-method interface that maps an IThirdLoginParam to the handler for its platform. An
 * implementation may signal unusable parameters by throwing ErrorParamException with an error
 * code.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;

/**
 * 第三方登录组件提供的工厂：按登录参数给出对应平台的授权处理类
 */
public interface IThirdPlatformAuthFactory {

    IThirdPlatformAuthBase getThirdLoginHandler(IThirdLoginParam param) throws ErrorParamException;
}
