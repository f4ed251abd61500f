package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentFactory;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.up591.android.R;

/**
 * The practice pages outside the home tabs: tab 0 is the race page, tab 1 the paper page. A
 * course opened while it is shown closes it (the practice home's events).
 */
public class MainActivity extends EduBaseActivity {

    private static final String EXTRA_TAB = "tab";

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            MenuFragmentTag tag = getIntent().getIntExtra(EXTRA_TAB, 0) == 0
                    ? MenuFragmentTag.RaceFragment : MenuFragmentTag.PaperFragment;
            Fragment fragment = MenuFragmentFactory.createFragment(tag, null);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
