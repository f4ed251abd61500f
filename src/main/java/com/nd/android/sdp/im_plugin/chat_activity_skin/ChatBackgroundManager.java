/*
 * Keeps the birthday, holiday and friend chat-background switches as a single in-memory
 * ChatBackgroundConfig, mirrored into per-user preferences. loadConfig fills memory from storage,
 * the save methods write through to both, and getConfig hands out copies instead of the live
 * object.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import android.content.Context;

import com.nd.android.sdp.im_plugin.chat_activity_skin.util.SkinPreferences;
import com.nd.android.sdp.im_plugin_sdk.chat_activity_skin_plugin.ChatBackgroundConfig;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Description : 聊天界面背景管理者
 */
public enum  ChatBackgroundManager {
    INSTANCE;
    /**
     * Shared by every caller through INSTANCE; it reflects the stored flags only after loadConfig
     * has run for the current user.
     */
    private ChatBackgroundConfig config = new ChatBackgroundConfig();

    ChatBackgroundManager(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void loadConfig(Context context, String userId){
        config.setBirthSet( SkinPreferences.getFlag(context, userId, "KEY_BIRTH_BACKGROUND"));
        config.setHolidySet( SkinPreferences.getFlag(context, userId, "KEY_HOLIDAY_BACKGROUND"));
        config.setFriendSet( SkinPreferences.getFlag(context, userId, "KEY_FRIEND_BACKGROUND"));
    }

    /**
     * Memory is updated first, then the flag is persisted under the same key that loadConfig reads
     * back.
     */
    public void saveBirthSet(Context context, String userId, boolean isSet){
        config.setBirthSet(isSet);
        SkinPreferences.setFlag(context, userId, "KEY_BIRTH_BACKGROUND", isSet);
    }

    public void saveHolidaySet(Context context, String userId, boolean isSet){
        config.setHolidySet(isSet);
        SkinPreferences.setFlag(context, userId, "KEY_HOLIDAY_BACKGROUND", isSet);
    }

    public void saveFriendSet(Context context, String userId, boolean isSet){
        config.setFriendSet(isSet);
        SkinPreferences.setFlag(context, userId, "KEY_FRIEND_BACKGROUND", isSet);
    }

    public ChatBackgroundConfig getConfig(){
        return config.clone();
    }

    /**
     * Clears only the in-memory values; the stored flags stay until they are overwritten.
     */
    public void resetConfig(){
        config = new ChatBackgroundConfig();
    }
}
