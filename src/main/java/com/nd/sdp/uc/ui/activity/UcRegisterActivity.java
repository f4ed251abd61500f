/*
 * Mobile registration form with the number, SMS code and masked password, plus a button that sends
 * a register-type SMS code to the typed number. The register button calls registerUserByMobile in
 * a background task and passes the component's org property as org_name. Only a successful
 * registration fires the close event and finishes; a failure shows the error toast and keeps the
 * form.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.HashMap;
import java.util.Map;

/**
 * UC 组件的注册页面（由 UcComponent 的页面路由打开）：手机号收短信验证码注册，注册后自动登录，
 * 关闭时发 uc_register_success_page_close 让组件继续登录后的流程。
 */
public class UcRegisterActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText mobile = addInput(R.string.uc_component_mobile, false);
        final EditText code = addInput(R.string.uc_component_sms_code, false);
        final EditText password = addInput(R.string.uc_component_password, true);
        // The op type is passed as the enum's ordinal, so the value follows the declaration order
        // of SMSOpType.
        addSendSmsCodeButton(mobile, SMSOpType.REGISTER.ordinal());
        addButton(R.string.uc_component_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAccountTask(new AccountTask() {
                    @Override
                    public void run() throws Exception {
                        Map<String, Object> args = new HashMap<String, Object>();
                        // Looked up when the task runs, under the component id
                        // com.nd.sdp.uc_component.
                        args.put("org_name", AppFactory.instance().getComponent("com.nd.sdp.uc_component").getProperty("org", ""));
                        // The argument order differs from the field order: mobile, password, then
                        // SMS code, with extra passed as null.
                        UCManagerFactory.getUCManager().registerUserByMobile(text(mobile), text(password), text(code), null, args);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // An empty MapScriptable is passed as the event's parameters.
                        AppFactory.instance().triggerEvent(UcRegisterActivity.this, "uc_register_success_page_close", new MapScriptable());
                        finish();
                    }
                });
            }
        });
    }
}
