/*
 * Edits the order of tab pages split into two draggable grids: a shown list and a more list,
 * loaded from and saved to the "show_items" and "more_items" keys. Each grid's adapter is linked
 * to the other, and after the first layout each grid is given the other's vertical bounds. The
 * back button or back key saves both lists, reports any change, and finishes. A local "finish all
 * activity" broadcast also closes the screen. onDestroy releases the adapters, the receiver and
 * the skin.
 */
package com.nd.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;

import com.nd.android.skin.Skin;
import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.TabItemsHelper;
import com.nd.component.view.DragGridAdapter;
import com.nd.component.view.DragGridView;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拖拽布局
 * 
 */
public class DragGridViewActivity extends Activity {

	/**
	 * Shows the "show_items" pages, while moreGridView shows the "more_items" pages.
	 */
	private DragGridView showGridView;
	private DragGridView moreGridView;
	private DragGridAdapter showAdapter;
	private DragGridAdapter moreAdapter;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver receiver;
	private Skin skin;
	
	private final static String TAG = DragGridViewActivity.class.getSimpleName();

	public DragGridViewActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle extras) {
		super.onCreate(extras);
		skin = Skin.attach(this);
		setContentView(R.layout.maincomponent_drag_gridview_activity);
		
		//Change StatusBarColor
		StatusBarUtils.setDefaultWindowStatusBarColor(this);
		
		showGridView = (DragGridView) this.findViewById(R.id.dragGridView_show);
		// Built before moreAdapter because the more adapter's last index below uses this adapter's
		// count.
		showAdapter = new DragGridAdapter(this, TabItemsHelper.getTabPages(this, "show_items"));
		showAdapter.setShowArea(true);
		showGridView.setAdapter(showAdapter);
		showGridView.setNumColumns(showAdapter.getCount());
		showGridView.setDragResponseMS(0);
		showGridView.setNumColumns(5);

		moreGridView = (DragGridView) this.findViewById(R.id.dragGridView_more);
		moreGridView.setNumColumns(5);
		moreGridView.setDragResponseMS(0);
	
		moreAdapter = new DragGridAdapter(this, TabItemsHelper.getTabPages(this, "more_items"));
		// Passes a value that spans both lists: with 4 shown and 3 more items it is 3 + 4 - 1 = 6.
		moreAdapter.setLastIndex(moreAdapter.getCount() + showAdapter.getCount() - 1);
		moreAdapter.bindGridView(moreGridView,(int) getResources().getDimension(R.dimen.skin_maincomponent_dp73));
		moreGridView.setAdapter(moreAdapter);
		moreAdapter.setShowArea(false);
			
		// An empty more list still gets the dp73 height, so the grid does not collapse to zero
		// height.
		if(moreAdapter.getCount() == 0){
			moreGridView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.skin_maincomponent_dp73);
		}
		
		// Cross-links the adapters so each grid can reach the other's list; this needs both
		// adapters to exist first.
		showGridView.setOtherAdapter(moreAdapter);
		moreGridView.setOtherAdapter(showAdapter);

		// Bounds are exchanged on a layout callback because getY and getHeight report zero until
		// the views are laid out.
		setupGridLinks();

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			public void onClick(View view) {
				commitAndFinish();
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		// Must match the action string compared again in onReceive.
		intentFilter.addAction("finish all activity");
		receiver = new BroadcastReceiver() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("finish all activity")) {
					finish();
				}
			}
		};

		// Only broadcasts sent through LocalBroadcastManager in this process reach the receiver;
		// onDestroy unregisters it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 从打开的界面退出时需要保存状态，保存新的顺序，保存是否为N标记
	 */
	private void saveItems(Adapter adapter, String key) {
		// A null adapter or empty key skips saving, leaving the stored value unchanged.
		if (adapter != null && !TextUtils.isEmpty(key)) {
			List<String> pages = new ArrayList<String>();
			List<Boolean> isNews = new ArrayList<Boolean>();
			for (int i = 0; i < adapter.getCount(); i++) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> adapterItem = (HashMap<String, Object>) adapter.getItem(i);
				// Null items are skipped in both lists, so pages and isNews stay the same length
				// and index-aligned.
				if (adapterItem != null) {		
					String pageKey = (String) adapterItem.get("page");
					@SuppressWarnings("unchecked")
					HashMap<String, Object> pageParams = (HashMap<String, Object>) adapterItem.get("page_param");
					// Uses the rebuilt URL when buildPageUrlWithParams returns non-empty text,
					// otherwise the raw page key; page_param is appended in both cases.
					String newPageKey = MainComponentUtils.buildPageUrlWithParams(pageKey);
					if(!TextUtils.isEmpty(newPageKey)){
						pages.add(MainComponentUtils.appendParams(pageParams, newPageKey));
					} else {
						pages.add(MainComponentUtils.appendParams(pageParams, pageKey));
					}
					isNews.add((Boolean) adapterItem.get("is_new"));
				}
			}
			// With no surviving items, an empty string is saved so the key is cleared instead of
			// keeping an older list.
			if (pages.size() > 0 && isNews.size() > 0) {
				MainComponentUtils.saveString(this, TabItemsHelper.joinPagesWithNew(pages, isNews), key);
				Logger.i(TAG, TabItemsHelper.joinPagesWithNew(pages, isNews));
			} else {
				MainComponentUtils.saveString(this, "", key);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and finishes the same way as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			commitAndFinish();
		}
		return false;
	}

	private void commitAndFinish(){
		// Both lists are saved every time, whether or not either adapter reports a change.
		saveItems(showAdapter, "show_items");
		saveItems(moreAdapter, "more_items");
		
		if(showAdapter.isModified() || moreAdapter.isModified()){
			Intent intent = super.getIntent();
			// A null intent is treated as not launched for result.
			boolean isForResult = intent != null?intent.getBooleanExtra("is_go_page_for_result", false):false;
			if(isForResult){
				// In for-result mode the change is announced as an app event that carries
				// source_uri when the launching intent has it. Otherwise the caller receives
				// RESULT_OK with the original intent.
				MapScriptable<String, String> param = new MapScriptable<String, String>();
				if(intent.hasExtra("source_uri"))
				{
					param.put("source_uri", intent.getStringExtra("source_uri"));
				}

				AppFactory.instance().triggerEvent(
						DragGridViewActivity.this,
						"cmp://com.nd.smartcan.appfactory.demo.main_component/tags_is_modified",
						param);
			}else{ 
				setResult(RESULT_OK, getIntent());
			}
		}
		// Runs whether or not anything was modified.
		finish();
	}

	/**
	 * 设置G_V间的关联
	 */
	public void setupGridLinks() {
		// Called in both directions so each grid learns the other's bounds.
		linkGridViews(showGridView, moreGridView);
		linkGridViews(moreGridView, showGridView);

	}

	/**
	 * 关联GridView
	 */
	private void linkGridViews(final DragGridView master, final DragGridView slave) {

		master.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			public void onGlobalLayout() {
				// The listener removes itself on its first call, so bounds come only from the
				// first layout and later layout changes are not reported.
				master.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// The range runs from the master's top to its bottom edge: a Y of 200 and a height
				// of 300 give 200 to 500.
				double height = master.getY() + master.getHeight();
				slave.setOtherGridRange(master.getY(), (float) height);
			}
		});

	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Adapters are released and then nulled so this teardown runs at most once for each
		// adapter.
		if (showAdapter != null) {
			showAdapter.release();
			showAdapter = null;
		}
		if (moreAdapter != null) {
			moreAdapter.release();
			moreAdapter = null;
		}
		// Unregisters only when both the receiver and the manager exist, matching the registration
		// in onCreate.
		if (receiver != null) {
			if (broadcastManager != null) {
				broadcastManager.unregisterReceiver(receiver);
				broadcastManager = null;
			}
			receiver = null;
		}
        // Detached before super.onDestroy, pairing with Skin.attach in onCreate.
        skin.detach();
		super.onDestroy();
	}
}
