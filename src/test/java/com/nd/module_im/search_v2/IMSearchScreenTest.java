/*
 * Checks IM's SearchActivity and the org-node search provider against the account backend set up
 * by IMSignedIn.prepare. setUp makes 25 accounts and puts the user im.uid into org 9 under nodes
 * 101 to 125, named "Chess dept 1" to "Chess dept 25". It also gives the user's org an "org_name",
 * then signs in. settle polls the main looper until a condition holds, so the tests can wait for
 * results that arrive in pages of 20.
 */
package com.nd.module_im.search_v2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.module_im.IMSignedIn;
import com.nd.module_im.R;
import com.nd.module_im.im.activity.OrgTreeActivity;
import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.sdp.android.common.search_widget.SearchMoreActivity;
import com.nd.sdp.android.common.search_widget.SearchWidgetActivity;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMSearchScreenTest {
    private Application app;
    private IMSignedIn im;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // prepare() is used instead of start() so the accounts and org nodes exist before signIn()
        // below.
        im = IMSignedIn.prepare();
        app = im.app;
        for (int i = 1; i <= 25; i++) {
            // String.format pads the numbers, giving the names chess01 to chess25.
            im.uc.addAccount(String.format("chess%02d", i), "x");
            // Node ids run from 101 to 125. The org-tree tap later expects "101", the node of
            // "Chess dept 1".
            im.uc.joinNode(im.uid, 9L, 100 + i, "Chess dept " + i);
        }
        ((Map<String, Object>) im.uc.userField(im.uid, "org_exinfo")).put("org_name", "Chess Academy");
        im.signIn();
        // the signed-in user's details (with the organization), as the start screens fetch them
        UCManager.getInstance().getCurrentUser().getUserInfo(true);
    }

    @After
    public void tearDown() {
        im.end();
    }

    /** Lets the search threads and the main looper run until done holds (at most 10 s). */
    private static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // IM-11: typing a query searches the device's contacts and groups and the organization's people; scrolling to the end pages the people 20 at a time; the user's organization is shown
    @Test
    public void searchScreenMergesSourcesAndPagesPeople() throws Exception {
        User coach = new User(4002L);
        coach.setNickName("Chess Coach");
        UCUserCacheManager.getInstance().updateUserInfo(coach);
        _IMManager.instance.getConversation("4002", EntityGroupType.P2P);
        MyGroups.INSTANCE.addGroup(new Group(777L, "Chess club"));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.im_search_input)).setText(" chess ");
        final ListView list = (ListView) activity.findViewById(R.id.im_search_list);
        final TextView org = (TextView) activity.findViewById(R.id.im_search_org);
        // Waits for 22 rows, which are one contact, one group and a first page of 20 people, and
        // for the organization label to be filled.
        settle(() -> list.getAdapter().getCount() >= 22 && org.getText().length() > 0);

        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchItem item = (SearchItem) list.getAdapter().getItem(i);
            // Groups get a "g" prefix, so a group id cannot be mistaken for a user id in the list.
            ids.add((item instanceof GroupSearchItem ? "g" : "") + item.getId());
        }
        assertEquals(22, ids.size());
        // Device results come first, the contact 4002 then group 777, followed by the
        // organization's people.
        assertEquals("[4002, g777]", ids.subList(0, 2).toString());
        assertTrue(list.getAdapter().getItem(2) instanceof PersonSearchItem);
        assertEquals("Chess Academy", org.getText().toString());

        // Selecting the last row loads the next page. With 25 people in all, it adds 5, making 27
        // rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(() -> list.getAdapter().getCount() >= 27);
        assertEquals(27, list.getAdapter().getCount());
    }

    // IM-10, IM-12: the org-node provider finds the organization's nodes by name; "more" lists them 20 at a time and tapping a node opens the org tree
    @Test
    public void orgNodesShowMorePagesAndOpenTheOrgTree() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().getComponent("com.nd.sdp.component.aggregationsearchcomponent").goPage(host,
                new PageUri("cmp://com.nd.sdp.component.aggregationsearchcomponent/search?providers=im_org_node&keyword=Chess"));
        SearchWidgetActivity search = Robolectric.buildActivity(SearchWidgetActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The section is null until the provider answers, hence the null check before the item
        // count.
        settle(() -> search.getSectionAdapter().getSection("im_org_node") != null
                && ((ProviderSection<?>) search.getSectionAdapter().getSection("im_org_node")).getItems().size() >= 3);
        ProviderSection<?> nodes = (ProviderSection<?>) search.getSectionAdapter().getSection("im_org_node");
        // The preview shows 3 nodes and reports that more are available.
        assertEquals(3, nodes.getItems().size());
        assertTrue(nodes.isHasMore());

        // the section's "more" row (title row, three nodes, then "more")
        RecyclerView sections = (RecyclerView) search.findViewById(com.nd.sdp.android.common.search_widget.R.id.search_widget_list);
        sections.measure(0, 0);
        sections.layout(0, 0, 480, 2000);
        // Position 4 follows the title at 0 and the three nodes at 1 to 3, so it is the "more"
        // row.
        sections.findViewHolderForAdapterPosition(4).itemView.performClick();
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        settle(() -> more.getSectionAdapter().getSection("im_org_node") != null
                && ((ProviderSection<?>) more.getSectionAdapter().getSection("im_org_node")).getItems().size() >= 20);
        final ProviderSection<?> all = (ProviderSection<?>) more.getSectionAdapter().getSection("im_org_node");
        // The "more" screen loads the first 20 nodes.
        assertEquals(20, all.getItems().size());

        RecyclerView list = (RecyclerView) more.findViewById(com.nd.sdp.android.common.search_widget.R.id.search_widget_list);
        list.measure(0, 0);
        // A very tall layout binds every loaded row, and a small scroll then triggers loading the
        // next page, which adds the remaining 5.
        list.layout(0, 0, 480, 20000);
        list.scrollBy(0, 10);
        settle(() -> all.getItems().size() >= 25);
        assertEquals(25, all.getItems().size());
        // Index 24 is "Chess dept 25", which shows the second page continues in node order.
        assertEquals("Chess dept 25", ((OrgNode) all.getItems().get(24)).getNodeName());

        // Laying out again binds view holders for the rows added by the second page.
        list.layout(0, 0, 480, 20000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tree = shadowOf(app).getNextStartedActivity();
        assertEquals(OrgTreeActivity.class.getName(), tree.getComponent().getClassName());
        // Row 1 is the first node, "Chess dept 1", so the org tree opens with node_id "101".
        assertEquals("101", tree.getStringExtra("node_id"));
    }
}
