/*
 * Robolectric tests that drive the IM component only through AppFactory page routes and events,
 * with a signed-in session from IMSignedIn. Each test first puts messages into a conversation from
 * _IMManager and only then opens the chat route, so the chat screen has them to show when it is
 * built. open() turns a route into a built ChatActivity, and texts() flattens the on-screen
 * message rows into newline-joined lines so one assertEquals can check order and content. setUp
 * and tearDown wrap every test in IMSignedIn.start and end, and register user 4001 with a
 * nickname.
 */
package com.nd.module_im.appFactoryComponent;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.module_im.IMSignedIn;
import com.nd.module_im.R;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.im.fragment.ChatFragment_P2P;
import com.nd.smartcan.appfactory.AppFactory;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import nd.sdp.android.im.core.IMSDKGlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMComponentTest {
    private Application app;
    private IMSignedIn im;
    /**
     * Id of the signed-in user: outgoing messages must carry it as their sender, and an @-mention
     * of it makes the at-me case.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        // the login event reaches every component; the IM component starts the SDK for the user
        im = IMSignedIn.start();
        app = im.app;
        uid = im.uid;
        // Gives 4001 a nickname so the chat title and the names in system texts resolve to that
        // name rather than the raw id.
        IMSignedIn.knownUser(4001L, "Alice");
    }

    @After
    public void tearDown() {
        im.end();
    }

    /**
     * goPage only posts the navigation, so the main looper is idled before the started intent is
     * read. The target class is asserted before the activity is built, so a wrong route fails here
     * rather than later as a cast error. setup() runs create, start and resume, and the second
     * idle lets work the chat posts while starting finish before callers read views.
     */
    private ChatActivity open(String url) {
        AppFactory.instance().goPage(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Every child of the message container is cast to TextView, so a row of any other view type
     * would throw. Each line ends with a newline: one message "a" gives "a\n", and an empty list
     * gives "".
     */
    private static String texts(ChatActivity activity) {
        LinearLayout messages = (LinearLayout) activity.findViewById(R.id.ll_chat_messages);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messages.getChildCount(); i++) {
            sb.append(((TextView) messages.getChildAt(i)).getText()).append('\n');
        }
        return sb.toString();
    }

    // IM-05: the chat route opens a one-to-one chat that shows the messages received and sends what is typed
    @Test
    public void chatRouteOpensOneToOneChatThatShowsAndSendsMessages() {
        // The component id in the route must resolve to IMComponent, or the chat routes below
        // would not reach this module.
        assertTrue(AppFactory.instance().getComponent("com.nd.social.im") instanceof IMComponent);
        // The peer id plus the P2P type pick the same conversation the chat page later reads, so
        // messages put here before opening it are shown.
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P);
        conversation.receiveMessage(new TextMessageImpl("are you there?"), "4001");

        ChatActivity activity = open("cmp://com.nd.social.im/chat?uid=4001");
        // A uid parameter in the route must produce the one-to-one fragment under the "chat" tag.
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
        assertTrue(chat instanceof ChatFragment_P2P);
        // The title shows the nickname registered in setUp, not the id 4001.
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        assertEquals("are you there?\n", texts(activity));

        ((EditText) activity.findViewById(R.id.et_chat_input)).setText("yes");
        ((Button) activity.findViewById(R.id.btn_chat_send)).performClick();
        // The send goes through the main looper, so it is idled before the stored messages are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        List<ISDPMessage> messages = conversation.getMessages();
        // Two messages: the one received above at index 0 and the typed one appended at index 1.
        assertEquals(2, messages.size());
        assertTrue(messages.get(1).isFromSelf());
        // The sender of one's own message is the signed-in uid as a decimal string.
        assertEquals(String.valueOf(uid), messages.get(1).getSender());
        // The sent text is appended as a new line under the received one, not put in its place.
        assertEquals("are you there?\nyes\n", texts(activity));
    }

    // IM-06: a group chat is titled with the group name and renders group system messages
    @Test
    public void groupChatRouteShowsGroupNameAndSystemMessageText() {
        // The group must be in MyGroups for its name to be used as the title.
        MyGroups.INSTANCE.addGroup(new Group(777L, "Chess club"));
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("777", EntityGroupType.GROUP);
        // The system body names the command, the group and the operator, and it arrives from the
        // "system" sender.
        conversation.receiveMessage(new SystemMessageImpl("{\"cmd\":\"GROUP_DISMISSED\",\"gid\":\"777\",\"operator\":\"4001\"}"), "system");

        ChatActivity activity = open("cmp://com.nd.social.im/chat?gid=777");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("chat") instanceof ChatFragment_Group);
        assertEquals("Chess club", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        // The expected line fills the dismissed-group string with the nickname of operator 4001,
        // so the operator id is resolved through the known users.
        assertEquals(app.getString(R.string.im_chat_group_dismissed, "Alice") + "\n", texts(activity));
    }

    // IM-05: a group chat shows each message as itself after its sender; the @-me prompt of the conversation stays off its lines
    @Test
    public void groupChatShowsMessagesWithSendersWithoutAtMePrompt() {
        MyGroups.INSTANCE.addGroup(new Group(778L, "Book club"));
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("778", EntityGroupType.GROUP);
        // The text mentions the signed-in user, yet the expected line below shows it unchanged,
        // with no added at-me prompt.
        conversation.receiveMessage(new TextMessageImpl("@" + uid + " look"), "4001");
        conversation.receiveMessage(new TextMessageImpl("see you"), "4001");
        // Each group line is "nickname: text", so sender 4001 gives the nickname registered in
        // setUp, followed by ": ".
        assertEquals("Alice: @" + uid + " look\nAlice: see you\n", texts(open("cmp://com.nd.social.im/chat?gid=778")));
    }

    // IM-07: a phone number in a message opens the call/copy/add menu; "call" opens the dialer with it
    @Test
    public void phoneNumberInMessageOpensMenuThatCalls() {
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("call 13800138000 now"), "4001");
        ChatActivity activity = open("cmp://com.nd.social.im/chat?uid=4001");
        TextView item = (TextView) ((LinearLayout) activity.findViewById(R.id.ll_chat_messages)).getChildAt(0);
        // Exactly one clickable span is expected, covering only the eleven digits and not the
        // words around them.
        ClickableSpan[] spans = ((Spanned) item.getText()).getSpans(0, item.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("13800138000", item.getText().subSequence(((Spanned) item.getText()).getSpanStart(spans[0]),
                ((Spanned) item.getText()).getSpanEnd(spans[0])).toString());
        // Calls the span's handler directly, as a tap on the number would.
        spans[0].onClick(item);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The menu holds three items, call, copy and add, and call comes first.
        assertEquals(3, dialog.getItems().size());
        assertEquals(app.getString(R.string.im_chat_like_phone_call_text), dialog.getItems().get(0).toString());
        // The dialog's RecyclerView has no view holders until it is measured and laid out; without
        // this, findViewHolderForAdapterPosition returns null.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 500, 1000);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The call item starts ACTION_DIAL rather than a direct call, with the number in a "tel:"
        // URI.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    // IM-05: logging out drops the user's conversations; an unknown IM page starts nothing
    @Test
    public void logoutDropsConversationsAndUnknownPageStartsNothing() {
        // The SDK's current uri is the signed-in uid as a string, which shows the login reached
        // the SDK.
        assertEquals(String.valueOf(uid), IMSDKGlobalVariable.getCurrentUri());
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P)).receiveMessage(new TextMessageImpl("x"), "4001");
        // The logout event key is passed exactly as the component listens for it, with an empty
        // payload.
        AppFactory.instance().triggerEvent(app, "KEY_ADAPTER_LONIN_OUT_EVENT", new MapScriptable());
        shadowOf(Looper.getMainLooper()).idle();
        // Every conversation is gone, including the one that received a message just above.
        assertTrue(_IMManager.instance.getAllConversations().isEmpty());

        // An unknown page under the IM component id must start no activity at all.
        AppFactory.instance().goPage(app, "cmp://com.nd.social.im/no_such_page");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
