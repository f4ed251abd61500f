/*
 * Hosts the app's main tab screen. onCreate reads a page id from the launching intent, builds a
 * BottomTabBar for it and picks a starting tab index. showTab displays a tab by creating its page
 * class as a Fragment inside main_frame_layout. Tab changes come from TabBarHost callbacks
 * (selectTab, refreshTabs), from the app factory through hasTabPage and goTabPage, and from local
 * broadcasts or activity results that rebuild the tabs; all of these share tabIndex, currentTabUrl
 * and skipTabSwitch. Key events go to the current fragment first, then to a back-key handler, and
 * lifecycle methods report startup timing and tracking events.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nd.android.common.update.AppUpdate;
import com.nd.android.common.update.AppUpdateCallback;
import com.nd.android.skin.Skin;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.component.backkey.BackKeyHandler;
import com.nd.component.pagenav.LocalActivityManagerHelper;
import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.TabItemsHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.IKeyEventInterface;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.IStatusBarInterface;
import com.nd.smartcan.appfactory.component.ItemOnClickListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * BottomTabBar calls back into this class as its TabBarHost, and the app factory queries it as an
 * IContainInterface container when routing goPage calls to tab pages.
 */
public class FragmentContainerActivity extends FragmentActivity implements TabBarHost, IContainInterface {
	private static final String BUNDLE_INDEX = "index";
	/**
	 * Selected tab position. It is set to 0 in onCreate, then replaced by the saved bundle value
	 * or the configured default, and later written by showTab and resetTags. getSelectedIndex
	 * exposes it to the tab bar.
	 */
	private int tabIndex = 0;
	private Skin skin;
	private static final String TAG = "FragmentContainerActivity";
	private String mainComponentId = null;
	/**
	 * Stays empty until showTab reaches a valid tab item; goTabPage compares new URIs with it, and
	 * resetTags uses it as a fallback.
	 */
	private String currentTabUrl = "";	//当前tab Url， 框架页面切换tab时，应将该变量同时变化
	private static final String key_default_tab = "default_tab_index";
	private BroadcastReceiver tabReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private AsyncTask statusTask;
	private KeyPressListener keyEventHandler;
	BottomTabBar tabManager;

	private FrameLayout frameLayout;

	/**
	 * Not reassigned anywhere in this class, so the tracking calls in onCreate, onResume and
	 * onPause all run.
	 */
	private boolean trackingEnabled = true;
	/**
	 * Simple class name, sent as the page name in the onPageStart and onPageEnd tracking events.
	 */
	private String pageName = getClass().getSimpleName();
	
	/**
	 * Makes showTab report first-tab load timing only once per activity instance.
	 */
	private boolean firstTabShown = false;
	
	// goPage时如果跳到二级页面 不进行tab切换
	private boolean skipTabSwitch;

	/**
	 * Becomes "tab" when the intent has no pageid extra, and is then mapped through
	 * MainComponentUtils.getDefaultPageId before the tab items and the bar are built from it.
	 */
	private String pageId = null;	//指定的TAB 页面id

	public FragmentContainerActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skin = Skin.create(this);
		// Start of the startup measurement. onCreate reports its own duration from it, and the
		// first onResume reports the rest and then sets it back to 0.
		startTime = System.currentTimeMillis();
		setContentView(R.layout.maincomponent_activity_main_fragment_container);
		StatusBarUtils.setDefaultWindowStatusBarColor(this);
		if (getIntent() != null) {
			this.mainComponentId = getIntent().getStringExtra("key_maincomponent_id");
			pageId = getIntent().getStringExtra("pageid");
			if (pageId == null) {
				Logger.i("FragmentContainerActivity", "mainContainer 传入的参数 mPageId 是 null，将启用默认的id tab");
				pageId = "tab";
			}
			Logger.i("FragmentContainerActivity", "当前的页面id 是" + pageId);
		}
		pageId = MainComponentUtils.getDefaultPageId(pageId);
		// Tab items must be refreshed for this page id before BottomTabBar is constructed with the
		// same id just below.
		TabItemsHelper.refreshTabItems(this, pageId, TabHelper.isSelfTabOpen());
		setTabIndex(0);

		Logger.i(TAG, "before init tab item");
		tabManager = new BottomTabBar(this, pageId);
		Logger.i(TAG, "after init tab item");
		// shouldInitTabs always returns true, so this branch runs on every create.
		if (shouldInitTabs()) {
			configureSoftInput();
			// 传递参数的需要在此处做一下
			if (savedInstanceState != null) {
				// A recreated activity keeps the tab stored by onSaveInstanceState instead of the
				// configured default.
				tabIndex = savedInstanceState.getInt(BUNDLE_INDEX);
			} else {
				int defaultTabIndex = getDefaultTabIndex();
				int itemNum = tabManager.getTabCount();
				if (itemNum > 0) {
					// Worked example: a default of 7 with 3 tabs becomes 7 % 3 = 1, and a negative
					// default becomes 0. With no tabs, tabIndex stays 0.
					if (defaultTabIndex > itemNum) {
						Logger.i(TAG,"打开应用时默认的TAB位置（从0开始）值（" + defaultTabIndex + "）大于TAB数（" + itemNum + ")");
						defaultTabIndex = defaultTabIndex % itemNum;
						Logger.i(TAG,"打开应用时默认的TAB位置（从0开始）值对TAB数取余数(" + defaultTabIndex + ")");
					} else if (defaultTabIndex < 0) {
						Logger.i(TAG,"打开应用时默认的TAB位置（从0开始）值（" + 0 + "）小于0，设置为0");
						defaultTabIndex = 0;
					}
					tabIndex = defaultTabIndex;
				} else {
					Logger.i(TAG, "TAB数为0，不设置打开应用时默认的TAB位置");
				}
			}
			// Listeners are registered only after tabIndex has its final value for this create.
			tabManager.registerListeners();
		}
		// The receiver listens only on the in-process LocalBroadcastManager, for the three actions
		// added below. onDestroy unregisters it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY");
		filter.addAction("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION");
		filter.addAction("reset.tag.when.change");
		tabReceiver = new BroadcastReceiver() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY")) {
					FragmentContainerActivity.this.finish();
				} else if (intent.getAction().equals(
						"com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION")) {
					FragmentContainerActivity.this.finish();
					// The activity finishes before the application-wide exit is requested.
					ProtocolUtils.doExitApplication();
				} else if (intent.getAction().equals("reset.tag.when.change")) {
					// The broadcast intent may carry a source_uri extra, which resetTags uses to
					// choose the tab to select after the reload.
					resetTags(intent);
				}

			}
		};
		localBroadcastManager.registerReceiver(tabReceiver, filter);
		
		// BackKeyHandler is the fallback. A listener registered in HandlerRegistry replaces it.
		keyEventHandler = new BackKeyHandler();
		KeyPressListener customHandler = HandlerRegistry.getInstance().getKeyPressListener();
		if (customHandler != null) {
			keyEventHandler = customHandler;
		}

		// Stores this activity in MainComponent; destroyComponentContext in onDestroy reverses
		// this.
		saveComponentContext();
		setupTracking();
		DataCollection.stopMethodTracing(this, "appFactoryPerformance",
				"app_life_timetab_onCreate", "" + (System.currentTimeMillis() - startTime));

		// onResume reports the create-to-resume time from this value once and then sets it to 0.
		createdAt = System.currentTimeMillis();
	}


	/**
	 * Sends the openActivityDurationTrack event with false whenever tracking is enabled.
	 */
	private void setupTracking() {
		final MainComponent mainComponent =
				(MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");

		if (trackingEnabled) {
			MainComponentUtils.trackEvent(this, "openActivityDurationTrack", false);
		}
	}

	/**
	 * Returns the raw default_tab_index property, or 0 when the property or the main component is
	 * missing. onCreate clamps the value against the tab count.
	 */
	private int getDefaultTabIndex() {
		MainComponent mainComponent = (MainComponent) AppFactory.instance()
				.getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (mainComponent != null) {
			int defaultTabIndex = mainComponent.getPropertyInt(key_default_tab,
					0);
			Logger.d(TAG, "打开应用时默认的TAB位置（从0开始：" + defaultTabIndex);
			return defaultTabIndex;
		} else {
			return 0;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BUNDLE_INDEX, tabIndex);
	}

	/**
	 * Hides the bar when is_show_tab is false, applies the configured soft input mode, then adds
	 * the tab views. resetTags calls it again after each tab reload.
	 */
	private void configureSoftInput() {
		tabManager.getTabCount();
		frameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);

		ComponentBase component = AppFactory.instance().getComponent(
				"com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			boolean isShow = component.getPropertyBool("is_show_tab", true);
			if (!isShow) {
				tabManager.setBarVisibility(View.GONE);
			}
			IConfigBean configBean = component.getComponentConfigBean();
			if (configBean != null) {
				int values = MainComponentUtils.parseWindowSoftInputMode(configBean
						.getProperty("window_soft_input_mode", null));
				// -1 from parseWindowSoftInputMode means window_soft_input_mode is not configured,
				// and the window keeps its current mode.
				if (values != -1) {
					// When the configured value sets only state bits and no adjust bits, the
					// manifest's softInputMode is OR-ed in so its adjust behaviour is kept.
					// Example: configured stateHidden plus manifest adjustResize gives
					// stateHidden|adjustResize.
					if ((values & LayoutParams.SOFT_INPUT_MASK_ADJUST) == LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
						ActivityInfo info = null;
						try {
							info = getPackageManager().getActivityInfo(
									getComponentName(), PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException e) {
							Logger.e(TAG, "get Activity Info fail");
						}
						if (info != null) {
							values |= info.softInputMode;
						}
					}
					getWindow().setSoftInputMode(values
							| LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
				} else {
					Logger.i(TAG, "没有设置软键盘属性-------");
				}
			} else {
				Logger.w(TAG, "无法读取XML编辑器软键盘配置-------");
			}
		}

		tabManager.addTabViews();
	}

	private boolean shouldInitTabs() {
		return true;
	}

	/**
	 * 重新加载tab页面
	 */
	private void refreshTabs2() {
		// showTab calls this after the fragment transaction so the bar views are updated for the
		// new tabIndex.
		tabManager.updateTabViews();
	}

	/**
	 * 设置TabIndex
	 * 
	 * @param index
	 *            设置为该Nav Item Index
	 */
	private void setTabIndex(int index) {
		// Only stores the position; showTab is what replaces the visible fragment.
		tabIndex = index;
	}

	/**
	 * 从Nav Bar中，切换到某一个TAB
	 * 
	 * @param index
	 *            Nav Item Index
	 */
	private void switchTab(int index) {
		TabItem item = tabManager.getTabItem(index);
		PageUri uri = null;
		String key = null;
		if (item != null) {
			key = item.getKey();
			uri = item.getUri();
			// If the index has no item, key and uri stay null and skipTabSwitch keeps its previous
			// value.
			skipTabSwitch = item.isNotSwitchTab();
		}
		// A tab marked not-switch opens its page as a secondary page through goPage and leaves the
		// current tab in place. skipTabSwitch stays true so that the hasTabPage call made during
		// that goPage returns false and clears it.
		if (skipTabSwitch) {
			// 不跳转tab 直接进入二级页面
			String realUrl = MainComponentUtils.buildFullUrl(uri);
			AppFactory.instance().goPage(this, realUrl);
			this.dispatchItemClick(false, key);
		} else {
			// Tapping the selected tab only tells its fragment (isChange false). Any other tab is
			// shown first and then told isChange true.
			if (index == tabIndex) {
				this.dispatchItemClick(false, key);

			} else {
				showTab(index);
				this.dispatchItemClick(true, key);
			}
		}
	}

	/**
	 * 将指定的index TAB切换出来
	 * 
	 * @param index
	 *            指定的nav index
	 */
	private void showTab(int index) {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The soft keyboard is hidden before fragments are swapped, so it does not stay open over
		// the new tab.
		if (inputMgr != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		int tabItemCount = tabManager.getTabCount();
		if (tabItemCount > 0) {
			// An index past the end falls back to the first tab. For example, 5 with 3 tabs shows
			// tab 0. With no tabs nothing changes, not even tabIndex.
			if (index >= tabItemCount) {
				index = 0;
			}
		} else {
			return;
		}
		// 将当前的位置存起来
		setTabIndex(index);
		TabItem item = tabManager.getTabItem(index);
		if (item != null) {
			// The URL is recorded before the fragment is created, so it changes even when the page
			// class cannot be instantiated.
			currentTabUrl = item.getUri().getPageUrl();
			FragmentManager fragmentMgr = getSupportFragmentManager();
			Fragment currentFragment = null;
			PageWrapper pageInfo = item.getPage();
			Fragment fragment = null;
			try {
				// The page class is loaded by name and used only if it is a Fragment. Lookup and
				// instantiation errors are logged, and the visible tab is then left as it was.
				Class<?> c = Class.forName(item.getPageClassName());
				if( c.newInstance() instanceof Fragment){
					fragment = (Fragment) c.newInstance();
				}

			} catch (ClassNotFoundException e) {
				Logger.e(TAG, e.getMessage());
			} catch (InstantiationException e) {
				Logger.e(TAG, e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.e(TAG, e.getMessage());
			}
			if (fragment != null) {
				// Page intent extras go in first and the item's param bundle second, so param keys
				// override same-named intent extras.
				Bundle data = new Bundle();
				Intent pageIntent = pageInfo.getIntent();
				if (pageIntent != null && pageIntent.getExtras() != null) {
					data.putAll(pageIntent.getExtras());
				}
				if (item.getParamBundle() != null) {
					data.putAll(item.getParamBundle());
				}
				fragment.setArguments(data);

				// The old fragment is looked up before the replace so that it can be removed
				// explicitly afterwards.
				currentFragment = fragmentMgr.findFragmentById(R.id.main_frame_layout);
				long startTime = System.currentTimeMillis();
				fragmentMgr.beginTransaction()
						.replace(R.id.main_frame_layout, fragment, item.getKey()).commit();
				if (currentFragment != null) {
					// 完全销毁之前的fragment
					fragmentMgr.beginTransaction().remove(currentFragment).commit();
				}
				// Runs the queued commits now, so that findFragmentById in updateStatusBarColor
				// and in dispatchItemClick returns the new fragment.
				fragmentMgr.executePendingTransactions();
				if (!firstTabShown) {
					DataCollection.stopMethodTracing(
							this,
							"appFactoryPerformance",
							"startTabView",
							ProtocolUtils.getPerInfo("startTabView", item.getPageClassName(), false, startTime + ""));

					// The first tab's load time is stored because onResume subtracts it from the
					// container startup time.
					tabLoadDuration = System.currentTimeMillis() - startTime;
					DataCollection.stopMethodTracing(
							this,
							"appFactoryPerformance",
							"app_life_timetab_startActivity",
							tabLoadDuration + "");

					firstTabShown = true;
				}
				refreshTabs2();
				updateStatusBarColor(item.getKey());
			}
		}
	}

	/**
	 * Passes the click to the visible fragment only if it implements ItemOnClickListener. isChange
	 * is true only right after showTab has replaced the fragment.
	 */
	private void dispatchItemClick(boolean isChange, String tag) {
		FragmentManager fragmentMgr = getSupportFragmentManager();
		Fragment currentFragment = fragmentMgr.findFragmentById(R.id.main_frame_layout);
		boolean bInterface = (currentFragment instanceof com.nd.smartcan.appfactory.component.ItemOnClickListener);
		LogHandler.d(TAG, "调用子界面响应点击事件 调用 " + bInterface + " the class is " + (currentFragment!=null?currentFragment.getClass().getName():"currentFragment is null") + " isChange =" + isChange);
		if (bInterface) {
			((ItemOnClickListener) currentFragment).itemOnClick(isChange);
		}
	}
	
	@Override
	public void onResume() {
		// createdAt is non-zero only on the first resume after onCreate, so the create-to-resume
		// time is reported once.
		if(createdAt>0){
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timetab_onResume", "" + (System.currentTimeMillis() - createdAt));
			DataCollection.stopAllMethodTracing();
			createdAt = 0;
		}
		
		// Loads the user from the database when none is in memory, before super.onResume runs.
		ensureUserLoaded();
		
		super.onResume();
		AppFactory.instance().triggerEvent(this, "event_send_open_tab_activity", null);

		MapScriptable s = new MapScriptable<>();
		try{
			// The event carries new_tab_num and show_red_msg, which is true when at least one tab
			// is new. A failure is logged so the rest of onResume still runs.
			int newTabNum = TabItemsHelper.countNewItems(this);
			s.put("new_tab_num", newTabNum);
            s.put("show_red_msg", newTabNum > 0);
			AppFactory.instance().triggerEvent(this, "event_send_new_tab_count", s);
		}catch (Exception e){
			Logger.w(TAG, "trigger event for new tab count fail!");
		}
		// An update check runs on every resume, not only the first.
		AppUpdate.getInstance().checkUpdate(this, new AppUpdateCallback(this, false), false, false, getClass().getName());
		
		if (trackingEnabled) {
			// Tracking start
			MainComponentUtils.trackEvent(this, "onPageStart", pageName);
			// Tracking resume
			MainComponentUtils.trackEvent(this, "onresume", null);
		}
		
		ComponentManager.isInitFinished = true;
		
		// Runs only on the first resume. Example: 900 ms since onCreate with a 300 ms first-tab
		// load reports 600 ms for the container.
		if(startTime>0){
			DataCollection.stopMethodTracing(
					this,
					"appFactoryPerformance",
					"app_life_time_main_container_activity",
					"" + (System.currentTimeMillis() - startTime - tabLoadDuration));
			
			DataCollection.stopMethodTracing(
					this,
					"appFactoryPerformance",
					"startApp",
					ProtocolUtils.getPerInfo("startApp", "startApp", 
							false, MainComponentUtils.getTimestamp() + ""));
			DataCollection.stopAllMethodTracing();
			startTime = 0;
		}
		Logger.i("appPerformance", " end FragmentContainerActivity  onResume ");
	}

	/**
	 * Fills the current user from stored data only when UCManager holds none.
	 */
	private void ensureUserLoaded(){
		if(UCManager.getInstance().getCurrentUser() == null) {
			UCManager.getInstance().initCurrentUserFromDBIfExisted();
		}
	}
	
	/**
	 * Mirrors onResume: ends the page tracking, then sends the close event that pairs with the
	 * open event.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (trackingEnabled) {
			// Tracking finish
			MainComponentUtils.trackEvent(this, "onPageEnd", pageName);
			MainComponentUtils.trackEvent(this, "onpause", null);
		}
		
		 AppFactory.instance().triggerEvent(this, "event_send_close_tab_activity", null);
	}


	@Override
	public void onDestroy() {

		// Releases in roughly the reverse order of setup: badges and the receiver first, then
		// tasks, update helper, views, skin and the component context. super.onDestroy comes last.
		tabManager.unregisterBadges();
		if (tabReceiver != null) {
			if (localBroadcastManager != null) {
				localBroadcastManager.unregisterReceiver(tabReceiver);
				localBroadcastManager = null;
			}
			tabReceiver = null;
		}

		cancelStatusTask();
		AppUpdate.getInstance().release();
		if (frameLayout != null) {
			frameLayout.removeAllViews();
		}
		skin.release();
		destroyComponentContext();
		LocalActivityManagerHelper.clearLocalActivityManager(this);
		keyEventHandler = null;
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Request code 101 with RESULT_OK triggers the same tab reload as the reset.tag.when.change
	 * broadcast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101
				&& resultCode == Activity.RESULT_OK) {
			resetTags(data);
		}
	}

	/**
	 * Picks the tab to select after a reload, then rebuilds the bar. Example: a source_uri equal
	 * to the encoded URL of tab 2 selects 2. If neither source_uri nor currentTabUrl matches, it
	 * selects 0.
	 */
	private void resetTags(Intent data) {
		int selectIndex = -1;
		if (data != null) {
			String sourceUri = data.getStringExtra("source_uri");
			if(!TextUtils.isEmpty(sourceUri)){
				selectIndex = findTabIndex(sourceUri);
			}
		}
		// findTabIndex returns -1 when no tab matches. Then the current tab URL is tried next,
		// encoded the same way as the tab URLs.
		if(selectIndex < 0 && !TextUtils.isEmpty(currentTabUrl)){
			try {
				selectIndex = findTabIndex(URLEncoder.encode(currentTabUrl, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "resetTags  UnsupportedEncodingException " + e.getMessage());
			}
		}
		setTabIndex(selectIndex < 0 ? 0 : selectIndex);
		// After reloading, soft input, tab views and listeners are set up again, just as onCreate
		// does on first launch.
		tabManager.reloadTabs();
		if (shouldInitTabs()) {
			configureSoftInput();
			tabManager.registerListeners();
		}
	}

	/**
	 * Each tab URL is UTF-8 URL-encoded before comparison, so the argument must already be
	 * encoded. The first match wins and -1 means no match. An encoding error skips only that tab.
	 */
	private int findTabIndex(String sourceUri){
		int count = tabManager.getTabCount();
		for (int i = 0; i < count; i++) {
			try {
				if(TextUtils.equals(sourceUri, URLEncoder.encode(tabManager.getTabItem(i).getUri().getPageUrl(), "utf-8"))){
					return i;
				}
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "getCurIndex()  UnsupportedEncodingException " + e.getMessage());
			}
		}
		return -1;
	}

	/**
	 * A fragment implementing IKeyEventInterface gets the event first, and keyEventHandler is then
	 * not consulted. For other fragments, the handler consumes the event when it returns true.
	 * With no fragment, default handling applies.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
		if (fragment == null) {
			return super.dispatchKeyEvent(event);
		}
		if (fragment instanceof IKeyEventInterface) {
			boolean ret = ((IKeyEventInterface) fragment).ndDispatchKeyEvent(event);
			return ret || super.dispatchKeyEvent(event);
		}
		if (hasKeyHandler() && keyEventHandler != null) {
			boolean handled = keyEventHandler.onKeyPress(this, event);
			if (handled) {// 拦截
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Always true, so the key handler is always consulted; package-private.
	 */
	boolean hasKeyHandler() {
		return true;
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent event) {

		// Key-up events that reach this point go to the same handler, and returning true stops
		// default processing.
		if (hasKeyHandler() && keyEventHandler.onKeyPress(this, event)) {// 拦截
			return true;
		}

		return super.onKeyUp(paramInt, event);
	}

	private void cancelStatusTask() {
		// Only a running task is cancelled and cleared; a finished or pending one is left as it
		// is.
		if (statusTask != null && statusTask.getStatus() == AsyncTask.Status.RUNNING) {
			statusTask.cancel(true);
			statusTask = null;
		}
	}

	/**
	 * save current Activity in MainComponent.
	 */
	private void saveComponentContext() {
		// MainComponent holds this activity as its context until destroyComponentContext runs in
		// onDestroy.
		MainComponent component = (MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			component.saveContext(this);
			LogHandler.i(TAG, "save FragmentContainerActivity context");
		}
	}

	/**
	 * destroy the Activity in MainComponent.
	 */
	private void destroyComponentContext() {
		MainComponent component = (MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			// Clears the context stored by saveComponentContext during onCreate.
			component.destroyContext();
			LogHandler.i(TAG, "destroy FragmentContainerActivity context");
		}
	}

	// ---------- TabBar Host 相关 -------------
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public int getSelectedIndex() {
		return tabIndex;
	}

	@Override
	public Skin getSkin() {
		return skin;
	}
	
	@Override
	public void refreshTabs() {
		// Re-shows the selected tab, which creates a new fragment instance for it.
		showTab(tabIndex);
	}
	
	@Override
	public String getComponentId() {
		return mainComponentId;
	}
	
	@Override
	public void selectTab(int tabIndex) {
		// Goes through switchTab, so selecting the current tab only notifies its fragment.
		switchTab(tabIndex);
	}
	
	private long tabLoadDuration = 0l;
	
	/**
	 * Zero means the startup metrics have already been reported by onResume.
	 */
	private long startTime = 0l;

	long createdAt = 0L;


	/**
	 * Returns false when there are no tabs, or when the pending skipTabSwitch flag from switchTab
	 * is set; the flag is cleared here. Otherwise it compares raw tab URLs exactly, without the
	 * encoding that findTabIndex applies.
	 */
	@Override
	public boolean hasTabPage(String uri) {
		boolean flag = false;
		Logger.i(TAG, "判断框架页面中是否含有该tab页面， uri = " + uri);
		int count = tabManager.getTabCount();
		if (count <= 0) {
			Logger.w(TAG, "tab信息集合为空，无法gopage");
			return flag;
		} else {
			if (skipTabSwitch) {
				skipTabSwitch = false;
				Logger.i(TAG, "该tab页面不做切换，直接跳转二级页面");
				return flag;
			}
			for (int i = 0; i < count; i++) {
				if (tabManager.getTabItem(i).getUri() != null
						&& TextUtils.equals(uri, tabManager.getTabItem(i).getUri().getPageUrl())) {
					flag = true;
					break;
				}
			}
			if (flag) {
				Logger.i(TAG, "框架页面中含有该tab页面");
			} else {
				Logger.w(TAG, "框架页面中不含有该tab页面，无法gopage");
			}
			return flag;
		}
	}

	@Override
	public void goTabPage(String uri) {
		Logger.i(TAG, "通过应用工厂gopage方式进行tab页面跳转， uri = " + uri);
		// A URI equal to the current tab URL is ignored. An unmatched URI selects tab 0 through
		// switchTab.
		if (TextUtils.isEmpty(currentTabUrl) || !TextUtils.equals(currentTabUrl, uri)) {
			int selectIndex = 0;
			int count = tabManager.getTabCount();
			for (int i = 0; i < count; i++) {
				if (TextUtils.equals(uri, tabManager.getTabItem(i).getUri().getPageUrl())) {
					selectIndex = i;
					break;
				}
			}
			switchTab(selectIndex);
		} else {
			Logger.w(TAG, "新旧uri相同，不做处理");
		}
	}

	@Override
	public CATEGORY getCategory() {
		return CATEGORY.DEFAULT;
	}

	@Override
	public Map<String, Object> getContainAttributes() {
		return null;
	}
	
	/**
	 * 根据当前 fragment 设置状态栏的颜色
	 * @param tabKey nav Bar 的key
	 */
	private void updateStatusBarColor(String tabKey) {
		// Status bar colouring needs API 21; earlier versions return here without changes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			LogHandler.d(TAG, "当前API版本小于21，不做状态栏改色处理");
			return;
		}
		MainComponent mainComponent = (MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (mainComponent == null) {
			return;
		}
		ComponentBase component = mainComponent;
		// Colouring also requires the component's set_status_bar_color switch, which is off by
		// default.
		if(component.getComponentConfigBean().getPropertyBool("set_status_bar_color", false) == false){
			LogHandler.d(TAG, "未打开状态栏改色开关");
			return ;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_frame_layout);		
		if (currentFragment == null) {
			LogHandler.d(TAG, "获取 fragment 失败");
			return;
		}
		boolean bInterface = (currentFragment instanceof IStatusBarInterface);
		LogHandler.d(TAG, "设置状态栏颜色, the class is " + (currentFragment!=null?currentFragment.getClass().getName():"fragment is null") + ", 是否实现了接口 : " + bInterface);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
		// A fragment implementing IStatusBarInterface supplies the colour for both the main_layout
		// background and the status bar, and errors from it are logged. Other fragments get a
		// transparent background and a black status bar.
		if (bInterface) {
			IStatusBarInterface statusBarInterface = (IStatusBarInterface) currentFragment;
			try {
				layout.setBackgroundColor(statusBarInterface.getStatusBarColor());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setStatusBarColor(statusBarInterface.getStatusBarColor());
				}
			} catch (Exception e) {
				LogHandler.e(TAG, "设置状态栏颜色出现异常 " + e.getMessage());
			}
		} else {
			layout.setBackgroundColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.BLACK);
			}
		}

	}

}
