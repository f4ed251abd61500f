package com.hy.up91.android.edu.view.activity;

import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.up91.p18.R;

/**
 * The user's collected questions, opened from the "more" menu.
 */
public class MyCollectionActivity extends SingleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }
}
