/*
 * Purchase dialog for a course that slides in from the bottom. It reads a CoursePayInfo from the
 * arguments and reshapes its chapter list by sale type, possibly adding a synthetic whole-course
 * entry at the front and preselecting the chapter given by currentBuyId. It then embeds
 * ChapterBuyListFragment for picking chapters. The list's callback rebuilds the selected-chapter
 * list and updates the price, checked-count and amount-to-pay texts. Confirming records a page
 * view, then either creates a zero-amount order when the selection totals zero or opens
 * CoursePayDialogFragment with the selection.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.remote.OrderService;
import com.nd.android.lesson.view.listener.ChapterListener;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.base.ServerConfig;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.util.ChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.CustomRectImageView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CourseBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    private TextView priceText;
    private TextView checkedText;
    private ImageView closeIcon;
    private Button ensureButton;
    private CustomRectImageView lessonIcon;
    private LinearLayout chapterBuyLayout;
    private RelativeLayout chapterBuyContainer;
    private RelativeLayout payLayout;
    private CoursePayInfo payInfo;
    private TextView needToPayText;
    /**
     * Currently checked chapters, in list order, rebuilt by the list callback. isFree,
     * requestOrder and showPayDialog read this field, and it is null until the child list reports
     * once.
     */
    private List<Chapter> chapters;
    /**
     * Initial price shown: the whole-course entry's sale price, or the price of the chapter
     * preselected by currentBuyId.
     */
    private int price;
    private ProgressBarCircularIndeterminate progressBar;

    /**
     * Stores the pay info under COURSE_PAY_INFO, the key initPayInfo reads; without it the dialog
     * closes itself.
     */
    public static CourseBuyDialogFragment newInstance(CoursePayInfo payInfo) {
        CourseBuyDialogFragment payDialog = new CourseBuyDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("COURSE_PAY_INFO", payInfo);
        payDialog.setArguments(arguments);
        return payDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_buy;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
        setCancelable(true);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Missing or chapterless pay info closes the dialog before any view is bound.
        boolean result = initPayInfo();
        if (!result) {
            dismiss();
            return;
        }
        bindViews();
        bindClickListeners();
        ChapterBuyListFragment listFragment = new ChapterBuyListFragment();
        // The child receives the same payInfo object after initPayInfo has reshaped it, so it
        // lists any added whole-course entry.
        listFragment.setPayInfo(payInfo);
        listFragment.setListener(new ChapterListener() {
            @Override
            public void onCheckedChanged(List<Chapter> list) {
                // Created once and cleared on each call, so the other methods always read the
                // latest selection through the same list.
                if (chapters == null) {
                    chapters = new ArrayList<>();
                }
                chapters.clear();
                for (Chapter chapter : list) {
                    if (chapter.isChecked()) {
                        chapters.add(chapter);
                    }
                }
                // Example: checked chapters priced 100 and 250 give a total of 350, shown
                // formatted in both the price text and the amount-to-pay text.
                ensureButton.setEnabled(chapters.size() > 0);
                if (chapters.size() > 0) {
                    int priceTotal = 0;
                    for (Chapter chapter : chapters) {
                        priceTotal += chapter.getPrice();
                    }
                    priceText.setText(DpUtil.formatPrice(priceTotal));
                    needToPayText.setText(DpUtil.formatPrice(priceTotal));
                    // A selection made only of the whole-course entry shows the whole-course label
                    // instead of a chapter count.
                    if (chapters.size() == 1 && chapters.get(0).isAll()) {
                        checkedText.setText(R.string.has_check_all_chapter);
                    } else {
                        checkedText
                                .setText(String.format(getString(R.string.has_checked_chapter), chapters.size()));
                    }
                } else {
                    checkedText.setText(R.string.no_checked_chapter);
                    // With nothing checked, the price text shows the strategy's range: min 100 and
                    // max 300 give "100-300" formatted, and equal bounds show one price. The
                    // amount to pay shows 0.
                    if (payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        priceText
                                .setText(DpUtil
                                        .formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        priceText.setText(DpUtil
                                .formatPrice(payInfo.getPriceStrategy().getMinPrice())
                                + "-"
                                + DpUtil
                                .formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayText.setText(DpUtil.formatPrice(0));
                }
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Uses the child fragment manager, so the list lives inside this dialog's layout.
        transaction.add(R.id.rl_chapter_list_container, listFragment, "");
        transaction.commit();
    }

    private void bindViews() {
        priceText = getViewById(R.id.lesson_price);
        checkedText = getViewById(R.id.tv_has_checked);
        closeIcon = getViewById(R.id.iv_close);
        ensureButton = getViewById(R.id.btn_ensure);
        lessonIcon = getViewById(R.id.iv_lesson_icon);
        needToPayText = getViewById(R.id.tv_need_to_pay_price);
        chapterBuyLayout = getViewById(R.id.ll_chapter_buy);
        chapterBuyContainer = getViewById(R.id.rl_chapter_buy);
        payLayout = getViewById(R.id.rl_pay_layout);
        progressBar = getViewById(R.id.pb_loading);

        // price was set by initPayInfo, so that must run first; the list callback overwrites this
        // text later.
        priceText.setText(DpUtil.formatPrice(price));
        ensureButton.setEnabled(true);

        ImageLoader.getInstance().displayImage(payInfo.getCourseUrl(), lessonIcon,
                ImageLoaderHelper.ROUND_USER_FACE.getOptions());
    }

    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        chapterBuyContainer.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        chapterBuyLayout.setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        // Clicks on the chapter and pay panels do nothing. The close icon, the chapter-buy layout
        // and a paid confirm dismiss the dialog.
        if (R.id.rl_chapter_buy == i || R.id.rl_pay_layout == i) {

        } else {
            // A free confirm keeps the dialog open so its progress bar shows while requestOrder
            // runs; requestOrder's callbacks close it later.
            if (i != R.id.btn_ensure || !isFree()) {
                dismiss();
            }
            if (i == R.id.btn_ensure) {
                openOrderPage();
                if (isFree()) {
                    requestOrder();
                } else {
                    showPayDialog();
                }
            }
        }
    }

    private void openOrderPage() {
        // Builds a page record from the page-title string and a URL of the form WEB_URL +
        // "/course/" + id + "order", then passes it to ChatHelper.trackPage.
        j pageInfo = new j();
        pageInfo.a = getString(R.string.bug_cut_page);
        pageInfo.g = ServerConfig.WEB_URL + "/course/" + payInfo.getCourseId() + "order";
        ChatHelper.trackPage(pageInfo);
    }

    /**
     * Sums the selected prices; a selection of only zero-priced chapters, or an empty one, counts
     * as free.
     */
    private boolean isFree() {
        int priceTotal = 0;
        for (Chapter chapter : chapters) {
            priceTotal += chapter.getPrice();
        }

        return priceTotal == 0;
    }

    private void showPayDialog() {
        DialogUtils.show(getActivity().getSupportFragmentManager(),
                new DialogUtils.DialogCreator<DialogFragment>() {
                    @Override
                    public DialogFragment create() {
                        // Runs when the pay dialog is created. It replaces payInfo's chapter list
                        // with the current selection, so the pay dialog sees only the chosen
                        // chapters.
                        payInfo.setChapters(chapters);
                        return CoursePayDialogFragment.newInstance(payInfo);
                    }
                }, "CoursePayDialogFragment");
    }

    /**
     * Returns false when the arguments, the pay info or its chapter list are missing or empty.
     * Otherwise it supplies a default PriceStrategy if none is set, reshapes the chapters by sale
     * type and applies the currentBuyId preselection.
     */
    private boolean initPayInfo() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        payInfo = ((CoursePayInfo) arguments
                .getSerializable("COURSE_PAY_INFO"));
        if (payInfo == null || payInfo.getChapters() == null
                || payInfo.getChapters().size() <= 0) {
            return false;
        }
        if (payInfo.getPriceStrategy() == null) {
            PriceStrategy priceStrategy = new PriceStrategy();
            payInfo.setPriceStrategy(priceStrategy);
        }
        // Sale type 2 keeps the list unchanged and only flags its first chapter. Type 1 empties
        // the list, leaving the whole-course entry alone. Any other type flags the first chapter
        // and also adds the whole-course entry.
        if (payInfo.getPriceStrategy().getSaleType() != 2) {
            if (1 == payInfo.getPriceStrategy().getSaleType()) {
                payInfo.getChapters().clear();
            } else {
                payInfo.getChapters().get(0).setFirstChapter(true);
            }
            Chapter all = new Chapter();
            all.setIsAll(true);
            all.setTitle(getString(R.string.all_course));
            all.setPrice(payInfo.getPriceStrategy().getSalePrice());
            all.setIsChecked(true);
            // The whole-course entry is marked favorable for sale type 1, or when its sale price
            // is below the summed chapter prices, e.g. 80 against 100.
            if (1 == payInfo.getPriceStrategy().getSaleType()
                    || payInfo.getPriceStrategy().getSalePrice() < payInfo.getTotalChapterPrice()) {
                all.setFavorable(true);
            }

            payInfo.getChapters().add(0, all);
            price = all.getPrice();
        } else {
            payInfo.getChapters().get(0).setFirstChapter(true);
        }

        List<Chapter> list = payInfo.getChapters();
        // Only the first chapter whose catalog id matches currentBuyId is checked, and any
        // whole-course entry is unchecked. With no match, the checked whole-course entry stays the
        // default.
        for (Chapter chapter : list) {
            if (payInfo.getCurrentBuyId() == chapter.getCatalogId()) {
                price = chapter.getPrice();
                if (list.get(0).isAll()) {
                    list.get(0).setIsChecked(false);
                }
                chapter.setIsChecked(true);
                break;
            }
        }
        return true;
    }

    private void requestOrder() {
        Action1<OrderInfoResponse> successAction = new Action1<OrderInfoResponse>() {
            @Override
            public void call(OrderInfoResponse orderInfoResponse) {
                progressBar.hide();
                EventBus.sendEvent("COURSE_OPEN_SUCCESS");
                EventBus.sendEvent("PAY_SUCCESS");
                dismiss();
            }
        };

        Action1<Throwable> errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressBar.hide();
                // Errors whose message contains the R.string.net text are shown as they are, and
                // the dialog stays open. Any other error shows a generic message, asks for a
                // course-info refresh and closes the dialog.
                if (throwable.getMessage() != null
                        && throwable.getMessage().contains(AppContextHolder.getString(R.string.net))) {
                    showMessage(throwable.getMessage());
                } else {
                    showMessage(AppContextHolder.getString(R.string.course_info_error));
                    EventBus.sendEvent("UPDATE_LATEST_COURSE_INFO");
                    dismiss();
                }
            }
        };

        OrderInfoRequest request = new OrderInfoRequest();
        List<Long> resSubIds = new ArrayList<>();
        // The selection keeps list order, so a selected whole-course entry comes first; in that
        // case an empty sub-id list is sent for the whole course.
        if (!chapters.get(0).isAll()) {
            for (Chapter chapter : chapters) {
                resSubIds.add((long) chapter.getCatalogId());
            }
        }
        request.setResSubIds(resSubIds);
        request.setResId(payInfo.getCourseId());
        request.setResType(payInfo.getType());
        // Amount is 0 because this path runs only when isFree is true.
        request.setAmount(0);
        progressBar.show();
        // The order call runs on the io scheduler, and the callbacks run on the main thread
        // because they touch views.
        OrderService.<OrderInfoResponse>createOrder(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(successAction, errorAction);
    }


}
