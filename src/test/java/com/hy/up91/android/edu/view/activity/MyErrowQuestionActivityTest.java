/*
 * Exercises the wrong-question screen against two top-level catalogs registered on the EduStarted
 * object in setUp. Each test builds the screen with Robolectric and polls until its list is
 * filled. Rows are read after a forced layout at a fixed size. The first expandable row is clicked
 * to open its children, and a child's redo button must start the exercise screen with that child's
 * ids. The recorded intent is then used to build that exercise screen and read its header, and
 * tearDown stops the EduStarted object.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.up591.android.R;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyErrowQuestionActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        // Anatomy has no spread of its own; its null is turned into an empty list. Its children's
        // spreads sum to 2 for Bones and 0 for Heart, and the leaf Drugs sums to 3. The assertions
        // below depend on these totals.
        started.edu.addWrongCatalog(catalog(10, "Anatomy", null,
                catalog(11, "Bones", Arrays.asList(1, 1, 0)), catalog(12, "Heart", Arrays.asList(0, 0, 0))));
        started.edu.addWrongCatalog(catalog(20, "Drugs", Arrays.asList(0, 2, 1)));
    }

    @After
    public void tearDown() {
        started.stop();
    }

    /**
     * Builds one catalog node as an insertion-ordered map under the keys catalogId, title, spread
     * and children; a node given no children gets an empty children list.
     */
    private static Map<String, Object> catalog(int id, String title, Object spread, Object... children) {
        Map<String, Object> catalog = new LinkedHashMap<>();
        catalog.put("catalogId", id);
        catalog.put("title", title);
        // A null spread is stored as an empty list, so every node carries the key with a list
        // value.
        catalog.put("spread", spread == null ? Collections.emptyList() : spread);
        catalog.put("children", Arrays.asList(children));
        return catalog;
    }

    /**
     * View holders exist only once the RecyclerView has been measured and laid out, so each call
     * forces an exact 480 by 800 layout before asking for one; a position with no bound holder
     * inside that area yields null and the itemView access throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // EDU-16: the wrong-question tree opens a point (points without wrong questions left out) and redoes one on the exercise screen
    @Test
    public void treeOpensAPointAndRedoesItsQuestions() throws Exception {
        final MyErrowQuestionActivity activity = Robolectric.buildActivity(MyErrowQuestionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_errow_knowledge);
        // The data arrives asynchronously, so the test polls until the adapter holds three rows;
        // the expected 5 in row 0 equals every spread entry summed, 2 + 0 + 3.
        EduStarted.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("5", ((TextView) row(list, 0).findViewById(R.id.tv_knowledge_count)).getText().toString());

        // Clicking row 1 opens Anatomy, which adds only Bones because Heart sums to 0. That takes
        // the count from 3 to 4 and pushes Drugs down to row 3.
        row(list, 1).performClick();
        EduStarted.waitFor(() -> list.getAdapter().getItemCount() == 4);
        View bones = row(list, 2);
        assertEquals("Bones", ((TextView) bones.findViewById(R.id.tv_knowledge_title)).getText().toString());
        assertEquals("Drugs", ((TextView) row(list, 3).findViewById(R.id.tv_knowledge_title)).getText().toString());

        // Redo on Bones must pass Bones's id 11, its top parent Anatomy's id 10, and a TYPE of -1;
        // since the getter default is 0, each check fails when the extra is missing.
        bones.findViewById(R.id.tv_knowledge_redo).performClick();
        Intent redo = shadowOf(activity).getNextStartedActivity();
        assertEquals(11, redo.getIntExtra("CATALOG_ID", 0));
        assertEquals(10, redo.getIntExtra("TOP_PARENT_ID", 0));
        assertEquals(-1, redo.getIntExtra("TYPE", 0));
        // The recorded intent is replayed into a real BrushExerciseActivity, whose header title
        // and question-count texts are compared with the expected strings.
        BrushExerciseActivity exercise = Robolectric.buildActivity(BrushExerciseActivity.class, redo).setup().get();
        assertEquals("我的错题", ((TextView) exercise.findViewById(R.id.tv_brush_exercise_title)).getText().toString());
        assertEquals("共2道题", ((TextView) exercise.findViewById(R.id.tv_brush_exercise_count)).getText().toString());
    }
}
