/*
 * Shows the app's guide screen. On creation it reads the current user's cached Special and picks
 * one of two guide fragments from the app config. It passes the Special to that fragment as an
 * argument and adds the fragment to the root layout. A run of rapid taps on a test view starts a
 * network check. The check runs on an IO thread and reports success or failure as a message on the
 * main thread.
 */
package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.fragment.GuideFragment;
import com.hy.up91.android.edu.view.fragment.KjGuideFragment;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;
import com.up91.android.exercise.service.net.NetworkTester;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class GuideActivity extends AssistActivity implements View.OnClickListener {

    /**
     * Serves three roles: the prefix of the per-user cache key, the name of the cache store, and
     * the bundle key for the Special handed to the fragment.
     */
    private static final String SPECIAL_CACHE_KEY = "COURSE_SPECIAL_";

    /**
     * Taps at most this many milliseconds apart count toward the same run of taps.
     */
    private long clickIntervalMillis = 500L;
    private long lastClickTime = 0L;
    private int clickCount = 0;
    public RelativeLayout rootLayout;
    TextView testNetView;

    private CacheStore<String, Special> specialCache;
    private Special special;
    private FragmentManager fragmentManager;
    private String specialCacheKey;

    public GuideActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) getViewById(R.id.rl_splash_root);
        testNetView = (TextView) getViewById(R.id.tv_test_net);
        testNetView.setOnClickListener(this);

        // The user id is appended to the prefix, so each user reads only their own cached Special.
        specialCacheKey = SPECIAL_CACHE_KEY + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new CacheStore<String, Special>(AppContext.getContext(),SPECIAL_CACHE_KEY,Special.class);
        special  = specialCache.get(specialCacheKey);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment ;
        // The Kj guide is used when either the Kj flag is set or the app code is "p17". Every
        // other app gets the generic guide.
        if(AppConfig.isKjApp||AppConfig.appCode.equals("p17")) 
        {
            fragment  = new KjGuideFragment();
        }else
        {
            fragment  = new GuideFragment();
        }
        // A new bundle holding the cached Special becomes the fragment's arguments. On
        // recreation, the restored fragment is kept and no new one is added.
        Bundle args = new  Bundle();
        args.putSerializable(SPECIAL_CACHE_KEY,special);
        fragment.setArguments(args);
        if(savedInstanceState==null)
            transaction.add(R.id.rl_splash_root,fragment);
        // Committing while allowing state loss avoids an exception if the activity state was
        // already saved. When the activity is restored, this commits a transaction with nothing in
        // it.
        transaction.commitAllowingStateLoss();
    }

    // Five quick taps on the test view start a network test
    @Override
    public void onClick(View v) {
        // Example: taps at 0, 400, 800, 1200 and 1600 ms give counts 1 through 5, and the fifth
        // tap starts the test. A gap of 600 ms resets the count to 1. A gap of exactly 500 ms
        // still counts, because the check is <=.
        long nowClickTime = System.currentTimeMillis();
        if (nowClickTime - lastClickTime <= clickIntervalMillis) {
            clickCount += 1;
        } else {
            clickCount = 1;
        }
        lastClickTime = nowClickTime;

        if (clickCount >= 5) {
            testNetwork();
        }
    }

    private void testNetwork() {
        // Resetting here means the next test needs five fresh taps, not just one more.
        clickCount = 0;
        // When no network is available, only the tip is shown and no connection test is attempted.
        if (!AssistUtil.isNetworkAvailable(this)) {
            showMessage(getString(R.string.no_network_tip));
        } else {
            // Defer postpones the blocking tester call until subscription. That way it runs on the
            // IO scheduler, while the result is observed on the main thread, where showMessage is
            // called.
            Observable.defer(new Func0<Observable<Boolean>>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public Observable<Boolean> call() {
                    return testConnection();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(Object obj) {
                            // A null or false result shows the failure message, the same as an
                            // error.
                            Boolean success = (Boolean) obj;
                            if (success != null && success) {
                                showMessage(getString(R.string.test_net_success));
                            } else {
                                showMessage(getString(R.string.test_net_fail));
                            }
                        }
                    }, new Action1<Throwable>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call(Throwable throwable) {
                            showMessage(getString(R.string.test_net_fail));
                        }
                    });
        }
    }

    private Observable<Boolean> testConnection () {
        // just() evaluates the tester call as soon as this method runs. The defer wrapper above is
        // therefore what keeps this call off the main thread.
        return Observable.just(NetworkTester.testConnection());
    }

}
