/*
 * Runs the IM contact, group and chat search providers end to end through the aggregation search
 * component. Data is seeded through the SDK and the UC user cache. The search helper opens the
 * component's search page with a keyword, builds the started SearchWidgetActivity and waits for
 * the providers. The test then reads each provider's section and taps rows, checking the
 * activities they start.
 */
package com.nd.module_im.search_v2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.module_im.IMSignedIn;
import com.nd.module_im.im.activity.ChatActivity;
import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.sdp.android.common.search_widget.SearchWidgetActivity;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.TextMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.search.ISearchedMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMSearchProvidersTest {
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
     * Starts the component page from a throwaway host Activity, then builds SearchWidgetActivity
     * from the intent that page started. The keyword is appended to the URI unencoded.
     */
    private SearchWidgetActivity search(String keyword) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().getComponent("com.nd.sdp.component.aggregationsearchcomponent").goPage(host,
                new com.nd.smartcan.appfactory.vm.PageUri("cmp://com.nd.sdp.component.aggregationsearchcomponent/search?providers=im_contact,im_group,im_chat&keyword=" + keyword));
        SearchWidgetActivity activity = Robolectric.buildActivity(SearchWidgetActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // This is a fixed wait of 30 rounds of 30 ms plus a looper idle, about 0.9 s. Results that
        // arrive later are missing from the sections the assertions read.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    // IM-10: the IM component's providers find a contact and a group by name and messages by text; burn groups' messages stay hidden
    @Test
    public void searchFindsGroupAndMessagesFromTheSdk() throws Exception {
        User coach = new User(4002L);
        coach.setNickName("Chess Coach");
        UCUserCacheManager.getInstance().updateUserInfo(coach);
        // Opening a conversation with 4002 puts the "Chess Coach" user among the contacts the
        // provider searches.
        _IMManager.instance.getConversation("4002", EntityGroupType.P2P);
        // "Chess club" matches the keyword. The 778 group, with msg_policy 1, does not match by
        // name, and its messages are hidden.
        MyGroups.INSTANCE.addGroup(new Group(777L, "Chess club"));
        MyGroups.INSTANCE.addGroup(new ObjectMapper().readValue("{\"gid\":778,\"gname\":\"Quiet room\",\"msg_policy\":1}", Group.class));
        ((Conversation) _IMManager.instance.getConversation("4001", EntityGroupType.P2P))
                .receiveMessage(new TextMessageImpl("chess tonight?"), "4001");
        ((Conversation) _IMManager.instance.getConversation("777", EntityGroupType.GROUP))
                .receiveMessage(new TextMessageImpl("Chess at 8"), "4001");
        ((Conversation) _IMManager.instance.getConversation("778", EntityGroupType.GROUP))
                .receiveMessage(new TextMessageImpl("secret chess"), "4001");

        SearchWidgetActivity activity = search("chess");

        ProviderSection<?> contacts = (ProviderSection<?>) activity.getSectionAdapter().getSection("im_contact");
        // Alice's nickname does not contain "chess", so the only contact found is 4002.
        assertEquals(1, contacts.getItems().size());
        assertEquals("4002", ((PersonSearchItem) contacts.getItems().get(0)).getUserId());
        ProviderSection<?> groups = (ProviderSection<?>) activity.getSectionAdapter().getSection("im_group");
        assertEquals(1, groups.getItems().size());
        assertEquals("777", ((GroupSearchItem) groups.getItems().get(0)).getGroupId());
        ProviderSection<?> messages = (ProviderSection<?>) activity.getSectionAdapter().getSection("im_chat");
        List<String> texts = new ArrayList<String>();
        for (Object found : messages.getItems()) {
            texts.add(((ISearchedMessage) found).getMessage().getRawMessage());
        }
        // "secret chess" from burn group 778 is left out. "Chess at 8" is found, so matching
        // ignores case.
        assertEquals("[Chess at 8, chess tonight?]", texts.toString());

        // tapping the group row (the one after the group section's title) opens its chat
        int row = 1;
        for (String tag : activity.getSectionAdapter().getTags()) {
            if (tag.equals("im_group")) {
                break;
            }
            row += activity.getSectionAdapter().getSection(tag).getRowCount();
        }
        RecyclerView list = (RecyclerView) activity.findViewById(com.nd.sdp.android.common.search_widget.R.id.search_widget_list);
        // Measuring and laying out make the RecyclerView bind view holders; without this,
        // findViewHolderForAdapterPosition returns null. A height of 2000 leaves room for every
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chat is started from the application context, so it is read from the application's
        // shadow.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("777", chat.getStringExtra(ChatActivity.PARAM_GID));

        // tapping a found message (Alice's, the second in the message section) opens the chat it is in
        row = 1;
        for (String tag : activity.getSectionAdapter().getTags()) {
            if (tag.equals("im_chat")) {
                break;
            }
            row += activity.getSectionAdapter().getSection(tag).getRowCount();
        }
        // row + 1 is the second message row, Alice's "chess tonight?", following the order
        // asserted above.
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4001", shadowOf(app).getNextStartedActivity().getStringExtra(ChatActivity.PARAM_UID));
    }
}
