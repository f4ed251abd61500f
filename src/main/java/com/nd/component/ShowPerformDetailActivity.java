/*
 * Activity that shows the strings from its intent one per row, in a ListView built in code without
 * a layout file.
 */
package com.nd.component;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.sdp.android.common.res.CommonBaseCompatActivity;

import java.util.ArrayList;

/**
 * Lists the detail lines of one launch cost row, handed over as the "strings" extra.
 */
public class ShowPerformDetailActivity extends CommonBaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> lines = getIntent().getStringArrayListExtra("strings");
        // Without the extra the list is simply empty instead of failing.
        if (lines == null) {
            lines = new ArrayList<>();
        }
        ListView lv = new ListView(this);
        // Each string goes into the android.R.id.text1 view of the item layout.
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.maincomponent_showperform_item,
                android.R.id.text1, lines));
        setContentView(lv);
    }
}
