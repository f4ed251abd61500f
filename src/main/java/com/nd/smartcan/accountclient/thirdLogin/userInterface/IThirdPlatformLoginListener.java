package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录的回调接口，实现方可在回调方法中实现自己想要进行的操作
 */
public interface IThirdPlatformLoginListener {

    /**
     * 登录成功后会触发的回调
     *
     * @param loginInfo 登录授权信息的实体类，内部包含例如AccessToken等
     * @param extraInfo 本次授权的一些额外信息
     */
    void onSuccess(IThirdPlatformLoginInfo loginInfo, int flag, IThirdLoginParam extraInfo);

    /**
     * 登录失败后会触发的回调
     *
     * @param error     出错的错误码
     * @param errorInfo 具体的提示信息
     * @param extraInfo 本次授权的一些额外信息，可能为空
     */
    void onFail(int error, int errorInfo, IThirdLoginParam extraInfo);

    /**
     * 取消授权时候触发的回调
     *
     * @param extraInfo 额外的信息 可能为空
     */
    void onCancel(int flag, IThirdLoginParam extraInfo);
}
