/*
 * Robolectric tests for GuideActivity. They check which guide fragment fills R.id.rl_splash_root:
 * GuideFragment normally, KjGuideFragment when AppConfig.isKjApp is set. They also cover the page
 * text and radio markers as the ViewPager moves, the login button starting AucLoginActivity, and a
 * network test fired by five quick taps on tv_test_net. Graphics run in native mode so the first
 * test can draw the window into a PNG under target/screens. Tests that change static AppConfig
 * fields restore them in finally blocks, because those fields outlive a single test.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.fragment.GuideFragment;
import com.hy.up91.android.edu.view.fragment.KjGuideFragment;
import com.nd.component.StartedApp;
import com.nd.up91.p18.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GuideActivityTest {

    /** The app's start behind the certificate check, which starts component bk101. */
    @Before
    public void setUp() throws Exception {
        StartedApp.start();
    }

    // EDU-01: splash and guide
    @Test
    public void showsTheGuideWithLoginAndDirectEntry() throws IOException {
        // setup() carries the activity through create, start, resume and visible, so the fragment
        // is attached and the views are measured and laid out.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.rl_splash_root);
        assertTrue(fragment instanceof GuideFragment);
        assertEquals(activity.getString(R.string.guide_text1), text(activity, R.id.tv_bottom));
        assertEquals(activity.getString(R.string.guide_login), ((Button) activity.findViewById(R.id.btn_bottom)).getText().toString());
        assertEquals(activity.getString(R.string.guide_enter_direct), ((Button) activity.findViewById(R.id.btn_direct_into)).getText().toString());
        // The guide has three pages.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp)).getAdapter().getCount());
        // On start the first page's marker is the selected one.
        assertTrue(activity.findViewById(R.id.radio1).isSelected());

        View decor = activity.getWindow().getDecorView();
        // Width and height come from the layout done in setup(); createBitmap throws if either is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/splash.png");
        // Creates target/screens if needed so the stream below can open; the result is ignored
        // because the directory may already exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails; for PNG, which is lossless, the quality
            // value 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    // EDU-01: the accounting build shows KjGuideFragment
    @Test
    public void accountingBuildShowsTheAccountingGuide() {
        // A static flag read when the guide is built; the finally block resets it so later tests
        // get the normal guide.
        AppConfig.isKjApp = true;
        try {
            GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.rl_splash_root);
            assertTrue(fragment instanceof KjGuideFragment);
            assertEquals(activity.getString(R.string.p17_guide_above1), text(activity, R.id.tv_text_above));
            assertEquals(activity.getString(R.string.guide_below1), text(activity, R.id.tv_text_below));
        } finally {
            AppConfig.isKjApp = false;
        }
    }

    // EDU-01: guide pages
    @Test
    public void turningAPageShowsItsTextAndMarksItsPoint() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);

        // Item 2 is the third page, so text3 and radio3 are expected, with radio1 cleared and the
        // first page's image iv_page1 gone.
        assertEquals(activity.getString(R.string.guide_text3), text(activity, R.id.tv_bottom));
        assertTrue(activity.findViewById(R.id.radio3).isSelected());
        assertFalse(activity.findViewById(R.id.radio1).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_page1).getVisibility());
    }

    // EDU-01, EDU-03: guide login button opens the password login
    @Test
    public void loginButtonOpensTheLoginScreen() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // performClick calls the click listener directly, without touch dispatch, which is enough
        // to check the started intent.
        activity.findViewById(R.id.btn_bottom).performClick();

        assertEquals(AucLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // EDU-01: five taps on tv_test_net run the network test
    @Test
    public void fiveQuickTapsTestTheServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort();
        // a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends no body; the screen only needs a 200 status.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // Points the app at this server; the finally block sets it back to null.
            AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
            View testNet = activity.findViewById(R.id.tv_test_net);

            // Taps count only within 500 ms of each other (wall clock), so no pause between them.
            for (int i = 0; i < 4; i++) {
                tap(activity, testNet);
            }
            // Four taps are one short of five, so no test has run and no toast has shown yet.
            assertNull(ShadowToast.getTextOfLatestToast());

            tap(activity, testNet);
            idleUntilToast();
            assertEquals(activity.getString(R.string.test_net_success), ShadowToast.getTextOfLatestToast());

            // Stopping with no delay closes the listener at once, so the next test request fails
            // and the failure toast is expected.
            server.stop(0);
            // Reset before the taps: a quick refusal can show its toast during the last tap.
            ShadowToast.reset();
            for (int i = 0; i < 5; i++) {
                tap(activity, testNet);
            }
            idleUntilToast();
            assertEquals(activity.getString(R.string.test_net_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
            AppConfig.baseUrl = null;
        }
    }

    /** A finger tap at the middle of the view, dispatched from the window as the screen does. */
    private static void tap(GuideActivity activity, View view) {
        // Takes the view's position in the window, because events sent to the decor view use
        // window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the centre: a view at window x 40 that is 100 wide gets x 90.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        // Down and up share the same time, so the gesture is a tap with no length.
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main looper, such as a click callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the view exists, so a missing id fails as an assertion and not as a
     * NullPointerException.
     */
    private static String text(GuideActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** Runs the main looper until a toast shows (the test runs on an io thread), for up to 15 s. */
    private static void idleUntilToast() throws InterruptedException {
        // At most 150 passes of 100 ms each; returns quietly on timeout, leaving the caller's
        // assertEquals to fail.
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
