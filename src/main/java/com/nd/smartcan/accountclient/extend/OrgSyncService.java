/*
 * An IntentService that, for each intent it receives, may start a local sync of the logged-in
 * user's organization. It reads the current user's info, takes org_id from the user's org
 * extension data and, if that id is positive, builds a local Organization for it and calls
 * triggerSynchronize. The sync runs only if that organization has been synchronized before or the
 * active network is Wi-Fi, so a first sync waits for Wi-Fi. Errors are logged rather than thrown,
 * and the intent then ends without a retry.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * 组织结构信息同步服务
 */
public class OrgSyncService extends IntentService {

    private static final String TAG = "OrgSyncService";

    public OrgSyncService() {
        super("OrgSyncService");
        LogUtil.debug(TAG, "OrgSyncService create");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LogUtil.debug(TAG, "onHandleIntent start");
        UCManager ucManager = UCManager.getInstance();
        // A null current user means nobody is logged in, so nothing is synced.
        if (ucManager.getCurrentUser() != null) {
            User user = null;
            // If getUserInfo throws, user stays null and the else branch below logs it as missing.
            try {
                user = ucManager.getCurrentUser().getUserInfo();
            } catch (AccountException e) {
                LogUtil.debug(TAG, "onHandleIntent:" + e.getMessage());
            }
            if (user != null) {
                // 获取组织编号
                long orgId = JsonUtils.getLong(user.getOrgExInfo(), "org_id", 0L);
                LogUtil.debug(TAG, "orgId=" + orgId);
                // With 0L passed as the default to getLong, only a positive org_id leads on to a
                // sync.
                if (orgId > 0) {
                    Organization organization = new Organization();
                    organization.setOrgId(orgId);
                    organization.setLocal(true);
                    LogUtil.debug(TAG, "organization.setLocal(true);");
                    boolean hadSynchronize = organization.hadSynchronize();
                    LogUtil.debug(TAG, "hadSynchronize:" + hadSynchronize);
                    // 同步过或者wifi下
                    if (hadSynchronize || isWifiActive(getApplicationContext())) {
                        try {
                            organization.triggerSynchronize();
                        } catch (DaoException e) {
                            LogUtil.warn(TAG, "onHandleIntent:" + e.getMessage());
                        }
                    }
                }
            } else {
                LogUtil.debug(TAG, "user is null");
            }
        } else {
            LogUtil.debug(TAG, "no login:getCurrentUser is null");
        }
    }

    /**
     * 判断 当前网络是否是wifi连接
     *
     * @param context context
     * @return boolean true：wifi
     */
    private static boolean isWifiActive(Context context) {
        // Returns false for a null context or when no network is active; only an active network of
        // type Wi-Fi gives true.
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                }
            }
        }
        LogUtil.debug(TAG, "isWifiActive:" + result);
        return result;
    }
}
