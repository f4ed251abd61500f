/*
 * Hosts a single fragment chosen by a MenuFragmentTag. start copies the caller's bundle, the tag
 * and optional launch flags into an intent. afterCreate then asks MenuFragmentFactory for the
 * fragment and adds it to the container, but only on a fresh launch.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hy.up91.android.edu.view.base.MenuFragmentFactory;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * 子容器，装载Fragment
 */
public class ContainerActivity extends AssistActivity {

    /**
     * start stores the tag under the same "ContainerActivity" key that this annotation names.
     */
    @Restore("ContainerActivity")
    private MenuFragmentTag fragmentTag;

    public static void start(Context context, MenuFragmentTag fragmentTag, Bundle bundle) {
        Intent intent = new Intent(context, ContainerActivity.class);
        Bundle bundleIntent = new Bundle();
        boolean broughtToFront = false;
        boolean newTask =  false;
        // A null bundle leaves both flags false, so the activity starts with default intent flags.
        if(bundle != null){
            bundleIntent.putAll(bundle);
            broughtToFront = bundle.getBoolean("broughtToFront");
            newTask = bundle.getBoolean("newTask");
        }

        bundleIntent.putSerializable("ContainerActivity", fragmentTag);
        intent.putExtras(bundleIntent);
        if (broughtToFront)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if(newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // After recreation the FragmentManager restores the earlier fragment itself; adding
        // another one here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = MenuFragmentFactory.createFragment(fragmentTag, null);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
