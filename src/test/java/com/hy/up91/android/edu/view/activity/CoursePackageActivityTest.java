/*
 * Drives the course package screen against the exam-preparation server, which the special helper
 * fills before each screen is built. The tests cover which packages are listed, what a first and a
 * later choice do, how a cached first page is replaced, and how the next page is fetched on
 * scroll. Loading runs on other threads, so each check waits with EduStarted.waitFor, which idles
 * the main looper until a condition holds. Cached state is seeded with CacheStore under a prefix
 * plus the current user's id.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.base.Config;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class CoursePackageActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    /**
     * Adds one special to the server as an ordered map with only packageId and name set.
     */
    private void special(int packageId, String name) {
        Map<String, Object> special = new LinkedHashMap<>();
        special.put("packageId", packageId);
        special.put("name", name);
        started.edu.addSpecial(special);
    }

    // EDU-11: the packages of this product are listed, and the first choice is sent and opens home
    @Test
    public void firstChoiceOfAPackageOfThisProductOpensHome() throws Exception {
        special(18, "Nursing");
        special(99, "Other product");
        // Package 99 belongs to another product, so only 18 and 17 are listed and Pharmacy ends up
        // at index 1.
        special(17, "Pharmacy");
        final CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class).setup().get();
        // With no package chosen yet, the back button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());

        final ListView list = (ListView) activity.findViewById(R.id.lv_course_package);
        // Waits until the screen has set an adapter before counting rows.
        EduStarted.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(17, ((Special) list.getAdapter().getItem(1)).getPackageId());

        // Clicks position 1 with id 1, which is Pharmacy.
        list.performItemClick(null, 1, 1);
        EduStarted.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivty.class.getName(), home.getComponent().getClassName());
        // Both the server's record and the static Config.PACKAGE_ID must hold 17, which shows the
        // choice was both sent and applied locally.
        assertEquals(17, started.edu.getSelectedPackageId());
        assertEquals(17, Config.PACKAGE_ID);
    }

    // EDU-11: the fetched first page replaces the packages kept from the last visit instead of
    // being added after them
    @Test
    public void cachedPackagesAreReplacedByTheFetchedPage() throws Exception {
        special(18, "Nursing");
        special(17, "Pharmacy");
        // A cached page holding only Nursing is what an earlier visit would have left behind.
        com.hy.up91.android.edu.service.model.CoursePackage cached = new com.google.gson.Gson().fromJson(
                "{\"specials\":[{\"packageId\":18,\"name\":\"Nursing\"}]}",
                com.hy.up91.android.edu.service.model.CoursePackage.class);
        // The key is the prefix plus the current user's id, the same form used for the chosen
        // special below.
        new CacheStore<String, com.hy.up91.android.edu.service.model.CoursePackage>(RuntimeEnvironment.getApplication(),
                "COURSE_PACKAGE_", com.hy.up91.android.edu.service.model.CoursePackage.class)
                .put("COURSE_PACKAGE_" + AssistModule.INSTANCE.getUserState().getUserId(), cached);
        CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class).setup().get();

        final ListView list = (ListView) activity.findViewById(R.id.lv_course_package);
        // The screen first shows the single cached row, so the wait ends when the count changes. A
        // count of 2 rather than 3 shows the fetched page replaced the cache instead of being
        // added after it.
        EduStarted.waitFor(() -> list.getAdapter().getCount() != 1);
        assertEquals(2, list.getAdapter().getCount());
    }

    // EDU-11: with a package already chosen, a new choice switches the package and closes the screen
    @Test
    public void laterChoiceSwitchesThePackageAndCloses() throws Exception {
        special(18, "Nursing");
        special(17, "Pharmacy");
        // Caching a chosen special means the user already has a package, which puts the screen in
        // change mode.
        Special chosen = new com.google.gson.Gson().fromJson("{\"packageId\":18,\"name\":\"Nursing\"}", Special.class);
        new CacheStore<String, Special>(RuntimeEnvironment.getApplication(), "COURSE_SPECIAL_", Special.class)
                .put("COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId(), chosen);
        final CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class).setup().get();
        // In change mode the back button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back).getVisibility());

        final ListView list = (ListView) activity.findViewById(R.id.lv_course_package);
        EduStarted.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        // Instead of opening home, the screen finishes, and AssistManager records a package
        // change.
        EduStarted.waitFor(activity::isFinishing);
        assertTrue(AssistManager.getInstance().isPackageChanged());
        assertEquals(17, started.edu.getSelectedPackageId());
    }

    // EDU-11: scrolling to the end of the list fetches the next page while more packages are left
    @Test
    public void nextPageIsFetchedAtTheEndOfTheList() throws Exception {
        special(18, "Nursing");
        // Twenty entries from another product sit between Nursing and Pharmacy, pushing Pharmacy
        // past the first page, so only Nursing is listed at first.
        for (int i = 0; i < 20; i++) {
            special(99, "Other product");
        }
        special(17, "Pharmacy");
        CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_course_package);
        EduStarted.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        // The listener is called with SCROLL_STATE_IDLE as if the list had stopped at its end,
        // which should fetch the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        EduStarted.waitFor(() -> list.getAdapter().getCount() != 1);
        // After the next page arrives, Pharmacy is appended at index 1, behind Nursing.
        assertEquals(17, ((Special) list.getAdapter().getItem(1)).getPackageId());
    }
}
