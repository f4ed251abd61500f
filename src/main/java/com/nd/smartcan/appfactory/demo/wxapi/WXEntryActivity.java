/*
 * Activity that hands itself to the third-party login manager's resumeLogin when created and then
 * closes at once, without showing a layout.
 */
package com.nd.smartcan.appfactory.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.uc.thirdLogin.ThirdLoginManager;

/**
 * 微信回调入口，交给第三方登录处理后关闭
 */
public class WXEntryActivity extends Activity {

    public WXEntryActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdLoginManager.getInstance().resumeLogin(this);
        finish();
    }
}
