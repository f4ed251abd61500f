/*
 * Dialog asking the user to register or log in. Base-class hooks supply its layout and bottom
 * slide animation, and onResume widens the window to screen width minus 32 dp. A click on either
 * button starts the matching user-state flow and then dismisses the dialog.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.DialogHelper;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;

/**
 * 选择登录或注册
 */
public class Jump2LoginOrRegisterDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    Button registerButton;
    Button loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_jump2_login_or_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getDialog()!=null&&getDialog().getWindow()!=null) {
            int[] widthAndHeight = ScreenUtil.getScreenSize(getActivity());
            // Height stays as it is. On a screen 1080 px wide at density 3, the width becomes 1080
            // - 96 = 984 px.
            getDialog().getWindow().setLayout(widthAndHeight[0] - DensityUtil.dpToPx(getActivity(), 32), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
    }

    private void bindViews() {
        registerButton = (Button) getView().findViewById(R.id.btn_register_at_once);
        loginButton = (Button) getView().findViewById(R.id.btn_login);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the register button starts plain login. The register button passes
        // true to startLoginOrRegister.
        if (v.getId() == R.id.btn_register_at_once) {
            AssistModule.INSTANCE.getUserState().startLoginOrRegister(true);
        } else {
            AssistModule.INSTANCE.getUserState().startLogin();
        }
        DialogHelper.dismiss();
        // Allowing state loss lets dismissal proceed even after the host's state was saved.
        dismissAllowingStateLoss();
    }
}
