/*
 * Runs the home screen's mine tab against a local REST server, with one account service and one
 * map-backed course API. setUp starts the app and the server, binds the account URL, and serves
 * /lesson/ paths from the lesson map; a path missing from the map answers 404. Both AppConfig URLs
 * point at that context. Tests sign in first, then open the tab and drive the screens its entries
 * open, reading started activities from the shadow queues. waitUntil polls with main-looper
 * idling, because profiles, ads and counts load off the main thread. courseServer swaps the course
 * API for the program's LessonStandIn; those tests let the server keep and return the profile.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.standin.EduStandIn;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.hy.up91.android.edu.view.user.MobileRegisterActivity;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab of the home screen, from the app's start: the profile it loads, and the screens and
 * dialogs its entries lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyTabFragmentTest {

    private RestStandInServer server;
    private UcStandIn uc;
    /** The course server's answers, by path; a path not listed answers 404. */
    private final java.util.Map<String, String> lesson = new java.util.concurrent.ConcurrentHashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        // The app is started once per test, before any screen is built.
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
        // The handler strips "/lesson" from the path and looks up the rest, so
        // "/lesson/v1/users/5/personal_info" reads the key "/v1/users/5/personal_info".
        String base = server.addContext("/lesson/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = lesson.get(exchange.getRequestURI().getPath().substring("/lesson".length()));
                byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
                // A length of -1 tells HttpServer there is no body, which goes with the 404 for an
                // unknown path; a known path sends 200 with the exact byte count.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        // The context URL ends with "/", which is dropped here so the app can append paths
        // starting with "/".
        AppConfig.lessonRawApi = base.substring(0, base.length() - 1);
        AppConfig.baseUrl = AppConfig.lessonRawApi;
        // the profile cache outlives a test's app; each test starts without one
        PersonalInfoCache.clear();
    }

    @After
    public void tearDown() {
        // Login, server, bound URL and baseUrl are all process-wide, so each is reset or stopped
        // here for the next test.
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        AppConfig.baseUrl = null;
    }

    /**
     * Creates the account with the password in the client's own encrypted form, then logs in; a
     * non-null exception fails the test. The returned uid is the one the server assigned, which
     * profile paths use.
     */
    private long signIn(String name) throws Exception {
        UCManager ucm = UCManager.getInstance();
        long uid = uc.addAccount(name, ucm.getUCManagerProxy().encrypt("pw"));
        assertEquals(null, ucm.login(name, "pw", (String) null).getException());
        return uid;
    }

    /** Home with its mine tab chosen. */
    private static HomeActivty openMineTab() {
        // The tab's click is handled, then the main looper is idled so the fragment transaction
        // commits before the tab is looked up.
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one already true returns at once;
        // otherwise up to 500 rounds of 10 ms, about 5 seconds, each idling the main looper.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check fails the test if the condition never became true.
        assertTrue(condition.call());
    }

    private static String text(HomeActivty home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // EDU-21: the mine tab loads the profile from the course server and its entries open settings
    // and the parcel-tracking page
    @Test
    public void mineTabShowsTheProfileAndOpensSettings() throws Exception {
        long uid = signIn("mia");
        // The profile is served at the signed-in user's uid path, wrapped with code 0.
        lesson.put("/v1/users/" + uid + "/personal_info",
                "{\"code\":0,\"data\":{\"nickName\":\"Mia\",\"userName\":\"mia@example\"}}");
        final HomeActivty home = openMineTab();
        // The content area must hold the mine tab.
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        assertTrue(tab instanceof MyTabFragment);

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The profile loads asynchronously; the test waits until the drawer name shows the
                // nickname.
                return "Mia".equals(text(home, R.id.tv_left_drawer_name));
            }
        });
        assertEquals("mia@example", text(home, R.id.tv_left_drawer_account));
        // Loading the profile also fills the shared profile cache.
        assertEquals("Mia", PersonalInfoCache.get().getNickName());

        home.findViewById(R.id.tv_setting).performClick();
        // getNextStartedActivity consumes the intent, so each later check sees only the activity
        // started by its own click.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.tv_express).performClick();
        Intent express = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.experess_check), express.getStringExtra("title"));
        // The tracking page receives its title from the string resource, and a URL starting with
        // the tracking address.
        assertTrue(express.getStringExtra("url").startsWith("http://express.example/track"));

        // For a signed-in user, the info row opens the profile screen instead of the prompt.
        home.findViewById(R.id.rl_my_info).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // EDU-21, EDU-32: a tourist (no registered account) sees the placeholders; the profile asks to
    // log in or register: its login button opens the app's sign-in screen as an inner login, its
    // register button the register screen as an inner register
    @Test
    public void touristIsAskedToLogInOrRegister() throws Exception {
        signIn("tourist");
        // The "type" TOURIST entry in "login_solution" marks the signed-in account as a tourist;
        // commit writes it synchronously, before the tab is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_solution", Context.MODE_PRIVATE)
                .edit().putString("type", "TOURIST").commit();
        HomeActivty home = openMineTab();
        assertEquals(home.getString(R.string.login_and_register), text(home, R.id.tv_left_drawer_name));

        Fragment dialog = loginOrRegisterPrompt(home);
        dialog.getView().findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AucLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_INNER_LOGIN", false));
        // The prompt must be dismissed or being dismissed after the login choice.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());

        // The prompt is opened anew for the register button.
        loginOrRegisterPrompt(home).getView().findViewById(R.id.btn_register_at_once).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobileRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IS_INNER_REGISTER", false));
    }

    private static Fragment loginOrRegisterPrompt(HomeActivty home) {
        // For a tourist, the info row shows the prompt in the tab's child fragment manager under
        // the tag "jump2_login_or_register"; idling commits that transaction.
        home.findViewById(R.id.rl_my_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        Fragment dialog = tab.getChildFragmentManager().findFragmentByTag("jump2_login_or_register");
        assertTrue(dialog instanceof Jump2LoginOrRegisterDialogFragment);
        return dialog;
    }

    // EDU-30: the share entry shows the share dialog; SMS hands the text to the messaging app,
    // and a platform whose app is missing says so
    @Test
    public void shareEntrySharesBySmsAndRefusesMissingApps() throws Exception {
        signIn("sam");
        HomeActivty home = openMineTab();
        // The share entry adds the ShareFragment to the tab's child fragment manager; idling
        // commits it.
        home.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        ShareFragment share = (ShareFragment) tab.getChildFragmentManager().findFragmentByTag(ShareFragment.TAG);
        android.widget.GridView grid = (android.widget.GridView) share.getView().findViewById(R.id.gv_recommend_share);
        // The share grid offers six platforms.
        assertEquals(6, grid.getAdapter().getCount());

        // Position 5 sends by SMS: an ACTION_SENDTO intent whose sms_body ends with the app's
        // link.
        grid.performItemClick(null, 5, 5);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://www.edu-app.example/"));

        // The share dialog is opened anew and looked up again before the second pick.
        home.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        share = (ShareFragment) tab.getChildFragmentManager().findFragmentByTag(ShareFragment.TAG);
        grid = (android.widget.GridView) share.getView().findViewById(R.id.gv_recommend_share);
        // The app for position 0 is not installed here, so the pick must toast not_install_app
        // instead of starting anything.
        grid.performItemClick(null, 0, 0);
        assertEquals(home.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
    }

    // EDU-27: the profile opened from the mine tab changes the sex through the sex choice
    @Test
    public void profileChangesTheSex() throws Exception {
        signIn("pat");
        HomeActivty home = openMineTab();
        home.findViewById(R.id.rl_my_info).performClick();
        // The profile activity is built from the intent the info row started, so it runs with the
        // same extras.
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        profile.findViewById(R.id.rl_personal_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ModifySexFragmentDialog dialog = (ModifySexFragmentDialog) profile.getSupportFragmentManager()
                .findFragmentByTag("modify_sex");
        ((android.widget.RadioGroup) dialog.getView().findViewById(R.id.rg_sex_select)).check(R.id.rb_female);
        shadowOf(Looper.getMainLooper()).idle();

        String female = profile.getString(R.string.sex_female);
        // The new sex must show on the profile, be written to the cache, and the dialog must be
        // gone.
        assertEquals(female, ((TextView) profile.findViewById(R.id.tv_personal_sex)).getText().toString());
        assertEquals(female, PersonalInfoCache.get().getSex());
        assertTrue(!dialog.isAdded());
    }

    // EDU-27: the area choice lists the provinces and cities of the address asset; the chosen pair
    // is shown and offered again when the choice is reopened
    @Test
    public void profileChangesTheArea() throws Exception {
        signIn("ana");
        HomeActivty home = openMineTab();
        home.findViewById(R.id.rl_my_info).performClick();
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        profile.findViewById(R.id.rl_personal_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View area = profile.getSupportFragmentManager().findFragmentByTag("modify_area").getView();
        android.view.ViewGroup provinces = (android.view.ViewGroup) area.findViewById(R.id.wv_province);
        // Row 1 of the province wheel, then row 1 of its city wheel, are chosen by clicking the
        // wheels' children.
        provinces.getChildAt(1).performClick();
        ((android.view.ViewGroup) area.findViewById(R.id.wv_city)).getChildAt(1).performClick();
        area.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown area joins province and city with a space.
        assertEquals("Fujian Xiamen", ((TextView) profile.findViewById(R.id.tv_personal_area)).getText().toString());

        profile.findViewById(R.id.rl_personal_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View again = profile.getSupportFragmentManager().findFragmentByTag("modify_area").getView();
        // Reopened, both wheels must stand at the rows chosen before.
        assertEquals(1, ((com.nd.hy.android.hermes.assist.view.widget.WheelView) again.findViewById(R.id.wv_province)).getCurrentItem());
        assertEquals(1, ((com.nd.hy.android.hermes.assist.view.widget.WheelView) again.findViewById(R.id.wv_city)).getCurrentItem());
    }

    /** The program's own course server stand-in, over the UC accounts, in place of the test's. */
    private LessonStandIn courseServer() {
        // The program's course routes are added to the shared server, with the account service so
        // they know the accounts.
        LessonStandIn standIn = LessonStandIn.install(server, uc);
        AppConfig.lessonRawApi = server.getBaseUrl().replaceAll("/$", "");
        return standIn;
    }

    // EDU-21: the mine tab loads the current course's practice questions from the
    // exam-preparation server's stand-in, and shows no error
    @Test
    public void mineTabLoadsThePracticeQuestions() throws Exception {
        signIn("rae");
        Map<String, Object> bank = new LinkedHashMap<String, Object>();
        bank.put("id", 1);
        bank.put("title", "Bank");
        // The bank is registered under whatever course UserStudyRecord reports as current, so the
        // tab's query finds it.
        EduStandIn.install(server).addRefreshBank(UserStudyRecord.getCurrentCourseId(), bank);
        final List<Integer> answers = new CopyOnWriteArrayList<Integer>();
        // Each request to the /edu/ context is passed on to the server, and the response code of
        // each refresh-question query is recorded.
        AppConfig.baseUrl = server.addContext("/edu/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
                if (exchange.getRequestURI().getPath().endsWith("/v1/refresh_questions/actions/query")) {
                    answers.add(exchange.getResponseCode());
                }
            }
        });
        openMineTab();
        // First wait for one answered query; then about 0.5 s more of idling, so a repeated query
        // or an error toast would have time to appear.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one query, answered 200, and no toast at all.
        assertEquals("[200]", answers.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // EDU-21, EDU-27: on the course server's stand-in the mine tab shows the account's names; the
    // area chosen in the profile is kept by the server and shown when the profile is opened anew
    @Test
    public void profileComesFromTheCourseServerAndKeepsTheArea() throws Exception {
        final long uid = signIn("lea");
        // No personal_info path is put in the lesson map here; the names come from the course
        // server set up by courseServer.
        courseServer();
        final HomeActivty home = openMineTab();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "lea".equals(text(home, R.id.tv_left_drawer_name));
            }
        });
        assertEquals("lea", text(home, R.id.tv_left_drawer_account));

        home.findViewById(R.id.rl_my_info).performClick();
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.rl_personal_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View area = profile.getSupportFragmentManager().findFragmentByTag("modify_area").getView();
        ((android.view.ViewGroup) area.findViewById(R.id.wv_province)).getChildAt(1).performClick();
        ((android.view.ViewGroup) area.findViewById(R.id.wv_city)).getChildAt(1).performClick();
        area.findViewById(R.id.tv_confirm).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the whole body from the server (the "\A" delimiter takes the stream as one
                // token) and polls until the server has stored the chosen area.
                return new java.util.Scanner(new java.net.URL(AppConfig.lessonRawApi + "/v1/users/" + uid
                        + "/personal_info").openStream(), "UTF-8").useDelimiter("\\A").next().contains("Xiamen");
            }
        });

        // the cached profile is gone (as after another sign-in): the mine tab loads it again
        PersonalInfoCache.clear();
        // A fresh home screen, so the profile is read from the server and not from the screen that
        // set it.
        final HomeActivty again = openMineTab();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab reloads the profile into the cache asynchronously; the test waits for
                // that before opening the profile.
                return PersonalInfoCache.get() != null;
            }
        });
        again.findViewById(R.id.rl_my_info).performClick();
        profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The area shown comes from the server's copy.
        assertEquals("Fujian Xiamen", ((TextView) profile.findViewById(R.id.tv_personal_area)).getText().toString());
    }

    // LES-01: a course ad of the mine tab opens the course detail (its spinner hidden) while the
    // user has not joined the course, and the course itself once the user's order is paid
    @Test
    @SuppressWarnings("unchecked")
    public void courseAdOpensTheDetailOrTheJoinedCourse() throws Exception {
        signIn("cal");
        LessonStandIn lessons = courseServer();
        // Course 9 with sale price 990 and no evaluations, in the shape the course server returns.
        lessons.addCourse(new com.fasterxml.jackson.databind.ObjectMapper().readValue(
                "{\"lessonseInfo\":{\"courseId\":9,\"title\":\"Course 9\",\"priceStrategy\":{\"salePrice\":990}},"
                        + "\"courseTotalEvaluate\":{\"evaluateCount\":0}}", Map.class));
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        ad.put("title", "Course 9");
        ad.put("courseId", 9);
        lessons.addAdvertisement(7, ad);
        final HomeActivty home = openMineTab();
        // The mine tab's bottom banner shows the ad once it has loaded.
        final android.view.View banner = home.findViewById(R.id.ad_bottom);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == android.view.View.VISIBLE;
            }
        });

        banner.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivityV2.class.getName(), intent.getComponent().getClassName());
        final CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, intent).setup().get();
        // The spinner view may not exist yet when the detail activity is built, so the test waits
        // until it does.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.pb_loading) != null;
            }
        });
        // Once the detail has loaded, its spinner must be hidden.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.pb_loading).getVisibility());

        // setDoOutput makes HttpURLConnection send a POST, which creates an order for resource 9
        // directly on the server.
        java.net.HttpURLConnection order = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "v1/orders").openConnection();
        order.setDoOutput(true);
        order.getOutputStream().write("{\"resId\":9,\"resType\":1}".getBytes("UTF-8"));
        assertEquals(200, order.getResponseCode());
        // The first recorded order is marked paid, so the user counts as joined to course 9.
        lessons.markPaid(String.valueOf(lessons.getOrders().get(0).get("orderId")));
        // The same banner clicked again must now open the course itself instead of its detail.
        banner.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        assertEquals(CourseStudyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
