/*
 * Hosts tab pages as child activities inside an ActivityGroup, with a bottom bar built from the
 * tab items loaded for a page id. onCreate loads the items and inflates one bar cell per item. It
 * then picks the start index from saved state, the configured default or a login redirect, and
 * selectTab starts that tab's activity through the local activity manager and puts its decor view
 * into the content frame. Badge changes arrive through onChange, are posted to messageHandler on
 * the UI thread, and are drawn onto each tab's count view by onBadgetStatusChanged and
 * layoutBadge. tabInfos, tabTexts, tabIcons and the cells' view tags share one index, and
 * resetTabs rebuilds them all together.
 */
package com.nd.component;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.common.update.AppUpdate;
import com.nd.android.common.update.AppUpdateCallback;
import com.nd.android.draggabletip.GooViewListener;
import com.nd.android.skin.Skin;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.component.backkey.BackKeyHandler;
import com.nd.component.pagenav.LocalActivityManagerHelper;
import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.TabItemsHelper;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.IKeyEventInterface;
import com.nd.smartcan.appfactory.businessInterface.IMaincomInjectInterface;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeExtendListener;
import com.nd.smartcan.appfactory.component.IStatusBarInterface;
import com.nd.smartcan.appfactory.component.ItemOnClickListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.hotfix.LightUpdateManager;
import com.nd.smartcan.appfactory.utils.ApfUiThreadUtil;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.webview.utils.JsCodeUpdateManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainContainerActivity extends ActivityGroup implements
		View.OnClickListener, IContainInterface, IMaincomInjectInterface ,IBadgetChangeExtendListener {

	private static final String TAG = "MainContainerActivity";

	// 当前的index
	private int currentIndex = 0;
	/**
	 * Tab items in bar order. A position in this list is the tab index used by tabTexts, tabIcons,
	 * the cell view tags and currentIndex.
	 */
	private List<TabItem> tabInfos = new ArrayList<>();
	/**
	 * Text view of each bar cell, added in initTabViews at the same index as its item in tabInfos.
	 * tabIcons below follows the same rule.
	 */
	private List<TextView> tabTexts = new ArrayList<>();
	private List<ImageView> tabIcons = new ArrayList<>();
	// 保存每一个tab 上面的 count 控件
	private Map<String, TextView> pageNameToCountView = new HashMap<>();
	/**
	 * Badge count view of each tab, keyed by its PageUri. Together with pageNameToCountView,
	 * TabHelper.findViews uses it to find the views for a badge update by uri or by page name.
	 */
	private Map<PageUri, TextView> pageUriToCountView = new HashMap<PageUri, TextView>();
	/**
	 * Drag listeners already attached to badge views, keyed by tab uri. setupDragTip resets an
	 * existing listener instead of attaching a second one.
	 */
	private Map<PageUri, GooViewListener> pageUriToDragListener = new HashMap<PageUri, GooViewListener>();

	/**
	 * Read from the intent extra "key_maincomponent_id". That component's badge is registered
	 * under the name "not" in initTabBar and unregistered in onDestroy.
	 */
	private String componentId = null;

	// tab文字选中态颜色
	private int selectedTextColor;
	// 底部bar背景颜色
	private int tabBgColor;
	// tab文字默认颜色
	private int textNormalColor;

	// tab文字默认颜色 多状态
	private ColorStateList normalTextColors;
	// 底部tab容器
	private LinearLayout footLayout;
	// 当前显示的内容容器
	private LinearLayout frameLayout;

	/**
	 * Width of one bar cell in pixels (screen width divided by the tab count). layoutBadge
	 * positions badges relative to the cell centre with it.
	 */
	private int tabWidth;
	// tab ico 大小
	private int footIconSize;

	/**
	 * Page url of the tab now shown. goTabPage compares against it to avoid reopening the same
	 * tab, and resetTabs uses it to find that tab again after a reload.
	 */
	private String currentPageUrl = "";

	/**
	 * Receives key events when the current child activity does not dispatch keys itself. It is
	 * null after onDestroy.
	 */
	private KeyPressListener keyHandler;

	/**
	 * Set to true and not reassigned in this class, so every tracking call guarded by it runs.
	 */
	private boolean enableTrack = true;

	private String simpleClassName = getClass().getSimpleName();

	/**
	 * Makes sure the startActivity cost is measured only for the first tab opened after creation.
	 */
	private boolean firstStartRecorded = false;

	/**
	 * 默认的pageid，用于加载tab配置
	 */
	private String pageId = null;

	/**
	 * Time the first tab's startActivity took. onResume subtracts it from the container start-up
	 * time it reports.
	 */
	private long startActivityCost = 0L;

	/**
	 * Set at the start of onCreate and reset to 0 once onResume has reported it, so the start-up
	 * metrics go out only once.
	 */
	private long createStartTime = 0L;

	private Map<String, Object> performanceMap = new HashMap<String, Object>();

	/**
	 * Nonzero only from the end of onCreate until the next onResume reports the create-to-resume
	 * gap, which then resets it to 0.
	 */
	long onCreateEndTime = 0L;

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Handles finish, exit and tab-reset broadcasts. It is registered only when onCreate does not
	 * redirect to login.
	 */
	private BroadcastReceiver tabReceiver;
	private AsyncTask updateTask;
	/**
	 * Icons and backgrounds set from resources are registered with this skin so a skin change can
	 * swap them; it is released in onDestroy.
	 */
	private Skin skin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skin = Skin.getInstance(this);
		// Start of the timing window for the performance metrics sent at the end of onCreate and
		// in onResume.
		createStartTime = System.currentTimeMillis();

		setContentView(R.layout.maincomponent_activity_main_container);
		long setContentViewCostTime = System.currentTimeMillis();
		//设置状态栏的默认颜色
		StatusBarUtils.setDefaultWindowStatusBarColor(this);

		// With no intent, pageId is still null when MainComponentUtils.getDefaultPageId runs. With
		// an intent but no "pageid" extra, it falls back to "tab".
		if (getIntent() != null) {
			componentId = getIntent().getStringExtra(
					"key_maincomponent_id");

			// 获取tab page
			pageId = getIntent().getStringExtra("pageid");
			if (pageId == null) {
				pageId = "tab";
			}
			Logger.i(TAG, "当前的页面id 是" + pageId);
		}
		pageId = MainComponentUtils.getDefaultPageId(pageId);

		long newTabCountStartTime = System.currentTimeMillis();
		// The tab items for this page id are refreshed first, and initTabs then reads them back
		// through TabHelper.loadTabItems.
		TabItemsHelper.refreshTabItems(this, pageId, TabHelper.isSelfTabOpen());
		setCurrentIndex(0);
		long newTabCountTime = System.currentTimeMillis();

		long initTabStartTime = System.currentTimeMillis();
		// initTabs throws IllegalArgumentException when no tab item loads, so creation stops
		// instead of showing an empty bar.
		initTabs(this);
		long initTabCostTime = System.currentTimeMillis();
		// Each tab gets an equal share of the screen width, e.g. 1080 px across 4 tabs gives 270
		// px.
		tabWidth = getScreenWidth();
		if (tabInfos != null && tabInfos.size() > 0) {
			tabWidth = getScreenWidth() / tabInfos.size();
		}

		long initTabViewStartTime = System.currentTimeMillis();
		// Must run before initTabBar: selectTab inside initTabBar calls refreshTabViews, which
		// indexes tabTexts and tabIcons filled here.
		initTabViews();
		long initTabViewTime = System.currentTimeMillis();

		// After the activity is recreated, the saved index takes precedence over the configured
		// default.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("index");
		} else {
		    // 默认打开的TAB位置由MainComponent去控制
			int defaultTextIndex = getDefaultTabIndex();
			if(tabInfos != null && tabInfos.size() > 0) {
				int tabsSize = tabInfos.size();
				// A default above the tab count wraps by modulo, e.g. 7 with 4 tabs gives 3. A
				// default equal to the count is left as is, and selectTab later maps any index at
				// or past the end to 0.
				if (defaultTextIndex > tabsSize) {
					//默认打开的TAB位置对TAB数取余数
					defaultTextIndex = defaultTextIndex % tabsSize;
					Logger.d(TAG, "打开应用时默认的TAB位置（从0开始）值对TAB数取余数(" + defaultTextIndex + ")");
				} else if (defaultTextIndex < 0) {
				    //默认打开的TAB位置设定为0
					defaultTextIndex = 0;
					Logger.d(TAG, "打开应用时默认的TAB位置（从0开始）值（"+0+"）小于0，设置为0");
				}
				currentIndex = defaultTextIndex;
			} else {
				Logger.d(TAG, "TAB数为0，不设置打开应用时默认的TAB位置");
			}
		}
		// A result of -1 sends the user to the login page and finishes this activity. Any other
		// value is the tab that initTabBar opens.
		currentIndex = MainComponentUtils.pickIndexWithoutAuth(currentIndex,
				tabInfos);

		if (currentIndex == -1) {
			// 跳登录
			ProtocolUtils.goLogin(this, null, true);
			finish();
		} else {
			long initTopView = System.currentTimeMillis();
			initTabBar();
			long initTopViewEndTime = System.currentTimeMillis();

			localBroadcastManager = LocalBroadcastManager.getInstance(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY");
			filter.addAction("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION");
			filter.addAction("reset.tag.when.change");
			// The finish action only closes this container. The exit action also calls
			// ProtocolUtils.doExitApplication after finishing. The reset action rebuilds the whole
			// bar from the broadcast intent's extras.
			tabReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent intent) {
					if (intent
							.getAction()
							.equals("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY")) {
						finish();
					} else if (intent.getAction().equals(
							"com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION")) {
						finish();
						ProtocolUtils.doExitApplication();
					} else if (intent
							.getAction()
							.equals("reset.tag.when.change")) {
						resetTabs(intent);
					}
				}
			};
			localBroadcastManager.registerReceiver(tabReceiver, filter);
			// BackKeyHandler is the default, replaced by the listener from HandlerRegistry when
			// one is registered.
			keyHandler = new BackKeyHandler();
			KeyPressListener handler = HandlerRegistry.getInstance().getKeyPressListener();
			if (handler != null) {
				keyHandler = handler;
			}

			// The main component keeps this activity as its context until destroyMainContext runs
			// in onDestroy.
			saveMainContext();
			trackOpenDuration();

			onCreateEndTime = System.currentTimeMillis();
		    // Each metric below is the difference of two timestamps taken above, sent as a
		    // millisecond string. For example, app_life_timeDebugInitTabCost is how long initTabs
		    // took.
		    performanceMap.put("MainContainerActivity_onCreate", (onCreateEndTime - createStartTime) + "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timetab_onCreate", (onCreateEndTime - createStartTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timebefore_initcomponent", (initTabViewStartTime - createStartTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeMainContainer_init_component", (initTabViewTime - initTabViewStartTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timestart_initcomponent_value", (initTopView - initTabViewTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeend_initcomponent_value", (initTopViewEndTime - initTopView)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeonCreateEnd", (onCreateEndTime - initTopViewEndTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeDebugSetContentViewCost", (setContentViewCostTime - createStartTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeDebugNewTabCountCost", (newTabCountTime - newTabCountStartTime)
							+ "");
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeDebugInitTabCost", (initTabCostTime - initTabStartTime) +
							"");
		}
	}

	private void trackOpenDuration() {
		if (enableTrack) {
			MainComponentUtils.trackEvent(this, "openActivityDurationTrack",
					false);
		}
	}
	/**
	 * 取得默认的tabindex
	 * 
	 * @return
	 */
    private int getDefaultTabIndex() {
        // Reads "default_tab_index" from the main component's config. It returns 0 when the
        // component is absent, and the property default is also 0; onCreate then clamps the value.
        MainComponent component = (MainComponent) AppFactory.instance().getComponent(
                        "com.nd.smartcan.appfactory.demo.main_component");
		int defaultTextIndex = 0;
        if (component != null) {
            // 如果没有在Config中配置其值，默认设置为0，从0开始
            defaultTextIndex = component.getPropertyInt(
                    "default_tab_index", 0);
            Logger.d(TAG, "打开应用时默认的TAB位置（从0开始：" + defaultTextIndex);
		}
		return defaultTextIndex;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", currentIndex);
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void initTabs(Context context) {
		// Appends to tabInfos instead of replacing it, so resetTabs empties the list through
		// clearTabs before calling this.
		ArrayList<TabItem> defaultList = TabHelper.loadTabItems(context, pageId);
		if (tabInfos != null && defaultList != null) {
			tabInfos.addAll(defaultList);

		}

		if (tabInfos == null || tabInfos.size() == 0) {
			throw new IllegalArgumentException(" 初始化的时候无法识别 ");
		}
	}

	/**
	 * Draws the badge background into a w by h bitmap. showType 0 draws a 5 dp radius dot, 1 a 9
	 * dp radius circle, and 2 a rounded rectangle filling the bitmap with 9 dp corners. Circles
	 * are centred at (r, r), so they sit in the top-left corner, and any other showType leaves the
	 * bitmap transparent.
	 */
	private Bitmap createBadgeBitmap(int w, int h, int color, int showType) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		switch (showType) {
		case 0: // 不显示文字
			canvas.drawCircle(Tools.dipToPx(this, 5), Tools.dipToPx(this, 5),
					Tools.dipToPx(this, 5), paint);
			break;
		case 1: // 显示1个字符
			canvas.drawCircle(Tools.dipToPx(this, 9), Tools.dipToPx(this, 9),
					Tools.dipToPx(this, 9), paint);
			break;
		case 2: // 显示2个字符
			canvas.drawRoundRect(new RectF(0, 0, w, h),
					Tools.dipToPx(this, 9), Tools.dipToPx(this, 9), paint);
			break;
		}
		return bitmap;
	}

	private void initTabViews() {
		// tab数
		final int tabSize = tabInfos.size();
		frameLayout = (LinearLayout) findViewById(R.id.main_frame_layout);
		footLayout = (LinearLayout) findViewById(R.id.main_foot_layout);
		// applyComponentConfig may hide footLayout, so footLayout must already be assigned by
		// then.
		ComponentBase component = AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
		applyComponentConfig(component);
		for (int i = 0; i < tabSize; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.maincomponent_activity_item_layout, null);
			tabTexts.add((TextView) view.findViewById(R.id.main_foot_text));
			tabIcons.add((ImageView) view.findViewById(R.id.main_foot_icon));

			TextView countTv = (TextView) view.findViewById(R.id.main_foot_count_msg);
			TabItem tabItem = tabInfos.get(i);
			PageUri pageUri = tabItem.getUri();
			pageUriToCountView.put(pageUri, countTv);
			pageNameToCountView.put(pageUri.getPageName(), countTv);

			// The Integer tag is the tab index; onClick reads it back by turning it into a string
			// and parsing it.
			view.setTag(0 + i);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
			view.setLayoutParams(params);
			footLayout.addView(view, i);
		}
	}

	@SuppressWarnings({ "deprecation" }) 
	private void applyComponentConfig(ComponentBase component) {
	    if (component != null) {
            //获取底部的是否显示的配置属性
            boolean isShowTab = component.getPropertyBool("is_show_tab", true);
			if(!isShowTab) {
				footLayout.setVisibility(View.GONE);
			}

            IConfigBean configBean = component.getComponentConfigBean();
            if (configBean != null) {
                String softInputMode = configBean.getProperty("window_soft_input_mode", null);
                // -1 means no usable mode was configured, and the window's current mode is left
                // alone.
                int intMode = MainComponentUtils.parseWindowSoftInputMode(softInputMode);
                if (intMode != -1) {
					// SOFT_INPUT_MASK_ADJUST selects the adjust part. When the configured mode sets
					// no adjust bits, the manifest value is OR-ed in so its adjust setting is
					// kept. A configured adjust value replaces the manifest mode outright.
					if ((intMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == 0) {
						int modeInManifest = 0;
						try {
							ActivityInfo info = getPackageManager()
									.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
							if (info != null) {
								modeInManifest = info.softInputMode;
							}
						} catch (PackageManager.NameNotFoundException e1) {
							// When the lookup fails, modeInManifest stays 0 and the configured
							// mode is applied by itself.
							Logger.e("MainContainerActivity", "get Activity Info fail");
						}
						// Example: a configured state-hidden value (0x02) combined with a manifest
						// adjust-resize value (0x10) gives 0x12, keeping both settings.
						intMode = (modeInManifest | intMode);
					}
					getWindow().setSoftInputMode(0 | intMode);
				} else {
                    Logger.i("MainContainerActivity", "没有设置软键盘属性-------");
                }

                final int updateTime = configBean.getPropertyInt("h5_update_minute", 60);
				LightUpdateManager.getInstance().setCheckUpdateTime(updateTime);
            } else {
                Logger.w("MainContainerActivity", "无法读取XML编辑器配置-------");
            }
        }
	}

	/**
	 * Resolves the tab text colours, skin first and plain resources as fallback, then lets
	 * applyTabBarStyle override them and set the bar background. The colours must be set before
	 * selectTab, because selectTab's refreshTabViews paints every cell with them.
	 */
	private void initTabBar() {

		selectedTextColor = CommonSkinUtils.getColor(this, R.color.bottom_pressed_color);
		normalTextColors = CommonSkinUtils.getColorStateList(this, R.color.maincom_foot_text_color);
		// 默认选中背景色
		if(selectedTextColor == 0){
			selectedTextColor = getResources().getColor(R.color.bottom_pressed_color);
		}
		if(normalTextColors == null){
			normalTextColors = getResources().getColorStateList(R.color.maincom_foot_text_color);
		}

		applyTabBarStyle();
		// Converts 30 dp to pixels with rounding, e.g. density 2.0 gives 60 px.
		footIconSize = (int) (getResources().getDisplayMetrics().density * 30.0 + 0.5);
		selectTab(currentIndex);

		Logger.i(TAG, "==============before 注册监听组件角标");
		// registerBadget also queries and draws each tab's current badge immediately, so counts
		// show before the first change event arrives.
		for (TabItem item : tabInfos) {
			registerBadget(item.getUri());
		}
		Logger.i(TAG, "==============after 注册监听组件角标");

		LogHandler.i(TAG, "mComPonentId------------- is " + componentId);

		// 注册监听
		// 未读消息
		IBadget badget = getBadgetById(componentId);
		if (badget != null) {
			badget.registerBadgetChange("not", this);
		}
	}

	private void refreshTabViews() {
		// Repaints text, colour and icon for every tab so that only currentIndex shows the
		// selected state.
		final int tabSize = tabInfos.size();
		for (int i = 0; i < tabSize; i++) {
			updateTabView(tabTexts.get(i), tabIcons.get(i), i);
		}
	}

	private void updateTabView(TextView text, ImageView icon, int position) {
		// The selected tab uses getImageSelected and selectedTextColor. The other tabs use
		// getImage and the state list, or the single textNormalColor when applyTabBarStyle has
		// cleared the state list.
		TabItem tabItemInfo = tabInfos.get(position);
		if (tabItemInfo != null) {
			text.setText(tabItemInfo.getText());
			String iconName;
			if (position == currentIndex) {
				iconName = tabItemInfo.getImageSelected();
				text.setTextColor(selectedTextColor);
			} else {
				iconName = tabItemInfo.getImage();
				if(normalTextColors != null) {
					text.setTextColor(normalTextColors);
				} else {
					text.setTextColor(textNormalColor);
				}
			}
            if (!TextUtils.isEmpty(iconName)) {
                int res = ProtocolUtils.getDrawableId(this, iconName);
                // A non-positive id means the named drawable was not found; the icon then keeps
                // whatever it showed before.
                if (res > 0) {
                    icon.setImageDrawable(getResources().getDrawable(res));
					if (skin!=null){
						skin.addSkinAttr(this, icon, "src", res);
					}
                } else {
                    Logger.w("TabItemInfo", "读取图片出错请检查  drawable-hdpi 是否存在这个文件" + iconName
                            + " 通过反射方式获取id是 " + res);
                }

            }
		}
	}

	private void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	@Override
	public void onClick(View v) {
		// Both tab cells and, through the drag listener's tap detection, the parent of a badge
		// view end up here. The view's tag is parsed as the tab index.
		if (v != null) {
			int index = Integer.valueOf(v.getTag() + "");
			switchTab(index);
		}
	}

	private boolean skipTabSwitch;

	/**
	 * Has three outcomes. A tab flagged not-switch opens its page through AppFactory.goPage and
	 * keeps the current tab. Tapping the current tab only notifies it with isChange false. Any
	 * other tab is selected and its activity notified with true.
	 */
	private void switchTab(int index) {
		TabItem item = tabInfos.get(index);
		String newCurrentIndex = null;
		PageUri targetPageUri = null;
		if(item != null){
			newCurrentIndex = item.getKey();
			targetPageUri = item.getUri();
			// skipTabSwitch keeps this value until the next click, and hasTabPage reads and clears
			// it. If item is null, the value from the previous click remains.
			skipTabSwitch = item.isNotSwitchTab();
		}
		// 跳过当前切换,跳去指定页面
		if (skipTabSwitch) {
			String targetPageUrl = MainComponentUtils
					.buildFullUrl(targetPageUri);
			AppFactory.instance().goPage(this, targetPageUrl);
			notifyItemClick(false, newCurrentIndex);
		} else if (index == currentIndex) {// 当前的tab ，再次点击
			notifyItemClick(false, newCurrentIndex);
		} else {
			// 选中当前的tab
			selectTab(index);
			notifyItemClick(true, newCurrentIndex);
		} 
	}

	private void selectTab(int index) {
		// The soft keyboard is hidden before the content changes, even when the method returns
		// early below.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (tabInfos == null || tabInfos.isEmpty()) {
			return;
		}

		// An index at or past the end falls back to the first tab, e.g. index 4 with 4 tabs opens
		// tab 0.
		if (index >= tabInfos.size()) {
			index = 0;
		}

		PageUri pageUri = tabInfos.get(index).getUri();

		// A page that needs authentication starts login with a command. Once login runs the
		// command, it calls selectTab again for the same index on the UI thread. Until then the
		// current tab stays shown and currentIndex is unchanged.
		if (ProtocolUtils.needAuthCheck(pageUri)) {
			final int targetIndex = index;
			ApfCommand cmd = new ApfCommand() {
				@Override
				public Object execute() throws Exception {
					return selectAfterAuth();
				}

				@SuppressWarnings("unused")
				public Boolean selectAfterAuth() throws Exception {
					ApfUiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectTab(targetIndex);
						}
					});
					return true;
				}
			};
			ProtocolUtils.goLogin(this, cmd, false);
			return;
		}

		setCurrentIndex(index);
		TabItem tab = tabInfos.get(index);
		if (tab != null) {
			currentIndex = index;

			currentPageUrl = tab.getUri().getPageUrl();
			try {
				// Animations are cleared before the views are removed. Each failure is logged so
				// that the tab switch still goes ahead.
				for (int i = 0; i < frameLayout.getChildCount(); i++) {
					frameLayout.getChildAt(i).clearAnimation();
				}
				frameLayout.clearAnimation();
			} catch (IllegalArgumentException e) {
				Logger.w("MainContainerActivity", e.getMessage());
			}
			try {
				frameLayout.removeAllViews();
			} catch (IllegalArgumentException e) {
				Logger.w("MainContainerActivity", e.getMessage());
			}
			Intent currentActivityIntent = null;

			PageWrapper page = tab.getPage();
			if(page != null) {
				// The page's own intent is reused when present so its extras and flags carry over;
				// the class name and parameter bundle are then set on top.
				currentActivityIntent = page.getIntent();
			}
			if(currentActivityIntent == null) {
				currentActivityIntent = new Intent();
			}
			currentActivityIntent.setClassName(this, tab.getPageClassName());
			Bundle bundle = tab.getParamBundle();
			if (bundle != null) {
				currentActivityIntent.putExtras(bundle);
			}

			PageUri pageUriTemp = new PageUri(currentPageUrl);
			String protocalType = pageUriTemp.getProtocol();
			// FLAG_ACTIVITY_NEW_TASK is added when the page url has no protocol or uses "cmp",
			// unless the intent's extra not_repeat_activity is true.
			boolean notRepeatActivity = currentActivityIntent.getBooleanExtra("not_repeat_activity", false);
            if (!notRepeatActivity
					&& (TextUtils.isEmpty(protocalType) || "cmp".equals(protocalType))) {
                currentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
			Logger.i("appPerformance", " begin mainComponent startActivity " + tab.getPageClassName() + " current url is " + currentPageUrl);
			long begin = System.currentTimeMillis();
			// The child activity is registered under the tab key, which notifyItemClick and
			// applyStatusBarColor use to look it up.
			Window window = getLocalActivityManager().startActivity(tab.getKey(),
					currentActivityIntent);
			if (!firstStartRecorded) {
					startActivityCost = System.currentTimeMillis()
							- begin;
					DataCollection.stopMethodTracing(this,
							"appFactoryPerformance",
							"app_life_timetab_startActivity", startActivityCost
									+ "");
					performanceMap.put(
							"MainContainer_startTargetActivity",
							startActivityCost + "");
					firstStartRecorded = true;
			}
			// The decor view may still be attached from an earlier showing, and ViewGroup.addView
			// throws IllegalStateException for a child that already has a parent, so it is
			// detached first.
			removeFromParent(window.getDecorView());
			// -1 for both width and height is MATCH_PARENT, so the child page fills the frame.
			frameLayout.addView(window.getDecorView(), -1, -1);
			refreshTabViews();
			// The status bar colour depends on the activity just shown, so it is applied after
			// that activity has been started.
			applyStatusBarColor(tab.getKey());
		}
	}


	private void removeFromParent(View v) {
		// Detaches v from its parent after clearing both views' animations. An
		// IllegalArgumentException at any step is logged and the remaining steps still run.
		if (v != null && v.getParent() != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			try {
				parent.clearAnimation();
			} catch (IllegalArgumentException e) {
				Logger.w("MainContainerActivity", e.getMessage());
			}
			try {
				v.clearAnimation();
			} catch (IllegalArgumentException e) {
				Logger.w("MainContainerActivity", e.getMessage());
			}
			try {
				parent.removeView(v);
			} catch (IllegalArgumentException e) {
				Logger.w("MainContainerActivity", e.getMessage());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 处理子界面点击 事件
	 * 
	 * @param isChange
	 *            是否改变
	 */
	private void notifyItemClick(boolean isChange, String key) {
		// Looks up the child activity by tab key. Only an activity that implements
		// ItemOnClickListener hears about the click. A null key or unknown activity gives null,
		// and nothing is called.
		Activity currentAc = getLocalActivityManager().getActivity(key);
		boolean isItemClick = (currentAc instanceof ItemOnClickListener);
		LogHandler.d(TAG,"调用子界面响应点击事件 调用 " + isItemClick
						+ " the class is "
						+ ((currentAc != null) ? currentAc.getLocalClassName() : "currentAc is null") 
						+ " isChange =" + isChange);
		// 默认子界面 需要实现 callback 才走回调
		if (isItemClick) {
			((ItemOnClickListener) currentAc).itemOnClick(isChange);
		}

	}

	@Override
	public void onResume() {
		// Reports the timing metrics, restores the current user if needed, and then starts
		// background work. That work checks for an app update, fires the open-tab event after 500
		// ms, counts new tab items and starts the script update checks. The timing blocks run only
		// on the first resume after creation, because onCreateEndTime and createStartTime are
		// reset to 0 here.
		Logger.i("appPerformance", " begin MainContainerActivity  onResume ");
		if(onCreateEndTime > 0) {
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timetab_onResume",
					(System.currentTimeMillis() - onCreateEndTime) + "");
		}
		long beginTime = System.currentTimeMillis();
		super.onResume();
		if(onCreateEndTime > 0) {
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_timeMainContainer_super_onResume_cost",
					(System.currentTimeMillis() - beginTime) + "");
		}
		onCreateEndTime = 0L;

		// 稳健性处理，当user对象为空，从数据库取一次
		ensureCurrentUser();
		
		AppFactory.instance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The update check runs on the executor thread with a raised thread priority.
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
				Context context = AppFactory.instance()
						.getApplicationContext();
				AppUpdate.getInstance().checkUpdate(context,
								new AppUpdateCallback(context, false),
								false, false, MainContainerActivity.class.getName());
			}
		});
		
		AppFactory.instance().getUiHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 触发打开tab页面的事件
				triggerOpenTabEvent();
			}
		}, 500);

		AppFactory.instance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				MapScriptable bundle = new MapScriptable();
				try {
					// The count is posted as message 1000, 200 ms later, to messageHandler, which
					// fires event_send_new_tab_count on the UI thread. For example, a count of 2
					// sends new_tab_num 2 and show_red_msg true.
					int newCount = TabItemsHelper
							.countNewItems(MainContainerActivity.this);
					bundle.put("new_tab_num", newCount);
					bundle.put("show_red_msg", newCount > 0);
					Message msg = new Message();
					msg.what = 1000;
					msg.obj = bundle;
					messageHandler.sendMessageDelayed(msg, 200);
				} catch (Exception e) {
					Logger.w(TAG, "trigger event for new tab count fail!");
				}

				LightUpdateManager.getInstance().beginCheckUpdate();

				// 24 * 60 = 1440 is the interval given to the JS code update manager before its
				// check starts.
				JsCodeUpdateManager.getInstance().setCheckUpdateTime(24 * 60);
				JsCodeUpdateManager.getInstance().beginCheckUpdate();

				// pv 打点
				if (enableTrack) {
					MainComponentUtils.trackEvent(MainContainerActivity.this,
							"onPageStart", simpleClassName);
					MainComponentUtils.trackEvent(MainContainerActivity.this,
							"onresume", null);
				}
				
				// Set only after the update checks and tracking calls above have been issued on
				// this background thread.
				ComponentManager.isInitFinished = true;
			}
		});

		// The reported container time excludes the first tab's startActivity cost, e.g. 900 ms
		// total minus a 300 ms start gives 600.
		if(createStartTime > 0) {
			DataCollection.stopMethodTracing(this, "appFactoryPerformance",
					"app_life_time_main_container_activity",
					(System.currentTimeMillis() - createStartTime - startActivityCost) + "");
			String jsonParams = ProtocolUtils.getPerInfo(
					"startApp", "startApp", false,
					MainComponentUtils.getTimestamp() + "");
			DataCollection.stopMethodTracing(this,
					"appFactoryPerformance", "startApp", jsonParams);
			DataCollection.stopAllMethodTracing();
			createStartTime = 0L;
		}
		Logger.i("appPerformance", " end MainContainerActivity  onResume ");
	}

	/**
	 * 稳健性处理，当user对象为空，从数据库取一次
	 */
	private void ensureCurrentUser() {
		if (UCManager.getInstance().getCurrentUser() == null) {
			UCManager.getInstance().initCurrentUserFromDBIfExisted();
		}
	}

	/**
	 * 触发打开tab页面的事件
	 */
	private void triggerOpenTabEvent() {
		// Sends the list of tab uris with event_send_open_tab_activity. The bundle is null when
		// the list is null or empty.
		List<PageUri> listTabs = TabHelper.getPageUris(tabInfos);
		MapScriptable bunble = null;
		if (listTabs != null) {
			if (!listTabs.isEmpty()) {
				bunble = new MapScriptable();
				bunble.put("key_event_send_open_tab_activity_param_pageuri",
						listTabs);
			}
		}
		AppFactory.instance().triggerEvent(this,
				"event_send_open_tab_activity", bunble);
	}

	@Override
	public void onPause() {
		// Ends page tracking and fires the close-tab event, the counterpart of the page-start
		// tracking and delayed open-tab event in onResume.
		super.onPause();
		if (enableTrack) {
			MainComponentUtils.trackEvent(this, "onPageEnd",
					simpleClassName);
			MainComponentUtils.trackEvent(this, "onpause", null);
		}
		AppFactory.instance().triggerEvent(this,
				"event_send_close_tab_activity", null);

	}

	@Override
	public void onDestroy() {
		// Before each tab's badge listener is unregistered, its status is queried and drawn once
		// more. The rest of teardown removes pending badge and new-count messages so none are
		// handled after destroy, unregisters the broadcast receiver, and clears the tab lists and
		// maps.
		if (tabInfos != null) {
			for (TabItem item : tabInfos) {
				PageUri pageUri = item.getUri();
				IBadget badget = getBadgetByUri(pageUri);
				if (badget != null) {
					String pageName = pageUri.getPageName();
					BadgetStatus emptyStatus = badget.queryBadget(pageName);
					onBadgetStatusChanged(pageUri, pageName, emptyStatus);
					LogHandler.i(TAG,
							"取消------------注册角标监听事件 pageName=" + pageName
									+ " 组件id 是 " + pageUri.getPlugin());
					badget.unRegisterBadgetChange(pageName, this);
				}
			}
		}
		IBadget badget = getBadgetById(componentId);
		if (badget != null) {
			badget.unRegisterBadgetChange("not", this);
		}

		// 销毁的时候释放 所有的资源
		if (messageHandler != null) {
			messageHandler
					.removeMessages(41734);
			messageHandler
					.removeMessages(1000);
		}

		if (tabReceiver != null) {
			if (localBroadcastManager != null) {
				localBroadcastManager.unregisterReceiver(tabReceiver);
				localBroadcastManager = null;
			}
			tabReceiver = null;
		}

		cancelUpdateTask();
		AppUpdate.getInstance().destroy();

		if (frameLayout != null) {
            frameLayout.removeAllViews();
        }

		skin.release();
		destroyMainContext();

		// Releases the child activities held by the local activity manager before the lists that
		// index them are cleared.
		LocalActivityManagerHelper.clearLocalActivityManager(this);
		keyHandler = null;
		clearCollection(tabInfos);
		clearCollection(tabIcons);
		clearCollection(tabTexts);

		clearMap(pageNameToCountView);
		clearMap(pageUriToCountView);
		clearMap(pageUriToDragListener);
		clearMap(performanceMap);
        super.onDestroy();
	}

	private void clearCollection(Collection collection) {
		if (collection != null) {
			collection.clear();
		}
	}

	private void clearMap(Map map) {
		if (map != null) {
			map.clear();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result is forwarded to the current child activity by reflection, because
		// Activity.onActivityResult is protected and this class is in another package. Reflection
		// failures are logged and the tab reset check below still runs.
		Activity currentActivity = getLocalActivityManager()
				.getCurrentActivity();
		try {
            Class activityClz = Activity.class;

			Method method = activityClz.getDeclaredMethod(
					"onActivityResult",new Class[] { int.class,
							int.class, Intent.class });
			method.setAccessible(true);
			method.invoke(currentActivity, new Object[] { Integer.valueOf(requestCode),
					Integer.valueOf(resultCode), intent });
		} catch (NoSuchMethodException e) {

			LogHandler.e(TAG,
					"onActivityResult NoSuchMethodException  requestCode "
							+ requestCode + " resultCode " + resultCode + " "
							+ e.getMessage());
		} catch (InvocationTargetException e) {
			LogHandler.e(TAG,
					"onActivityResult InvocationTargetException  requestCode "
							+ requestCode + " resultCode " + resultCode + " "
							+ e.getMessage());
		} catch (IllegalAccessException e) {
			LogHandler.e(TAG,
					"onActivityResult IllegalAccessException  requestCode "
							+ requestCode + " resultCode " + resultCode + " "
							+ e.getMessage());
		}

		// Request code 101 with RESULT_OK rebuilds the tabs using the returned intent, the same
		// path as the reset broadcast.
		if (requestCode == 101
				&& resultCode == RESULT_OK) {

			resetTabs(intent);

		}
	}

	/**
	 * 重新 reset tabs
	 * 
	 * @param intent
	 */
	private void resetTabs(Intent intent) {
		// 清除已有信息
		clearTabs();
		// 重新加载信息
		initTabs(this);

		// The tab to open is found first from the intent's "source_uri" extra, then from the
		// current page url, and tab 0 is used when neither matches. findTabIndex compares against
		// URL-encoded page urls, so source_uri only matches when it is already encoded.
		int index = -1;
		if (intent != null) {
			String pageUri = intent.getStringExtra("source_uri");
			// 尝试通过 传入的参数定位窗口
			if (!TextUtils.isEmpty(pageUri)) {
				index = findTabIndex(pageUri);
			}
		}
		// 再去通过 当前的url 定位窗口
		if ((index < 0) && (!TextUtils.isEmpty(currentPageUrl))) {
			try {
				index = findTabIndex(URLEncoder.encode(currentPageUrl, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "resetTags  UnsupportedEncodingException "
						+ e.getMessage());
			}
		}

		setCurrentIndex(index < 0 ? 0 : index);
		tabWidth = getScreenWidth();
		if (tabInfos.size() > 0) {
			tabWidth = getScreenWidth() / tabInfos.size();
		}
		// initTabViews and initTabBar run again in the same order as in onCreate, reopening the
		// chosen tab and registering badges for the new items.
		initTabViews();
		initTabBar();
	}

	/**
	 * 通过一个 uri 定位 TabIndex
	 * 
	 * @param url
	 * @return
	 */
	private int findTabIndex(String url) {
		// Returns the index of the first tab whose page url, URL-encoded as UTF-8, equals url, or
		// -1 when none match.
		for (int i = 0; i < tabInfos.size(); i++) {
			// 如果有目标值，直接返回
			try {
				if (TextUtils.equals(
						url,
						URLEncoder.encode(tabInfos.get(i).getUri().getPageUrl(),
								"utf-8"))) {
					return i;
				}
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "getCurIndex()  UnsupportedEncodingException "
						+ e.getMessage());
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The current child activity gets the key first, through ndDispatchKeyEvent, when it is a
		// CommonBaseCompatActivity or implements IKeyEventInterface. Otherwise keyHandler may
		// consume it. An event that nobody handles goes to the default dispatch.
		boolean handled = false;
		if (getLocalActivityManager() != null
				&& getLocalActivityManager().getCurrentActivity() != null) {
			if (getLocalActivityManager().getCurrentActivity() instanceof CommonBaseCompatActivity) {
				handled = ((CommonBaseCompatActivity) getLocalActivityManager()
						.getCurrentActivity()).ndDispatchKeyEvent(event);
			} else if (getLocalActivityManager().getCurrentActivity() instanceof IKeyEventInterface) {
				handled = ((IKeyEventInterface) getLocalActivityManager()
						.getCurrentActivity()).ndDispatchKeyEvent(event);
			} else {
				if (canHandleKey()) {
					handled = keyHandler.onKeyPress(this, event);
					if (handled) {
						return true;
					}
				}
			}
		}

		return handled ? true : super.dispatchKeyEvent(event);

	}

	/**
	 * Package-private hook; it returns true here, so keyHandler is always consulted.
	 */
	boolean canHandleKey() {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events reach keyHandler here as well, so a handler that consumes the event stops
		// default processing.
		if (canHandleKey() && keyHandler.onKeyPress(this, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}


	private void cancelUpdateTask() {
		// Only a task that is still running is cancelled and dropped.
		if (updateTask != null
				&& updateTask.getStatus() == AsyncTask.Status.RUNNING) {
			updateTask.cancel(true);
			updateTask = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void onBadgetStatusChanged(PageUri pageUri, String mPageName,
			BadgetStatus status) {
		// A null status does nothing. For each count view found by uri or page name, the text is
		// the status message only when the type is HAVE_MSG, and is cleared otherwise. The view is
		// then resized and given or denied a drag tip, and its visibility follows the status.
		LogHandler.i(TAG, "收到页面角标处理变化 pageName= " + mPageName + " 状态是 "
				+ ((status != null) ? status.toString() : "状态为null"));
		if (status != null) {
			List<TextView> list = TabHelper.findViews(pageUri, mPageName,
					pageNameToCountView, pageUriToCountView);
			if (list == null || list.isEmpty()) {
				return;
			}
			for (TextView textView : list) {
				if (textView != null) {
					LogHandler.i(TAG, "收到页面角标处理变化 pageName= " + mPageName
							+ " 找到相应的tab");
					if (textView != null) {
						String msg = status.getMessage();
						if (ProtocolConstant.TYPE_BADGET.HAVE_MSG.equals(status
								.getType())) {
							textView.setText(msg);
						} else {
							textView.setText("");
						}
						layoutBadge(textView, status);
						setupDragTip(status.isOpenAnimation(), textView,
								pageUri, mPageName);
						textView.setVisibility((status.isVisible() ? View.VISIBLE
								: View.GONE));
					}
				}
			}
		}
	}

	private void setupDragTip(boolean openAnimation,
			final TextView element, final PageUri pageUri,
			final String mPageName) {
		// When the status asks for animation, one GooViewListener per matching tab uri is
		// attached, or the existing one is reset. Without animation the badge view loses its touch
		// listener. The drag listener's onDisappear fires event_send_drag_tab_count with the page
		// name and url.
		if (openAnimation) {
			List<TabItem> list = TabHelper.findTabItems(pageUri,
					mPageName, tabInfos);
			if (list != null && !list.isEmpty() && element != null) {
				for (TabItem item : list) {
					if (item == null) {
						continue;
					}
					final GooViewListener listener = pageUriToDragListener
							.get(item.getUri());
					if (listener != null) {
						listener.reset(false);
					} else {
						final String pageUrl = item.getUri()
								.getPageUrl();
						// onClick parses this parent view's tag as a tab index when a short touch
						// on the badge counts as a tap.
						final View parentView = (View) element.getParent();
						GooViewListener gooViewListener = new GooViewListener(this, element,
								R.color.skin_maincomponent_tab_tip_bg) {
							@Override
							public void onReset(boolean outOfRange) {
								Logger.d(TAG, "GooViewListener.onReset:"
										+ outOfRange);
							}

							@Override
							public void onDisappear(PointF mDragCenter) {
								Logger.d(TAG, "GooViewListener.onDisappear:" + mDragCenter);
								MapScriptable args = new MapScriptable();
								args.put("page_name", mPageName);
								args.put("page_url", pageUrl);
								Logger.d(TAG, "page_name =" + mPageName);
								Logger.d(TAG, "page_url =" + pageUrl);
								AppFactory.instance().triggerEvent(MainContainerActivity.this,
										"event_send_drag_tab_count", args);
							}

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										touchStartX = event.getX();
										touchStartY = event.getY();
										break;
									case MotionEvent.ACTION_MOVE:
										// Straight-line distance from the touch-down point, e.g. a
										// move of 6 by 8 px gives 10, which is not below 10 and so
										// is not treated as a tap.
										touchDistance = Math.sqrt(Math.pow(Math.abs(event.getX()-touchStartX),2)
												+ Math.pow(Math.abs(event.getY()-touchStartY),2));
										break;
									case MotionEvent.ACTION_UP:
										Logger.d(TAG, "display = " + touchDistance);
										if(touchDistance < 10) {
											if (parentView != null) {
												Logger.d(TAG, "触摸位移足够小，认为点击了未读消息红点");
												MainContainerActivity.this.onClick(parentView);
											} else {
												Logger.i(TAG,"未找到该未读消息textview对应的parent");
											}
										}
										break;
									default:
										break;
								}
								return super.onTouch(v, event);
							}
						};
						element.setOnTouchListener(gooViewListener);

						pageUriToDragListener.put(item.getUri(), gooViewListener);
					}
				}
			}


		} else {
			element.setOnTouchListener(null);
		}
		Logger.d(TAG, "element.setOnTouchListener(gooViewListener)");
	}

	private void layoutBadge(TextView textView, BadgetStatus status) {
		// Computes the badge's text size, width, height and margins, then paints the background
		// bitmap and sets RelativeLayout params. When status.IsWork() is true, sizes, margins,
		// colour and text size come from the status in dp. Otherwise the size follows the message
		// text.
		if (status !=null) {
			String msg = status.getMessage();
			// 设置宽和高
			float newSize = Tools.pxToDip(this, textView.getTextSize());
			float width = 0;
			float height = 0;
			float topMargin = 0;
			float right = 0;
			int color = getResources().getColor(R.color.skin_maincomponent_tab_tip_bg);
			int tabTextHeight;
			// The bar's measured height caps the badge height; before the bar has been measured,
			// 52 dp is used.
			if(footLayout.getMeasuredHeight() > 0) {
				//表示获取到了TABBAR的高度
				tabTextHeight = footLayout.getMeasuredHeight();
			} else {
				tabTextHeight = Tools.dipToPx(this, 52);
			}
			if (status.IsWork()) {
				width = Tools.dipToPx(this, status.getBgOvalWidth());
				height = Tools.dipToPx(this, status.getBgOvalHeight());
				topMargin = Tools.dipToPx(this, status.getBgMarginTop());
				right = Tools.dipToPx(this, status.getBgMarginRight());
				color = status.getBgColor();
				newSize = TabHelper.logDeviceInfo(status.getTextSize());
				if(height > tabTextHeight) {
					height = tabTextHeight;
				}
			} else { // 数字显示
				Paint pFont = new Paint(Paint.ANTI_ALIAS_FLAG);
				newSize = TabHelper.logDeviceInfo(newSize);
				pFont.setTextSize(Tools.dipToPx(this, newSize));

				// 最大值

				float max = 0;
				// 如过有数字
				if (msg != null && msg.trim().length() > 0) {
					max = Tools.dipToPx(this, 18);// 默认
					// The width is the text width plus 10 dp, at least 18 dp. For example, at
					// density 2, "99" measuring 20 px gives max(40, 36) = 40 px wide and 36 px
					// high.
					width = Math.max(pFont.measureText(msg.trim())
							+ Tools.dipToPx(this, 10), max);

				} else {
					// With no text, the badge is a 10 dp square that holds a dot.
					max = width = Tools.dipToPx(this, 10);
				}
				height = max;
				right = (int) (tabWidth * 0.4f - width);
				int newTopMargin = 0;
				if(height > tabTextHeight) {
					height = tabTextHeight;
				}
				if(right <= 0) {
					//表示超过了View的边界，需要调整margin
					right = Tools.dipToPx(this, 2);
				}
				float actualHeight = height + newTopMargin;
				if(actualHeight <= tabTextHeight) {
					topMargin = newTopMargin;
				} else {
					//表示超过了View的边界，需要调整margin
					topMargin = (tabTextHeight - height) / 3;
				}
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newSize);
			// 背景形状：0 圆点，1 单字符圆形，2 多字符圆角矩形
			int radio;
			if (msg != null && msg.trim().length() > 0) {
				if (msg.length() > 1) {
					radio = 2;
				} else {
					radio = 1;
				}
			} else {
				radio = 0;
			}
			Bitmap bitmap = createBadgeBitmap((int)width, (int)height, color, radio);
			if (bitmap != null) {
				textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (msg != null && msg.trim().length() > 0) {
				// The badge starts to the right of the cell centre, 8 dp with text and 5 dp for a
				// dot. For example, tabWidth 270 at density 2 gives a left margin of 151 px with
				// text.
				params.setMargins(tabWidth / 2 + Tools.dipToPx(this, 8), (int) topMargin, 0, 0);
			} else {
				params.setMargins(tabWidth / 2 + Tools.dipToPx(this, 5), (int) topMargin, 0, 0);
			}
			params.width = (int)width;
			params.height = (int)height;
			textView.setLayoutParams(params);
		}
	}

	private float touchStartX;
	private float touchStartY;
	private double touchDistance;

	// 在handler 处理角标
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 41734 carries a page name and BadgetStatus from onChange, with the PageUri
			// in obj when known. Message 1000 carries the new-tab-count map posted from onResume.
			switch (msg.what) {
			case 41734:
				Bundle mBundle = msg.getData();
				if (mBundle != null) {
					String mPageName = null;
					PageUri pageUri = null;
					if (msg.obj != null && (msg.obj instanceof PageUri)) {
						pageUri = (PageUri) msg.obj;
					}
					mPageName = mBundle.getString("pageName");
					BadgetStatus status = (BadgetStatus) mBundle.getParcelable("status");
					onBadgetStatusChanged(pageUri, mPageName, status);
				}
				break;
			case 1000:
				if (msg.obj != null && (msg.obj instanceof MapScriptable)) {
					MapScriptable args = (MapScriptable) msg.obj;
					AppFactory.instance().triggerEvent(
							MainContainerActivity.this,
							"event_send_new_tab_count", args);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onChange(String plugin, BadgetStatus status) {
	}

	@Override
	public void onChange(String pageName, BadgetStatus status,
			Map<String, Object> paramsMap) {
		// The uri is taken from the params map when present. messageHandler was created with the
		// activity, so it runs on the main looper, and posting to it moves the view updates onto
		// the UI thread whatever thread calls onChange.
		PageUri pageUri = null;
		if (paramsMap != null && !paramsMap.isEmpty()) {
			Object pageUriO = paramsMap
					.get("key_handler_badget_change_event_param_pageUri");
			if (pageUriO != null && (pageUriO instanceof PageUri)) {
				pageUri = (PageUri) pageUriO;
			}
		}
		Message msg = new Message();
		msg.what = 41734;
		Bundle mBundle = new Bundle();
		mBundle.putString("pageName", pageName);
		mBundle.putParcelable("status", status);
		msg.setData(mBundle);
		if(pageUri != null) {
			msg.obj = pageUri;
		}
		messageHandler.sendMessage(msg);
	}

	private void registerBadget(PageUri pageUri) {
		// Draws the page's current badge at once, then registers for its changes by page name.
		// Components that are not IBadget are skipped.
		IBadget badget = getBadgetByUri(pageUri);
		if (badget != null) {
			String pageName = pageUri.getPageName();
			BadgetStatus status = badget.queryBadget(pageName);
			onBadgetStatusChanged(pageUri, pageName, status);
			LogHandler.i(TAG, "注册角标监听事件 pageName=" + pageName + " 组件id 是 "
					+ pageUri.getPlugin());
			badget.registerBadgetChange(pageName, this);
		}
	}

	private IBadget getBadgetByUri(PageUri pageUri) {
		if (pageUri != null) {
			return getBadgetById(pageUri.getPlugin());
		} else {
			return null;
		}
	}

	private IBadget getBadgetById(String componentId) {
		// Looks up the component by id and returns it only when it implements IBadget, otherwise
		// null.
		IBadget badget = null;
		ComponentBase coop = AppFactory.instance().getComponent(componentId);
		boolean IsbadgetObj = (coop instanceof IBadget);
		LogHandler.i(
				TAG,
				"通过组件ID " + componentId
						+ " 获取组件，并判断当前组件是否是 IBadget 是否= "
						+ IsbadgetObj);
		if (coop instanceof IBadget) {
			badget = (IBadget) coop;
		}
		return badget;
	}

	private void clearTabs() {
		// Empties the index-aligned lists and count-view maps and removes the bar cells, so
		// initTabs and initTabViews can rebuild them from index 0.
		tabInfos.clear();
		tabTexts.clear();
		tabIcons.clear();
		pageNameToCountView.clear();
		pageUriToCountView.clear();
		footLayout.removeAllViews();
	}

	private void saveMainContext() {
		MainComponent component = (MainComponent) AppFactory.instance()
				.getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			component.saveContext(this);
			LogHandler.i(TAG, "save MainContainerActivity context");
		}
	}

	private void destroyMainContext() {
		MainComponent component = (MainComponent) AppFactory.instance()
				.getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			component.destroyContext();
			LogHandler.i(TAG, "destroy MainContainerActivity context");
		}
	}

	private void applyTabBarStyle() {
		// A configured normal text colour replaces the state list with one parsed colour. When
		// only a selected colour is configured, the normal colour is frozen to the state list's
		// default (or black) so both become plain colours. The background comes from
		// tabbar_background_image_android, else tabbar_background_color, else the default
		// drawable; only the two drawables are registered with the skin.
		MainComponent component = (MainComponent) AppFactory.instance()
				.getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			String textColor = component.getProperty("tabbar_item_text_color");
			LogHandler.i("MainContainerActivity", "textNormalColor = "
					+ textColor);

			if (!TextUtils.isEmpty(textColor)) {
				try {
					textNormalColor = MainComponentUtils
							.parseRgbColor(textColor);
					// With the state list cleared, updateTabView falls back to textNormalColor for
					// unselected tabs.
					normalTextColors = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String textSelColor = component
					.getProperty("tabbar_item_selected_text_color");
			LogHandler.i("MainContainerActivity", "textPressColor = "
					+ textSelColor);
			if (!TextUtils.isEmpty(textSelColor)) {
				try {
					selectedTextColor = MainComponentUtils
							.parseRgbColor(textSelColor);
					if(TextUtils.isEmpty(textColor)){
						if(normalTextColors == null){
							textNormalColor = getResources().getColor(android.R.color.black);
						} else {
							textNormalColor = normalTextColors.getDefaultColor();
						}
						normalTextColors = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Drawable background = null;
			IConfigBean configBean = component.getComponentConfigBean();
			int resId = 0;
			if (configBean != null) {
				String bgImageAndroid = configBean.getProperty(
						"tabbar_background_image_android", null);
				if ((bgImageAndroid != null)
						&& (bgImageAndroid.trim().length() > 0)) {
					resId = ProtocolUtils.getDrawableId(this, bgImageAndroid);
					if (resId != 0) {
						background = getResources().getDrawable(resId);
					}
				}

			}
			// 如果设置了背景图片，则装载图片
			if (background != null) {
				// View.setBackground exists from API 16, so older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					footLayout.setBackground(background);
				} else {
					footLayout.setBackgroundDrawable(background);
				}
				if (skin != null && resId!=0) {
					skin.addSkinAttr(this, footLayout, "background", resId);
				}
			} else {
				// 如果没有设置背景图片，那么判断是否设置了背景颜色
				// 如果设置了背景颜色，则设置
				String tabBgColorText = component.getProperty("tabbar_background_color");
				LogHandler.i("MainContainerActivity", "tabBgColor = "
						+ tabBgColorText);
				if (!TextUtils.isEmpty(tabBgColorText)) {
					try {
						tabBgColor = MainComponentUtils
								.parseRgbColor(tabBgColorText);
						footLayout.setBackgroundColor(tabBgColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else{
					//如果属性都没有设置，那么就取默认的背景色
					footLayout.setBackgroundResource(R.drawable.com_nd_smartcan_appfactory_main_component_tabbar_background_image_android);

					if(skin!=null){
						skin.addSkinAttr(this, footLayout, "background", R.drawable.com_nd_smartcan_appfactory_main_component_tabbar_background_image_android);
					}
				}
			}
		}
	}

	@Override
	public boolean hasTabPage(String uri) {
		Logger.i(TAG,"判断框架页面中是否含有该tab页面， uri = " + uri);
		// Returns true when a tab uri equals the given uri. When the last clicked tab was a
		// not-switch tab, it returns false once and clears that flag.
		if (tabInfos != null && !tabInfos.isEmpty()) {
			if (!skipTabSwitch) {
				int index = 0;
				for(; index < tabInfos.size(); index++) {
					if(tabInfos.get(index).getUri() != null && tabInfos.get(index).getUri().equal(new PageUri(uri))) {
						Logger.i(TAG,"框架页面中含有该tab页面");
						return true;
					}
				}
				Logger.w(TAG,"框架页面中不含有该tab页面，无法gopage");
				return false;
			} else {
				skipTabSwitch = false;
				Logger.i(TAG,"该tab页面不做切换，直接跳转二级页面");
				return false;
			}
		} else {
			Logger.w(TAG,"tab信息集合为空，无法gopage");
			return false;
		}
	}

	@Override
	public void goTabPage(String uri) {
		Logger.i(TAG,"通过应用工厂gopage方式进行tab页面跳转， uri = " + uri);
		// Only a uri different from the current page triggers a switch. If no tab matches, tab 0
		// is used. Going through switchTab means not-switch tabs and same-tab notifications behave
		// as for a click.
		if(TextUtils.isEmpty(currentPageUrl) || !TextUtils.equals(currentPageUrl,uri)) {
			int index = 0;
			for(; index < tabInfos.size(); index++) {
				PageUri pageUri = tabInfos.get(index).getUri();
				if(pageUri != null && pageUri.equal(new PageUri(uri))) {
					break;
				}
			}
			if(index >= tabInfos.size()) {
				index = 0;
			}
			switchTab(index);
		} else {
			Logger.w(TAG,"新旧uri相同，不做处理");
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

	@Override
	public View getTabBar() {
		// Exposes the bottom bar view to callers through the container interface.
		return footLayout;
	}

	private void applyStatusBarColor(String key) {
		// Runs only on API 21 and later with set_status_bar_color enabled. A child activity that
		// implements IStatusBarInterface supplies the colour for both the main layout background
		// and the status bar. Otherwise the layout becomes transparent and the status bar black,
		// and any exception from the child's colour is logged.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			LogHandler.d(TAG,"当前API版本小于21，不做状态栏改色处理");
			return;
		}
		MainComponent component = (MainComponent) AppFactory.instance()
				.getComponent("com.nd.smartcan.appfactory.demo.main_component");
		if (component != null) {
			boolean isOpen = component.getComponentConfigBean()
					.getPropertyBool("set_status_bar_color", false);
			if(!isOpen) {
				LogHandler.d(TAG,"未打开状态栏改色开关");
				return;
			}
			Activity currentAc = getLocalActivityManager().getActivity(key);
			boolean isItemClick = (currentAc instanceof IStatusBarInterface);
			LogHandler.d(TAG,"设置状态栏颜色, the class is "
					+ ((currentAc != null) ? currentAc.getLocalClassName() : "currentAc is null")
					+ ", 是否实现了接口 : " + isItemClick);
			RelativeLayout mainCom = (RelativeLayout) findViewById(R.id.main_layout);
			// 默认子界面 需要实现 callback 才走回调
			if (isItemClick) {
				IStatusBarInterface sbi = (IStatusBarInterface) currentAc;
				try {
					mainCom.setBackgroundColor(sbi.getStatusBarColor());
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						getWindow().setStatusBarColor(sbi.getStatusBarColor());
					}
				} catch (Exception e) {
					LogHandler.e(TAG, "设置状态栏颜色出现异常 " + e.getMessage());
				}
			} else {
				//在tab子页面未实现IStatusBarInterface接口的时候将状态栏背景设置为透明
				mainCom.setBackgroundColor(Color.TRANSPARENT);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setStatusBarColor(Color.BLACK);
				}
			}
		}
	}
}
