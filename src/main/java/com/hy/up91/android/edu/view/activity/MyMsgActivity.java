package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.up591.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's in-app messages from the exam-preparation server (AppConfig.baseUrl), newest first.
 */
public class MyMsgActivity extends SingleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.my_messages);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.lv_my_msg);
        Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/users/"
                        + AssistManager.getInstance().getUid() + "/messages").openConnection();
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("messages: HTTP " + connection.getResponseCode());
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        BaseEntry<List<String>> entry = new Gson().fromJson(reader,
                                new TypeToken<BaseEntry<List<String>>>() {
                                }.getType());
                        return entry.getDataOrError();
                    } finally {
                        reader.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> messages) {
                list.setAdapter(new ArrayAdapter<String>(MyMsgActivity.this, android.R.layout.simple_list_item_1, messages));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }
}
