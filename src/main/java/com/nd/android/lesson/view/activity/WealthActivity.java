/*
 * Sets up the header and back button, then fetches the user's wealth with one GET on an IO thread
 * and shows the amount on the main thread. A 404 becomes 0, a 2xx body is parsed for its amount,
 * and any other status or parse failure ends in the error callback, which shows the exception's
 * message.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's wealth (study coins) on the course server; a user without an account of it has none.
 */
public class WealthActivity extends AssistActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.my_wealth);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView amount = (TextView) findViewById(R.id.tv_wealth_amount);
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Trailing slashes come off the base, so a base ending in "api//" joins as
                // "api/v1/..." with one slash.
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi.replaceAll("/+$", "") + "/v1/users/"
                        + AssistManager.getInstance().getUid() + "/wealth").openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        return 0L;
                    }
                    // 500 / 100 gives 5, so a server error throws "wealth: HTTP 500"; a 204
                    // passes, but its empty body then makes JSONObject throw.
                    if (code / 100 != 2) {
                        throw new IOException("wealth: HTTP " + code);
                    }
                    // getLong throws when the body has no amount key, which also reaches the error
                    // callback.
                    return new JSONObject(IOUtils.toString(connection.getInputStream(), "UTF-8")).getLong("amount");
                } finally {
                    // Runs on every path, the early 404 return included.
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long value) {
                amount.setText(String.valueOf(value));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }
}
