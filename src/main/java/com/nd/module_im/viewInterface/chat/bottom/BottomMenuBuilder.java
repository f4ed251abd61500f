/*
 * Collects the items of the chat page's bottom "more" menu in the order the enable methods are
 * called. Each enable method adds one IBottomFunction and returns the builder, so calls chain.
 * build hands back the collected list.
 */
package com.nd.module_im.viewInterface.chat.bottom;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.R;
import com.nd.module_im.viewInterface.chat.bottomMenu.DynamicMenuFactory;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 按需加入聊天页底部 "更多" 菜单的功能项, 顺序即加入的顺序. 小视频, 拍照, 图片, 文件打开系统的相应界面;
 * 手写, 涂鸦, 网盘, 收藏, 定时消息的界面不在本应用中, 这些项只显示名称.
 */
public class BottomMenuBuilder {
    /** 选择要发送的文件 (宿主 activity 收到结果后发送) */
    public static final int REQUEST_FILE = 1;
    private final List<IBottomFunction> mFunctions = new ArrayList<>();

    /**
     * Each item shows nameRes as its name. A click runs action when one is given, otherwise starts
     * intent for a result, and otherwise does nothing.
     */
    private BottomMenuBuilder add(final int nameRes, final Intent intent, final Runnable action) {
        mFunctions.add(new IBottomFunction() {
            @Override
            public String getName(Activity activity) {
                return activity.getString(nameRes);
            }

            @Override
            public void onClick(Activity activity) {
                if (action != null) {
                    action.run();
                } else if (intent != null) {
                    // The request code tells results apart. The file item uses REQUEST_FILE (1)
                    // and every other intent item uses 0, so the host activity can pick out the
                    // chosen file by that code.
                    activity.startActivityForResult(intent, nameRes == R.string.im_chat_bottom_file ? REQUEST_FILE : 0);
                }
            }
        });
        return this;
    }

    public BottomMenuBuilder enableSmallVideo() {
        return add(R.string.im_chat_bottom_small_video, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), null);
    }

    public BottomMenuBuilder enableCamera(Runnable cameraAction) {
        // No intent is built for the camera item; the caller's Runnable decides what a click does.
        return add(R.string.im_chat_bottom_camera, null, cameraAction);
    }

    public BottomMenuBuilder enablePhoto() {
        return add(R.string.im_chat_bottom_photo, new Intent(Intent.ACTION_PICK).setType("image/*"), null);
    }

    public BottomMenuBuilder enableFile() {
        return add(R.string.im_chat_bottom_file, new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), null);
    }

    public BottomMenuBuilder enableWriting() {
        return add(R.string.im_chat_bottom_writing, null, null);
    }

    public BottomMenuBuilder enableScrawl() {
        return add(R.string.im_chat_bottom_scrawl, null, null);
    }

    public BottomMenuBuilder enableNetDisk(IConversation conversation) {
        return add(R.string.im_chat_bottom_net_disk, null, null);
    }

    public BottomMenuBuilder enableCollection() {
        return add(R.string.im_chat_bottom_collection, null, null);
    }

    public BottomMenuBuilder enableTimingMsg(IConversation conversation, boolean isP2P) {
        return add(R.string.im_chat_bottom_timing_msg, null, null);
    }

    /** IM 插件为这类会话提供的功能项 */
    public BottomMenuBuilder enableDynamic(int conversationType, IConversation conversation, DynamicMenuFactory factory) {
        // Appends the factory's items after those already added; the DynamicMenuFactory shown here
        // adds none.
        mFunctions.addAll(factory.getMenus(conversationType, conversation));
        return this;
    }

    /**
     * Returns the builder's own list, not a copy, so items added after build also appear in the
     * list already returned.
     */
    public List<IBottomFunction> build() {
        return mFunctions;
    }
}
