/*
 * Exercises the paper list in the container screen. setUp loads two banks, a year and area filter
 * set and two papers into started.edu, and gives paper 2 a state with a score. The test waits for
 * both rows and reads the score, then opens the prepare dialog from the first row. It starts paper
 * 1 and checks the exercise screen built from that intent. Finally it opens the filter dialog from
 * the paper fragment's child manager, picks a year, and waits for the list to shrink to one row.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaperFragmentTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        started.edu.addSimulate(map("banks", Arrays.asList(map("bankId", 1, "name", "Past papers"), map("bankId", 2, "name", "Mock papers")),
                "filterYears", Arrays.asList(2015, 2016),
                "filterAreas", Arrays.asList(map("id", 5, "name", "North"))));
        started.edu.addPaper(map("paperId", 1, "title", "2015 North", "bankId", 1, "areaId", 5, "year", 2015,
                "quizCount", 100, "totalScore", 100.0, "completionSeconds", 5400));
        started.edu.addPaper(map("paperId", 2, "title", "2016 South", "bankId", 2, "areaId", 6, "year", 2016,
                "quizCount", 80, "totalScore", 100.0, "completionSeconds", 3600));
        // The 88.0 set here is what the second row later shows as "88".
        started.edu.setPaperState(2, 2, 88.0);
    }

    @After
    public void tearDown() {
        started.stop();
    }

    /**
     * Pairs consecutive arguments as key and value, in insertion order. A non-String key throws
     * ClassCastException, an odd count throws ArrayIndexOutOfBoundsException on the last key, and
     * a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Exact 480x800 specs give the list a real size. Without measure and layout no view holders
     * exist, and findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Returns the first attached fragment that is an instance of type, or null while none is
     * attached. This lets waitFor poll for dialogs that are added later.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    // EDU-15: the paper list of the container screen, the prepare dialog that starts a paper on the exercise screen, and the filter
    @Test
    public void papersAreListedStartedAndFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start only fires an intent on the application. The shadow hands it back so the container
        // activity can be built from it with the paper fragment tag.
        ContainerActivity.start(app, MenuFragmentTag.PaperFragment, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final FragmentActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.orv_paper_list);
        // The adapter is checked for null first because the list may be polled before the fragment
        // sets one.
        EduStarted.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        laidOut(list);
        TextView score = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_paper_score);
        assertEquals("88", score.getText().toString());
        // Row 0 is paper 1, "2015 North" in bank 1, so the dialog is expected to show bank 1's
        // name, "Past papers".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        EduStarted.waitFor(() -> shown(activity.getSupportFragmentManager(), PaperPrepareDialog.class) != null);
        PaperPrepareDialog prepare = shown(activity.getSupportFragmentManager(), PaperPrepareDialog.class);
        View dialog = prepare.getView();
        assertEquals("2015 North", ((TextView) dialog.findViewById(R.id.tv_paper_name)).getText().toString());
        assertEquals("Past papers", ((TextView) dialog.findViewById(R.id.tv_paper_type)).getText().toString());
        dialog.findViewById(R.id.tv_begin_answer_question).performClick();
        Intent exercise = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((Paper) exercise.getSerializableExtra("RACE")).getPaperId());
        // The exercise screen is built from this intent; its title and the count of 100 questions
        // come from paper 1 carried in the RACE extra.
        assertEquals(ExerciseType.RACE_NORMAL_RESPONSE, exercise.getSerializableExtra("EXERCISE_TYPE"));
        FragmentActivity screen = Robolectric.buildActivity(BrushExerciseActivity.class, exercise).setup().get();
        assertEquals("2015 North", ((TextView) screen.findViewById(R.id.tv_brush_exercise_title)).getText().toString());
        assertEquals("共100道题", ((TextView) screen.findViewById(R.id.tv_brush_exercise_count)).getText().toString());
        assertEquals("答题", ((TextView) screen.findViewById(R.id.tv_brush_exercise_mode)).getText().toString());

        activity.findViewById(R.id.tv_filter).performClick();
        PaperFragment papers = shown(activity.getSupportFragmentManager(), PaperFragment.class);
        // The filter dialog is added to the paper fragment's child manager, not the activity's, so
        // it is looked up there.
        EduStarted.waitFor(() -> shown(papers.getChildFragmentManager(), FilterPaperFragmentDialog.class) != null);
        View filter = shown(papers.getChildFragmentManager(), FilterPaperFragmentDialog.class).getView();
        ((WheelView) filter.findViewById(R.id.wv_year)).setCurrentItem(1);
        // Confirming with wheel item 1 chosen is expected to leave one paper and set the year
        // label to 2015. The list is laid out again so that the remaining row gets a view holder.
        filter.findViewById(R.id.tv_confirm).performClick();
        EduStarted.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2015", ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());
        assertNotNull(laidOut(list).findViewHolderForAdapterPosition(0));
    }
}
