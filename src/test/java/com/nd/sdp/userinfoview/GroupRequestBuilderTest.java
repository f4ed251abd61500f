/*
 * Checks that the factory's pooled request and nickname builders show the caller's default
 * nickname style before the fetched info arrives, and come back from the pool reset once used. The
 * test obtains builders, sets a red "Guest" nickname and view type 4, and builds a group view
 * through the manager. It then waits until the fetched name replaces the default. Finally it
 * obtains builders again, asserts that the same instances come back, and shows that a request
 * without those settings falls back to an avatar plus the uid in black.
 */
package com.nd.sdp.userinfoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.sdp.userinfoview.group.GroupRequestBuilder;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.group.IGroupViewManager;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.sdp.userinfoview.single.default_params.DefaultNicknameBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupRequestBuilderTest {

    /**
     * Depth-first walk that gathers visible text and image views in child order. A hidden view
     * prunes its whole subtree, and leaf views of other types are skipped, so index 0 is the first
     * visible text or image leaf.
     */
    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView || view instanceof ImageView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Rebuilds the list on every call, so repeated calls inside waitFor see the current tree
     * rather than a snapshot.
     */
    private static List<View> shown(IUserInfoGroupView groupView) {
        List<View> out = new ArrayList<View>();
        collect(groupView.getView(), out);
        return out;
    }

    // UIV-06: pooled request builders carry the caller's default nickname style until the info arrives;
    // a builder used once goes back to the pool with its defaults restored
    @Test
    public void builderDefaultsShowUntilTheFetchAndPooledBuildersStartFresh() throws Exception {
        Application app = UivTestSupport.start();
        // The info stored for B01/761 is a single NAME item, so after the fetch only one text view
        // is expected.
        UivTestSupport.putInfos("B01", 761, "NAME", "Alice");
        IGroupRequestFactory factory = UserInfoGroupDagger.instance.getUserInfoGroupCmp().getDefaultParamsFactory();
        IGroupViewManager manager = UserInfoGroupDagger.instance.getUserInfoGroupCmp().manager();

        GroupRequestBuilder builder = factory.obtainGroupRequestBuilder();
        DefaultNicknameBuilder name = factory.obtainNameBuilder().setNickname("Guest").setFontColor("#FF0000");
        // The group view is filled from the builder defaults at once, so the assertions that
        // follow run before any fetched data has arrived.
        final IUserInfoGroupView view = manager.getGroupView(builder.setContext(app).setComponentId("B01").setUid(761)
                .setWidth(600).setDefaultViewType(4).setDefaultNicknameBuilder(name)
                .setDefaultAvatarBuilder(factory.obtainAvatarBuilder().setMask(1).setSize(60)));
        // name only: no avatar, the given nickname in the given colour
        List<View> shown = shown(view);
        assertEquals(1, shown.size());
        assertEquals("Guest", ((TextView) shown.get(0)).getText().toString());
        // "#FF0000" resolves to Color.RED, which is 0xFFFF0000: the six hex digits plus an opaque
        // alpha.
        assertEquals(Color.RED, ((TextView) shown.get(0)).getCurrentTextColor());
        // The main looper is pumped until "Alice" replaces "Guest" in the single text view.
        // waitFor returns false after 5 s, which makes the assertion fail.
        assertTrue(UivTestSupport.waitFor(() -> shown(view).size() == 1
                && "Alice".equals(((TextView) shown(view).get(0)).getText().toString())));

        // the builders were handed back: the next caller gets them with the defaults (avatar and name, uid, black)
        GroupRequestBuilder again = factory.obtainGroupRequestBuilder();
        // assertSame proves the pool hands back the very instance used above. This only holds once
        // the first request has finished, which is why the wait above comes first.
        assertSame(builder, again);
        DefaultNicknameBuilder nameAgain = factory.obtainNameBuilder();
        assertSame(name, nameAgain);
        // Neither a view type nor an avatar builder is set this time, and nothing is stored for
        // uid 762, so everything shown comes from the restored defaults.
        IUserInfoGroupView second = manager.getGroupView(again.setContext(app).setComponentId("B01").setUid(762)
                .setWidth(600).setDefaultNicknameBuilder(nameAgain));
        shown = shown(second);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof ImageView);
        // With the "Guest" nickname cleared, the uid itself, 762, is the text shown.
        assertEquals("762", ((TextView) shown.get(1)).getText().toString());
        assertEquals(Color.BLACK, ((TextView) shown.get(1)).getCurrentTextColor());
    }
}
