/*
 * Drives DragGridViewActivity with touch events to drag a tab from the "more" grid into the shown
 * grid, then leaves with Back and checks the saved tab lists, the new-tab count and a local
 * broadcast. setUp seeds both lists in MainComponentUtils storage as lines of "page:" plus a URI,
 * where "page:is_new" marks a tab that has not been seen yet. The second test checks
 * TabItemsHelper.refreshTabItems against the same seed without any UI.
 */
package com.nd.component;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.TabItemsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tab customisation (START-22): a new tab dragged from "more" into the shown tabs is saved in that
 * order on leaving, and the main component is told that the tags changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewActivityTest {

    private static final String SELF_TAB = "cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab";
    private static final String SETTING = "cmp://com.nd.smartcan.appfactory.demo.main_component/setting";
    private static final String BENCHMARK = "cmp://com.nd.smartcan.appfactory.demo.main_component/benchmark";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
        // Each list entry is one line that ends in a newline; show_items starts with only the self
        // tab.
        MainComponentUtils.saveString(app, "page:" + SELF_TAB + "\n", "show_items");
        // countNewItems counts this is_new entry, so one new tab is expected before the drag.
        MainComponentUtils.saveString(app, "page:is_new" + SETTING + "\n", "more_items");
    }

    /**
     * Builds a single-pointer MotionEvent with the given down and event times, dispatches it to
     * the view, then recycles it once it has been handled.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void newTabDraggedIntoShownTabsIsSavedAndAnnounced() {
        assertEquals(1, TabItemsHelper.countNewItems(app));
        final List<String> received = new ArrayList<>();
        // Collects the source_uri of each tag-change broadcast, so the test can count them after
        // leaving.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("source_uri"));
            }
        }, new IntentFilter("reset.tag.when.change"));

        // Passes source_uri still URL-encoded; the broadcast is expected to carry it back
        // unchanged.
        Intent intent = new Intent(app, DragGridViewActivity.class)
                .putExtra("is_go_page_for_result", true)
                .putExtra("source_uri", "cmp%3A%2F%2Fsrc");
        DragGridViewActivity activity = Robolectric.buildActivity(DragGridViewActivity.class, intent).setup().get();
        // Runs posted work so the grids have laid-out children with positions before the touches.
        shadowOf(Looper.getMainLooper()).idle();

        View show = activity.findViewById(R.id.dragGridView_show);
        View more = activity.findViewById(R.id.dragGridView_more);
        // The first cell of the more grid is the single seeded setting tab.
        View cell = ((android.widget.GridView) more).getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // the drop point, in the more grid's coordinates, lies inside the shown grid
        float dropY = show.getY() + show.getHeight() / 2f - more.getY();
        long down = SystemClock.uptimeMillis();
        // Down, move and up share one downTime and advance 50 ms apiece, so the grid reads them as
        // one gesture.
        touch(more, MotionEvent.ACTION_DOWN, x, y, down, down);
        touch(more, MotionEvent.ACTION_MOVE, x, dropY, down, down + 50);
        touch(more, MotionEvent.ACTION_UP, x, dropY, down, down + 100);

        // Back ends the edit, and the looper is idled so the saving and the broadcast are checked
        // after they run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // The dropped tab is appended after the self tab and has lost its is_new mark.
        assertEquals("page:" + SELF_TAB + "\npage:" + SETTING + "\n",
                MainComponentUtils.getString2(app, "show_items"));
        // more_items is left as an empty string once its only tab has moved.
        assertEquals("", MainComponentUtils.getString2(app, "more_items"));
        assertEquals(0, TabItemsHelper.countNewItems(app));
        // Exactly one broadcast is sent on leaving.
        assertEquals(1, received.size());
        assertEquals("cmp%3A%2F%2Fsrc", received.get(0));
    }

    // START-22: a download refresh keeps the new mark of a tab already saved as new in "more" and does not count it again
    @Test
    public void downloadRefreshKeepsSavedNewTabMarkedWithoutCountingIt() {
        // The shown list now also holds benchmark, while more still holds setting marked new.
        MainComponentUtils.saveString(app, "page:" + SELF_TAB + "\npage:" + BENCHMARK + "\n", "show_items");

        // The refresh reports 0, yet the saved is_new mark stays and countNewItems still finds
        // one.
        assertEquals(0, TabItemsHelper.refreshTabItems(app, "tab", true));
        assertEquals("page:is_new" + SETTING + "\n", MainComponentUtils.getString2(app, "more_items"));
        assertEquals(1, TabItemsHelper.countNewItems(app));
    }
}
