package com.nd.android.lesson.course.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.lesson.R;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseDetailActivityV2Test {

    /**
     * Prices are in cents: maxPrice 1990 shows as ¥19.9 and the chapter price 990 as ¥9.9. hours
     * 12 appears as "12课时" in the first row.
     */
    private static final String COURSE = "{\"lessonseInfo\":{\"courseId\":7,\"title\":\"Course 7\",\"hours\":12,"
            + "\"details\":\"Intro\",\"teachers\":[{\"name\":\"Ms Li\",\"description\":\"Math\"}],"
            + "\"priceStrategy\":{\"saleType\":0,\"maxPrice\":1990}},"
            + "\"courseChapter\":{\"chapters\":[{\"catalogId\":1,\"title\":\"Chapter 1\",\"price\":990,"
            + "\"lessonResources\":[{\"title\":\"Lesson 1.1\"}],\"chapters\":[{\"catalogId\":2,\"title\":\"Section 1.1.1\"}]}]},"
            + "\"courseTotalEvaluate\":{\"evaluateCount\":1,\"averageScore\":4},"
            + "\"courseEvaluate\":{\"count\":1,\"items\":[{\"userName\":\"kim\",\"content\":\"Good\"}]}}";

    private RestStandInServer server;
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        LessonStandIn lesson = LessonStandIn.install(server);
        app = StartedApp.start();
        lesson.addCourse(new ObjectMapper().readValue(COURSE, Map.class));
        // The document is parsed a second time so that editing the book's map leaves course 7's
        // map unchanged.
        Map<String, Object> book = new ObjectMapper().readValue(COURSE, Map.class);
        ((Map<String, Object>) book.get("lessonseInfo")).put("courseId", 8);
        ((Map<String, Object>) book.get("lessonseInfo")).remove("teachers");
        lesson.addCourse(book);
    }

    @After
    public void tearDown() {
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    /**
     * Like the other polls but with idle(), which runs tasks due now without advancing the looper
     * clock: up to 500 rounds 10 ms apart, then a final assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(Fragment page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.Adapter adapter = list.getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    /**
     * Takes the CourseDetailFragment among the activity's support fragments (the last match if
     * there are several). It returns the first of its child fragments of the given type and throws
     * AssertionError when none is shown.
     */
    private static <T extends Fragment> T page(Activity activity, Class<T> type) {
        Fragment detail = null;
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseDetailFragment) {
                detail = f;
            }
        }
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static <A extends Activity> A open(Application app, Class<A> type) {
        // Consumes the next recorded start intent, so this must follow the matching start call.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // LES-01, LES-03: course detail (V2) as the "my" tab opens it: detail, catalog, teacher tabs; evaluations row opens all
    @Test
    public void showsCourseDetailCatalogAndTeachers() throws Exception {
        CourseDetailActivityV2.start(app, 7, "Course 7 from list");
        final CourseDetailActivityV2 activity = open(app, CourseDetailActivityV2.class);
        final TextView title = (TextView) activity.findViewById(R.id.tv_course_detail_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Course 7".equals(title.getText().toString());
            }
        });
        // One more idle lets the other pages bind after the title has appeared.
        shadowOf(Looper.getMainLooper()).idle();
        // List.toString joins the rows with ", ". The empty entry is a row with no text, and
        // "1条评价…" is the evaluations row at position 4.
        assertEquals("[Course 7\n12课时\n¥19.9, 课程简介\nIntro, , 教师介绍\nMs Li, 1条评价，平均4.0分\nkim: Good]",
                rows(page(activity, CourseDetailSubDetailFragment.class)).toString());
        // The catalog flattens a chapter, then its lesson (indented), then its sub-chapter.
        assertEquals("[Chapter 1  ¥9.9,     Lesson 1.1, Section 1.1.1]",
                rows(page(activity, CourseDetailSubCatalogFragment.class)).toString());
        ((ViewPager) activity.findViewById(R.id.vp_course_detail)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The teacher page is looked up only after the pager moves to position 2 and the looper
        // idles.
        assertEquals("[Ms Li\nMath]", rows(page(activity, CourseDetailSubTeacherFragment.class)).toString());

        RecyclerView detailList = (RecyclerView) page(activity, CourseDetailSubDetailFragment.class).getView()
                .findViewById(R.id.recyclerView);
        // The evaluations row is built straight from the adapter at position 4, with the view type
        // the test passes. Its click must open EvaluationsActivity for course 7.
        RecyclerView.ViewHolder evaluations = detailList.getAdapter().createViewHolder(detailList, 8);
        detailList.getAdapter().bindViewHolder(evaluations, 4);
        evaluations.itemView.performClick();
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(7L, all.getLongExtra("COURSE_ID", 0));

        activity.onBackPressed();
        // Back on the detail screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    // LES-01: a book shows no course hours and, without teachers, the "no author" text
    @Test
    public void bookWithoutAuthors() throws Exception {
        BookDetailActivity.start(app, 8, "Book 8");
        final BookDetailActivity activity = open(app, BookDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The book copy keeps the title "Course 7", and that is what this wait checks.
                return "Course 7".equals(((TextView) activity.findViewById(R.id.tv_course_detail_title)).getText().toString());
            }
        });
        ((ViewPager) activity.findViewById(R.id.vp_course_detail)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, CourseDetailSubTeacherFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("暂无作者信息", ((TextView) page.findViewById(R.id.tv_paper_select_no_result)).getText().toString());
        // The book's first detail row has no hours line, unlike the course's "12课时".
        assertEquals("Course 7\n¥19.9", rows(page(activity, CourseDetailSubDetailFragment.class)).get(0));
    }

    // LES-01: a course the server does not know keeps the caller's title and tells the error
    @Test
    public void unknownCourseShowsTheError() throws Exception {
        CourseDetailActivityV2.start(app, 99, "From list");
        final CourseDetailActivityV2 activity = open(app, CourseDetailActivityV2.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("/v1/courses/99: HTTP 404", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("From list", ((TextView) activity.findViewById(R.id.tv_course_detail_title)).getText().toString());
    }
}
