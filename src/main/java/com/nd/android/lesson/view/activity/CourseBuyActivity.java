/*
 * Lets the user choose which chapters of a course to buy, shows the resulting price, and either
 * places a free order at once or opens a payment dialog. afterCreate first reads a CoursePayInfo
 * from the intent extras and reshapes its chapter list, sometimes putting a whole-course entry in
 * front. It then binds the views and adds a ChapterBuyListFragment whose listener reports check
 * changes back here. That listener rebuilds checkedChapters, which the confirm button,
 * isFreeCourse, showPayDialog and submitOrder all read later. A successful free order posts events
 * on EventBus and refreshes a cached catalog.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.cache.CatalogCache;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.manager.CourseManager;
import com.nd.android.lesson.service.api.remote.OrderService;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.android.lesson.view.fragment.ChapterBuyListFragment;
import com.nd.android.lesson.view.fragment.CoursePayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ServerConfig;
import com.nd.hy.android.hermes.assist.util.ChatHelper;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomRectImageView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CourseBuyActivity extends AssistActivity implements View.OnClickListener {

    private TextView priceView;
    private TextView checkedHintView;
    private Button ensureButton;
    private ImageView backButton;
    private TextView titleView;
    private CustomRectImageView courseIconView;
    private TextView courseNameView;
    private TextView needToPayView;
    private ProgressBarCircularIndeterminate loadingBar;
    /**
     * Price shown before the fragment reports any selection. loadPayInfo sets it to the
     * whole-course sale price, or to the price of the entry matching the current buy id when one
     * is found.
     */
    private int checkedPrice;

    /**
     * Stays null until the fragment's listener first fires. After that the same list is cleared
     * and refilled, and it holds only checked entries.
     */
    private List<Chapter> checkedChapters;

    /**
     * Deserialized from the intent extras. loadPayInfo changes its chapter list and price strategy
     * in place, and showPayDialog later sets its chapters to the checked ones.
     */
    private CoursePayInfo payInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_buy;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // bindViews reads payInfo, so the activity closes before binding any view when the extras
        // hold no usable pay info.
        if (!loadPayInfo()) {
            finish();
            return;
        }

        bindViews();

        ChapterBuyListFragment f = new ChapterBuyListFragment();
        f.setPayInfo(payInfo);
        // Receives the full chapter list on each change and filters the checked entries itself.
        // The confirm button is enabled only while at least one entry is checked.
        f.setListener(new ChapterListener() {

            @Override
            public void onCheckedChanged(List<Chapter> chapters) {
                if (checkedChapters == null) {
                    checkedChapters = new ArrayList<>();
                }
                checkedChapters.clear();

                for (Chapter chapter : chapters) {
                    if (chapter.isChecked()) {
                        checkedChapters.add(chapter);
                    }
                }
                ensureButton.setEnabled(checkedChapters.size() > 0);

                if (checkedChapters.size() > 0) {
                    // The price is the plain sum of the checked entries, the whole-course entry
                    // included. For example, entries priced 300 and 500 give 800 for both the
                    // price and the amount to pay.
                    int price = 0;
                    for (Chapter chapter : checkedChapters) {
                        price += chapter.getPrice();
                    }
                    priceView.setText(DpUtil.formatPrice(price));
                    needToPayView.setText(DpUtil.formatPrice(price));

                    // A lone checked whole-course entry gets the all-chapters hint. Otherwise the
                    // hint carries the count of checked entries, for example 3.
                    if (checkedChapters.size() == 0 || (checkedChapters.size() == 1 && checkedChapters.get(0).isAll())) {
                        checkedHintView.setText(R.string.has_check_all_chapter);
                    } else {
                        checkedHintView.setText(String.format(getString(R.string.has_checked_chapter),
                                checkedChapters.size()));
                    }

                } else {
                    checkedHintView.setText(R.string.no_checked_chapter);
                    // With nothing checked, the price label falls back to the strategy's range.
                    // Min 100 and max 900 shows both formatted prices joined by a dash, while
                    // equal bounds show a single price. The amount to pay is zero.
                    if (payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        priceView.setText(DpUtil.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        priceView.setText(DpUtil.formatPrice(payInfo.getPriceStrategy().getMinPrice()) + "-" + DpUtil.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayView.setText(DpUtil.formatPrice(0));
                }

            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_chapter_list_container, f, "");
        transaction.commit();
    }

    private void bindViews() {
        priceView = (TextView) findViewById(R.id.lesson_price);
        checkedHintView = (TextView) findViewById(R.id.tv_has_checked);
        ensureButton = (Button) findViewById(R.id.btn_ensure);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        courseIconView = (CustomRectImageView) findViewById(R.id.iv_course_icon);
        courseNameView = (TextView) findViewById(R.id.tv_course_name);
        needToPayView = (TextView) findViewById(R.id.tv_need_to_pay_price);
        loadingBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

        priceView.setText(DpUtil.formatPrice(checkedPrice));
        courseNameView.setText(payInfo.getCourseTitle());
        // The course image is loaded with the USER_FACE display options.
        ImageLoader.getInstance().displayImage(payInfo.getCourseUrl(), courseIconView, ImageLoaderHelper.USER_FACE.getOptions());
        titleView.setText(getResources().getString(R.string.open_course));

        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_back == view.getId()) {
            finish();

        } else if (R.id.btn_ensure == view.getId()) {
            // Tracking runs before the branch, so it is recorded for free and paid orders alike.
            openCourseOrderPage();
            if (isFreeCourse()) {
                submitOrder();
            } else {
                showPayDialog();
            }
        }
    }

    private void openCourseOrderPage() {
        // Fills a j instance with a page-name string and a URL built from ServerConfig.WEB_URL,
        // the course id and the suffix "order", then passes it to ChatHelper.trackPage.
        j pageInfo = new j();
        pageInfo.a = getString(R.string.bug_cut_page);
        pageInfo.g = ServerConfig.WEB_URL + "/course/" + payInfo.getCourseId() + "order";
        ChatHelper.trackPage(pageInfo);
    }

    // 是否是免费课程
    private boolean isFreeCourse() {
        int price = 0;

        for (Chapter chapter : checkedChapters) {
            price += chapter.getPrice();
        }
        // The course counts as free only when the checked prices sum to exactly zero.
        return !(price != 0);
    }

    private void showPayDialog() {
        DialogUtils.safeShowDialogFragment(getSupportFragmentManager(), new DialogUtils.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                // The checked list is assigned to payInfo inside build, so the dialog gets the
                // selection as it is when shown. This replaces the chapter list that loadPayInfo
                // prepared.
                payInfo.setChapters(checkedChapters);
                return CoursePayDialogFragment.newInstance(payInfo);
            }
        }, "CoursePayDialogFragment");
    }

    private boolean loadPayInfo() {
        Bundle data = getIntent().getExtras();
        if (data != null) {

            payInfo = (CoursePayInfo) data.getSerializable("COURSE_PAY_INFO");

            // Returns false for missing extras, a missing object or an empty chapter list. The
            // caller then finishes the activity.
            if (payInfo == null || payInfo.getChapters() == null || payInfo.getChapters().size() <= 0) {
                return false;
            }

            // A default PriceStrategy is created when none was sent, so the getSaleType and price
            // calls below always have an object to read.
            if (payInfo.getPriceStrategy() == null) {
                PriceStrategy priceStrategy = new PriceStrategy();
                payInfo.setPriceStrategy(priceStrategy);
            }

            // Sale type 2 keeps the list as sent and only marks its first chapter. Type 1 empties
            // the list, so the whole-course entry becomes the only choice. Any other type marks
            // the first chapter and adds the whole-course entry in front of the chapters.
            if (payInfo.getPriceStrategy().getSaleType() != 2) {

                if (1 == payInfo.getPriceStrategy().getSaleType()) {
                    payInfo.getChapters().clear();

                } else {
                    payInfo.getChapters().get(0).setFirstChapter(true);
                }

                Chapter allChapter = new Chapter();
                allChapter.setIsAll(true);
                allChapter.setTitle(getString(R.string.all_course));
                allChapter.setPrice(payInfo.getPriceStrategy().getSalePrice());
                allChapter.setIsChecked(true);
                // Marked favorable for sale type 1, or when the sale price is below the summed
                // chapter prices, for example 800 against a total of 1000.
                if (1 == payInfo.getPriceStrategy().getSaleType() || payInfo.getPriceStrategy().getSalePrice() < payInfo.getTotalChapterPrice()) {
                    allChapter.setFavorable(true);
                }

                payInfo.getChapters().add(0, allChapter);
                // The whole-course entry starts out checked, so its price is shown first unless
                // the loop below finds a matching entry.
                checkedPrice = allChapter.getPrice();

            } else {
                payInfo.getChapters().get(0).setFirstChapter(true);
            }

            List<Chapter> list = payInfo.getChapters();

            // The first entry whose catalog id equals the current buy id becomes the checked one.
            // If the list starts with the whole-course entry, that entry is unchecked,
            // checkedPrice takes the match's price, and the loop stops.
            for (Chapter chapter : list) {

                if (payInfo.getCurrentBuyId() == chapter.getCatalogId()) {
                    checkedPrice = chapter.getPrice();
                    if (list.get(0).isAll()) {
                        list.get(0).setIsChecked(false);
                    }
                    chapter.setIsChecked(true);
                    break;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    private void submitOrder() {
        loadingBar.show();

        OrderInfoRequest request = new OrderInfoRequest();

        List<Long> checkedIds = new ArrayList<Long>();
        // When the first checked entry is the whole-course one, an empty sub-id list is sent.
        // Otherwise every checked catalog id is sent as a long.
        if (!checkedChapters.get(0).isAll()) {
            for (Chapter chapter : checkedChapters) {
                checkedIds.add((long) chapter.getCatalogId());
            }
        }

        request.setResSubIds(checkedIds);
        request.setResId(payInfo.getCourseId());
        request.setResType(payInfo.getType());
        // The amount is zero because onClick calls submitOrder only after isFreeCourse returns
        // true.
        request.setAmount(0);

        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // can hide the loading bar, show messages and finish the activity.
        OrderService.<OrderInfoResponse>createOrder(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OrderInfoResponse>() {

            @Override
            public void call(OrderInfoResponse orderCourseRes) {
                loadingBar.hide();
                // Both events are posted before the catalog refresh and finish, so subscribers
                // hear of the purchase even if the refresh fails.
                EventBus.post("COURSE_OPEN_SUCCESS");
                EventBus.post("PAY_SUCCESS");

                cacheCourseAfterPurchase();
                finish();
            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                loadingBar.hide();
                // A message that contains the localized R.string.net text is shown as it is. Any
                // other failure, a null message included, shows the generic course info error.
                if (throwable.getMessage() != null && throwable.getMessage().contains(AppContextHolder.getString(R.string.net))) {
                    showMessage(throwable.getMessage());
                } else {
                    showMessage(AppContextHolder.getString(R.string.course_info_error));
                }
            }

        });
    }

    private void cacheCourseAfterPurchase() {
        final long courseId = payInfo.getCourseId();
        // Only a course whose catalog is already cached is fetched again and saved over the cached
        // entry. The course id is narrowed to int for getCatalog.
        if (CatalogCache.get(courseId) != null) {
            try {
                // getCatalog may throw BizException at call time, which is caught below. Errors
                // delivered later go to the second action, and in both cases the stack trace is
                // only printed.
                CourseManager.getCatalog(((int) courseId)).subscribe(new Action1<Chapter>() {

                    @Override
                    public void call(Chapter chapter) {
                        CatalogCache.save(chapter, courseId);
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            } catch (BizException e) {
                e.printStackTrace();
            }
        }
    }
}
