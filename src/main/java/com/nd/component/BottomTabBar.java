/*
 * Builds the tab row from the items TabHelper loads for a page id, one weighted view per item. The
 * host's selected index decides highlighting and icons, taps are passed back to the host, and each
 * tab component's badge drives that tab's counter. tabItems and tabViews match by index, as do
 * registeredBadgets and registeredNames. After reloadTabs, addTabViews and registerListeners must
 * run again before the views and counters follow the new items.
 */
package com.nd.component;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.IBadget;
import com.nd.smartcan.appfactory.component.IBadgetChangeExtendListener;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bottom tab bar of FragmentContainerActivity: the tab items of a page config, their views in
 * main_foot_layout, and the badges that the tabs' components report.
 */
public class BottomTabBar implements View.OnClickListener, IBadgetChangeExtendListener {

    private static final String TAG = "BottomTabBar";

    private final TabBarHost host;
    private final String pageId;
    private final List<TabItem> tabItems = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    /**
     * Entry i of registeredNames is the page name that badget i was registered under, so
     * unregisterBadges can undo each registration exactly.
     */
    private final List<IBadget> registeredBadgets = new ArrayList<>();
    private final List<String> registeredNames = new ArrayList<>();
    private final LinearLayout footLayout;

    public BottomTabBar(TabBarHost host, String pageId) {
        this.host = host;
        this.pageId = pageId;
        // The host activity's content view must already be set, otherwise footLayout is null and
        // later calls fail.
        this.footLayout = (LinearLayout) host.getActivity().findViewById(R.id.main_foot_layout);
        tabItems.addAll(TabHelper.loadTabItems(host.getActivity(), pageId));
    }

    public int getTabCount() {
        return tabItems.size();
    }

    public TabItem getTabItem(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        return index >= 0 && index < tabItems.size() ? tabItems.get(index) : null;
    }

    public void setBarVisibility(int visibility) {
        footLayout.setVisibility(visibility);
    }

    /**
     * Builds one view per tab and then lets the host show the selected tab, once the host has
     * chosen its index.
     */
    public void addTabViews() {
        footLayout.removeAllViews();
        tabViews.clear();
        Activity activity = host.getActivity();
        for (int i = 0; i < tabItems.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.maincomponent_activity_item_layout, footLayout, false);
            // onClick reads this index tag back to tell the host which tab was tapped.
            view.setTag(i);
            view.setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the row.
            footLayout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(view);
        }
        updateTabViews();
        // Posted so the host refreshes only after the current work on the UI thread has finished
        // building the views.
        footLayout.post(new Runnable() {
            @Override
            public void run() {
                host.refreshTabs();
            }
        });
    }

    public void updateTabViews() {
        Activity activity = host.getActivity();
        int selected = host.getSelectedIndex();
        // Bounded by both lists, since reloadTabs can change tabItems while the old views remain.
        for (int i = 0; i < tabViews.size() && i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            View view = tabViews.get(i);
            TextView text = (TextView) view.findViewById(R.id.main_foot_text);
            ImageView icon = (ImageView) view.findViewById(R.id.main_foot_icon);
            text.setText(item.getText());
            view.setSelected(i == selected);
            String iconName = i == selected ? item.getImageSelected() : item.getImage();
            // An empty icon name leaves the icon as it was, and a name with no drawable only logs
            // a warning.
            if (!TextUtils.isEmpty(iconName)) {
                int res = ProtocolUtils.getDrawableId(activity, iconName);
                if (res > 0) {
                    icon.setImageResource(res);
                    if (host.getSkin() != null) {
                        host.getSkin().addSkinAttr(activity, icon, "src", res);
                    }
                } else {
                    Logger.w(TAG, "no drawable named " + iconName);
                }
            }
        }
    }

    /**
     * Shows each tab component's current badge and listens for its changes.
     */
    public void registerListeners() {
        for (TabItem item : tabItems) {
            PageUri uri = item.getUri();
            IBadget badget = uri != null ? getBadget(uri.getPlugin()) : null;
            if (badget != null) {
                String pageName = uri.getPageName();
                // The current status is pushed first, so the counter is right before any change
                // arrives.
                onChange(pageName, badget.queryBadget(pageName));
                badget.registerBadgetChange(pageName, this);
                registeredBadgets.add(badget);
                // Calling this twice without unregisterBadges registers each badge twice; both
                // entries are unregistered later.
                registeredNames.add(pageName);
            }
        }
    }

    public void unregisterBadges() {
        for (int i = 0; i < registeredBadgets.size(); i++) {
            registeredBadgets.get(i).unRegisterBadgetChange(registeredNames.get(i), this);
        }
        registeredBadgets.clear();
        registeredNames.clear();
    }

    /**
     * Reads the tab items again, after the user changed the tab order.
     */
    public void reloadTabs() {
        // Listeners go first because they were registered for the old items.
        unregisterBadges();
        tabItems.clear();
        tabItems.addAll(TabHelper.loadTabItems(host.getActivity(), pageId));
    }

    @Override
    public void onClick(View v) {
        host.selectTab((Integer) v.getTag());
    }

    @Override
    public void onChange(String badgetName, BadgetStatus status) {
        onChange(badgetName, status, null);
    }

    @Override
    public void onChange(final String badgetName, final BadgetStatus status, Map<String, Object> schemeInfo) {
        // A null status is ignored and leaves the counter unchanged.
        if (status == null) {
            return;
        }
        // Views change only on the UI thread, whichever thread reports; runOnUiThread runs at once
        // when already on it.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tabViews.size() && i < tabItems.size(); i++) {
                    PageUri uri = tabItems.get(i).getUri();
                    // Every tab whose page name equals the badge name is updated, so two tabs for
                    // the same page share one counter.
                    if (uri != null && TextUtils.equals(uri.getPageName(), badgetName)) {
                        TextView count = (TextView) tabViews.get(i).findViewById(R.id.main_foot_count_msg);
                        // Message text shows only for the HAVE_MSG type and other types clear it,
                        // while visibility follows isVisible separately.
                        count.setText(ProtocolConstant.TYPE_BADGET.HAVE_MSG.equals(status.getType()) ? status.getMessage() : "");
                        count.setVisibility(status.isVisible() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    private IBadget getBadget(String componentId) {
        ComponentBase component = AppFactory.instance().getComponent(componentId);
        // A missing component or one that is not an IBadget gives null, so its tab gets no
        // counter.
        return component instanceof IBadget ? (IBadget) component : null;
    }
}
