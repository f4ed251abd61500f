/*
 * A dialog whose text is the Weibo account name taken from AppConfig.weiboName.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

/**
 * Shows the app's Weibo account, to follow it there; a tap closes it.
 */
public class WeiboDialog extends AssistDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        TextView name = getViewById(R.id.tv_weibo_dialog_name);
        name.setText(AppConfig.weiboName);
        // The listener is on the dialog's whole root view, so a tap anywhere on the content
        // dismisses it.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
