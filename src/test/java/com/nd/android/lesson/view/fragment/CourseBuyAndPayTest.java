/*
 * Walks CourseDetailActivity through opening, buying and paying for courses against a
 * RestStandInServer. LessonStandIn fills the server with courses, balance, coupons and addresses
 * and records the orders the tests read back. Each course is built from the COURSE JSON template,
 * optionally tweaked as a Map, and added before openDetail opens the detail screen and waits for
 * it to load. From there the open-course button leads to the buy sheet, the pay dialog, the share
 * page or straight to study, and dialogs are found by fragment tag through shown. Asynchronous
 * steps are awaited with waitFor, which drains the main looper between polls.
 */
package com.nd.android.lesson.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.lesson.R;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.component.StartedApp;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseBuyAndPayTest {

    /**
     * Format arguments, in order: courseId, the number in the title, maxPrice and salePrice.
     * Prices are in hundredths of the displayed amount, so a salePrice of 2500 shows as 25.
     * Chapter 1 (catalogId 1) is free and chapter 2 costs 3000.
     */
    private static final String COURSE = "{\"lessonseInfo\":{\"courseId\":%d,\"title\":\"Course %d\",\"hours\":12,"
            + "\"enrolmentCount\":3,\"enrolmentCountLimit\":1000,\"status\":1,"
            + "\"covers\":[{\"url\":\"http://127.0.0.1:1/c.png\"}],"
            + "\"priceStrategy\":{\"saleType\":0,\"minPrice\":0,\"maxPrice\":%d,\"salePrice\":%d}},"
            + "\"courseChapter\":{\"chapters\":[{\"catalogId\":1,\"title\":\"Chapter 1\",\"price\":0},"
            + "{\"catalogId\":2,\"title\":\"Chapter 2\",\"price\":3000}]},"
            + "\"courseTotalEvaluate\":{\"evaluateCount\":0},\"courseEvaluate\":{\"count\":0,\"items\":[]}}";

    private RestStandInServer server;
    private LessonStandIn lesson;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server and LessonStandIn per test keep orders, balance and coupons from carrying
        // between tests. Courses 5 (all prices 0) and 6 (salePrice 2500 against a maxPrice of
        // 3000) are shared by several tests.
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        lesson = LessonStandIn.install(server);
        app = StartedApp.start();
        lesson.addCourse(course(5, 0, 0));
        lesson.addCourse(course(6, 3000, 2500));
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server undo what setUp did.
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> course(long id, int maxPrice, int salePrice) throws Exception {
        // Jackson turns the formatted JSON into nested Maps. This lets a test change priceStrategy
        // fields such as saleType before handing the course to addCourse.
        return new ObjectMapper().readValue(String.format(COURSE, id, id, maxPrice, salePrice), Map.class);
    }

    /**
     * Polls up to 500 rounds, each a main-looper idle plus a 10 ms sleep, then makes a final
     * assert on the condition.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Opens the course detail as the "more" page does (MoreFragment's intent) and waits for it. */
    private ActivityController<CourseDetailActivity> openDetail(long courseId) throws Exception {
        Intent intent = new Intent(app, CourseDetailActivity.class);
        // The wait below needs both the open-course button enabled and a non-empty course name.
        // freeCourseOpensAtOnce then finds the server's title, Course 5, in place of this passed
        // title.
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_TITLE", "From more");
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        final CourseDetailActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.btn_open_course).isEnabled()
                        && ((TextView) activity.findViewById(R.id.tv_course_name)).getText().length() > 0;
            }
        });
        // Returns the controller rather than the activity, so a test can drive lifecycle steps
        // such as pause and resume.
        return controller;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, String tag) {
        // Idling first lets a pending DialogFragment show() commit. Without it, findFragmentByTag
        // would return null for a dialog that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T f = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", f);
        return f;
    }

    private static void tapRow(ListView list, int position) {
        // A fresh row view is built with getView and clicked directly. The tap therefore works
        // only through a click listener the adapter sets on the row; ListView item-click listeners
        // play no part. Idling afterwards lets the resulting UI updates run.
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForStudy(final CourseDetailActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The detail activity finishing is the signal to check. The intent it started must then
        // target CourseStudyActivity.
        Intent study = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), study.getComponent().getClassName());
    }

    // LES-02: a free course opened from "more": open course makes a free order and opens study
    @Test
    public void freeCourseOpensAtOnce() throws Exception {
        CourseDetailActivity activity = openDetail(5).get();
        assertEquals("Course 5", ((TextView) activity.findViewById(R.id.tv_course_name)).getText().toString());
        // Course 5 costs 0, so open course creates the order with no sheet or dialog. Its
        // orderStatus is 1, the same value as the paid-at-once cases, whereas orders still
        // awaiting payment stay at 0.
        activity.findViewById(R.id.btn_open_course).performClick();
        waitForStudy(activity);
        assertEquals(1, lesson.getOrders().get(0).get("orderStatus"));
    }

    // LES-05: the buy sheet offers "all" (favorable, checked) and chapters; a free chapter alone orders at 0
    @Test
    public void buySheetPicksChaptersAndOrdersAFreeOne() throws Exception {
        CourseDetailActivity activity = openDetail(6).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        CourseBuyDialogFragment sheet = shown(activity, "CourseBuyDialogFragment");
        View view = sheet.getView();
        ListView list = (ListView) view.findViewById(R.id.lv_chapter_list);
        // Three rows: the all-courses row plus the two chapters. With all selected, the due amount
        // is the salePrice 2500, shown as 25.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("已选全部课程", ((TextView) view.findViewById(R.id.tv_has_checked)).getText().toString());
        assertEquals("25", ((TextView) view.findViewById(R.id.tv_need_to_pay_price)).getText().toString());
        // Row 1 is Chapter 1, the free one. Selecting it alone leaves one chapter chosen, so the
        // due amount drops to 0. Ensure then orders without payment, with resSubIds holding its
        // catalogId 1.
        tapRow(list, 1);
        assertEquals("已选 1 个章节", ((TextView) view.findViewById(R.id.tv_has_checked)).getText().toString());
        assertEquals("0", ((TextView) view.findViewById(R.id.tv_need_to_pay_price)).getText().toString());
        view.findViewById(R.id.btn_ensure).performClick();
        waitForStudy(activity);
        assertEquals("[1]", lesson.getOrders().get(0).get("resSubIds").toString());
    }

    // LES-05: sale type 2 sells chapters only: no "all" row, nothing checked, the price range shown, ensure off
    @Test
    @SuppressWarnings("unchecked")
    public void chaptersOnlySaleStartsWithNothingChecked() throws Exception {
        Map<String, Object> course = course(9, 3000, 2500);
        ((Map<String, Object>) ((Map<String, Object>) course.get("lessonseInfo")).get("priceStrategy")).put("saleType", 2);
        lesson.addCourse(course);
        CourseDetailActivity activity = openDetail(9).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        View view = shown(activity, "CourseBuyDialogFragment").getView();
        assertEquals(2, ((ListView) view.findViewById(R.id.lv_chapter_list)).getAdapter().getCount());
        assertEquals("请选择章节", ((TextView) view.findViewById(R.id.tv_has_checked)).getText().toString());
        assertEquals("0-30", ((TextView) view.findViewById(R.id.lesson_price)).getText().toString());
        // With nothing checked, ensure stays disabled.
        assertFalse(view.findViewById(R.id.btn_ensure).isEnabled());
    }

    // LES-10: a share-to-open course (sale type 3) opens the share page; its "done" result 1000 orders and opens the course
    @Test
    @SuppressWarnings("unchecked")
    public void shareToOpenOrdersAfterTheShare() throws Exception {
        Map<String, Object> course = course(8, 0, 0);
        ((Map<String, Object>) ((Map<String, Object>) course.get("lessonseInfo")).get("priceStrategy")).put("saleType", 3);
        lesson.addCourse(course);
        CourseDetailActivity activity = openDetail(8).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        Intent shareIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.nd.android.lesson.view.activity.ShareLessonActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The share page is built from the exact intent the detail screen sent, so it sees the
        // same extras.
        com.nd.android.lesson.view.activity.ShareLessonActivity share = Robolectric.buildActivity(
                com.nd.android.lesson.view.activity.ShareLessonActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.btn_complete_share).performClick();
        assertTrue(share.isFinishing());
        // Finishing the share page creates no order by itself. The order appears only once the
        // share page's result reaches the detail screen.
        assertTrue(lesson.getOrders().isEmpty());
        // Results are not routed between these separately built activities. The share page's
        // result code is therefore fed to the detail screen through receiveResult, which triggers
        // the order and the move to study.
        shadowOf(activity).receiveResult(shareIntent, shadowOf(share).getResultCode(), null);
        waitForStudy(activity);
        assertEquals(1, lesson.getOrders().get(0).get("orderStatus"));
    }

    // LES-06: paying the rest after balance and best coupon; the order waits, Alipay answers unpaid
    @Test
    public void payDialogTakesBalanceAndCouponAndStaysUnpaid() throws Exception {
        // Worked amounts: salePrice 2500 minus balance 500 minus the 300 coupon leaves 1700, shown
        // as 17. The order records amountCoin 500 and amountCoupon 300.
        lesson.setBalance(500);
        lesson.addCoupon(9, 300);
        ActivityController<CourseDetailActivity> controller = openDetail(6);
        CourseDetailActivity activity = controller.get();
        activity.findViewById(R.id.btn_open_course).performClick();
        CourseBuyDialogFragment sheet = shown(activity, "CourseBuyDialogFragment");
        // The buy sheet starts with all selected, so ensure moves straight to the pay dialog at
        // the full salePrice.
        sheet.getView().findViewById(R.id.btn_ensure).performClick();
        final CoursePayDialogFragment pay = shown(activity, "CoursePayDialogFragment");
        final TextView due = (TextView) pay.getView().findViewById(R.id.tv_need_to_pay_price);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "17".equals(due.getText().toString());
            }
        });
        // Ensure records the order first, and the confirm dialog is awaited only after that. The
        // order stays at orderStatus 0 because nothing has been paid yet.
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !lesson.getOrders().isEmpty();
            }
        });
        final FragmentActivity host = activity;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null;
            }
        });
        Map<String, Object> order = lesson.getOrders().get(0);
        assertEquals(0, order.get("orderStatus"));
        assertEquals(500, order.get("amountCoin"));
        assertEquals(300, order.get("amountCoupon"));
        assertEquals("alipay", order.get("payChannel"));
        CommonDialogFragment confirm = shown(activity, "CommonDialogFragment");
        // The right button of the confirm dialog is pressed, the detail activity is paused and
        // resumed, and 200 ms of looper time runs delayed tasks. Together these lead to the unpaid
        // toast, while the order stays at 0 and the screen stays open.
        confirm.getView().findViewById(R.id.btn_common_dialog_right).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, lesson.getOrders().get(0).get("orderStatus"));
    }

    // LES-06: the WeChat channel gets a prepay order and answers unpaid: the dialog unlocks and stays
    @Test
    public void wechatAnswersUnpaid() throws Exception {
        CourseDetailActivity activity = openDetail(6).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        shown(activity, "CourseBuyDialogFragment").getView().findViewById(R.id.btn_ensure).performClick();
        final CoursePayDialogFragment pay = shown(activity, "CoursePayDialogFragment");
        RecyclerView rows = (RecyclerView) pay.getView().findViewById(R.id.my_recycler_view);
        // Builds a row holder of view type 0, binds adapter position 3 (the WeChat row) and clicks
        // it to choose that channel before ensure.
        RecyclerView.ViewHolder wechat = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(wechat, 3);
        wechat.itemView.performClick();
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        final FragmentActivity host = activity;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment") != null;
            }
        });
        ((CommonDialogFragment) shown(activity, "CommonDialogFragment")).getView()
                .findViewById(R.id.btn_common_dialog_right).performClick();
        // Right after confirming, ensure is disabled. The wait below passes once the unpaid answer
        // re-enables it, and the dialog remains added.
        assertFalse(pay.getView().findViewById(R.id.btn_ensure).isEnabled());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.getView().findViewById(R.id.btn_ensure).isEnabled();
            }
        });
        assertEquals("weixin", lesson.getOrders().get(0).get("payChannel"));
        assertEquals(0, lesson.getOrders().get(0).get("orderStatus"));
        assertTrue(pay.isAdded());
        assertFalse(activity.isFinishing());
    }

    // LES-06: a balance that covers the price pays the order at once and opens the course
    @Test
    public void balanceCoveringThePricePaysAtOnce() throws Exception {
        // A balance of 10000 exceeds the 2500 price, so due shows 0 and ensure pays entirely from
        // balance. The order records amountCoin 2500 and orderStatus 1, and study opens.
        lesson.setBalance(10000);
        CourseDetailActivity activity = openDetail(6).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        shown(activity, "CourseBuyDialogFragment").getView().findViewById(R.id.btn_ensure).performClick();
        CoursePayDialogFragment pay = shown(activity, "CoursePayDialogFragment");
        final TextView due = (TextView) pay.getView().findViewById(R.id.tv_need_to_pay_price);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(due.getText().toString());
            }
        });
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        waitForStudy(activity);
        Map<String, Object> order = lesson.getOrders().get(0);
        assertEquals(1, order.get("orderStatus"));
        assertEquals(2500, order.get("amountCoin"));
    }

    // LES-06: a course with a package shows the user's address; the coupon page can drop the best coupon
    @Test
    @SuppressWarnings("unchecked")
    public void packageAddressAndCouponChoice() throws Exception {
        lesson.addCoupon(9, 300);
        // The stored address fields are joined with no separator, so the pay dialog shows PCXRoad
        // 1.
        lesson.addAddress(new ObjectMapper().readValue("{\"userName\":\"Wang\",\"mobile\":\"13800000000\","
                + "\"province\":\"P\",\"city\":\"C\",\"county\":\"X\",\"address\":\"Road 1\"}", Map.class));
        Map<String, Object> course = course(7, 2500, 2500);
        Map<String, Object> strategy = (Map<String, Object>) ((Map<String, Object>) course.get("lessonseInfo")).get("priceStrategy");
        strategy.put("saleType", 1);
        // With hasPackage true, the pay dialog shows the consignee name and address. Due is 2500
        // minus the 300 coupon, 2200, shown as 22.
        strategy.put("hasPackage", true);
        lesson.addCourse(course);
        CourseDetailActivity activity = openDetail(7).get();
        activity.findViewById(R.id.btn_open_course).performClick();
        shown(activity, "CourseBuyDialogFragment").getView().findViewById(R.id.btn_ensure).performClick();
        final CoursePayDialogFragment pay = shown(activity, "CoursePayDialogFragment");
        final TextView due = (TextView) pay.getView().findViewById(R.id.tv_need_to_pay_price);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "22".equals(due.getText().toString())
                        && "PCXRoad 1".equals(((TextView) pay.getView().findViewById(R.id.tv_consignee_address)).getText().toString());
            }
        });
        assertEquals("Wang", ((TextView) pay.getView().findViewById(R.id.tv_consignee)).getText().toString());

        RecyclerView rows = (RecyclerView) pay.getView().findViewById(R.id.my_recycler_view);
        RecyclerView.ViewHolder coupon = rows.getAdapter().createViewHolder(rows, 0);
        // Position 1 is the coupon row, and its value of -3 is the 300 coupon in display units.
        rows.getAdapter().bindViewHolder(coupon, 1);
        assertEquals("-3", ((TextView) coupon.itemView.findViewById(R.id.tv_pay_row_value)).getText().toString());
        // Clicking starts CouponActivity with the full PRICE of 2500 as an extra. Building that
        // activity from the intent and pressing no-coupon removes the discount, so due goes back
        // to 25.
        coupon.itemView.performClick();
        Intent couponPage = shadowOf(app).getNextStartedActivity();
        assertEquals(2500, couponPage.getIntExtra("PRICE", 0));
        Robolectric.buildActivity(com.nd.android.lesson.view.activity.CouponActivity.class, couponPage).setup().get()
                .findViewById(R.id.btn_no_coupon).performClick();
        assertEquals("25", due.getText().toString());

        pay.getView().findViewById(R.id.btn_ensure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !lesson.getOrders().isEmpty();
            }
        });
        Map<String, Object> order = lesson.getOrders().get(0);
        // With the coupon dropped, the order records amountCoupon 0, carries the user's address as
        // addressInfo, and stays unpaid at orderStatus 0.
        assertEquals(0, order.get("amountCoupon"));
        assertEquals("Wang", ((Map<String, Object>) order.get("addressInfo")).get("userName"));
        assertEquals(0, order.get("orderStatus"));
    }
}
