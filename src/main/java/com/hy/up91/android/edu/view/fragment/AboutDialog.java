package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.commons.util.app.AppVersionUtil;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.util.Calendar;

/**
 * 关于我们
 */
public class AboutDialog extends AssistDialogFragment {

    TextView logoText;
    TextView companyText;
    ImageButton closeButton;
    TextView titleText;
    TextView weiboNameText;
    TextView weixinNameText;
    RelativeLayout weiboLayout;
    RelativeLayout weixinLayout;
    View weixinDivider;

    /**
     * Set in initData from the activity's clipboard service; only the weixin row listener uses it.
     */
    ClipboardManager clipboardManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate so the transparent full-screen style is in place before the
        // dialog window is built.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        initData();
        initListeners();
        // Runs after initData, so for this channel both rows end up hidden even when their names
        // are configured.
        if("p136".equals(AppConfig.channelCode)) {
            weiboLayout.setVisibility(View.GONE);
            weixinLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        companyText = getViewById(R.id.tv_company);
        logoText    = getViewById(R.id.tv_logo);
        closeButton = getViewById(R.id.ib_left);
        titleText   = getViewById(R.id.tv_header_title);
        weiboLayout = getViewById(R.id.rl_weibo);
        weixinLayout= getViewById(R.id.rl_weixin);
        weiboNameText = getViewById(R.id.tv_about_weibo_name);
        weixinNameText = getViewById(R.id.tv_about_weixin_name);
        weixinDivider = getViewById(R.id.v_divile_weixin_above);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    private void initData(){

        titleText.setText(getString(R.string.aboat_text));
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        weiboNameText.setText(AppConfig.weiboName);
        weixinNameText.setText(AppConfig.weixinName);

        String versionName = AppVersionUtil.getVersionName((Context) getActivity());
        String versionCode = AppVersionUtil.getVersionCode(getActivity());

        // The format string receives the version name and the code prefixed with v; for example,
        // name 2.1 and code 35 become the arguments 2.1 and v35.
        String versionNumber = getString(R.string.app_version, versionName, "v" + versionCode);
        logoText.setText(versionNumber);

        // An empty name hides its row, so that row's click listener can never fire.
        if(TextUtils.isEmpty(AppConfig.weiboName)){
            weiboLayout.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(AppConfig.weixinName)){
            weixinLayout.setVisibility(View.GONE);
        }

        // The year comes from the server time held by AssistManager, not from the device clock,
        // and fills the company string's format argument.
        Calendar serverTime = Calendar.getInstance();
        serverTime.setTimeInMillis(AssistManager.getInstance().getServerTime());
        int year = serverTime.get(Calendar.YEAR);

        companyText.setText(AppContext.getString(R.string.company, year));
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDialog.this.dismiss();
            }
        });

        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new WeiboDialog and shows it under the tag weibo_dialog.
                WeiboDialog weiboDialog = new WeiboDialog();
                weiboDialog.show(getActivity().getSupportFragmentManager(),"weibo_dialog");
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the weixin name as plain text, then confirms with a short toast.
                clipboardManager.setText(AppConfig.weixinName);
                Toast.makeText(getActivity(), getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
