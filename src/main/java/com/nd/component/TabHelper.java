/*
 * Builds the list of tab entries for the main container from page configuration, and looks up tabs
 * and their badge views by page URI or page name. loadTabItems is the entry point. When the main
 * component's is_open_self_tab flag is on and it has a show_items string, each listed page is
 * resolved through findTabItem, first in the "items" group of the "tab" config and then in the
 * "options" group. Otherwise the whole "items" group of the given page is loaded by
 * loadGroupTabItems. The find and filter helpers then work on the resulting TabItem list and on
 * maps from page name or PageUri to TextView; no state is kept between calls.
 */
package com.nd.component;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.nd.component.pagenav.MainComponentUtils;
import com.nd.component.pagenav.TabItemsHelper;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class has no fields, so calls do not depend on each other.
 */
public final class TabHelper {

    /**
     * 输出设备信息到 LOGCAT
     *
     * @return 传入的 height
     */
    public static float logDeviceInfo(float height) {
        // Writes the device model and OS release to the log and hands height back unchanged, so a
        // caller can wrap a height expression in it without changing the value.
        LogHandler.d("MainContainerActivityHelper", "MODEL = " + Build.MODEL);
        LogHandler.d("MainContainerActivityHelper", "RELEASE = " + Build.VERSION.RELEASE);
        return height;
    }

    /**
     * 获取自定义tab是否打开
     *
     * @return 是否打开自定义的tab
     */
    public static boolean isSelfTabOpen() {
        // Looks up the main component by its fixed id; when that component is absent the custom
        // tab counts as off.
        MainComponent myComponent = (MainComponent) AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
        if (myComponent != null) {
            return myComponent.getPropertyBool("is_open_self_tab", false);
        }
        return false;
    }

    /**
     * 获取tab item
     * 如果自定义的存在且不为空 以自定义为准  取出 show_items 对应到的标签 再从标签里面取出图片文字等信息
     * 否则 使用原来的逻辑
     *
     * @return 最终数据
     */
    public static ArrayList<TabItem> loadTabItems(final Context context, final String pageId) {
        ArrayList<TabItem> tabItems = new ArrayList<>();
        String data = null;
        // show_items is read only when the custom tab switch is on, so data stays null otherwise
        // and the configured items group is used instead.
        if (isSelfTabOpen()) {
            data = MainComponentUtils.getString2(context, "show_items");
        }
        Logger.i("MainContainerActivityHelper", "data:  \n" + data);
        // Null or empty data falls back to every entry of the page's items group;
        // loadGroupTabItems may return null here, which the check below turns into an exception.
        if (TextUtils.isEmpty(data)) {
            tabItems = loadGroupTabItems(context, pageId, "items");
        } else {
            // Parsed names are resolved in their listed order, so tab order follows show_items
            // rather than the config file; a null or empty parse result leaves the list empty.
            List<String> tabPages = TabItemsHelper.parsePages(data);
            if (tabPages != null && !tabPages.isEmpty()) {
                //显示要显示的tab
                for (String pageName : tabPages) {
                    // A name is searched in items first and only then in options; a name found in
                    // neither is dropped without an error.
                    TabItem tabItem = findTabItem(context, "items", pageName);
                    if (tabItem == null) {
                        tabItem = findTabItem(context, "options", pageName);
                    }
                    if (tabItem != null) {
                        tabItems.add(tabItem);
                    }
                }
            }
        }
        // Having no tab is not allowed: a null result and an empty list both end in
        // IllegalArgumentException carrying the raw show_items text, which may itself be null or
        // empty.
        if (tabItems == null || tabItems.size() <= 0) {
            throw new IllegalArgumentException(" 初始化的时候无法识别--------: " + data);
        }
        return tabItems;
    }

    /**
     * 加载 tab.json 中的值
     *
     * @param inPageId   页面 id
     * @param groupName 组名 ， 包含 items 、 options
     * @return 用于显示 tab 项的集合，参数无效或找不到配置时为 null
     */
    public static ArrayList<TabItem> loadGroupTabItems(Context context, String inPageId, String groupName) {
        // A null context, a blank page id or a blank group name all give null rather than an empty
        // list, so callers must check for null.
        if (context == null) {
            return null;
        }
        if (null == inPageId || TextUtils.isEmpty(inPageId.trim())) {
            LogHandler.w("MainContainerActivityHelper", "  pageId 是空 返回 null");
            return null;
        }
        if (null == groupName || TextUtils.isEmpty(groupName.trim())) {
            LogHandler.w("MainContainerActivityHelper", "  groupProName 是空 返回 null");
            return null;
        }
        ArrayList<TabItem> tabItemList = new ArrayList<>();
        // The config bean is fetched by the given page id, while findTabItem always reads the
        // "tab" page.
        IConfigBean configTab = AppFactory.instance().getConfigManager().getPageConfigBean(inPageId);
        if (configTab == null) {
            return null;
        }
        // Entries are visited by index from 0 to count-1; a group with no entries gives an empty
        // list, not null.
        int count = configTab.getGroupItemCount(groupName);
        for (int i = 0; i < count; i++) {
            // The URL built by MainComponentUtils is preferred, and the raw page property is used
            // only when that URL is empty.
            String pageUrl = MainComponentUtils.getGroupItemPageUrl(configTab, groupName, i);
            if (TextUtils.isEmpty(pageUrl)) {
                pageUrl = configTab.getProperty(groupName, i, "page");
            }
            PageUri pageUri = new PageUri(pageUrl);
            // The entry's param map is attached to the URI before the page is resolved, so getPage
            // sees those parameters.
            pageUri.setParam(MapHelper.cast(configTab.getPropertyMap(groupName, i, "param")));
            PageWrapper page = AppFactory.instance().getPage(context, pageUri);
            // An entry whose page cannot be resolved, or resolves without a class name, is
            // skipped, so one bad entry does not stop the rest from loading.
            if (null == page) {
                Logger.e("MainContainerActivityHelper", "请检查当前的tab.json 中页面url，去getPage的时候发现是null " + pageUri);
                continue;
            }
            if (TextUtils.isEmpty(page.getClassName())) {
                continue;
            }

            TabItem tabItem = new TabItem();
            // Only the exact string "true" marks a tab that does not switch; any other value or a
            // missing property means false.
            String strNotSwitchTab = configTab.getProperty(groupName, i, "_not_switch_tab");
            boolean isNotSwitchTab = Boolean.TRUE.toString().equals(strNotSwitchTab);
            tabItem.setNotSwitchTab(isNotSwitchTab);
            tabItem.setText(configTab.getProperty(groupName, i, "text"));
            tabItem.setImage(configTab.getProperty(groupName, i, "image"));
            tabItem.setImageSelected(configTab.getProperty(groupName, i, "image_selected"));
            tabItem.setPage(page);
            tabItem.setUri(pageUri);
            tabItemList.add(tabItem);
        }
        return tabItemList;
    }

    /**
     * Searches one group of the "tab" page config for entries whose URL, with params appended,
     * equals pageName, and builds a TabItem from the match. Returns null on a bad argument, a
     * missing config or no match.
     */
    public static TabItem findTabItem(Context context, String groupName, String pageName) {
        TabItem tabItem = null;
        if (context == null || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(groupName)) {
            return null;
        }
        IConfigBean configTab = AppFactory.instance().getConfigManager().getPageConfigBean("tab");
        if (configTab == null) {
            return null;
        }
        int count = configTab.getGroupItemCount(groupName);
        for (int i = 0; i < count; i++) {
            Map<String, Object> params = configTab.getPropertyMap(groupName, i, "param");
            String pageUrl = MainComponentUtils.getGroupItemPageUrl(configTab, groupName, i);
            String itemname;
            if (!TextUtils.isEmpty(pageUrl)) {
                // The comparison key is the entry URL plus its params as joined by appendParams,
                // so pageName must carry the same params in the same form to match.
                itemname = MainComponentUtils.appendParams(params, pageUrl);
            } else {
                itemname = MainComponentUtils.appendParams(params, configTab.getProperty(groupName, i, "page"));
            }
            // A leading is_new marker is stripped from pageName before comparing, so is_newX is
            // matched as X.
            if (pageName.startsWith("is_new")) {
                pageName = pageName.replaceFirst("is_new", "");
            }
            // The loop does not stop at a match, so when several entries match, the last one that
            // resolves is returned; the PageUri is built from the combined string rather than from
            // a separate param map.
            if (TextUtils.equals(itemname,pageName)) {
                PageUri pageUri = new PageUri(itemname);
                PageWrapper page = AppFactory.instance().getPage(context, pageUri);
                // A match whose page is null or has no class name is skipped, leaving any earlier
                // match in place.
                if (null == page) {
                    Logger.e("MainContainerActivityHelper", "请检查当前的tab.json 中页面url，去getPage的时候发现是null " + pageUri);
                    continue;
                }
                if (TextUtils.isEmpty(page.getClassName())) {
                    continue;
                }
                tabItem = new TabItem();
                String strNotSwitchTab = configTab.getProperty(groupName, i, "_not_switch_tab");
                boolean isNotSwitchTab = Boolean.TRUE.toString().equals(strNotSwitchTab);
                tabItem.setNotSwitchTab(isNotSwitchTab);
                tabItem.setText(configTab.getProperty(groupName, i, "text"));
                tabItem.setImage(configTab.getProperty(groupName, i, "image"));
                tabItem.setImageSelected(configTab.getProperty(groupName, i, "image_selected"));
                tabItem.setPage(page);
                tabItem.setUri(pageUri);
            }
        }
        return tabItem;
    }

    /**
     * A valid URI takes precedence, and badges are then matched by URI equality; otherwise the
     * page name is looked up directly. The result is null when neither key is usable or the name
     * map is null or empty, and an empty list when the name has no badge.
     */
    public static List<TextView> findViews(PageUri pageUri, String pageName, Map<String, TextView> pageName2DotRef, Map<PageUri, TextView> pageUri2DotRef) {
        List<TextView> views = null;
        if (pageUri != null && pageUri.isValid()) {
            views = findViewsByUri(pageUri, pageUri2DotRef);
        } else if (!TextUtils.isEmpty(pageName) && pageName2DotRef != null && !pageName2DotRef.isEmpty()) {
            TextView dotRef = pageName2DotRef.get(pageName);
            views = new ArrayList<>();
            if (dotRef != null) {
                views.add(dotRef);
            }
        }
        return views;
    }

    public static List<TextView> findViewsByUri(PageUri uri, Map<PageUri, TextView> pageUri2DotRef) {
        List<TextView> views = new ArrayList<>();
        if (pageUri2DotRef == null || uri == null || !uri.isValid()) {
            return views;
        }
        // Every key is tested with PageUri.equal, so one URI can yield several badge views.
        for (PageUri pageUri : pageUri2DotRef.keySet()) {
            if (uri.equal(pageUri)) {
                views.add(pageUri2DotRef.get(pageUri));
            }
        }
        return views;
    }

    /**
     * Always returns a non-null list: a valid URI gives every item with an equal URI, and
     * otherwise at most the one item whose page name matches.
     */
    public static List<TabItem> findTabItems(PageUri pageUri, String pageName, List<TabItem> _tabItems) {
        List<TabItem> items = new ArrayList<TabItem>();
        if (pageUri != null && pageUri.isValid()) {
            items = TabHelper.filterTabItemsByUri(pageUri, _tabItems);
        } else {
            TabItem item = TabHelper.findTabItemByPage(pageName, _tabItems);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static TabItem findTabItemByPage(String pageName, List<TabItem> tabItems) {
        if (TextUtils.isEmpty(pageName) || tabItems == null || tabItems.isEmpty()) {
            return null;
        }
        for (TabItem item : tabItems) {
            if (item != null) {
                // Items without a URI never match, and the first matching item in list order is
                // returned.
                if (item.getUri() != null && TextUtils.equals(item.getUri().getPageName(), pageName)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static List<TabItem> filterTabItemsByUri(PageUri pageUri, List<TabItem> tabItems) {
        List<TabItem> result = new ArrayList<TabItem>();
        if (tabItems == null || pageUri == null || !pageUri.isValid()) {
            return result;
        }
        // Null items are skipped, and matches keep their list order.
        for (TabItem item : tabItems) {
            if (item != null) {
                PageUri uri = item.getUri();
                if (pageUri.equal(uri)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for null or empty input; null items and items without a URI
     * are left out, so the result can be shorter than the input.
     */
    public static List<PageUri> getPageUris(List<TabItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<PageUri> pageUris = new ArrayList<PageUri>();
        for (TabItem item : items) {
            if (item!=null) {
                PageUri uri = item.getUri();
                if (uri != null) {
                    pageUris.add(uri);
                }
            }
        }
        return pageUris;
    }
}
