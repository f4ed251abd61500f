/*
 * Drives the user-info SDK end to end against the local server. It covers component start-up and
 * the cache expiry, the memory, database and network query order and how a language change resets
 * it, and the per-component back-off after a not-found answer. It also covers the group and single
 * views, display names for guests and signed-in users, the processor hook, and the demo page
 * route. setUp restarts the program before every test and takes the operator from the process-wide
 * SDK graph, so each test keeps to its own component name and uid to avoid another test's cached
 * data.
 */
package com.nd.sdp.userinfoview;

import android.app.Application;
import android.content.SharedPreferences;

import com.nd.sdp.userinfoview.group.UserInfoGroupViewComponent;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.Request;
import com.nd.sdp.userinfoview.sdk.internal.UIVSInstance;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.ent.anonymous_name.AnonymousNameManager;
import com.nd.sdp.userinfoview.demo.DemoActivity;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.sdp.userinfoview.sdk.UIVUnCatchableException;
import com.nd.sdp.userinfoview.sdk.process.IProcessor;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;
import com.nd.sdp.userinfoview.sdk.process.UserInfo;
import com.nd.sdp.userinfoview.single.UserInfoView;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoViewJobsTest {

    private Application app;
    /**
     * Taken from the Dagger graph after start, so it is the same operator that the views and
     * processors in the same graph work through.
     */
    private IUIVSOperator operator;

    @Before
    public void setUp() throws Exception {
        app = UivTestSupport.start();
        operator = Dagger.instance.getSDKCmp().operator();
    }

    /**
     * Builds a Request for one uid and queries synchronously. The list holds one DMUserInfo per
     * user found and is empty when nothing comes back, for example when the component is blocked.
     */
    private List<DMUserInfo> query(String component, long uid) {
        return operator.getItems(new Request.Builder().setComponent(component).setIds(new long[]{uid}).createRequest());
    }

    /**
     * Asserts that exactly one user came back and returns the text of that user's first item; any
     * further items are ignored.
     */
    private static String text(List<DMUserInfo> infos) {
        assertEquals(1, infos.size());
        return ((UserInfoItem) infos.get(0).getUserInfoItemList().get(0)).getText();
    }

    // UIV-01: component start-up
    @Test
    public void componentStartsWithTheProgram() {
        assertTrue(AppFactory.instance().getComponent(UivTestSupport.ID) instanceof UserInfoGroupViewComponent);
        // uv_cache_expiration_second is not configured: one day
        assertEquals(86400L * 1000, UIVSInstance.instance().getCacheExpirationSecond());
    }

    // UIV-08, UIV-02: query Cache/Db/Net, language change
    @Test
    public void queryGoesToNetThenDbThenMemoryAndLanguageChangeDropsMemory() throws Exception {
        UivTestSupport.putInfos("Q01", 701, "TEXT", "first");
        // The first query finds nothing in memory or the database, so it goes to the network and
        // keeps the result at both levels, which is why onMemory finds it next.
        assertEquals("first", text(query("Q01", 701)));
        assertNotNull(operator.onMemory("Q01", 701, null));

        // the server changes; memory still answers
        UivTestSupport.putInfos("Q01", 701, "TEXT", "second");
        assertEquals("first", text(query("Q01", 701)));

        // memory dropped by a language change: SQLite answers, still not the network
        MapScriptable lang = new MapScriptable();
        lang.put("new_app_language", "zh-CN");
        // The event map carries the new language under new_app_language. Memory is cleared
        // asynchronously, hence the wait that follows.
        AppFactory.instance().triggerEvent(app, "event_app_language_changed", lang);
        // The result of waitFor is ignored here; the assertion on the next line does the check.
        UivTestSupport.waitFor(() -> operator.onMemory("Q01", 701, null) == null);
        assertNull(operator.onMemory("Q01", 701, null));
        assertEquals("first", text(query("Q01", 701)));
        // A read answered by the database puts the entry back into memory.
        assertNotNull(operator.onMemory("Q01", 701, null));
    }

    // UIV-11: failure back-off
    @Test
    public void notFoundStopsCallsForTheComponent() throws Exception {
        // nothing stored for Q02: the service answers TEMPLATE_COMPONENT_NOT_EXIST
        assertTrue(query("Q02", 702).isEmpty());
        // The data now exists on the server, yet the next query still comes back empty, because
        // the earlier failure cut off calls for Q02.
        UivTestSupport.putInfos("Q02", 702, "TEXT", "late");
        assertTrue(query("Q02", 702).isEmpty());

        // the SDK keeps the application context it was first given
        SharedPreferences prefs = Dagger.instance.getSDKCmp().getAppContext().getSharedPreferences("user-info-view", 0);
        // The back-off log is stored under a key that ends in the current user id. Passing log as
        // the assertion message prints its content on failure.
        String log = prefs.getString("interception_log_list_" + UCManager.getInstance().getCurrentUserId(), "");
        assertTrue(log, log.contains("Q02"));
    }

    /**
     * Concatenates the text of visible TextViews, depth first. A hidden TextView adds nothing, but
     * the children of a hidden ViewGroup are still visited. For example, a name "Alice" followed
     * by a label "VIP" yields "AliceVIP".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Counts visible ImageViews. Only the image's own visibility is checked, so an image inside a
     * hidden group still counts.
     */
    private static int images(View view) {
        int n = view instanceof ImageView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    // UIV-05: group user-info view
    @Test
    public void groupViewShowsDefaultsThenFetchedInfo() throws Exception {
        // The AVATAR item has empty text; NAME and LABEL supply the "AliceVIP" text expected once
        // the fetch completes.
        UivTestSupport.putInfos("G01", 705, "AVATAR", "", "NAME", "Alice", "LABEL", "VIP");
        // Built through the manager overload with the app context, component G01, uid 705 and
        // width 600, passing null for the other two arguments.
        final IUserInfoGroupView groupView = UserInfoGroupDagger.instance.getUserInfoGroupCmp().manager()
                .getGroupView(app, "G01", 705, null, 600, null);
        // default avatar and the uid as nickname at once
        assertEquals("705", texts(groupView.getView()));
        assertEquals(1, images(groupView.getView()));
        // Polls until the fetched name and label have replaced the uid text, and then checks that
        // there is still one image.
        assertTrue(UivTestSupport.waitFor(() -> "AliceVIP".equals(texts(groupView.getView()))));
        assertEquals(1, images(groupView.getView()));
    }

    // UIV-10: display names for guests
    @Test
    public void guestSeesAnonymousNamesElseTheUid() throws Exception {
        // Anonymous names are read from the same local server under mypage/v0.1; only uid 731 gets
        // one.
        AnonymousNameManager.getInstance().init(UivTestSupport.server().getBaseUrl() + "mypage/v0.1", null, null);
        UivTestSupport.put("mypage/v0.1/anonymous_names/731", Collections.singletonMap("name", "Masked Fox"));
        // Both users have an empty NAME, so any name shown has to come from the guest path.
        UivTestSupport.putInfos("N01", 731, "NAME", "");
        UivTestSupport.putInfos("N01", 732, "NAME", "");
        // The finally block switches guest mode off, so later tests in the same JVM do not run as
        // a guest.
        UCManager.getInstance().setGuestMode(true);
        try {
            assertEquals("Masked Fox", text(query("N01", 731)));
            // no anonymous name for 732: the uid stands in
            assertEquals("732", text(query("N01", 732)));
        } finally {
            UCManager.getInstance().setGuestMode(false);
        }
    }

    // UIV-10: a signed-in user sees the UC nickname where the service gives an empty name
    @Test
    public void signedInUserSeesUcNickNames() throws Exception {
        UcStandIn uc = new UcStandIn();
        // addContext mounts the UC handler at /uc/ and returns its URL; it is bound as UCBaseUrl
        // with the version path appended so that account calls reach it.
        GlobalHttpConfig.bindArgument("UCBaseUrl", UivTestSupport.server().addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        // The password is stored in the client's encrypted form so that the login below matches.
        // "grace" is only looked up and never signs in, so its password is arbitrary.
        uc.addAccount("me", ucm.getUCManagerProxy().encrypt("pw"));
        long other = uc.addAccount("grace", "x");
        try {
            assertNull(ucm.login("me", "pw", (String) null).getException());
            UivTestSupport.putInfos("N02", other, "NAME", "");
            // For a signed-in user, the empty NAME of uid other is filled with that account's
            // nickname, "grace".
            assertEquals("grace", text(query("N02", other)));
        } finally {
            // Clears the login, releases the UCManager singleton and unbinds the URL, so later
            // tests start without this account.
            ucm.clearLogin(false);
            UCManager.releaseInstance();
            GlobalHttpConfig.unBindArgument("UCBaseUrl");
        }
    }

    // UIV-09: processor hook
    @Test
    public void processorRewritesFetchedInfoAndMustAnswerDMUserInfo() throws Exception {
        UivTestSupport.putInfos("P01", 741, "TEXT", "plain");
        UivTestSupport.putInfos("P02", 742, "TEXT", "plain");
        IProcessorManager processors = Dagger.instance.getSDKCmp().processor();
        // Copies every item with its text upper-cased, building new items and a new UserInfo
        // through the builders.
        IProcessor upper = new IProcessor() {
            @Override
            public UserInfo processor(UserInfo userInfo) {
                List<UserInfoItem> items = new ArrayList<UserInfoItem>();
                for (UserInfoItem item : userInfo.getUserInfoItemList()) {
                    items.add(new UserInfoItem.Builder(item).setText(item.getText().toUpperCase()).build());
                }
                return new UserInfo.Builder(userInfo).setList(items).build();
            }
        };
        // register returns true when it accepts the processor. It is scoped to P01, so the query
        // for P02 below is not upper-cased.
        assertTrue(processors.register(upper, "P01"));
        assertEquals("PLAIN", text(query("P01", 741)));

        IProcessor broken = new IProcessor() {
            @Override
            public UserInfo processor(UserInfo userInfo) {
                return null;
            }
        };
        // The processor that returns null makes the query throw UIVUnCatchableException instead of
        // returning a list; fail() catches the case where the query returns normally.
        assertTrue(processors.register(broken, "P02"));
        try {
            query("P02", 742);
            fail();
        } catch (UIVUnCatchableException expected) {
        }
    }

    // UIV-09: processor hook
    @Test
    public void processorsOfOneComponentEachWorkOnTheResultBefore() throws Exception {
        UivTestSupport.putInfos("P03", 743, "TEXT", "plain");
        IProcessorManager processors = Dagger.instance.getSDKCmp().processor();
        assertTrue(processors.register(new IProcessor() {
            @Override
            public UserInfo processor(UserInfo userInfo) {
                UserInfoItem item = userInfo.getUserInfoItemList().get(0);
                List<UserInfoItem> items = Collections.singletonList(new UserInfoItem.Builder(item).setText("<" + item.getText()).build());
                return new UserInfo.Builder(userInfo).setList(items).build();
            }
        }, "P03"));
        assertTrue(processors.register(new IProcessor() {
            @Override
            public UserInfo processor(UserInfo userInfo) {
                UserInfoItem item = userInfo.getUserInfoItemList().get(0);
                List<UserInfoItem> items = Collections.singletonList(new UserInfoItem.Builder(item).setText(item.getText() + ">").build());
                return new UserInfo.Builder(userInfo).setList(items).build();
            }
        }, "P03"));
        // One processor prepends "<" and the other appends ">", so "<plain>" shows that each
        // worked on the other's output rather than on the original item.
        assertEquals("<plain>", text(query("P03", 743)));
    }

    // UIV-03: demo page
    @Test
    public void userviewPageStartsTheDemoScreen() {
        UserInfoGroupViewComponent component = (UserInfoGroupViewComponent) AppFactory.instance().getComponent(UivTestSupport.ID);
        // Asking for this component's userview page starts an activity; Robolectric records the
        // intent instead of launching it.
        component.goPage(app, new PageUri("cmp://" + UivTestSupport.ID + "/userview"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), started.getComponent().getClassName());
    }

    // UIV-07: single user-info views
    @Test
    public void singleViewsAreFilledInOrderAfterTheFetch() throws Exception {
        UivTestSupport.putInfos("S01", 771, "NAME", "Bob", "TEXT", "Team A");
        // Requests three views for S01/771, passing null as the fourth argument and an inflater
        // built from the app context.
        final List<UserInfoView> views = UserInfoViewDagger.instance.getUserInfoViewCmp().manager()
                .getUserInfoView("S01", 771, null, 3, LayoutInflater.from(app));
        assertEquals(3, views.size());
        // Waits on the second view, which is filled with the second item, before checking the
        // first view, which holds the nickname.
        assertTrue(UivTestSupport.waitFor(() -> "Team A".equals(texts(views.get(1).getView()))));
        assertEquals("Bob", texts(views.get(0).getView()));
        assertEquals(UserInfoView.TYPE_NICK_NAME, views.get(0).getType());
        // only two items: the third view is hidden
        assertEquals(View.GONE, views.get(2).getView().getVisibility());
    }
}
