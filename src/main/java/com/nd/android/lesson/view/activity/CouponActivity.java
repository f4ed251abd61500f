/*
 * Loads the coupons for the course and amount from the intent on an IO thread and shows each as a
 * price row on the main thread. The coupons field and the adapter are filled in the same order, so
 * a tapped row's position also indexes its Coupon. Choices go back through EventBus and close the
 * screen; outside the pay page, row taps do nothing.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's coupons (extras COURSE_ID, PRICE, IS_FROM_PAY_PAGE). From the pay page a tap on a
 * coupon not above PRICE answers USE_COUPON_PAY with it, and "no coupon" answers NO_USE_COUPON_PAY.
 */
public class CouponActivity extends AssistActivity {

    /**
     * Kept index-aligned with the adapter rows; changed only in the success callback on the main
     * thread.
     */
    private final List<Coupon> coupons = new ArrayList<Coupon>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // A missing PRICE reads as 0, so only coupons priced 0 or below pass the tap check; the
        // same value is sent to the server as the amount.
        final int price = getIntent().getIntExtra("PRICE", 0);
        final boolean fromPayPage = getIntent().getBooleanExtra("IS_FROM_PAY_PAGE", false);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.coupon_title);
        findViewById(R.id.btn_no_coupon).setVisibility(fromPayPage ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_no_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.sendEvent("NO_USE_COUPON_PAY");
                finish();
            }
        });
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.lv_coupons);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon coupon = coupons.get(position);
                // With price 5000, a 3000 coupon is posted and the screen closes, while a 6000
                // coupon is ignored and the list stays open.
                if (fromPayPage && coupon.getPrice() <= price) {
                    EventBus.post("USE_COUPON_PAY", coupon);
                    finish();
                }
            }
        });
        // The request runs on an IO thread; results come back on the main thread because the
        // callback changes the adapter.
        CourseApi.getCoupons(getIntent().getLongExtra("COURSE_ID", 0), price)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<List<Coupon>>>() {
                    @Override
                    public void call(BaseEntry<List<Coupon>> entry) {
                        coupons.clear();
                        coupons.addAll(entry.getDataOrError());
                        adapter.clear();
                        for (Coupon coupon : coupons) {
                            adapter.add(DpUtil.formatPrice(coupon.getPrice()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // An HTTP failure from CourseApi.read arrives here with a message of the
                        // request path followed by ": HTTP 500" or the like; the list keeps its
                        // previous rows.
                        showMessage(error.getMessage());
                    }
                });
    }
}
