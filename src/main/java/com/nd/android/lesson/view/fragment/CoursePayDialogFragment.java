/*
 * Shows a dialog for buying a course or some of its chapters, priced from the CoursePayInfo passed
 * in through newInstance. On start it reads that info, sums the chapter prices and loads the
 * user's balance and coupon to work out the amount still due. If any chapter carries a package, it
 * also loads and shows a shipping address. Confirming creates an order on the server; an order
 * already paid closes the dialog, otherwise the user confirms and payment goes to Alipay or
 * WeChat. Results come back through the Alipay listener, shown on resume, or through event-bus
 * events, and setPayingState locks the controls while payment is under way.
 */
package com.nd.android.lesson.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.e.j;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.CreateOrderRequest;
import com.nd.android.lesson.action.UserAccountRequest;
import com.nd.android.lesson.action.WechatPayOrderRequest;
import com.nd.android.lesson.listener.CouponSelectListener;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.model.WechatPayOrder;
import com.nd.android.lesson.service.api.remote.AddressService;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.adapter.ChapterPayAdapter;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;
import com.nd.hy.android.commons.bus.EventBusHelper;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.ServerConfig;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.util.PageReporter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.pay.wechat.WechatPay;
import com.nd.hy.android.pay.alipay.AlipayPay;
import com.nd.hy.android.pay.alipay.PayListener;
import com.nd.hy.android.pay.alipay.PayListenerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 购买课程弹出窗
 */
public class CoursePayDialogFragment extends AssistDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CouponSelectListener, CommonDialogFragment.DialogButtonListener {

    private CoursePayInfo payInfo;

    private List<Chapter> chapters;

    /**
     * Coin balance from the account request; it counts toward the amount due only while
     * balanceSwitch is on.
     */
    private int userBalance = 0;

    /**
     * Sum of all chapter prices, added up once in fillData; it is the full order amount sent to
     * the server, before balance or coupon.
     */
    private int totalPrice = 0;

    /**
     * Amount still to pay as worked out by updatePayAmount; it is only displayed, and the order
     * request carries totalPrice instead.
     */
    private int payAmount = 0;

    /**
     * Coupon id sent with the order; set from the account response or a coupon event, and reset to
     * 0 when the user opts out of coupons.
     */
    private int userCouponId;

    /**
     * Coupon deduction; 0 means no coupon applies.
     */
    private int couponPrice = 0;

    private SwitchCompat balanceSwitch;

    private ImageView backButton;

    private TextView headerTitleText;

    private RecyclerView chapterRecyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private ChapterPayAdapter chapterAdapter;

    private Button ensureButton;

    private TextView courseNameText;

    private TextView balanceText;

    private TextView needToPayText;

    private RelativeLayout consigneeRootLayout;

    private ProgressBarCircularIndeterminate loadingBar;

    private RelativeLayout consigneeInfoLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_pay;
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    /**
     * Stores the pay info as a serializable argument so that readArguments can recover it in
     * afterCreate.
     */
    public static CoursePayDialogFragment newInstance(CoursePayInfo payInfo) {
        CoursePayDialogFragment payDialogFragment = new CoursePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        payDialogFragment.setArguments(bundle);
        return payDialogFragment;
    }

    /**
     * True between submitting an order and the end of payment; openCouponPage ignores clicks while
     * it is set.
     */
    private boolean isPaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.appCompact_style);//style根据需要设置 设置样式
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // With no usable arguments the dialog closes at once and no views are bound.
        if (!readArguments()) {
            dismiss();
        } else {
            if (payInfo != null) {
                // The address result is delivered through the main-thread scheduler, so its
                // callback runs only after this method returns and bindViews has filled the
                // address views.
                if (isPackageIncluded()) {
                    loadAddress();
                }
            }
            bindViews();
            bindListeners();
            fillData();
        }
    }

    /**
     * Decides whether a shipping address is needed. With a single chapter titled with the
     * all-course string, the course-level package flag applies. With a single other chapter, that
     * chapter's own flag applies. With several chapters, any chapter with a package is enough. A
     * null or empty chapter list gives false.
     */
    private boolean isPackageIncluded() {
        boolean result = false;
        List<String> chapterTitles = new ArrayList<>();
        List<Chapter> chapters = payInfo.getChapters();
        if (chapters != null) {
            int chapterSize = chapters.size();
            if (chapterSize == 1 && getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
                result = payInfo.isHasPackage();
            } else if (chapterSize == 1 && !getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
                result = chapters.get(0).isHasPackage();
            } else if (chapterSize > 1) {
                result = false;
                for (Chapter chapter : chapters) {
                    if (chapter.isHasPackage()) {
                        result = true;
                        break;
                    }
                }
            }

        }
        return result;

    }


    private LinearLayout packageAddressLayout;

    private TextView addAddressText;

    private TextView consigneeNameText;

    private TextView consigneeTelText;

    private View addressDivider;

    private TextView consigneeAddressText;

    private AddressInfo selectedAddress;

    /**
     * Fetches the user's addresses off the main thread and shows the first one as the default;
     * with no addresses it shows the add-address prompt instead.
     */
    private void loadAddress() {
        AddressService.getInstance().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onAddressLoaded((AddressWrapper) o);
                    }

                    public void onAddressLoaded(AddressWrapper addressWrapper) {
                        if (addressWrapper != null) {
                            Log.i(CoursePayDialogFragment.class.getSimpleName(), addressWrapper.toString());
                        }
                        List<AddressInfo> addressInfoList = addressWrapper.getItems();
                        if (addressInfoList != null && addressInfoList.size() > 0) {
                            selectedAddress = addressInfoList.get(0);
                            showAddress(selectedAddress);
                        } else {
                            showAddress(null);
                        }
                    }

                }, new Action1() {

                    @Override
                    public void call(Object o) {

                        onAddressError((Throwable) o);
                    }

                    // Errors are swallowed, so the address area stays hidden and selectedAddress
                    // stays null, and confirming then asks the user to add an address.
                    public void onAddressError(Throwable error) {

                    }
                });

    }

    /**
     * Fills payInfo and chapters, and returns true only when the bundle holds a CoursePayInfo with
     * at least one chapter; afterCreate and the later steps rely on chapters being non-empty.
     */
    private boolean readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            payInfo = (CoursePayInfo) bundle.getSerializable("COURSE_PAY_INFO");
            if (payInfo != null) {
                chapters = payInfo.getChapters();
                return chapters != null && chapters.size() > 0;
            }
        }
        return false;
    }

    /**
     * Must run after the view is created, since every lookup goes through getView().
     */
    private void bindViews() {


        balanceSwitch = (SwitchCompat) getView().findViewById(R.id.tb_user_balance);
        backButton = (ImageView) getView().findViewById(R.id.btn_back);
        headerTitleText = (TextView) getView().findViewById(R.id.tv_header_title);
        chapterRecyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        ensureButton = (Button) getView().findViewById(R.id.btn_ensure);
        courseNameText = (TextView) getView().findViewById(R.id.tv_course_name);
        balanceText = (TextView) getView().findViewById(R.id.tv_balance);
        needToPayText = (TextView) getView().findViewById(R.id.tv_need_to_pay_price);
        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        totalPriceText = (TextView) getView().findViewById(R.id.tv_total_price_text);
        consigneeInfoLayout = (RelativeLayout) getView().findViewById(R.id.rl_consignee_info);
        addressDivider = getView().findViewById(R.id.v_divider_address);
        packageAddressLayout = (LinearLayout) getView().findViewById(R.id.ll_package_address);
        addAddressText = (TextView) getView().findViewById(R.id.tv_add_address);
        consigneeNameText = (TextView) getView().findViewById(R.id.tv_consignee);
        consigneeTelText = (TextView) getView().findViewById(R.id.tv_consignee_tel);
        consigneeAddressText = (TextView) getView().findViewById(R.id.tv_consignee_address);
        consigneeRootLayout = (RelativeLayout) getView().findViewById(R.id.rl_root_consignee);

    }


    /**
     * Makes the address area visible either way; a null address shows only the add-address prompt
     * and leaves the consignee details hidden.
     */
    private void showAddress(AddressInfo address) {
        packageAddressLayout.setVisibility(View.VISIBLE);
        if (address != null) {
            consigneeInfoLayout.setVisibility(View.VISIBLE);
            consigneeNameText.setText(address.getUserName());
            consigneeTelText.setText(address.getMobile());
            consigneeAddressText.setText(address.getDispalyAddress());

        } else {
            addAddressText.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        balanceSwitch.setOnCheckedChangeListener(this);
        packageAddressLayout.setOnClickListener(this);

    }

    /**
     * Runs after bindListeners, so setChecked below goes through onCheckedChanged if it changes
     * the switch state; at that moment totalPrice is still 0, and the real amount is set a few
     * lines later.
     */
    private void fillData() {
        totalPriceText.setText(getString(R.string.still_need_to_pay));
        ensureButton.setText(getString(R.string.pay_now));
        balanceText.setText(DpUtil.formatPrice(userBalance));
        balanceSwitch.setChecked(true);

        headerTitleText.setText(getResources().getString(R.string.waiting_for_payment));
        courseNameText.setText(payInfo.getCourseTitle());
        // Adds onto the field, so this must run only once per dialog or the total would double.
        for (Chapter chapter : chapters) {
            totalPrice += chapter.getPrice();
        }
        needToPayText.setText(DpUtil.formatPrice(totalPrice));
        chapterRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        chapterRecyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterPayAdapter(getActivity(), chapters);
        chapterRecyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setCouponSelectListener(this);

        // Account data needs totalPrice, so it is requested only after the sum above.
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        loadingBar.show();
        // The request carries the course id and the full price; a successful reply gives the
        // balance and any coupon that applies.
        sendRequest(new UserAccountRequest(payInfo.getCourseId(), totalPrice), new RequestCallback<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo data) {
                loadingBar.hide();
                if (data != null) {
                    userBalance = data.getBalance();
                    couponPrice = data.getCouponPrice();
                    balanceText.setText(DpUtil.formatPrice(userBalance));
                    // The coupon id is taken only when the server offers a positive deduction;
                    // otherwise userCouponId keeps its earlier value.
                    if (couponPrice > 0) {
                        userCouponId = data.getUserCouponId();
                        chapterAdapter.setCouponPrice(couponPrice);
                        chapterAdapter.refresh();
                    }
                    // Recomputes as if the balance switch were on, which matches the state
                    // fillData set.
                    updatePayAmount(true);
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.hide();
                showMessage((CharSequence) error.getMessage());
                // On failure the balance and coupon stay 0, so the amount due shown equals
                // totalPrice.
                updatePayAmount(true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            dismiss();
        } else if (R.id.btn_ensure == v.getId()) {
            // The request is built before the address check so that, when a package is included,
            // the selected address can be attached to it; with no address nothing is sent.
            final OrderInfoRequest request = buildOrderRequest();
            if (isPackageIncluded()) {
                if (selectedAddress == null) {
                    showMessage((CharSequence) getString(R.string.please_add_address));
                    return;
                }
                request.setAddressInfo(selectedAddress);
            }
            submitOrder(request);
        } else if (R.id.ll_package_address == v.getId()) {
            // Opens the address picker with the current address, if any, nested in a Bundle under
            // ADDRESS_INFO; a new choice takes effect only when updataPlaceOfReceipt receives the
            // UPDATE_PLACE_OF_RECEIPT event.
            Intent intent = new Intent(getActivity(), PlaceOfReceiptActivity.class);
            if (selectedAddress != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADDRESS_INFO", selectedAddress);
                intent.putExtra("ADDRESS_INFO", bundle);
            }
            startActivity(intent);
        }
    }

    /**
     * Cancel on the confirm-purchase dialog: the order stays unpaid and the controls unlock.
     */
    @Override
    public void onLeftBtnCallBack() {
        setPayingState(false);
    }

    /**
     * Confirm on the dialog: the stored unpaid order goes on to handlePayResponse, which starts
     * third-party payment.
     */
    @Override
    public void onRightBtnCallBack() {
        if (orderResponse != null) {
            handlePayResponse(orderResponse);
        }
    }

    /**
     * Last order created by submitOrder; it is kept so the confirm dialog's callback can continue
     * with it.
     */
    private OrderInfoResponse orderResponse;

    /**
     * When the first chapter is marked as the whole course, the sub-id list is left empty;
     * otherwise it holds each chapter's catalog id as a long. The amount is always the full
     * totalPrice, and the whole balance is offered as coin only while the switch is on, leaving
     * the server to apply the deductions.
     */
    private OrderInfoRequest buildOrderRequest() {

        OrderInfoRequest orderInfoRequest = new OrderInfoRequest();
        List<Chapter> chapters = payInfo.getChapters();
        List<Long> chapterIds = new ArrayList<>();
        if (!(chapters.get(0).isAll())) {
            for (Chapter chapter : payInfo.getChapters()) {
                chapterIds.add((long) chapter.getCatalogId());
            }
        }
        orderInfoRequest.setResSubIds(chapterIds);
        orderInfoRequest.setResId(payInfo.getCourseId());
        orderInfoRequest.setResType(payInfo.getType());
        orderInfoRequest.setAmount(totalPrice);
        orderInfoRequest.setUserCouponId(userCouponId);
        if (balanceSwitch.isChecked()) {
            orderInfoRequest.setAmountCoin(userBalance);
        }
        return orderInfoRequest;
    }

    private void submitOrder(final OrderInfoRequest request) {
        loadingBar.show();
        // Locks the controls before the network call so a second tap on the pay button cannot
        // submit a second order.
        setPayingState(true);
        // The channel is chosen from the adapter's payment option at submit time, and
        // handlePayResponse checks the same option again.
        request.setPayChannel(chapterAdapter.isAlipaySelected() ? "alipay" : "weixin");
        sendRequest(new CreateOrderRequest(request), new RequestCallback<OrderInfoResponse>() {
            @Override
            public void onSuccess(OrderInfoResponse response) {
                loadingBar.hide();
                reportPayPage(response);

                // A reply without an order id ends here with no payment step.
                if (response == null || TextUtils.isEmpty(response.getOrderId())) {
                    return;
                }

                orderResponse = response;
                // Status 1 means the server settled the order in full, for example from balance
                // and coupon alone, so no confirm dialog is shown.
                if (orderResponse.getOrderStatus() == 1) { // 已支付
                    handlePayResponse(orderResponse);
                } else {
                    // The controls unlock while the confirm dialog is up; onRightBtnCallBack locks
                    // them again once payment starts.
                    setPayingState(false);
                    DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogFactory<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            CommonDialogFragment dialog = CommonDialogFragment.newInstance(getString(R.string.reminder),
                                    String.format(getString(R.string.sure_to_buy_the_course), payInfo.getCourseTitle()),
                                    getString(R.string.cancel), getString(R.string.ensure));
                            dialog.setListener(CoursePayDialogFragment.this);
                            return dialog;
                        }
                    }, "CommonDialogFragment");
                }

            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.hide();
                setPayingState(false);
                // A message containing the network string is treated as a connectivity problem and
                // the dialog stays open for a retry. Any other failure is taken as stale course
                // data: other screens are told to refresh and the dialog closes.
                if (error.getMessage().contains(getString(R.string.net))) {
                    showMessage((CharSequence) error.getMessage());
                } else {
                    showMessage((CharSequence) getString(R.string.course_info_error));
                    EventBusHelper.sendEvent("UPDATE_LATEST_COURSE_INFO");
                    dismiss();
                }
            }
        });
    }

    /**
     * Acts only on status 1 (paid) or 0 (awaiting payment); any other status does nothing and
     * leaves the paying state as it was.
     */
    private void handlePayResponse(OrderInfoResponse response) {
        if (1 == response.getOrderStatus()) {
            PageReporter.reportCoursePurchased(payInfo.getCourseId());
            EventBusHelper.sendEvent("COURSE_OPEN_SUCCESS");
            EventBusHelper.sendEvent("PAY_SUCCESS");
            MobclickAgent.onEvent(getActivity(), "PAY_SUCCESS_EVENT");
            setPayingState(false);
            dismiss();
        } else if (response.getOrderStatus() == 0) {
            // 待支付，走第三方支付渠道
            setPayingState(true);
            if (chapterAdapter.isAlipaySelected()) {
                // The product title is capped at 50 characters before it is passed to Alipay.
                String title = "示例学堂教育商品-" + payInfo.getCourseTitle();
                if (title.length() > 50) {
                    title = title.substring(0, 50);
                }
                // The order number joins the user id and order id, and the price is the remaining
                // amount divided by 100 as a float: amount 1000, coin 300 and coupon 200 give 500
                // / 100f, sent as the string 5.0.
                new AlipayPay(getActivity(), payListener)
                        .pay(buildOrderNo(response.getOrderId())
                                , title, null,
                                "" +
                                        (response.getAmount() - response.getAmountCoin() - response.getAmountCoupon()) / (float) 100);
            } else {//微信支付
                loadingBar.show();
                setPayingState(true);

                // WeChat needs server-signed prepay data for this order first; the result arrives
                // later through the WECHAT_PAY_RESULT event handled by onWechatPay.
                sendRequest(new WechatPayOrderRequest(response.getOrderId()), new RequestCallback<WechatPayOrder>() {
                    @Override
                    public void onSuccess(WechatPayOrder data) {
                        // Passes the server's app id, partner id, prepay id, nonce, timestamp and
                        // signature, together with the fixed package value the WeChat SDK takes.
                        new WechatPay(getActivity()).pay(data.getAppId(), data.getPartnerId(), data.getPrepayId(),
                                "Sign=WXPay", data.getNonceStr(), data.getTimestamp(), data.getSign());

                    }

                    @Override
                    public void onFail(RequestError error) {
                        loadingBar.hide();
                        // Same split as in submitOrder: a network error keeps the dialog and
                        // unlocks it, and any other failure refreshes course info and closes.
                        if (error.getMessage().contains(getString(R.string.net))) {
                            setPayingState(false);
                            showMessage((CharSequence) error.getMessage());
                        } else {
                            showMessage((CharSequence) getString(R.string.wechat_pay_info_fail));
                            EventBusHelper.sendEvent("UPDATE_LATEST_COURSE_INFO");
                            dismiss();
                        }
                    }
                });
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the spinner while another app, such as a payment client, is in front.
        loadingBar.hide();
    }


    /**
     * Reports the wait-for-payment page with the course's pay URL, the new order id and the order
     * amount as a string.
     */
    private void reportPayPage(OrderInfoResponse response) {
        j eventInfo = new j();
        eventInfo.a = getContext().getString(R.string.wait_pay_page);
        eventInfo.g = ServerConfig.WEB_URL + "/course/" + payInfo.getCourseId()
                + "/pay";
        eventInfo.c = response.getOrderId();
        eventInfo.d = String.valueOf(response.getAmount());
        PageReporter.reportPage(eventInfo);
    }

    /**
     * Builds the Alipay order number as user id, order id and the constant 2 joined by dashes:
     * user 42 and order abc give 42-abc-2.
     */
    private String buildOrderNo(String orderId) {
        String userId = "" + AssistModule.INSTANCE.getUserState().getUserId();
        return String.format("%s-%s-%s", userId, orderId, "2");
    }

    /**
     * Reports the pay-success page for this course's success URL; the Alipay success callback
     * calls it.
     */
    private void reportPaySuccess() {
        j eventInfo = new j();
        eventInfo.a = getContext().getString(R.string.pay_success_page);
        eventInfo.g = ServerConfig.WEB_URL + "/course/" + payInfo.getCourseId()
                + "/paysuccess";
        PageReporter.reportPage(eventInfo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle recomputes the amount due, so turning the balance off at once shows the
        // larger amount.
        updatePayAmount(isChecked);
    }

    /**
     * Applies the coupon picked on the coupon page. The handler unregisters itself first, so it
     * handles one event per registration.
     */
    @ReceiveEvents(name = "USE_COUPON_PAY")
    private void modifyCouponPrice(Coupon coupon) {
        EventBusHelper.unregisterEvents(new String[]{"USE_COUPON_PAY"});
        couponPrice = coupon.getPrice();
        userCouponId = coupon.getUserCouponId();
        chapterAdapter.setCouponUsed(true);
        chapterAdapter.setCouponPrice(couponPrice);
        chapterAdapter.refresh();
        // Keeps the current balance-switch state, unlike the account load, which always assumes it
        // is on.
        updatePayAmount(balanceSwitch.isChecked());
    }

    /**
     * Clears the coupon: id 0 and price 0, so the next order is sent without one.
     */
    @ReceiveEvents(name = "NO_USE_COUPON_PAY")
    private void modifyCouponUseStrategy() {
        EventBusHelper.unregisterEvents(new String[]{"NO_USE_COUPON_PAY"});
        couponPrice = 0;
        userCouponId = 0;
        chapterAdapter.setCouponUsed(false);
        chapterAdapter.setCouponPrice(couponPrice);
        chapterAdapter.refresh();
        updatePayAmount(balanceSwitch.isChecked());
    }

    private TextView totalPriceText;

    /**
     * Subtracts the coupon and, when the switch is on, the balance, never going below 0. Total
     * 1000, balance 300 and coupon 200 give 500 with the switch on and 800 with it off; a balance
     * of 900 gives 0.
     */
    private void updatePayAmount(boolean balanceSwitchChecked) {
        if (balanceSwitchChecked) {
            if (userBalance + couponPrice >= totalPrice) {
                payAmount = 0;
            } else {
                payAmount = totalPrice - userBalance - couponPrice;
            }
        } else {
            if (couponPrice >= totalPrice) {
                payAmount = 0;
            } else {
                payAmount = totalPrice - couponPrice;
            }
        }
        needToPayText.setText(DpUtil.formatPrice(payAmount));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal, whether from back, a finished payment or an error, also finishes a
        // CourseBuyActivity host, so that screen is not left open under the dialog.
        if (getActivity() != null && getActivity() instanceof CourseBuyActivity) {//如果宿主是 CourseBuyActivity, 则结束掉Activity
            getActivity().finish();
        }

    }


    /**
     * Alipay outcome kept until the next onResume: 0 none, 1 success, 2 still processing, 3
     * failed.
     */
    private int payResult = 0;
    /**
     * The Alipay callbacks only record the outcome; messages and dismissal happen in onResume once
     * the user is back in this screen.
     */
    PayListener payListener = new PayListenerAdapter() {
        @Override
        public void onPaySuccess(String tradeNo, String outTradeNo) {
            super.onPaySuccess(tradeNo, outTradeNo);
            setPayingState(false);
            payResult = 1;
            reportPaySuccess();
        }

        @Override
        public void onPaying(String tradeNo, String outTradeNo) {
            super.onPaying(tradeNo, outTradeNo);
            // Processing leaves the controls locked, since payment may still finish.
            payResult = 2;
        }

        @Override
        public void onPayFail(String outTradeNo, String resultStatus, String msg) {
            super.onPayFail(outTradeNo, resultStatus, msg);
            setPayingState(false);
            payResult = 3;
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Waits 150 ms after resume and then acts on the stored Alipay outcome; resetting it to 0
        // afterwards means each result is shown only once.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (payResult) {
                    case 0:
                        break;
                    // Success repeats the paid path of handlePayResponse: it reports the purchase,
                    // broadcasts the success events and closes the dialog.
                    case 1:
                        showMessage((CharSequence) AppContextHolder.getString(R.string.pay_success));
                        PageReporter.reportCoursePurchased(payInfo.getCourseId());
                        EventBusHelper.sendEvent("COURSE_OPEN_SUCCESS");
                        EventBusHelper.sendEvent("PAY_SUCCESS");
                        dismiss();
                        break;
                    case 2:
                        showMessage((CharSequence) AppContextHolder.getString(R.string.is_paying));
                        break;
                    case 3:
                        showMessage((CharSequence) AppContextHolder.getString(R.string.pay_fail));
                        break;
                }
                payResult = 0;
            }
        }, 150);
    }

    /**
     * WeChat result delivered through the event bus. The handler unlocks and unregisters first; on
     * failure the dialog stays open so the user can try again.
     */
    @ReceiveEvents(name = "WECHAT_PAY_RESULT")
    private void onWechatPay(boolean success) {
        setPayingState(false);
        EventBusHelper.unregisterEvents(new String[]{"WECHAT_PAY_RESULT"});
        PageReporter.reportCoursePurchased(payInfo.getCourseId());
        if (success) {
            EventBusHelper.sendEvent("PAY_SUCCESS");
            EventBusHelper.sendEvent("COURSE_OPEN_SUCCESS");
            EventBusHelper.sendEvent("PAY_SUCCESS");
            dismiss();
        }
    }

    /**
     * 选择优惠券页面
     */
    @Override
    public void openCouponPage() {
        // While an order is being paid the coupon cannot be changed, because the coupon id is
        // already fixed in the request.
        if (!isPaying) {
            Intent intent = new Intent(getActivity(), CouponActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("COURSE_ID", payInfo.getCourseId());
            // The page gets the full price so it can check which coupons apply; the choice comes
            // back through the USE_COUPON_PAY or NO_USE_COUPON_PAY events.
            bundle.putInt("PRICE", totalPrice);
            bundle.putBoolean("IS_FROM_PAY_PAGE", true);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @ReceiveEvents(name = "UPDATE_PLACE_OF_RECEIPT")
    private void updataPlaceOfReceipt(AddressInfo addressInfo) {
        EventBusHelper.unregisterEvents(new String[]{"UPDATE_PLACE_OF_RECEIPT"});
        selectedAddress = addressInfo;
        showAddress(selectedAddress);
    }


    /**
     * 设置支付状态，支付过程中的锁定,避免支付过程中重复操作
     *
     * @param isPaying 是否处于支付状态
     */
    private void setPayingState(boolean isPaying) {
        // The null checks allow this to run before bindViews or fillData have set the views and
        // adapter. The back button stays enabled, so the user can still close the dialog while
        // paying.
        this.isPaying = isPaying;

        if (chapterAdapter != null) {
            chapterAdapter.setLocked(this.isPaying);
        }
        if (balanceSwitch != null) {
            balanceSwitch.setEnabled(!this.isPaying);
        }
        if (packageAddressLayout != null) {
            packageAddressLayout.setEnabled(!this.isPaying);
        }
        if (ensureButton != null) {
            ensureButton.setEnabled(!this.isPaying);
        }
    }
}
