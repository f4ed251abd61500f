/*
 * Activity base with a header: after creation it binds the back button and title views, and it
 * reports page and session timing to MobclickAgent on each resume and pause.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AssistActivity {
    public ImageView backButton;
    public TextView titleView;

    public BaseActivity() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState){
        // The layout must contain btn_back and tv_header_title; a missing back button leaves null
        // and bindBackButton then throws a NullPointerException.
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        bindBackButton();
    }

    /**
     * Writes straight into the header TextView, so it works only after afterCreate has run.
     */
    protected void setTitle(String title){
        titleView.setText(title);
    }

    protected void setHeaderTitle(String title){
        setTitle(title);
    }

    protected void bindBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the token refresh and the base analytics happen first.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }
}
