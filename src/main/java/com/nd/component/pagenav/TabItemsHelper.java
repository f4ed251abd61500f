/*
 * Keeps the saved tab layout in step with the "items" and "options" groups of the "tab" page
 * config. The layout is two newline-separated lists of "page:" lines, saved under the keys
 * show_items and more_items. refreshTabItems merges freshly built group strings into the saved
 * lists, sending pages not seen before to the more list with an "is_new" prefix. getTabPages turns
 * a saved list back into property maps through findTabConfig, and countNewItems counts the marked
 * entries. parsePages and joinPages convert between stored text and uid lists, so a marked uid is
 * stored as "page:is_new<uid>".
 */
package com.nd.component.pagenav;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：tab页面项的保存、合并与查找<br>
 */
public final class TabItemsHelper {
	/**
	 * Returns how many pages were newly marked is_new. It returns 0 when the context or group is
	 * missing, the built items string is empty, or isDownload is false. With isDownload false, the
	 * items string is only saved asynchronously as show_items and more_items is left untouched.
	 * With isDownload true, the merged results are saved synchronously.
	 */
	public static int refreshTabItems(final Context context, final String configGroup, final boolean isDownload) {
		int newItem = 0;
		if (context == null || TextUtils.isEmpty(configGroup))
			return newItem;
		String newItemsStr = MainComponentUtils.buildGroupPages(context, configGroup, "items");
		if (TextUtils.isEmpty(newItemsStr))
			return newItem;
		if (!isDownload) {
			MainComponentUtils.saveStringAsync(context, newItemsStr, "show_items");
		} else {
			String optionsStr = MainComponentUtils.buildGroupPages(context, configGroup, "options");

			String showStr = MainComponentUtils.getString2(context, "show_items");// 页面的字符串数据，需要转换list
			String moreStr = MainComponentUtils.getString2(context, "more_items");
			Logger.i("test","showStr  \n"+showStr);
			Logger.i("test","moreStr  \n"+moreStr);
			List<String> newItemsRaw = parsePages(newItemsStr);// 需要转换成 show list 列表和more list列表
			List<String> optionsList = parsePages(optionsStr);// 需要转换成 show list 列表和more list列表
			List<String> showList = null;
			List<String> moreList = null;
			if (!TextUtils.isEmpty(showStr))
				showList = parsePages(showStr);
			if (!TextUtils.isEmpty(moreStr))
				moreList = parsePages(moreStr);

			List<String> resutlShow = new ArrayList<String>();
			List<String> resutlMore = new ArrayList<String>();
			// With a saved show list, pages from items and then options are merged against the
			// saved lists. The two reorder calls then put each result back into the saved order,
			// with pages absent from the saved list placed after the rest.
			if (showList != null) {
				// 更新本地list
				if (newItemsRaw != null && !newItemsRaw.isEmpty())
					newItem += mergeNewFlags(newItemsRaw, showList, moreList, resutlShow, resutlMore);
				if (optionsStr != null && optionsStr.length() > 0)
					newItem += mergeNewFlags(optionsList, showList, moreList, resutlShow, resutlMore);

				reorderItems(showList, resutlShow);
				reorderItems(moreList, resutlMore);
			} else {
				// Without a saved show list, the built items become the show list and the options
				// become the more list, with no new marks and a count of 0.
				resutlMore = optionsList;
				resutlShow = newItemsRaw;
			}
			Logger.i("test","showStr  \n"+joinPages(resutlShow));
			Logger.i("test","moreStr  \n"+joinPages(resutlMore));
			// An empty result is saved as an empty string, which parsePages reads back as null.
			if (resutlShow != null && !resutlShow.isEmpty())
				MainComponentUtils.saveString(context, joinPages(resutlShow), "show_items");
			else
				MainComponentUtils.saveString(context, "", "show_items");
			if (resutlMore != null && !resutlMore.isEmpty())
				MainComponentUtils.saveString(context, joinPages(resutlMore), "more_items");
			else
				MainComponentUtils.saveString(context, "", "more_items");

		}
		return newItem;
	}

	/**
	 * Reads the list saved under the configGroup key and maps each uid to its tab config, looking
	 * in items first and options second. Uids found in neither group are dropped, so the result
	 * keeps the saved order minus unknown pages. Returns null for a null context or empty key, and
	 * an empty list when nothing is saved.
	 */
	public static List<HashMap<String, Object>> getTabPages(final Context context, final String configGroup) {
		if (context == null || TextUtils.isEmpty(configGroup))
			return null;
		List<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
		List<String> uids = null;
		String pagestr = MainComponentUtils.getString2(context, configGroup);
		Logger.i("test"," "+configGroup+"  "+pagestr);
		if (!TextUtils.isEmpty(pagestr))
			uids = parsePages(pagestr);

		if (uids == null)
			return ret;
		for (String uid : uids) {
			HashMap<String, Object> item = TabItemsHelper.findTabConfig("items", uid);
			if (item == null || item.isEmpty()) {
				item = TabItemsHelper.findTabConfig("options", uid);
			}
			if (item != null && !item.isEmpty())
				ret.add(item);
		}
		return ret;
	}

	/**
	 * Counts the entries of the saved more list that still carry the is_new prefix after parsing.
	 */
	public static int countNewItems(final Context context) {
		int count = 0;
		String moreItems = MainComponentUtils.getString2(context, "more_items");
		if (!TextUtils.isEmpty(moreItems)) {
			List<String> moreitemlist = TabItemsHelper.parsePages(moreItems);
			if (moreitemlist != null) {
				for (String stritem : moreitemlist) {
					if (stritem != null && (stritem.startsWith("is_new")))
						count++;
				}
			}
		}
		return count;
	}

	// return -- new item count
	private static int mergeNewFlags(List<String> newlist, List<String> showlist, List<String> morelist,
			List<String> resultShow2, List<String> resultMore2) {
		// Each new page goes to resultShow2 if it is in the saved show list, and to resultMore2
		// with its saved form if it is in the saved more list. Otherwise it goes to resultMore2 as
		// is_new plus the uid and is counted. Example: saved show [a,b], saved more [c] and new
		// [b,a,d] give resultShow2 [b,a], resultMore2 [is_newd] and a return of 1.
		int newItemCount = 0;
		int showCount;
		int moreCount;
		boolean found1;
		boolean found2;
		if (newlist == null)
			return newItemCount;

		int newItemCount2;
		newItemCount2 = newlist.size();
		for (int i = 0; i < newItemCount2; i++) {
			// 如果有 在resultShow中找到，如果没有在 moreList中找到，如果有，在resultMore中找到，如果没有，在resultMore中添加
			String pageItem = newlist.get(i);
			String pageItem1;
			found1 = false;
			found2 = false;
			showCount = 0;
			moreCount = 0;

			// The show check and the more check run independently, so a page saved in both lists
			// is added to both results.
			if (showlist != null) {
				showCount = showlist.size();
				for (int n = 0; n < showCount; n++) {
					pageItem1 = showlist.get(n);
					if (pageItem.startsWith("is_new"))
						pageItem.replaceFirst("is_new", "");
					if (TextUtils.equals(pageItem, pageItem1) && resultShow2 != null) {
						found1 = true;
						// add to showList
						if (resultShow2.size() < Integer.MAX_VALUE)
							resultShow2.add(pageItem);
						else {
							if (resultMore2 != null) {
								resultMore2.add(pageItem);
							} else {
								resultShow2.add(pageItem);
							}
						}
						break;
					}
				}
			}
			if (morelist != null) {
				moreCount = morelist.size();
				for (int n = 0; n < moreCount; n++) {
					pageItem1 = morelist.get(n);
					// The mark is stripped only for the comparison, so a new page c matches a
					// saved is_newc, and the marked form is what gets kept.
					if (pageItem1.startsWith("is_new"))
						pageItem1 = pageItem1.replaceFirst("is_new", "");
					if (TextUtils.equals(pageItem, pageItem1)) {
						found2 = true;
						if (resultMore2 != null) {
							// add to more list, keeping a saved is_new mark
							resultMore2.add(morelist.get(n));
						}
						break;
					}
				}
			}
			if (found1 || found2) {
				// 已经存在,忽略
			} else {
				// add to more list and mark it is-new
				if (resultMore2 != null) {
					String pagestr = "is_new" + pageItem;
					Logger.i("test","pagestr1"+pagestr);
					resultMore2.add(pagestr);
					newItemCount++;
				}
			}
		}
		return newItemCount;
	}

	/**
	 * Rearranges src in place to follow desc. For each id of desc in turn, the first equal src
	 * entry is taken; then the src entries never taken follow in their original order. For
	 * example, desc [a,b,c] with src [c,x,a] becomes [a,c,x].
	 */
	private static void reorderItems(List<String> desc, List<String> src) {
		if (desc == null || src == null || desc.size() == 0 || src.size() == 0)
			return; // nothing to do
		List<String> resutlMore2 = new ArrayList<String>();
		int srcCount = src.size();
		boolean[] flags = new boolean[srcCount];
		for (int n = 0; n < srcCount; n++)
			flags[n] = false;
		int descCount = desc.size();
		for (int i = 0; i < descCount; i++) {
			String id = desc.get(i);
			for (int n = 0; n < srcCount; n++) {
				String id2 = src.get(n);
				if (id2.startsWith("is_new"))
					id2.replaceFirst("is_new", "");
				if (TextUtils.equals(id, id2)) {
					resutlMore2.add(id2);
					flags[n] = true;
					break;
				}
			}
		}
		for (int n = 0; n < srcCount; n++)
			if (!flags[n]) {
				resutlMore2.add(src.get(n));
			}
		// Every src index is added at least once, either while matching or in the loop above, so
		// resutlMore2 has at least srcCount entries and this copy stays in bounds.
		for (int n = 0; n < srcCount; n++) {
			src.set(n, resutlMore2.get(n));
		}
	}

	/**
	 * Splits on newlines and keeps only lines that start with page: or is_new and split on colons
	 * into more than one part. page:X yields X, and is_newpage:X yields X without its mark.
	 * Returns null for empty input, otherwise a list that may be empty. For example, page:a, a
	 * blank line and page:is_newb yield [a, is_newb].
	 */
	public static List<String> parsePages(String pagestr) {
		if (TextUtils.isEmpty(pagestr))
			return null;
		List<String> uids = null;
		String[] uidgroup = pagestr.split("\n");
		if (uidgroup != null) {
			uids = new ArrayList<String>();
			int l = uidgroup.length;
			for (int n = 0; n < l; n++) {
				String item = uidgroup[n];
				if (TextUtils.isEmpty(item))
					continue;
				if (!item.startsWith("page:") && !item.startsWith("is_new"))
					continue;
				String[] tmp = item.split(":");
				if (tmp != null && tmp.length > 1) {
					if (item.startsWith("page"))
						uids.add(item.replaceFirst("page:", ""));
					if (item.startsWith("is_new"))
						uids.add(item.replaceFirst("is_newpage:", ""));
				}
			}
		}
		return uids;
	}

	/**
	 * Inverse of parsePages for page: lines: [a, is_newb] becomes page:a and page:is_newb, each
	 * followed by a newline. A null or empty list gives an empty string.
	 */
	public static String joinPages(List<String> input) {
		String ret = "";
		if (input == null || input.isEmpty())
			return ret;
		StringBuilder sb = new StringBuilder();
		for (String uid : input) {
			sb.append("page:");
			sb.append(uid);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Writes is_newpage: instead of page: where the matching flag is true. newflags, when
	 * non-null, needs an entry for each index of input. parsePages reads such a line back without
	 * the mark.
	 */
	public static String joinPagesWithNew(List<String> input, List<Boolean> newflags) {
		String ret = "";
		if (input == null || input.isEmpty())
			return ret;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < input.size(); i++) {
			if (newflags != null && newflags.get(i).booleanValue()) {
				sb.append("is_newpage:");
				sb.append(input.get(i));
				sb.append("\n");
			} else {
				sb.append("page:");
				sb.append(input.get(i));
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Scans every item of the group in the tab page config. Each item's page URL is the group item
	 * page URL, or else its page property, with its param map appended; it is compared to uid with
	 * any leading is_new removed. The loop does not stop at a match, so the last matching item
	 * fills the result. Returns null when nothing matches, the config is missing or an argument is
	 * empty.
	 */
	public static HashMap<String, Object> findTabConfig(String configGroup, final String uid) {
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(configGroup))
			return null;
		HashMap<String, Object> result = null;
		IConfigBean tabConfig = AppFactory.instance().getConfigManager()
				.getPageConfigBean("tab");
		if (tabConfig != null) {
			int itemCount = tabConfig.getGroupItemCount(configGroup);
			for (int n = 0; n < itemCount; n++) {
				Map<String, Object> param = tabConfig.getPropertyMap(configGroup, n, "param");
				String pageUrl = MainComponentUtils.getGroupItemPageUrl(tabConfig, configGroup, n);
				String pageUrl2;
				if (!TextUtils.isEmpty(pageUrl))
					pageUrl2 = MainComponentUtils.appendParams(param, pageUrl);
				else
					pageUrl2 = MainComponentUtils.appendParams(param, tabConfig.getProperty(configGroup, n, "page"));
				boolean isNew = false;
				if(uid.startsWith("is_new")) {
					isNew = true;
					uid.replaceFirst("is_new", "");
				}
				 	
				if (TextUtils.equals(pageUrl2, isNew ? uid.replaceFirst("is_new", "") : uid)) {
					result = new HashMap<String, Object>();
					result.put("text", tabConfig.getProperty(configGroup, n, "text"));
					result.put("image", tabConfig.getProperty(configGroup, n, "image"));
					result.put("page", tabConfig.getProperty(configGroup, n, "page"));
					result.put("_stick", tabConfig.getProperty(configGroup, n, "_stick"));
					result.put("image_selected", tabConfig.getProperty(configGroup, n, "image_selected"));
					result.put("page_param", tabConfig.getPropertyMap(configGroup, n, "param"));
					// Records whether the uid passed in carried the mark; the value does not come
					// from the config.
					result.put("is_new", isNew);
				}
			}
		}
		return result;
	}

}
