/*
 * Checks the text that message renderers from MessageHandlerRegistry produce for chat rows,
 * summaries and notifications, under Robolectric. setUp starts the IM SDK as user "9000" and
 * caches nicknames for uids 3001 to 3003, so the assertions can expect "Alice", "Bob" and "Carol".
 * Each test delivers a message through a group or one-to-one conversation from
 * _IMManager.instance, which gives it a sender and a conversation. It then calls a renderer method
 * and blocks on the returned Observable with toBlocking(). The system-message tests also register
 * group 505 in MyGroups, because the role-change text depends on the group being known.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.datalayer.core.AppInitializer;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageTextTest {
    /**
     * The Robolectric application serves two purposes: it is passed to every renderer call, and it
     * resolves the expected string resources, so the assertions follow the resource text rather
     * than fixed wording.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Initializes the data layer with the test application before the IM SDK is started on the
        // next line.
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        // "9000" becomes the signed-in user id, and the tests depend on it: the "@9000" prompt,
        // the self recall notice and the self owner text.
        IMSDKGlobalVariable.start(context, "9000");
        // Renderers turn sender and member uids into these cached nicknames, which the expected
        // strings below rely on.
        putUser(3001L, "Alice");
        putUser(3002L, "Bob");
        putUser(3003L, "Carol");
    }

    /**
     * Stores a user that has only a nickname in the shared UC user cache.
     */
    private static void putUser(long uid, String nickName) {
        User user = new User(uid);
        user.setNickName(nickName);
        UCUserCacheManager.getInstance().updateUserInfo(user);
    }

    /**
     * The cast to Conversation exposes receiveMessage and sendMessage, which the tests use to
     * deliver messages.
     */
    private static Conversation group(String gid) {
        return (Conversation) _IMManager.instance.getConversation(gid, EntityGroupType.GROUP);
    }

    /**
     * Looks up the handler by the message's content type; it gives null when no handler matches,
     * as the burn test asserts.
     */
    private MessageRenderer renderer(ISDPMessage message) {
        return MessageHandlerRegistry.INSTANCE.getHandler(message);
    }

    // IM-05: a group message shows its sender before the text, the summary only the text
    @Test
    public void groupTextShowsSenderAndSummaryShowsText() {
        TextMessageImpl message = new TextMessageImpl("see you at 8");
        // Delivering as "3001" makes Alice the sender, so the group display text gets the "Alice:
        // " prefix.
        group("501").receiveMessage(message, "3001");
        // single() fails if the Observable emits more than one value; the third argument is 0 in
        // every call in this class.
        Pair<Boolean, CharSequence> pair = renderer(message).toDisplayPair(context, message, 0).toBlocking().single();
        assertTrue(pair.first);
        assertEquals("Alice: see you at 8", pair.second.toString());
        // The summary of the same message drops the sender prefix.
        assertEquals("see you at 8", renderer(message).getSummaryText(context, message).toBlocking().single().toString());
        // A one-to-one message has no sender name in front.
        TextMessageImpl p2p = new TextMessageImpl("hi");
        ((Conversation) _IMManager.instance.getConversation("3002", EntityGroupType.P2P)).receiveMessage(p2p, "3002");
        // The one-to-one conversation with 3002 shows only the body, even though the sender is
        // known.
        assertEquals("hi", renderer(p2p).toDisplayPair(context, p2p, 0).toBlocking().single().second.toString());
    }

    // IM-05: a recalled message gives the recall notice instead of its content
    @Test
    public void recalledMessageGivesTheRecallNotice() {
        TextMessageImpl other = new TextMessageImpl("oops");
        group("502").receiveMessage(other, "3002");
        // The message is recalled after delivery, so the notice uses im_chat_recall_other filled
        // with the sender's name, Bob.
        other.setRecalled(true);
        assertEquals(context.getString(R.string.im_chat_recall_other, "Bob"),
                renderer(other).getSummaryText(context, other).toBlocking().single().toString());
        TextMessageImpl mine = new TextMessageImpl("mine");
        // sendMessage makes the signed-in user the sender, so the recall notice is the self
        // variant, which takes no name.
        group("502").sendMessage(mine);
        mine.setRecalled(true);
        assertEquals(context.getString(R.string.im_chat_recall_self),
                renderer(mine).toDisplayPair(context, mine, 0).toBlocking().single().second.toString());
    }

    // IM-05: an unread group message that names the user gets the @ prompt with the sender's name
    @Test
    public void atMePromptNamesTheSenderInTheNotification() {
        // The body mentions the signed-in user's id, which is what triggers the @ prompt.
        TextMessageImpl message = new TextMessageImpl("@9000 please look");
        group("503").receiveMessage(message, "3003");
        // While the message is unread, "[Carol@我]" is put before the usual "Carol: " line.
        assertEquals("[Carol@我]Carol: @9000 please look",
                renderer(message).getNotificationText(context, message).toBlocking().single().toString());
        // Once the message is marked read, the prompt disappears and only the sender and text
        // remain.
        message.setRead(true);
        assertEquals("Carol: @9000 please look",
                renderer(message).getNotificationText(context, message).toBlocking().single().toString());
    }

    // IM-05: burn messages hide their text; unknown type strings have no renderer
    @Test
    public void burnTextIsHiddenAndUnknownTypesHaveNoRenderer() {
        TextMessageImpl burn = new TextMessageImpl("secret");
        // The burn flag is set before delivery, and the summary becomes fixed resource text
        // instead of "secret".
        burn.setBurn(true);
        ((Conversation) _IMManager.instance.getConversation("3001", EntityGroupType.P2P)).receiveMessage(burn, "3001");
        assertEquals(context.getString(R.string.im_chat_conversation_burn_receive),
                renderer(burn).getSummaryText(context, burn).toBlocking().single().toString());
        // The anonymous subclass reports a content type that no handler is registered for.
        assertNull(renderer(new SDPMessageImpl(ContentType.UNKNOWN, "x") {
            @Override
            public String getContentType() {
                return "no/such";
            }
        }));
    }

    /**
     * Wraps the JSON in a system message from "system" in group 505. last() takes the final
     * emitted pair, so the helper does not fail when the rendering emits more than one value.
     */
    private String roleText(String json) {
        SystemMessageImpl message = new SystemMessageImpl(json);
        group("505").receiveMessage(message, "system");
        return renderer(message).toDisplayPair(context, message, 0).toBlocking().last().second.toString();
    }

    // IM-06: a role change names the new owner (role 1), tells the user of their own change, and is empty for an unknown group
    @Test
    public void roleChangeTextFollowsRoleAndMembers() {
        // Only group 505 is registered; 506 stays unknown, which is why the last case expects
        // empty text.
        MyGroups.INSTANCE.addGroup(new Group(505L, "G"));
        // role_id 1 with member 3002 gives the other-owner text naming Bob.
        assertEquals(context.getString(R.string.im_chat_group_owner_other, "Bob"),
                roleText("{\"cmd\":\"GROUP_ROLE_CHANGE\",\"gid\":505,\"role_id\":1,\"members\":[\"3002\"]}"));
        // When the member is the signed-in user 9000, the self text is used, with no name.
        assertEquals(context.getString(R.string.im_chat_group_owner_self),
                roleText("{\"cmd\":\"GROUP_ROLE_CHANGE\",\"gid\":505,\"role_id\":1,\"members\":[\"9000\"]}"));
        // role_id 2 gives empty text even though a member is listed.
        assertEquals("", roleText("{\"cmd\":\"GROUP_ROLE_CHANGE\",\"gid\":505,\"role_id\":2,\"members\":[\"3002\"]}"));
        assertEquals("", roleText("{\"cmd\":\"GROUP_ROLE_CHANGE\",\"gid\":506,\"role_id\":1,\"members\":[\"3002\"]}"));
    }

    // IM-06: a role change of another role that carries no member list is empty
    @Test
    public void roleChangeWithoutMembersIsEmpty() {
        MyGroups.INSTANCE.addGroup(new Group(505L, "G"));
        // With role 2 and no "members" key, the result is still empty rather than an error.
        assertEquals("", roleText("{\"cmd\":\"GROUP_ROLE_CHANGE\",\"gid\":505,\"role_id\":2}"));
    }

    // IM-06: a group system message renders through the system-message handler by its cmd
    @Test
    public void groupSystemMessageRendersItsText() {
        // Here gid is a string and the member ids are numbers, unlike the role-change JSON above.
        SystemMessageImpl removed = new SystemMessageImpl(
                "{\"cmd\":\"GROUP_MEMBER_REMOVED\",\"gid\":\"504\",\"operator\":\"3003\",\"members\":[3001,3002]}");
        group("504").receiveMessage(removed, "system");
        Pair<Boolean, CharSequence> text = renderer(removed).toDisplayPair(context, removed, 0).toBlocking().first();
        assertTrue(text.first);
        // Operator 3003 is named Carol, and the removed members are joined with a bare comma:
        // "Alice,Bob".
        assertEquals(context.getString(R.string.im_chat_group_member_removed, "Carol", "Alice,Bob"), text.second.toString());
        SystemMessageImpl unknown = new SystemMessageImpl("{\"cmd\":\"NOT_A_CMD\"}");
        group("504").receiveMessage(unknown, "system");
        // An unrecognized cmd gives an empty summary.
        assertEquals("", renderer(unknown).getSummaryText(context, unknown).toBlocking().single().toString());
        // The display text for the unrecognized cmd is empty as well.
        assertFalse(renderer(unknown).toDisplayPair(context, unknown, 0).toBlocking().single().second.length() > 0);
    }
}
