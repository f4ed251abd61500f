/*
 * Tests that the group system-message presenters turn a JSON body into display text. Each
 * presenter gets the application context, a SystemMessageImpl holding the body, and null as its
 * third argument. The test reads its content observable with RxJava's blocking API and compares
 * the Pair it emits: a flag in first and the text in second, against the matching formatted string
 * resource. Only the member-added test needs more setup: it initializes the data layer and fills
 * the user cache that the presenter reads names from.
 */
package com.nd.module_im.group;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.module_im.group.level.GroupLevelDegradePresenter;
import com.nd.module_im.group.level.GroupLevelUpgradePresenter;
import com.nd.module_im.group.member.GroupQuitPresenter;
import com.nd.module_im.group.member.MemberAddedPresenter;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.datalayer.core.AppInitializer;
import com.nd.module_im.group.sysmsg.RoleResetPresenter;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupSysMsgTextTest {
    /**
     * The same application context builds both the presenters and the expected strings, so both
     * sides resolve resources the same way.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the presenter offers no observable, which is how a body it cannot read
     * shows up. Otherwise single() needs exactly one emission and throws on none or on more than
     * one.
     */
    private Pair<Boolean, CharSequence> quitText(String json) {
        GroupQuitPresenter presenter = new GroupQuitPresenter(context, new SystemMessageImpl(json), null);
        return presenter.getContentObservable() == null ? null
                : presenter.getContentObservable().toBlocking().single();
    }

    // IM-06: quit text names the group or falls back to its id
    @Test
    public void quitTextNamesTheGroupOrFallsBackToItsId() {
        // The group id and name are read from under "info", and the name is used when present.
        Pair<Boolean, CharSequence> named = quitText("{\"info\":{\"gid\":\"77\",\"gname\":\"Chess club\"}}");
        assertTrue(named.first);
        assertEquals(context.getString(com.nd.module_im.R.string.im_chat_group_quited, "Chess club"),
                named.second.toString());
        // Without "gname", the id "77" fills the same placeholder.
        assertEquals(context.getString(com.nd.module_im.R.string.im_chat_group_quited, "77"),
                quitText("{\"info\":{\"gid\":\"77\"}}").second.toString());
        // A top-level gid is not read, and a body that is not JSON gives no text.
        assertNull(quitText("{\"gid\":\"77\"}"));
        // A body that does not parse as JSON also gives no observable.
        assertNull(quitText("not json"));
    }

    // IM-06: role reset gives the fixed text
    @Test
    public void roleResetGivesTheFixedText() {
        // This presenter is read through getDisplayContent, and the empty body shows that its text
        // does not depend on the body.
        Pair<Boolean, CharSequence> text = new RoleResetPresenter(context, new SystemMessageImpl("{}"), null)
                .getDisplayContent().toBlocking().single();
        assertTrue(text.first);
        assertEquals(context.getString(com.nd.module_im.R.string.im_chat_role_reset), text.second.toString());
    }

    /**
     * Builds a degrade body for one cause, with group G moving from level 2 "Silver" (lastSetting)
     * to level 1 "Bronze" (setting).
     */
    private String degradeText(int cause) {
        String json = "{\"cause\":" + cause + ",\"group\":{\"gname\":\"G\"},"
                + "\"setting\":{\"levelNum\":1,\"levelName\":\"Bronze\"},"
                + "\"lastSetting\":{\"levelNum\":2,\"levelName\":\"Silver\"}}";
        return new GroupLevelDegradePresenter(context, new SystemMessageImpl(json), null)
                .getContentObservable().toBlocking().single().second.toString();
    }

    // IM-06: level texts follow the cause
    @Test
    public void levelTextsFollowTheCause() {
        String up = new GroupLevelUpgradePresenter(context, new SystemMessageImpl(
                "{\"group\":{\"gname\":\"G\"},\"setting\":{\"levelNum\":3,\"levelName\":\"Gold\"}}"), null)
                .getContentObservable().toBlocking().single().second.toString();
        // The upgrade text is filled with the group name, then the level number, then the level
        // name.
        assertEquals(context.getString(R.string.im_chat_group_level_upgrade, "G", 3, "Gold"), up);
        // Cause 0 picks the modify text, which names the old level first (2, Silver), then the
        // group and the new level. Cause 2 picks the expire text and cause 1 the unqualify text,
        // and both name only the new level.
        assertEquals(context.getString(R.string.im_chat_group_level_degrade_modify, 2, "Silver", "G", 1, "Bronze"),
                degradeText(0));
        assertEquals(context.getString(R.string.im_chat_group_level_degrade_expire, "G", 1, "Bronze"), degradeText(2));
        assertEquals(context.getString(R.string.im_chat_group_level_degrade_unqualify, "G", 1, "Bronze"), degradeText(1));
    }

    /**
     * Writes a nickname into the shared user cache that the presenter looks names up in.
     */
    private static void putUser(long uid, String nickName) {
        User user = new User(uid);
        user.setNickName(nickName);
        UCUserCacheManager.getInstance().updateUserInfo(user);
    }

    // IM-06: member added text names operator and members from the contact cache
    @Test
    public void memberAddedTextNamesOperatorAndMembersFromTheContactCache() {
        // The data layer is initialized before the user cache is used.
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        putUser(2001L, "Alice");
        putUser(2002L, "Bob");
        putUser(2003L, "Carol");
        // Type 1 is the invite form: operator 2003 is named as the inviter, members 2001 and 2002
        // are joined by a comma with no space, and has_more 1 adds "..." after them. first() takes
        // the first pair emitted.
        Pair<Boolean, CharSequence> invite = new MemberAddedPresenter(context, new SystemMessageImpl(
                "{\"gid\":\"9\",\"type\":1,\"operator\":\"2003\",\"members\":[2001,2002],\"has_more\":1}"), null)
                .getContentObservable().toBlocking().first();
        assertTrue(invite.first);
        assertEquals(context.getString(R.string.im_chat_group_member_added_invite, "Carol", "Alice,Bob..."),
                invite.second.toString());
        // Type 2 is the plain added form: the gid sits under "info", a member id given as a string
        // still resolves, and the operator does not appear in the text.
        Pair<Boolean, CharSequence> added = new MemberAddedPresenter(context, new SystemMessageImpl(
                "{\"info\":{\"gid\":\"9\"},\"type\":2,\"operator\":\"2003\",\"members\":[\"2002\"]}"), null)
                .getContentObservable().toBlocking().first();
        assertEquals(context.getString(R.string.im_chat_group_member_added, "Bob"), added.second.toString());
    }
}
