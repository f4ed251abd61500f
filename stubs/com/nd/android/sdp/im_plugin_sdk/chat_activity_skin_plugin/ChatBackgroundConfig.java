// Replaces the maker's chat-skin plugin SDK class ChatBackgroundConfig: which chat backgrounds
// (birthday, holiday, friend) the user has switched on.
package com.nd.android.sdp.im_plugin_sdk.chat_activity_skin_plugin;

public class ChatBackgroundConfig implements Cloneable {

    private boolean birthSet = true;
    private boolean holidySet = true;
    private boolean friendSet = true;

    public boolean isBirthSet() {
        return birthSet;
    }

    public void setBirthSet(boolean birthSet) {
        this.birthSet = birthSet;
    }

    public boolean isHolidySet() {
        return holidySet;
    }

    public void setHolidySet(boolean holidySet) {
        this.holidySet = holidySet;
    }

    public boolean isFriendSet() {
        return friendSet;
    }

    public void setFriendSet(boolean friendSet) {
        this.friendSet = friendSet;
    }

    @Override
    public ChatBackgroundConfig clone() {
        try {
            return (ChatBackgroundConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
