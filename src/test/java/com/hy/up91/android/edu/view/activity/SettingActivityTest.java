/*
 * Tests the settings screen and the dialogs and pages reached from it, each with a signed-in user.
 * setUp starts StartedApp, starts server with a uc account context, binds the UCBaseUrl argument
 * to it, creates an account and logs in. tearDown signs out, stops the server and resets the
 * AppConfig fields that tests change. openSettings reaches SettingActivity the way a user does
 * (home, then the mine tab, then the setting entry) and waits for the token refresh around each
 * screen's start. Dialogs are looked up by tag after the main looper is idled, and background
 * results such as toasts are polled for.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.cache.DataCacheManager;
import com.hy.up91.android.edu.view.fragment.AboutDialog;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.fragment.OpinionDialog;
import com.hy.up91.android.edu.view.fragment.ShareFragment;
import com.umeng.fb.FeedbackAgent;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.data.request.RestfulRequestParams;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.state.RaceStateManager;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen as the mine tab opens it, and the dialogs it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    /**
     * Hosts the uc context and, in the log upload test, the edu collection that receives logs.
     */
    private RestStandInServer server;
    private UcStandIn uc;
    /**
     * Account id returned by addAccount; it keys the live-course schedule and the cached race
     * request.
     */
    private long uid;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        // The UCBaseUrl argument is bound to the prefix addContext returns for /uc/ with v0.93/
        // appended.
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        // The account is stored with the proxy's encrypt of pw, while the login below is given
        // plain pw.
        uid = uc.addAccount("sue", ucm.getUCManagerProxy().encrypt("pw"));
        // A null exception means the login succeeded, so every test starts signed in as sue.
        assertNull(ucm.login("sue", "pw", (String) null).getException());
    }

    @After
    public void tearDown() {
        // Signs out and unbinds, so the next test's setUp can bind a new server and log in again.
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        // Restores the static AppConfig fields changed by the About and log upload tests, so later
        // tests in the same JVM do not see those values.
        AppConfig.weixinName = "";
        AppConfig.baseUrl = null;
    }

    /** Settings, opened from the mine tab of home. */
    private static SettingActivity openSettings() throws Exception {
        // This is the refresh token before home resumes; awaitTokenRefresh waits until it has
        // changed.
        String token = refreshToken();
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        awaitTokenRefresh(token);
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        // Idling commits the tab switch, so the mine tab's setting entry is in the view tree
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_setting).performClick();
        // The settings screen is built from the intent home started, so it gets whatever extras
        // home put on it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The token is read again because home's refresh replaced it; the settings screen's own
        // refresh must end before the test uses the screen.
        token = refreshToken();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        awaitTokenRefresh(token);
        return settings;
    }

    private static String refreshToken() {
        return UCManager.getInstance().getCurrentUser().getMacToken().getRefreshToken();
    }

    /**
     * Each screen refreshes the token in the background when it resumes, and a refresh that finds
     * another one running answers false, which signs the user out: the test lets one end before
     * the next screen resumes.
     */
    private static void awaitTokenRefresh(String before) throws Exception {
        // Reads UCManager's private lock by reflection to tell whether a refresh is still running.
        Field field = UCManager.class.getDeclaredField("mSyncLockToken");
        field.setAccessible(true);
        ReentrantLock lock = (ReentrantLock) field.get(UCManager.getInstance());
        // Polls every 20 ms for up to 5000 ms while the token is unchanged or the lock is held.
        // Past the deadline it returns anyway, and later steps run against whatever state is left.
        long end = System.currentTimeMillis() + 5000;
        while ((before.equals(refreshToken()) || lock.isLocked()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs main-looper work that the refresh posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(SettingActivity activity, String tag) {
        // Click handlers show dialogs through fragment transactions; idling commits them, and a
        // tag that was never shown then yields null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // EDU-25: the switches are kept per user, and clearing the cache asks first, then deletes the
    // cached files
    @Test
    public void switchesAreKeptAndTheCacheIsCleared() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals(settings.getString(R.string.settings),
                ((TextView) settings.findViewById(R.id.tv_header_title)).getText().toString());
        SwitchCompat remind = (SwitchCompat) settings.findViewById(R.id.tb_live_remind);
        // The live reminder starts checked and the screen light switch starts unchecked, as the
        // reopened screen shows after one click on each.
        assertTrue(remind.isChecked());
        remind.performClick();
        ((SwitchCompat) settings.findViewById(R.id.tb_screen_light_setting)).performClick();
        // Finishing and reopening through openSettings shows whether the switch states were
        // stored, not only held by the first screen's views.
        settings.finish();

        SettingActivity again = openSettings();
        assertFalse(((SwitchCompat) again.findViewById(R.id.tb_live_remind)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.tb_screen_light_setting)).isChecked());

        // A 2048-byte file in the cache directory is what the clear must remove.
        File cached = new File(again.getCacheDir(), "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        again.findViewById(R.id.rl_clear_cache_setting).performClick();
        CommonDialogFragment ask = (CommonDialogFragment) shown(again, "CLEAR_CACHE_DIALOG");
        // Showing the confirmation alone must leave the file in place.
        assertTrue(cached.exists());
        // The right button confirms; idling runs the deletion and shows the toast.
        ask.getView().findViewById(R.id.btn_common_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals(again.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    // EDU-26: About shows the version, hides an account row without a name and copies the WeChat
    // account name
    @Test
    public void aboutShowsTheVersionAndCopiesTheWeChatName() throws Exception {
        // Set before the screen opens, so the About dialog has a WeChat name to show and copy;
        // tearDown resets it.
        AppConfig.weixinName = "study_daily";
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_about).performClick();
        AboutDialog about = (AboutDialog) shown(settings, "about_dialog");
        View view = about.getView();

        // The logo text is expected to carry the version in parentheses.
        assertTrue(((TextView) view.findViewById(R.id.tv_logo)).getText().toString().contains("(v"));
        assertEquals(View.GONE, view.findViewById(R.id.rl_weibo).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_weixin).getVisibility());
        // Clicking the row copies weixinName to the clipboard as the first item of the primary
        // clip.
        view.findViewById(R.id.rl_weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("study_daily", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // EDU-08: logout asks for confirmation, signs the user out and returns to the guide
    @Test
    public void logoutSignsOutAndOpensTheGuide() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_logout).performClick();
        NotifyDialogFragment notify = (NotifyDialogFragment) shown(settings, "notify_dialog");
        assertEquals(settings.getString(R.string.confirm_logout),
                ((TextView) notify.getView().findViewById(R.id.tv_content)).getText().toString());

        // The positive button confirms; idling lets the sign-out and the screen switch run.
        notify.getView().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After logout there is no current user, the guide screen has been started and settings is
        // finishing.
        assertNull(UCManager.getInstance().getCurrentUser());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    // EDU-08: the reminder alarm that the settings screen set for the user's live course is
    // cancelled at logout
    @Test
    public void logoutCancelsTheLiveCourseReminder() throws Exception {
        // A start time one hour ahead, formatted as yyyy-MM-dd HH:mm:ss with the US locale so the
        // digits are ASCII, keeps the schedule in the future.
        String begin = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 3600000L));
        // A schedule for this user's id and course 41, saved before settings opens so that screen
        // has a live course to remind about.
        new com.nd.android.lesson.model.LiveCourseSchedules(uid, 41, "Live class", begin).save();
        SettingActivity settings = openSettings();
        android.app.AlarmManager alarms = (android.app.AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm is scheduled once settings has opened.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        settings.findViewById(R.id.tv_logout).performClick();
        ((NotifyDialogFragment) shown(settings, "notify_dialog")).getView().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the logout must leave no scheduled alarm.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    // EDU-10: the logout is announced to the other components: the main component, told of
    // uc_on_logout, closes its container screen
    @Test
    public void logoutIsAnnouncedToTheComponents() throws Exception {
        final java.util.List<String> heard = new java.util.ArrayList<String>();
        // Records each action it receives; it is registered only for the main container's finish
        // action.
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        android.support.v4.content.LocalBroadcastManager broadcasts =
                android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver,
                new android.content.IntentFilter("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY"));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_logout).performClick();
        ((NotifyDialogFragment) shown(settings, "notify_dialog")).getView().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the assertion so the receiver does not outlive this test.
        broadcasts.unregisterReceiver(receiver);

        // Exactly one finish broadcast is expected for the single logout.
        assertEquals(1, heard.size());
    }

    // EDU-33: an interrupted race is offered again with its title; dropping it forgets the state,
    // resuming opens the exercise at the question reached
    @Test
    public void interruptedRaceIsOfferedAgain() throws Exception {
        // Course 7 and race 42 match the key of the cached Race below, and 3 is the question
        // position the resumed exercise must open at.
        RaceUnusualState state = new RaceUnusualState(7, 42, ExerciseType.RACE_NORMAL_RESPONSE, 3);
        // Caches the race under uid, courseId and raceId; the dialog text is then expected to
        // contain its title.
        DataCacheManager.getInstance().put(Race.class, new RestfulRequestParams("uid", "" + uid)
                .put("courseId", 7).put("raceId", 42), new Race(42, "Mock exam 1"));
        RaceStateManager.saveUnusualState(state);
        SettingActivity host = openSettings();

        // The settings screen only hosts the dialog, which is built from state.
        NotifyDialogFragment.newInstance(state, "Exam", "").show(host.getSupportFragmentManager(), "race");
        NotifyDialogFragment notify = (NotifyDialogFragment) shown(host, "race");
        String content = ((TextView) notify.getView().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content.contains("Mock exam 1"));
        notify.getView().findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming starts the exercise with the saved position and the cached Race as a
        // serializable extra.
        Intent exercise = shadowOf(host).getNextStartedActivity();
        assertEquals(3, exercise.getIntExtra("QUESTION_POSITION", -1));
        assertEquals("Mock exam 1", ((Race) exercise.getSerializableExtra("RACE")).getTitle());

        // A new dialog under a new tag, so the lookup cannot return the first one.
        NotifyDialogFragment.newInstance(state, "Exam", "").show(host.getSupportFragmentManager(), "race2");
        notify = (NotifyDialogFragment) shown(host, "race2");
        notify.getView().findViewById(R.id.tv_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping the race must remove the unusual key from the race_state preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("race_state", Context.MODE_PRIVATE)
                .contains("unusual"));
    }

    // EDU-31: feedback needs a valid phone or email, then is sent with the contact
    @Test
    public void feedbackIsSentWithAValidContact() throws Exception {
        SettingActivity host = openSettings();
        new OpinionDialog().show(host.getSupportFragmentManager(), "opinion");
        OpinionDialog opinion = (OpinionDialog) shown(host, "opinion");
        View view = opinion.getView();
        ((EditText) view.findViewById(R.id.et_input_suggest)).setText("More papers, please");
        ((EditText) view.findViewById(R.id.et_phone)).setText("not a contact");
        view.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opinion.isAdded());
        assertTrue(new FeedbackAgent(host).getDefaultConversation().getSentReplies().isEmpty());

        ((EditText) view.findViewById(R.id.et_phone)).setText("13800138000");
        view.findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("More papers, please",
                new FeedbackAgent(host).getDefaultConversation().getSentReplies().get(0).content);
        assertEquals("13800138000", new FeedbackAgent(host).getUserInfo().getContact().get("phone"));
        // Once the feedback has been sent, the dialog closes.
        assertFalse(opinion.isAdded());
    }

    // EDU-29: the community page opens the community site and shares its link
    @Test
    public void communityPageLoadsTheSiteAndSharesIt() throws Exception {
        // Built directly rather than through settings; the web view must have loaded
        // AppConfig.COMMUNITY_URL.
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        WebView web = (WebView) community.findViewById(R.id.wv_community);
        assertEquals(AppConfig.COMMUNITY_URL, shadowOf(web).getLastLoadedUrl());

        // The header share button adds a ShareFragment under its TAG, whose share_url argument
        // must be that same URL.
        community.findViewById(R.id.tv_header_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareFragment share = (ShareFragment) community.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        assertEquals(AppConfig.COMMUNITY_URL, share.getArguments().getString("share_url"));
    }

    // EDU-25: on Wi-Fi the log upload starts at once; with no log file it says there was
    // nothing to send, with one it sends it and says so
    @Test
    public void logUploadSaysWhatItSent() throws Exception {
        // Points the app at server under an edu prefix, so an upload lands in the edu/v1/logs
        // collection that the checks inspect.
        AppConfig.baseUrl = server.getBaseUrl() + "edu";
        // Reports a connected Wi-Fi network as active, which is the condition under which the
        // upload starts at once.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_upload_log).performClick();
        // With no log file, the none message is shown and server has no logs collection.
        awaitToast(settings.getString(R.string.upload_log_none));
        assertFalse(server.hasCollection("edu/v1/logs"));

        // One small log under the external files directory smartcan/logs gives the second click
        // something to send.
        File logs = new File(settings.getExternalFilesDir("smartcan"), "logs");
        logs.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(logs, "app.log"));
        out.write("started".getBytes("UTF-8"));
        out.close();
        settings.findViewById(R.id.tv_upload_log).performClick();
        awaitToast(settings.getString(R.string.upload_log_success));
        assertTrue(server.hasCollection("edu/v1/logs"));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), and idles the main looper each time so
     * that a toast posted from background work appears. If the text never comes, the final
     * assertion reports the latest toast.
     */
    private static void awaitToast(String text) throws Exception {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
