/*
 * Checks the new-message notifier that IMSignedIn.start brings up along with the IM SDK. Each test
 * delivers messages into conversations, idles the main looper, and reads the resulting
 * notifications from Robolectric's ShadowNotificationManager. A test checks both the notification
 * text and the Intent held by its contentIntent, meaning the target activity and its extras.
 * Settings and agents are set up before delivery, and tearDown calls im.end() to close what
 * start() opened.
 */
package com.nd.module_im.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.module_im.IMSignedIn;
import com.nd.module_im.im.activity.SwitchAgentUserUrlActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.SessionSettings;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.fragment.ChatFragment_BurnMsgGroup;
import com.nd.module_im.im.fragment.ChatFragment_P2P;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserManager;
import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageNotifierTest {
    private Application app;
    private IMSignedIn im;
    /**
     * The real manager is used to cancel notifications; its shadow, stored next, is used to count
     * and read them.
     */
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // the login event starts the IM SDK, and with it the new-message notifier
        im = IMSignedIn.start();
        app = im.app;
        // Caching uid 4001 as Alice lets the notification text read "Alice: ...".
        IMSignedIn.knownUser(4001L, "Alice");
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() {
        im.end();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text extra into "null" rather than throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent tapIntent(Notification notification) {
        // The PendingIntent shadow returns the Intent it wraps, so the tap target can be checked
        // without sending the intent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    // IM-09: a message received raises a notification with the message text that opens the chat; the same message again raises none
    @Test
    public void receivedMessageRaisesOneNotificationThatOpensTheChat() {
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P);
        TextMessageImpl message = new TextMessageImpl("are you there?");
        conversation.receiveMessage(message, "4001");
        // Runs the work queued on the main thread, so the notification exists before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Alice: are you there?", text(shown.get(0)));
        Intent tap = tapIntent(shown.get(0));
        // A tap opens ChatActivity with the peer's uid and the one-to-one fragment class.
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("4001", tap.getStringExtra(ChatActivity.PARAM_UID));
        assertEquals(ChatFragment_P2P.class.getName(), tap.getStringExtra(ChatActivity.PARAM_CHAT_CLASS));

        // the user clears it; the SDK delivers the same message once more: no new notification
        manager.cancelAll();
        // cancelAll runs first, so the count below reflects only what this redelivery of the same
        // message object raises.
        _IMManager.instance.onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());

        // A new message in the same conversation raises a notification again, so the suppression
        // applies to the repeated message, not to the conversation.
        conversation.receiveMessage(new TextMessageImpl("hello?"), "4001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        assertEquals("Alice: hello?", text(notifications.getAllNotifications().get(0)));
    }

    // IM-09: a burn-after-reading group's message is notified as the group name and a fixed text, and opens the burn group chat
    @Test
    public void burnGroupMessageHidesItsTextAndOpensBurnGroupChat() throws Exception {
        // Jackson builds the Group; the test treats msg_policy 1 as a burn-after-reading group.
        MyGroups.INSTANCE.addGroup(new ObjectMapper().readValue("{\"gid\":778,\"gname\":\"Secret\",\"msg_policy\":1}", Group.class));
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("778", EntityGroupType.GROUP);
        conversation.receiveMessage(new TextMessageImpl("the code is 1234"), "4001");
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = notifications.getAllNotifications().get(0);
        // The group name is followed by ":" with no space, then fixed resource text instead of the
        // message body.
        assertEquals("Secret:" + app.getString(R.string.im_chat_burn_msg_group_notification_content), text(shown));
        assertEquals(ChatFragment_BurnMsgGroup.class.getName(), tapIntent(shown).getStringExtra(ChatActivity.PARAM_CHAT_CLASS));
        // The tap carries the group id as the string "778".
        assertEquals("778", tapIntent(shown).getStringExtra(ChatActivity.PARAM_GID));
    }

    // IM-09: with new-message notification turned off in the session settings, a message raises none
    @Test
    public void sessionModeOffRaisesNoNotification() {
        // Writes the session mode straight into the settings' SharedPreferences; commit() stores
        // it synchronously, before the message arrives.
        app.getSharedPreferences("im_session_settings", Context.MODE_PRIVATE).edit()
                .putInt("session_mode", SessionSettings.SESSION_MODE_OFF).commit();
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P);
        conversation.receiveMessage(new TextMessageImpl("are you there?"), "4001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }

    // IM-09: an app agent's message is notified; an agent with a valid notify account opens its page from the tap
    @Test
    public void agentMessageNotificationOpensAgentPage() {
        AgentUserManager.addAgent(new AgentUser("app_agent:9", "cmp://agent/page", true, "Helper"));
        ((Conversation) _IMManager.instance.getConversation("app_agent:9", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("your order shipped"), "app_agent:9");
        shadowOf(Looper.getMainLooper()).idle();

        Intent tap = tapIntent(notifications.getAllNotifications().get(0));
        // The tap goes to SwitchAgentUserUrlActivity with the agent's page in the "url" extra, not
        // to ChatActivity.
        assertEquals(SwitchAgentUserUrlActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("cmp://agent/page", tap.getStringExtra("url"));
    }
}
