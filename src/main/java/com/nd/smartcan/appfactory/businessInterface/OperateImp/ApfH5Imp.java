/*
 * Forwards webview menu and observer registration to the JsBridgeManager singleton after checking
 * ids. The menu methods throw IllegalStateException for a null or whitespace-only menu id. The
 * observer methods return false for an empty tag instead of throwing, and otherwise return the
 * manager's own result.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.Operate.IApfH5;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 *  H5 相关接口
 *  <p>1.AppFactory的给webview注册对应的菜单
 *   <p>2.注册和取消注册WebviewObserver<p>
 */
public class ApfH5Imp implements IApfH5 {
    public ApfH5Imp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private final String TAG="IH5Imp";
    /**
     * 注册webview菜单
     *
     * @param item
     */
    @Override
    public void registerWebViewMenu(IWebViewMenuItem item) {
        // A null item is ignored silently, but a non-null item with a blank id throws before
        // anything is registered.
        if(item != null){
            String menuId = item.getMenuId();
            if(menuId==null || menuId.trim().length()==0){
                throw new IllegalStateException("注册的菜单id不能为空");
            }
            JsBridgeManager.getInstance().regiesterMenu(item);
        }
    }

    /**
     * 移除对应的注册的webview菜单
     *
     * @param who
     * @param menuId
     */
    @Override
    public void unRegisterWebViewMenu(String who, String menuId) {
        // Only menuId is validated; who is passed on unchecked, even when null.
        if( menuId==null || menuId.trim().length()==0){
            throw new IllegalStateException("取消注册的菜单id不能为空");
        }
        Logger.w(TAG,"取消js的注册菜单who "+who+" menuId是" +menuId);
        JsBridgeManager.getInstance().unRegiesterMenu(who, menuId);
    }

    /**
     * 注册WebviewObserver，方便与Webview的监听回调
     * 子类通过继承这个类，可以在覆写的方法中监听webview的onPageStarted、onPageFinished、onProgressChanged这类的回调事件
     * @param tag 为regiesterWebviewObserver的唯一标识，一般可以使用发现服务的ServiceInstance.getId
     * @param webviewObserver
     */
    @Override
    public boolean regiesterWebviewObserver(String tag,WebviewObserver webviewObserver){
        // TextUtils.isEmpty does not trim, so a tag of " " passes this check, unlike menu ids,
        // which are trimmed.
        if (TextUtils.isEmpty(tag)){
            return false;
        }
        return JsBridgeManager.getInstance().regiesterWebviewObserver(tag,webviewObserver);
    }

    /**
     * 取消注册WebviewObserver，tag为regiesterWebviewObserver的key
     * @param tag
     */
    @Override
    public boolean unRegiesterWebviewObserver(String tag){
        // The tag must match the one used in regiesterWebviewObserver; an empty tag returns false
        // without calling the manager.
        if (TextUtils.isEmpty(tag)){
            return false;
        }
        return JsBridgeManager.getInstance().unRegiesterWebviewObserver(tag);
    }
}
