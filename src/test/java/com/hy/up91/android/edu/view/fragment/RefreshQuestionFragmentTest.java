/*
 * Covers the practice tab of the home screen for course 7 in its bought, unopened and expired
 * states, and for a course the server has no bank for. setUp registers a bank for course 7, a
 * priced course entry and a UC endpoint bound into GlobalHttpConfig, then logs a test account in
 * so UCManager has a current user id. tearDown undoes these steps in reverse. Each test saves the
 * current course through studying, then opens the tab and waits for the header and both collapsed
 * chapters. Assertions pick rows by child index, so they rely on that order: header at 0, then
 * chapters, with sections inserted below an opened chapter.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.AbilityAtlasActivity;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.race.Race;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice tab of the home screen, from the app's start: the question bank's spread, its
 * catalog rows, and the paid-bank mask that stays until the bank is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshQuestionFragmentTest {

    /** Course 7's bank, with the user's predicted score: chapter 11 (a trial chapter, with two sections) and chapter 12. */
    private static final String BANK = "{\"id\":31,\"title\":\"Real exams\",\"predictScore\":72.5,"
            + "\"predictTotalScore\":100,\"catalogs\":["
            + "{\"catalogId\":11,\"title\":\"Chapter 1\",\"trialFlag\":1,\"children\":["
            + "{\"catalogId\":111,\"title\":\"Section 1\",\"totalCount\":10,\"answerCount\":4,\"answerRightCount\":3},"
            + "{\"catalogId\":112,\"title\":\"Section 2\",\"totalCount\":6,\"answerCount\":0,\"answerRightCount\":0}]},"
            + "{\"catalogId\":12,\"title\":\"Chapter 2\",\"totalCount\":8,\"answerCount\":2,\"answerRightCount\":1}]}";

    private EduStarted started;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        started = new EduStarted();
        // The bank is keyed by course 7, the id that studying saves. Course 8, used in the last
        // test, has no entry here.
        started.edu.addRefreshBank(7, new ObjectMapper().readValue(BANK, Map.class));
        LessonStandIn.install(started.server).addCourse(new ObjectMapper().readValue(
                "{\"lessonseInfo\":{\"courseId\":7,\"title\":\"Law\",\"priceStrategy\":{\"saleType\":0,"
                        + "\"minPrice\":9900,\"maxPrice\":9900,\"salePrice\":9900}}}", Map.class));
        UcStandIn uc = new UcStandIn();
        // The UC base URL is the path registered for uc plus a version segment. It is bound before
        // the login below runs.
        GlobalHttpConfig.bindArgument("UCBaseUrl", started.server.addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        // The account stores the password as the manager's own proxy encrypts it, while login
        // below is given the plain text.
        uc.addAccount("amy", ucm.getUCManagerProxy().encrypt("pw"));
        // A non-null exception fails setUp here, since studying and the tabs need the logged-in
        // user's id.
        assertNull(ucm.login("amy", "pw", (String) null).getException());
    }

    @After
    public void tearDown() {
        // Logs out before the binding is removed and the environment stopped, the reverse of
        // setUp.
        UCManager.getInstance().clearLogin(false);
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        started.stop();
    }

    /** The current course as the course list gives it (statu 2: not opened, 3: expired, 4: bought). */
    private static void studying(int statu) {
        // Saved under the logged-in user's id. disPrice 99 and priceUnit are what the mask and
        // renewal labels show as "99元/年".
        UserStudyRecord.saveCourse(UCManager.getInstance().getCurrentUserId(), new Gson().fromJson(
                "{\"courseId\":7,\"title\":\"Law\",\"statu\":" + statu + ",\"disPrice\":99,\"priceUnit\":\"年\"}",
                Course.class));
    }

    /** Opens the practice tab of the home screen and waits for the bank's chapters. */
    private static RefreshQuestionFragment openPracticeTab() throws Exception {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.rb_home_tab_refresh).performClick();
        // Idling runs the pending tab switch, so the fragment can be found under its tag, the
        // tab's view id as a string.
        shadowOf(Looper.getMainLooper()).idle();
        final RefreshQuestionFragment page = (RefreshQuestionFragment) home.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rb_home_tab_refresh));
        assertNotNull(page);
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three children: the header plus chapters 11 and 12, with chapter 11's sections
                // still collapsed.
                return list(page).getChildCount() == 3;
            }
        });
        return page;
    }

    /**
     * getView() is null before the fragment's view is created, so this helper is only called once
     * the tab has been shown.
     */
    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.orv_refresh_question);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // EDU-13: the practice tab shows the bank's spread and chapters; a chapter opens to its sections, whose practice offers the type dialog
    @Test
    public void practiceTabShowsTheBankAndOpensAChapter() throws Exception {
        studying(4);
        final RefreshQuestionFragment page = openPracticeTab();
        View header = list(page).getChildAt(0);
        // 6/24 matches the leaf sums of BANK: 4+0+2 answered out of 10+6+8 in total.
        assertEquals("已做6/24题", text(header, R.id.tv_has_answer));
        assertEquals("Chapter 1", text(list(page).getChildAt(1), R.id.tv_spread_title));
        assertEquals(View.GONE, page.getView().findViewById(R.id.rl_fee_bank_mask).getVisibility());

        // Opening chapter 1 inserts its two sections, giving five children: header, chapter 1,
        // section 1, section 2, chapter 2.
        list(page).getChildAt(1).performClick();
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(page).getChildCount() == 5;
            }
        });
        assertEquals("Section 1", text(list(page).getChildAt(2), R.id.tv_spread_title));
        // Section 111's answerCount over its totalCount.
        assertEquals("4/10", text(list(page).getChildAt(2), R.id.tv_spread_count));

        list(page).getChildAt(2).findViewById(R.id.tv_spread_practice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With status 4 the practice button adds the type dialog to the page's child manager under
        // an empty tag.
        assertNotNull(page.getChildFragmentManager().findFragmentByTag(""));
    }

    // EDU-13: an unopened paid bank is masked with its price; its rows offer no practice, opening it leads to the buy dialog (unpaid)
    @Test
    public void unopenedPaidBankIsMaskedUntilBought() throws Exception {
        studying(2);
        final RefreshQuestionFragment page = openPracticeTab();
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_fee_bank_mask).getVisibility());
        assertEquals("99元/年 开通题库", text(root, R.id.tv_open_bank));
        // the trial chapter can be previewed
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_bank_preview).getVisibility());

        // Child 2 is chapter 2 in the collapsed list. While the bank is unopened, its practice
        // button adds no dialog.
        list(page).getChildAt(2).findViewById(R.id.tv_spread_practice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag(""));

        root.findViewById(R.id.tv_open_bank).performClick();
        // The buy dialog goes to the activity's manager, not the page's child manager, and appears
        // only after polling.
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getActivity().getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment") != null;
            }
        });
        assertNotNull((CourseBuyDialogFragment) page.getActivity().getSupportFragmentManager()
                .findFragmentByTag("CourseBuyDialogFragment"));
    }

    // EDU-13: an expired bank offers renewal instead of opening
    @Test
    public void expiredBankOffersRenewal() throws Exception {
        studying(3);
        RefreshQuestionFragment page = openPracticeTab();
        View root = page.getView();
        // Status 3 shows the renewal label and hides the block used for an unopened bank.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_open_agin).getVisibility());
        assertEquals("99元/年 续费", text(root, R.id.tv_open_agin));
        assertEquals(View.GONE, root.findViewById(R.id.ll_has_no_opened).getVisibility());
    }

    // EDU-13: the predicted score leads to the ability atlas of the bank, one row per chapter with the user's ability in it
    @Test
    public void predictedScoreOpensTheAbilityAtlas() throws Exception {
        studying(4);
        RefreshQuestionFragment page = openPracticeTab();
        View header = list(page).getChildAt(0);
        // BANK's predictScore of 72.5 is shown as "73".
        assertEquals("73", text(header, R.id.tv_predict_score));
        assertEquals("总分100", text(header, R.id.tv_totoal_score));

        header.findViewById(R.id.rl_predict_score).performClick();
        Intent atlas = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AbilityAtlasActivity.class.getName(), atlas.getComponent().getClassName());
        // BANK_ID carries the bank's own id, 31, not the course id 7.
        assertEquals(31, atlas.getIntExtra("BANK_ID", 0));

        final AbilityAtlasActivity screen = Robolectric.buildActivity(AbilityAtlasActivity.class, atlas).setup().get();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_ability_atlas);
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three rows: one row before the chapters plus one per chapter.
                return rows.getChildCount() == 3;
            }
        });
        // Chapter 1's 3/16 sums its sections, 3+0 right out of 10+6, which is 18.75% and shows as
        // 18%. Chapter 2's 1/8 is 12.5% and shows as 12%, so the atlas drops the fraction, unlike
        // the rounded predicted score.
        assertEquals("Chapter 1：能力18%（3/16）", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("Chapter 2：能力12%（1/8）", ((TextView) rows.getChildAt(2)).getText().toString());
    }

    // EDU-15: the daily race entry opens the race page with the course's races of today; a race starts on the exercise screen
    @Test
    public void dailyRaceEntryListsAndStartsTheCoursesRaces() throws Exception {
        // The race is tied to course 7, the current course, so the race page is expected to list
        // it.
        Map<String, Object> race = new LinkedHashMap<String, Object>();
        race.put("raceId", 5);
        race.put("title", "Law race");
        race.put("courseId", 7);
        started.edu.addRace(race);
        studying(4);
        RefreshQuestionFragment page = openPracticeTab();
        list(page).getChildAt(0).findViewById(R.id.tv_race).performClick();
        Intent container = shadowOf(page.getActivity()).getNextStartedActivity();
        final ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, container).setup().get();
        final ListView races = (ListView) screen.findViewById(R.id.lv_race);
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return races.getAdapter().getCount() == 1;
            }
        });
        // The adapter's item is the race title itself.
        assertEquals("Law race", races.getAdapter().getItem(0));
        // The click goes through the list's item listener with a null view; position 0 picks race
        // 5.
        races.performItemClick(null, 0, 0);
        Intent exercise = shadowOf(screen).getNextStartedActivity();
        assertEquals(5, ((Race) exercise.getSerializableExtra("RACE")).getRaceId());
    }

    // EDU-13: a course the server has no bank for shows the server's refusal and no chapters
    @Test
    public void courseWithoutBankShowsTheRefusal() throws Exception {
        // Course 8 has no bank registered in setUp, so loading its bank fails.
        UserStudyRecord.saveCourse(UCManager.getInstance().getCurrentUserId(),
                new Gson().fromJson("{\"courseId\":8,\"title\":\"None\",\"statu\":4}", Course.class));
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.rb_home_tab_refresh).performClick();
        EduStarted.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast's null text into "null", so the poll keeps
                // waiting instead of throwing.
                return "no question bank for course 8".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home_tab_refresh));
        // After the refusal the adapter holds a single item and no chapter rows.
        assertEquals(1, list(page).getAdapter().getItemCount());
    }
}
