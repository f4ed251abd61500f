/*
 * Shows the ability atlas of one question bank. The bank id from the BANK_ID extra is posted as
 * {"bank_id": id} to the atlas query endpoint. The reply is parsed off the main thread, then
 * turned into one item list: the whole list first, for the chart, then each entry as its own row.
 * The adapter is attached to the RecyclerView only once that list is ready.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.CatAbiiltySpread;
import com.hy.up91.android.edu.view.adapter.AbilityAtlasAdapter;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up591.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's ability atlas in a question bank (extra BANK_ID): a chart over the bank's top
 * catalogs, then one row per catalog.
 */
public class AbilityAtlasActivity extends EduBaseActivity {

    private RecyclerView atlasList;
    private AbilityAtlasAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ability_atlas;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        atlasList = (RecyclerView) findView(R.id.rv_ability_atlas);
        atlasList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AbilityAtlasAdapter(this);
        // Without the extra the id is 0, and that 0 is still sent.
        final int bankId = getIntent().getIntExtra("BANK_ID", 0);
        adapter.setAtlasId(String.valueOf(bankId));
        JSONObject body = new JSONObject();
        // If the body cannot be built, the error is shown and no request is made.
        try {
            body.put("bank_id", bankId);
        } catch (JSONException e) {
            showMessage(e.getMessage());
            return;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread.
        EduServer.<List<CatAbiiltySpread>>post("/v1/ability_atlases/actions/query", body,
                new TypeToken<BaseEntry<List<CatAbiiltySpread>>>() {
                }.getType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CatAbiiltySpread>>() {
                    @Override
                    public void call(List<CatAbiiltySpread> spreads) {
                        List<Object> items = new ArrayList<Object>();
                        // Example: three spreads A, B, C give four items: the list [A, B, C], then
                        // A, B and C.
                        items.add(spreads);
                        items.addAll(spreads);
                        adapter.setItems(items);
                        // Setting the adapter only here keeps the list empty until data arrives.
                        atlasList.setAdapter(adapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only the message is shown, and the list stays without an
                        // adapter.
                        showMessage(throwable.getMessage());
                    }
                });
    }
}
