/*
 * Checks that the note filter dialog, shown over the home screen with a two-level catalog, keeps
 * the wheel choices that were confirmed and posts the "my_note_select_condition_change" event only
 * when the confirmed choice differs from the kept one. The Changes receiver counts those events;
 * setUp registers it and tearDown unregisters it. open builds the catalog arguments and shows a
 * fresh dialog each time, so the second open can only show the earlier choice if it was kept
 * between dialogs. Every confirm click is followed by idling the main looper, so the count is read
 * only after posted work has run.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filter of the user's notes, over the app's home screen: catalogs and note type chosen on
 * the wheels, kept per user and announced when they change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMyNoteFragmentDialogTest {

    private EduStarted started;
    /**
     * One receiver per test instance; its count is read after each confirm to see how many change
     * events were delivered.
     */
    private final Changes changes = new Changes();

    static class Changes {
        int count;

        /**
         * Bound to the bus by the annotation's event name, so only that event raises the count.
         */
        @ReceiveEvents(name = "my_note_select_condition_change")
        void onChange() {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        // Sticky copies of the event are cleared before the receiver is registered, so the count
        // covers only events posted during this test.
        EventBus.clearStickyEvents("my_note_select_condition_change");
        EventBus.registerAnnotatedReceiver(changes);
    }

    @After
    public void tearDown() {
        EventBus.unregisterAnnotatedReceiver(changes);
        // The receiver is unregistered before the app is stopped, so no later event reaches a
        // finished test's counter.
        started.stop();
    }

    private static View open(HomeActivty home) {
        // Only "Ch1" has second-level entries (S11 and S12, ids 11 and 12), keyed by the
        // first-level title; "Ch2" has none.
        HashMap<String, List<CatalogName.CatalogNameItem>> second = new HashMap<String, List<CatalogName.CatalogNameItem>>();
        second.put("Ch1", new ArrayList<CatalogName.CatalogNameItem>(Arrays.asList(
                new CatalogName.CatalogNameItem(11, "S11"), new CatalogName.CatalogNameItem(12, "S12"))));
        Bundle args = new Bundle();
        args.putSerializable("CATALOG_NAME", new CatalogName(new ArrayList<CatalogName.CatalogNameItem>(Arrays.asList(
                new CatalogName.CatalogNameItem(1, "Ch1"), new CatalogName.CatalogNameItem(2, "Ch2"))), second));
        FilterMyNoteFragmentDialog.newInstance(args).show(home.getSupportFragmentManager(), FilterMyNoteFragmentDialog.TAG);
        // Idling lets the show transaction commit, so the fragment and its view can be found by
        // tag on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(FilterMyNoteFragmentDialog.TAG).getView();
    }

    /**
     * A wheel is treated as a ViewGroup and its row is chosen by clicking the child at that index,
     * counted from 0.
     */
    private static void pick(View dialog, int wheel, int row) {
        ((ViewGroup) dialog.findViewById(wheel)).getChildAt(row).performClick();
    }

    // EDU-19: the chosen catalogs and note type are kept and announced; reopened, the wheels stand
    // at them, and confirming them unchanged announces nothing
    @Test
    public void chosenFilterIsKeptAndAnnouncedOnlyWhenChanged() {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        View dialog = open(home);
        pick(dialog, R.id.wv_first_catalog_name, 1);
        pick(dialog, R.id.wv_second_catalog_name, 2);
        pick(dialog, R.id.wv_note_type, 1);
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A first confirm after new picks must post exactly one change event.
        assertEquals(1, changes.count);

        // The dialog is built again from the same arguments; its wheels must stand at rows 1, 2
        // and 1, the choices confirmed above.
        dialog = open(home);
        assertEquals(1, ((WheelView) dialog.findViewById(R.id.wv_first_catalog_name)).getCurrentItem());
        assertEquals(2, ((WheelView) dialog.findViewById(R.id.wv_second_catalog_name)).getCurrentItem());
        assertEquals(1, ((WheelView) dialog.findViewById(R.id.wv_note_type)).getCurrentItem());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the unchanged choice leaves the count at 1: no second event is posted.
        assertEquals(1, changes.count);
    }
}
