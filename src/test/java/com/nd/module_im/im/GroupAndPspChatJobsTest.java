/*
 * Robolectric tests of group chats, public-account (psp) and agent rows, the psp chat page, the
 * contact page and the new-message setting page. Each test fills singletons before opening a page:
 * MyGroups, GroupRoleManager, PspCacheManager or AgentUserManager. It then changes them while the
 * page is open and checks that the views follow. route() turns a cmp URL into the started intent.
 * settle() and layOut() wait a fixed time with real sleeps plus main-looper idles, and layOut also
 * lays out a list. The remaining helpers read view text, and the settings test reads
 * SessionSettings afterwards.
 */
package com.nd.module_im.im;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.module_im.IMSignedIn;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.SessionSettings;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.im.activity.ChatListActivity;
import com.nd.module_im.im.activity.ContactActivity;
import com.nd.module_im.im.activity.GroupDetailActivity;
import com.nd.module_im.im.activity.NewMsgNotifySettingActivity;
import com.nd.module_im.im.fragment.ChatFragment_Group;
import com.nd.module_im.psp.ui.activity.ChatFragment_Psp;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.agent.AgentUser;
import nd.sdp.android.im.core.agent.AgentUserManager;
import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.ArticleMessageImpl;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import nd.sdp.android.im.sdk.group.level.db.GroupLevelInfo;
import nd.sdp.android.im.sdk.group.roles.GroupRoleManager;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_EndTime;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.psp.PspCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupAndPspChatJobsTest {
    private Application app;
    private IMSignedIn im;

    @Before
    public void setUp() throws Exception {
        im = IMSignedIn.start();
        app = im.app;
        IMSignedIn.knownUser(4001L, "Alice");
    }

    @After
    public void tearDown() {
        im.end();
    }

    /**
     * Always 20 rounds of 50 ms, about one second, with no early exit and no layout.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Unlike the other test classes' helpers, this does not check the target, and it returns null
     * if nothing was started.
     */
    private Intent route(String url) {
        AppFactory.instance().goPage(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every child of the menu container is cast to Button, and the labels are kept in child order.
     */
    private static List<String> buttons(ViewGroup group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((Button) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String messagesText(View root) {
        ViewGroup messages = (ViewGroup) root.findViewById(R.id.ll_chat_messages);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < messages.getChildCount(); i++) {
            all.append(((TextView) messages.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // IM-08: the chat route opens a group's chat through its presenter: group name as title (renamed with the
    // group), @-me tip (dropped when that message is recalled), read-receipt unread counts, bottom menu with timed
    // messages, file sending allowed by the user's role only, no second upload of a queued file, and the chat
    // closes when the group goes
    @Test
    public void groupChatFollowsGroupRules() throws Exception {
        Group group = new Group(880L, "Team");
        // Role 2 is set both on the group and in the role manager; under this role the file upload
        // further down is refused.
        group.setRoleID(2);
        MyGroups.INSTANCE.addGroup(group);
        GroupRoleManager.INSTANCE.setRole("880", new RoleInfo(2, false));
        Conversation conversation = (Conversation) _IMManager.instance.getConversation("880", EntityGroupType.GROUP);
        TextMessageImpl atMe = new TextMessageImpl("@" + IMSDKGlobalVariable.getCurrentUri() + " look");
        // The received message mentions the current uri, so the group gets one @-me record, which
        // the tip below counts.
        conversation.receiveMessage(atMe, "4001");

        Intent intent = route("cmp://com.nd.social.im/chat?gid=880");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = controller.get();
        settle();
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
        assertTrue(chat instanceof ChatFragment_Group);
        View root = chat.getView();
        assertEquals("Team", text(root, R.id.tv_chat_title));
        assertEquals("有1条消息@我", text(root, R.id.tv_chat_at_tip));
        // An ordinary group's bottom menu includes the timed-message entry.
        assertTrue(buttons((ViewGroup) root.findViewById(R.id.ll_chat_functions)).contains("定时消息"));

        ((TextView) root.findViewById(R.id.et_chat_input)).setText("@4001 minutes please");
        root.findViewById(R.id.btn_chat_send).performClick();
        settle();
        ISDPMessage sent = conversation.getLatestMessage();
        // A receipt summary of 3 for the message just sent must show up as an unread-count suffix
        // on its line.
        conversation.onReceiptSummary(sent.getMsgId(), 3);
        settle();
        assertTrue(messagesText(root).contains("@4001 minutes please (3人未读)"));

        // The rename is checked with no settle in between, so the title changes while the rename
        // event is handled.
        MyGroups.INSTANCE.onGroupRenamed(880L, "Team B");
        assertEquals("Team B", text(root, R.id.tv_chat_title));

        // Recalling the @-me message removes the tip.
        conversation.recallMessage(atMe.getMsgId());
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.tv_chat_at_tip).getVisibility());

        ((ChatFragment_Group) chat).sendFile("/sdcard/plan.txt");
        settle();
        assertEquals("你没有上传群文件的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, conversation.getMessages().size());

        // Role 5 is set both in the role manager and through the member-role change event for the
        // current user, so the open chat sees the new role.
        GroupRoleManager.INSTANCE.setRole("880", new RoleInfo(5, true));
        MyGroups.INSTANCE.onGroupMemberRoleChange(880L, Collections.singletonList(IMSDKGlobalVariable.getCurrentUri()),
                new RoleInfo(5, true));
        ((ChatFragment_Group) chat).sendFile("/sdcard/plan.txt");
        settle();
        // With the new role, the file message is added as the third message.
        assertEquals(3, conversation.getMessages().size());
        ((ChatFragment_Group) chat).sendFile("/sdcard/plan.txt");
        assertEquals("plan.txt 正在上传, 不能重复发送", ShadowToast.getTextOfLatestToast());
        assertEquals(3, conversation.getMessages().size());

        // Removing the group finishes the activity at once, and the controller then runs the rest
        // of its lifecycle.
        MyGroups.INSTANCE.onRemoveGroup(880L);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // IM-08: a department group's bottom menu has no timed messages, its level shows, and the title opens the group
    // detail page
    @Test
    public void departmentGroupMenuAndDetail() throws Exception {
        Group group = new Group(881L, "Sales dept");
        // The department tag and the level info, read by Jackson, change the menu and add the
        // level line.
        group.setTag(GroupTag.DEPARTMENT.getValue());
        group.setLevelInfo(new ObjectMapper().readValue("{\"levelNum\":3,\"levelName\":\"Gold\"}", GroupLevelInfo.class));
        MyGroups.INSTANCE.addGroup(group);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                route("cmp://com.nd.social.im/chat?gid=881")).setup().get();
        settle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("chat").getView();
        List<String> menu = buttons((ViewGroup) root.findViewById(R.id.ll_chat_functions));
        assertTrue(menu.contains("文件"));
        assertFalse(menu.contains("定时消息"));
        // The level shows as "Lv." followed by the number, a space and the level name.
        assertEquals("Lv.3 Gold", text(root, R.id.tv_chat_level));

        // Tapping the title starts GroupDetailActivity, which is built to check that it shows this
        // group's name.
        root.findViewById(R.id.tv_chat_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
        assertEquals("Sales dept", text(page.getWindow().getDecorView(), R.id.tv_group_name));
    }

    // IM-08: a group the user is not in (none found, not even from the group service) closes the chat
    @Test
    public void unknownGroupClosesChat() throws Exception {
        // Group 999 was never added, so the chat finds no group and finishes itself.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                route("cmp://com.nd.social.im/chat?gid=999")).setup().get();
        settle();
        assertTrue(activity.isFinishing());
    }

    private static OfficialAccountDetail followServiceAccount() {
        // The account id is psp:501 and its conversation id is p2p:psp:501; caching it lets rows
        // and the chat resolve its name "Service desk".
        OfficialAccountDetail psp = new OfficialAccountDetail("psp:501", "p2p:psp:501", "Service desk", "SERVICE", 1);
        PspCacheManager.getInstance().addPsp(psp);
        return psp;
    }

    // IM-04: a public-account row shows the account's name, is kept on top by the account's weight, shows the
    // unread article's ad while the conversation's end time holds, offers mark read / account detail / top /
    // delete on a long press, and opens the public-account chat
    @Test
    public void pspRowPinnedWithAdAndMenu() throws Exception {
        followServiceAccount();
        // One hour in milliseconds past now, used both as the conversation's end time and as the
        // article's last argument.
        final long inAnHour = System.currentTimeMillis() + 3600000L;
        Conversation psp = (Conversation) _IMManager.instance.getConversation("psp:501", EntityGroupType.P2P);
        // The end time is valid and an hour away, so the row keeps showing the article's ad.
        psp.addExtraInfo(new IConversationExt_EndTime() {
            @Override
            public long getEndTime() {
                return inAnHour;
            }

            @Override
            public boolean isValid() {
                return true;
            }
        });
        // The row is expected to show the article's second text, "Half price this week".
        psp.receiveMessage(new ArticleMessageImpl("Weekly news", "Half price this week", "", inAnHour), "psp:501");
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("newer"), "4001");

        Intent intent = route("cmp://com.nd.social.im/chat_list");
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Service desk", text(row, R.id.tvName));
        assertEquals("Half price this week", text(row, R.id.tvMsg));

        row.performLongClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The long-press menu has four entries: mark read first, then account detail.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("标为已读", menu.getAdapter().getItem(0).toString());
        assertEquals("公众号详情", menu.getAdapter().getItem(1).toString());
        // Choosing mark read sets the account's unread count to 0.
        menu.performItemClick(null, 0, 0);
        assertEquals(0, psp.getUnreadMessageAmount());

        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat intent names ChatFragment_Psp as its chat class, and the account id as its uid.
        assertEquals(ChatFragment_Psp.class.getName(), chat.getStringExtra(ChatActivity.PARAM_CHAT_CLASS));
        assertEquals("psp:501", chat.getStringExtra(ChatActivity.PARAM_UID));
    }

    // IM-04: an app agent's row shows the agent's uri until the agents have loaded, then the agent's name
    @Test
    public void agentRowShowsAgentName() throws Exception {
        ((Conversation) _IMManager.instance.getConversation("app_agent:7", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("welcome"), "app_agent:7");
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class,
                route("cmp://com.nd.social.im/chat_list")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        layOut(list);
        // Before any agent is known, the row's name is the conversation uri.
        assertEquals("app_agent:7", text(list.getChildAt(0), R.id.tvName));
        AgentUserManager.addAgent(new AgentUser("app_agent:7", "", false, "Helper"));
        // After the agent is added, the activity is recreated so the rows are bound again and pick
        // up the name "Helper".
        activity.recreate();
        list = (RecyclerView) activity.findViewById(R.id.rv_chat_list);
        layOut(list);
        assertEquals("Helper", text(list.getChildAt(0), R.id.tvName));
    }

    /**
     * Always 30 rounds of 50 ms, about a second and a half, laying the list out at 480 by 1600
     * after each idle so that its rows exist.
     */
    private static void layOut(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
        }
    }

    // EDU-34: the public-account chat page shows the consult button while it is in front, and drops it when paused
    @Test
    public void pspChatShowsConsultEntry() throws Exception {
        followServiceAccount();
        // The intent is built directly with the uid and the psp chat class, without going through
        // a route.
        Intent intent = new Intent(app, ChatActivity.class).putExtra(ChatActivity.PARAM_UID, "psp:501")
                .putExtra(ChatActivity.PARAM_CHAT_CLASS, ChatFragment_Psp.class.getName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        settle();
        ViewGroup root = (ViewGroup) controller.get().getSupportFragmentManager().findFragmentByTag("chat").getView();
        assertEquals("Service desk", text(root, R.id.tv_chat_title));
        assertTrue(hasText(root, "人工客服"));
        // Pausing the activity removes the consult entry from the fragment's root.
        controller.pause();
        assertFalse(hasText(root, "人工客服"));
    }

    /**
     * Checks only the direct children of root, for an exact text match, so an entry nested deeper
     * is not found.
     */
    private static boolean hasText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    // IM-08, IM-09: the contact page lists the user's groups and opens a group's chat; the new_msg_notify_setting
    // page switches the reminder and vibration that new-message notifications read
    @Test
    public void contactAndNotifySettingPages() throws Exception {
        MyGroups.INSTANCE.addGroup(new Group(882L, "Chess"));
        Intent contactIntent = route("cmp://com.nd.social.im/contact");
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, contactIntent).setup().get();
        ListView groups = (ListView) contact.findViewById(R.id.lv_contact);
        // Stays -1 if no adapter item equals "Chess"; if several match, the last one wins.
        int chess = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("Chess".equals(groups.getAdapter().getItem(i))) {
                chess = i;
            }
        }
        groups.performItemClick(null, chess, chess);
        assertEquals("882", shadowOf(contact).getNextStartedActivity().getStringExtra(ChatActivity.PARAM_GID));

        NewMsgNotifySettingActivity settings = Robolectric.buildActivity(NewMsgNotifySettingActivity.class,
                route("cmp://com.nd.social.im/new_msg_notify_setting")).setup().get();
        ((CompoundButton) settings.findViewById(R.id.cb_new_msg_vibrate)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.cb_new_msg_remind)).setChecked(false);
        assertEquals(SessionSettings.VIBRATE_MODE_ON, SessionSettings.getInstance().getVibrateMode());
        assertEquals(SessionSettings.SESSION_MODE_OFF, SessionSettings.getInstance().getSessionMode());
    }
}
