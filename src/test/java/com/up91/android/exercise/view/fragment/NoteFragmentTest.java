/*
 * Shows NoteFragment over HomeActivty with notes registered on the server that EduStarted runs,
 * and checks its list as loads finish. showNotes shows the fragment and waits for a given row
 * count, after which the tests lay out the list to read its rows. One test diggs a note and writes
 * the user's own note through NoteEditDialogFragment. The other fires the list's scroll listener
 * twice and checks that the next page is loaded only once.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notes of a question, shown over the app's home screen: other users' notes, diggs, and the
 * user's own note written in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteFragmentTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        // Cleared before the fragment exists, because a sticky event stays on the bus and would be
        // handed to a new subscriber.
        EventBus.clearStickyEvents("UPDATE_MY_NOTE");
    }

    @After
    public void tearDown() {
        started.stop();
    }

    /** Shows the notes over the home screen and waits until the list holds the given rows. */
    private static RecyclerView showNotes(HomeActivty home, NoteFragment notes, final int rows) throws Exception {
        notes.show(home.getSupportFragmentManager(), "notes");
        // Runs the pending fragment transaction so that getView() is not null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) notes.getView().findViewById(R.id.my_recycler_view);
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may stay null until the first load, so the count is read only once
                // the adapter is set.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    // EDU-19: the notes of a question list other users' notes; a digg counts, and the user's own
    // note written in the editor joins the list and hides the writing prompt
    @Test
    public void notesAreDiggedAndWritten() throws Exception {
        // One note with id 42, registered under 7, the same number passed as the second argument
        // to newInstance below.
        started.edu.addNote(7, 42L, "Lee", "Use the formula");
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        final NoteFragment notes = NoteFragment.newInstance(5, 7);
        // Two rows: the header counting other users' notes, then the note itself.
        final RecyclerView list = showNotes(home, notes, 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row reads the other_note string formatted with a count of 1.
        assertEquals(home.getString(R.string.other_note, 1), ((TextView) list.getChildAt(0)).getText().toString());

        // The digg view is tagged with the note's id, 42, so it can be found without knowing its
        // row.
        final TextView digg = (TextView) list.findViewWithTag(42L);
        digg.performClick();
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Laid out again inside the poll, so the rebound row is the one that the tag
                // lookup finds.
                list.layout(0, 0, 480, 800);
                return "1".equals(((TextView) list.findViewWithTag(42L)).getText().toString());
            }
        });

        notes.getView().findViewById(R.id.et_note).performClick();
        // Runs the dialog's fragment transaction so that the editor appears among the activity's
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        NoteEditDialogFragment editor = null;
        // The editor is found by type; if none is shown, editor stays null and the setText line
        // throws.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoteEditDialogFragment) {
                editor = (NoteEditDialogFragment) f;
            }
        }
        ((EditText) editor.getView().findViewById(R.id.et_note_content)).setText("Mine: draw it first");
        editor.getView().findViewById(R.id.tv_note_save).performClick();
        // Four rows after saving: the user's own note and its header join the two rows already
        // there.
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        // Once the user has a note, the writing prompt et_note is hidden.
        assertEquals(View.GONE, notes.getView().findViewById(R.id.et_note).getVisibility());
        list.layout(0, 0, 480, 800);
        // The user's own section now comes first, headed by my_note.
        assertEquals(home.getString(R.string.my_note), ((TextView) list.getChildAt(0)).getText().toString());
    }

    // EDU-19: scrolling on near the end while the next page of notes loads asks for that page once
    @Test
    public void nextPageOfNotesIsLoadedOnce() throws Exception {
        // 45 notes with ids 100 to 144, all registered under 7.
        for (int i = 0; i < 45; i++) {
            started.edu.addNote(7, 100L + i, "User" + i, "Note " + i);
        }
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // The first load gives 21 rows, one header and 20 notes.
        final RecyclerView list = showNotes(home, NoteFragment.newInstance(5, 7), 21);
        list.measure(0, 0);
        // A height of 100000 pixels lays out every row, so the scroll listener sees the list at
        // its end.
        list.layout(0, 0, 480, 100000);
        // mScrollListener is read by reflection so that the fragment's listener can be called
        // directly, without a real scroll.
        Field field = RecyclerView.class.getDeclaredField("mScrollListener");
        field.setAccessible(true);
        RecyclerView.OnScrollListener scroll = (RecyclerView.OnScrollListener) field.get(list);
        // The second call comes while the next page is still loading, so only one request may go
        // out.
        scroll.onScrolled(list, 0, 10);
        scroll.onScrolled(list, 0, 10);
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 41 rows means the first 21 plus the next 20 notes.
                return list.getAdapter().getItemCount() >= 41;
            }
        });
        // The pause and idle give a second page load time to arrive; if one did, the count would
        // go past 41.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41, list.getAdapter().getItemCount());
    }
}
