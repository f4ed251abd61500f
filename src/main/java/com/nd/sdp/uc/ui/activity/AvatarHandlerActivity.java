/*
 * Shows one user's avatar in a single ImageView. The address is looked up for the uid extra at
 * size 480 and loaded with Glide.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.smartcan.accountclient.UCManager;

/**
 * UC 组件的头像页面（路由 avatar/{uid} 与事件 changeAvatar）：显示该用户的头像。
 */
public class AvatarHandlerActivity extends UcBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView avatar = new ImageView(this);
        getForm().addView(avatar);
        // The uid extra must be a decimal string; a missing or non-numeric value throws
        // NumberFormatException and the activity fails to start.
        long uid = Long.parseLong(getIntent().getStringExtra("uid"));
        avatar.setContentDescription(UCManager.getInstance().getAvatarWithUid(uid, null, 480));
        Glide.with(this).load(avatar.getContentDescription().toString()).into(avatar);
    }
}
