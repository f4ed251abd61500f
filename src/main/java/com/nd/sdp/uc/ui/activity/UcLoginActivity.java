/*
 * Account and password login screen that shows an image code only when needed. A login tap first
 * makes sure a session exists, fetching it in a background task. It then calls login with the
 * remembered organization name, the session and, once the code field is visible, the typed image
 * code. Failures shape the next attempt: an expired session is dropped so the next tap fetches a
 * new one, and a required or wrong image code loads a fresh code image. The organization names are
 * static, set from outside and shared by all instances.
 */
package com.nd.sdp.uc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nd.sdp.uc.R;
import com.nd.sdp.uc.sdk.LoginCallback;
import com.nd.sdp.uc.sdk.UCManagerFactory;
import com.nd.sdp.uc.sdk.UcSession;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * UC 组件自带的登录页面（页面配置 login_uri 为空时打开），记着 IM 选择组织页返回的组织。
 * 账号密码在会话中登录；服务端要求图形验证码时显示验证码图片，会话过期时换新会话。
 */
public class UcLoginActivity extends UcBaseActivity {

    /**
     * Static, so a value set before this activity is created still applies; it stays until it is
     * set again.
     */
    private static String sChooseOrgName;
    private static String sChooseOrgFullName;

    /**
     * Reused across login taps until the service reports it expired.
     */
    private UcSession mSession;
    private EditText mIdentifyCode;
    private ImageView mIdentifyImage;

    public static void setChooseOrgName(String orgName) {
        sChooseOrgName = orgName;
    }

    public static void setChooseOrgFullName(String orgFullName) {
        sChooseOrgFullName = orgFullName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText account = addInput(R.string.uc_component_account, false);
        final EditText password = addInput(R.string.uc_component_password, true);
        mIdentifyImage = new ImageView(this);
        // The image and its input stay hidden until the service asks for an image code.
        mIdentifyImage.setVisibility(View.GONE);
        getForm().addView(mIdentifyImage);
        mIdentifyCode = addInput(R.string.uc_component_identify_code, false);
        mIdentifyCode.setVisibility(View.GONE);
        addButton(R.string.uc_component_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(text(account), text(password));
            }
        });
        addButton(R.string.uc_component_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UcLoginActivity.this, UcRegisterActivity.class));
            }
        });
    }

    private void login(final String account, final String password) {
        runAccountTask(new AccountTask() {
            @Override
            public void run() throws Exception {
                // The session is kept between attempts because the code image is fetched by this
                // session's id.
                if (mSession == null) {
                    mSession = UCManagerFactory.getUCManager().getSession(1);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A hidden code field sends null, so the first attempt carries no image code.
                String code = mIdentifyCode.getVisibility() == View.VISIBLE ? text(mIdentifyCode) : null;
                // Runs in the success step on the main thread. Errors come back through this
                // callback, not through runAccountTask's toasts.
                UCManagerFactory.getUCManager().login(account, password, sChooseOrgName, mSession, code, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        UcComponentUtils.afterLogin(UcLoginActivity.this, null);
                        finish();
                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onFailed(ResourceException e) {
                        // Without extra error info no code matches, so only the toast is shown.
                        String errorCode = e.getExtraErrorInfo() == null ? "" : e.getExtraErrorInfo().getCode();
                        if ("UC/SESSION_EXPIRED".equals(errorCode)) {
                            // Dropping the session makes the next tap fetch a new one.
                            mSession = null;
                        } else if ("UC/IDENTIFY_CODE_REQUIRED".equals(errorCode) || "UC/IDENTIFY_CODE_INVALID".equals(errorCode)) {
                            // A missing and a wrong code both load a new image and clear the typed
                            // code.
                            showIdentifyCode();
                        }
                        GlobalToast.showToast(UcLoginActivity.this, UcComponentUtils.getErrorMessage(UcLoginActivity.this, e), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    private void showIdentifyCode() {
        // Needs mSession to be set; the image address is built from its session id.
        String uri = UCManagerFactory.getUCManager().getIdentifyCodeUri(mSession.getSessionId());
        mIdentifyImage.setContentDescription(uri);
        mIdentifyImage.setVisibility(View.VISIBLE);
        mIdentifyCode.setText("");
        mIdentifyCode.setVisibility(View.VISIBLE);
        Glide.with(this).load(uri).into(mIdentifyImage);
    }
}
