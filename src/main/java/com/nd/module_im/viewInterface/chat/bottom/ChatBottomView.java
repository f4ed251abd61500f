/*
 * The chat page's bottom input bar. getCameraAction returns a Runnable that opens the system image
 * capture screen for a result, with request code 0.
 */
package com.nd.module_im.viewInterface.chat.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 聊天页底部的输入栏; 它的拍照动作打开相机.
 */
public class ChatBottomView extends LinearLayout {
    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast requires the view's context to be an Activity. Each call makes a new Runnable.
     */
    public Runnable getCameraAction() {
        return new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
            }
        };
    }
}
