/*
 * Robolectric tests of the chat list page opened through the chat_list route. Each test seeds
 * conversations through _IMManager, opens the page, then calls settle() until the RecyclerView
 * shows the expected number of rows. It reads each row's views by id and checks what a click or a
 * long press does: the intents sent to ChatActivity, or the state of the conversations afterwards.
 * Row order follows the order in which messages were added, newest first, so the order of the
 * seeding calls decides which row index each assertion reads.
 */
package com.nd.module_im.im;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.module_im.IMSignedIn;
import com.nd.module_im.R;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.activity.ChatListActivity;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListJobsTest {
    private Application app;
    private IMSignedIn im;

    @Before
    public void setUp() throws Exception {
        im = IMSignedIn.start();
        app = im.app;
        IMSignedIn.knownUser(4001L, "Alice");
        IMSignedIn.knownUser(4003L, "Bob");
    }

    @After
    public void tearDown() {
        im.end();
    }

    /**
     * Asserts that the route targets ChatListActivity before building it through create, start and
     * resume.
     */
    private ChatListActivity openChatList() {
        AppFactory.instance().goPage(app, "cmp://com.nd.social.im/chat_list");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ChatListActivity.class, started).setup().get();
    }

    /** Lets the list's and rows' background work finish and lays the list out, until it shows rowCount rows. */
    private RecyclerView settle(ChatListActivity activity, int rowCount) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        // At most 60 rounds of 50 ms, about three seconds. The loop stops early only once the row
        // count matches and more than 20 rounds (over a second) have passed, so rows that already
        // count still get time to fill in their content.
        for (int i = 0; i < 60; i++) {
            // The real sleep gives background threads time to run, and idling then runs whatever
            // they posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // An exact 480 by 1600 layout makes the RecyclerView create its child views; without
            // it getChildAt returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            if (list.getAdapter().getItemCount() == rowCount && i > 20) {
                break;
            }
        }
        // Fails the test if the count never reached rowCount within the rounds.
        assertEquals(rowCount, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // IM-01, IM-02, IM-03: the chat list route shows the provider's rows, newest first: a burn group hides its
    // message, a group row shows its text, a P2P row its unread count or read tick; a row opens its chat
    @Test
    public void chatListShowsGroupAndP2PRows() throws Exception {
        // Five conversations are set up, but 4002 never gets a message and the list is expected to
        // hold only four rows.
        MyGroups.INSTANCE.addGroup(new Group(778L, "Book club"));
        // The group is read with Jackson from JSON so that msg_policy 1 makes it the
        // burn-after-reading group.
        MyGroups.INSTANCE.addGroup(new ObjectMapper().readValue("{\"gid\":779,\"gname\":\"Secret\",\"msg_policy\":1}", Group.class));
        _IMManager.instance.getConversation("4002", EntityGroupType.P2P);
        ((Conversation) _IMManager.instance.getConversation("4003", EntityGroupType.P2P)).sendMessage(new TextMessageImpl("hello bob"));
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("first"), "4001");
        ((Conversation) _IMManager.instance.getConversation("779", EntityGroupType.GROUP))
                .receiveMessage(new TextMessageImpl("burnt words"), "4001");
        ((Conversation) _IMManager.instance.getConversation("778", EntityGroupType.GROUP))
                .receiveMessage(new TextMessageImpl("latest"), "4001");
        ChatListActivity activity = openChatList();
        // Messages were added to 4003, 4001, 779 and 778 in that order, so the rows come out
        // reversed: 778, 779, 4001, 4003.
        RecyclerView list = settle(activity, 4);

        View group = list.getChildAt(0);
        assertEquals("Book club", text(group, R.id.tvName));
        // Checked with endsWith because a group row's text may start with the sender's name.
        assertTrue(text(group, R.id.tvMsg).endsWith("latest"));
        View burn = list.getChildAt(1);
        // The burn group's name gets a fixed marker in front of it, and its message is replaced by
        // a fixed notice.
        assertEquals("[阅后即焚]Secret", text(burn, R.id.tvName));
        assertEquals("[新的阅后即焚消息]", text(burn, R.id.tvMsg));
        View alice = list.getChildAt(2);
        assertEquals("Alice", text(alice, R.id.tvName));
        // One received message gives an unread count of 1, and the read tip stays hidden.
        assertEquals("1", text(alice, R.id.tvUnreadCount));
        assertEquals(View.VISIBLE, alice.findViewById(R.id.tvUnreadCount).getVisibility());
        assertEquals(View.GONE, alice.findViewById(R.id.tv_unread_tip).getVisibility());
        View bob = list.getChildAt(3);
        assertEquals("Bob", text(bob, R.id.tvName));
        // The row for 4003 holds only a message the user sent, so it shows the read tip instead of
        // a count.
        assertEquals(View.VISIBLE, bob.findViewById(R.id.tv_unread_tip).getVisibility());

        alice.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // A P2P row passes its peer id as the uid extra, and a group row passes its group id as
        // the gid extra.
        assertEquals("4001", chat.getStringExtra(ChatActivity.PARAM_UID));
        group.performClick();
        assertEquals("778", shadowOf(activity).getNextStartedActivity().getStringExtra(ChatActivity.PARAM_GID));
    }

    // IM-02: a long press on a row offers deleting the conversation, and the list drops it
    @Test
    public void longPressDeletesConversation() throws Exception {
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("first"), "4001");
        ((Conversation) _IMManager.instance.getConversation("4003", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("second"), "4003");
        ChatListActivity activity = openChatList();
        RecyclerView list = settle(activity, 2);
        // The first row is 4003, whose message came last; the long press opens its menu.
        list.getChildAt(0).performLongClick();
        // The first menu item deletes the conversation; a null view is enough for
        // performItemClick.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // Settled again until one row is left, which must be 4001.
        RecyclerView after = settle(activity, 1);
        assertEquals("Alice", text(after.getChildAt(0), R.id.tvName));
        // The conversation is gone from the manager as well, looked up by its "p2p:"-prefixed key,
        // not only from the list.
        assertNull(_IMManager.instance.getConversation("p2p:4003"));
    }

    // IM-01, IM-02: a chat opened from its row and shown is read: the row loses its unread count, a group its @-me records
    @Test
    public void shownChatsAreMarkedRead() throws Exception {
        MyGroups.INSTANCE.addGroup(new Group(778L, "Book club"));
        Conversation alice = (Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P);
        alice.receiveMessage(new TextMessageImpl("first"), "4001");
        Conversation group = (Conversation) _IMManager.instance.getConversation("778", EntityGroupType.GROUP);
        // A mention of the current uri makes this group message an @-me record.
        group.receiveMessage(new TextMessageImpl("@" + IMSDKGlobalVariable.getCurrentUri() + " look"), "4001");
        ChatListActivity activity = openChatList();
        // The group message came last, so the group is row 0 and the conversation with 4001 is row
        // 1.
        RecyclerView list = settle(activity, 2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvUnreadCount).getVisibility());

        // Clicking a row and building the chat activity it started shows that chat, which is what
        // marks it read.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).performClick();
            Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        }
        list = settle(activity, 2);
        // assertFalse on VISIBLE passes whether the count ends up GONE or INVISIBLE.
        assertFalse(View.VISIBLE == list.getChildAt(1).findViewById(R.id.tvUnreadCount).getVisibility());
        assertEquals(0, alice.getUnreadMessageAmount());
        assertEquals(0, group.getUnreadMessageAmount());
        // Opening the group chat also clears its @-me records.
        assertTrue(group.getAtMsgList().isEmpty());
    }
}
