/*
 * Menu of three buttons, each opening another page of the same component by route through
 * AppFactory.goPage. This screen stays open underneath.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.nd.sdp.uc.R;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * UC 组件的账号与安全页面（路由 account_security）：修改密码、更换手机号、第三方账号绑定。
 */
public class UcSettingAccountSecurityActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRoute(R.string.uc_component_modify_password, "modify_password");
        addRoute(R.string.uc_component_update_mobile, "update_mobile");
        addRoute(R.string.uc_component_third_account_title, "bind_third_user");
    }

    private void addRoute(int textRes, final String page) {
        addButton(textRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page name is appended to the component's route prefix, so "modify_password"
                // opens that page of this component.
                AppFactory.instance().goPage(UcSettingAccountSecurityActivity.this, "cmp://com.nd.sdp.uc_component/" + page);
            }
        });
    }
}
